/*
 * Response for today's trades: the ConfirmData fields plus a TodayTrade payload.
 */
package com.obronia.gjs.entity;

/**
 * 当日成交的应答
 */
public class TodayTradeData extends ConfirmData {

	private TodayTrade data;

	public TodayTrade getData() {
		return data;
	}
}
