/*
 * Turns FQueryMatchRes trade records into DelegateHistoryAdapter rows and lets the parent draw
 * them.
 */
package com.obronia.gjs.adapter;

import android.content.Context;

import com.obronia.gjs.entity.DateHistoryBean;
import com.obronia.gjs.entity.FQueryMatchRes;
import com.obronia.gjs.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日/历史成交列表：每笔成交作为 DelegateHistoryAdapter 的成交记录行（tradeOrder 0，type 1）显示，没有日期标题行。
 */
public class ExchangeTradeSettleAdapter extends DelegateHistoryAdapter {

	/**
	 * A null or empty list, or one whose first record's exchange is "NJS", passes true as the
	 * exchange flag; any other first exchange passes false.
	 */
	public ExchangeTradeSettleAdapter(Context context, List<FQueryMatchRes> list) {
		// 成交行不会撤单，用不到 Handler 和买卖方向；交易所取自成交记录
		super(context, toRows(list), list == null || list.isEmpty() || "NJS".equals(list.get(0).getExchange()), null, 0);
	}

	/**
	 * 没有成交时让列表显示界面设置的空视图（父类总是返回 false）。
	 */
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	private static List<DateHistoryBean> toRows(List<FQueryMatchRes> list) {
		// A null input yields an empty row list rather than null, so the parent gets a list in
		// every case.
		List<DateHistoryBean> rows = new ArrayList<DateHistoryBean>();
		if (list != null) {
			for (FQueryMatchRes match : list) {
				DateHistoryBean bean = new DateHistoryBean();
				bean.setType(1);
				bean.setTradeOrder(0);
				bean.setMatch(match);
				// The processed time is reparsed from yyyy-MM-dd HH:mm:ss into the shorter MM-dd
				// HH:mm shown on the row.
				bean.setTime(MiscUtil.getNewDateFormat(match.getProcessedTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
				rows.add(bean);
			}
		}
		return rows;
	}
}
