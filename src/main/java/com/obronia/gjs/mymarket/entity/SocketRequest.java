/*
 * Request for the bar history of one symbol and period between from and to, with a protocol
 * version and message type. It has setters only, so it is built and then serialized.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 请求K线历史（reqKLine）
 */
public class SocketRequest {

	private String version;
	private String msgType;
	private String symbolId;
	private String period;
	private String from;
	private String to;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
