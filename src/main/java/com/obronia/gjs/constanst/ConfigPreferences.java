/*
 * Wraps private SharedPreferences files holding string values, ints stored as decimal text, and
 * helpers for the last trade exchange, the banner close time and update prompt timing.
 */
package com.obronia.gjs.constanst;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为文件名（如 "user_config"、"gson_data"），key 为键。
 * Every value is stored as a string, so an int written with one method reads back through
 * getConfigKeyInfoInt and the same key can be read either way.
 */
public class ConfigPreferences {

	private static SharedPreferences getPreferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean saveConfigKeyInfo(Context context, String file, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded, which the save and
		// remove methods pass back.
		return getPreferences(context, file).edit().putString(key, value).commit();
	}

	public static boolean saveConfigKeyInfo(Context context, String file, String key, int value) {
		return saveConfigKeyInfo(context, file, key, String.valueOf(value));
	}

	/**
	 * @return 未保存时为 ""
	 */
	public static String getConfigKeyInfo(Context context, String file, String key) {
		return getConfigKeyInfo(context, file, key, "");
	}

	public static String getConfigKeyInfo(Context context, String file, String key, String defaultValue) {
		return getPreferences(context, file).getString(key, defaultValue);
	}

	/**
	 * @return 未保存时为 0
	 */
	public static int getConfigKeyInfoInt(Context context, String file, String key) {
		return getConfigKeyInfoInt(context, file, key, "0");
	}

	/**
	 * @param defaultValue 未保存时的值，数字文本
	 */
	public static int getConfigKeyInfoInt(Context context, String file, String key, String defaultValue) {
		// A stored value that is not a decimal integer, or a non-numeric default, makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(getConfigKeyInfo(context, file, key, defaultValue));
	}

	public static boolean removeConfigKeyInfo(Context context, String file, String key) {
		return getPreferences(context, file).edit().remove(key).commit();
	}

	/**
	 * 记住交易页最后选择的交易所，与 AppData.getCurrentTrade 读的是同一个键
	 */
	public static void setLastExchange(Context context, boolean isNJS) {
		// NJS is stored as "1" and SJS as "0".
		saveConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, ConfigConstant.CONFIG_CURRENTTRADE, isNJS ? 1 : 0);
	}

	/**
	 * 记录首页活动 banner 被关闭的时间
	 */
	public static void setHomeActivityShowTime(Context context) {
		// Stores System.currentTimeMillis as decimal text, readable back through getConfigKeyInfo.
		saveConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, HOME_ACTIVITY_SHOW_TIME,
				String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 记录提示升级的时间（毫秒）
	 */
	public static void setUpdateTime(Context context, long time) {
		saveConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, ConfigConstant.APP_UPDATE_KEY, String.valueOf(time));
	}

	/**
	 * 距上次记录的升级时间已满一天时才再提示可选升级
	 */
	public static boolean isNeedUpdate(Context context) {
		// With nothing stored, last is 0 and the elapsed time is the whole current clock value; if
		// last is 1,000,000 and the clock reads 1,000,000 + APP_UPDATE_CHECK_TIME, the difference
		// equals the limit and >= returns true. A stored non-numeric value makes parseLong throw.
		long last = Long.parseLong(getConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, ConfigConstant.APP_UPDATE_KEY, "0"));
		return System.currentTimeMillis() - last >= ConfigConstant.APP_UPDATE_CHECK_TIME;
	}

	/**
	 * A compile-time constant, so it can be used by methods declared above it.
	 */
	private static final String HOME_ACTIVITY_SHOW_TIME = "home_activity_show_time";
}
