/*
 * Each check uses Pattern.matches, which needs the whole string to match and compiles the pattern
 * on every call.
 */
package com.obronia.gjs.utils;

import java.util.regex.Pattern;

/**
 * 开户资料校验
 */
public class RegexUtils {

	/** 中文姓名，2到15个汉字，可含间隔号 */
	public static boolean checkName(String name) {
		return Pattern.matches("[\\u4e00-\\u9fa5·]{2,15}", name);
	}

	/** 身份证号，15位数字或17位数字加一位数字或X */
	public static boolean checkIdCard(String idCard) {
		return Pattern.matches("\\d{15}|\\d{17}[0-9Xx]", idCard);
	}

	/** 银行卡号，16到19位数字 */
	public static boolean checkBankCard(String bankCard) {
		return Pattern.matches("\\d{16,19}", bankCard);
	}

	/** 交易密码，6到16位，字母和数字都要有 */
	public static boolean checkLetterAndNum(String str) {
		// The two lookaheads need at least one digit and one letter anywhere: "abc123" passes,
		// while "abcdef" and "123456" fail.
		return Pattern.matches("(?=.*[0-9])(?=.*[A-Za-z])[A-Za-z0-9]{6,16}", str);
	}

	/** 资金密码，6位数字 */
	public static boolean checkNum(String str) {
		return Pattern.matches("\\d{6}", str);
	}
}
