/*
 * Holds one deposit or withdrawal record. Every value is a string and is exposed through getters
 * only.
 */
package com.obronia.gjs.response.entity;

/**
 * 出入金记录
 */
public class FQueryTransferRes {

	private String accessWay;// A或1为入金，其余为出金
	/**
	 * Amount is kept as text and is not parsed here.
	 */
	private String amount;
	private String createTime;// yyyy-MM-dd HH:mm:ss
	private String state;// 0为失败

	public String getAccessWay() {
		return accessWay;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getState() {
		return state;
	}
}
