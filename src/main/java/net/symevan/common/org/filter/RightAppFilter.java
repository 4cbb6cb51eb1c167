/*
 * App filter that keeps an App only when it has at least one module or child.
 */
package net.symevan.common.org.filter;

import net.symevan.common.org.base.App;

public class RightAppFilter extends AppFilter {
  public RightAppFilter() {
    super();
  }

  public boolean filterApp(App app) {
    if(app.getModuleList().size() > 0 || app.getChildrenList().size() > 0)
      return true;
    else
      return false;
  }
}
