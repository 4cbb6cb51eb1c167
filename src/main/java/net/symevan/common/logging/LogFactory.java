/*
 * Adapts commons-logging to the local Log interface: getLog names a commons-logging logger and
 * returns an anonymous Log that forwards each call to it unchanged.
 */
package net.symevan.common.logging;

/**
 * 产生Log对象的类，日志交给commons-logging记录。
 */
public class LogFactory {

	/**
	 * @param configKey 子系统的配置标识，作为日志名称的前缀
	 * @param clazz 使用日志的类
	 */
	public static Log getLog(String configKey, Class clazz) {
		// The name is the key, a dot and the full class name, e.g. "common" with DBAgent.class
		// gives common.net.symevan.common.database.DBAgent.
		final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory
				.getLog(configKey + "." + clazz.getName());
		return new Log() {
			public void debug(Object message) {
				log.debug(message);
			}

			public void info(Object message) {
				log.info(message);
			}

			public void warn(Object message) {
				log.warn(message);
			}

			public void error(Object message) {
				log.error(message);
			}

			public void error(Object message, Throwable t) {
				log.error(message, t);
			}
		};
	}
}
