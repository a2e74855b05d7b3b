/*
 * Push message with product detail: the symbol id and its MarketDetailPayLoad.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 推送消息marketDetail：品种明细
 */
public class MarketDetail {

	private String symbolId;
	private MarketDetailPayLoad payload;

	public String getSymbolId() {
		return symbolId;
	}

	public MarketDetailPayLoad getPayload() {
		return payload;
	}
}
