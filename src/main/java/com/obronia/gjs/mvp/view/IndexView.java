/*
 * Screen side of the home page; IndexPresenter forwards goods code, goods market, banner and
 * article results here, with the market result going to updateHotGoodMarket.
 */
package com.obronia.gjs.mvp.view;

import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;

import java.util.List;

public interface IndexView {
  void updateGoodCode(List<GjsMarketItem> goodList);

  void updateHotGoodMarket(List<GjsMarketItem> goodList);

  void updateHotGoodsMarketFailed();

  void updateBanner(List<BanaBannerEntity> bannerList);

  void updateIndexNews(List<FQueryArticleIndexReq> result, String type);
}
