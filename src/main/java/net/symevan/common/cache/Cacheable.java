/*
 * Lets an object report its own size estimate, which CacheSizes.sizeOfList uses in place of the
 * flat guess.
 */
package net.symevan.common.cache;

/**
 * 可以估算自身在缓存中所占大小的对象。
 */
public interface Cacheable {

	public int getCachedSize();
}
