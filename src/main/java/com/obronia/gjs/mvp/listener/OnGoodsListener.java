/*
 * Callbacks carrying goods code data and goods market data, each as a list, plus the generic
 * request outcomes.
 */
package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.List;

public interface OnGoodsListener extends RequestListener {
  void updateGoodCode(List<GjsMarketItem> goodList);

  void updateGoodMarket(List<GjsMarketItem> goodList);
}
