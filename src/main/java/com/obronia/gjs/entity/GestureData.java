package com.obronia.gjs.entity;

/**手势密码验证：要验证的交易所
 *
 */
public class GestureData extends GestureSetData {

	private boolean exchangeBool;// true为南交所

	public boolean getExchangeBool() {
		return exchangeBool;
	}

	public void setExchangeBool(boolean exchangeBool) {
		this.exchangeBool = exchangeBool;
	}
}
