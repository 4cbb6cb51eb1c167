/*
 * Module filter that keeps only modules whose ID is in the given list; a null list keeps every
 * module.
 */
package net.symevan.common.org.filter;

import java.util.List;

import net.symevan.common.org.base.Module;

public class RightModuleFilter extends ModuleFilter {
  
  public List<String> moduleIds;
  
  public RightModuleFilter(List<String> moduleIds) {
    this.moduleIds = moduleIds;
  }

  public boolean filterModule(Module obj) {
    if(moduleIds != null && !moduleIds.contains(obj.getID()))
      return false;
    return true;
  }
  
}
