/*
 * Declares the read-only view of an organisation node: identity, tier and order, leader and level,
 * parent and children, members, org roles, the modules and apps it may use, phone and city fields,
 * and filters that keep only its own persons. Many queries appear both as an array and as a List,
 * and both as objects and as ids. display = false is set on every array form and every id form,
 * among others.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义组织机构的接口。
 */
public interface Org extends Comparable<Org> {

	@MethodChinaName(cname = "取得该机构的标识")
	public String getID();

	@MethodChinaName(cname = "取得该机构的名称")
	public String getName();

	@MethodChinaName(cname = "取得该机构的简称")
	public String getBrief();

	/**
	 * A boxed Integer here, while App.getTier returns int.
	 */
	@MethodChinaName(cname = "取得该机构的层次")
	public Integer getTier();

	@MethodChinaName(cname = "取得该机构的序号", display = false)
	public Integer getIndex();

	/**
	 * getLeader returns the person object and getLeaderId only its id; the level and parent
	 * accessors below follow the same pattern.
	 */
	@MethodChinaName(cname = "取得该机构的负责人")
	public Person getLeader();

	@MethodChinaName(cname = "取得该机构负责人的标识", display = false)
	public String getLeaderId();

	@MethodChinaName(cname = "取得该机构的级别")
	public OrgLevel getLevel();

	@MethodChinaName(cname = "取得该机构级别的标识", display = false)
	public String getLevelId();

	@MethodChinaName(cname = "取得上级机构")
	public Org getParent();

	@MethodChinaName(cname = "取得上级机构的标识", display = false)
	public String getParentId();

	/**
	 * Array form of getChildrenList.
	 */
	@MethodChinaName(cname = "取得下级机构", display = false)
	public Org[] getChildren();

	@MethodChinaName(cname = "取得下级机构")
	public List<Org> getChildrenList();

	@MethodChinaName(cname = "取得下级机构的标识", display = false)
	public String[] getChildIds();

	@MethodChinaName(cname = "取得下级机构的标识", display = false)
	public List<String> getChildIdList();

	/**
	 * Per its annotation, returns descendants at every depth, not just direct children.
	 */
	@MethodChinaName(cname = "取得所有下级机构，包括下级的下级", display = false)
	public Org[] getChildrenRecursively();

	@MethodChinaName(cname = "取得所有下级机构，包括下级的下级")
	public List<Org> getChildrenRecursivelyList();

	@MethodChinaName(cname = "取得该机构的人员", display = false)
	public Person[] getPersons();

	@MethodChinaName(cname = "取得该机构的人员")
	public List<Person> getPersonList();

	@MethodChinaName(cname = "取得该机构的人员标识", display = false)
	public String[] getPersonIds();

	@MethodChinaName(cname = "取得该机构的人员标识", display = false)
	public List<String> getPersonIdList();

	/**
	 * Returns the persons of this org and of every org below it.
	 */
	@MethodChinaName(cname = "取得该机构及所有下级机构的人员", display = false)
	public Person[] getPersonsRecursively();

	@MethodChinaName(cname = "取得该机构及所有下级机构的人员")
	public List<Person> getPersonListRecursively();

	@MethodChinaName(cname = "取得该机构的角色", display = false)
	public OrgRole[] getRoles();

	@MethodChinaName(cname = "取得该机构的角色")
	public List<OrgRole> getRoleList();

	@MethodChinaName(cname = "取得该机构角色的标识", display = false)
	public String[] getRoleIds();

	@MethodChinaName(cname = "取得该机构角色的标识", display = false)
	public List<String> getRoleIdList();

	/**
	 * Returns the modules, and below the apps, that this org may use, each with an id-list form.
	 */
	@MethodChinaName(cname = "取得该机构可用的模块")
	public List<Module> getModuleList();

	@MethodChinaName(cname = "取得该机构可用的模块标识", display = false)
	public List<String> getModuleIdList();

	@MethodChinaName(cname = "取得该机构可用的应用")
	public List<App> getAppList();

	@MethodChinaName(cname = "取得该机构可用的应用标识", display = false)
	public List<String> getAppIdList();

	/**
	 * Both screening overloads keep only the persons of this org itself; the List form's returnStr
	 * gives screening($currPersons).
	 */
	@MethodChinaName(cname = "筛选传入的人员，将不属于该机构的人员过滤掉", display = false)
	public Person[] screening(Person[] persons);

	@MethodChinaName(cname = "筛选传入的人员，将不属于该机构的人员过滤掉", returnStr = "screening($currPersons)", display = false)
	public List<Person> screening(List<Person> persons);

	/**
	 * Per its annotation, widens the filter to the persons of this org and of all its descendants.
	 */
	@MethodChinaName(cname = "筛选传入的人员，将不属于该机构及其下级机构的人员过滤掉", returnStr = "screeningontin($currPersons)", display = false)
	public List<Person> screeningontin(List<Person> persons);

	/**
	 * The internal and external phone numbers and the city are all returned as strings.
	 */
	@MethodChinaName(cname = "取得该机构的内线电话", display = false)
	public String getIntel();

	@MethodChinaName(cname = "取得该机构的外线电话", display = false)
	public String getOuttel();

	@MethodChinaName(cname = "取得该机构的城市", display = false)
	public String getCity();

	/**
	 * These take no parameter; per their annotations they find the department by internal or by
	 * external phone number.
	 */
	@MethodChinaName(cname = "按内线电话取得所属的部门", display = false)
	public Org getPartOrgByIntel();

	@MethodChinaName(cname = "按外线电话取得所属的部门", display = false)
	public Org getPartOrgByOuttel();
}
