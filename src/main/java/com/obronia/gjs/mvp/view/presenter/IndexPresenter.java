/*
 * Drives the home page. It builds GoodsDao, BannerDao and NewsDao from one context and passes
 * itself as the listener on each request, so this one object receives the goods, banner and
 * article callbacks. Each data callback is passed straight to the IndexView; the generic success
 * and failure callbacks have empty bodies.
 */
package com.obronia.gjs.mvp.view.presenter;

import android.content.Context;

import com.obronia.gjs.dao.BannerDao;
import com.obronia.gjs.dao.GoodsDao;
import com.obronia.gjs.dao.NewsDao;
import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnBannerListener;
import com.obronia.gjs.mvp.listener.OnGoodsListener;
import com.obronia.gjs.mvp.listener.OnIndexNewsListener;
import com.obronia.gjs.mvp.view.IndexView;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;

import java.util.List;

public class IndexPresenter implements OnGoodsListener, OnBannerListener, OnIndexNewsListener {
  private IndexView indexView;
  private GoodsDao goodsDao;
  private BannerDao bannerDao;
  private NewsDao newsDao;

  public void queryHotGoods() {
    goodsDao.queryHotGoodsList(this);
  }

  /**
   * Builds a comma-terminated list of prodCode.exchange pairs; for example, items (A, X) and (B,
   * Y) give "A.X,B.Y,". With a null or empty list the request still goes out, with an empty
   * string.
   */
  public void queryMarket(List<GjsMarketItem> list) {
    StringBuffer code = new StringBuffer();
    if (list != null && list.size() > 0) {
      for (GjsMarketItem item : list) {
        code.append(item.getProdCode()).append(".").append(item.getExchange()).append(",");
      }
    }
    goodsDao.queryGoodMarket(this, code.toString());
  }

  public void queryBanner() {
    bannerDao.queryBanner(this);
  }

  public void queryIndexNewsList(String token) {
    newsDao.queryIndexList(this, token);
  }

  public IndexPresenter(Context mContext, IndexView mIndexView) {
    goodsDao = new GoodsDao(mContext);
    bannerDao = new BannerDao(mContext);
    newsDao=new NewsDao(mContext);
    indexView = mIndexView;
  }

  @Override
  public void updateGoodCode(List<GjsMarketItem> goodList) {
    indexView.updateGoodCode(goodList);
  }

  /**
   * Market data from the goods DAO is routed to the view's updateHotGoodMarket.
   */
  @Override
  public void updateGoodMarket(List<GjsMarketItem> goodList) {
    indexView.updateHotGoodMarket(goodList);
  }

  @Override
  public void onSuccess(Object object) {

  }

  @Override
  public void onFailure(String msg, Object objectReq) {

  }

  @Override
  public void updateBanner(List<BanaBannerEntity> bannerList) {
    indexView.updateBanner(bannerList);
  }

  @Override
  public void updateIndexNews(List<FQueryArticleIndexReq> result, String type) {
    indexView.updateIndexNews(result,type);
  }
}
