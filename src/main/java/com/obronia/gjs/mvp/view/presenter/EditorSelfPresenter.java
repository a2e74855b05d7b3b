/*
 * Connects the self product editor screen to SelfGoodsDao. Query, delete and edit requests go to
 * the DAO with this presenter as the listener, and each callback is forwarded to the view given at
 * construction. Delete and edit completion both call updateOnEditSelfProduct, so the view gets the
 * same refresh signal for either.
 */
package com.obronia.gjs.mvp.view.presenter;

import android.content.Context;

import com.obronia.gjs.dao.SelfGoodsDao;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnSelfListener;
import com.obronia.gjs.mvp.view.SelfEditorView;

import java.util.List;

public class EditorSelfPresenter implements OnSelfListener {
  private SelfGoodsDao selfGoodsDao;
  private SelfEditorView selfEditorView;

  public void querySelfProduct(String token) {
    selfGoodsDao.querySelfProduct(token, this);
  }
  public void deleteSelfProduct(String code){
    selfGoodsDao.deleteSelfProduct(code,this);
  }

  public void editSelfProduct(String code){
    selfGoodsDao.editSelfProduct(code,this);
  }

  public EditorSelfPresenter(Context context, SelfEditorView view) {
    this.selfEditorView = view;
    // The DAO is built here from the context, one per presenter instance.
    selfGoodsDao = new SelfGoodsDao(context);
  }

  @Override
  public void onUpdateListProduct(List<GjsMarketItem> goodsList) {
    selfEditorView.updateSelfListProudct(goodsList);
  }

  @Override
  public void onEditSelfProduct() {
    selfEditorView.updateOnEditSelfProduct();
  }

  @Override
  public void onDeleteSelfProduct() {
    selfEditorView.updateOnEditSelfProduct();
  }

  @Override
  public void onSuccess(Object object) {
    selfEditorView.onSuccess(object);
  }

  @Override
  public void onFailure(String msg, Object objectReq) {
    selfEditorView.onFailure(msg, objectReq);
  }
}
