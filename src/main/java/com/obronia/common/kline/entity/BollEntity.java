/*
 * Computes Bollinger bands over closing prices and the value range of a window of them, keeping
 * all results in static fields shared by every caller. getBollList fills bolls with one entry per
 * input bar, index-aligned with the bars, and getMaxMin then scans a slice of bolls, so it must
 * run after getBollList and with end no larger than its size. A null or empty input returns early
 * and leaves the earlier bolls in place.
 */
package com.obronia.common.kline.entity;

import java.util.ArrayList;
import java.util.List;

public class BollEntity {

	public static float max;// boll最大值
	public static float min;// boll最小值
	
	public static List<Boll> bolls=new ArrayList<Boll>();// 布林带数据
	public static final  int MA_N=20;  //MA的数量

	/**
	 * 获取布林带
	 * 
	 */
	public static void getBollList(List<OHLCEntity> OHLCData) {

		if(OHLCData==null||OHLCData.size()<=0){
			return;
		}
		bolls.clear();
		// 前19个无效数据
		for (int x = 0; x < (MA_N - 1); x++) {
			// The first 19 bars lack a full 20-bar window, so zero placeholders keep bolls aligned
			// with the input indexes.
			Boll oneBoll = new Boll(0f, 0f, 0f);
			bolls.add(oneBoll);
		}
		for (int i = (MA_N - 1); i < OHLCData.size(); i++) {
			Boll oneBoll = new Boll();
			float boll = calculateBoll(OHLCData, i);
			// The upper and lower bands are the mean plus and minus two population standard
			// deviations; mean 10 and deviation 0.5 give 11 and 9.
			float uboll = calculateBoll(OHLCData, i) + 2 * STD(OHLCData, i);
			float lboll = calculateBoll(OHLCData, i) - 2 * STD(OHLCData, i);
			oneBoll.setBoll(boll);
			oneBoll.setUboll(uboll);
			oneBoll.setLboll(lboll);
			bolls.add(oneBoll);
		}
	}

	/**
	 * 计算boll
	 * 
	 * @param payloads
	 * @param index
	 * @return
	 */
	private static float calculateBoll(List<OHLCEntity> payloads, int index) {
		float sum = 0;

		for (int i = index; i >= index - MA_N + 1; i--) {
			sum += payloads.get(i).getClose();
		}
		return sum / MA_N;

	}

	/**
	 * 计算标准差
	 * 
	 * @param payloads
	 * @param index
	 * @return
	 */
	private static float STD(List<OHLCEntity> payloads, int index) {
		float sum = 0;
		float std = 0;
		for (int i = index; i >= index - MA_N + 1; i--) {
			sum += payloads.get(i).getClose();
		}
		float avg = sum / MA_N;

		for (int i = index; i >= index - MA_N + 1; i--) {
			std += (payloads.get(i).getClose() - avg)
					* (payloads.get(i).getClose() - avg);
		}
		return (float) Math.sqrt(std / MA_N);

	}

	/**
	 * 获取布林带的最大值和最小值
	 * 
	 * @param mCurrentMax
	 * @param mCurrentMin
	 * @param start
	 * @param end
	 */

	public static void getMaxMin(float mCurrentMax,float mCurrentMin, int start, int end) {
		// Seeded with the caller's range, so the result only widens it; the zero padding before
		// index 19 is skipped.
		max = mCurrentMax;
		min = mCurrentMin;

		for (int i = Math.max(start, MA_N - 1); i < end; i++) {
			Boll boll = bolls.get(i);
			if (boll.getBoll()> max) {
				max = boll.getBoll();
			}
			if (boll.getBoll() < min) {
				min = boll.getBoll();
			}
			if (boll.getUboll()> max) {
				max = boll.getUboll();
			}
			if (boll.getUboll() < min) {
				min = boll.getUboll();
			}

			if (boll.getLboll()> max) {
				max = boll.getLboll();
			}
			if (boll.getLboll() < min) {
				min = boll.getLboll();
			}

		}

	}
}
