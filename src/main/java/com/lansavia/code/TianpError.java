/*
 * Maps the numeric result codes used across the code package to short Chinese messages. Zero and
 * the positive codes describe success or a request that is still queued or running, and the
 * negative codes describe failures. getMessage looks a code up in a table filled once when the
 * class loads, and falls back to a generic unknown-error text that embeds the code.
 */
package com.lansavia.code;

import java.util.HashMap;
import java.util.Map;

public class TianpError {
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_IN_QUEUE =1;
	public static final int ERROR_IN_PROGRESS =2;
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_INTERNAL_EXCEPTION = -2;
	public static final int ERROR_INVALID_PARAMETER = -3;
	public static final int ERROR_NO_AUTHENTICATION =-4;
	public static final int ERROR_NOT_FOUND = -5;
	public static final int ERROR_TIMEOUT = -6;
	public static final int ERROR_SENSITIVE_INFORMATION = -7;
	public static final int ERROR_ACCESS_COUNT_LIMIT =-8;
	public static final int ERROR_FILE_ACCESS_FAIL =-9;
	public static final int ERROR_INQUIRED_AUTH = -10;
	
	/**
	 * Filled once by the static block below and only read afterwards; its keys are the ERROR_
	 * constants boxed as Integer.
	 */
	private static Map<Integer, String> mapErrorMessagess = null;
	
	static {
		mapErrorMessagess = new HashMap<Integer, String>();
		mapErrorMessagess.put( ERROR_SUCCESS, "无错误" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_IN_QUEUE, "正在排队" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_IN_PROGRESS, "正在处理" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_UNKNOWN, "未知错误" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_INTERNAL_EXCEPTION, "内部异常" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_INVALID_PARAMETER, "无效参数" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_NO_AUTHENTICATION, "无权限" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_NOT_FOUND, "没有找到" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_TIMEOUT, "超时" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_SENSITIVE_INFORMATION, "敏感信息" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_ACCESS_COUNT_LIMIT, "访问次数受限" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_FILE_ACCESS_FAIL, "文件访问失败" ); //$NON-NLS-1$
		mapErrorMessagess.put( ERROR_INQUIRED_AUTH, "无效的授权信息" ); //$NON-NLS-1$
	}
	
	public static String getMessage(int errorCode) {
		String m = mapErrorMessagess.get(Integer.valueOf( errorCode));
		if ( null != m) {
			return m;
		}
		// A code missing from the table, e.g. -99, gets the unknown-error text followed by
		// "(-99)", so callers always receive a non-null string.
		return String.format("未知错误 (%d)", Integer.valueOf(errorCode)); //$NON-NLS-1$
	}
}
