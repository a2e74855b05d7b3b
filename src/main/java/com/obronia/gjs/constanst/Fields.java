package com.obronia.gjs.constanst;

/**
 * 交易请求字段取值
 */
public class Fields {

	/**
	 * 交易所代码，作请求的 exchange 参数
	 * @param isNJS true:NJS false:SJS
	 */
	public static String getExhcangeName(boolean isNJS) {
		// Returns the exchange code constants used as request parameters.
		return isNJS ? ConfigConstant.EXCHANGE_NJS : ConfigConstant.EXCHANGE_SJS;
	}
}
