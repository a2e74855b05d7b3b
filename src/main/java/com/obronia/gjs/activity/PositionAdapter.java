/*
 * Feeds a ListView with one row per holding record, each row showing an exchange label followed by
 * the product name and product code. The exchange label is chosen once in the constructor from the
 * boolean flag. Callers set selectPosition to mark one row, which is drawn with black text on
 * white. Every other row gets grey text on the bg_all colour. getCount treats a null list as
 * empty, but getItem and getView index the list directly.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.FQueryHoldRes;

import java.util.List;

public class PositionAdapter extends BaseAdapter {
	private Context mContext;
	private List<FQueryHoldRes> holdList;
	private String exChange;
	private int selectPosition;	
	public PositionAdapter(Context context,List<FQueryHoldRes> holdList,boolean isNanJiaoSuo){
		this.mContext=context;
		this.holdList=holdList;
		// The label is fixed here, so replacing the list later through setHoldList keeps the same
		// exchange prefix.
		exChange=isNanJiaoSuo?context.getString(R.string.string_exchange_NJS):context.getString(R.string.string_exchange_SJS);		
	}
	
	@Override
	public int getCount() {
		return holdList!=null?holdList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return holdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FQueryHoldRes queryHolad=holdList.get(position);
		// A fresh row is inflated on every call and convertView is never reused, so the default
		// colours are set on each call before the selection check below can override them.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_commdity_list, parent,false);
		TextView nameText=(TextView)convertView.findViewById(R.id.exc_name);
		nameText.setText(exChange + queryHolad.getProdName()	+ queryHolad.getProdCode());
		nameText.setTextColor(mContext.getResources().getColor(R.color.color_grey));
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all));
		// selectPosition starts at 0, so the first row is drawn as selected until
		// setSelectPosition is called with another index.
		if(selectPosition==position){
			nameText.setTextColor(mContext.getResources().getColor(R.color.color_black));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
		}
		
			
		return convertView;
	}

	public List<FQueryHoldRes> getHoldList() {
		return holdList;
	}


	/**
	 * Only the reference is swapped; nothing here tells the attached list to redraw.
	 */
	public void setHoldList(List<FQueryHoldRes> holdList) {
		this.holdList = holdList;
	}

	class ViewHolder {
		public TextView exc_name;
		public TextView exc_price;
		public TextView exc_no;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	
}
