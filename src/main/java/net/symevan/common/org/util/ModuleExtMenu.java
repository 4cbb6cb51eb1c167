/*
 * Builds a menu tree of applications and their modules, and serializes it one level at a time for
 * a tree widget that loads children on demand. The constructor gathers every app linked to the
 * given modules, plus its ancestors up to the app whose ID equals topAppId, into the apps array
 * and records topApp. getChildTree returns either the root level, which holds topApp, or the
 * expansion of one app, with its modules as leaves and its gathered child apps as branches. Only
 * gathered apps are expanded; any other ID yields an error node.
 */
package net.symevan.common.org.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.AppNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;

public class ModuleExtMenu {

    /**
     * Modules passed to the constructor, scanned in order each time an app's module items are
     * added.
     */
    private List modules;
    /**
     * Apps gathered by the constructor, deduplicated by ID; membership in this array decides which
     * apps may be shown or expanded.
     */
    private App[] apps;
    /**
     * Set by addApp to the app matching topAppId or to an app with no parent; when several chains
     * end differently, the last one processed wins.
     */
    private App topApp;
    private String topAppId;

    public ModuleExtMenu(List pmodules, String topAppId) {

        Map appMap = new HashMap();
        this.topAppId = topAppId;
        for (int i = 0; i < pmodules.size(); i++) {
            List apps = ((Module) pmodules.get(i)).getAppList();
            if (apps != null) {
                for (int j = 0; j < apps.size(); j++) {
                    // Each app is added once, so apps already gathered as ancestors of earlier
                    // apps are skipped.
                    if (!appMap.containsKey(((App) apps.get(j)).getID())) {
                        App app = (App) apps.get(j);
                        addApp(appMap, app);
                    }
                }
            }
        }
        // HashMap order is unspecified, so the array order is arbitrary; the array is only
        // searched for membership.
        this.apps = (App[]) appMap.values().toArray(new App[0]);
        this.modules = pmodules;

    }

    public String getChildTree(String compAppId) {

        // A null or "toproot" ID asks for the root level instead of a single app.
        if ((compAppId == null) || (compAppId.equals("toproot"))) {
            return this.getTopTree();
        } else { //展开子节点

            App app = null;
            try {
                app = OrgManagerFactory.getOrgManager().getAppByID(compAppId);
            } catch (AppNotFoundException ex) {
                // A failed lookup is only printed; app stays null and the error node below is
                // built.
                ex.printStackTrace();
            }

            ModuleExtMenuNode childNode = new ModuleExtMenuNode();

            if ((app == null) || !isAppInApps(app, apps)) { //越权范围报错
                // Falls back to the requested ID when the lookup failed, so the error node still
                // carries the ID the client expanded.
                childNode.setId(app == null ? compAppId : app.getID());
                childNode.setText("读取错误");
                childNode.setCnName("读取错误");
                childNode.setUid("orgerr");
                childNode.setLeaf("true");
            } else {
                childNode.setId(app.getID());
                childNode.setText(app.getName());
                childNode.setCnName(app.getName());
                childNode.setUid(app.getID());
                //添加本应用对应的模块项目
                addModuleItem(childNode, app);
                //取得子应用
                if (app.getChildrenList().size() > 0) {
                    List<App> ccapps = app.getChildrenList();
                    for (int j = 0; j < ccapps.size(); j++) {
                        App ccapp = ccapps.get(j);
                        // Child apps are added as branches with their modules but without their
                        // own children; those load when that child is expanded.
                        if (isAppInApps(ccapp, apps)) {
                            //添加子应用
                            addChildNode(childNode, ccapp, apps);
                        }
                    }
                }
                // Leaf only when neither modules nor child apps were added
                if (childNode.getChildren().size() > 0) {
                    childNode.setLeaf("false");
                } else {
                    childNode.setLeaf("true");
                }
            }
            //将子节点结构输出
            ModuleExtMenuTree tree = new ModuleExtMenuTree();
            tree.setNode(childNode);
            StringBuffer layoutJson = new StringBuffer();
            // serializChild is used here, while the root level uses serializ.
            tree.serializChild(layoutJson);
            return layoutJson.toString();
        }
    }

    /**
     * Builds the root node with ID "root" and a single child, topApp, which is added with its
     * modules but without its child apps.
     */
    private String getTopTree() {
        String rootStr = "点击选择应用树";
        /**
         * 取得根应用
         */
        ModuleExtMenuNode root = new ModuleExtMenuNode();
        root.setId("root");
        root.setLeaf("false");
        root.setText(rootStr);
        root.setCnName(rootStr);
        root.setUid("root");
        /**
         * 添加子应用结构节点
         */
        if (apps.length == 0) {
            // With nothing gathered, the root becomes a leaf with a different label and no
            // children.
            rootStr = "没有应用模块";
            root.setText(rootStr);
            root.setCnName(rootStr);
            root.setLeaf("true");
        } else {
            //添加根节点
            addChildNode(root, this.topApp, apps);
        }
        ModuleExtMenuTree tree = new ModuleExtMenuTree();
        tree.setNode(root);
        StringBuffer layoutJson = new StringBuffer();
        tree.serializ(layoutJson);
        return layoutJson.toString();
    }

    /**
     * Walks up the parent chain and stops in one of three places: at the topAppId app, which is
     * stored but whose parents are not visited; at a parent already stored; or at an app with no
     * parent, which becomes topApp. Example: app C under B under A, with topAppId "A", stores C,
     * then B, then A, and sets topApp to A.
     */
    private void addApp(Map map, App app) {
        if (app != null) {
            map.put(app.getID(), app);
            App parent = app.getParent();
            if (parent != null) {
                if (this.topAppId != null && parent.getID().equals(this.topAppId)) {
                    this.topApp = parent;
                    map.put(parent.getID(), parent);
                } else if (!map.containsKey(parent.getID())) {
                    addApp(map, parent);
                }
            } else {
                this.topApp = app;
            }
        }
    }

    private boolean isAppInApps(App app, App[] apps) {
        // Linear search by ID, so each check costs one pass over apps; app must have a non-null
        // ID.
        for (int i = 0; i < apps.length; i++) {
            if (app.getID().equals(apps[i].getID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 为本应用添加相关的模块着项目
     */
    protected void addModuleItem(ModuleExtMenuNode parentnode, App capp) {
        ModuleExtMenuNode inputNode;
        // Each module whose ID the app lists becomes a leaf under the given node, in module list
        // order and linked both ways.
        for (int i = 0; this.modules.size() > i; i++) {
            Module module = (Module) this.modules.get(i);

            if (isModuleInApp(capp, module.getID())) {
                inputNode = new ModuleExtMenuNode();
                inputNode.setId(module.getID());

                inputNode.setText(module.getName());
                inputNode.setCnName(module.getName());
                inputNode.setUid(module.getID());
                inputNode.setLeaf("true");
                parentnode.addChild(inputNode);
                inputNode.setParent(parentnode);
            }
        }
    }

    private boolean isModuleInApp(App app, String modid) {
        List moduleIds = app.getModuleIdList();
        for (int i = 0; i < moduleIds.size(); i++) {
            // Module IDs match case-insensitively; modid must not be null.
            if (modid.equalsIgnoreCase((String) moduleIds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the app as a branch with its modules only if it was gathered; returns the parent node
     * passed in, not the new child.
     */
    private ModuleExtMenuNode addChildNode(ModuleExtMenuNode parentnode, App app, App[] apps) {
        ModuleExtMenuNode inputNode;
        if (isAppInApps(app, apps)) {
            inputNode = new ModuleExtMenuNode();
            inputNode.setId(app.getID());

            inputNode.setText(app.getName());
            inputNode.setCnName(app.getName());
            inputNode.setUid(app.getID());
            parentnode.addChild(inputNode);
            inputNode.setParent(parentnode);
            // Marked as a branch even with no modules or child apps; getChildTree settles leaf
            // status when the node is expanded.
            inputNode.setLeaf("false");
            addModuleItem(inputNode, app);

        }
        return parentnode;
    }
}
