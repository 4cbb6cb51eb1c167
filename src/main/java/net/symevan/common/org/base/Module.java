/*
 * Declares the read-only view of a module: its id, names, address, order and two flags, the apps
 * it belongs to, and who may use it. Use is granted by org, by person, and through duty, group,
 * position and role. Several accessors come in pairs, one returning objects and one, annotated
 * display = false, returning their ids.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义应用模块的接口。
 */
public interface Module extends Comparable<Module> {

	@MethodChinaName(cname = "取得该模块的标识")
	public String getID();

	@MethodChinaName(cname = "取得该模块的名称")
	public String getName();

	@MethodChinaName(cname = "取得该模块的英文名称")
	public String getEnName();

	@MethodChinaName(cname = "取得该模块的地址")
	public String getUrl();

	@MethodChinaName(cname = "取得该模块的序号", display = false)
	public Integer getIndex();

	/**
	 * Returned as a Double rather than a Boolean, as getNeedRight is.
	 */
	@MethodChinaName(cname = "该模块是否可用", display = false)
	public Double getEnabled();

	@MethodChinaName(cname = "该模块是否需要授权", display = false)
	public Double getNeedRight();

	@MethodChinaName(cname = "取得该模块所属的应用")
	public List<App> getAppList();

	@MethodChinaName(cname = "取得该模块所属的应用标识", display = false)
	public List<String> getAppIdList();

	@MethodChinaName(cname = "取得可用该模块的机构")
	public List<Org> getOrgList();

	@MethodChinaName(cname = "取得可用该模块的机构标识", display = false)
	public List<String> getOrgIdList();

	@MethodChinaName(cname = "取得可用该模块的人员")
	public List<Person> getPersonList();

	/**
	 * Per its annotation, these are the persons barred from the module, the opposite of
	 * getPersonList.
	 */
	@MethodChinaName(cname = "取得禁用该模块的人员")
	public List<Person> getDisablePersonList();

	/**
	 * Returns the persons granted the module indirectly, through duty, group, position or role,
	 * rather than one by one.
	 */
	@MethodChinaName(cname = "取得按职务、用户组、岗位和角色可用该模块的人员")
	public List<Person> getRightPersonList();

	/**
	 * Returns every person who may use the module; the person lists here have no id-list
	 * counterparts.
	 */
	@MethodChinaName(cname = "取得所有可用该模块的人员")
	public List<Person> getAllRightPerson();

	/**
	 * The name is getDutieList, while its id counterpart is getDutyIdList.
	 */
	@MethodChinaName(cname = "取得可用该模块的人员职务")
	public List<PersonDuty> getDutieList();

	@MethodChinaName(cname = "取得可用该模块的人员职务标识", display = false)
	public List<String> getDutyIdList();

	@MethodChinaName(cname = "取得可用该模块的用户组")
	public List<PersonGroup> getGroupList();

	@MethodChinaName(cname = "取得可用该模块的用户组标识", display = false)
	public List<String> getGroupIdList();

	@MethodChinaName(cname = "取得可用该模块的人员岗位")
	public List<PersonPosition> getPositionList();

	@MethodChinaName(cname = "取得可用该模块的人员岗位标识", display = false)
	public List<String> getPositionIdList();

	@MethodChinaName(cname = "取得可用该模块的人员角色")
	public List<PersonRole> getRoleList();

	@MethodChinaName(cname = "取得可用该模块的人员角色标识", display = false)
	public List<String> getRoleIdList();
}
