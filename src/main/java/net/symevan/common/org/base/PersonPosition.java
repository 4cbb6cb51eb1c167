/*
 * Declares the read side of a person position: members as an array or List, member ids, assigned
 * modules and apps with their ids, and filters that keep only the given persons or modules
 * matching the position. Every method carries a MethodChinaName label, and no mutators are
 * declared.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 组织机构控制，人员岗位控制接口
 * 
 *
 */
public interface PersonPosition {
	/**
	 * 取得属于该人员岗位的所有人员对象
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有人员对象",display=false)
	public Person[] getPersons();
	/**
	 * 取得属于该人员岗位的所有人员对象
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有人员对象")
	public List<Person> getPersonList();
	
	
    /**
     * Modules assigned to this position; getModuleIdList returns their ids.
     */
    @MethodChinaName(cname="取得属于该人员岗位的模块")
	public List<Module> getModuleList();
	
	/**
	 * Apps assigned to this position; getAppIdList returns their ids.
	 */
	@MethodChinaName(cname="取得属于该人员岗位的应用")
	public List<App> getAppList();
	
	/**
	 * 取得属于该人员岗位的所有人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有人员的标识",display=false)
	public String[] getPersonIds();
	
	/**
	 * 取得属于该人员岗位的所有人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有人员的标识",display=false)
	public List<String> getPersonIdList();
	
	/**
	 * 取得属于该人员岗位的所有模块的标识
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有模块的标识",display=false)
	public List<String> getModuleIdList();
	
	/**
	 * 取得属于该人员岗位的所有应用的标识
	 * @return
	 */
	@MethodChinaName(cname="取得属于该人员岗位的所有应用的标识",display=false)
	public List<String> getAppIdList();
	/**
	 * 筛选传入的人员，将不是该岗位的人员过滤掉
	 * @param persons
	 * @return
	 */
	@MethodChinaName(cname="筛选传入的人员，将不是该岗位的人员过滤掉",display=false)
	public Person[] screening(Person[] persons);
	

	/**
	 * List overload of the array screening above; neither annotation sets returnStr.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不是该岗位的人员过滤掉",display=false)
	public List<Person> screening(List<Person> persons);
	
	/**
	 * Filters modules rather than persons, keeping those assigned to this position.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不是该岗位的模块过滤掉",display=false)
	public List<Module> screeningModule(List<Module> modules);
	
	/**
	 * 取得该人员岗位的名称
	 * @return
	 */
	@MethodChinaName(cname="取得该人员岗位的名称")
	public String getName();
	/**
	 * 取得该人员岗位的标识
	 * @return
	 */
	@MethodChinaName(cname="取得该人员岗位的标识")
	public String getID();
	
}
