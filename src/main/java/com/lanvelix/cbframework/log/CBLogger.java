/*
 * Logs a throwable at error level under one fixed tag, with its stack trace.
 */
package com.lanvelix.cbframework.log;

import android.util.Log;

/**
 * 框架日志
 */
public class CBLogger {
	private static final String TAG = "CBFramework";

	/**
	 * 记录异常
	 */
	public static void t(Throwable t) {
		Log.e(TAG, t.getMessage(), t);
	}
}
