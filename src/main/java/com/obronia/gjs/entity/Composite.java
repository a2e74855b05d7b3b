/*
 * Mutable bean for one instrument's market figures. Prices and changeRate are floats, totalAmount
 * and totalMoney are longs, and exchangeId and isOpen are int codes. Callers fill it through the
 * setters and read values back unchanged. No getter derives or checks a value, so isOpen holds
 * whatever int is set, not only the two codes in its field comment.
 */
package com.obronia.gjs.entity;

public class Composite {

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getYesterBalancePrice() {
		return yesterBalancePrice;
	}

	public void setYesterBalancePrice(float yesterBalancePrice) {
		this.yesterBalancePrice = yesterBalancePrice;
	}

	public String getExchangeName() {
		return exchangeName;
	}

	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	public float getChangeRate() {
		return changeRate;
	}

	public void setChangeRate(float changeRate) {
		this.changeRate = changeRate;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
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

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	
	public int getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}

	/**
	 * isOpen is an int rather than a boolean, so a caller must compare it against the codes in the
	 * field comment.
	 */
	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * The fields are declared after the accessors. Each starts at its Java default (0, 0f or null)
	 * until its setter runs.
	 */
	private long totalAmount;

	private float yesterBalancePrice;

	private String exchangeName;

	/**
	 * changeRate is stored as given; nothing here computes it from currentPrice and
	 * yesterBalancePrice.
	 */
	private float changeRate;

	private float currentPrice;

	private String shortName;

	private float lowPrice;

	private float highPrice;

	private long totalMoney;

	private int exchangeId; // 行情(1)，开平仓(2)
	
	private int isOpen;   //1开市，0闭市
}
