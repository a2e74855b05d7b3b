package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;

import java.util.List;

/**
 * @描述： 新闻接口模块
 */

public interface OnNewsListener {
  //获取快讯列表
  void updateFlashNews(List<FlashNews> result, String type);

  //获取理财新闻列表
  void updateFinancialNews(List<GjsArticleEntity> result, String type);
}
