/*
 * Serializable bean for one product in the local watch list or goods list, holding its code, name,
 * exchange short name, display type and position. Being Serializable lets it travel in Intent
 * extras or be saved with Java serialization.
 */
package com.obronia.gjs.entity;

import java.io.Serializable;

/**
 * 本地自选表和goods.xml中的一个商品
 */
public class MarketItem implements Serializable {

	private String code;
	private String name;
	private String exchangeShortName;
	private String type;// 1为未登录也显示
	/**
	 * Boxed Integer, so a product with no position set reads back as null rather than 0.
	 */
	private Integer position;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExchangeShortName() {
		return exchangeShortName;
	}

	public void setExchangeShortName(String exchangeShortName) {
		this.exchangeShortName = exchangeShortName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
