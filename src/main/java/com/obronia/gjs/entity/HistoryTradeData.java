/*
 * Response wrapper for one page of trade records: the ConfirmData fields plus a HistoryTrade
 * payload.
 */
package com.obronia.gjs.entity;

/**
 * 成交记录的应答
 */
public class HistoryTradeData extends ConfirmData {

	private HistoryTrade data;

	public HistoryTrade getData() {
		return data;
	}
}
