/*
 * Parallel price and amount arrays for one side of the order book.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 盘口一侧的各档价格和数量，下标相同为同一档
 */
public class AccuAmount {

	private float[] price;
	private float[] amount;

	public float[] getPrice() {
		return price;
	}

	public float[] getAmount() {
		return amount;
	}
}
