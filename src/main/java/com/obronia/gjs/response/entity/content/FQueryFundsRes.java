/*
 * Holds an account's fund figures together with its open positions. All amounts stay as strings,
 * for callers to parse and format.
 */
package com.obronia.gjs.response.entity.content;

import java.util.List;

/**
 * 资金，带持仓列表
 */
public class FQueryFundsRes {

	private String netValue;// 净资产
	private String totalGain;// 持仓盈亏
	private String enableMoney;// 可用保证金
	private String enableOutMoney;// 可出金额
	private String occupancyMoney;// 占用保证金
	private String holdMarket;// 持仓市值
	private String freezeMoney;// 冻结保证金
	private String safeRate;// 风险率
	private String transferAD;
	/**
	 * One entry per held position, with the same getter-only access as the amounts above.
	 */
	private List<FQueryHoldRes> holdList;

	public String getNetValue() {
		return netValue;
	}

	public String getTotalGain() {
		return totalGain;
	}

	public String getEnableMoney() {
		return enableMoney;
	}

	public String getEnableOutMoney() {
		return enableOutMoney;
	}

	public String getOccupancyMoney() {
		return occupancyMoney;
	}

	public String getHoldMarket() {
		return holdMarket;
	}

	public String getFreezeMoney() {
		return freezeMoney;
	}

	public String getSafeRate() {
		return safeRate;
	}

	public String getTransferAD() {
		return transferAD;
	}

	public List<FQueryHoldRes> getHoldList() {
		return holdList;
	}
}
