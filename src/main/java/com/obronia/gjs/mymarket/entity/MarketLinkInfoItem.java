/*
 * Symbols to subscribe to, with one list for each push message type: lastKLine and marketDetail.
 */
package com.obronia.gjs.mymarket.entity;

import java.util.List;

/**
 * 按消息类型分组的订阅品种
 */
public class MarketLinkInfoItem {

	private List<SymbolItem> lastKLine;
	private List<SymbolItem> marketDetail;

	public void setLastKLine(List<SymbolItem> lastKLine) {
		this.lastKLine = lastKLine;
	}

	public void setMarketDetail(List<SymbolItem> marketDetail) {
		this.marketDetail = marketDetail;
	}
}
