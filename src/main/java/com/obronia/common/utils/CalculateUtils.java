/*
 * Computes KDJ indicator series from OHLC bars and finds value ranges across three parallel
 * series. getKDJ fills K through calculateK, which averages RSV over KDJ_M1 overlapping windows,
 * then D as a moving mean of K through calculateD, then J from both. The period fields are public
 * and not final, and the padding counts and start thresholds in getKDJ are all derived from them.
 */
package com.obronia.common.utils;

import com.obronia.common.kline.entity.OHLCEntity;

import java.util.ArrayList;
import java.util.List;

public class CalculateUtils {
	// RSV周期
	public static int KDJ_N = 9;
	// K平滑周期
	public static int KDJ_M1 = 3;
	// D平滑周期
	public static int KDJ_M2 = 3;

	/**
	 * KDJ 准备数据和实例化
	 */
	public static List<List<Float>> getKDJ(List<OHLCEntity> OHLCData) {
		List<List<Float>> KDJ_data = new ArrayList<List<Float>>();
		List<Float> K_data = new ArrayList<Float>();
		List<Float> D_data = new ArrayList<Float>();
		List<Float> J_data = new ArrayList<Float>();
		if (OHLCData == null || OHLCData.size() <= 0) {
			
		} else {
			// Leading zeros keep each list index-aligned with the bars: with defaults K gets 10
			// zeros and its first real value at bar 10, while D and J get 12 zeros and start at
			// bar 12, so J can read K_data.get(i) and D_data.get(i) for the same bar.
			for (int i = 0; i < KDJ_N + 1; i++) {
				K_data.add(0.f);
			}
			for (int i = 0; i < (KDJ_N + KDJ_M1 + KDJ_M2 - 3); i++) {
				D_data.add(0.f);
			}
			for (int i = 0; i < (KDJ_N + KDJ_M1 + KDJ_M2 - 3); i++) {
				J_data.add(0.f);
			}
			// 计算K
			for (int i = 0; i < OHLCData.size(); i++) {
				if (i >= (KDJ_N + KDJ_M1 - 2)) {
					float K = calculateK(OHLCData, i, KDJ_N);
					K_data.add(K);
				}
			}
			// 计算D
			for (int i = 0; i < OHLCData.size(); i++) {
				if (i >= (KDJ_N + KDJ_M1 + KDJ_M2 - 3)) {
					float D = calculateD(i, KDJ_M2, K_data);
					D_data.add(D);
				}
			}
			// 计算J
			for (int i = 0; i < OHLCData.size(); i++) {
				if (i >= (KDJ_N + KDJ_M1 + KDJ_M2 - 3)) {
					float J = 3 * K_data.get(i) - 2 * D_data.get(i);
					J_data.add(J);
				}
			}
		}
		KDJ_data.add(K_data);
		KDJ_data.add(D_data);
		KDJ_data.add(J_data);
		return KDJ_data;
	}

	/**
	 * 计算D
	 * 
	 * @param index
	 *            当前天数
	 * @param n
	 *            周期
	 * @param k_data
	 *            k值
	 * @return
	 */
	private static float calculateD(int index, int n, List<Float> k_data) {
		float sum = 0;
		// Averages the n K values ending at index; with defaults the first call, at index 12,
		// reads K at 10 to 12, the first entries that are not padding.
		for (int i = index; i >= index - n + 1; i--) {
			sum += k_data.get(i);
		}
		return sum / n;
	}

	/**
	 * @param index
	 *            当前天数
	 * @param n
	 *            周期
	 * @return
	 */
	private static float calculateK(List<OHLCEntity> payloads, int index, int n) {
		double sum = 0;
		for (int x = 0; x < KDJ_M1; x++) {
			// 计算9天内的价格最高值
			double max = 0;
			// 计算9天内的价格最低值
			double min = 0;
			// Each window of n bars ends at index-x; with defaults and index 10, x=2 reaches back
			// to bar 0, so index must be at least n+KDJ_M1-2.
			for (int i = (index - x); i >= (index - x - n + 1); i--) {
				double high = payloads.get(i).getHigh();
				if (i == (index - x)) {
					max = high;
				} else {
					if (max < high) {
						max = high;
					}
				}
			}
			for (int i = (index - x); i >= (index - x - n + 1); i--) {
				double low = payloads.get(i).getLow();
				if (i == (index - x)) {
					min = low;
				} else {
					if (min > low) {
						min = low;
					}
				}
			}
			double close = payloads.get(index - x).getClose();
			sum += RSV(close, max, min);
		}
		return (float) (sum / KDJ_M1);
	}

	/**
	 * 计算RSV
	 * 
	 * @param close
	 * @param max
	 * @param min
	 * @return
	 */
	private static double RSV(double close, double max, double min) {
		// When the window's high equals its low the denominator becomes (max+1)-min = 1 instead of
		// 0, so max=min=close=5 gives 0 rather than a division by zero.
		double num = (100 * (close - min) / ((max - min == 0 ? (max + 1) : max) - min));
		return num;
	}
	
	// 获取最大值
	public static float getMax(List<Float> diflist,List<Float> dealist,List<Float> macdlist,int start,int end){
		float max=0;
		try {
			// Scans indices start to end-1 of all three lists; an out-of-range index or null
			// element is printed and the extreme found so far is returned, and start>=end returns
			// 0.
			for(int i=start;i<end;i++){
				float dif=diflist.get(i);
				if(i==0){
					max=dif;
				}else if(dif>max){
					max=dif;
				}
			}
			for(int i=start;i<end;i++){
				float dea=dealist.get(i);
				if(dea>max){
					max=dea;
				}
			}
			for(int i=start;i<end;i++){
				float macd=macdlist.get(i);
				if(macd>max){
					max=macd;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return max;
	}
	
	// 获取最小值
	public static float getMin(List<Float> diflist,List<Float> dealist,List<Float> macdlist,int start,int end){
		float min=0;
		try {
			for(int i=start;i<end;i++){
				float dif=diflist.get(i);
				if(i==0){
					min=dif;
				}else if(dif<min){
					min=dif;
				}
			}
			for(int i=start;i<end;i++){
				float dea=dealist.get(i);
				if(dea<min){
					min=dea;
				}
			}
			for(int i=start;i<end;i++){
				float macd=macdlist.get(i);
				if(macd<min){
					min=macd;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return min;
	}
}
