/*
 * Implements the OnGoodsListener callbacks with empty bodies, so a goods code list, goods market
 * list or request outcome passed to it has no effect.
 */
package com.obronia.gjs.mvp.view.presenter;

import com.obronia.gjs.dao.GoodsDao;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnGoodsListener;

import java.util.List;

public class GoodsPresenter implements OnGoodsListener {
  private GoodsDao goodsDao;

  @Override
  public void updateGoodCode(List<GjsMarketItem> goodList) {

  }

  @Override
  public void updateGoodMarket(List<GjsMarketItem> goodList) {
  }

  @Override
  public void onSuccess(Object object) {

  }

  @Override
  public void onFailure(String msg, Object objectReq) {

  }
}
