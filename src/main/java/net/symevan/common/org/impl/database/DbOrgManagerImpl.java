/*
 * Checks logins by plain string comparison: the account "oaadmin" against the "org.admin.password"
 * configuration value, and every other account against its Person's stored password.
 */
package net.symevan.common.org.impl.database;

import net.symevan.common.CommonConfig;
import net.symevan.common.org.base.PersonNotFoundException;

public class DbOrgManagerImpl extends DbSubSystemOrgManager {

	public DbOrgManagerImpl()
	{ 
		init(null);
	}
	public DbOrgManagerImpl(String subSystem)
	{ 
		init(subSystem);
	}
	/**
	 * account and password must be non-null, since equals is called on both; if the admin password
	 * is not configured, the result is false.
	 */
	public boolean verifyPerson(String account,String password) throws PersonNotFoundException{
		boolean verified=false;
		if(account.equals("oaadmin")){
		  if(password.equals(CommonConfig.getValue("org.admin.password"))){
		    verified=true;
		  }
		}
		else{
		  verified=password.equals(getPersonByAccount(account).getPassword());
		}
		return verified;
	}
}
