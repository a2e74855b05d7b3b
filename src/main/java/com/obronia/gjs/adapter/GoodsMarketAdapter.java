/*
 * Creates a MarketAdapter with a null second argument, then supplies the quotes through
 * setMarketList.
 */
package com.obronia.gjs.adapter;

import android.content.Context;

import com.obronia.gjs.entity.GjsMarketItem;

import java.util.List;

/**
 * 行情页的品种报价列表：沿用 MarketAdapter 的 market_item 行，列表里只有报价，没有分组标题。
 */
public class GoodsMarketAdapter extends MarketAdapter {

	public GoodsMarketAdapter(Context context, List<GjsMarketItem> marketList) {
		super(context, null);
		setMarketList(marketList);
	}
}
