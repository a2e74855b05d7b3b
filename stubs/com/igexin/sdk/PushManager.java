// Stand-in for Getui's PushManager: no push connection; the client id is a random id made once
// for this install and kept in SharedPreferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "getui_push";
	private static final String KEY_CLIENT_ID = "clientid";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * This starts no push service, unlike Getui's initialize.
	 */
	public void initialize(Context context) {
		getClientid(context);
	}

	public String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String cid = prefs.getString(KEY_CLIENT_ID, null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, cid).commit();
		}
		return cid;
	}
}
