/*
 * Logging interface that the common code writes through; LogFactory supplies an implementation
 * backed by commons-logging.
 */
package net.symevan.common.logging;

/**
 * 日志记录器。
 */
public interface Log {

	public void debug(Object message);

	public void info(Object message);

	public void warn(Object message);

	public void error(Object message);

	public void error(Object message, Throwable t);
}
