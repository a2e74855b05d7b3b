package com.obronia.gjs.utils;

/**
 * 加解密工具类
 */
public class AESUtil {
	static {
		// This runs once, when the class is first loaded. If libAES is not packaged, it throws
		// UnsatisfiedLinkError and none of the native methods can be called.
		System.loadLibrary("AES");
	}

	/**
	 * 登录密码加密
	 * @param ori_pass	原密码
	 * @param ori_len	原密码长度
	 * @param key		加密key
	 * @param key_len	key 长度
	 * @return  加密过后的密文
	 */
	public native String CMEnryptLoginPwd(String ori_pass, int ori_len ,String key ,int key_len);
	/**
	 * 登录密码解密
	 * @param chipherText	原密码密文
	 * @param textLen    	原密码密文长度
	 * @param key			解密key
	 * @param keyLength		key 长度
	 * @return  解密后的结果
	 */
	public native String CMDeryptLoginPwd(String chipherText, int textLen ,String key ,int keyLength);
	/**
	 * 交易密码加密
	 * @param ori_pass	原密码
	 * @param ori_len	原密码长度
	 * @param key		加密key
	 * @param key_len	key 长度
	 * @return  加密过后的密文
	 */ 
	public native String CMEnryptTradePwd(String ori_pass, int ori_len ,String key ,int key_len, String iv , int iv_len);
	
	/**
	 * 解密交易密文
	 * @param chipherText	原密码密文
	 * @param textLen    	原密码密文长度
	 * @param key			解密key
	 * @param keyLength		key 长度
	 * @return  解密后的结果
	 */ 
	public native String CMDeryptTradePwd(String chipherText, int textLen ,String key ,int keyLength,String iv,int ivLength);
}
