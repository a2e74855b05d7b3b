package com.obronia.gjs.entity;

/**
 * 新版本信息
 */
public class AppUpdateEntity {

	private String version;// 版本号（整数）
	private String isForce;// 1为强制更新
	private String title;
	private String content;
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public String getIsForce() {
		return isForce;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
