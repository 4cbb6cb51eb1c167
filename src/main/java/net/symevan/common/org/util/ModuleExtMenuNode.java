package net.symevan.common.org.util;

/**
 * 模块菜单的一个节点，与扩展树的节点相同。
 */
public class ModuleExtMenuNode extends ExtNode {
}
