package com.obronia.gjs.entity;

/**
 * 全自动止盈止损单
 */
public class FQueryFullStopRes {

	private String orderNo;
	private String applyDate;// 撤单时回传
	private String prodCode;
	private String prodName;
	private String upPrice;// 止盈价，0为未设
	private String downPrice;// 止损价，0为未设
	private String amount;

	public String getOrderNo() {
		return orderNo;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getUpPrice() {
		return upPrice;
	}

	public String getDownPrice() {
		return downPrice;
	}

	public String getAmount() {
		return amount;
	}
}
