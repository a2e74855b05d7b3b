package com.obronia.gjs.entity;

/**
 * 用户在一个交易所的交易账户
 */
public class GJSAccountEntity {

	private String exchange;// NJS或SJS
	private String traderId;// 交易编号
	private String saltKey;// 本地加密交易密码用
	private Integer isSign;// 1为已签约银行
	private Integer isSignAgreement;// 1为已签协议
	private String bankId;// 212为直连银行
	private String bankName;
	private String bankCard;
	private String bankCardHide;// 隐去中间位的卡号

	public String getExchange() {
		return exchange;
	}

	public String getTraderId() {
		return traderId;
	}

	public String getSaltKey() {
		return saltKey;
	}

	public Integer getIsSign() {
		return isSign;
	}

	public void setIsSign(Integer isSign) {
		this.isSign = isSign;
	}

	public Integer getIsSignAgreement() {
		return isSignAgreement;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getBankCardHide() {
		return bankCardHide;
	}
}
