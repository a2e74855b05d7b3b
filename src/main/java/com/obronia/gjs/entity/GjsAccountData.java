package com.obronia.gjs.entity;

/**
 * 交易所账户的应答
 */
public class GjsAccountData extends ConfirmData {

	private GjsAccount data;

	public GjsAccount getData() {
		return data;
	}
}
