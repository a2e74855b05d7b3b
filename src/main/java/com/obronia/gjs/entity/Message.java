/*
 * Serializable bean for one push message, holding a title, digest, type, read flag, creation time
 * and a type string.
 */
package com.obronia.gjs.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and any field
 * change alters it.
 */
public class Message implements Serializable{

	private String pushMsgTitle;
	
	/**
	 * pushType starts as an empty string rather than null, unlike the other string fields, so it
	 * can be compared without a null check until setPushType(null) is called.
	 */
	private String pushType = "";
	
	/**
	 * isRead is a String, not a boolean, so callers must compare it against text values.
	 */
	private String isRead;
	
	private String pushMsgDigest;
	
	/**
	 * createDatetime is a long that stays 0 until set.
	 */
	private long createDatetime;
	
	private String typeStr;

	public String getPushMsgTitle() {
		return pushMsgTitle;
	}

	public void setPushMsgTitle(String pushMsgTitle) {
		this.pushMsgTitle = pushMsgTitle;
	}

	public String getPushMsgDigest() {
		return pushMsgDigest;
	}

	public void setPushMsgDigest(String pushMsgDigest) {
		this.pushMsgDigest = pushMsgDigest;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public long getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(long createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	
	
}
