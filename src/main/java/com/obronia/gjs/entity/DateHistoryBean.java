package com.obronia.gjs.entity;

import com.obronia.gjs.response.entity.content.FQueryEntrustRes;

/**
 * 按日期分组的历史列表的一行：日期标题行或记录行
 */
public class DateHistoryBean {

	private int type;// 0为日期标题，1为记录
	private String time;
	private String title;
	private int tradeOrder;// 0为成交，1为委托
	private FQueryEntrustRes bean;
	private FQueryMatchRes match;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTradeOrder() {
		return tradeOrder;
	}

	public void setTradeOrder(int tradeOrder) {
		this.tradeOrder = tradeOrder;
	}

	public FQueryEntrustRes getBean() {
		return bean;
	}

	public void setBean(FQueryEntrustRes bean) {
		this.bean = bean;
	}

	public FQueryMatchRes getMatch() {
		return match;
	}

	public void setMatch(FQueryMatchRes match) {
		this.match = match;
	}
}
