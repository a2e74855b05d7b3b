package com.obronia.gjs.entity;

/**
 * 接口应答的公共部分 {success, code, msg}；带data的应答在子类里给出data的类型
 */
public class ConfirmData {

	private boolean success;
	private String code;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
