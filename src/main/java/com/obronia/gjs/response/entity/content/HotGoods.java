/*
 * Names one product on one exchange. StringUtil.handleGoodsReqUrlParam joins each product code and
 * exchange into a quote-query parameter.
 */
package com.obronia.gjs.response.entity.content;

/**
 * 热门商品
 */
public class HotGoods {

	private String exchange;
	private String prodCode;
	private String prodName;

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getProdCode() {
		return prodCode;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
