/*
 * Mutable settings for a trade screen. The constructor starts with isNJS true, from 0 and
 * currentTab 0, and the setters replace these values without checks.
 */
package com.obronia.gjs.entity;

public class TradeConfig {

	private boolean isNJS;

	private int from;

	private int currentTab;
	
	
	public TradeConfig() {
		this.isNJS = true;
		this.from = 0;
		this.currentTab = 0;
	}

	public boolean isNJS() {
		return isNJS;
	}

	public void setNJS(boolean isNJS) {
		this.isNJS = isNJS;
	}

	public int getFrom() {
		return from;
	}

	/**
	 * The parameter is named position but is stored into from.
	 */
	public void setFrom(int position) {
		this.from = position;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

}
