package net.symevan.common.org.util;

/**
 * 模块菜单，输出与扩展树相同。
 */
public class ModuleExtMenuTree extends ExtTree {
}
