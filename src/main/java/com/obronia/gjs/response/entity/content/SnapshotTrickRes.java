/*
 * Holds one product's latest quote and order book. The numbers are primitives, so an absent one
 * reads as 0, and each book side stays one string that callers split on | and then on a comma.
 */
package com.obronia.gjs.response.entity.content;

/**
 * 商品的即时行情和五档盘口
 */
public class SnapshotTrickRes {

	/** 买盘，"价格,手数"按档以|连接，第一档在前 */
	private String bidGrp;
	/** 卖盘，格式同买盘 */
	private String offerGrp;
	private double lastPx;
	public double pxChange;
	private double preclosePx;
	private double lastSettle;
	/** 1时涨跌以昨收为基准，否则以昨结算为基准（SJS） */
	private int isGoods;

	public String getBidGrp() {
		return bidGrp;
	}

	public String getOfferGrp() {
		return offerGrp;
	}

	public double getLastPx() {
		return lastPx;
	}

	public double getPreclosePx() {
		return preclosePx;
	}

	public double getLastSettle() {
		return lastSettle;
	}

	public int getIsGoods() {
		return isGoods;
	}
}
