/*
 * Lists open positions, one cached-holder row each, showing name, side, amount, cost, break-even
 * and market prices, and a computed floating profit and rate. Side colours and button look follow
 * whether TradeUtils maps the trade type to TRADE_BUY. The exchange flag decides the name prefix,
 * whether the product code is appended, and which exchange code prefixes the product code when the
 * goods entry for the profit is looked up.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.FQueryHoldRes;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;

import java.util.List;

/**
 * 持仓列表（与 TakePositionSJSAdapter 同一行布局），南交所/上金所由 isNJS 区分。
 */
public class TakePositionAdapter extends BaseAdapter {
	private Context mContext;
	private List<FQueryHoldRes> mList;
	private boolean mIsNJS;
	private LayoutInflater layoutInflater;

	public TakePositionAdapter(Context context, List<FQueryHoldRes> list, boolean isNJS) {
		mContext = context;
		mList = list;
		mIsNJS = isNJS;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 没有持仓时返回 null
	 */
	public List<FQueryHoldRes> getData() {
		return (mList != null && mList.size() > 0) ? mList : null;
	}

	/**
	 * Neither this setter nor setExchange calls notifyDataSetChanged; the caller must, or the list
	 * keeps showing the old rows.
	 */
	public void setData(List<FQueryHoldRes> list) {
		mList = list;
	}

	public void setExchange(boolean isNJS) {
		mIsNJS = isNJS;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FQueryHoldRes getItem(int position) {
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
			convertView = layoutInflater.inflate(R.layout.item_trade_takeposition_layout, parent, false);
			holder = new ViewHolder();
			holder.tradeName = (TextView) convertView.findViewById(R.id.item_tp_trade_name);
			holder.cPrice = (TextView) convertView.findViewById(R.id.item_tp_commodity_price);
			holder.tradeType = (TextView) convertView.findViewById(R.id.item_tp_trade_type);
			holder.tpAmount = (TextView) convertView.findViewById(R.id.item_tp_amount);
			holder.profitAndLoss = (TextView) convertView.findViewById(R.id.item_tp_profic_and_loss);
			holder.profitAndLossRate = (TextView) convertView.findViewById(R.id.item_tp_profic_and_loss_rate);
			holder.tradePrice = (TextView) convertView.findViewById(R.id.item_tp_trade_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.item_tp_market_price);
			holder.buyOrSellBtn = (Button) convertView.findViewById(R.id.item_tp_buyorsell_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FQueryHoldRes hold = mList.get(position);
		// Only NJS rows append the product code to the exchange short name plus product name.
		String name = TradeUtils.getExchangeSimpleName(mContext, mIsNJS) + hold.getProdName();
		holder.tradeName.setText(mIsNJS ? name + hold.getProdCode() : name);

		// Any trade type that TradeUtils does not map to TRADE_BUY is drawn as a sell.
		boolean isBuy = TradeUtils.getTradeType(hold.getTradeType()) == TradeUtils.TRADE_BUY;
		int color = mContext.getResources().getColor(isBuy ? R.color.color_buy_bg : R.color.color_sell_bg);
		holder.tradeType.setText(mContext.getString(isBuy ? R.string.string_buy_txt : R.string.string_sell_txt));
		holder.tradeType.setBackgroundColor(color);
		holder.buyOrSellBtn.setText(mContext.getString(isBuy ? R.string.string_buy_btn_txt : R.string.string_sell_btn_txt));
		holder.buyOrSellBtn.setTextColor(color);
		holder.buyOrSellBtn.setBackgroundResource(isBuy ? R.drawable.btn_circle_red_bg : R.drawable.btn_circle_green_bg);

		holder.tpAmount.setText(hold.getAmount());
		//成本价
		holder.tradePrice.setText(hold.getCostsPrice());
		//保本价
		holder.cPrice.setText(hold.getProtectPrice());
		//行情价
		holder.marketPrice.setText(hold.getNewPrice());

		// 浮动盈亏 = (现价 - 成本价) / 报价单位 × 每手数量 × 手数，卖出持仓取反；比率按成本价计。
		// 取不到商品信息或价格不是数字时显示 "--"
		try {
			double cost = Double.valueOf(hold.getCostsPrice());
			double diff = Double.valueOf(hold.getNewPrice()) - cost;
			if (!isBuy) {
				diff = -diff;
			}
			GoodsEntity goods = MiscUtil.getEntityByCode(mContext,
					TradeUtils.getExchangeCode(mIsNJS) + hold.getProdCode());
			// Example: a buy with cost 300, new price 305, price unit 1, hand unit 10 and 2 lots
			// gives diff 5 and profit 5 / 1 × 10 × 2 = 100, formatted to two places with a "+",
			// and rate 5 / 300 × 100 ≈ 1.67%; the same numbers on a sell give diff -5 and profit
			// -100 with no plus sign.
			double profit = diff / goods.getPriceUnit() * goods.getHandUnit() * Integer.valueOf(hold.getAmount());
			String prefix = profit > 0 ? "+" : "";
			// Zero profit gets no sign and black text; the rate cell shares the profit's prefix
			// and colour.
			int profitColor = profit > 0 ? R.color.color_buy_bg : (profit < 0 ? R.color.color_sell_bg : R.color.color_black);
			holder.profitAndLoss.setText(prefix + MiscUtil.roundFormat(profit, 2));
			holder.profitAndLossRate.setText(prefix + MiscUtil.roundFormat(diff / cost * 100, 2) + "%");
			holder.profitAndLoss.setTextColor(mContext.getResources().getColor(profitColor));
			holder.profitAndLossRate.setTextColor(mContext.getResources().getColor(profitColor));
		} catch (Exception e) {
			holder.profitAndLoss.setText("--");
			holder.profitAndLossRate.setText("--");
		}
		return convertView;
	}

	/**
	 * Holder cached as the row tag so rebinding skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView tradeName;
		public TextView cPrice;
		public TextView tradeType;
		public TextView tpAmount;
		public TextView profitAndLoss;
		public TextView profitAndLossRate;
		public TextView tradePrice;
		public TextView marketPrice;
		public Button buyOrSellBtn;
	}
}
