/*
 * Read-only description of a product or contract: its code and name, contract type, market id,
 * coin type, exchange flag, futures flag, and the fast and slow quotation addresses. It has
 * getters only, so instances get their values from the code that fills the fields directly.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 品种或合约的代码信息
 */
public class ExchangeCodes {

	private String code;
	private String name;
	private String contractType;// 合约类型
	private String marketId;
	private int coinType;// 币种 1:btc
	private int isHuobi;// 1:是
	private boolean futures;// 是否期货
	private String fastQuotation;// 快速行情地址
	private String slowQuodation;// 慢速行情地址

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getContractType() {
		return contractType;
	}

	public String getMarketId() {
		return marketId;
	}

	public int getCoinType() {
		return coinType;
	}

	public int getIsHuobi() {
		return isHuobi;
	}

	public boolean isFutures() {
		return futures;
	}

	public String getFastQuotation() {
		return fastQuotation;
	}

	public String getSlowQuodation() {
		return slowQuodation;
	}
}
