/*
 * Looks up shared settings, loading common_config.properties from the class path once into a
 * static Properties on the first lookup. getValue lets a JVM system property with the same key
 * override the file, and getValues splits such a value on commas into trimmed parts.
 */
package net.symevan.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.symevan.common.util.ClassUtility;

/**
 * 公共配置，读自类路径上的common_config.properties。
 * 同名的系统属性（java -Dkey=value）优先于文件中的值。
 */
public class CommonConfig {

	private static Properties props = null;

	/**
	 * Synchronized so that concurrent first calls load the file only once; later calls return the
	 * cached props.
	 */
	private static synchronized Properties getProperties() {
		if (props == null) {
			props = new Properties();
			try {
				InputStream in = ClassUtility.loadResource("common_config.properties");
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException ex) {
				throw new IllegalStateException("common_config.properties can't be read", ex);
			}
		}
		return props;
	}

	/**
	 * @return 配置的值，没有时为null
	 */
	public static String getValue(String key) {
		// The file value is the default of System.getProperty, so a set system property wins; the
		// file is still loaded first either way.
		return System.getProperty(key, getProperties().getProperty(key));
	}

	/**
	 * @return 以逗号分隔的多个值，没有时为零长度的数组
	 */
	public static String[] getValues(String key) {
		String value = getValue(key);
		// Null or blank yields an empty array rather than an array holding one empty string.
		if (value == null || value.trim().equals("")) {
			return new String[0];
		}
		// The pattern also eats spaces around each comma: ' a , b,c ' trims to 'a , b,c' and
		// splits to [a, b, c]; split drops trailing empty parts, so 'a,,' gives [a].
		return value.trim().split("\\s*,\\s*");
	}
}
