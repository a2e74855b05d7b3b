/*
 * Wraps android.util.Log so that each call checks ConfigConstant.isDebuge at call time and writes
 * nothing when it is false; the caller still builds the message either way.
 */
package com.obronia.gjs.utils;

import android.util.Log;

import com.obronia.gjs.constanst.ConfigConstant;

/**
 * 日志，只在 ConfigConstant.isDebuge 打开时输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (ConfigConstant.isDebuge)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (ConfigConstant.isDebuge)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (ConfigConstant.isDebuge)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (ConfigConstant.isDebuge)
			Log.w(tag, msg);
	}
}
