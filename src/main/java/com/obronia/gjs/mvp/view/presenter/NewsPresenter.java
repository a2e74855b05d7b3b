/*
 * Connects the news screen to NewsDao. The two list methods start flash news and financial news
 * queries with this presenter as the listener. Each callback hands its list and type string on to
 * the matching NewsView method.
 */
package com.obronia.gjs.mvp.view.presenter;

import android.content.Context;

import com.obronia.gjs.dao.NewsDao;
import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.mvp.listener.OnNewsListener;
import com.obronia.gjs.mvp.view.NewsView;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;

import java.util.List;

public class NewsPresenter implements OnNewsListener {
  private NewsView newsView;
  private NewsDao newsDao;

  public NewsPresenter(Context context,NewsView view){
    newsView=view;
    newsDao=new NewsDao(context);
  }

  /**
   * The token is passed to the DAO unchanged, together with this presenter as the listener.
   */
  public void listFlashNews(String token){
    newsDao.queryFlashNews(this,token);
  }
  public void listFinancialNews(String token){
    newsDao.queryFinancialNews(this,token);
  }
  @Override
  public void updateFlashNews(List<FlashNews> result, String type) {
    newsView.updateFlashNews(result,type);
  }
  @Override
  public void updateFinancialNews(List<GjsArticleEntity> result, String type) {
    newsView.updateFinanciaNews(result,type);
  }
}
