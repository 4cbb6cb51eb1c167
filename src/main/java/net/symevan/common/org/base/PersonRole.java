/*
 * Declares the read side of a person role: its holders as an array or List, holder ids as an array
 * only, assigned modules and apps with their ids, and filters that keep only the given persons or
 * modules holding the role. Each method carries a MethodChinaName label, and no mutators are
 * declared.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 组织机构控制，人员角色控制接口
 * 
 *
 */
public interface PersonRole {
	/**
	 * 取得拥有该人员角色的所有人员对象
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有人员对象",display=false)
	public Person[] getPersons();
	
	/**
	 * 取得拥有该人员角色的所有人员对象
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有人员对象")
	public List<Person> getPersonList();
	
	/**
	 * 取得拥有该人员角色的所有模块对象
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有模块对象")		
	public List<Module> getModuleList();
	
	/**
	 * 取得拥有该人员角色的所有应用（目录）对象
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有应用（目录）对象")		
	
	public List<App> getAppList();

	/**
	 * 取得拥有该人员角色的所有人员标识
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有人员标识",display=false)
	public String[] getPersonIds();
	
	/**
	 * 取得拥有该人员角色的所有模块对象标识
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有模块对象标识")
	public List<String> getModuleIdList();
	
	/**
	 * 取得拥有该人员角色的所有应用（目录）对象标识
	 * @return
	 */
	@MethodChinaName(cname="取得拥有该人员角色的所有应用（目录）对象标识",display=false)
	
	public List<String> getAppIdList();
	

	/**
	 * 筛选传入的人员，将不属于该角色的人员过滤掉
	 * @param persons
	 * @return
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该角色的人员过滤掉",display=false)
	public Person[] screening(Person[] persons);
	
	/**
	 * List overload of screening; its annotation sets returnStr to an expression that calls
	 * screening with $currPersons.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该角色的人员过滤掉",returnStr="screening($currPersons)",display=false)
	public List<Person> screening(List<Person> persons);
	
	/**
	 * Module filter; its returnStr expression calls screeningModule with $currModules.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该角色的模块过滤掉",returnStr="screeningModule($currModules)",display=false)
	public List<Module> screeningModule(List<Module> modules);


	/**
	 * 取得该人员角色的名称
	 * @return
	 */
	@MethodChinaName(cname="取得该人员角色的名称")
	public String getName();
	/**
	 * 取得该人员角色的标识
	 * @return
	 */
	@MethodChinaName(cname="取得该人员角色的标识")	
	public String getID();
	
	
}
