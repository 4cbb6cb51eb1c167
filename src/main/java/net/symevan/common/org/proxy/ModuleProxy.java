/*
 * Wraps a Module and forwards every call to it unchanged, so a proxy reports the same apps,
 * people, duties, groups, org units, positions, roles, flags and URL as the module it holds. No
 * filtering or caching happens here; each call reads the wrapped module afresh.
 */
package net.symevan.common.org.proxy;

import java.util.List;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonDuty;
import net.symevan.common.org.base.PersonGroup;
import net.symevan.common.org.base.PersonPosition;
import net.symevan.common.org.base.PersonRole;

public class ModuleProxy implements Module {
	  /**
	   * Public and reassignable; whatever module it holds at call time answers every method, and a
	   * null here makes each call throw NullPointerException.
	   */
	  public Module module;

	  public ModuleProxy(Module module) {
	    this.module  =  module;
	  }

	  /**
	   * Compares the wrapped module with o; o is passed on as given, wrapped or not.
	   */
	  public int compareTo(Module o)
	  {
	    return this.module.compareTo(o);
	  }

	  public List<Person> getAllRightPerson()
	  {
	    return this.module.getAllRightPerson();
	  }

	  public List<String> getAppIdList()
	  {
	    return this.module.getAppIdList();
	  }

	  /**
	   * Related objects come back exactly as the wrapped module returns them; they are not wrapped
	   * in proxies.
	   */
	  public List<App> getAppList()
	  {
	    return this.module.getAppList();
	  }

	  public List<Person> getDisablePersonList()
	  {
	    return this.module.getDisablePersonList();
	  }

	  public List<PersonDuty> getDutieList()
	  {
	    return this.module.getDutieList();
	  }

	  public List<String> getDutyIdList()
	  {
	    return this.module.getDutyIdList();
	  }

	  public String getEnName()
	  {
	    return this.module.getEnName();
	  }

	  public Double getEnabled()
	  {
	    return this.module.getEnabled();
	  }

	  public List<String> getGroupIdList()
	  {
	    return this.module.getGroupIdList();
	  }

	  public List<PersonGroup> getGroupList()
	  {
	    return this.module.getGroupList();
	  }

	  public String getID()
	  {
	    return this.module.getID();
	  }

	  public Integer getIndex()
	  {
	    return this.module.getIndex();
	  }

	 
	  public String getName()
	  {
	    return this.module.getName();
	  }

	  public Double getNeedRight()
	  {
	    return this.module.getNeedRight();
	  }

	  public List<String> getOrgIdList()
	  {
	    return this.module.getOrgIdList();
	  }

	  public List<Org> getOrgList()
	  {
	    return this.module.getOrgList();
	  }

	
	  public List<Person> getPersonList()
	  {
	    return this.module.getPersonList();
	  }

	  public List<String> getPositionIdList()
	  {
	    return this.module.getPositionIdList();
	  }

	  public List<PersonPosition> getPositionList()
	  {
	    return this.module.getPositionList();
	  }

	  /**
	   * Right-holder and disabled-person lists forward too; this class adds nothing to them.
	   */
	  public List<Person> getRightPersonList()
	  {
	    return this.module.getRightPersonList();
	  }

	  public List<String> getRoleIdList()
	  {
	    return this.module.getRoleIdList();
	  }

	  public List<PersonRole> getRoleList()
	  {
	    return this.module.getRoleList();
	  }

	  public String getUrl()
	  {
	    return this.module.getUrl();
	  }

	
	}
