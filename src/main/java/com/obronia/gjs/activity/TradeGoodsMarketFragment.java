/*
 * Shows a four-page quotation screen: the user's own list plus three exchange lists, each a
 * GoodsMarketFragment given a TradeGoodsMarket callback that runs one of two Volley queries.
 * getGoodsMarket and getSelfMarket hand the parsed GjsMarketItem list, or a failure message, to
 * the GoodsMarket passed in. A runnable on mHandler reposts itself to refresh the selected page
 * every five seconds while MenuActivity.FLAG is 2. onResume, onPause and onHiddenChanged start and
 * stop that runnable, and isRemoveTimer records whether a post is pending. The header's right text
 * opens editing of the own list and is visible only on page 0.
 */
package com.obronia.gjs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.fragment.GoodsMarketFragment;
import com.obronia.gjs.fragment.GoodsMarketFragment.GoodsMarket;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.PagerSlidingTab.CustomViewPager;
import com.obronia.gjs.view.PagerSlidingTab.PagerAdapter;
import com.obronia.gjs.view.PagerSlidingTab.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeGoodsMarketFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View contentView;
    private FragmentManager fragmentManager;
    private PagerSlidingTabStrip tabs;
    private Fragment[] fragment;
    private TextView leftTx, midTx, rightTx;

    /**
     * Exchange codes for pages 1 to 3 in pager order. The timer reads goodsType[currentItem - 1],
     * so page 1 polls SJS, page 2 NJS and page 3 LIFFE; on page 0 index 0 is passed, but
     * getSelfMarket ignores it.
     */
    private String[] goodsType = new String[] { "SJS", "NJS", "LIFFE" };

    /**
     * Selected pager page, 0 to 3, set by onPageSelected and read by the refresh timer to pick
     * both the fragment and the query.
     */
    private int currentItem = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_trade_goods_market, container, false);
        leftTx = (TextView) contentView.findViewById(R.id.header_left_text);
        midTx = (TextView) contentView.findViewById(R.id.header_middle_text);
        rightTx = (TextView) contentView.findViewById(R.id.header_right_text);
        // The left text is hidden but still wired to onClick, whose switch has no case for its id,
        // so it does nothing.
        leftTx.setVisibility(View.GONE);
        leftTx.setOnClickListener(this);
        rightTx.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        fragmentManager = getChildFragmentManager();
        tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        CustomViewPager pager = (CustomViewPager) contentView.findViewById(R.id.pager);

        // Titles are in pager order and must stay aligned with the fragment array built below.
        String[] title = new String[] { getResources().getString(R.string.string_optional),
                getResources().getString(R.string.string_stock_exchange_s),
                getResources().getString(R.string.string_stock_exchange_n),
                getResources().getString(R.string.string_expande_goods) };
        // Each callback leaves the one-argument refresh empty, and its two-argument form runs a
        // query with the code it receives. Only this first callback routes to getSelfMarket.
        TradeGoodsMarket optionalGoods = new TradeGoodsMarket() {

            @Override
            public void refreshGoodsMarket(String goodsType) {
            }

            @Override
            public void refreshGoodsMarket(String optionalGoods, GoodsMarket goodsMarket) {
                getSelfMarket(optionalGoods, goodsMarket);
            }

        };
        TradeGoodsMarket njsGoods = new TradeGoodsMarket() {

            @Override
            public void refreshGoodsMarket(String goodsType) {
            }

            @Override
            public void refreshGoodsMarket(String optionalGoods, GoodsMarket goodsMarket) {
                getGoodsMarket(optionalGoods, goodsMarket);
            }

        };
        TradeGoodsMarket sjsGoods = new TradeGoodsMarket() {

            @Override
            public void refreshGoodsMarket(String goodsType) {
            }

            @Override
            public void refreshGoodsMarket(String optionalGoods, GoodsMarket goodsMarket) {
                getGoodsMarket(optionalGoods, goodsMarket);
            }

        };
        TradeGoodsMarket liffeGoods = new TradeGoodsMarket() {

            @Override
            public void refreshGoodsMarket(String goodsType) {
            }

            @Override
            public void refreshGoodsMarket(String optionalGoods, GoodsMarket goodsMarket) {
                getGoodsMarket(optionalGoods, goodsMarket);
            }

        };
        GoodsMarketFragment f0 = new GoodsMarketFragment("OWN", optionalGoods);
        GoodsMarketFragment f1 = new GoodsMarketFragment("NJS", njsGoods);
        GoodsMarketFragment f2 = new GoodsMarketFragment("SJS", sjsGoods);
        GoodsMarketFragment f3 = new GoodsMarketFragment("LIFFE", liffeGoods);

        // f2 is placed before f1 so the pages read OWN, SJS, NJS, LIFFE, matching the titles and
        // goodsType. Reordering this array also changes which exchange the timer polls for each
        // page.
        fragment = new Fragment[] { f0, f2, f1, f3 };
        PagerAdapter adapter = new PagerAdapter(fragmentManager, title, fragment);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(this);
        tabs.setCurrentItem(0);
    }

    /**
     * Callback handed to each GoodsMarketFragment so it can ask this fragment for quotes. The
     * two-argument form also carries the GoodsMarket that receives the result.
     */
    public static interface TradeGoodsMarket {

        public void refreshGoodsMarket(String goodsType);

        public void refreshGoodsMarket(String goodsType, GoodsMarket goodsMarket);

    }

    /**
     * Requests one exchange's goods list with dataType "0". The response goes through ParseUtil,
     * and the "result" entry of its data is mapped to a GjsMarketItem list.
     */
    protected void getGoodsMarket(String exchange, final GoodsMarket goodsMarket) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("exchange", exchange);
        map.put("dataType", "0");
        VolleyUtil.getJsonObject(getActivity(), Urls.URL_EXCHANGE_QUERY_GOODS_LIST, map, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        ResponseResult result = ParseUtil.parse(response.toString(), getActivity(), true, true);
                        if (result.isSuccess()) {
                            Type type = new TypeToken<List<GjsMarketItem>>() {
                            }.getType();
                            List<GjsMarketItem> list = (List<GjsMarketItem>) ParseUtil
                                    .j2mForMapValue(type, result.getData().get("result"), null);
                            // An empty list calls neither onSuccess nor onFailed, so the page
                            // keeps whatever it showed before.
                            if (list.size() > 0) {
                                goodsMarket.onSuccess(list);
                            }
                        } else {
                            goodsMarket.onFailed(result.getMsg());
                            MiscUtil.showDIYToast(getActivity(), result.getMsg());
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Runs whether parsing succeeded or threw. An exception above is dropped
                    // without calling goodsMarket, so the page gets no result for that request.
                    DialogUtils.hide_loading_dialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors report an empty message to the page. The toast is skipped when
                // the fragment is detached and getActivity() returns null.
                goodsMarket.onFailed("");
                if (getActivity() != null) {
                    MiscUtil.showDIYToast(getActivity(), getActivity().getResources().getString(
                            R.string.string_server_exception));
                }
            }
        });
    }

    /**
     * The exchange argument is not read. A logged-in user sends the token with type "1"; otherwise
     * only type "0" is sent.
     */
    protected void getSelfMarket(String exchange, final GoodsMarket goodsMarket) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (UserAccountData.isLogin()) {
            map.put("token", UserAccountData.mToken);
            map.put("type", "1");
        } else {
            map.put("type", "0");
        }
        VolleyUtil.getJsonObject(getActivity(), Urls.URL_QUERY_PRODUCT, map, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Unlike getGoodsMarket, this reads the raw JSON directly. When success is
                    // true, the data array goes to onSuccess even if it is empty; when false, msg
                    // goes to onFailed. A missing key throws and is silently dropped, and no
                    // loading dialog is hidden and no toast shown.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // 获取数据
                        JSONArray data = jsonObject.getJSONArray("data");
                        Gson g = new Gson();
                        Type type = new TypeToken<List<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> list = g.fromJson(data.toString(), type);
                        goodsMarket.onSuccess(list);
                    } else {
                        String msg = jsonObject.getString("msg");
                        goodsMarket.onFailed(msg);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goodsMarket.onFailed("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the right header text is handled. It leads to login first when the user is not
        // logged in.
        switch (v.getId()) {
        case R.id.header_right_text:
            if (UserAccountData.isLogin()) {
                intent = new Intent(getActivity(), GjsEditOptionalActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), UserLoginActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * 滑动状态首发变化
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 页面滑动监听
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 滑动页面选择
     */
    @Override
    public void onPageSelected(int arg0) {
        currentItem = arg0;
        // The right text is the edit entry for the own list, so it shows only on page 0. INVISIBLE
        // keeps its space in the header layout.
        if (currentItem != 0) {
            rightTx.setVisibility(View.INVISIBLE);
        } else {
            rightTx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves as the queue for runnable5Market's delayed posts. Its message switch handles no
     * codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    // 每5秒刷新当前页的行情
    private Runnable runnable5Market = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("TradeGoodsMarket", "=TradeGoodsMarket=runnable5Market===");
            // Polling continues only while MenuActivity.FLAG equals 2. Otherwise the runnable
            // stops rescheduling itself and sets isRemoveTimer, so onHiddenChanged can restart it
            // later.
            if (MenuActivity.FLAG == 2) {
                // The cast holds because every element of fragment is a GoodsMarketFragment. For
                // example, on page 2 this takes fragment[2], the NJS page, and polls goodsType[1],
                // which is "NJS".
                GoodsMarketFragment f = (GoodsMarketFragment) fragment[currentItem];
                if (currentItem == 0) {
                    // 获取自选行情
                    getSelfMarket(goodsType[currentItem], f.getGoodsMarket());
                } else {
                    getGoodsMarket(goodsType[currentItem - 1], f.getGoodsMarket());
                }
                // The next run is queued only after this page's request is sent, and responses
                // arrive asynchronously, so a slow reply can overlap the next poll.
                mHandler.postDelayed(this, 5000);
                isRemoveTimer = false;
            } else {
                mHandler.removeCallbacks(runnable5Market);
                isRemoveTimer = true;
            }

        }
    };

    /**
     * True when no runnable5Market post is pending. onHiddenChanged reads it to avoid queueing a
     * second copy.
     */
    private boolean isRemoveTimer = true;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the five-second cycle that onPause cancels.
        timerRankingData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(runnable5Market);
        isRemoveTimer = true;
    }

    public void timerRankingData() {
        // Removing first keeps a single pending copy even when this is called repeatedly. The
        // first refresh comes five seconds later, not immediately.
        mHandler.removeCallbacks(runnable5Market);
        isRemoveTimer = true;
        mHandler.postDelayed(runnable5Market, 5000);
        isRemoveTimer = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            mHandler.removeCallbacks(runnable5Market);
            isRemoveTimer = true;
        } else {
            // Reschedules only when no post is pending, so hiding and showing the fragment again
            // cannot double the polling rate.
            if (isRemoveTimer) {
                mHandler.postDelayed(runnable5Market, 5000);
                isRemoveTimer = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

}
