/*
 * Moving-average line for MACandleStickChart; it adds the average's period to the K-line module's
 * line entity.
 */
package com.obronia.gjs.mymarket.entity;

import com.obronia.common.kline.entity.MALineEntity;

/**
 * MACandleStickChart的均线，比K线模块的均线多一个均线周期
 */
public class LineEntity extends MALineEntity {

	/** 均线周期，如MA5为5 */
	private int divider;

	public void setDivider(int divider) {
		this.divider = divider;
	}
}
