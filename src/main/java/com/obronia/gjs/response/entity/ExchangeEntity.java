/*
 * Holds one exchange's name, short name and its list of market items, with read-only getters.
 */
package com.obronia.gjs.response.entity;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.LinkedList;

/**
 * 交易所及其商品
 */
public class ExchangeEntity {

	private String name;
	private String short_name;// NJS、SJS、LIFFE
	/**
	 * The exchange's market items, in a LinkedList.
	 */
	private LinkedList<GjsMarketItem> data;

	public String getName() {
		return name;
	}

	public String getShort_name() {
		return short_name;
	}

	public LinkedList<GjsMarketItem> getData() {
		return data;
	}
}
