/*
 * Holds one page of trade detail rows with its paging and sort settings. limit, start,
 * currentPage, pages and totalCount place the page within the full result, while orderColumn,
 * defaultOrderColumn and orderDir describe the ordering. The getter returns the same list
 * reference that was set, so changes made through it show in this object.
 */
package com.obronia.gjs.entity;

import java.util.List;

public class MarketTrade{
	/**
	 * hqDate is a String, so its format is whatever the setter received.
	 */
	private String hqDate;
	private int limit;
	/**
	 * items and all string fields stay null and the int counters stay 0 until their setters run.
	 */
	private List<MarketTradeDetail> items;
	private String orderColumn;
	private int totalCount;
	/**
	 * start and currentPage are separate ints; nothing here derives either one from the other or
	 * from limit.
	 */
	private int start;
	private String defaultOrderColumn;
	private int pages;
	private String exchangeShortName;
	private int currentPage;
	private String orderDir;
	
	public String getHqDate() {
		return hqDate;
	}

	public void setHqDate(String hqDate) {
		this.hqDate = hqDate;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getOrderColumn() {
		return orderColumn;
	}

	public void setOrderColumn(String orderColumn) {
		this.orderColumn = orderColumn;
	}

	public List<MarketTradeDetail> getItems() {
		return items;
	}

	public void setItems(List<MarketTradeDetail> items) {
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getDefaultOrderColumn() {
		return defaultOrderColumn;
	}

	public void setDefaultOrderColumn(String defaultOrderColumn) {
		this.defaultOrderColumn = defaultOrderColumn;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public String getExchangeShortName() {
		return exchangeShortName;
	}

	public void setExchangeShortName(String exchangeShortName) {
		this.exchangeShortName = exchangeShortName;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getOrderDir() {
		return orderDir;
	}

	public void setOrderDir(String orderDir) {
		this.orderDir = orderDir;
	}

}
