/*
 * Creates in-memory caches: createCache ignores the subsystem id, name and lifetime and returns a
 * MapCache bounded only by maxSize. MapCache keeps insertion order and, once full, either evicts
 * its oldest entry or drops the new one, depending on stopPutWhenFull.
 */
package net.symevan.common.cache;

import java.util.LinkedHashMap;

/**
 * 产生缓存对象的类。
 */
public class CacheManagerFactory {

	/**
	 * @param subSystemId 子系统标识
	 * @param name 缓存名称
	 * @param maxSize 最多缓存的对象个数，小于0时不限
	 * @param lifeTime 对象在缓存中的存活时间；对象在本缓存中不过期，由缓存的重新装载替换
	 */
	public static Cache createCache(String subSystemId, String name, int maxSize, long lifeTime) {
		return new MapCache(maxSize);
	}

	/**
	 * 以插入顺序保存对象的缓存，满时淘汰最早放入的对象，或拒绝新的对象。
	 */
	private static class MapCache extends LinkedHashMap implements Cache {

		/**
		 * Negative means unbounded, because put skips the limit check when maxSize < 0.
		 */
		private final int maxSize;
		private boolean stopPutWhenFull = false;

		MapCache(int maxSize) {
			this.maxSize = maxSize;
		}

		public synchronized void setStopPutWhenFull(boolean stopPutWhenFull) {
			this.stopPutWhenFull = stopPutWhenFull;
		}

		public synchronized Object put(Object key, Object value) {
			// Only a new key counts against the limit, so replacing an existing key never evicts.
			// With maxSize 2 holding a and b, put(c) removes a first; when stopPutWhenFull is true
			// it leaves the map as is and returns null.
			if (maxSize >= 0 && size() >= maxSize && !containsKey(key)) {
				if (stopPutWhenFull) {
					return null;
				}
				// In insertion order the first key of a LinkedHashMap is the earliest one put, so
				// this drops the oldest entry.
				remove(keySet().iterator().next());
			}
			return super.put(key, value);
		}

		/**
		 * These overridden accessors share the instance lock with put, so put's check-then-evict
		 * does not interleave with them.
		 */
		public synchronized Object get(Object key) {
			return super.get(key);
		}

		public synchronized Object remove(Object key) {
			return super.remove(key);
		}

		public synchronized boolean containsKey(Object key) {
			return super.containsKey(key);
		}

		public synchronized void clear() {
			super.clear();
		}
	}
}
