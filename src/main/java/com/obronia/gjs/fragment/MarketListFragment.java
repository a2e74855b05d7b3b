/*
 * Shows a market-quote list for two exchanges, SJS then NJS, refreshed by pull-down and by a
 * 5-second poll. A refresh requests the SJS snapshot first, and only its success response starts
 * the NJS request. Only the NJS success path hands the combined rows to the adapter. Both
 * responses write into the shared resultList, which holds an exchange-name string before each
 * exchange's items, and the field position marks where the NJS items begin so the scroll listener
 * can pick the floating header's text. Server failures reach mHandler, which ends the pull-refresh
 * state, and the poll runs on that same handler and is cancelled when the fragment stops or is
 * hidden.
 */
package com.obronia.gjs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.adapter.MarketAdapter;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.market.MarketDetailActivity;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 行情模块
 */
public class MarketListFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private XListView mMarketList;
    private MarketAdapter mTradeAdapter;

    private Map<String, List> dataMap;
    /**
     * Adapter rows: an exchange-name String followed by that exchange's GjsMarketItem objects,
     * with the SJS block first and the NJS block after it.
     */
    private List<Object> resultList;
    /**
     * Items-only copy of resultList, rebuilt on each click and passed to the detail screen.
     */
    private ArrayList<GjsMarketItem> allList;
    private LinearLayout invis;
    private TextView headerText;
    private ImageView productRiseIcon;

    private View contentView;
    private int currentPage;
    /**
     * Shared by both response listeners to turn the "data" array into GjsMarketItem lists.
     */
    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_market_list, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        invis = (LinearLayout) contentView.findViewById(R.id.invis);
        headerText = (TextView) contentView.findViewById(R.id.header_text);
        mMarketList = (XListView) contentView.findViewById(R.id.home_market_listview);
        mTradeAdapter = new MarketAdapter(activity, mMarketList);
        mMarketList.setAdapter(mTradeAdapter);
        mMarketList.setOnItemClickListener(onItemClickListener);
        // Only pull-to-refresh is used here, and onLoadMore does nothing.
        mMarketList.setPullLoadEnable(false);
        mMarketList.setXListViewListener(this);
        mMarketList.setOnScrollListener(mOnScrollListener);

        // Starts empty so the scroll and click listeners can call size() before the first response
        // arrives.
        resultList = new ArrayList<Object>();
        allList = new ArrayList<GjsMarketItem>();

        //上涨标签
        productRiseIcon = (ImageView) contentView.findViewById(R.id.product_rise_icon);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads and starts polling only when MarketFragment's current tab is 2; on any other tab
        // resuming requests nothing.
        if (MarketFragment.currentTab == 2) {
            queryGoodsList();
            // The first poll tick fires 5 seconds after this immediate load.
            timerRankingData();
        }
    }

    private void queryGoodsList() {
        // A full refresh starts with SJS, and NJS is requested from the SJS success callback.
        querySJSGoodsList("SJS", "0");
    }

    private void querySJSGoodsList(String exchageShortName, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("exchange", exchageShortName);
        // The exchange name is the only entry in the map that is combined with the snapshot URL.
        VolleyUtil.getJsonObject(activity, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, map), sjsGoodsResponseListener,
                sjsGoodsErrorListener);
    }

    /**
     * Index in resultList of the first NJS item, one past the NJS name row; it stays 0 until an
     * NJS response with items arrives.
     */
    private int position;

    private void queryNJSGoodsList(String exchageShortName, String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("exchange", exchageShortName);
        VolleyUtil.getJsonObject(activity, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, map), njsGoodsResponseListener,
                njsGoodsErrorListener);
    }

    Response.Listener<JSONObject> sjsGoodsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // The message is bound to mHandler, and what = Integer.MAX_VALUE only ends the
                // refresh.
                Message message = mHandler.obtainMessage();
                if (jsonObject == null) {
                    message.what = Integer.MAX_VALUE;
                    message.sendToTarget();
                } else {
                    boolean flag = jsonObject.getBoolean("success");
                    if (flag) {
                        JSONArray jsonData = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<ArrayList<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> sjsList = gson.fromJson(jsonData.toString(), type);
                        // An empty or missing SJS list leaves resultList untouched, so the rows
                        // from the previous refresh stay.
                        if (sjsList != null && sjsList.size() > 0) {
                            // A new list replaces the old one, dropping both old blocks, and the
                            // NJS callback then appends to it.
                            resultList = new ArrayList<Object>();
                            resultList.add(getString(R.string.string_exchange_SJS_Name));
                            for (GjsMarketItem item : sjsList) {
                                item.setExchange("SJS");
                                resultList.add(item);
                            }
                        }
                        // Chained here so the NJS rows follow the SJS block; the refresh indicator
                        // is closed by the NJS callbacks, not here.
                        queryNJSGoodsList("NJS", "0");

                    } else {
                        // what = 1 carries the server message to the handler, which shows it and
                        // ends the refresh.
                        message.what = 1;
                        message.obj = jsonObject.getString("msg");
                        message.sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Response.ErrorListener sjsGoodsErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            // An SJS network error only closes the indicators, and NJS is not requested.
            onLoad();
        }
    };

    Response.Listener<JSONObject> njsGoodsResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                if (jsonObject == null) {
                    Message message = new Message();
                    message.what = Integer.MAX_VALUE;
                    mHandler.sendMessage(message);
                } else if (!jsonObject.getBoolean("success")) {
                    Message message = new Message();
                    message.what = 1;
                    // optString gives "" when "msg" is absent, and the handler skips the toast for
                    // an empty message.
                    message.obj = jsonObject.optString("msg");
                    mHandler.sendMessage(message);
                } else {
                    JSONArray jsonData = jsonObject.getJSONArray("data");
                    List<GjsMarketItem> njsList = gson.fromJson(jsonData.toString(),
                            new TypeToken<ArrayList<GjsMarketItem>>() {
                            }.getType());
                    if (njsList != null && njsList.size() > 0) {

                        // Any NJS block left from an earlier refresh is cut off first, so the
                        // NJS block is not appended twice.
                        int njsIndex = resultList.indexOf(getString(R.string.string_exchange_NJS_Name));
                        if (njsIndex >= 0) {
                            // Keeps the rows before the old NJS name; for example [SJS, a, b, NJS,
                            // c] gives njsIndex 3 and keeps [SJS, a, b].
                            resultList = new ArrayList<Object>(resultList.subList(0, njsIndex));
                        }

                        resultList.add(getString(R.string.string_exchange_NJS_Name));
                        // Once the NJS name is added, the size equals the index of the first NJS
                        // item: [SJS, a, b, NJS] gives position 4.
                        position = resultList.size();
                        for (GjsMarketItem item : njsList) {
                            item.setExchange("NJS");
                            resultList.add(item);
                        }
                    }
                    // The adapter receives rows only from this path.
                    mTradeAdapter.setMarketList(resultList);
                    mTradeAdapter.notifyDataSetChanged();
                    updateHeaderView();
                    onLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure still closes the pull-refresh indicator.
                onLoad();
            }
        }
    };

    private Response.ErrorListener njsGoodsErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            // Redraws with whatever rows the adapter already holds, since no new list is set.
            mTradeAdapter.notifyDataSetChanged();
            updateHeaderView();
            onLoad();
        }
    };

    /**
     * Closes both XListView indicators and stamps the current time as the last refresh; it is
     * called when a refresh finishes, fails or cannot start.
     */
    private void onLoad() {
        mMarketList.stopRefresh();
        mMarketList.stopLoadMore();
        updateRefreshTime();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Rebuilt on each click so it matches the current rows with the name rows left
                // out.
                allList.clear();
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        Object obj = resultList.get(i);
                        if (obj instanceof GjsMarketItem) {
                            allList.add((GjsMarketItem) obj);
                        }
                    }
                }
                // id is used as the index into resultList; a name row is a String, so the cast
                // throws, the catch swallows it and no screen opens.
                GjsMarketItem item = (GjsMarketItem) resultList.get((int) id);
                Bundle bundle = new Bundle();
                bundle.putSerializable("marketItem", item);
                bundle.putSerializable("list", allList);
                // Turns the row index into an allList index by subtracting the name rows before
                // it, one for SJS and two for NJS; in [SJS, a, b, NJS, c] clicking c gives id 4
                // and position 2, which is c in [a, b, c].
                if (item.getExchange().equals("SJS")) {
                    bundle.putInt("position", (int) (id - 1));
                } else if (item.getExchange().equals("NJS")) {
                    bundle.putInt("position", (int) (id - 2));
                }
                Intent intent = new Intent(activity, MarketDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // With position 4 and six rows, firstVisibleItem 0 hides the floating header, 1 to 3
            // shows the SJS name and 4 to 5 the NJS name; while position is 0 the first branch
            // cannot match.
            if (firstVisibleItem >= 1 && firstVisibleItem < position) {
                invis.setVisibility(View.VISIBLE);
                headerText.setText(activity.getString(R.string.string_exchange_SJS_Name));
            } else if (firstVisibleItem >= position && firstVisibleItem < resultList.size()) {
                invis.setVisibility(View.VISIBLE);
                headerText.setText(activity.getString(R.string.string_exchange_NJS_Name));
            } else {
                invis.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
    }

    private void refreshData() {
        // Without a connection no request is made, but the indicator is still closed so the
        // pull-down does not stay open.
        if (NetworkStatus.isConnected(activity)) {
            queryGoodsList();
        } else {
            onLoad();
        }
    }

    private void updateRefreshTime() {
        long nowTime = MiscUtil.getDateTimeNow();
        String strTime = MiscUtil.getSimpleTimeString3(nowTime);
        mMarketList.setRefreshTime(strTime);
    }

    private class RequestListener implements Response.Listener {

        private int type;

        @Override
        public void onResponse(Object o) {

        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment; it carries error messages from the callbacks and also schedules the poll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 comes with a server message and Integer.MAX_VALUE with a null response; both
            // end the refresh.
            switch (msg.what) {
                case 1:
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        MiscUtil.showDIYToast(activity, message);
                    }
                    onLoad();
                    break;
                case Integer.MAX_VALUE:
                    onLoad();
                    break;
            }
        }
    };

    //每5秒刷新一次产品排名
    private Runnable runnable5Market = new Runnable() {

        public void run() {
            LogUtil.d("marketFragment", "=marketListFragment=runnable5Market===");
            refreshData();
            // Reposts itself after each refresh, so the poll repeats every 5000 ms until
            // removeCallbacks cancels it.
            mHandler.postDelayed(this, 5000);
        }
    };

    private void updateHeaderView() {

    }

    /**
     * 开启轮询获取行情
     */
    public void timerRankingData() {
        // Removing first keeps only one pending poll, so repeated calls from onResume and
        // onHiddenChanged do not start parallel chains.
        mHandler.removeCallbacks(runnable5Market);
        mHandler.postDelayed(runnable5Market, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling while the fragment is not visible; onResume restarts it when the tab is 2.
        mHandler.removeCallbacks(runnable5Market);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("marketFragment", "=marketListFragment=onHiddenChanged===");
        // Hiding cancels the poll and showing restarts it with a 5-second first delay.
        if (hidden) {
            mHandler.removeCallbacks(runnable5Market);
        } else {
            timerRankingData();
        }
    }

    /**
     * Lets other code cancel the poll without hiding or stopping the fragment.
     */
    public void removeStartRequest() {
        mHandler.removeCallbacks(runnable5Market);
    }
}
