/*
 * Mutable bean for one candlestick point. Its open, close, high, low, current and previous-close
 * prices, along with its total amount and money, are floats, and it has three long time values.
 * toString leaves out datetime and yesterPrice, so logged output does not show them.
 */
package com.obronia.gjs.entity;

public class KlinePayload {

	private float closePrice;

	/**
	 * 更新时间 时间戳
	 */
	private long updateTime;

	/**
	 * totalAmount and totalMoney are floats here but longs in Composite, so copying between the
	 * two classes needs an explicit cast.
	 */
	private float totalAmount;

	private float openPrice;

	/**
	 * 交易时间 时间戳
	 */
	private long date;

	private float lowPrice;

	private float highPrice;

	private float totalMoney;

	/**
	 * 最新价
	 */
	private float curPrice;

	
	/**
	 * datetime is a third long time value beside updateTime and date; nothing here relates the
	 * three.
	 */
	private long datetime;
	/**
	 * 昨日收盘价
	 */
	private float yesterPrice;
	
	public float getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(float closePrice) {
		this.closePrice = closePrice;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(float openPrice) {
		this.openPrice = openPrice;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public float getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(float lowPrice) {
		this.lowPrice = lowPrice;
	}

	public float getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(float highPrice) {
		this.highPrice = highPrice;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public float getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(float curPrice) {
		this.curPrice = curPrice;
	}

	@Override
	public String toString() {
		return "KlinePayload [closePrice=" + closePrice + ", updateTime="
				+ updateTime + ", totalAmount=" + totalAmount + ", openPrice="
				+ openPrice + ", date=" + date + ", lowPrice=" + lowPrice
				+ ", highPrice=" + highPrice + ", totalMoney=" + totalMoney
				+ ", curPrice=" + curPrice + "]";
	}

	/**
	 * The accessors for datetime and yesterPrice sit after toString, and neither field appears in
	 * its output.
	 */
	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public float getYesterPrice() {
		return yesterPrice;
	}

	public void setYesterPrice(float yesterPrice) {
		this.yesterPrice = yesterPrice;
	}

	

}
