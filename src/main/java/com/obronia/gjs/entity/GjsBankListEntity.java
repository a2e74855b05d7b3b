/*
 * Mutable bean for one entry of a bank list. It holds a name, a number, an int bankIcon, an img
 * string, an open bank code and the needCardPwd flag.
 */
package com.obronia.gjs.entity;

public class GjsBankListEntity  {

	private String bankName;
	private String bankNo;

	/**
	 * bankIcon is an int while img is a String; the class keeps them independent, so either can be
	 * set without the other.
	 */
	private int bankIcon;
	/**0 表示不需要 1需要conformcardPwd字段*/
	private int needCardPwd;
	private String img;
	private String openBankCode;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public int getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(int bankIcon) {
		this.bankIcon = bankIcon;
	}

	/**
	 * Returns the raw int. Values other than the two documented codes pass through unchanged.
	 */
	public int getNeedCardPwd() {
		return needCardPwd;
	}

	public void setNeedCardPwd(int needCardPwd) {
		this.needCardPwd = needCardPwd;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOpenBankCode() {
		return openBankCode;
	}

	public void setOpenBankCode(String openBankCode) {
		this.openBankCode = openBankCode;
	}

}
