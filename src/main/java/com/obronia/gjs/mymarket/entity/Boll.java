/*
 * Subclass of the K-line module's Boll with matching constructors, so mymarket code can use its
 * own type.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 与K线模块的布林点相同，供mymarket的CalculateUtils使用
 */
public class Boll extends com.obronia.common.kline.entity.Boll {

	public Boll() {
	}

	public Boll(float boll, float uboll, float lboll) {
		super(boll, uboll, lboll);
	}
}
