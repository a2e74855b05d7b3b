/*
 * Binds a list of FQueryEntrustRes order records to rows of item_trade_weituo_layout, showing
 * product, time, prices, amounts and a state label whose text, colour and background depend on
 * mIsNJS, the record's state code and its isForce flag. Tapping the state label shows an
 * explanatory dialog for force-flagged records. For states in the current exchange's cancellable
 * pair, it calls cancelBS instead, which shows a loading dialog and posts a cancel request through
 * VolleyUtil. The request outcome reaches the owning screen as a Message on the Handler given to
 * the constructor.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.constanst.Fields;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.FQueryEntrustRes;
import com.obronia.gjs.response.entity.enums.OrderState;
import com.obronia.gjs.response.entity.enums.TradeType;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeiTuoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<FQueryEntrustRes> mList;
	/**
	 * Reassigned on every getView call, so it is only meaningful inside the call that set it.
	 */
	private ViewHolder holder;
	/**
	 * Selects both the row name format and which OrderState codes count as cancellable;
	 * setExchange changes it for later getView calls.
	 */
	private boolean mIsNJS;
	/**
	 * Receives what=624 with the response JSONObject on success and what=701 with no obj on
	 * failure.
	 */
	private Handler mHandler;
	/**
	 * Used only by cancelBS: 1 sends the NJS_BUY code, any other value sends NJS_SELL.
	 */
	private int mTradeType;
	private Drawable mQuestion;
	
	public WeiTuoAdapter(Context context, List<FQueryEntrustRes> list,
			 boolean isNJS, Handler handler, int tradeType) {
		mContext = context;
		mList = list;
		mIsNJS = isNJS;
		mHandler = handler;
		mTradeType = tradeType;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mQuestion = context.getResources().getDrawable(R.drawable.trade_question);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
		// fixed once here at the minimum size.
		mQuestion.setBounds(0, 0, mQuestion.getMinimumWidth(), mQuestion.getMinimumHeight());
	}

	/**
	 * Returns null rather than an empty list when there are no records.
	 */
	public List<FQueryEntrustRes> getData(){
		if(mList.size()>0){
			return mList;
		}
		return null;
	}
	
	/**
	 * Only swaps the reference and does not refresh the list, so the caller must call
	 * notifyDataSetChanged; the list must be non-null because getCount and getView call methods on
	 * it.
	 */
	public void setData(List<FQueryEntrustRes> list){
		mList = list;
	}
	
	public void setExchange(boolean isNJS){
		mIsNJS = isNJS;
	}
	
	@Override
	public int getCount() {
		// Equals mList.size(), so an empty list gives 0.
		return mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public FQueryEntrustRes getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The layout is inflated and its views looked up only for a new row; recycled rows take
		// the cached holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_trade_weituo_layout, parent, false);
			
			holder.tradeName = (TextView)convertView.findViewById(R.id.item_trade_name);
			holder.tradeTime = (TextView)convertView.findViewById(R.id.item_trade_time);
			holder.tradeType = (ImageView)convertView.findViewById(R.id.item_trade_type);
			holder.tradeDelegatePrice = (TextView)convertView.findViewById(R.id.item_trade_delegation_price);
			holder.tradeDealPrice = (TextView)convertView.findViewById(R.id.item_trade_deal_price);
			holder.tradeAmount = (TextView)convertView.findViewById(R.id.item_trade_amount);
			holder.tradeVolume = (TextView)convertView.findViewById(R.id.item_trade_volume);
			holder.tradeOperateState = (TextView)convertView.findViewById(R.id.item_trade_operate_state);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Held as final so the click listener below acts on this position's record, not on
		// whatever the recycled row showed before.
		final FQueryEntrustRes settleInfo = mList.get(position);
		//交易品种
		if(mIsNJS){
			holder.tradeName.setText(new StringBuilder(mContext.getString(R.string.string_exchange_NJS))
			.append(settleInfo.getProdName()).append(settleInfo.getProdCode()).toString());
		}else{
			holder.tradeName.setText(new StringBuilder(mContext.getString(R.string.string_exchange_SJS))
			.append(settleInfo.getProdName()).toString());
		}
		
		String oTradeType = settleInfo.getTradeType();
		holder.tradeType.setBackgroundResource(TradeUtils.getTradeTypeBg(oTradeType));
		holder.tradeTime.setText(settleInfo.getCreateTime());
		holder.tradeDelegatePrice.setText(settleInfo.getPrice());
		// The deal price column is filled from getBailMoney, and the volume column on the next
		// line from getProcessedAmount.
		holder.tradeDealPrice.setText(settleInfo.getBailMoney());
		holder.tradeAmount.setText(settleInfo.getAmount());
		holder.tradeVolume.setText(settleInfo.getProcessedAmount());//num

		// Reset to blue first because a recycled row may still carry the grey colour of a finished
		// state; the branches below override it where needed.
		holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
		final String state = settleInfo.getState();// 状态
		final String isForce = settleInfo.getIsForce();// 是否强平
		// A new listener is set on every bind so that the captured state and isForce always belong
		// to the current position.
		holder.tradeOperateState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state != null && !state.equals("")){
					// isForce "1" is checked before the state code, so a force-flagged record
					// never triggers a cancel; both dialog callbacks are empty.
					if(isForce != null && isForce.equals("1")){ // 强制平仓委托 
						DialogUtils.show_oneButton_dialog(mContext, "", mContext.getString(R.string.string_history_close_tips), mContext.getResources().getString(R.string.string_sure), mContext.getResources().getColor(R.color.text_black), new DialogUtils.BtnClick_callback() {

							@Override
							public void onBtn2Click() {
							}

							@Override
							public void onBtn1Click(String prompt) {
							}
						});
					}else{//正常委托
						// Only the two codes that are labelled as revocable below start a cancel;
						// taps on any other state do nothing.
						if(mIsNJS){
							if(state.equals(OrderState.ORDER_STATE_A.getCode())
									|| state.equals(OrderState.ORDER_STATE_B.getCode())){
								cancelBS(settleInfo);
							}
						}else{
							if(state.equals(OrderState.ORDER_STATE_SJS_o.getCode())
									|| state.equals(OrderState.ORDER_STATE_SJS_p.getCode())){
								cancelBS(settleInfo);
							}
						}
					}
				}
			}
		});
		
		// Stays empty when the state is null, empty or matches no listed code, so such rows show a
		// blank label.
		String stateStr = "";
		if(state != null && !state.equals("")){
			if(isForce != null && isForce.equals("1")){ // 强制平仓委托 
				stateStr = mContext.getString(R.string.string_force_close);
				// The question icon appears to the right of the text, using the bounds set in the
				// constructor.
				holder.tradeOperateState.setCompoundDrawables(null, null, mQuestion, null);
			}else{
				// A and B show the revoke text on the cancel-button background; C and D show their
				// OrderState names in grey with no background.
				if(mIsNJS){//南交所
					if(state.equals(OrderState.ORDER_STATE_A.getCode())){
						stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
						holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
					}else if(state.equals(OrderState.ORDER_STATE_B.getCode())){
						stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
						holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
					}else if(state.equals(OrderState.ORDER_STATE_C.getCode())){
						stateStr = OrderState.ORDER_STATE_C.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_D.getCode())){
						stateStr = OrderState.ORDER_STATE_D.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}
				}else{//上金所
					// o and p are revocable, like A and B above; 1, 2, 3, c, d and s show their
					// OrderState names in grey with no background.
					if(state.equals(OrderState.ORDER_STATE_SJS_o.getCode())){
						stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
						holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_p.getCode())){
						stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
						holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_1.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_1.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_2.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_2.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_3.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_3.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_c.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_c.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_d.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_d.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}else if(state.equals(OrderState.ORDER_STATE_SJS_s.getCode())){
						stateStr = OrderState.ORDER_STATE_SJS_s.getName();
						holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
						holder.tradeOperateState.setBackgroundDrawable(null);
					}
				}
			}
		}
		holder.tradeOperateState.setText(stateStr);
		
		
		return convertView;
	}
	
	/**
	 * 撤单
	 * @param entrustRes
	 */
	private void cancelBS(FQueryEntrustRes entrustRes) {
		// The loading dialog is shown before the request is sent, and both the success and error
		// listeners hide it.
		DialogUtils.show_loading(mContext, null, 0, true, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		// The exchange name comes from the static TradeFragment.isNanJiaoSuo flag, not from this
		// adapter's mIsNJS field.
		params.put("exchange", Fields.getExhcangeName(TradeFragment.isNanJiaoSuo));
		params.put("prodCode", entrustRes.getProdCode());
		String tradeType;
		// For example, a constructor tradeType of 1 sends NJS_BUY, and 0 or 2 sends NJS_SELL.
		if(mTradeType == 1){
			tradeType = TradeType.NJS_BUY.getCode();
		}else{
			tradeType = TradeType.NJS_SELL.getCode();
		}
		params.put("tradeType", tradeType);
		params.put("orderNo", entrustRes.getOrderNo());
		VolleyUtil.postJsonObject(mContext, Urls.URL_TRADE_DO_ENTRUST_CANCEL, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The Message comes from mHandler, so sendToTarget delivers it to that handler
				// with the raw response as obj.
				Message message = mHandler.obtainMessage();
				message.what = 624;
				message.obj = response;
				message.sendToTarget();
				DialogUtils.hide_loading_dialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = mHandler.obtainMessage();
				msg.what = 701;
				msg.sendToTarget();
				DialogUtils.hide_loading_dialog();
			}
		});
	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById; tradeType is an ImageView
	 * whose background shows the trade direction.
	 */
	class ViewHolder{
		public TextView tradeName, tradeTime,
		tradeDelegatePrice, tradeDealPrice,
		tradeAmount,tradeVolume,tradeOperateState;
		public ImageView tradeType;
	}
}
