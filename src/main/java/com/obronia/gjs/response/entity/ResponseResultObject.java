/*
 * Extends ConfirmData with an untyped data part, so callers map it to a concrete class.
 */
package com.obronia.gjs.response.entity;

import com.obronia.gjs.entity.ConfirmData;

/**
 * 应答 {success, code, msg, data}，data原样保留，由ParseUtil.j2mForMapValue映射成具体类型
 */
public class ResponseResultObject extends ConfirmData {

	private Object data;

	public Object getData() {
		return data;
	}
}
