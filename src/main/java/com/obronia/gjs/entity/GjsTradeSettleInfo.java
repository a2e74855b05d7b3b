/*
 * Mutable bean for one settlement or close record: an int id and tradeType, plus string fields for
 * name, time, prices, fees, amount, volume and state. Every price and money value is kept as a
 * String exactly as set, so callers must parse it before any arithmetic. Because marketPrice may
 * be empty or missing, code that reads it has to handle both null and an empty string.
 */
package com.obronia.gjs.entity;

public class GjsTradeSettleInfo {
	/**
	 * id defaults to 0 until setId runs.
	 */
	private int id;
	/** 1为仓单平仓，0为订单平仓 */
	private int tradeType; 
	/**
	 * 交易名称xxxx，xxxx等
	 */
	private String tradeName;
	/**
	 * 交易时间 (时间格式：yyyyMMddHHmmss) eg:20140506115421
	 */
	private String tradeTime;

	/**
	 * 委托价格
	 */
	private String delegationPrice;

	/**
	 * 成交价格(可缺省，为空即表示未成交）
	 */
	private String marketPrice;

	/**
	 * 手续费
	 */
	private String handlingCharge;

	/**
	 * 交易金额
	 */
	private String amount;
	
	/**
	 * 交易手数 
	 */
	private String tradingVolume;
	
	/**
	 * 交易操作状态，平多，平空
	 */
	private String operateState;
	
	/**
	 * 过夜费
	 */
	private String overnightFee;

	/**
	 * 订单待平仓交易价格
	 */
	private String tradePrice;

	/**
	 * 订单待平仓交易金额
	 */
	private String tradingChengjiaoe;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * tradeType is a plain int; this class does not limit it to the two values documented on the
	 * field.
	 */
	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	/**
	 * Returns the raw string. Reading it needs the pattern in the field comment, so 20140506115421
	 * splits into year 2014, month 05, day 06, time 11:54:21.
	 */
	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getDelegationPrice() {
		return delegationPrice;
	}

	public void setDelegationPrice(String delegationPrice) {
		this.delegationPrice = delegationPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getHandlingCharge() {
		return handlingCharge;
	}

	public void setHandlingCharge(String handlingCharge) {
		this.handlingCharge = handlingCharge;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTradingVolume() {
		return tradingVolume;
	}

	public void setTradingVolume(String tradingVolume) {
		this.tradingVolume = tradingVolume;
	}

	public String getOperateState() {
		return operateState;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public String getOvernightFee() {
		return overnightFee;
	}

	public void setOvernightFee(String overnightFee) {
		this.overnightFee = overnightFee;
	}

	/**
	 * tradePrice and tradingChengjiaoe hold the pending-close order values apart from marketPrice
	 * and amount; nothing here keeps the four consistent.
	 */
	public String getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

	public String getTradingChengjiaoe() {
		return tradingChengjiaoe;
	}

	public void setTradingChengjiaoe(String tradingChengjiaoe) {
		this.tradingChengjiaoe = tradingChengjiaoe;
	}

}
