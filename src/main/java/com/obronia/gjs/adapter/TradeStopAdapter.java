/*
 * Lists the stop-profit/stop-loss orders of one exchange and lets each row cancel its order. The
 * list stays null until setmList, which does not refresh the view itself; the cancel result is not
 * handled here but forwarded to the owning TradeStopActivity.
 */
package com.obronia.gjs.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.TradeStopActivity;
import com.obronia.gjs.dao.HttpRequestDao;
import com.obronia.gjs.dao.TradeDao;
import com.obronia.gjs.entity.FQueryFullStopRes;
import com.obronia.gjs.utils.MiscUtil;

import java.util.List;

/**
 * 已设置的止盈止损列表；每行的撤销按钮调用取消止盈止损接口，结果交回 TradeStopActivity。
 */
public class TradeStopAdapter extends BaseAdapter {

	private TradeStopActivity mActivity;
	private String mExchange;
	private List<FQueryFullStopRes> mList;

	public TradeStopAdapter(TradeStopActivity activity, String exChange) {
		mActivity = activity;
		mExchange = exChange;
	}

	public void setmList(List<FQueryFullStopRes> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FQueryFullStopRes getItem(int position) {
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
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_trade_stop, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.prodName_text);
			holder.profit = (TextView) convertView.findViewById(R.id.stop_profit_tip);
			holder.loss = (TextView) convertView.findViewById(R.id.stop_loss_tip);
			holder.amount = (TextView) convertView.findViewById(R.id.stop_amount_tip);
			holder.cancel = (TextView) convertView.findViewById(R.id.stop_deal_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture the entry bound to this row.
		final FQueryFullStopRes stop = mList.get(position);
		holder.name.setText(MiscUtil.getExchangeName(mActivity, mExchange) + stop.getProdName());
		holder.profit.setText("止盈价:" + priceOf(stop.getUpPrice()));
		holder.loss.setText("止损价:" + priceOf(stop.getDownPrice()));
		holder.amount.setText("数量:" + stop.getAmount());
		// A new listener is attached on each bind and replaces the one from the row's previous
		// entry, so a recycled row cancels the order it now shows.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelStop(stop);
			}
		});
		return convertView;
	}

	/**
	 * 价格为 "0" 表示该项未设置
	 */
	private String priceOf(String price) {
		// Only the exact text "0" counts as unset, so "0.00" would be shown as it is.
		return (TextUtils.isEmpty(price) || price.equals("0")) ? "--" : price;
	}

	private void cancelStop(FQueryFullStopRes stop) {
		// Each click builds a new TradeDao and sends exchange, product code, order number and
		// apply date; the row is not removed here, and the activity decides what follows from the
		// kind and payload it receives.
		new TradeDao(mActivity).doFullStopCancel(new HttpRequestDao() {

			@Override
			public void success(int kind, Object obj) {
				mActivity.cacelStopSuccess(kind, obj);
			}

			@Override
			public void fail(int kind, Object... errorInfo) {
				mActivity.cacelFail(kind, errorInfo);
			}
		}, mExchange, stop.getProdCode(), stop.getOrderNo(), stop.getApplyDate());
	}

	class ViewHolder {
		TextView name, profit, loss, amount, cancel;
	}
}
