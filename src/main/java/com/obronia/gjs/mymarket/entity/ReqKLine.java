/*
 * Response to reqKLine that holds a block of bar history.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * reqKLine的应答：一段K线历史
 */
public class ReqKLine {

	private ReqKLinePayload payload;

	public ReqKLinePayload getPayload() {
		return payload;
	}
}
