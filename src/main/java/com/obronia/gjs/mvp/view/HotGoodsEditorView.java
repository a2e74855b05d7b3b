/*
 * Screen side of the hot goods editor; EditorHotGoodsPresenter forwards each listener callback
 * here, and both edit and delete end in updateOnEditGoods.
 */
package com.obronia.gjs.mvp.view;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.LinkedList;
import java.util.List;

public interface HotGoodsEditorView {
  void updateGoodsList(LinkedList<GjsMarketItem> goodsList);

  void updateOnEditGoods();

  void updateHotGoodMarket(List<GjsMarketItem> goodsList);

  void updateHotGoodsMarketFailed();

  void onSuccess(Object object);

  void onFailure(String msg, Object objectReq);
}
