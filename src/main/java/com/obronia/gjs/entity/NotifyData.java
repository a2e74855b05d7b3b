/*
 * Price-alert response: the ConfirmData fields plus a NotifyList payload.
 */
package com.obronia.gjs.entity;

/**
 * 价格提醒的应答
 */
public class NotifyData extends ConfirmData {

	private NotifyList data;

	public NotifyList getData() {
		return data;
	}
}
