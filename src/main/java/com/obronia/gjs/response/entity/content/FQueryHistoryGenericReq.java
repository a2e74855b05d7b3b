/*
 * Wraps one page of a paged history query and is generic over the record type, so currentPage
 * compared with pages tells whether later pages remain.
 */
package com.obronia.gjs.response.entity.content;

import java.util.List;

/**
 * 分页的历史记录 {currentPage, pages, todayData, items}
 *
 * @param <T> 记录的类型
 */
public class FQueryHistoryGenericReq<T> {

	private int currentPage;
	private int pages;
	private List<T> todayData;// 当日记录，只在第一页给出
	private List<T> items;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPages() {
		return pages;
	}

	public List<T> getTodayData() {
		return todayData;
	}

	public List<T> getItems() {
		return items;
	}
}
