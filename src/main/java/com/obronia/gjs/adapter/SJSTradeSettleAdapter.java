/*
 * A ListView adapter over settled trade entries. It inflates item_trade_settle_layout once per
 * recycled view and caches its eight TextViews in a ViewHolder stored as the view's tag. The list
 * passed to the constructor or to setData must not be null, since getCount and getData call size()
 * on it directly.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.GjsSJSHistoryEntrustEntity;

import java.util.List;

public class SJSTradeSettleAdapter extends BaseAdapter{

	private List<GjsSJSHistoryEntrustEntity> mList;
	private LayoutInflater layoutInflater;
	private Context mContext;
	/**
	 * This field is reassigned on every getView call, so it holds the holder of the most recently
	 * returned row.
	 */
	private ViewHolder holder;
	
	class ViewHolder{
		public TextView tradeName;
		public TextView tradeTime;
		public TextView tradeType;
		public TextView tradeDelegatePrice;
		public TextView tradeHandlingCharge;
		public TextView tradeAmount;
		public TextView tradeVolume;
		public TextView tradeOperateState;
	}
	
	public SJSTradeSettleAdapter(Context context,List<GjsSJSHistoryEntrustEntity> list){
		mContext = context;
		mList = list;
		layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<GjsSJSHistoryEntrustEntity> getData(){
		// An empty list is returned as null, so callers must handle null. For example, a list of
		// size 0 gives null, while size 3 gives the list itself.
		return mList.size()>0 ? mList : null;
	}
	
	public void setData(List<GjsSJSHistoryEntrustEntity> list ){
		
		mList = list;
	}
	
	@Override
	public int getCount() {
		
		// setData(null) would make this throw, because no null check is done here.
		return mList.size();
	}

	@Override
	public GjsSJSHistoryEntrustEntity getItem(int arg0) {
		
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			// The view is inflated against the parent with attachToRoot false, so the XML layout
			// params are kept.
			convertView = layoutInflater.inflate(R.layout.item_trade_settle_layout, parent, false);

			holder.tradeName = (TextView)convertView.findViewById(R.id.item_trade_name);
			holder.tradeTime = (TextView)convertView.findViewById(R.id.item_trade_time);
			holder.tradeType = (TextView)convertView.findViewById(R.id.item_trade_type);
			holder.tradeDelegatePrice = (TextView)convertView.findViewById(R.id.item_trade_delegation_price);
			holder.tradeHandlingCharge = (TextView)convertView.findViewById(R.id.item_trade_handling_charge);
			holder.tradeAmount = (TextView)convertView.findViewById(R.id.item_trade_amount);
			holder.tradeVolume = (TextView)convertView.findViewById(R.id.item_trade_volume);
			holder.tradeOperateState  = (TextView)convertView.findViewById(R.id.item_trade_operate_state);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GjsSJSHistoryEntrustEntity entity = mList.get(position);
		
		return convertView;
	}

}
