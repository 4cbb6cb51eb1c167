/*
 * A node that renders itself and its subtree recursively into a shared buffer as nested li and ul.
 */
package net.symevan.common.util.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：标识、显示的HTML和子节点。
 */
public class TreeItem {

	private String id;

	private String html;

	/**
	 * False only adds a CSS class; the node still renders and its children are unaffected.
	 */
	private boolean selectable = true;

	private List<TreeItem> children = new ArrayList<TreeItem>();

	/**
	 * @param id 节点标识
	 * @param html 节点显示的HTML，原样输出
	 */
	public TreeItem(String id, String html) {
		this.id = id;
		this.html = html;
	}

	public void addChild(TreeItem child) {
		children.add(child);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * 输出本节点及其子节点：&lt;li&gt;，有子节点时内含&lt;ul&gt;。
	 */
	void appendHTML(StringBuffer sb) {
		// The id is escaped into the attribute, while the html below is appended unescaped.
		sb.append("<li id=\"").append(TreeViewManager.escape(id)).append("\"");
		if (!selectable) {
			sb.append(" class=\"inselectable\"");
		}
		sb.append(">");
		// The toggle appears only with children, since treeToggle looks for the first ul under
		// this li.
		if (!children.isEmpty()) {
			sb.append("<span class=\"toggle\" onclick=\"treeToggle(this)\">-</span>");
		}
		sb.append(html);
		if (!children.isEmpty()) {
			sb.append("<ul>");
			for (TreeItem child : children) {
				child.appendHTML(sb);
			}
			sb.append("</ul>");
		}
		sb.append("</li>");
	}
}
