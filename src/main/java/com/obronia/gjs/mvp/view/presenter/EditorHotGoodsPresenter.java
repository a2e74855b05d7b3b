/*
 * Connects the hot goods editor screen to HotGoodsDao. Each screen-facing method starts a DAO
 * request and passes this presenter in as the listener. The OnHotGoodsListener callbacks then
 * forward each result one to one to the view given at construction. A finished delete and a
 * finished edit both end in updateOnEditGoods, so the view gets the same refresh signal for
 * either.
 */
package com.obronia.gjs.mvp.view.presenter;

import android.content.Context;

import com.obronia.gjs.dao.HotGoodsDao;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnHotGoodsListener;
import com.obronia.gjs.mvp.view.HotGoodsEditorView;

import java.util.LinkedList;
import java.util.List;

public class EditorHotGoodsPresenter implements OnHotGoodsListener {
  private HotGoodsDao hotGoodsDao;
  private HotGoodsEditorView hotGoodsView;

  public void queryHotGoods(String token) {
    hotGoodsDao.queryHotGoods(token, this);
  }
  /**
   * Joins each item as prodCode.exchange followed by a comma, so items (A, X) and (B, Y) give
   * "A.X,B.Y," with a trailing comma. A null or empty list still sends a request, with an empty
   * string.
   */
  public void queryMarket(List<GjsMarketItem> list) {
    StringBuffer code = new StringBuffer();
    if (list != null && list.size() > 0) {
      for (GjsMarketItem item : list) {
        code.append(item.getProdCode()).append(".").append(item.getExchange()).append(",");
      }
    }
    hotGoodsDao.queryGoodMarket(this, code.toString());
  }
  public void deleteHotGoods(String code){
    hotGoodsDao.deleteHotGoods(code,this);
  }

  public void editHotGoods(String code){
    hotGoodsDao.editHotGoods(code,this);
  }

  public EditorHotGoodsPresenter(Context context, HotGoodsEditorView view) {
    hotGoodsView = view;
    hotGoodsDao = new HotGoodsDao(context);
  }

  @Override
  public void onUpdateListProduct(LinkedList<GjsMarketItem> goodsList) {
    hotGoodsView.updateGoodsList(goodsList);
  }

  @Override
  public void onEditHotGoods() {
    hotGoodsView.updateOnEditGoods();
  }

  @Override
  public void onDeleteHotGoods() {
    hotGoodsView.updateOnEditGoods();
  }

  @Override
  public void onSuccess(Object object) {
    hotGoodsView.onSuccess(object);
  }

  @Override
  public void onFailure(String msg, Object objectReq) {
    hotGoodsView.onFailure(msg, objectReq);
  }

  @Override
  public void updateHotGoodMarket(List<GjsMarketItem> goodList) {
    hotGoodsView.updateHotGoodMarket(goodList);
  }

  @Override
  public void updateHotGoodsMarketFailed() {
    hotGoodsView.updateHotGoodsMarketFailed();
  }
}
