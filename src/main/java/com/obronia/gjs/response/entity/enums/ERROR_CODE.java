/*
 * Names the string error codes a response can carry. getCode returns the exact text to compare,
 * with equals, against the response's code field.
 */
package com.obronia.gjs.response.entity.enums;

/**
 * 接口返回的错误码（code 字段）
 */
public enum ERROR_CODE {
	/** 未登录或登录已失效 */
	NO_LOGIN("100001"),
	/** 登录已失效 */
	ERROR_CODE_100002("100002"),
	/** 交易所交易未登录或已失效 */
	NO_LOGIN_TRADE("13"),
	/** 休市，暂停交易 */
	ERROR_CODE_300021("300021"),
	/** 需上传身份证照片 */
	ERROR_CODE_300023("300023"),
	/** 身份证审核中 */
	ERROR_CODE_300024("300024"),
	/** 交易密码已锁定 */
	ERROR_CODE_300025("300025"),
	/** 资金密码错误 */
	ERROR_CODE_300030("300030");

	private String code;

	private ERROR_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
