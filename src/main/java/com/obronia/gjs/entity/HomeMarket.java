/*
 * Mutable bean for one market row. It holds a name, an int marketCode, and float cprice, rise,
 * amount and volume, each stored and returned as given.
 */
package com.obronia.gjs.entity;

public class HomeMarket {

	private String marketName;
	/**
	 * All numeric values are floats, so amounts or volumes with more than about seven significant
	 * digits are rounded when stored.
	 */
	private float cprice;
	private int marketCode;
	private float rise;
	private float amount;
	private float volume;
	
	

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public float getCprice() {
		return cprice;
	}

	public void setCprice(float cprice) {
		this.cprice = cprice;
	}

	public float getRise() {
		return rise;
	}

	public void setRise(float rise) {
		this.rise = rise;
	}

	public int getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(int marketCode) {
		this.marketCode = marketCode;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	
	
	
}
