/*
 * Builds a tree of nodes for an Ext JS TreePanel and turns it into JSON. Children are attached
 * with addChild, and toJSON serializes them recursively.
 */
package net.symevan.common.org.util;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 扩展树（Ext JS TreePanel）的一个节点。
 */
public class ExtNode {

	private String id;

	private String text;

	private String cnName;

	private String uid;

	private String leaf;

	private ExtNode parent;

	private List<ExtNode> children = new ArrayList<ExtNode>();

	public ExtNode() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @param leaf "true"或"false"
	 */
	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public void setParent(ExtNode parent) {
		this.parent = parent;
	}

	public void addChild(ExtNode child) {
		children.add(child);
	}

	public List<ExtNode> getChildren() {
		return children;
	}

	/**
	 * @return 本节点及其子节点的JSON：id、text、cnName、uid、leaf，有子节点时还有children
	 */
	JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("text", text);
		json.put("cnName", cnName);
		json.put("uid", uid);
		// Boolean.valueOf gives true only for "true" in any letter case, so a null or any other
		// text becomes false.
		json.put("leaf", Boolean.valueOf(leaf));
		// A node without children gets no children key at all, so the client never receives an
		// empty array.
		if (!children.isEmpty()) {
			JSONArray array = new JSONArray();
			for (ExtNode child : children) {
				array.add(child.toJSON());
			}
			json.put("children", array);
		}
		return json;
	}
}
