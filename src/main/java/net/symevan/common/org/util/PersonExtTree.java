/*
 * Produces the JSON for a person picker tree, limited to the orgs that hold the given persons plus
 * their ancestors up to a chosen top org. The constructor collects those orgs into a map and sets
 * topOrg. getChildTree then serves one level per request: an org's own persons as leaves, and its
 * collected child orgs as expandable nodes. An optional extra node under the root lists every
 * given person at once.
 */
package net.symevan.common.org.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;

//根据人员得到人员扩展树：人员所在的组织机构及其上级，人员为叶子
public class PersonExtTree {

    private List<Person> persons;
    /**
     * Keyed by org ID. Holds each org a person belongs to plus the ancestors added by addOrg, and
     * limits which orgs getChildTree will open.
     */
    private Map<String, Org> orgs = new HashMap<String, Org>();
    /**
     * Set by addOrg whenever a walk reaches a parentless org or the org named by topOrgId. The
     * value from the last such walk is kept.
     */
    private Org topOrg;
    private String topOrgId;
    private boolean showAllPerson;

    /**
     * Collects the orgs of the given persons with their parent chains, up to topOrgId.
     * showAllPerson puts an "all persons" node first under the root, as OrgHTMLTree does.
     */
    public PersonExtTree(List<Person> persons, String topOrgId, boolean showAllPerson) {
        this.persons = persons;
        this.topOrgId = topOrgId;
        this.showAllPerson = showAllPerson;
        for (int i = 0; i < persons.size(); i++) {
            Org[] personOrgs = persons.get(i).getOrgs();
            for (int j = 0; j < personOrgs.length; j++) {
                // An org already collected, either as a person's own org or as an ancestor, is
                // skipped, so each chain is walked only once.
                if (!orgs.containsKey(personOrgs[j].getID())) {
                    addOrg(personOrgs[j]);
                }
            }
        }
    }

    /**
     * A null ID or "toproot" gives the top tree, OrgHTMLTree.ALL_PERSON every person; otherwise
     * the persons and child orgs of one org, and an org outside the collected set becomes an
     * error node.
     */
    public String getChildTree(String currOrgId) {
        if ((currOrgId == null) || (currOrgId.equals("toproot"))) {
            return this.getTopTree();
        }
        ExtNode childNode = new ExtNode();
        childNode.setId(currOrgId);
        // The all-persons node lists every given person in list order, and no orgs.
        if (currOrgId.equals(OrgHTMLTree.ALL_PERSON)) {
            for (int i = 0; i < persons.size(); i++) {
                addPersonNode(childNode, persons.get(i));
            }
        } else {
            Org org = null;
            try {
                org = OrgManagerFactory.getOrgManager().getOrgByID(currOrgId);
            } catch (OrgNotFoundException ex) {
                ex.printStackTrace();
            }
            // An unknown ID or an org outside the collected map gives a leaf error node with the
            // requested ID.
            if ((org == null) || !orgs.containsKey(org.getID())) { //越权范围报错
                childNode.setText("读取错误");
                childNode.setCnName("读取错误");
                childNode.setUid("orgerr");
                childNode.setLeaf("true");
            } else {
                for (int i = 0; i < persons.size(); i++) {
                    // A person appears under each collected org whose ID exactly matches one of
                    // that person's org IDs.
                    if (Arrays.asList(persons.get(i).getOrgIds()).contains(org.getID())) {
                        addPersonNode(childNode, persons.get(i));
                    }
                }
                Org[] children = org.getChildren();
                for (int i = 0; i < children.length; i++) {
                    // Only child orgs in the collected map are shown, so branches holding none of
                    // the given persons stay hidden.
                    if (orgs.containsKey(children[i].getID())) {
                        addOrgNode(childNode, children[i]);
                    }
                }
            }
        }
        ExtTree tree = new ExtTree();
        tree.setNode(childNode);
        StringBuffer layoutJson = new StringBuffer();
        tree.serializChild(layoutJson);
        return layoutJson.toString();
    }

    private String getTopTree() {
        String rootStr = "点击选择人员";
        ExtNode root = new ExtNode();
        root.setId("root");
        root.setLeaf("false");
        root.setText(rootStr);
        root.setCnName(rootStr);
        root.setUid("root");
        // With no persons, or only persons without orgs, the map stays empty and the root becomes
        // a leaf saying there are no persons.
        if (orgs.isEmpty()) {
            rootStr = "没有人员";
            root.setText(rootStr);
            root.setCnName(rootStr);
            root.setLeaf("true");
        } else {
            if (showAllPerson) {
                ExtNode all = new ExtNode();
                all.setId(OrgHTMLTree.ALL_PERSON);
                all.setText("所有人员");
                all.setCnName("所有人员");
                all.setUid(OrgHTMLTree.ALL_PERSON);
                all.setLeaf("false");
                root.addChild(all);
                all.setParent(root);
            }
            // Besides the optional all-persons node, only one org hangs under the root: topOrg, as
            // last set by addOrg.
            addOrgNode(root, topOrg);
        }
        ExtTree tree = new ExtTree();
        tree.setNode(root);
        StringBuffer layoutJson = new StringBuffer();
        tree.serializ(layoutJson);
        return layoutJson.toString();
    }

    /**
     * Recurses upward until a parent is already collected or equals topOrgId, which becomes
     * topOrg; a parentless org becomes topOrg otherwise.
     */
    private void addOrg(Org org) {
        orgs.put(org.getID(), org);
        Org parent = org.getParent();
        // Example with the chain A > B > C and a person in C. With topOrgId "B", C is stored, its
        // parent B equals topOrgId, so B becomes topOrg and the walk stops without A. With a null
        // topOrgId the walk continues to A, which has no parent and so becomes topOrg.
        if (parent == null || org.getID().equals(topOrgId)) {
            this.topOrg = org;
        } else if (parent.getID().equals(topOrgId)) {
            this.topOrg = parent;
            orgs.put(parent.getID(), parent);
        } else if (!orgs.containsKey(parent.getID())) {
            addOrg(parent);
        }
    }

    private void addOrgNode(ExtNode parentnode, Org org) {
        ExtNode inputNode = new ExtNode();
        inputNode.setId(org.getID());
        inputNode.setText(org.getName());
        inputNode.setCnName(org.getName());
        inputNode.setUid(org.getID());
        // Org nodes are always marked expandable, because their persons and children load only
        // when the node is opened.
        inputNode.setLeaf("false");
        parentnode.addChild(inputNode);
        inputNode.setParent(parentnode);
    }

    private void addPersonNode(ExtNode parentnode, Person person) {
        ExtNode inputNode = new ExtNode();
        inputNode.setId(person.getID());
        inputNode.setText(person.getName());
        inputNode.setCnName(person.getName());
        inputNode.setUid(person.getID());
        inputNode.setLeaf("true");
        parentnode.addChild(inputNode);
        inputNode.setParent(parentnode);
    }
}
