/*
 * Shows held positions, one FQueryHoldSJSRes per row of item_trade_takeposition_layout. Each row
 * view keeps a ViewHolder as its tag, so recycled rows skip the findViewById lookups. The sign of
 * the long amount picks a buy-side or sell-side presentation. That choice sets the label text and
 * colour, the button text, colour and background, and which price and amount pair is shown. Each
 * row's button gets a click listener that toasts the product name of the item it was last bound
 * to. setData only replaces the list reference and leaves redrawing to the caller.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.FQueryHoldSJSRes;

import java.util.List;

public class TakePositionSJSAdapter extends BaseAdapter {
    private Context mContext;
    private List<FQueryHoldSJSRes> mList;
    private LayoutInflater layoutInflater;
    /**
     * Returns null instead of an empty list, so callers must check for null.
     */
    public List<FQueryHoldSJSRes> getData() {
        return (mList.size() > 0) ? mList : null;
    }
    public void setData(List<FQueryHoldSJSRes> list) {
        this.mList = list;
    }
    /**
     * Caches the child views of one row; one instance is made per inflated row and stored as that
     * row's tag.
     */
    class ViewHolder {
        public TextView tradeName;
        public TextView cPrice;
        public TextView tradeTime;
        public TextView tradeType;
        public TextView tpAmount;
        public TextView item_tp_profic_and_loss;
        public TextView item_tp_profic_and_loss_rate;
        public TextView item_tp_trade_price;
        public TextView item_tp_market_price;
        public Button item_tp_buyorsell_btn;
    }
    /**
     * A shared field that every getView call overwrites, so it only refers to the holder of the
     * row most recently bound.
     */
    private ViewHolder holder;

    public TakePositionSJSAdapter(Context context,List<FQueryHoldSJSRes> list) {
        this.mContext = context;
        this.mList = list;
        layoutInflater = LayoutInflater.from(mContext);

    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FQueryHoldSJSRes getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null convertView means no row is available for recycling. A new row is then inflated
        // against parent without attaching it, and its holder is filled. Otherwise the holder is
        // read back from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_trade_takeposition_layout,parent,false);
            holder.tradeName = (TextView)view.findViewById(R.id.item_tp_trade_name);
            holder.cPrice = (TextView)view.findViewById(R.id.item_tp_commodity_price);
            holder.tradeType = (TextView)view.findViewById(R.id.item_tp_trade_type);
            holder.tpAmount = (TextView)view.findViewById(R.id.item_tp_amount);
            holder.item_tp_profic_and_loss  = (TextView)view.findViewById(R.id.item_tp_profic_and_loss);
            holder.item_tp_profic_and_loss_rate = (TextView)view.findViewById(R.id.item_tp_profic_and_loss_rate);
            holder.item_tp_trade_price = (TextView)view.findViewById(R.id.item_tp_trade_price);
            holder.item_tp_market_price = (TextView)view.findViewById(R.id.item_tp_market_price);
            holder.item_tp_buyorsell_btn = (Button)view.findViewById(R.id.item_tp_buyorsell_btn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final FQueryHoldSJSRes tpInfo = mList.get(position);
        // The product name is prefixed with the exchange-name string resource.
        holder.tradeName.setText(mContext.getString(R.string.string_exchange_NJS)+tpInfo.getProdName());

        // The long amount is a string parsed as an int, and a non-numeric or null value throws
        // here with nothing to catch it. For example, "3" takes the buy branch, while "0" or "-2"
        // takes the sell branch.
        int buyOrSell = Integer.valueOf(tpInfo.getLongAmt());
        if (buyOrSell > 0) {
            holder.tradeType.setText(mContext.getResources().getString(R.string.string_buy_txt));
            holder.tradeType.setBackgroundColor(mContext.getResources().getColor(R.color.color_buy_bg));

            holder.item_tp_buyorsell_btn.setText(mContext.getResources().getString(R.string.string_buy_btn_txt));
            holder.item_tp_buyorsell_btn.setTextColor(mContext.getResources().getColor(R.color.color_buy_bg));
            holder.item_tp_buyorsell_btn.setBackgroundResource(R.drawable.btn_circle_red_bg);

            // The buy side shows the long position price and the long amount.
            holder.item_tp_trade_price.setText(tpInfo.getLongPosiPrice());
            holder.tpAmount.setText(tpInfo.getLongAmt());
        } else {
            // Zero or negative long amounts land here and show the short-side price and amount in
            // the sell colours.
            holder.tradeType.setText(mContext.getResources().getString(R.string.string_sell_txt));
            holder.tradeType.setBackgroundColor(mContext.getResources().getColor(R.color.color_sell_bg));

            holder.item_tp_buyorsell_btn.setText(mContext.getResources().getString(R.string.string_sell_btn_txt));
            holder.item_tp_buyorsell_btn.setTextColor(mContext.getResources().getColor(R.color.color_sell_bg));
            holder.item_tp_buyorsell_btn.setBackgroundResource(R.drawable.btn_circle_green_bg);

            holder.item_tp_trade_price.setText(tpInfo.getShortPosiPrice());
            holder.tpAmount.setText(tpInfo.getShortAmt());
        }
        //跟价
        holder.cPrice.setText(tpInfo.getLongAmt());
        //平仓盈亏
        holder.item_tp_profic_and_loss.setText(tpInfo.getLongAmt());
        //平仓盈亏比率
        holder.item_tp_profic_and_loss_rate.setText(tpInfo.getLongAmt());
        //行情价
        holder.item_tp_market_price.setText(tpInfo.getLongAmt());
        //买卖按钮
        holder.item_tp_buyorsell_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on each bind and captures this row's tpInfo, so a
                // recycled button toasts the current item's product name, not an earlier one.
                Toast.makeText(mContext,tpInfo.getProdName(),Toast.LENGTH_SHORT).show();
            }
        });


        return view;
    }

}
