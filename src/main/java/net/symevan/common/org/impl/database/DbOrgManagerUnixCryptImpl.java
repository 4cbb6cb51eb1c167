/*
 * Checks a login by passing the person's stored password and the typed password to
 * UnixCrypt.matches.
 */
package net.symevan.common.org.impl.database;

import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.security.UnixCrypt;

public class DbOrgManagerUnixCryptImpl extends DbSubSystemOrgManager {
	
	public DbOrgManagerUnixCryptImpl()
	{ 
		init(null);
	}
	public DbOrgManagerUnixCryptImpl(String subSystem)
	{ 
		init(subSystem);
	}
	/**
	 * A null account or password returns false without any lookup. If getPersonByAccount returns
	 * null, PersonNotFoundException is raised.
	 */
	public boolean verifyPerson(String account,String inputPassword) throws PersonNotFoundException{
		if(account==null || inputPassword==null){
			return false;
		}
		Person p = getPersonByAccount(account);
		if(p==null)
			throw new PersonNotFoundException("帐号不存在！");
		String encryedPWD = p.getPassword();
		if(UnixCrypt.matches(encryedPWD,inputPassword))
			return true;
		else
			return false;
	}
}
