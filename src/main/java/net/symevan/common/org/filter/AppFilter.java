/*
 * Base for filters that judge App objects. Each App is wrapped in an AppProxy carrying this filter
 * and an optional ModuleFilter before filterApp decides. Any non-App object passes with true.
 */
package net.symevan.common.org.filter;

import net.symevan.common.org.base.App;
import net.symevan.common.org.proxy.AppProxy;

public abstract class AppFilter extends AbstractFilter {
  public AppFilter() {
    super();
  }

  public boolean filterObject(Object obj, ModuleFilter moduleFilter) {
    if (obj instanceof App) {
      return filterApp(new AppProxy((App)obj,this,moduleFilter));
    }
    return true;
  }

  /**
   * <p>Description: 继承这个类是必须要实现的方法，在这个方法中可以对符合条件的App返回true</p>
   * @param app App
   * @return boolean
   */
  public abstract boolean filterApp(App app); 

  public boolean filterObject(Object obj) {
    if (obj instanceof App) {
      return filterApp(new AppProxy((App)obj,this,null));
    }
    return true;
  }
}
