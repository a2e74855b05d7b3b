/*
 * Callbacks for the self product editor: the product list, and completion of an edit or a delete.
 */
package com.obronia.gjs.mvp.listener;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.List;

public interface OnSelfListener extends RequestListener {
  void onUpdateListProduct(List<GjsMarketItem> goodsList);

  void onEditSelfProduct();

  void onDeleteSelfProduct();
}
