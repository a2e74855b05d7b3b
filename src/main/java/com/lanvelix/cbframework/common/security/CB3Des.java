/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding. The
 * four-argument methods check their inputs, pad three codes to eight characters each, join them,
 * and pass the joined bytes as the key to the two-argument methods, which do the cipher work. Null
 * or empty inputs raise CBInvalidParameterException, while cipher and charset failures are logged
 * and give null.
 */
package com.lanvelix.cbframework.common.security;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.log.CBLogger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CB3Des {
	/**
	 * 解密
	 * @param target 目标值
	 * @param productCode 产品号
	 * @param depCode 渠道号
	 * @param version 版本号
	 * @return 解密结果
	 * @throws CBInvalidParameterException 无效的参数异常
	 */
	public static byte[] decrypt(byte[] target, String productCode,
			String depCode, String version) throws CBInvalidParameterException {
		byte[] decryptText = null;
		StringBuffer padproductCode;
		if (target == null || target.length < 1 || productCode == null
				|| productCode.length() < 1 || depCode == null
				|| depCode.length() < 1 || version == null
				|| version.length() < 1) {
			throw new CBInvalidParameterException("MPSE004");
		}
		// Each code shorter than 8 characters is right-padded with '0' up to 8, and longer codes
		// are kept whole. For example, productCode "AB" becomes "AB000000", depCode "1" becomes
		// "10000000" and version "2.0" becomes "2.000000".
		if (productCode.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - productCode.length(); i++) {
				padproductCode.append("0");
			}
			productCode += padproductCode.toString();
		}
		if (depCode.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - depCode.length(); i++) {
				padproductCode.append("0");
			}
			depCode += padproductCode.toString();
		}
		if (version.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - version.length(); i++) {
				padproductCode.append("0");
			}
			version += padproductCode.toString();
		}
		try {
			// In that example the joined key is "AB000000100000002.000000", which is 24 ASCII
			// bytes. DESedeKeySpec reads only the first 24 bytes, so a code longer than 8 pushes
			// later characters out of the key. This padding and joining must match encrypt's, or
			// the two sides derive different keys.
			decryptText = decrypt(target, (productCode + depCode + version)
					.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			CBLogger.t(e);
		}
		// Null when the charset lookup failed or the cipher call returned null.
		return decryptText;
	}

	/**
	 * 解密
	 * @param target 目标值
	 * @param key 密钥
	 * @return 解密结果
	 */
	public static byte[] decrypt(byte[] target, byte[] key) {
		byte[] decryptText = null;
		try {
			// A key shorter than 24 bytes throws here, and the method then returns null.
			DESedeKeySpec dks = new DESedeKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// doFinal removes the PKCS5 padding. Input whose length is not a multiple of 8, or bad
			// padding from a wrong key, throws and is logged, and the method returns null.
			decryptText = cipher.doFinal(target);

		} catch (Exception ex) {
			CBLogger.t(ex);
		}
		return decryptText;
	}

	/**
	 * 加密
	 * @param message 目标值
	 * @param productCode 产品编码
	 * @param depCode 渠道号
	 * @param version 版本号
	 * @return 加密结果
	 * @throws CBInvalidParameterException 无效的参数异常
	 */
	public static byte[] encrypt(byte[] message, String productCode,
			String depCode, String version) throws CBInvalidParameterException {
		byte[] ret = null;
		StringBuffer padproductCode;

		// These are the same null and empty checks as decrypt, with a different error code.
		if (message == null || message.length <= 0 || productCode == null
				|| productCode.length() < 1 || depCode == null
				|| depCode.length() < 1 || version == null
				|| version.length() < 1) {
			throw new CBInvalidParameterException("MPSE003");
		}
		if (productCode.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - productCode.length(); i++) {
				padproductCode.append("0");
			}
			productCode += padproductCode.toString();
		}
		if (depCode.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - depCode.length(); i++) {
				padproductCode.append("0");
			}
			depCode += padproductCode.toString();
		}
		if (version.length() < 8) {
			padproductCode = new StringBuffer();
			for (int i = 0; i < 8 - version.length(); i++) {
				padproductCode.append("0");
			}
			version += padproductCode.toString();
		}
		try {
			// The key is built exactly as in decrypt; "UTF-8" here and "UTF8" there name the same
			// Java charset, so both sides get identical key bytes.
			ret = encrypt(
					message,
					(new StringBuilder(String.valueOf(productCode)))
							.append(depCode)
							.append(version).toString()
							.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			CBLogger.t(e);
		}
		return ret;
	}

	/**
	 * 加密
	 * @param message 目标值
	 * @param keybytes 密钥
	 * @return 加密结果
	 */
	public static byte[] encrypt(byte[] message, byte[] keybytes) {
		byte[] ret = null;
		try {
			DESedeKeySpec keyspec = new DESedeKeySpec(keybytes);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS5 padding always adds 1 to 8 bytes, so a 5-byte message gives 8 bytes and an
			// 8-byte message gives 16. In ECB mode, identical 8-byte blocks under one key give
			// identical output blocks.
			ret = cipher.doFinal(message);
		} catch (Exception e) {
			CBLogger.t(e);
		}
		// Null if any step above threw, so callers must check the result before using it.
		return ret;
	}
}
