/*
 * Holds the order number and merchant id used for a direct bank deposit payment.
 */
package com.obronia.gjs.response.entity;

/**
 * 直连银行入金的支付参数
 */
public class PayParamsOfZXYD {

	private String orderno;
	private String merid;

	public String getOrderno() {
		return orderno;
	}

	public String getMerid() {
		return merid;
	}
}
