/*
 * Holds one product's maximum buy and sell lot counts, both kept as strings.
 */
package com.obronia.gjs.response.entity;

/**
 * 单个商品最大可买、可卖手数
 */
public class FQueryProdSingleRes {

	private String buyMax;
	private String sellMax;

	public String getBuyMax() {
		return buyMax;
	}

	public String getSellMax() {
		return sellMax;
	}
}
