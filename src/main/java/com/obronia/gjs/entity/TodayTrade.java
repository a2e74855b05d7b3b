/*
 * Wraps a result list of FQueryMatchRes entries; the getter returns the same list reference that
 * was set.
 */
package com.obronia.gjs.entity;

import java.util.List;

/**
 * 当日成交
 *
 */
public class TodayTrade {
	private List<FQueryMatchRes> result;

	public List<FQueryMatchRes> getResult() {
		return result;
	}

	public void setResult(List<FQueryMatchRes> result) {
		this.result = result;
	}
	
	
}
