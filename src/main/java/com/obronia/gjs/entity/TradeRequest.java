/*
 * Bean with the code, name, side and exchange flag of the product to open in the trade screen.
 */
package com.obronia.gjs.entity;

/**
 * 登录后要去交易的商品
 */
public class TradeRequest {

	private String code;
	private String name;
	/**
	 * Stays false until setBuy is called; the same default applies to nanjiaosuo.
	 */
	private boolean buy;
	private boolean nanjiaosuo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public boolean isNanjiaosuo() {
		return nanjiaosuo;
	}

	public void setNanjiaosuo(boolean nanjiaosuo) {
		this.nanjiaosuo = nanjiaosuo;
	}
}
