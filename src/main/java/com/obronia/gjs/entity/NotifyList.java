/*
 * Wraps a list of Notify items in a result field; the getter returns the same reference that was
 * set.
 */
package com.obronia.gjs.entity;

import java.util.List;

public class NotifyList {

	private List<Notify> result;

	public List<Notify> getResult() {
		return result;
	}

	public void setResult(List<Notify> result) {
		this.result = result;
	}
}
