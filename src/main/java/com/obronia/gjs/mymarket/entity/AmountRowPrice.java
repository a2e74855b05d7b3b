/*
 * Parallel price, amount and row arrays for one side of a depth change.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 深度变化中一侧的一组更新或插入：价格、数量和所在行
 */
public class AmountRowPrice {

	private float[] price;
	private float[] amount;
	private int[] row;
}
