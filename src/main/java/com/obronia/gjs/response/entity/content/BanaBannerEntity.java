/*
 * Holds one home-screen banner. It is Serializable, so it can be written to and read back from
 * storage.
 */
package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 首页轮播图，序列化后缓存在配置里
 */
public class BanaBannerEntity implements Serializable {

	private String name;
	private String appPic;// 图片地址
	/**
	 * Holds either a web address or an in-app target. Code outside this class decides which.
	 */
	private String appJumpUrl;// 网页地址或应用内跳转

	public String getName() {
		return name;
	}

	public String getAppPic() {
		return appPic;
	}

	public String getAppJumpUrl() {
		return appJumpUrl;
	}
}
