/*
 * Declares the read side of a person duty: the people holding it as an array or List, their ids,
 * the modules and apps assigned to it, and filters that keep only the matching persons or modules
 * from a caller's collection. No mutators are declared, and every method carries a MethodChinaName
 * label.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 组织机构控制，人员对应的职务控制
 * 
 *
 */
public interface PersonDuty {
	
	
	/**
	 * Array counterpart of getPersonList, marked display=false while the List form is left
	 * displayed.
	 */
	@MethodChinaName(cname="取得该人员职务所对应的所有人员",display=false)
	public Person[] getPersons();
	
	@MethodChinaName(cname="取得该人员职务所对应的所有人员")
	public List<Person> getPersonList();
	
	
	@MethodChinaName(cname="取得该人员职务所对应的所有分配的模块")
	public List<Module> getModuleList();
	@MethodChinaName(cname="取得该人员职务所对应的所有分配的应用（目录）")
	public List<App> getAppList();

	@MethodChinaName(cname="取得该人员职务所对应的所有人员的标识",display=false)
	public String[] getPersonIds();
	
	@MethodChinaName(cname="取得该人员职务所对应的所有人员的标识",display=false)
	public List<String> getPersonIdList();
	
	@MethodChinaName(cname="取得该人员职务所对应的所有模块标识",display=false)
	public List<String> getModuleIdList();
	
	@MethodChinaName(cname="筛选传入的人员，将不是该职务的人员过滤掉",display=false)
	public Person[] screening(Person[] persons);
	
	@MethodChinaName(cname="筛选传入的人员，将不是该职务的人员过滤掉",returnStr="screeningModule($currPersons)",display=false)
	public List<Person> screening(List<Person> persons);
	
	/**
	 * Returns those of the given modules that are assigned to this duty, the module analogue of
	 * screening.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不是该职务的模块过滤掉",returnStr="screeningModule($currModules)",display=false)
	public List<Module> screeningModule(List<Module> modules);
	/**
	 * 取得该人员职务的名称
	 * @return
	 */
	@MethodChinaName(cname="取得该人员职务的名称")
	public String getName();
	/**
	 * 取得该人员职务的级数
	 * @return
	 */
	@MethodChinaName(cname="取得该人员职务的级数")
	public String getDutyNum();
	/**
	 * 取得该人员职务的标识
	 * @return
	 */
	@MethodChinaName(cname="取得该人员职务的标识")	
	public String getID();
	
}
