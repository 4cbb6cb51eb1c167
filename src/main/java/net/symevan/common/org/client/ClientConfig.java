/*
 * Holds client settings, loaded once from client_config.properties on the class path and then
 * overlaid with the JVM system properties present at that moment. getValue and setValue both work
 * on this single shared in-memory copy.
 */
package net.symevan.common.org.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.symevan.common.util.ClassUtility;

/**
 * 客户端配置，读自类路径上的client_config.properties。
 * 同名的系统属性优先于文件中的值；setValue只改变本进程中的值。
 */
public class ClientConfig {

	private static Properties props = null;

	private static synchronized Properties getProperties() {
		if (props == null) {
			props = new Properties();
			try {
				InputStream in = ClassUtility.loadResource("client_config.properties");
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException ex) {
				throw new IllegalStateException("client_config.properties can't be read", ex);
			}
			// Copied after the file so that system properties win, but only those already set at
			// the first load; later System.setProperty calls are not seen here.
			props.putAll(System.getProperties());
		}
		return props;
	}

	/**
	 * @return 配置的值，没有时为null
	 */
	public static String getValue(String key) {
		return getProperties().getProperty(key);
	}

	/**
	 * If this is the first call, it loads the file before setting, so the set value overrides both
	 * the file and any system property until setValue is called again.
	 */
	public static synchronized void setValue(String key, String value) {
		getProperties().setProperty(key, value);
	}
}
