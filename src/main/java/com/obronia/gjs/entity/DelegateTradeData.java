package com.obronia.gjs.entity;

/**
 * 委托记录的应答
 */
public class DelegateTradeData extends ConfirmData {

	private DelegateTrade data;

	public DelegateTrade getData() {
		return data;
	}
}
