/*
 * Adds app-level helpers to the inherited ones: half-up and round-up number formatting, date text
 * conversion, a de-duplicating toast, a goods cache in AppData.dataMap filled from saved
 * preferences, Gson list conversion, MD5 and query parsing. getEntityByCode and
 * initEntityGoodsList share that map, and a miss in the first reloads it through the second.
 */
package com.obronia.gjs.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mymarket.entity.AccuAmount;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;
import com.obronia.gjs.response.entity.content.GoodsEntity;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * App helpers on top of the K-line module's MiscUtil, whose formatting methods (roundFormat of a
 * float, roundFormat2 of a float, getSimpleTimeFormat, mapToString ...) are reached through this
 * class too.
 */
public class MiscUtil extends com.obronia.common.utils.MiscUtil {

	private static String lastToastText;
	private static Toast lastToast;

	/**
	 * 四舍五入保留 len 位小数
	 */
	public static String roundFormat(double num, int len) {
		// Delegates to the inherited three-argument roundFormat with half-up rounding, so a 5 in
		// the first dropped digit rounds away from zero.
		return roundFormat(num, len, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 输入框里的数字文本四舍五入保留 len 位小数，不是数字时为 ""
	 */
	public static String roundFormat(String num, int len) {
		// Only NumberFormatException is caught, so text such as "abc" or "" gives "", while a null
		// string throws NullPointerException to the caller.
		try {
			return roundFormat(Double.parseDouble(num), len, BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 保留 len 位小数，多出的位数一律进位（远离零）
	 */
	public static String roundFormatUpMode(double num, int len) {
		// For example, 1.231 with len 2 gives 1.24 here, where roundFormat gives 1.23.
		return roundFormat(num, len, BigDecimal.ROUND_UP);
	}

	/**
	 * 格式化成交量、成交额，如出现万、亿的
	 */
	public static String roundFormat2(double num, int len) {
		// The thresholds pick the unit. For example, 123456 with len 2 takes the middle branch,
		// where 12.3456 rounds half-up to give "12.35万".
		if (num < 10000) {
			return roundFormat(num, len);
		} else if (num < 100000000) {
			return roundFormat(num / 10000, len) + "万";
		} else {
			return roundFormat(num / 100000000, len) + "亿";
		}
	}

	/**
	 * 涨跌幅（已是百分数）显示为 "1.23%"
	 */
	public static String getPercentFormat(double rate) {
		return roundFormat(rate, 2) + "%";
	}

	public static long getDateTimeNow() {
		return System.currentTimeMillis();
	}

	/** 2016-05-21 13:20:05 */
	public static String getSimpleTimeString2(long time) {
		// A formatter is made per call because SimpleDateFormat keeps parse state and is not
		// thread-safe. The device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** 05-21 13:20 */
	public static String getSimpleTimeString3(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** 13:20:05 */
	public static String getSimpleTimeString5(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}

	/**
	 * 日期文本从 formatStr1 转成 formatStr2，解析不了时为 ""
	 */
	public static String getNewDateFormat(String timeString, String formatStr1, String formatStr2) {
		try {
			// Any failure, including a pattern that does not match timeString or a null argument,
			// is caught and gives "".
			return new SimpleDateFormat(formatStr2).format(new SimpleDateFormat(formatStr1).parse(timeString));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 同 getNewDateFormat，但今天、昨天的日期显示为 "今天"、"昨天"
	 */
	public static String getNewDateFormat2(String timeString, String formatStr1, String formatStr2) {
		try {
			Date date = new SimpleDateFormat(formatStr1).parse(timeString);
			// Days are compared by calendar date in the default zone, not by 24-hour distance, so
			// a time just before midnight yesterday still reads 昨天.
			Calendar day = Calendar.getInstance();
			if (isSameDay(date, day)) {
				return "今天";
			}
			day.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(date, day)) {
				return "昨天";
			}
			return new SimpleDateFormat(formatStr2).format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 日期是 todayStr（yyyy-MM-dd 开头）的前一天时返回 "Y"，否则返回按 formatStr2 格式化的日期
	 */
	public static String getYesterdayFormat(String timeString, String formatStr1, String formatStr2, String todayStr) {
		try {
			Date date = new SimpleDateFormat(formatStr1).parse(timeString);
			Calendar day = Calendar.getInstance();
			// parse reads only the leading yyyy-MM-dd and ignores any trailing text, so todayStr
			// may be a full timestamp.
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(todayStr));
			day.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(date, day)) {
				return "Y";
			}
			return new SimpleDateFormat(formatStr2).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static boolean isSameDay(Date date, Calendar day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 提示；同一内容在 TOAST_DURATION_TIME 内再报时替换上一个，不排队重复，也不吞掉这次的应答
	 */
	public static void showDIYToast(Context context, String text) {
		long now = System.currentTimeMillis();
		if (text == null) {
			return;
		}
		// Only the same text within TOAST_DURATION_TIME of the last show cancels the previous
		// toast; different text is shown without cancelling it.
		if (text.equals(lastToastText)
				&& now - ConfigConstant.TOAST_LAST_SHOW_TIME < ConfigConstant.TOAST_DURATION_TIME) {
			lastToast.cancel();
		}
		lastToastText = text;
		ConfigConstant.TOAST_LAST_SHOW_TIME = now;
		lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		lastToast.show();
	}

	public static void showDIYToast(Context context, int resId) {
		showDIYToast(context, context.getString(resId));
	}

	public static boolean isMobileNO(String mobile) {
		return ConfigConstant.phonePattern.matcher(mobile).matches();
	}

	/**
	 * 交易所简称，用作品种名前缀；NJS、SJS 以外为 ""
	 */
	public static String getExchangeName(Context context, String exchange) {
		if (ConfigConstant.EXCHANGE_NJS.equals(exchange)) {
			return context.getString(R.string.string_exchange_NJS);
		} else if (ConfigConstant.EXCHANGE_SJS.equals(exchange)) {
			return context.getString(R.string.string_exchange_SJS);
		}
		return "";
	}

	/**
	 * 品种能否交易：在交易所商品列表里的才显示买卖
	 */
	public static boolean isBuyAvailable(Activity activity, GjsMarketItem item) {
		// Builds the same exchange-plus-code key that initEntityGoodsList uses; for example,
		// exchange "SJS" and code "Au" give "SJSAu".
		return getEntityByCode(activity, item.getExchange() + item.getProdCode()) != null;
	}

	/**
	 * 取交易商品
	 * @param code 交易所 + 商品代码，如 "NJSAg"
	 * @return 没有时为 null
	 */
	public static GoodsEntity getEntityByCode(Context context, String code) {
		// Every miss reloads the whole saved list, so a code absent from it costs a preferences
		// read and a Gson parse on each call and still returns null.
		if (!AppData.dataMap.containsKey(code)) {
			initEntityGoodsList(context);
		}
		return (GoodsEntity) AppData.dataMap.get(code);
	}

	/**
	 * 由本地保存的交易所商品列表重建 AppData.dataMap
	 */
	public static void initEntityGoodsList(Context context) {
		try {
			// Gson returns null for a null or empty saved string, hence the check below. Malformed
			// JSON throws and is swallowed, leaving the map as it was.
			List<GoodsEntity> list = new Gson().fromJson(
					ConfigPreferences.getConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, ConfigConstant.CONFIG_PRODUCT),
					new TypeToken<List<GoodsEntity>>() {
					}.getType());
			if (list != null) {
				for (GoodsEntity goods : list) {
					// Entries are only put, never cleared, so products dropped from the saved list
					// stay in the map.
					AppData.dataMap.put(goods.getExchange() + goods.getProdCode(), goods);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 交易所商品列表转成保存用的文本 */
	public static String SceneList2String(List<GoodsEntity> list) {
		return new Gson().toJson(list);
	}

	/** banner 列表转成保存用的文本 */
	public static String SceneList2StringEntity(List<BanaBannerEntity> list) {
		return new Gson().toJson(list);
	}

	/**
	 * 保存的 banner 文本转回列表，没有保存时为 null
	 */
	public static List<BanaBannerEntity> String2SceneListrEntity(String str) {
		// The anonymous TypeToken subclass keeps the generic element type, which a plain
		// List.class would lose, so elements come back as BanaBannerEntity rather than as maps.
		return new Gson().fromJson(str, new TypeToken<List<BanaBannerEntity>>() {
		}.getType());
	}

	/**
	 * 买卖盘前 num 档数量的最大值
	 */
	public static float getMaxAmount(AccuAmount bids, AccuAmount asks, int num) {
		float max = 0;
		for (AccuAmount side : new AccuAmount[] { bids, asks }) {
			if (side == null || side.getAmount() == null)
				continue;
			// Reads at most num levels and never goes past the array end. For example, bids
			// {3,7,2} and asks {5,1} with num 2 compare 3, 7, 5 and 1 and return 7; with num 0 or
			// both sides null, the result is 0.
			for (int i = 0; i < num && i < side.getAmount().length; i++) {
				max = Math.max(max, side.getAmount()[i]);
			}
		}
		return max;
	}

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255 and %02x pads to two digits, so a byte of 10 becomes "0a"
				// and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解析 "a=1&b=2" 形式的参数
	 */
	public static HashMap<String, String> getQueryMap(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (query == null)
			return map;
		// Splits at '&', then at the first '=' only. "a=1&b=&x=y=z&=3&c" gives a→"1", b→"" and
		// x→"y=z". "=3" and "c" are dropped, a repeated key keeps its last value, and nothing is
		// URL-decoded.
		for (String param : query.split("&")) {
			int index = param.indexOf('=');
			if (index > 0) {
				map.put(param.substring(0, index), param.substring(index + 1));
			}
		}
		return map;
	}

	/**
	 * @return 没有此参数时为 ""
	 */
	public static String getQueryValue(HashMap<String, String> map, String key) {
		String value = map.get(key);
		return value != null ? value : "";
	}

	/**
	 * @return 没有此节点时为 null
	 */
	public static JSONObject getNodeJSonObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	/**
	 * @return 没有此节点时为 null
	 */
	public static String getNodeJSonValue(JSONObject json, String key) {
		return json.has(key) ? json.optString(key) : null;
	}
}
