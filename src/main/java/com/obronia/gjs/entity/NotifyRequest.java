package com.obronia.gjs.entity;

/**
 * 打开价格提醒页时带过去的商品
 */
public class NotifyRequest {

	private String exchange;
	private String prodCode;
	private String prodName;
	private float lastPx;
	private float pxChange;// 涨跌幅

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

	public float getLastPx() {
		return lastPx;
	}

	public void setLastPx(float lastPx) {
		this.lastPx = lastPx;
	}

	public float getPxChange() {
		return pxChange;
	}

	public void setPxChange(float pxChange) {
		this.pxChange = pxChange;
	}
}
