/*
 * Declares an org role for callers: its name and ID, the orgs holding it in array, list and ID
 * forms, and filtering of supplied orgs.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义机构的角色接口。
 */
public interface OrgRole {
    @MethodChinaName(cname = "取得拥有该机构角色的所有机构")
    Org[] getOrgs();

    @MethodChinaName(cname = "取得拥有该机构角色的所有机构Id")
    String[] getOrgIds();

    @MethodChinaName(cname = "取得拥有该机构角色的所有机构")
    List<Org> getOrgList();

    @MethodChinaName(cname = "取得拥有该机构角色的所有机构Id")
    List<String> getOrgIdList();

    /**
     * Array and List overloads let callers filter in whichever shape they already hold.
     */
    @MethodChinaName(cname = "筛选传入的机构，将不属于该角色的机构过滤掉")
    List<Org> screening(List<Org> orgList);

    @MethodChinaName(cname = "筛选传入的机构，将不属于该角色的机构过滤掉")
    Org[] screening(Org[] orgs);

    @MethodChinaName(cname = " 取得该机构角色的名称")
    public String getName();

    @MethodChinaName(cname = " 取得该机构角色的标识")
    public String getID();

}
