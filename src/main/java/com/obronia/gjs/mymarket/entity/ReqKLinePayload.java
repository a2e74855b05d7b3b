/*
 * Bar history in column form for one symbol and period: parallel arrays of time, open, high, low,
 * last price, amount, volume and count.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 按列给出的K线：各数组下标相同为同一根K线
 */
public class ReqKLinePayload {

	private String symbolId;
	private String period;
	/**
	 * Index i in every array describes the same bar, so time[3] and priceLast[3] belong to the
	 * fourth bar and all the arrays must have the same length.
	 */
	private int[] time;
	private double[] priceOpen;
	private double[] priceHigh;
	private double[] priceLow;
	private double[] priceLast;
	private double[] amount;
	private double[] volume;
	private int[] count;

	public String getSymbolId() {
		return symbolId;
	}

	public String getPeriod() {
		return period;
	}

	public int[] getTime() {
		return time;
	}

	public double[] getPriceOpen() {
		return priceOpen;
	}

	public double[] getPriceHigh() {
		return priceHigh;
	}

	public double[] getPriceLow() {
		return priceLow;
	}

	public double[] getPriceLast() {
		return priceLast;
	}

	public double[] getAmount() {
		return amount;
	}

	public double[] getVolume() {
		return volume;
	}

	public int[] getCount() {
		return count;
	}
}
