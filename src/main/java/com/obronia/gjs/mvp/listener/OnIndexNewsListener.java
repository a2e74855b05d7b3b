/*
 * Callback carrying the home page article list with a type string, plus the generic request
 * outcomes.
 */
package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.entity.FQueryArticleIndexReq;

import java.util.List;

/**
 * @描述： 首页新闻接口
 */

public interface OnIndexNewsListener extends RequestListener {
  void updateIndexNews(List<FQueryArticleIndexReq> result, String type);
}
