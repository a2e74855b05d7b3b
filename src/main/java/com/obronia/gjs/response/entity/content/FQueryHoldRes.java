/*
 * Holds one position. Every quantity and price is kept as text, so callers parse before
 * calculating. A product held in both directions appears as two records, one per tradeType.
 */
package com.obronia.gjs.response.entity.content;

/**
 * 持仓，一个方向一条
 */
public class FQueryHoldRes {

	private String prodCode;
	private String prodName;
	private String tradeType;// B买 S卖
	private String amount;// 持仓手数
	private String costsPrice;// 持仓均价
	private String newPrice;// 最新价
	private String protectPrice;// 强平价

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getAmount() {
		return amount;
	}

	public String getCostsPrice() {
		return costsPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getProtectPrice() {
		return protectPrice;
	}
}
