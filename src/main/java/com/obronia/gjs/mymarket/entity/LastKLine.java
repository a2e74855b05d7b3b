/*
 * Push message that carries only the payload of the newest bar.
 */
package com.obronia.gjs.mymarket.entity;

/**
 * 推送消息lastKLine：最新一根K线
 */
public class LastKLine {

	private LastKlinePayload payload;

	public LastKlinePayload getPayload() {
		return payload;
	}
}
