/*
 * Declares an organisation level: its id, name and level number, the orgs at this level as arrays
 * or Lists with matching id forms, and filters that keep only the orgs of this level.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义机构的级别接口。
 */
public interface OrgLevel {

	@MethodChinaName(cname = "取得该级别的所有机构", display = false)
	Org[] getOrgs();

	@MethodChinaName(cname = "取得该级别的所有机构Id", display = false)
	String[] getOrgIds();

	@MethodChinaName(cname = "取得该级别的所有机构")
	List<Org> getOrgList();

	@MethodChinaName(cname = "取得该级别的所有机构Id")
	List<String> getOrgIdList();

	@MethodChinaName(cname = "筛选传入的机构，将不属于该级别的机构过滤掉")
	Org[] screening(Org[] orgs);

	@MethodChinaName(cname = "筛选传入的机构，将不属于该级别的机构过滤掉")
	List<Org> screening(List<Org> orgList);

	@MethodChinaName(cname = "取得该机构级别的名称")
	public String getName();

	/**
	 * The level number is returned as a String, not as a number.
	 */
	@MethodChinaName(cname = "取得该机构级别的级别数")
	public String getLevelNum();

	@MethodChinaName(cname = "取得该机构级别的标识")
	public String getID();
}
