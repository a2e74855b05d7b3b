/*
 * Plain holder for one bar or time-share point: a date string plus double prices, volume and
 * change figures, set and read through accessors with no validation.
 */
package com.obronia.common.kline.entity;

/**
 * 一根K线或分时图的一个点
 */
public class OHLCEntity {

	/** 时间 yyyyMMddHHmm */
	private String date;
	/**
	 * Open, high, low and close; nothing here checks that low and high bound the others, so
	 * readers get whatever the caller set.
	 */
	private double open;
	private double high;
	private double low;
	private double close;
	/** 成交量 */
	private double amount;
	/** 成交额 */
	private double amountPrice;
	/** 涨跌 */
	private double pxChange;
	/** 涨跌幅 */
	private double pxChangeRate;
	/** 昨收 */
	private double preClose;
	/** 均价，由MAUtil.initAveragePrice算出 */
	private double averagePrice;

	/**
	 * date stays null until set, and every numeric field starts at 0.0, so an unset averagePrice
	 * reads as 0.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAmountPrice() {
		return amountPrice;
	}

	public void setAmountPrice(double amountPrice) {
		this.amountPrice = amountPrice;
	}

	public double getPxChange() {
		return pxChange;
	}

	public void setPxChange(double pxChange) {
		this.pxChange = pxChange;
	}

	public double getPxChangeRate() {
		return pxChangeRate;
	}

	public void setPxChangeRate(double pxChangeRate) {
		this.pxChangeRate = pxChangeRate;
	}

	public double getPreClose() {
		return preClose;
	}

	public void setPreClose(double preClose) {
		this.preClose = preClose;
	}

	public double getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(double averagePrice) {
		this.averagePrice = averagePrice;
	}
}
