package com.lansavia.utils;

/**
 * Closes resources without throwing.
 */
public class SafeUtil {

	/**
	 * Ignores null and swallows any exception from close().
	 */
	public static void close(AutoCloseable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
