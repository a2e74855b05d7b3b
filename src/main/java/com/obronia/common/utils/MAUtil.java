/*
 * Derives per-bar price series from OHLC entities: initMA gives a simple moving average of closes
 * using a running window sum, and initAveragePrice gives a cumulative amount-weighted average that
 * it also writes back into each entity.
 */
package com.obronia.common.utils;

import com.obronia.common.kline.entity.OHLCEntity;

import java.util.ArrayList;
import java.util.List;

public class MAUtil {

	/**
	 * Returns null when days < 2 or the list is null or empty; e.g. days=3 and closes 1,2,3,4 give
	 * 0,0,2,3.
	 */
	public static List<Float> initMA(List<OHLCEntity> entityList, int days) {
		List<Float> MAValues = null;
		if (days < 2) {
			return MAValues;
		}
		if (entityList != null && entityList.size() != 0) {
			MAValues = new ArrayList<Float>();
			float outMADays = 0.0f;
			float MADays = 0.0f;
			for (int i = 0; i < entityList.size(); i++) {
				float close = (float) entityList.get(i).getClose();
				// The first days-1 entries get outMADays, which is still 0, so the list stays
				// index-aligned with entityList; index days-1 gets the first full average.
				if (i < days) {
					MADays += close;
					MAValues.add(i == days - 1 ? MADays / days : outMADays);
					continue;
				} else {
					// Slides the window by adding the new close and removing the close days bars
					// back, so each step costs constant time.
					MADays = MADays + close
							- (float) entityList.get(i - days).getClose();
				}
				outMADays = MADays / days;
				MAValues.add(outMADays);
			}
		}
		return MAValues;
	}

	public static List<Float> initAveragePrice(List<OHLCEntity> entityList) {
		List<Float> MAValues = null;
		if (entityList != null && entityList.size() != 0) {
			double sumPrice = 0;
			double sumAount = 0;
			float averagePrice = 0;
			MAValues = new ArrayList<Float>();
			OHLCEntity OHLCEntity = null;
			for (int i = 0; i < entityList.size(); i++) {
				OHLCEntity = entityList.get(i);
				sumPrice += OHLCEntity.getAmountPrice();
				sumAount += OHLCEntity.getAmount();
				// A cumulative amount of 0 gives NaN or infinity from the double division rather
				// than an exception.
				averagePrice = (float) (sumPrice / sumAount);
				// 更新分时数据="amount_price/amount 均价",当前价
				OHLCEntity.setAveragePrice(sumPrice / sumAount);
				MAValues.add(averagePrice);
			}
		}
		return MAValues;
	}
}
