/*
 * Declares the read side of a work group: its members as an array or List, member ids, the modules
 * and apps it holds permissions on with their ids, and filters that keep only the given persons or
 * modules belonging to the group. Each method carries a MethodChinaName label, and no mutators are
 * declared.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 组织机构控制，人员工作组接口
 * 
 *
 */
public interface PersonGroup {
	/**
	 * 取得在该工作组中的所有人员
	 * @return
	 */
	@MethodChinaName(cname="取得在该工作组中的所有人员",display=false)
	public Person[] getPersons();
	
	/**
	 * 取得在该工作组中的所有人员<br/>
	 * @return
	 */
	@MethodChinaName(cname="取得在该工作组中的所有人员")
	public List<Person> getPersonList();

	/**
	 * Modules the group holds permissions on; getModuleIdList returns their ids.
	 */
	@MethodChinaName(cname="取得在该工作组中的拥有权限的所有模块")
	public List<Module> getModuleList();
	
	@MethodChinaName(cname="取得在该工作组中的拥有权限的所有应用")
	public List<App> getAppList();

	
	/**
	 * 取得在该工作组中的所有人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得在该工作组中的所有人员的标识",display=false)
	public String[] getPersonIds();
	
	/**
	 * 取得在该工作组中的所有人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得在该工作组中的所有人员的标识",display=false)
	public List<String> getPersonIdList();
	
	/**
	 * Ids of the apps returned by getAppList, hidden with display=false.
	 */
	@MethodChinaName(cname="取得在该工作组中的所有应用标识",display=false)
	public List<String> getAppIdList();
	
	/**
	 * The only id accessor in this interface without display=false.
	 */
	@MethodChinaName(cname="取得在该工作组中的所有模块标识")
	public List<String> getModuleIdList();
	/**
	 * 筛选传入的人员，将不属于该工作组的人员过滤掉
	 * @param persons
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该工作组的人员过滤掉",display=false)
	public Person[] screening(Person[] persons);
	
	/**
	 * 筛选传入的人员，将不属于该工作组的人员过滤掉
	 * @param persons
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该工作组的人员过滤掉",display=false)
	public List<Person> screening(List<Person> persons);
	
	/**
	 * 筛选传入的人员，将不属于该权限的人员过滤掉
	 * @param modules
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该权限的人员过滤掉",display=false)
	public List<Module> screeningModule(List<Module> modules);
	
	/**
	 * 取得人员工作组的名称
	 * @return
	 */
	@MethodChinaName(cname="取得人员工作组的名称")
	public String getName();
	
	/**
	 * 筛取得人员工作组的标识
	 * @return
	 */
	@MethodChinaName(cname="筛取得人员工作组的标识")
	public String getID();
	
}
