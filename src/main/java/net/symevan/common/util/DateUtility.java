/*
 * A fresh formatter per call, since SimpleDateFormat is not thread-safe; the time is in the JVM's
 * default zone.
 */
package net.symevan.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtility {

	/**
	 * @return 当前时间，形如2008-01-31 13:05:09
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
