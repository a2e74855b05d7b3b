/*
 * Turns a map of bars into moving-average series for close price, volume and current price,
 * formats the change rate and depth amounts, and saves or reads market-screen choices in the user
 * config preferences. The three public average methods take one field from each bar in the map's
 * iteration order and share one sliding-window routine. The output has one entry per bar, with
 * zeros until the window is full.
 */
package com.obronia.gjs.mymarket.utils;

import android.content.Context;

import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.mymarket.entity.MarketDetail;
import com.obronia.gjs.mymarket.entity.MarketDetailPayLoad;
import com.obronia.gjs.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 行情图的均线、涨跌幅，以及行情页选择（周期、指标等）的保存
 */
public class MarketInitUtils {

	/** 行情图最多保留的 K 线根数，与每次请求的条数相同 */
	public static final int MaxNum = 300;

	/**
	 * 收盘价均线
	 */
	public static List<Float> initMA(Map<Long, KlinePayload> ohlc, int days) {
		List<Float> values = new ArrayList<Float>();
		// The order follows the map's iteration; a TreeMap keyed by time gives oldest first, which
		// the window needs.
		for (KlinePayload payload : ohlc.values()) {
			values.add(payload.getClosePrice());
		}
		return initMA(values, days);
	}

	/**
	 * 成交量均线
	 */
	public static List<Float> initCountMA(Map<Long, KlinePayload> ohlc, int days) {
		List<Float> values = new ArrayList<Float>();
		for (KlinePayload payload : ohlc.values()) {
			// totalAmount is the field the chart draws as volume, so this feeds the volume
			// average.
			values.add(payload.getTotalAmount());
		}
		return initMA(values, days);
	}

	/**
	 * 分时最新价均线
	 */
	public static List<Float> initTimeMA(Map<Long, KlinePayload> ohlc, int days) {
		List<Float> values = new ArrayList<Float>();
		for (KlinePayload payload : ohlc.values()) {
			// Uses the current price, the value the time-share line follows.
			values.add(payload.getCurPrice());
		}
		return initMA(values, days);
	}

	/**
	 * Moving average in map order, one value per bar; bars before the first full window get 0.
	 */
	private static List<Float> initMA(List<Float> values, int days) {
		// Keeps a running sum: each step adds the new value and subtracts the one that has just
		// left the window. With values 1, 2, 3, 4 and days 3, the sums 1, 3, 6, 9 give 0, 0, 2, 3.
		List<Float> ma = new ArrayList<Float>();
		float sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i);
			if (i >= days) {
				sum -= values.get(i - days);
			}
			// The output has the same length as the input, so it lines up with the bars one to
			// one. MACandleStickChart.valueAt skips the zeros before the first full window.
			ma.add(i >= days - 1 ? sum / days : 0f);
		}
		return ma;
	}

	/**
	 * 涨跌幅：最新价相对开盘价，如 "1.25%"
	 */
	public static String getRiseAndFall(MarketDetail marketDetail) {
		MarketDetailPayLoad payload = marketDetail.getPayload();
		double open = payload.getPriceOpen();
		// An open price of 0 would mean dividing by zero, so the rate is shown as zero.
		if (open == 0) {
			return "0.00%";
		}
		// Example: an open of 100 and a latest price of 101.25 give 1.25 / 100 * 100 = 1.25.
		return MiscUtil.roundFormat((payload.getPriceNew() - open) / open * 100, 2) + "%";
	}

	/**
	 * 按金额显示的盘口数量，保留 4 位小数
	 */
	public static String getJournalNum(double num) {
		return MiscUtil.roundFormat(num, ConfigConstant.FLOAT_AMOUNT_POINT_LEN);
	}

	/**
	 * Pairs with saveMarketInfo: both use USER_CONFIG_FILENAME, so a value saved under a key is
	 * read back here under the same key.
	 */
	public static String getMarketInfo(Context context, String key, String defaultValue) {
		return ConfigPreferences.getConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, key, defaultValue);
	}

	public static void saveMarketInfo(Context context, String key, String value) {
		ConfigPreferences.saveConfigKeyInfo(context, ConfigConstant.USER_CONFIG_FILENAME, key, value);
	}
}
