package net.symevan.common.org.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filters: it holds child filters, and an object passes them only when every child
 * filter lets it through.
 */
public abstract class AbstractFilter implements Filter {
  private List<Filter> childFilters = new ArrayList<Filter>();

  public AbstractFilter() {
  }

  public void addChildFilter(Filter filter) {
    childFilters.add(filter);
  }

  /**
   * With no child filters every object passes. Checking stops at the first child that rejects, so
   * later children are not called for that object.
   */
  public boolean processChildFilter(Object obj) {
    for (Filter filter : childFilters) {
      if (!filter.filterObject(obj))
        return false;
    }
    return true;
  }
}
