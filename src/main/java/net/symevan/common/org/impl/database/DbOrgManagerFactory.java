/*
 * Builds a DbOrgManagerImpl for the given subsystem, or for null, when constructed. It then gives
 * each caller an OrgManagerProxy that wraps the user and a fresh Permissions object.
 */
package net.symevan.common.org.impl.database;

import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgManagerProxy;
import net.symevan.common.org.base.Permissions;
import net.symevan.common.org.base.Person;

public class DbOrgManagerFactory extends OrgManagerFactory {
	private static DbOrgManagerFactory factory=null;
	/**
	 * Static, so each new factory replaces the manager for every instance.
	 */
	private static OrgManager orgManager;

	/**
	 * Create a factory to return a OrgManager object
	 */
	public DbOrgManagerFactory(String subSystem)
	{
		init(subSystem);
	}
	public DbOrgManagerFactory()
	{
		init(null);
	}
	
	private void init(String subSystem)
	{
		orgManager = new DbOrgManagerImpl(subSystem);
		log.debug("OrgManager initialized...");
	}

	/**
	 * @see OrgManagerFactory#getOrgManager(Person)
	 */
	public OrgManager getOrgManager(Person user) {
		return new OrgManagerProxy(user, getPermissions(user));
	}

	/**
	 * @see OrgManagerFactory#getPermissions(Person)
	 */
	public Permissions getPermissions(Person user) {
		return new Permissions();
	}

}
