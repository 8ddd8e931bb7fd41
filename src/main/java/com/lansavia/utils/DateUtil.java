package com.lansavia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Local date-time text; a new SimpleDateFormat each call since it is not thread-safe.
 */
public class DateUtil {

	/**
	 * The current local time as yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String nowYMDHMS_MS() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * Local time as yyyy-MM-dd HH:mm:ss
	 */
	public static String toLocalYMDHMS(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
