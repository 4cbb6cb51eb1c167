/*
 * Filter whose result is whatever processChildFilter returns for the object.
 */
package net.symevan.common.org.filter;

public class FilterChain extends AbstractFilter {
  public FilterChain() {
    super();
  }

  public boolean filterObject(Object obj) {
    return this.processChildFilter(obj);
  }

}
