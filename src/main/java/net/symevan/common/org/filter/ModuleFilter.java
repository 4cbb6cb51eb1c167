/*
 * Base for filters that judge Module objects. A Module is wrapped in a ModuleProxy and passed to
 * filterModule; any other object passes.
 */
package net.symevan.common.org.filter;

import net.symevan.common.org.base.Module;
import net.symevan.common.org.proxy.ModuleProxy;

public abstract class ModuleFilter extends AbstractFilter {
  public ModuleFilter() {
    super();
  }

  public boolean filterObject(Object obj) {
    if (obj instanceof Module) {
      return filterModule(new ModuleProxy((Module)obj));
    }
    return true;
  }

  public abstract boolean filterModule(Module module);
}
