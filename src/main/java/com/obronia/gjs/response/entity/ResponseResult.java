/*
 * Extends ConfirmData with a data part kept as a string-keyed map, so callers read each entry by
 * key.
 */
package com.obronia.gjs.response.entity;

import com.obronia.gjs.entity.ConfirmData;

import java.util.Map;

/**
 * 应答 {success, code, msg, data}，data为JSON对象，按键取用（result、items、status、message等）
 */
public class ResponseResult extends ConfirmData {

	/**
	 * Values keep whatever types the parser produced, so callers cast after lookup.
	 */
	private Map<String, Object> data;

	public Map<String, Object> getData() {
		return data;
	}
}
