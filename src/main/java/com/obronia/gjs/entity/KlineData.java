/*
 * Response of the K-line endpoint, holding the list of bars under data.
 */
package com.obronia.gjs.entity;

import java.util.List;

/**
 * K线接口的应答 {data: [K线]}
 */
public class KlineData {

	private List<GjsKlinePayload> data;

	public List<GjsKlinePayload> getData() {
		return data;
	}
}
