/*
 * Shows a pull-to-refresh list of market quotes for one goods type and opens a chart screen for a
 * tapped row. Loading is not done here: on each refresh the listener hands the type and the
 * goodsMarket callback to the TradeGoodsMarket object given at construction, and that object later
 * reports back through onSuccess or onFailed. The callback swaps in the new list and either builds
 * a fresh adapter or updates the existing one, depending on the isDoPullStart flag. dataList is
 * shared by the callback and the item-click listener, which passes it on to KLineActivity.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.activity.TradeGoodsMarketFragment;
import com.obronia.gjs.adapter.GoodsMarketAdapter;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshBase;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;
import com.obronia.gjs.statistics.BdStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情页面
 */
@SuppressLint("ValidFragment")
public class GoodsMarketFragment extends Fragment {
    /**
     * Result channel for one load; the fragment's own implementation casts the list to ArrayList
     * of GjsMarketItem, so callers must pass that type or the cast throws.
     */
    public interface GoodsMarket {
        <E> void onSuccess(List<E> listData);

        void onFailed(String result);
    }

    private FragmentActivity mContext;
    private View contentView;
    private String mGoodsType;
    private PullToRefreshListView goodsListView;
    private ArrayList<GjsMarketItem> dataList;
    protected GoodsMarketAdapter mTradeAdapter;
    /**
     * Starts true and is set true again on every pull-from-start refresh; while true, the next
     * success builds a new adapter instead of updating the old one, then clears the flag.
     */
    protected boolean isDoPullStart = true;
    private TradeGoodsMarketFragment.TradeGoodsMarket mTradeGoodsMarket;
    private View footerView;
    private LinearLayout emptyView;
    private TextView emptyViewHintTx;

    /**
     * The no-argument constructor leaves the type and the callback null, so a refresh on an
     * instance built this way ends at once without loading data.
     */
    public GoodsMarketFragment() {
    }

    /**
     * Both values are kept only in fields; the type is handed back to the callback object on every
     * refresh.
     */
    public GoodsMarketFragment(String type, TradeGoodsMarketFragment.TradeGoodsMarket tradeGoodsMarket) {
        this.mGoodsType = type;
        this.mTradeGoodsMarket = tradeGoodsMarket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_goodsmarket, container, false);
        mContext = getActivity();
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, replacing any listener from an earlier resume.
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (mTradeGoodsMarket == null) {
                    refreshView.onRefreshComplete();
                    return;
                }
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                PullToRefreshBase.Mode currentMode = refreshView.getCurrentMode();
                // Both branches make the same request; a pull from the start only differs in
                // arming isDoPullStart, so its result replaces the adapter.
                if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    isDoPullStart = true;
                    // 重新刷新品种页面数据
                    mTradeGoodsMarket.refreshGoodsMarket(mGoodsType, goodsMarket);
                } else {
                    mTradeGoodsMarket.refreshGoodsMarket(mGoodsType, goodsMarket);
                }
            }
        });
        // Puts the list into refreshing state on each resume, so data are requested whenever the
        // fragment comes back to the front.
        goodsListView.setRefreshing(false);

        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
    }

    private void initView() {
        dataList = new ArrayList<>();
        goodsListView = (PullToRefreshListView) contentView.findViewById(R.id.goodsmarket_listview);
        goodsListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        goodsListView.setOnItemClickListener(onItemClickListener);
        // The layout is inflated without a parent; only its inner empty view is used, stretched to
        // fill the list area.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.empty_view_layout, null);
        emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
        emptyViewHintTx = (TextView) footerView.findViewById(R.id.empty_view_hint_text);
        emptyViewHintTx.setText(getString(R.string.string_empty_data));
        // 自定义Adapter
        mTradeAdapter = new GoodsMarketAdapter(getActivity(), dataList);
        goodsListView.setAdapter(mTradeAdapter);
        goodsListView.setEmptyView(emptyView);
    }

    /**
     * Handed out via getGoodsMarket and to each refresh request; it may be called before the view
     * exists.
     */
    GoodsMarket goodsMarket = new GoodsMarket() {

        @Override
        public <E> void onSuccess(List<E> dataList) {
            // Results that arrive before onCreateView are dropped, since there is no list yet.
            if (goodsListView != null) {
                goodsListView.onRefreshComplete();
                // The field now points at the caller's list, so the click listener reads exactly
                // what the adapter shows.
                GoodsMarketFragment.this.dataList = (ArrayList<GjsMarketItem>) dataList;
                // For example, after a pull-from-start refresh the flag is true, so a new adapter
                // is set; on the following refresh the flag is false and the existing adapter is
                // given the list and notified.
                if (isDoPullStart) {
                    mTradeAdapter = new GoodsMarketAdapter(getActivity(), GoodsMarketFragment.this.dataList);
                    goodsListView.setAdapter(mTradeAdapter);
                    isDoPullStart = false;
                } else {
                    if (null == mTradeAdapter) {
                        mTradeAdapter = new GoodsMarketAdapter(getActivity(), GoodsMarketFragment.this.dataList);
                        goodsListView.setAdapter(mTradeAdapter);
                    } else {
                        mTradeAdapter.setMarketList(GoodsMarketFragment.this.dataList);
                        mTradeAdapter.notifyDataSetChanged();
                    }
                }
                // An empty result attaches the empty view again, so the hint text shows instead of
                // a blank list.
                if (dataList.size() < 1) {
                    goodsListView.setEmptyView(emptyView);
                }
            }
        }

        @Override
        public void onFailed(String result) {
            // A failure only stops the spinner; the rows already shown stay as they were.
            if (goodsListView != null) {
                goodsListView.onRefreshComplete();
            }
        }
    };

    /**
     * 交易品种行情更新的回调
     */
    public GoodsMarket getGoodsMarket() {
        return goodsMarket;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id, not the position, indexes dataList, so this relies on the adapter
            // returning each row's list index as its id.
            GjsMarketItem item = dataList.get((int) id);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marketItem", item);
            // The whole list and the index go along with the item, so the chart screen can work
            // with the neighbouring items too.
            bundle.putSerializable("list", dataList);
            bundle.putInt("position", (int) id);
            Intent intent = new Intent(getActivity(), KLineActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    };
}
