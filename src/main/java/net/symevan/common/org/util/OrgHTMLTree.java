/*
 * Builds an HTML tree view of organizations for picking one, either from a given set of orgs or
 * from the orgs that a set of persons belong to. Each constructor sets its flags first and then
 * builds the TreeViewManager once, since getTree reads those flags; getHtml, getScript and
 * getRootHtml all read that same tree. Ancestors of the given orgs are pulled in so each item can
 * hang under its parent. Each selectable label is a span whose click calls the page function
 * selectorg with the escaped org ID.
 */
package net.symevan.common.org.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.util.treeview.TreeItem;
import net.symevan.common.util.treeview.TreeViewManager;

public class OrgHTMLTree {
    
    /**
     * Sentinel ID of the optional "all persons" item, which is added as the first child of the
     * root.
     */
    public final static String ALL_PERSON = "=all=";

    private boolean enableAllPerson = true;
    
    /**
     * When true and ancestor expansion is on, orgs that appear only as ancestors of the given ones
     * are shown but cannot be selected.
     */
    private boolean orignalOnly = false;
    
    /**
     * When true, the given orgs are used as they are with no ancestors added; every non-root org's
     * parent must then be in the array for its item to be found.
     */
    private boolean orgComplete = false; 

    private TreeViewManager orgTvm = null;
    
    public OrgHTMLTree(Org[] orgs) {
        orgTvm = this.getTree(orgs);
    }
    
    public OrgHTMLTree(Person[] persons) {
        orgTvm = this.getTree(persons);
    }
        
    public OrgHTMLTree(Org[] orgs, boolean isShowAllPerson, boolean isOrignalOnly, boolean isOrgComplete) {
        this.enableAllPerson = isShowAllPerson;
        this.orignalOnly = isOrignalOnly;
        this.orgComplete = isOrgComplete;
        orgTvm = this.getTree(orgs);
    }
    
    public OrgHTMLTree(Person[] persons, boolean isShowAllPerson) {
        this.enableAllPerson = isShowAllPerson;
        orgTvm = this.getTree(persons);
    }
    
    /**
     * Builds items in two passes: first one item per org keyed by ID, then each item is attached
     * to its parent's item or to the root. The second pass needs every item to exist first,
     * because map order leaves parents and children in no fixed order.
     */
    protected TreeViewManager getTree(Org[] oldOrgs) {
        TreeViewManager tvm = new TreeViewManager("点击选择组织机构↓");
        TreeItem root = tvm.root;
        if (this.enableAllPerson) {
            root.addChild(new TreeItem(ALL_PERSON, this.getItemText(ALL_PERSON, "所有人员"))); 
        }
        
        Org[] orgs = oldOrgs;
        List oldOrgList = null;
        if (!this.orgComplete) {
            // Keeps the caller's orgs as a list so that expanded ancestors can be told apart from
            // the orgs given.
            oldOrgList = Arrays.asList(oldOrgs);
            Map orgMap = new HashMap(); 
            for (int i = 0; i < oldOrgs.length; i ++) {
                if (!orgMap.containsKey(oldOrgs[i].getID())) {
                    this.addOrg(orgMap, oldOrgs[i]);
                }
            }
            orgs = (Org[]) orgMap.values().toArray(new Org[0]);
        }
        
        Map itemMap = new HashMap();
        itemMap.put("0", root);
        for (int i = 0; i < orgs.length; i ++) {
            Org org = orgs[i];
            String id = org.getID();
            String name = org.getName();
            TreeItem item = null;
            // contains compares with equals, so an org counts as given only if it equals one of
            // the input objects.
            if (!this.orgComplete && this.orignalOnly && !oldOrgList.contains(org)) {
                item = new TreeItem(id, this.getInselectableItemText(id, name));
                item.setSelectable(false);                
            } else {
                item = new TreeItem(id, this.getItemText(id, name));
            }
            itemMap.put(org.getID(), item);
        }
        for (int i = 0; i < orgs.length; i ++) {
            Org org = orgs[i];
            if (org != null) {
                TreeItem item = (TreeItem) itemMap.get(org.getID());
                // Orgs without a parent hang directly under the root, after the all-persons item
                // if present.
                if (org.getParent() == null) {
                    root.addChild(item);
                } else {
                    TreeItem parent = (TreeItem) itemMap.get(org.getParent().getID());
                    parent.addChild(item);
                }
            }
        }
        return tvm;    
    }
    
    /**
     * Same two-pass build over the orgs of all given persons plus their ancestors; here every item
     * is selectable, and orignalOnly and orgComplete are not read.
     */
    protected TreeViewManager getTree(Person[] persons) {
        TreeViewManager tvm = new TreeViewManager("点击选择组织机构↓");
        TreeItem root = tvm.root;
        if (this.enableAllPerson) {
            root.addChild(new TreeItem(ALL_PERSON, this.getItemText(ALL_PERSON, "所有人员")));
        }
        
        Map orgMap = new HashMap();
        for (int i = 0; i < persons.length; i ++) {
            Org[] orgs = persons[i].getOrgs();
            // Persons with no orgs add nothing.
            if (orgs != null) {
                for (int j = 0; j < orgs.length; j ++) {
                        if (!orgMap.containsKey(orgs[j].getID())) {
                            this.addOrg(orgMap, orgs[j]);
                        }
                }
            }
        }
        Org[] orgs = (Org[]) orgMap.values().toArray(new Org[0]);
        Map itemMap = new HashMap();
        for (int i = 0; i < orgs.length; i ++) {
            Org org = orgs[i];
            String id = org.getID();
            String name = org.getName();
            TreeItem item = new TreeItem(id, this.getItemText(id, name));
            itemMap.put(org.getID(), item);
        }
        for (int i = 0; i < orgs.length; i ++) {
            Org org = orgs[i];
            if (org != null) {
                TreeItem item = (TreeItem) itemMap.get(org.getID());
                if (org.getParent() == null) {
                    root.addChild(item);
                } else {
                    TreeItem parent = (TreeItem) itemMap.get(org.getParent().getID());
                    parent.addChild(item);
                }
            }
        }
        return tvm;
    }
    
    /**
     * Stores the org, then climbs its parents until one is already stored or the top is reached,
     * so shared ancestors are visited once.
     */
    private void addOrg(Map map, Org org) {
        if (org != null) {
            map.put(org.getID(), org);
            Org parent = org.getParent();
            if (parent != null && !map.containsKey(parent.getID())) {
                this.addOrg(map, parent);
            }
        }
    }
    
    /**
     * The ID is escaped for the single-quoted script string first and for the double-quoted
     * attribute second, because the browser decodes entities before running the handler. Example:
     * ID a'b becomes a\'b, then a\&#39;b in the markup, which the handler reads back as a\'b.
     */
    protected String getItemText(String strID, String strName) {
        StringBuffer sb = new StringBuffer();
        sb.append("<span onclick=\"selectorg(this, '" + escapeHtml(escapeJs(strID)) + "')\" style=\"cursor:hand;color:#1E2855\">");
        sb.append(escapeHtml(strName));
        sb.append("</span>");
        return sb.toString();
    }
    
    /**
     * Plain span with no click handler; strID is not used.
     */
    protected String getInselectableItemText(String strID, String strName) {
        StringBuffer sb = new StringBuffer();
        sb.append("<span style=\"color:#1E2855\">");
        sb.append(escapeHtml(strName));
        sb.append("</span>");
        return sb.toString();
    }

    // Escapes a value for use inside a single-quoted script string
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would be doubled too.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Escapes a value for use in HTML text or attribute content
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // & is replaced first so that the entities produced by the later replacements are not
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
    
    /**
     * All three outputs come from the single tree built in the constructor.
     */
    public String getHtml() {
        return this.orgTvm.getHTML();
    }

    public String getScript() {
        return this.orgTvm.getScript();
    }
    
    public String getRootHtml() {
        return this.orgTvm.getRootHTML();
    }
    
    /**
     * Times the lookup of the 100 accounts test0 to test99, prints the elapsed milliseconds, then
     * prints the tree built from those persons.
     */
    public static void main(String[] args) throws Exception {
        long l = System.currentTimeMillis();
        OrgManager om = OrgManagerFactory.getOrgManager();
        List list = new ArrayList();
        for (int i = 0; i < 100; i ++) {
            Person p = om.getPersonByAccount("test" + i);
            list.add(p);
        }
        System.out.println(System.currentTimeMillis() - l);
        OrgHTMLTree tree = new OrgHTMLTree((Person[])list.toArray(new Person[0]));
        System.out.println(tree.getHtml());
    }    
}
