/*
 * Produces the JSON for an organization picker tree one level at a time. getChildTree returns
 * either the root with the top orgs, or a single org with its visible children. Visibility comes
 * from isOrgInTree, which combines the tier limit and the starting org given to the constructor;
 * both stay fixed for the object's life. Each added org node carries no children of its own, so
 * the client asks again with that org's ID when the node is opened.
 */
package net.symevan.common.org.util;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.OrgManagerFactory;

//组织机构扩展树
public class OrgExtTree {

    /**
     * The org the tree starts from; null starts from the top orgs.
     */
    private Org rootOrg;

    /**
     * Orgs of a greater tier are left out; null shows every tier.
     */
    private Integer tier;

    public OrgExtTree(String rootOrgId, Integer tier) {
        this.tier = tier;
        // A failed lookup is printed and leaves rootOrg null, so the tree then starts from the top
        // orgs as if no ID had been given.
        if (rootOrgId != null) {
            try {
                rootOrg = OrgManagerFactory.getOrgManager().getOrgByID(rootOrgId);
            } catch (OrgNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null ID or "toproot" gives the top tree; otherwise the children of one org, and an org
     * outside the tree becomes an error node.
     */
    public String getChildTree(String currOrgId) {
        if ((currOrgId == null) || (currOrgId.equals("toproot"))) {
            return this.getTopTree();
        }
        Org org = null;
        try {
            org = OrgManagerFactory.getOrgManager().getOrgByID(currOrgId);
        } catch (OrgNotFoundException ex) {
            ex.printStackTrace();
        }
        ExtNode childNode = new ExtNode();
        // An unknown ID and an org outside the starting org or the tier both give one leaf error
        // node that carries the requested ID, rather than an exception.
        if ((org == null) || !isOrgInTree(org)) { //越权范围报错
            childNode.setId(currOrgId);
            childNode.setText("读取错误");
            childNode.setCnName("读取错误");
            childNode.setUid("orgerr");
            childNode.setLeaf("true");
        } else {
            childNode.setId(org.getID());
            childNode.setText(org.getName());
            childNode.setCnName(org.getName());
            childNode.setUid(org.getID());
            Org[] children = org.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (isOrgInTree(children[i])) {
                    addChildNode(childNode, children[i]);
                }
            }
            // The leaf flag counts only the children that passed the filter, so an org whose
            // children are all hidden appears as a leaf.
            childNode.setLeaf(childNode.getChildren().size() > 0 ? "false" : "true");
        }
        ExtTree tree = new ExtTree();
        tree.setNode(childNode);
        StringBuffer layoutJson = new StringBuffer();
        tree.serializChild(layoutJson);
        return layoutJson.toString();
    }

    private String getTopTree() {
        String rootStr = "点击选择组织机构";
        ExtNode root = new ExtNode();
        root.setId("root");
        root.setLeaf("false");
        root.setText(rootStr);
        root.setCnName(rootStr);
        root.setUid("root");
        // With a starting org, that org is the only candidate. It still goes through isOrgInTree,
        // so a starting org beyond the tier leaves the root empty.
        Org[] topOrgs = (rootOrg != null) ? new Org[] { rootOrg } : OrgManagerFactory.getOrgManager().getTopOrgs();
        for (int i = 0; i < topOrgs.length; i++) {
            if (isOrgInTree(topOrgs[i])) {
                addChildNode(root, topOrgs[i]);
            }
        }
        // When no org is visible, the root becomes a leaf labelled as having no organizations.
        if (root.getChildren().size() == 0) {
            rootStr = "没有组织机构";
            root.setText(rootStr);
            root.setCnName(rootStr);
            root.setLeaf("true");
        }
        ExtTree tree = new ExtTree();
        tree.setNode(root);
        StringBuffer layoutJson = new StringBuffer();
        tree.serializ(layoutJson);
        return layoutJson.toString();
    }

    /**
     * Within the tier, and the root org itself or below it.
     */
    private boolean isOrgInTree(Org org) {
        // An org with no tier passes this check. For example, tier 2 rejects an org of tier 3 and
        // keeps orgs of tiers 1 and 2.
        if (tier != null && org.getTier() != null && org.getTier().intValue() > tier.intValue()) {
            return false;
        }
        // Walks up the parent chain until it meets the starting org. With no starting org, the
        // first step returns true.
        for (Org o = org; o != null; o = o.getParent()) {
            if (rootOrg == null || o.getID().equals(rootOrg.getID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one org node without its children, which load when the node is expanded.
     */
    private void addChildNode(ExtNode parentnode, Org org) {
        ExtNode inputNode = new ExtNode();
        inputNode.setId(org.getID());
        inputNode.setText(org.getName());
        inputNode.setCnName(org.getName());
        inputNode.setUid(org.getID());
        // The leaf flag is decided from child IDs without the tier or root filter, so a node may
        // show as expandable and then load no children.
        inputNode.setLeaf(org.getChildIds().length > 0 ? "false" : "true");
        parentnode.addChild(inputNode);
        inputNode.setParent(parentnode);
    }
}
