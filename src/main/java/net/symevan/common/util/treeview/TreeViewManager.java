/*
 * Callers hang items under root with addChild, then use getHTML for the markup and getScript for
 * the treeToggle function that markup calls.
 */
package net.symevan.common.util.treeview;

/**
 * 以嵌套的HTML列表显示的树。节点挂在root下；getScript给出展开和收起子节点所用的脚本。
 */
public class TreeViewManager {

	public TreeItem root;

	private String rootText;

	/**
	 * @param rootText 根节点显示的文字
	 */
	public TreeViewManager(String rootText) {
		this.rootText = rootText;
		this.root = new TreeItem("root", escape(rootText));
	}

	/**
	 * @return 整棵树的HTML
	 */
	public String getHTML() {
		StringBuffer sb = new StringBuffer("<ul class=\"treeview\">");
		root.appendHTML(sb);
		return sb.append("</ul>").toString();
	}

	/**
	 * @return 只有根节点的HTML
	 */
	public String getRootHTML() {
		// Built from rootText alone, so root's children are left out.
		return "<ul class=\"treeview\"><li id=\"root\">" + escape(rootText) + "</li></ul>";
	}

	/**
	 * @return 展开和收起节点的脚本
	 */
	public String getScript() {
		// treeToggle takes the first ul in the clicked span's li; closed is true while that list
		// shows, so one click hides it and shows +, the next restores it and shows -.
		return "<script type=\"text/javascript\">\n"
				+ "function treeToggle(toggle) {\n"
				+ "  var ul = toggle.parentNode.getElementsByTagName('ul')[0];\n"
				+ "  var closed = ul.style.display != 'none';\n"
				+ "  ul.style.display = closed ? 'none' : '';\n"
				+ "  toggle.innerHTML = closed ? '+' : '-';\n"
				+ "}\n"
				+ "</script>";
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		// The ampersand goes first so entities made after it are not escaped again; "a<b" becomes
		// "a&lt;b", and null becomes "".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
