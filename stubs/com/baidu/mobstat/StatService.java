// Stand-in for Baidu mobstat's StatService: page and event statistics, kept off the network (does nothing).
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Every body is empty; Baidu mobstat records and reports these.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Context context) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onEventStart(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}

	public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
	}
}
