/*
 * Shows a list of goods as rows of exchange prefix, product name and product code, with one index
 * drawn as selected (black text on white) and the rest drawn unselected (grey text on the bg_all
 * colour). The prefix string is picked from the exchange flag in the constructor and again in
 * setIsNanJiaoSuo. Neither setter calls notifyDataSetChanged, so rows already on screen keep their
 * old look until the list binds them again. A touch-down turns the touched row's text black at
 * once, ahead of any rebind.
 */
package com.obronia.gjs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.response.entity.content.GoodsEntity;

import java.util.List;

public class CommdityListAdapter  extends BaseAdapter {
    private List<GoodsEntity> mList;
    private Context mContext;
    private boolean mIsNJS;

    private int mSposition;
    private String simpleName;

    private ViewHolder holder;

    private LayoutInflater layoutInflater;

    public CommdityListAdapter(Context context, List<GoodsEntity> list, boolean isNanJiaoSuo, int selectPosition) {
        mContext = context;
        mList = list;
        mIsNJS = isNanJiaoSuo;
        // mContext must already be assigned here because setSimpleName reads string resources from
        // it.
        setSimpleName(mIsNJS);
        // An index outside the list, such as -1, matches no position, so every row is drawn
        // unselected.
        setSelected(selectPosition);

        layoutInflater = LayoutInflater.from(mContext);
    }

    public List<GoodsEntity> getData() {
        // Returns null instead of an empty list when there are no goods, so callers must check for
        // null.
        return mList.size() > 0 ? mList : null;
    }

    public void setData(List<GoodsEntity> list) {
        this.mList = list;
    }

    public void setSelected(int position) {
        mSposition = position;
    }

    public void setIsNanJiaoSuo(boolean isNJS) {
        this.mIsNJS = isNJS;
        setSimpleName(isNJS);
    }

    public boolean getIsNanJiaoSuo() {
        return mIsNJS;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GoodsEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.item_commdity_list, parent, false);
            holder.exc_name = (TextView) convertView.findViewById(R.id.exc_name);
            holder.exc_no = (TextView) convertView.findViewById(R.id.exc_no);
            holder.exc_price = (TextView) convertView.findViewById(R.id.exc_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsEntity info = this.mList.get(position);

        // The three parts are joined with no separator; exc_no and exc_price are cleared on every
        // bind so a recycled row never shows leftover text.
        holder.exc_name.setText(simpleName + info.getProdName() + info.getProdCode());
        holder.exc_no.setText("");
        holder.exc_price.setText("");

        // Both branches set every colour, so a recycled view never keeps the selected look of the
        // row it last showed.
        if(mSposition == position) {
            holder.exc_name.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.exc_no.setTextColor(mContext.getResources().getColor(R.color.color_black));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            holder.exc_name.setTextColor(mContext.getResources().getColor(R.color.color_grey));
            holder.exc_no.setTextColor(mContext.getResources().getColor(R.color.color_grey));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all));
        }

        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // the touched row's own holder, not the last bound one
                        ViewHolder rowHolder = (ViewHolder) v.getTag();
                        rowHolder.exc_name.setTextColor(mContext.getResources().getColor(R.color.color_black));
                        rowHolder.exc_no.setTextColor(mContext.getResources().getColor(R.color.color_black));
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still receives the
                // click; the black text lasts only until the row is next bound.
                return false;
            }
        });
        return convertView;
    }

    /**
     * Called from the constructor and from setIsNanJiaoSuo, so the prefix always follows the
     * current flag.
     */
    private void setSimpleName(boolean isNanJiaoSuo) {
        if (isNanJiaoSuo) {
            simpleName = mContext.getString(R.string.string_exchange_NJS);
        } else {
            simpleName = mContext.getString(R.string.string_exchange_SJS);
        }
    }

    class ViewHolder {
        public TextView exc_name;
        public TextView exc_no;
        public TextView exc_price;
    }
}
