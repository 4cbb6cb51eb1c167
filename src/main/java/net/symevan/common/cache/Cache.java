package net.symevan.common.cache;

import java.util.Map;

/**
 * 缓存。
 */
public interface Cache extends Map {

	/**
	 * @param stopPutWhenFull 缓存满时是否拒绝新的对象
	 */
	public void setStopPutWhenFull(boolean stopPutWhenFull);
}
