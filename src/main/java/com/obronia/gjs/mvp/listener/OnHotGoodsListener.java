/*
 * Callbacks for the hot goods editor: a linked product list, edit and delete completion, and
 * market data loaded or failed, plus request outcomes.
 */
package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.LinkedList;
import java.util.List;

public interface OnHotGoodsListener extends RequestListener {
  void onUpdateListProduct(LinkedList<GjsMarketItem> goodsList);

  void onEditHotGoods();

  void onDeleteHotGoods();

  void updateHotGoodMarket(List<GjsMarketItem> goodList);

  void updateHotGoodsMarketFailed();
}
