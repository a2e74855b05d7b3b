/*
 * Lists market items for a drop-down, each row labelled with exchange name, product name and code,
 * and shows the check icon only on the row whose position equals itemSelection.
 */
package com.obronia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.utils.MiscUtil;

import java.util.ArrayList;

/**
 * K线页标题下拉的品种列表，itemSelection 所在行打勾。
 */
public class TitleAdapter extends BaseAdapter {

	/**
	 * Public and read on each bind; after changing it the list must be redrawn, for example
	 * through notifyDataSetChanged, before the check moves.
	 */
	public int itemSelection;
	private Activity mActivity;
	private ArrayList<GjsMarketItem> mList;

	public TitleAdapter(Activity activity, ArrayList<GjsMarketItem> list, int itemSelection) {
		mActivity = activity;
		mList = list;
		this.itemSelection = itemSelection;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public GjsMarketItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The check drawable is set once per inflated row; recycled rows keep it and only its
		// visibility changes per bind.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_k_title, parent, false);
			((ImageView) convertView.findViewById(R.id.checkedImage)).setImageResource(R.drawable.k_xialagouxuan);
		}
		GjsMarketItem item = mList.get(position);
		// 与页面标题同样写法：交易所名 + 品种名 + 代码
		((TextView) convertView.findViewById(R.id.prodName_text)).setText(
				MiscUtil.getExchangeName(mActivity, item.getExchange()) + item.getProdName() + item.getProdCode());
		// INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows lay out
		// alike.
		convertView.findViewById(R.id.checkedImage).setVisibility(
				position == itemSelection ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
