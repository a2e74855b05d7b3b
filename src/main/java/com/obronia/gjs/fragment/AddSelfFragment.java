/*
 * Lists every product of one exchange in a pull-down-to-refresh list and lets the user tick
 * products to add them to their own list. Each refresh sends a query with the exchange and
 * dataType "0", replaces the whole list from the reply's "result" entry, and redraws the rows. A
 * row's tick comes from isChosen, and a tap goes to onCheckListener; both use the key exchange +
 * product code. Products already held in AppData.selfMap keep their tick on that shared item, and
 * all others are tracked by whether their key is in the host AddSelfActivity's addData map. The
 * host activity must therefore be an AddSelfActivity.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AddSelfActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshBase;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加自选的一个交易所页：列出该交易所的全部品种，勾选即加入自选。
 * 已在自选里的品种（AppData.selfMap，进入时都已标为选中）勾选状态记在品种本身，新勾选的记入 AddSelfActivity.addData。
 */
@SuppressLint("ValidFragment")
public class AddSelfFragment extends Fragment {

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null, and that null
     * is what the query map then carries.
     */
    private String mExchange;
    private View contentView;
    private PullToRefreshListView goodsListView;
    /**
     * Stays null until the first successful reply, and each later success replaces it wholesale;
     * the adapter treats null as no rows.
     */
    private List<GjsMarketItem> dataList;
    private GoodsAdapter mAdapter;

    public AddSelfFragment() {
    }

    public AddSelfFragment(String exchange) {
        this.mExchange = exchange;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_goodsmarket, container, false);
        goodsListView = (PullToRefreshListView) contentView.findViewById(R.id.goodsmarket_listview);
        // Only pull-down is enabled, so there is no paging; each refresh fetches the full list
        // again.
        goodsListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getGoodsList();
            }
        });
        mAdapter = new GoodsAdapter();
        goodsListView.setAdapter(mAdapter);
        // The first fetch runs on every view creation, so returning to this page reloads its list.
        getGoodsList();
        return contentView;
    }

    /**
     * 查询本交易所的品种列表
     */
    private void getGoodsList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("exchange", mExchange);
        map.put("dataType", "0");
        // Kept for the reply, which can return once the page has closed and the fragment is detached.
        final Context context = getActivity();
        VolleyUtil.getJsonObject(context, Urls.URL_EXCHANGE_QUERY_GOODS_LIST, map, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both listeners call this first so the pull indicator stops whatever the outcome.
                goodsListView.onRefreshComplete();
                ResponseResult result = ParseUtil.parse(response.toString(), context);
                // A reply that is not a success leaves dataList and the rows unchanged and shows
                // no message.
                if (result.isSuccess()) {
                    // The anonymous TypeToken subclass keeps the generic element type at run time,
                    // which erasure would otherwise lose.
                    Type type = new TypeToken<List<GjsMarketItem>>() {
                    }.getType();
                    dataList = (List<GjsMarketItem>) ParseUtil.j2mForMapValue(type, result.getData().get("result"), null);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goodsListView.onRefreshComplete();
                MiscUtil.showDIYToast(context, context.getString(R.string.string_server_exception));
            }
        });
    }

    /**
     * Gives a row its tick. An owned product answers with its own selected flag. For example,
     * exchange "X" and code "123" give the key "X123"; if selfMap has no "X123", the row is ticked
     * only while addData holds that key.
     */
    private boolean isChosen(GjsMarketItem item) {
        String key = item.getExchange() + item.getProdCode();
        GjsMarketItem selfItem = AppData.selfMap.get(key);
        if (selfItem != null) {
            return selfItem.isSelected();
        }
        // Assumes the host activity is an AddSelfActivity; any other host fails on this cast.
        return ((AddSelfActivity) getActivity()).addData.containsKey(key);
    }

    private View.OnClickListener onCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            // The tag is the row position that getView set on the last bind, so it follows
            // recycled views.
            GjsMarketItem item = dataList.get((Integer) checkBox.getTag());
            String key = item.getExchange() + item.getProdCode();
            GjsMarketItem selfItem = AppData.selfMap.get(key);
            Map<String, GjsMarketItem> addData = ((AddSelfActivity) getActivity()).addData;
            // An owned product is only flagged on or off in place and is never removed from
            // selfMap here. New products are added to addData or removed from it to match the box.
            if (selfItem != null) {
                selfItem.setSelected(checkBox.isChecked());
            } else if (checkBox.isChecked()) {
                addData.put(key, item);
            } else {
                addData.remove(key);
            }
        }
    };

    /**
     * 品种行（与编辑自选同一行布局），只响应勾选框的点击
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position disables the rows as list items, so only the
            // checkbox inside a row reacts to touch.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.optional_sort_item, parent, false);
            }
            GjsMarketItem item = dataList.get(position);
            CheckBox itemBox = (CheckBox) convertView.findViewById(R.id.config_item_box);
            // The listener and tag are set on every bind, not just on inflation, because a
            // recycled view still carries the previous row's position.
            itemBox.setOnClickListener(onCheckListener);
            itemBox.setTag(position);
            // setChecked does not fire an OnClickListener, so binding a row never changes selfMap
            // or addData.
            itemBox.setChecked(isChosen(item));
            ((TextView) convertView.findViewById(R.id.config_item_name)).setText(item.getProdName());
            ((TextView) convertView.findViewById(R.id.config_item_code)).setText(item.getProdCode());
            return convertView;
        }
    }
}
