/*
 * Declares a personal group: its members and member ids, plus its name, type and id. Unlike the
 * other groupings, it offers no array accessors and no filters.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 人员私人(个人)组<br/>
 *
 */
public interface PersonPrivateGroup{

	/**
	 * Interface fields are implicitly public static final, so these three category strings are
	 * shared constants.
	 */
	public static final String SYSTEM	= "SYSTEM";
	public static final String PRIVATE	= "PRIVATE";
	public static final String OFFICE	= "OFFICE";

	/**
	 * 取得在该个人组中的所有人员
	 * @return
	 */
	@MethodChinaName(cname="取得在该个人组中的所有人员")
	public List<Person> getPersonList();
	@MethodChinaName(cname="取得在该个人组中的所有人员的标识",display=false)
	public List<String> getPersonIdList();
	/**
	 * 取得人员个人组的名称
	 * @return
	 */
	@MethodChinaName(cname="取得人员个人组的名称")
	public String getName();
	
	/**
	 * 取得人员个人组的类别
	 * @return
	 */
	@MethodChinaName(cname="取得人员个人组的类别")
	public String getType();
	
	/**
	 * 筛取得人员个人组的标识
	 * @return
	 */
	@MethodChinaName(cname="筛取得人员个人组的标识")
	public String getID();
	
}
