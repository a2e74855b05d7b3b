/*
 * Subscribe or unsubscribe request for push messages: protocol version, message type, request
 * index, and symbols grouped by message type.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 订阅或退订推送的请求
 */
public class MarketLinkInfo {

	private String version;
	private String msgType;// reqMsgSubscribe / reqMsgUnsubscribe
	private String requestIndex;
	private MarketLinkInfoItem symbolList;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setRequestIndex(String requestIndex) {
		this.requestIndex = requestIndex;
	}

	public void setSymbolList(MarketLinkInfoItem symbolList) {
		this.symbolList = symbolList;
	}
}
