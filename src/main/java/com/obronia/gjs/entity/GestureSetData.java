/*
 * Mutable bean that carries an exchange name, a login password string and a key for gesture
 * password setup. Each value is stored and returned exactly as set, with no checks or encoding.
 */
package com.obronia.gjs.entity;

/**手势密码设置
 *
 */
public class GestureSetData {
	private String exchangeName;
	private String loginpwd;
	private String key;
	
	public String getExchangeName() {
		return exchangeName;
	}
	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}
	public String getLoginpwd() {
		return loginpwd;
	}
	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	
}
