package net.symevan.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 产生缓存对象的类。
 */
public class CacheManagerFactory {

	/**
	 * @param subSystemId 子系统标识
	 * @param name 缓存名称
	 * @param maxSize 最多缓存的对象个数，小于0时不限
	 * @param lifeTime 对象在缓存中的存活时间（毫秒），0时不过期
	 */
	public static Cache createCache(String subSystemId, String name, int maxSize, long lifeTime) {
		return new MapCache(maxSize, lifeTime);
	}

	/**
	 * 以插入顺序保存对象的缓存，满时淘汰最早放入的对象，或拒绝新的对象。
	 */
	private static class MapCache extends LinkedHashMap implements Cache {

		private final int maxSize;
		private final long lifeTime;
		private final Map<Object, Long> putTimes = new LinkedHashMap<Object, Long>();
		private boolean stopPutWhenFull = false;

		MapCache(int maxSize, long lifeTime) {
			this.maxSize = maxSize;
			this.lifeTime = lifeTime;
		}

		public synchronized void setStopPutWhenFull(boolean stopPutWhenFull) {
			this.stopPutWhenFull = stopPutWhenFull;
		}

		public synchronized Object put(Object key, Object value) {
			if (maxSize >= 0 && size() >= maxSize && !containsKey(key)) {
				if (stopPutWhenFull) {
					return null;
				}
				remove(keySet().iterator().next());
			}
			putTimes.put(key, System.currentTimeMillis());
			return super.put(key, value);
		}

		public synchronized Object get(Object key) {
			Long putTime = putTimes.get(key);
			if (lifeTime > 0 && putTime != null && System.currentTimeMillis() - putTime > lifeTime) {
				remove(key);
			}
			return super.get(key);
		}

		public synchronized Object remove(Object key) {
			putTimes.remove(key);
			return super.remove(key);
		}

		public synchronized boolean containsKey(Object key) {
			return super.containsKey(key);
		}

		public synchronized void clear() {
			putTimes.clear();
			super.clear();
		}
	}
}
