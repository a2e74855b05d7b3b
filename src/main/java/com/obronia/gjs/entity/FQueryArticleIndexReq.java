package com.obronia.gjs.entity;

/**
 * 首页文章
 */
public class FQueryArticleIndexReq {

	private String title;
	private String href;// 文章网页
	private String label;// 日期标签，如“今天”
	private String before;// 相对时间，如“5分钟前”
	private String created;// yyyy-MM-dd HH:mm:ss
	private Integer status;// 大于0为置顶
	private String category;
	private String user;// 作者名,头像地址

	public String getTitle() {
		return title;
	}

	public String getHref() {
		return href;
	}

	public String getLabel() {
		return label;
	}

	public String getBefore() {
		return before;
	}

	public String getCreated() {
		return created;
	}

	public Integer getStatus() {
		return status;
	}

	public String getCategory() {
		return category;
	}

	public String getUser() {
		return user;
	}
}
