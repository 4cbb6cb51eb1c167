/*
 * Declares the read-only view of an application node in a menu directory tree: identity and order,
 * parent and child links, the modules it holds, and a filter that narrows a module list to its
 * own. Every method carries a MethodChinaName annotation with a Chinese description. display =
 * false is set on getIndex, getTier, the parent, child and module id methods, and screening.
 */
package net.symevan.common.org.base;

import java.util.List;

import net.symevan.j2ee.dao.MethodChinaName;

/**
 * 定义应用（菜单目录）的接口。
 */
public interface App extends Comparable<App> {

	@MethodChinaName(cname = "取得该应用的标识")
	public String getID();

	@MethodChinaName(cname = "取得该应用的名称")
	public String getName();

	@MethodChinaName(cname = "取得该应用的简介")
	public String getBrief();

	/**
	 * This is a boxed Integer, so a null index is possible, while getTier returns a primitive int.
	 */
	@MethodChinaName(cname = "取得该应用的序号", display = false)
	public Integer getIndex();

	@MethodChinaName(cname = "取得该应用的层次", display = false)
	public int getTier();

	@MethodChinaName(cname = "取得上级应用")
	public App getParent();

	@MethodChinaName(cname = "取得上级应用的标识", display = false)
	public String getParentId();

	/**
	 * Per its annotation, this returns every ancestor, not only the direct parent that getParent
	 * returns.
	 */
	@MethodChinaName(cname = "取得所有上级应用")
	public List<App> getAllParent();

	@MethodChinaName(cname = "取得下级应用")
	public List<App> getChildrenList();

	@MethodChinaName(cname = "取得下级应用的标识", display = false)
	public List<String> getChildIdList();

	/**
	 * Returns descendants at every depth, unlike getChildrenList, which returns the direct
	 * children.
	 */
	@MethodChinaName(cname = "取得所有下级应用，包括下级的下级")
	public List<App> getChildrenRecursivelyList();

	@MethodChinaName(cname = "取得该应用的模块")
	public List<Module> getModuleList();

	@MethodChinaName(cname = "取得该应用的模块标识", display = false)
	public List<String> getModuleIdList();

	/**
	 * Returns this app's modules together with the modules of all descendant apps.
	 */
	@MethodChinaName(cname = "取得该应用及所有下级应用的模块")
	public List<Module> getModuleListRecursively();

	/**
	 * Keeps only the passed modules that belong to this app; the annotation's returnStr gives the
	 * call form screening($currModules).
	 */
	@MethodChinaName(cname = "筛选传入的模块，将不属于该应用的模块过滤掉", returnStr = "screening($currModules)", display = false)
	public List<Module> screening(List<Module> modules);
}
