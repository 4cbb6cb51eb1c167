/*
 * Loads classes and classpath resources through one chosen loader.
 */
package net.symevan.common.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 按名称装入类和资源，先用线程的类装入器。
 */
public class ClassUtility {

	private static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A thread may have no context loader, so this class's own loader is the fallback.
		return loader != null ? loader : ClassUtility.class.getClassLoader();
	}

	public static Class loadClass(String className) throws ClassNotFoundException {
		return Class.forName(className, true, getClassLoader());
	}

	public static InputStream loadResource(String name) throws FileNotFoundException {
		InputStream in = getClassLoader().getResourceAsStream(name);
		// The loader returns null for a missing resource; throwing here spares callers a null
		// check, and the caller must close the stream it gets.
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return in;
	}
}
