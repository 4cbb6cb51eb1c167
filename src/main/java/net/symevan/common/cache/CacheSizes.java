/*
 * Estimates how many bytes cache entries take. A string counts 4 bytes plus 2 per char, any other
 * object the flat OBJECT_SIZE, and a list counts OBJECT_SIZE plus each element's estimate, asking
 * Cacheable elements for their own figure. Null counts as 0 in every case.
 */
package net.symevan.common.cache;

import java.util.Iterator;
import java.util.List;

/**
 * 估算对象在缓存中所占字节数的工具。
 */
public class CacheSizes {

	/** 对象头和引用的估算大小 */
	private static final int OBJECT_SIZE = 16;

	public static int sizeOfString(String string) {
		if (string == null) {
			return 0;
		}
		// E.g. "abc" gives 4 + 3 * 2 = 10.
		return 4 + string.length() * 2;
	}

	public static int sizeOfObject(Object object) {
		if (object == null) {
			return 0;
		}
		if (object instanceof String) {
			return sizeOfString((String) object);
		}
		return OBJECT_SIZE;
	}

	public static int sizeOfList(List list) {
		if (list == null) {
			return 0;
		}
		int size = OBJECT_SIZE;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			// E.g. a list holding "ab" and null gives 16 + 8 + 0 = 24.
			size += (o instanceof Cacheable) ? ((Cacheable) o).getCachedSize() : sizeOfObject(o);
		}
		return size;
	}
}
