// Stand-in for Udesk's UdeskSDKManager (customer-service chat): no chat service; opening it only logs.
package cn.udesk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UdeskSDKManager {
	private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

	public static UdeskSDKManager getInstance() {
		return INSTANCE;
	}

	public void setUserInfo(Context context, String token, Map<String, String> info) {
	}

	/**
	 * This only logs; Udesk's opens the chat.
	 */
	public void showRobotOrConversation(Context context) {
		Log.i("Udesk", "customer-service chat is not available");
	}
}
