package com.obronia.gjs.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密登录、交易、资金和银行密码，服务器用对应私钥解密
 */
public class RSAUtils {

	/** X.509 公钥，Base64 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCldEKoKNlPhNUBMY2IxPqLZBqJgoyF3v7mwi1PvqWP36HNb/QEpH2CaClyhH6qGGClDEVUNNliBnTHK1poYZHH2DXNDWPDkdXfch1A1xAvfDu8OizbVDhbI6g+EZu5fKpJq6J0sMR8DEvMOmAFRl81kB2OnGDNF8wjefYyg5fqAQIDAQAB";

	/**
	 * @param data 明文，按 UTF-8 加密
	 * @return 密文的 Base64（不换行）
	 */
	public static String encryptByPublicKey(String data) throws Exception {
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
