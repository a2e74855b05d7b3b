package com.obronia.gjs.response.entity.enums;

/**
 * 买卖类型（委托、成交、持仓的 tradeType 字段及下单参数）
 */
public enum TradeType {
	/** 南交所买入 */
	NJS_BUY("B"),
	/** 南交所卖出 */
	NJS_SELL("S"),
	/** 上金所现货（当日交割）买入 */
	SJS_BUY("0"),
	/** 上金所现货（当日交割）卖出 */
	SJS_SELL("1"),
	/** 延期开多仓（买入开仓） */
	SJS_BUY_YQKDC("2"),
	/** 延期开空仓（卖出开仓） */
	SJS_SELL_YQKKC("3"),
	/** 延期平空仓（买入平仓） */
	SJS_BUY_YQPKC("4"),
	/** 延期平多仓（卖出平仓） */
	SJS_SELL_YQPDC("5"),
	/** 远期开多仓 */
	SJS_BUY_YUQKDC("6"),
	/** 远期开空仓 */
	SJS_SELL_YUQKKC("7"),
	/** 延期交收收金 */
	SJS_BUY_YQSJ("8"),
	/** 延期交收交金 */
	SJS_SELL_YQJJ("9"),
	/** 延期中立仓收金 */
	SJS_BUY_YQZLCSJ("10"),
	/** 延期中立仓交金 */
	SJS_SELL_YQZLCJJ("11");

	/**
	 * NJS codes are letters and SJS codes are the digits "0" to "11", so no code belongs to both
	 * exchanges.
	 */
	private String code;

	private TradeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
