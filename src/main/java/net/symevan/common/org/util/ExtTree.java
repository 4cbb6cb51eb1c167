/*
 * Wraps one ExtNode and appends its JSON to a buffer, either as a bare object or inside a
 * one-element array. setNode must be called before either output method.
 */
package net.symevan.common.org.util;

/**
 * 扩展树：把节点及其子节点输出为JSON。根节点输出为对象（Ext JS TreePanel的root），展开时读取的子树输出为数组。
 */
public class ExtTree {

	private ExtNode node;

	public ExtTree() {
	}

	public void setNode(ExtNode node) {
		this.node = node;
	}

	/**
	 * 输出根节点，如{"id":"root",...,"children":[...]}。
	 */
	public void serializ(StringBuffer json) {
		json.append(node.toJSON().toString());
	}

	/**
	 * 输出以本节点为唯一元素的数组，如[{"id":"A1",...,"children":[...]}]。
	 */
	public void serializChild(StringBuffer json) {
		json.append("[").append(node.toJSON().toString()).append("]");
	}
}
