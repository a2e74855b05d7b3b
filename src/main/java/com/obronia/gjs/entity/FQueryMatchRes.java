package com.obronia.gjs.entity;

/**
 * 成交
 */
public class FQueryMatchRes {

	private String prodCode;
	private String prodName;
	private String exchange;// NJS 或 SJS
	private String tradeType;// TradeType的代码
	private String price;
	private String amount;// 成交手数
	private String feeMoney;
	private String totalMoney;
	private String isForce;// 0为非强平
	private String processedTime;// yyyy-MM-dd HH:mm:ss
	private String date;// yyyyMMdd

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getExchange() {
		return exchange;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}

	public String getFeeMoney() {
		return feeMoney;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getIsForce() {
		return isForce;
	}

	public String getProcessedTime() {
		return processedTime;
	}

	public String getDate() {
		return date;
	}
}
