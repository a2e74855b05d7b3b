/*
 * Read-only model of one news flash: time fields, text, category, previous, expected and actual
 * figures, impact and importance.
 */
package com.obronia.gjs.entity;

/**
 * 快讯
 */
public class News {

	private String timeId;
	private String time;
	private String content;
	private int category;// 2重要，3数据，4重要数据
	private String beforeValue;// 前值
	private String expect;// 预期
	private String infact;// 实际
	private int result;// 影响 1-5
	/**
	 * Boxed, so an item with no importance returns null from getStar, unlike the int fields, which
	 * default to 0.
	 */
	private Integer star;// 重要程度

	public String getTimeId() {
		return timeId;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getCategory() {
		return category;
	}

	public String getBeforeValue() {
		return beforeValue;
	}

	public String getExpect() {
		return expect;
	}

	public String getInfact() {
		return infact;
	}

	public int getResult() {
		return result;
	}

	public Integer getStar() {
		return star;
	}
}
