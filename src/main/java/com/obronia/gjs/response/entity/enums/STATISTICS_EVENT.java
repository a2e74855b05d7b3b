/*
 * Lists the custom analytics events the app reports, each with the event ID sent to the analytics
 * service and a readable name. Names follow one pattern: 【page】 followed by one or more [section]
 * parts separated by /. As a result, the same action on the two exchanges differs only in its NJS
 * or SJS part. IDs are lower case, joined by underscores, and end in _click.
 */
package com.obronia.gjs.response.entity.enums;

/**
 * 百度统计的自定义事件：事件 ID 和事件名称
 */
public enum STATISTICS_EVENT {
	EVENT_FIND_CJYW_CLICK("find_cjyw_click", "【发现】/[财经要闻]"),
	EVENT_FIND_SSKX_CLICK("find_sskx_click", "【发现】/[实时快讯]"),
	EVENT_FIND_CJRL_CLICK("find_cjrl_click", "【发现】/[财经日历]"),
	EVENT_FIND_XSXT_CLICK("find_xsxt_click", "【发现】/[新手学堂]"),
	EVENT_FIND_HELP_CLICK("find_help_click", "【发现】/[帮助]"),
	EVENT_SERVICE_CLICK("service_click", "【客服】/[在线客服]"),
	EVENT_SERVICE_CALL_CLICK("service_call_click", "【客服】/[电话客服]"),
	EVENT_OPENACCOUNT_NJS_CLICK("openaccount_njs_click", "【开户】/[NJS]/[开户]"),
	EVENT_OPENACCOUNT_SJS_CLICK("openaccount_sjs_click", "【开户】/[SJS]/[开户]"),
	EVENT_OPENACCOUNT_SJS_BIND_CLICK("openaccount_sjs_bind_click", "【开户】/[SJS]/[绑定账户]"),
	EVENT_TRADE_LOGIN_NJS_CLICK("trade_login_njs_click", "【交易】/[NJS]/[登录]"),
	EVENT_TRADE_LOGIN_SJS_CLICK("trade_login_sjs_click", "【交易】/[SJS]/[登录]"),
	EVENT_TRADE_NJS_BUY_CLICK("trade_njs_buy_click", "【交易】/[NJS]/[买入]"),
	EVENT_TRADE_NJS_SELL_CLICK("trade_njs_sell_click", "【交易】/[NJS]/[卖出]"),
	EVENT_TRADE_SJS_BUY_CLICK("trade_sjs_buy_click", "【交易】/[SJS]/[买入]"),
	EVENT_TRADE_SJS_SELL_CLICK("trade_sjs_sell_click", "【交易】/[SJS]/[卖出]");

	private String eventId;
	private String name;

	private STATISTICS_EVENT(String eventId, String name) {
		this.eventId = eventId;
		this.name = name;
	}

	public String getEventId() {
		return eventId;
	}

	public String getName() {
		return name;
	}
}
