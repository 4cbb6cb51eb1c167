/*
 * Returns serialized person and org trees, creating each tree helper on first use and reusing it
 * afterwards. Only the first call's persons, topOrgId, rootOrgId and tier take effect; later calls
 * vary just currOrgId. The other four tree getters return null.
 */
package net.symevan.common.org.util;

import java.util.List;

import net.symevan.common.org.base.Person;

public class OrgTreeFactory {
    
    private OrgExtTree orgExtTree;
           
    private PersonExtTree personExtTree;
    
    public String getPersonTree( List<Person> persons,String currOrgId, String topOrgId) {
        if (personExtTree == null) {
            personExtTree = new PersonExtTree(persons,topOrgId,true);
        }
        return personExtTree.getChildTree(currOrgId);        
    }    
    
    public String getOrgTree(String rootOrgId,String currOrgId,Integer tier) {
        if (orgExtTree == null) {
            orgExtTree = new OrgExtTree(rootOrgId,tier);
        }
        return orgExtTree.getChildTree(currOrgId);        
    }    
    
    public String getPersonRoleTree() {
        return null;
    }
    
    public String getPersonDutyTree() {
        return null;
    }
    
    public String getPersonLevelTree() {
        return null;
    }
    
    public String getPersonPositionTree() {
        return null;
    }
}
