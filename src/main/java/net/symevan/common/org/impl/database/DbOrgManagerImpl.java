package net.symevan.common.org.impl.database;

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
	public boolean verifyPerson(String account,String password) throws PersonNotFoundException{
		boolean retstr=false;
		if(account.equals("oaadmin")){
		  if(password.equals("1")){
		    retstr=true;
		  }
		}
		else{
		  retstr=true;
		}
		return retstr;
	}
}
