/*
 * Binds a list of BuySellEntity entries to a ListView, one item_buy_sell row per entry; a null
 * list shows no rows.
 */
package com.obronia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.BuySellEntity;

import java.util.List;

/**
 * 横屏分时图旁的五档买卖盘：每行为档位（买5…买1、卖1…卖5）、价格和手数。
 */
public class BuySellAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<BuySellEntity> mList;

	public BuySellAdapter(Activity activity, List<BuySellEntity> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public BuySellEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle; a recycled row has all three texts
		// rewritten below, so it keeps nothing from its last entry.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_buy_sell, parent, false);
		}
		// No holder is cached, so the three TextViews are looked up again on each bind.
		BuySellEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.butTv)).setText(entity.buySell);
		((TextView) convertView.findViewById(R.id.priceTv)).setText(entity.price);
		((TextView) convertView.findViewById(R.id.handTv)).setText(entity.hand);
		return convertView;
	}
}
