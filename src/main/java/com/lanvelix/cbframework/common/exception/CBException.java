package com.lanvelix.cbframework.common.exception;

import java.util.Collection;
import java.util.Vector;

/**
 * 异常类
 */
public class CBException extends Exception {

	/**
	 * Element 0 is always this exception's own message, and any wrapped messages follow it.
	 */
	private Vector<String> errorList = new Vector<String>();// 异常消息集合
	private Exception cause;// 异常对象

	/**
	 * 构造方法: 
	 * 从已经异常的提升为更高一个层次的异常.
	 * 
	 * @param cbException 异常对象
	 * @param errorMessage 异常信息
	 */
	public CBException(CBException cbException, String errorMessage) {
		this(errorMessage);
		errorList.addAll(cbException.getErrorList());
		// Example: wrapping a CBException with messages [a] gives [msg, a] and makes that
		// exception the cause. Wrapping one with [b, a] gives three messages and reuses its cause.
		if (cause == null && errorList.size() == 2) {
			cause = (Exception) cbException;// 将源异常对象存放到cause中去
		} else {
			cause = cbException.cause;// 将更源异常对象存放到cause中去
		}
	}

	/**
	 * 构造方法: 
	 * 封装其他异常.
	 * 
	 * @param exception
	 *            异常对象
	 * @param errorMessage
	 *            异常信息
	 */
	public CBException(Exception exception, String errorMessage) {
		this(errorMessage);
		cause = exception;
	}

	/**
	 * 构造方法: 创建该对象.
	 * 
	 * @param errorMessage
	 *            异常信息.
	 */
	public CBException(String errorMessage) {
		// No message goes to the superclass; getMessage() reads errorList instead.
		super();
		errorList.add(errorMessage);
	}

	/**
	 * 获取异常信息列表.
	 * 
	 * @return Collection 异常信息列表.
	 */
	public Collection<String> getErrorList() {
		return errorList;
	}

	/**
	 * 打印异常信息到标准错误流.
	 */
	public void printStackTrace() {
		// When a cause exists, only the cause's trace is printed, not this exception's own.
		if (cause == null)// 如果是整个异常链的源异常
			super.printStackTrace();// 打印源异常
		else
			cause.printStackTrace();// 否则是处理了更高一级的异常打印更高一级的异常信息

	}

	/**
	 * 取得该异常对象的描述信息。 <code>errorList[0]</code
	 * > 中已经格式了描述信息。
	 * 
	 * @return java.lang.String  描述信息。
	 */
	public String getMessage() {
		return (String) errorList.firstElement();
	}
}
