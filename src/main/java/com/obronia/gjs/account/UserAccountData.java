/*
 * Holds the signed-in user's session in static fields shared across the app and mirrors part of it
 * into the user_config preferences. isLogin treats a non-empty token as signed in. saveUserInfo
 * persists the fields after login and stores the password only in encrypted form, keyed by
 * mLoginKey. clearLoginInfo blanks both copies. The class also caches a device id and maps the
 * system locale to request codes.
 */
package com.obronia.gjs.account;

import android.content.Context;
import android.text.TextUtils;

import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.mymarket.entity.ExchangeCodes;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.MD5Utils;

import java.util.Locale;

import org.json.JSONObject;

public class UserAccountData {
	/**
	 * An empty string, not null, means signed out; isLogin reads this field.
	 */
	public static String mToken = "";
	public static String mPhone = "";
	public static String mName = "";
	public static String mCid = "";
	public static String mUid = "";
	public static String mPwd = "";
	public static String isTrust = "";
	public static String mPic = "";
	public static String mLoginKey = "";
	/**
	 * Unlike the fields above, these four start as null.
	 */
	public static String mOpenAuth;
	public static String mOpenName;
	public static String mOpenPhone;
	public static String mOpenCid;
	public static String m_strDeviceId = "";
	
	public static boolean m_Active=true;
	public static boolean m_isShow = false;
	public static boolean m_isLock = false;
	public static boolean m_isClose = false;
	public static int m_locknum = 0;
	public static JSONObject m_userAssetUsd = null;
	public static ExchangeCodes m_currentCode = null;
	
	
	/**
	 * TextUtils.isEmpty treats both null and "" as signed out.
	 */
	public static boolean isLogin() {
		boolean isLogin = false;
		if (!TextUtils.isEmpty(mToken)) {
			isLogin = true;
		} 		
		return isLogin;
	}
	
	/**
	 * Blanks the stored keys and their fields. mPhone, mPic and the user_phone key are left
	 * unchanged.
	 */
	public static void clearLoginInfo(Context context) {
		MD5Utils.unbindCid(context);
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_token",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_name",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_cid",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_pic",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_pwd",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_uid",
				"");
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_loginkey",
				"");

		
		mToken = "";
		mName = "";
		mCid = "";
		mUid = "";
		mPwd = "";
		mLoginKey = "";

		// Also resets exchange state that ExchangeData holds.
		ExchangeData.clearExchangeInfo();

	}
	/**
	 * Drops only the token, which makes isLogin false while the other stored user data stays.
	 */
	public static void clearUserToken(Context context) {
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_token",
				"");
		mToken = "";
	}
	public static void saveUserInfo(Context context) {
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_token",
				mToken);
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_phone",
				mPhone);
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_name",
				mName);
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_cid",
				mCid);
		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_uid",
				mUid);
		
		// The password is encrypted with mLoginKey, passing the lengths of both; a null key or
		// password would make length() throw.
		AESUtil aesUtil = new AESUtil();
		String loginContent = aesUtil.CMEnryptLoginPwd(mLoginKey, mLoginKey.length(),
				mPwd, mPwd.length());

		ConfigPreferences.saveConfigKeyInfo(context,
				"user_config",
				"user_pwd",
				loginContent);					
		
	}
	public static String getDeviceId(Context context)
	{
		String strDeviceId = "";
		try {
			// Caches the id after the first non-empty lookup; an empty result is looked up again
			// on the next call.
			if (m_strDeviceId!=null&&!m_strDeviceId.equals("")) {
				strDeviceId = m_strDeviceId;
				return strDeviceId;
			}else {
				m_strDeviceId = CommonFunc.getDeviceId(context);
				strDeviceId = m_strDeviceId;
				return strDeviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDeviceId;
	}
	
	
	
	public static String getLang()
	{
		String strTemp = "zh_CN";
		try {
			String language;
			Locale loc;
			loc = Locale.getDefault();
			language = loc.getLanguage();
			// Any language other than zh maps to en_US; for example, fr gives en_US.
			strTemp= "zh".equals(language)?"zh_CN":"en_US";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTemp;
	}
	
	public static String getLang2()
	{
		String strTemp = "zh_CN";
		try {
			String language;
			Locale loc;
			loc = Locale.getDefault();
			language = loc.getLanguage();
			// Numeric code: 1 for zh and 2 for any other language. The zh_CN start value is
			// returned only if the lookup throws.
			strTemp= "zh".equals(language)?"1":"2";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTemp;
	}
	
}
