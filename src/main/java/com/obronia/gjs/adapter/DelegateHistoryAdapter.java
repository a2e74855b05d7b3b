/*
 * Shows a trade history list that mixes date header rows with filled-trade (match) rows or order
 * (entrust) rows. Each DateHistoryBean carries a type and a tradeOrder flag, and these pick the
 * branch in getView. On order rows in certain states, the state label works as a cancel button: a
 * tap posts a cancel request through VolleyUtil and reports the outcome to the Handler passed in
 * by the caller. Filled rows marked as a forced close show a label with a question icon, and
 * tapping it opens an info dialog. Observers are dropped, so setData only swaps the list reference
 * and notifyDataSetChanged never reaches an attached list.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.constanst.Fields;
import com.obronia.gjs.entity.DateHistoryBean;
import com.obronia.gjs.entity.FQueryMatchRes;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.FQueryEntrustRes;
import com.obronia.gjs.response.entity.enums.OrderState;
import com.obronia.gjs.response.entity.enums.TradeType;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DelegateHistoryAdapter extends BaseAdapter {
    private List<DateHistoryBean> mList;
    private Context mContext;
    private boolean mIsNJS;
    private Handler mHandler;
    /**
     * 1 selects the buy trade-type code sent with cancel requests; any other value selects the
     * sell code.
     */
    private int mTradeType;

    /**
     * Reassigned on every getView call. The click listeners read only captured final locals, never
     * this field.
     */
    private ViewHolder holder;
    private LayoutInflater layoutInflater;
    Drawable mQuestion;

    public DelegateHistoryAdapter(Context context, List<DateHistoryBean> list, boolean isNanJiaoSuo, Handler mHandler, int tradeType) {
        this.mContext = context;
        this.mList = list;
        this.mIsNJS = isNanJiaoSuo;
        this.mHandler = mHandler;
        this.mTradeType = tradeType;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mQuestion = context.getResources().getDrawable(R.drawable.trade_question);
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the icon
        // would render at zero size. Setting the bounds once here serves every row.
        mQuestion.setBounds(0, 0, mQuestion.getMinimumWidth(), mQuestion.getMinimumHeight());
    }

    /**
     * This override and the next ignore every observer, so notifyDataSetChanged and
     * notifyDataSetInvalidated on this adapter never reach an attached list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        // This is the same as the list size, 0 when the list is empty; a null list throws here.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the row once and caches its views in the tag; a recycled view reuses them, so
        // every branch below must set any view whose state it depends on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.item_history_layout, parent, false);
            holder.tradeName = (TextView) convertView.findViewById(R.id.item_trade_name);
            holder.tradeTime = (TextView) convertView.findViewById(R.id.item_trade_time);
            holder.tradeType = (ImageView) convertView.findViewById(R.id.item_trade_type);
            holder.tradeDelegatePrice = (TextView) convertView.findViewById(R.id.item_trade_price);
            holder.tradeMargin = (TextView) convertView.findViewById(R.id.item_trade_fee);
            holder.tradeAmount = (TextView) convertView.findViewById(R.id.item_trade_amount);
            holder.tradeVolume = (TextView) convertView.findViewById(R.id.item_trade_volume);
            holder.tradeOperateState = (TextView) convertView.findViewById(R.id.item_trade_operate_state);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.item_title_layout);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
            holder.tradeTitle = (TextView) convertView.findViewById(R.id.item_trade_title);
            holder.tradeProVolume = (TextView) convertView.findViewById(R.id.item_trade_price_title);
            holder.tradeProPrice = (TextView) convertView.findViewById(R.id.item_trade_volume_title);
            holder.tradeFee = (TextView) convertView.findViewById(R.id.item_trade_fee_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // tradeOrder 0 marks a filled-trade record read from getMatch(); any other value marks an
        // order record read from getBean().
        if(mList.get(position).getTradeOrder() == 0) {//成交记录
            final FQueryMatchRes settleInfo = mList.get(position).getMatch();
            // type 0 is a date header row. Only the title layout is shown, and it holds the bean's
            // time; the content views are left untouched.
            if(mList.get(position).getType()==0){
                holder.contentLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(LinearLayout.VISIBLE);
                holder.tradeTitle.setText(mList.get(position).getTime());
            }else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(LinearLayout.GONE);

                if (mIsNJS) {
                    // Rows for the NJS exchange add the product code after the name; the other
                    // exchange shows the name only.
                    holder.tradeName.setText(mContext.getString(R.string.string_exchange_NJS) + settleInfo.getProdName() + settleInfo.getProdCode());
                } else {
                    holder.tradeName.setText(mContext.getString(R.string.string_exchange_SJS) + settleInfo.getProdName());
                }

                String oTradeType = settleInfo.getTradeType();
                holder.tradeType.setBackgroundResource(TradeUtils.getTradeTypeBg(oTradeType));

                holder.tradeTime.setText(mList.get(position).getTime());
                holder.tradeDelegatePrice.setText(settleInfo.getPrice());
                holder.tradeMargin.setText(settleInfo.getFeeMoney());
                // The amount is followed by the hand unit string. Price, fee and total money are
                // shown exactly as the strings returned.
                holder.tradeAmount.setText(settleInfo.getAmount()+mContext.getResources().getString(R.string.string_hand));
                holder.tradeVolume.setText(settleInfo.getTotalMoney());
                holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_gray));
                // The fee title and value are made visible here because order rows hide them, and
                // a recycled view may have last shown an order row.
                holder.tradeFee.setVisibility(View.VISIBLE);
                holder.tradeMargin.setVisibility(View.VISIBLE);
                final String status = settleInfo.getIsForce();
                // getIsForce must hold a decimal integer, because Integer.valueOf throws on null
                // or non-numeric text. When it is 0, the label is hidden and its listener cleared,
                // so a view recycled from a forced-close row loses the dialog.
                if(Integer.valueOf(status)==0){
                    holder.tradeOperateState.setVisibility(View.GONE);
                    holder.tradeOperateState.setOnClickListener(null);
                } else {
                    holder.tradeOperateState.setVisibility(View.VISIBLE);
                    holder.tradeOperateState.setText(R.string.string_force_close);
                    // Uses the bounds set in the constructor.
                    holder.tradeOperateState.setCompoundDrawables(null, null, mQuestion, null);
                    holder.tradeOperateState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog has an empty title, and both callbacks are empty, so its
                            // button only closes it.
                            DialogUtils.show_oneButton_dialog(mContext, "", mContext.getString(R.string.string_history_close_tips),
                                    mContext.getResources().getString(R.string.string_sure), mContext.getResources().getColor(R.color.text_black), new DialogUtils.BtnClick_callback() {
                                        @Override
                                        public void onBtn1Click(String search) {
                                        }

                                        @Override
                                        public void onBtn2Click() {
                                        }
                                    });
                        }
                    });
                }

            }

        }else {
            // Order rows relabel the column titles; the value views below are filled to match
            // these labels rather than their field names.
            holder.tradeProVolume.setText(R.string.string_delegate_volume);
            holder.tradeProPrice.setText(R.string.string_delegation_price);
            holder.tradeFee.setText(R.string.string_withholding_margin);

            // Declared final so the cancel click listener can pass this record to cancelBS.
            final FQueryEntrustRes settleInfo = mList.get(position).getBean();
            if(mList.get(position).getType()==0){
                holder.contentLayout.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(LinearLayout.VISIBLE);
                holder.tradeTitle.setText(mList.get(position).getTime());
            }else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(LinearLayout.GONE);

                if (mIsNJS) {
                    holder.tradeName.setText(mContext.getString(R.string.string_exchange_NJS) + settleInfo.getProdName() + settleInfo.getProdCode());
                } else {
                    holder.tradeName.setText(mContext.getString(R.string.string_exchange_SJS) + settleInfo.getProdName());
                }

                String oTradeType = settleInfo.getTradeType();
                if (!TextUtils.isEmpty(oTradeType)) {
                    if (TradeUtils.getTradeType(oTradeType) == 1) {
                        holder.tradeType.setBackgroundColor(mContext.getResources().getColor(R.color.color_buy_bg));
                    } else {
                        holder.tradeType.setBackgroundColor(mContext.getResources().getColor(R.color.color_sell_bg));
                    }
                }
                holder.tradeType.setBackgroundResource(TradeUtils.getTradeTypeBg(oTradeType));

                holder.tradeTime.setText(mList.get(position).getTime());
                // Order rows show the order amount and the processed amount, each with the hand
                // unit, and the price in the volume view.
                holder.tradeDelegatePrice.setText(settleInfo.getAmount()+mContext.getResources().getString(R.string.string_hand));
                holder.tradeMargin.setText(settleInfo.getFeeMoney());
                holder.tradeAmount.setText(settleInfo.getProcessedAmount()+mContext.getResources().getString(R.string.string_hand));
                holder.tradeVolume.setText(settleInfo.getPrice());
                holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
                holder.tradeOperateState.setVisibility(View.VISIBLE);
                // Fee title and value start INVISIBLE, which keeps their layout space. Only the
                // cancel-time states below make them visible again, so margin or price text set
                // for other states stays hidden.
                holder.tradeFee.setVisibility(View.INVISIBLE);
                holder.tradeMargin.setVisibility(View.INVISIBLE);

                // The listener is attached to every order row and checks the state only when
                // tapped. Taps in non-cancellable states do nothing.
                final String state = settleInfo.getState();
                holder.tradeOperateState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, an NJS order in state A or B, or an order on the other
                        // exchange in state o or p, calls cancelBS. Those are the same states that
                        // show the revoke label below.
                        if (!TextUtils.isEmpty(state)) {
                            if(mIsNJS){
                                if(state.equals(OrderState.ORDER_STATE_A.getCode())||state.equals(OrderState.ORDER_STATE_B.getCode())){
                                    cancelBS(settleInfo);
                                }
                            }else {
                                if(state.equals(OrderState.ORDER_STATE_SJS_o.getCode())||state.equals(OrderState.ORDER_STATE_SJS_p.getCode())){
                                    cancelBS(settleInfo);
                                }
                            }
                        }
                    }
                });

                // Starts empty, so a null, empty or unmatched state leaves the label blank,
                // although the label stays visible.
                String stateStr = "";
                if (state!=null&&!state.equals("")) {
                    if(mIsNJS){
                        // States A and B both show the revoke label on the cancel button
                        // background. They differ only in the secondary field: A shows the
                        // withheld margin (bail money) and B shows the price.
                        if(state.equals(OrderState.ORDER_STATE_A.getCode())) {
                            stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
                            holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
                            holder.tradeFee.setText(R.string.string_withholding_margin);
                            holder.tradeMargin.setText(settleInfo.getBailMoney());
                        }else   if(state.equals(OrderState.ORDER_STATE_B.getCode())){
                            stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
                            holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_C.getCode())){
                            stateStr = OrderState.ORDER_STATE_C.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_D.getCode())){
                            stateStr = OrderState.ORDER_STATE_D.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeFee.setText(R.string.string_cancel_time);
                            holder.tradeFee.setVisibility(View.VISIBLE);
                            holder.tradeMargin.setVisibility(View.VISIBLE);
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            // The cancel time is reformatted from the full "yyyy-MM-dd HH:mm:ss"
                            // pattern to "MM-dd HH:mm", which drops the year and seconds.
                            holder.tradeMargin.setText(MiscUtil.getNewDateFormat(settleInfo.getCancelTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")) ;
                        }

                    } else {

                        // The other exchange uses the same layout rules: o and p behave like A and
                        // B, states 1, 2, 3 and c behave like C, and d and s show the cancel time
                        // like D.
                        if(state.equals(OrderState.ORDER_STATE_SJS_o.getCode())){
                            stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
                            holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
                            holder.tradeFee.setText(R.string.string_withholding_margin);
                            holder.tradeMargin.setText(settleInfo.getBailMoney());
                        }else   if(state.equals(OrderState.ORDER_STATE_SJS_p.getCode())){
                            stateStr = mContext.getResources().getString(R.string.string_trade_revoke);
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_trade_blue));
                            holder.tradeOperateState.setBackgroundResource(R.drawable.btn_delegate_cancel);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_1.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_1.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_2.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_2.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_3.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_3.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_c.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_c.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setText(R.string.string_history_price);
                            holder.tradeMargin.setText(settleInfo.getPrice());
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_d.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_d.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeFee.setText(R.string.string_cancel_time);
                            holder.tradeFee.setVisibility(View.VISIBLE);
                            holder.tradeMargin.setVisibility(View.VISIBLE);
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeMargin.setText(MiscUtil.getNewDateFormat(settleInfo.getCancelTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")) ;
                        }else if(state.equals(OrderState.ORDER_STATE_SJS_s.getCode())){
                            stateStr = OrderState.ORDER_STATE_SJS_s.getName();
                            holder.tradeOperateState.setTextColor(mContext.getResources().getColor(R.color.color_969696));
                            holder.tradeFee.setText(R.string.string_cancel_time);
                            holder.tradeOperateState.setBackgroundDrawable(null);
                            holder.tradeFee.setVisibility(View.VISIBLE);
                            holder.tradeMargin.setVisibility(View.VISIBLE);
                            holder.tradeMargin.setText(MiscUtil.getNewDateFormat(settleInfo.getCancelTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
                        }
                    }
                }
                // Set once after the branches, so each branch only has to pick the text.
                holder.tradeOperateState.setText(stateStr);
            }

        }



        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0 while the count is 2, so all rows share one recycling pool. A
        // recycled view may have last shown a header, a filled row or an order row.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even for an empty list, so an AdapterView never switches to its empty view
        // for this adapter.
        return false;
    }

    /**
     * Replaces only the reference, and observers are ignored, so this alone does not make an
     * attached list redraw.
     */
    public void setData(List<DateHistoryBean> mDelegateData) {
        this.mList = mDelegateData;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so list item clicks and selection never fire; the state label's
        // own click listener still works.
        return false;
    }

    /**
     * Shows a loading dialog and then posts the cancel request with the token, exchange, product
     * code, trade type and order number. The exchange name comes from TradeFragment.isNanJiaoSuo,
     * not from this adapter's mIsNJS.
     */
    private void cancelBS(final FQueryEntrustRes fQueryEntrustRes) {

        DialogUtils.show_loading(mContext, null, 0, true, false);

        Map<String, String> params = new HashMap<>();
        params.put("token",UserAccountData.mToken);
        params.put("exchange", Fields.getExhcangeName(TradeFragment.isNanJiaoSuo));
        params.put("prodCode", fQueryEntrustRes.getProdCode());
        String tradeTypeParam;
        // Both exchanges send the NJS buy or sell code, chosen only by mTradeType.
        if (mTradeType == 1) {
            tradeTypeParam = TradeType.NJS_BUY.getCode();
        } else {
            tradeTypeParam = TradeType.NJS_SELL.getCode();
        }
        params.put("tradeType",tradeTypeParam);
        params.put("orderNo", fQueryEntrustRes.getOrderNo());

        // On success the handler gets message 624 with the JSON response as obj. On failure it
        // gets 701 with no obj. Both messages run on the handler's own thread.
        VolleyUtil.postJsonObject(mContext, Urls.URL_TRADE_DO_ENTRUST_CANCEL, params, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = mHandler.obtainMessage();
                message.what = 624;
                message.obj = response;
                message.sendToTarget();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg = mHandler.obtainMessage();
                msg.what = 701;
                msg.sendToTarget();
            }
        });
    }


    /**
     * Holds the views of one row layout; both record kinds and the header share this single holder
     * shape.
     */
    class ViewHolder {
        public TextView tradeName;
        public TextView tradeTime;
        public ImageView tradeType;
        public TextView tradeDelegatePrice;
        public TextView tradeMargin;
        public TextView tradeAmount;
        public TextView tradeVolume;
        public TextView tradeOperateState;
        public LinearLayout titleLayout,contentLayout;
        public TextView tradeTitle;
        public TextView tradeProVolume,tradeProPrice,tradeFee;
    }

}
