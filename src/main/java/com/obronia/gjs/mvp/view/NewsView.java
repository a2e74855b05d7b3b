/*
 * Screen side of the news pages, fed by NewsPresenter with flash news and financial article lists,
 * each with a type string.
 */
package com.obronia.gjs.mvp.view;

import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;

import java.util.List;

public interface NewsView {
  //更新快讯列表
  void updateFlashNews(List<FlashNews> result, String type);

  //更新理财新闻列表
  void updateFinanciaNews(List<GjsArticleEntity> result, String type);
}
