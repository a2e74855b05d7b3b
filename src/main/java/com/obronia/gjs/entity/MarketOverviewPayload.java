/*
 * Holds one symbol's quote snapshot: bid, ask, new, open, high and low prices plus total volume
 * and amount as floats, and the symbol id as a string. Each field is set and read back as given,
 * with no check that low is at most high or that bid is at most ask. toString prints all nine
 * fields.
 */
package com.obronia.gjs.entity;

public class MarketOverviewPayload {

	/**
	 * Every numeric field is a float, so values past about seven significant digits are rounded on
	 * storage. For example, a volume of 123456789 is held as 123456792, because floats near that
	 * size are spaced 8 apart.
	 */
	private float totalVolume;
	private float priceBid;
	private float priceNew;
	private float priceHigh;
	private String symbolId;
	private float totalAmount;
	private float priceAsk;
	private float priceLow;
	private float priceOpen;
	
	public float getTotalVolume() {
		return totalVolume;
	}
	public void setTotalVolume(float totalVolume) {
		this.totalVolume = totalVolume;
	}
	public float getPriceBid() {
		return priceBid;
	}
	public void setPriceBid(float priceBid) {
		this.priceBid = priceBid;
	}
	public float getPriceNew() {
		return priceNew;
	}
	public void setPriceNew(float priceNew) {
		this.priceNew = priceNew;
	}
	public float getPriceHigh() {
		return priceHigh;
	}
	
	public void setPriceHigh(float priceHigh) {
		this.priceHigh = priceHigh;
	}
	
	public String getSymbolId() {
		return symbolId;
	}
	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}
	public float getTotalAmount() {
		return totalAmount;
	}
	
	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public float getPriceAsk() {
		return priceAsk;
	}
	public void setPriceAsk(float priceAsk) {
		this.priceAsk = priceAsk;
	}
	public float getPriceLow() {
		return priceLow;
	}
	public void setPriceLow(float priceLow) {
		this.priceLow = priceLow;
	}
	public float getPriceOpen() {
		return priceOpen;
	}
	public void setPriceOpen(float priceOpen) {
		this.priceOpen = priceOpen;
	}
	
	
	@Override
	public String toString() {
		return "MarketOverviewPayload [totalVolume=" + totalVolume
				+ ", priceBid=" + priceBid + ", priceNew=" + priceNew
				+ ", priceHigh=" + priceHigh + ", symbolId=" + symbolId
				+ ", totalAmount=" + totalAmount + ", priceAsk=" + priceAsk
				+ ", priceLow=" + priceLow + ", priceOpen=" + priceOpen + "]";
	}
	
}
