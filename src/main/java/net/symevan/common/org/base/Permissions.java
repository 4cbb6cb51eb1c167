/*
 * Carries the flag that makes OrgManagerProxy.getOrgByID limit results to the person's own orgs.
 */
package net.symevan.common.org.base;

import net.symevan.j2ee.dao.MethodChinaName;

public class Permissions {

    @MethodChinaName(cname = "是否只允许访问本部门的组织机构信息")
    public boolean isSelfOrgOnly() {
        return selfOrgOnly;
    }


    private boolean selfOrgOnly;
}
