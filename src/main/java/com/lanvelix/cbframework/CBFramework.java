/*
 * Keeps the framework's shared state in one enum instance and starts its subsystems.
 * initialization stores the Application, sets up logging and device utilities, records the network
 * type, registers one connectivity receiver and calls reInitialization. reInitialization starts
 * the managers in a fixed order, registers the web servlets and raises event 1001 with the result.
 * Most static getters read that state or forward to the session and resource managers, and release
 * unregisters the receiver and drops the Application.
 */
package com.lanvelix.cbframework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;

import com.lanvelix.cbframework.bugreporter.CBBugReporter;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.device.CBDeviceIdentification;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.log.config.CBLogCfg;
import com.lanvelix.cbframework.menu.CBBusinessManger;
import com.lanvelix.cbframework.menu.CBMenuManager;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBHandshakeDataProvider;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboard;
import com.lanvelix.cbframework.storage.CBStorageManager;
import com.lanvelix.cbframework.templatemanager.CBResourceManager;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;
import com.lanvelix.cbframework.webview.servlet.CBServletManager;
import com.lanvelix.cbframework.webview.servlet.impl.CBBrowserServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBKeyboardServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBServerServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBSessionServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBStorageServlet;

import java.io.InputStream;
import java.util.UUID;

public enum CBFramework {
	/** 单例 **/
	INSTANCE;

	/**
	 * Codes from detectNetworkState: no usable connection, a connected mobile link, a connected
	 * Wi-Fi link.
	 */
	public static final int STATE_NET_NULL = 0;

	public static final int STATE_NET_MOBILE = 1;

	public static final int STATE_NET_WIFI = 2;

	/**
	 * Equal to STATE_NET_NULL, so a bare 0 cannot tell the two apart.
	 */
	public static final int STATE_SESSION_NULL = STATE_NET_NULL;

	public static final int STATE_SESSION_TIMEOUT = 3;

	public static final int STATE_SESSION_UNLOGIN = 4;

	public static final int STATE_SESSION_LOGIN = 6;

	int networkState;

	/**
	 * -2 while reInitialization runs, 0 after all managers started, 1 if a step threw; it is also
	 * 0 before the first run.
	 */
	private int dataPrepareState;

	private CBSecurityKeyboard securityKeyboard;

	private Application application;

	private BroadcastReceiver netChangeReceiver;
	private String bindKey;

	/**
	 * A missing active network, any other type, or a link that is not CONNECTED gives
	 * STATE_NET_NULL; application must already be set.
	 */
	final int detectNetworkState(final boolean checkNetAuthority) {
		// 获取系统连接管理器
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取当前网络信息对象
		NetworkInfo nn = cm.getActiveNetworkInfo();
		int stateCode = 0;
		if (nn == null) {
			stateCode = STATE_NET_NULL;
		} else {
			int netType = nn.getType();
			switch (netType) {
			case ConnectivityManager.TYPE_MOBILE:

				State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				stateCode = (mobile == State.CONNECTED ? STATE_NET_MOBILE : STATE_NET_NULL);
				break;

			case ConnectivityManager.TYPE_WIFI:
				State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

				stateCode = (wifi == State.CONNECTED ? STATE_NET_WIFI : STATE_NET_NULL);
				break;
			default:
				stateCode = STATE_NET_NULL;
			}
		}
		return stateCode;
	}

	public static void addListener(final CBFrameworkListener listener) {
		CBMessageCenter.addListener(listener);
	}

	public static Application getApplication() {
		return INSTANCE.application;
	}

	/**
	 * Reads back or creates a per-device value tied to the session bind key and caches it once
	 * non-null; class-level synchronization keeps two threads from both creating one.
	 */
	public synchronized static String getBindKey() {
		if (INSTANCE.bindKey != null)
			return INSTANCE.bindKey;

		String bindKey = CBSessionManager.getBindKey();
		if (bindKey != null) {
			// For a 40-character key, 3344 % 40 = 24 and 5566 % 40 = 6; the XOR swap reorders them
			// to 6 and 24.
			int sUnit = 3344 % bindKey.length();
			int eUnit = 5566 % bindKey.length();
			if (sUnit > eUnit) {
				sUnit = sUnit ^ eUnit;
				eUnit = sUnit ^ eUnit;
				sUnit = sUnit ^ eUnit;
			}

			String des3Key = bindKey.substring(sUnit, eUnit);
			// Pads to 24 characters, the three-key 3DES length; the 18-character slice from the
			// example above gets six zeros.
			while (des3Key.length() < 24) {
				des3Key += "0";
			}

			// The encrypted value lives in system settings under the bind key; if it is missing or
			// will not decrypt, hashMac stays null and a new value is made.
			String uuidStr = Settings.System.getString(INSTANCE.application.getContentResolver(), bindKey);
			String hashMac = null;
			try {
				byte[] uuidHexBase64 = CB3Des.decrypt(CBConverter.base64ToBytes(uuidStr), des3Key.getBytes());
				hashMac = new String(uuidHexBase64);
			} catch (Exception e) {
			}

			if (hashMac == null) {
				// Joins the MAC without colons, the IMEI and a random UUID without dashes with
				// "|", so each newly made value differs.
				hashMac = CBDeviceIdentification.getLocalMacAddress().replace(":", "");
				hashMac += ("|" + CBDeviceIdentification.getIMEI());
				hashMac += ("|" + UUID.randomUUID().toString().replace("-", ""));
				try {
					byte[] hashSrc = hashMac.getBytes();
					byte[] uuidHex = CB3Des.encrypt(hashSrc, des3Key.getBytes());
					uuidStr = CBConverter.bytesToBase64(uuidHex);
					Settings.System.putString(INSTANCE.application.getContentResolver(), bindKey, uuidStr);
				} catch (Exception e) {
					// On failure nothing is cached, so the next call tries again.
					hashMac = null;
				}
			}

			INSTANCE.bindKey = hashMac;
		} else {
			INSTANCE.bindKey = null;
		}

		return INSTANCE.bindKey;
	}

	public static int getCurrentNetworkState() {
		return INSTANCE.networkState;
	}

	public static int getDataPrepareState() {
		return INSTANCE.dataPrepareState;
	}

	/**
	 * Reads below CBConstant.PATH_RELEASE; any failure gives null, so callers must check.
	 */
	public static byte[] getFileContent(final String fileName) {
		byte[] content = null;
		try {
			content = CBFileOperator.getFileContent(CBConstant.PATH_RELEASE + fileName);
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * Returns null on failure; the caller must close the stream.
	 */
	public static InputStream getFileStream(final String fileName) {
		InputStream stream = null;
		try {
			stream = CBFileOperator.getFileStream(CBConstant.PATH_RELEASE + fileName);
		} catch (Exception e) {
		}
		return stream;
	}

	public static int getHandshakeState() {
		return CBSessionManager.getHandshakeState();
	}

	/**
	 * If preparation failed or is running, its code (1 or -2) is returned. After success,
	 * handshake state 1 passes the resource check state through; otherwise resource check 1 gives
	 * 1, a -2 from handshake, manifest update or resource check gives -2, and anything else gives
	 * 0.
	 */
	public static int getInitState() {
		int stateCode = 0;
		if (INSTANCE.dataPrepareState == 0) {
			if (CBSessionManager.getHandshakeState() == 1) {
				stateCode = CBResourceManager.getResourceCheckState();
			} else {
				if (CBResourceManager.getResourceCheckState() == 1) {
					stateCode = 1;
				} else {
					if (CBSessionManager.getHandshakeState() == -2
							|| CBResourceManager.getResourceManifestUpdateState() == -2
							|| CBResourceManager.getResourceCheckState() == -2) {

						stateCode = -2;
					}
				}
			}
		} else {
			stateCode = INSTANCE.dataPrepareState;
		}

		return stateCode;
	}

	public static int getManifestCheckState() {
		return CBResourceManager.getResourceCheckState();
	}

	public static CBSecurityKeyboard getSecurityKeyboard() {
		return INSTANCE.securityKeyboard;
	}

	public static int getSessionState() {
		return CBSessionManager.getSessionState();
	}

	/**
	 * Set first because detectNetworkState and the managers started below read it.
	 */
	public static void initialization(final Application application) {
		INSTANCE.application = application;

		// 初始化LOG平台
		CBLogCfg.initialization();
		CBLogger.d("---------------------------------------------");

		CBDeviceUtil.initialization();
		CBLogger.d("框架初始化|开始");

		// 注册网络切换
		INSTANCE.networkState = INSTANCE.detectNetworkState(false);
		// Stops repeat calls from registering a second receiver; release clears it for a later
		// call.
		if (INSTANCE.netChangeReceiver == null) {
			INSTANCE.netChangeReceiver = new NetworkChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			INSTANCE.application.registerReceiver(INSTANCE.netChangeReceiver, filter);
		}

		// 数据准备
		reInitialization();

	}

	public static void reInitialization() {
		try {
			CBLogger.d("数据准备|开始");
			// Set before anything starts, so getInitState reports -2 meanwhile.
			INSTANCE.dataPrepareState = -2;

			CBConstant.initialization();

			CBMessageCenter.initialization();
			CBBugReporter.initialization();
			CBStorageManager.initialization();
			CBSessionManager.initialization();
			CBTemplateManager.initialization();
			CBResourceManager.unpackResource();
			CBResourceManager.initialization();
			CBBusinessManger.initialization();
			CBMenuManager.initialization();

			INSTANCE.dataPrepareState = 0;
			CBLogger.d("数据准备|结束");

			// Servlets are registered only after every manager started; a throw here still reaches
			// the catch and sets state 1.
			CBServletManager.INSTANCE.registServlet("browser.do", new CBBrowserServlet())
					.registServlet("server.do", new CBServerServlet())
					.registServlet("session.do", new CBSessionServlet())
					.registServlet("keyboard.do", new CBKeyboardServlet())
					.registServlet("storage.do", new CBStorageServlet());

		} catch (Exception e) {

			INSTANCE.dataPrepareState = 1;
			CBLogger.d("数据准备|出错");
		}

		// Raised on success and failure alike, carrying the final code; the report thread below
		// starts only on success.
		CBMessageCenter.riseFrameworkEvent(1001, INSTANCE.dataPrepareState);

		if (INSTANCE.dataPrepareState == 0) {
			new StateReportThread().start();
		}
	}

	public static void release() {

		// Afterwards nothing that reads application may run until initialization is called again.
		INSTANCE.application.unregisterReceiver(INSTANCE.netChangeReceiver);
		INSTANCE.application = null;
		INSTANCE.netChangeReceiver = null;
	}

	public static void removeListener(final CBFrameworkListener listener) {
		CBMessageCenter.removeListener(listener);
	}

	public static void setCBHandshakeDataProvider(final CBHandshakeDataProvider value) {
		CBSessionManager.INSTANCE.setCBHandshakeDataProvider(value);
	}

	public static void setSecurityKeyboard(final CBSecurityKeyboard securityKeyboard) {
		INSTANCE.securityKeyboard = securityKeyboard;
	}
}
