/*
 * Holds one trading order and its fill, fees and timing details. All values are text fields with
 * getters only.
 */
package com.obronia.gjs.response.entity.content;

/**
 * 委托
 */
public class FQueryEntrustRes {

	/**
	 * The order's identifier, as a string.
	 */
	private String orderNo;
	private String prodCode;
	private String prodName;
	private String tradeType;// TradeType的代码
	/**
	 * The order price, as text. No numeric parsing happens here.
	 */
	private String price;
	private String amount;// 委托手数
	private String processedAmount;// 成交手数
	private String state;// OrderState的代码
	private String bailMoney;// 冻结保证金
	/**
	 * The fee charged for the order, as text.
	 */
	private String feeMoney;
	private String createTime;// yyyy-MM-dd HH:mm:ss
	private String cancelTime;// yyyy-MM-dd HH:mm:ss
	private String date;// yyyy-MM-dd HH:mm:ss
	private String isForce;// 0为非强平

	public String getOrderNo() {
		return orderNo;
	}

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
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

	public String getProcessedAmount() {
		return processedAmount;
	}

	public String getState() {
		return state;
	}

	public String getBailMoney() {
		return bailMoney;
	}

	public String getFeeMoney() {
		return feeMoney;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public String getDate() {
		return date;
	}

	public String getIsForce() {
		return isForce;
	}
}
