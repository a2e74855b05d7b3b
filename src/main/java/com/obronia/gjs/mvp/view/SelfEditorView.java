/*
 * Screen side of the self product editor; EditorSelfPresenter forwards the product list, edit and
 * delete completion, and request outcomes here.
 */
package com.obronia.gjs.mvp.view;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.List;

public interface SelfEditorView {
  void updateSelfListProudct(List<GjsMarketItem> goodsList);

  void updateOnEditSelfProduct();

  void onSuccess(Object object);

  void onFailure(String msg, Object objectReq);
}
