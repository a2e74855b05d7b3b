/*
 * Signals a bad parameter; its message is the error code, handed unchanged to CBException.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 无效的参数异常，errorMessage 为错误码（如 MPSE003）
 */
public class CBInvalidParameterException extends CBException {

	public CBInvalidParameterException(String errorMessage) {
		super(errorMessage);
	}
}
