/*
 * Snapshot of a product's latest, open, high and low prices, its total volume and amount, and both
 * sides of the book. MarketInitUtils.getRiseAndFall compares priceNew with priceOpen.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 品种明细：最新、开盘、最高、最低价，总量总额和买卖盘口
 */
public class MarketDetailPayLoad {

	private float priceNew;
	private float priceOpen;
	private float priceHigh;
	private float priceLow;
	private float totalVolume;
	private float totalAmount;
	/**
	 * asks and bids each hold parallel price and amount arrays.
	 */
	private AccuAmount asks;
	private AccuAmount bids;

	public float getPriceNew() {
		return priceNew;
	}

	public float getPriceOpen() {
		return priceOpen;
	}

	public float getPriceHigh() {
		return priceHigh;
	}

	public float getPriceLow() {
		return priceLow;
	}

	public float getTotalVolume() {
		return totalVolume;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public AccuAmount getAsks() {
		return asks;
	}

	public AccuAmount getBids() {
		return bids;
	}
}
