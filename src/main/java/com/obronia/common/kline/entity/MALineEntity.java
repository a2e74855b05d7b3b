/*
 * Plain holder for one moving-average line: its per-bar values, a title and an int colour, set and
 * read through accessors.
 */
package com.obronia.common.kline.entity;

import java.util.List;

/**
 * 一条均线：每根K线一个值，连同标题和颜色
 */
public class MALineEntity {

	/**
	 * Null until setLineData is called; the setter stores the list reference as passed.
	 */
	private List<Float> lineData;
	private String title;
	private int lineColor;

	public List<Float> getLineData() {
		return lineData;
	}

	public void setLineData(List<Float> lineData) {
		this.lineData = lineData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
}
