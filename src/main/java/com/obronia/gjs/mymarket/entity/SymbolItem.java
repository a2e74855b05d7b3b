/*
 * One subscribed symbol with its push type and period; it has setters only.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 订阅的一个品种
 */
public class SymbolItem {

	private String symbolId;
	private String pushType;// pushLong
	private String period;

	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}
