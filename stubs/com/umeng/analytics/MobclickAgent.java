// Stand-in for Umeng analytics' MobclickAgent: page-session reporting, kept off the network (does nothing).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
