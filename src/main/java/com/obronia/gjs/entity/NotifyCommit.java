/*
 * Price alert built locally for submission; its toString serializes it to JSON.
 */
package com.obronia.gjs.entity;

import com.google.gson.Gson;

/**
 * 提交的一条价格提醒，toString为其JSON
 */
public class NotifyCommit extends Notify {

	public NotifyCommit(String condition, String on, String price) {
		this.condition = condition;
		this.on = on;
		this.price = price;
	}

	@Override
	public String toString() {
		// Gson writes the inherited fields under their own names, for example
		// {"condition":"1","on":"1","price":"10"}, and leaves null fields out.
		return new Gson().toJson(this);
	}
}
