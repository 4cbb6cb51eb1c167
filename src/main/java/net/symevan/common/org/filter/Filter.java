package net.symevan.common.org.filter;

/**
 * Title:        net.symevan.common.org.filter
 * Description:  过滤器对象类型的抽象定义
 */

public interface Filter {
  /**
   * <p>功能描述:
   * 过滤对象实例
   * </p>
   * @param objectValue
   * @return
   */
  public boolean filterObject(Object objectValue);
}
