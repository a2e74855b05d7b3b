/*
 * Envelope for a symbol overview message: version, symbolId and msgType wrap a
 * MarketOverviewPayload with the quote values. toString nests the payload's own toString and
 * prints null if no payload was set.
 */
package com.obronia.gjs.entity;

/**
 * 品种总览
 */
public class MarketOverview {

	private int version;
	/**
	 * This symbolId is separate from the payload's own symbolId; nothing here checks that the two
	 * match.
	 */
	private String symbolId;
	private String msgType;
	private MarketOverviewPayload payload;

	

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public MarketOverviewPayload getPayload() {
		return payload;
	}

	public void setPayload(MarketOverviewPayload payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		return "MarketOverview [version=" + version + ", symbolId=" + symbolId
				+ ", msgType=" + msgType + ", payload=" + payload + "]";
	}
	

}
