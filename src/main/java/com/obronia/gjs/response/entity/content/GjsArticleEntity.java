/*
 * Holds one article's list data, with getters only. The counters and flags are boxed Integer and
 * Long, so a field absent from the data stays null rather than 0. Compare isHot and categoryId
 * with equals, or unbox them only after a null check.
 */
package com.obronia.gjs.response.entity.content;

/**
 * 公告或资讯文章
 */
public class GjsArticleEntity {

	private Long id;
	private String title;
	private String summary;
	private String sourceName;
	private String sourceUrl;
	private String created;
	private Integer viewCount;
	private Integer isHot;// 0为非热门
	private Integer categoryId;// 1为系统消息

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getCreated() {
		return created;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public Integer getCategoryId() {
		return categoryId;
	}
}
