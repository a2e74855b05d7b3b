/*
 * Wraps ConnectivityManager to ask whether any network, or Wi-Fi, is connected. It also offers an
 * abstract broadcast receiver that sorts each connectivity change into connected, with a WAP flag,
 * or disconnected. Callers subclass ConnectivityChangeReceiver, register it through
 * registerReceiver with the connectivity action filter, and unregister the same instance through
 * unregisterReceiver.
 */
package com.obronia.gjs.mymarket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询和网络变化监听
 */
public class NetworkStatus {

	/**
	 * 网络变化广播：连上时回调 onConnected，断开时回调 onDisconnected
	 */
	public static abstract class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the active network again instead of relying on the broadcast extras, so the
			// callback reflects the state at delivery time.
			NetworkInfo info = getActiveNetworkInfo(context);
			// A null active network means no connection at all and also goes to onDisconnected.
			if (info != null && info.isConnected()) {
				// A mobile APN whose name contains "wap" (cmwap, uniwap ...) goes through a WAP gateway.
				String extra = info.getExtraInfo();
				// Only mobile networks can count as WAP; Wi-Fi and every other type report
				// isConnected2Net.
				boolean isWap = info.getType() == ConnectivityManager.TYPE_MOBILE
						&& extra != null && extra.toLowerCase().contains("wap");
				// The last two arguments are always opposite; an APN named "cmwap" gives
				// (TYPE_MOBILE, true, false).
				onConnected(info.getType(), isWap, !isWap);
			} else {
				onDisconnected();
			}
		}

		/**
		 * @param networktype ConnectivityManager.TYPE_*
		 * @param isConnected2Wap 经 WAP 网关上网
		 * @param isConnected2Net 直接上网
		 */
		protected abstract void onConnected(int networktype, boolean isConnected2Wap, boolean isConnected2Net);

		/**
		 * Called when there is no active network or it is not connected.
		 */
		protected abstract void onDisconnected();
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, and every caller here
	 * checks for that.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Returns false on mobile data even though isConnected returns true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void registerReceiver(Context context, ConnectivityChangeReceiver receiver) {
		// Registers for CONNECTIVITY_ACTION; the receiver then runs on the main thread for each
		// change.
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregisterReceiver(Context context, ConnectivityChangeReceiver receiver) {
		// Android throws IllegalArgumentException if this receiver is not registered on this
		// context, so each call must match an earlier registerReceiver.
		context.unregisterReceiver(receiver);
	}
}
