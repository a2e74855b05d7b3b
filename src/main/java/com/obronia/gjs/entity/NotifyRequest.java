/*
 * Bean that carries a product's code, name, exchange, last price and change rate to the
 * price-alert screen.
 */
package com.obronia.gjs.entity;

/**
 * 打开价格提醒页时带过去的商品
 */
public class NotifyRequest {

	private String exchange;
	private String prodCode;
	private String prodName;
	private double lastPx;
	private double pxChange;// 涨跌幅

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getProdCode() {
		return prodCode;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** 价格提醒页用 Float.valueOf 解析的文本 */
	public String getLastPx() {
		// String.valueOf on a double always includes a decimal point: 12.5 gives "12.5" and an
		// unset price gives "0.0", and Float.valueOf parses both.
		return String.valueOf(lastPx);
	}

	public void setLastPx(double lastPx) {
		this.lastPx = lastPx;
	}

	public String getPxChange() {
		// Same conversion as getLastPx; for example, -1.25 becomes "-1.25".
		return String.valueOf(pxChange);
	}

	public void setPxChange(double pxChange) {
		this.pxChange = pxChange;
	}
}
