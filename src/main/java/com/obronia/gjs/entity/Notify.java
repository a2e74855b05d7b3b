/*
 * Price-alert model whose condition, on/off switch and price are all kept as strings.
 */
package com.obronia.gjs.entity;

/**
 * 一条价格提醒
 */
public class Notify {

	/**
	 * The fields are protected so that NotifyCommit can fill them in its constructor.
	 */
	protected String condition;// 1涨到，2跌到，3涨跌幅
	protected String on;// 1开启，0关闭
	protected String price;// 0为未设

	public String getCondition() {
		return condition;
	}

	public String getOn() {
		return on;
	}

	public String getPrice() {
		return price;
	}
}
