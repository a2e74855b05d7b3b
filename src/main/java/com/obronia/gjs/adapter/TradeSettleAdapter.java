/*
 * Lists historical orders with a cached-holder row each: name with exchange prefix, creation time,
 * side tag, price, fee, ordered and filled lots, and a state name looked up in OrderState. The
 * exchange flag decides the name prefix and whether the product code is appended.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.FQueryHistoryEntrustRes;
import com.obronia.gjs.response.entity.enums.OrderState;
import com.obronia.gjs.utils.TradeUtils;

import java.util.List;

/**
 * 历史委托列表（与 SJSTradeSettleAdapter 同一行布局）：品种、委托时间、买卖、委托价、手续费、委托量、成交量和委托状态。
 */
public class TradeSettleAdapter extends BaseAdapter {

	private List<FQueryHistoryEntrustRes> mList;
	private LayoutInflater layoutInflater;
	private Context mContext;
	private boolean mIsNJS;

	public TradeSettleAdapter(Context context, List<FQueryHistoryEntrustRes> list, boolean isNJS) {
		mContext = context;
		mList = list;
		mIsNJS = isNJS;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged; callers must trigger the refresh.
	 */
	public void setData(List<FQueryHistoryEntrustRes> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FQueryHistoryEntrustRes getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_trade_settle_layout, parent, false);
			holder = new ViewHolder();
			holder.tradeName = (TextView) convertView.findViewById(R.id.item_trade_name);
			holder.tradeTime = (TextView) convertView.findViewById(R.id.item_trade_time);
			holder.tradeType = (TextView) convertView.findViewById(R.id.item_trade_type);
			holder.tradeDelegatePrice = (TextView) convertView.findViewById(R.id.item_trade_delegation_price);
			holder.tradeHandlingCharge = (TextView) convertView.findViewById(R.id.item_trade_handling_charge);
			holder.tradeAmount = (TextView) convertView.findViewById(R.id.item_trade_amount);
			holder.tradeVolume = (TextView) convertView.findViewById(R.id.item_trade_volume);
			holder.tradeOperateState = (TextView) convertView.findViewById(R.id.item_trade_operate_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FQueryHistoryEntrustRes entrust = mList.get(position);
		String name = TradeUtils.getExchangeSimpleName(mContext, mIsNJS) + entrust.getProdName();
		// Only NJS rows show the product code after the name.
		holder.tradeName.setText(mIsNJS ? name + entrust.getProdCode() : name);
		holder.tradeTime.setText(entrust.getCreateTime());

		// Any trade type not mapped to TRADE_BUY is drawn as a sell with the sell colour.
		boolean isBuy = TradeUtils.getTradeType(entrust.getTradeType()) == TradeUtils.TRADE_BUY;
		holder.tradeType.setText(mContext.getString(isBuy ? R.string.string_buy_txt : R.string.string_sell_txt));
		holder.tradeType.setBackgroundColor(mContext.getResources().getColor(
				isBuy ? R.color.color_buy_bg : R.color.color_sell_bg));

		holder.tradeDelegatePrice.setText(entrust.getPrice());
		holder.tradeHandlingCharge.setText(entrust.getFeeMoney());
		// Ordered and filled amounts get the localized lot unit appended as text.
		holder.tradeAmount.setText(entrust.getAmount() + mContext.getString(R.string.string_hand));
		holder.tradeVolume.setText(entrust.getProcessedAmount() + mContext.getString(R.string.string_hand));

		// 状态码两所各不相同（南交所 A-D，上金所 1/2/3/c/d/o/p/s），按码取状态名
		String stateStr = "";
		// Every OrderState is checked without breaking, so if two shared a code the last would
		// win; a state code that matches none leaves the cell empty.
		for (OrderState state : OrderState.values()) {
			if (state.getCode().equals(entrust.getState())) {
				stateStr = state.getName();
			}
		}
		holder.tradeOperateState.setText(stateStr);
		return convertView;
	}

	/**
	 * Holder kept as the row tag so recycled rows skip the view lookups.
	 */
	class ViewHolder {
		public TextView tradeName;
		public TextView tradeTime;
		public TextView tradeType;
		public TextView tradeDelegatePrice;
		public TextView tradeHandlingCharge;
		public TextView tradeAmount;
		public TextView tradeVolume;
		public TextView tradeOperateState;
	}
}
