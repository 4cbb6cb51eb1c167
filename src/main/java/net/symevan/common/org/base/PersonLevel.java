/*
 * Declares the read side of a person level: its members as an array or List, their ids, its name,
 * level number and id, and filters that keep only the given persons at this level. Unlike duty,
 * group, position and role, it exposes no modules or apps.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 组织机构控制，人员级别控制接口
 * 
 *
 */
public interface PersonLevel {
	/**
	 * 取得所有属于该级别的人员
	 * @return
	 */
	@MethodChinaName(cname="取得所有属于该级别的人员",display=false)
	public Person[] getPersons();
	/**
	 * 取得所有属于该级别的人员
	 * @return
	 */
	@MethodChinaName(cname="取得所有属于该级别的人员")
	public List<Person> getPersonList();
	
	
	/**
	 * 取得所有属于该级别的人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得所有属于该级别的人员的标识",display=false)
	public String[] getPersonIds();
	
	/**
	 * 取得所有属于该级别的人员的标识
	 * @return
	 */
	@MethodChinaName(cname="取得所有属于该级别的人员的标识",display=false)
	public List<String> getPersonIdList();
	
	/**
	 * 筛选传入的人员，将不属于该级别的人员过滤掉
	 * @param persons
	 * @return
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该级别的人员过滤掉",display=false)
	public Person[] screening(Person[] persons);
	
	/**
	 * List overload of the array screening above, also marked display=false.
	 */
	@MethodChinaName(cname="筛选传入的人员，将不属于该级别的人员过滤掉",display=false)
	public List<Person> screening(List<Person> persons);
	
	/**
	 * 取得该人员级别的名称
	 * @return
	 */
	@MethodChinaName(cname="取得该人员级别的名称")
	public String getName();
	/**
	 * 取得该人员级别的级别数
	 * @return
	 */
	@MethodChinaName(cname="取得该人员级别的级别数")
	public String getLevelNum();
	/**
	 * 取得该人员级别的标识
	 * @return
	 */
	@MethodChinaName(cname="取得该人员级别的标识")
	public String getID();
	
}
