/*
 * Defines three overall status codes: success, API error and internal error.
 */
package com.lansavia.code;

public class TianpStatus {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_API_ERROR = -1;
	public static final int STATUS_INTERNAL_ERROR = -2;
}
