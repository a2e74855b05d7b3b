/*
 * Shows one market product's detail screen: a quote header, a time-sharing or candlestick chart
 * with indicator overlays, favourite toggling, price-alert and buy/sell entry points, and arrows
 * that step through a passed product list. Volley listeners parse each JSON response with Gson and
 * post a message to mHandler. mHandler then updates marketItem, the ohlc/times window and the
 * chart on the looper it was built on. After a history load finishes or times out,
 * runnable5Request polls the day quote and the latest bar every five seconds until onPause or a
 * period switch removes it. A separate runnable rewrites the trading-status tip every five seconds
 * once the exchange status has arrived.
 */
package com.obronia.gjs.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.entity.GjsKlinePayload;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.KlineData;
import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.entity.NotifyRequest;
import com.obronia.gjs.entity.TradeRequest;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.MarketInfoLandscapeActivity;
import com.obronia.gjs.mymarket.MarketNotifyActivity;
import com.obronia.gjs.mymarket.entity.LineEntity;
import com.obronia.gjs.mymarket.utils.MarketInitUtils;
import com.obronia.gjs.mymarket.utils.SocketMarketUtils;
import com.obronia.gjs.mymarket.view.ITouchEventResponse;
import com.obronia.gjs.mymarket.view.MACandleStickChart;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CYCLE;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Implements ITouchEventResponse so the chart can call landscapeChange and onTouchMove back on
 * this activity; initCandleStickChart hands the activity to the chart through setContext.
 */
public class MarketDetailActivity extends BaseActivity implements View.OnClickListener, ITouchEventResponse {
    /**
     * Message code for a fresh day quote; handleMessage stores the carried GjsMarketItem in
     * marketItem and repaints the header from it.
     */
    protected static final int SEND_REFREASH = 0;
    private RadioGroup mMarketGroup;
    private int m_numStart = 1,m_numStop = 1;
    private GjsMarketItem marketItem;
    private Button addOwnSelectBtn,buyBtn, sellBtn;
    private TextView mPriceNew,market_jinkai,market_zuoshou,mHighPrice,mLowPrice,mVolumeSum,totalTradePrice,mRiseAndFall,mRiseAndFallAmount,market_zuoshouText,tradeTexTip;
    /**
     * True while the time-sharing period is selected. It picks the response listener in
     * startRequest, the ohlc key in LASTKINE_GET_SUCCESS and which moving averages
     * initMACandleStickLineData builds.
     */
    private boolean mIsTimeLine = false;
    /**
     * Set to true in onStart; the network receiver ignores every broadcast until then.
     */
    private boolean mActive = false;
    private CheckBox mTargetBox;
    private RelativeLayout mCandleStickView,mBidAskView;
    private RadioGroup mMaintargetGroup;
    private RadioGroup mUndertargetGroup;
    private LinearLayout mTradeLeftLayout,mContainer_ask,mContainer_bid;
    private TextView mLandScapeBtn;
    private Gson mGson;
    /**
     * Guards initAllData so that a reload runs only while this is false. onStart and the network
     * receiver both reset it, so the next onStart reloads.
     */
    private boolean mIsInit = false;
    private ImageView mKlineSwitch;
    private MACandleStickChart mMACandlestickchart;
    /**
     * Period string that getCycleType turns into the request cycle: "1min", "60min", "1day" or
     * "1week".
     */
    private String mPeriod,mStrTipsBid,mStrTipsAsk;
    private String exchangeShortName;
    private boolean mChange,mLandscapeChange = false;
    private boolean mShowKline = true;
    /**
     * Index of marketItem within listData; the arrow buttons move it with wrap-around.
     */
    private int  position;
    private TextView mTitle;
    private LinearLayout leftImageBtn;
    private LinearLayout rightImageBtn;
    private Button titleBarLeftBtn;
    private ImageView mLoadingBar;
    private Animation operatingAnim;
    private ArrayList<GjsMarketItem> listData;
    private boolean mIsStart = false,timelinerequest = true,klinerequest = true;
    /**
     * Exchange trading status from tradeListener. runnable1Time treats only "1" as trading, so the
     * initial value takes the non-trading branch.
     */
    private String isTrade = "";
    private DatabaseAdapter mDB;
    private List<GjsMarketItem> optionListData;
    private SocketMarketUtils ioUtils;
    /**
     * Keys of ohlc in insertion order, used to find the oldest bar to evict once ohlc grows past
     * MarketInitUtils.MaxNum.
     */
    private List<Long> times = new ArrayList<Long>();
    /**
     * Bars keyed by date in candlestick mode or by datetime in time-sharing mode. The TreeMap
     * keeps them sorted by key when they are passed to the MarketInitUtils average helpers.
     * Because the size check runs before each put, the map holds at most MaxNum + 1 entries.
     */
    private Map<Long, KlinePayload> ohlc = new TreeMap<Long, KlinePayload>();
    /**
     * Handles the day-cycle last-bar query from getMarketCollection. On success the first element
     * of "data" becomes a GjsMarketItem and reaches the header through SEND_REFREASH. A null
     * response or success false leaves the header unchanged, and so does an empty array or a parse
     * error, both of which end in the catch.
     */
    private Response.Listener<JSONObject> mCollectionListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                boolean success;
                try {
                    success = response.getBoolean("success");
                    if (success) {
                        Message msg = mHandler.obtainMessage();
                        GjsMarketItem k_marketItem = mGson.fromJson(response.getJSONArray("data").get(0).toString(), GjsMarketItem.class);
                        msg.what = SEND_REFREASH;
                        msg.obj = k_marketItem;
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * Acts only while mActive. Statuses 2, 4 and 8 clear mIsInit so the next onStart reloads every
     * request, and a missing extra also counts because it defaults to 4. Status 16 only shows the
     * disconnect toast and keeps the loaded data.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mActive) {
                    final String action = intent.getAction();
                    if ("bcast_net_status".equals(action)) {
                        final int netInfo = intent.getIntExtra("field_net_status", 4);
                        if (4 == netInfo) {
                            mIsInit = false;
                        } else if (8 == netInfo) {
                            mIsInit = false;
                        } else if (16 == netInfo) {
                            MiscUtil.showDIYToast(MarketDetailActivity.this,R.string.string_network_disconnect);
                        } else if (2 == netInfo) {
                            mIsInit = false;
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Message codes posted by the history, last-bar and overview paths; handleMessage accepts
     * OVERVIEW_GET_SUCCESS but does nothing with it.
     */
    private static final int KLINE_GET_SUCCESS = 2;
    private static final int OVERVIEW_GET_SUCCESS = 3;
    private static final int TIMELINE_GET_SUCCESS = 4;
    private static final int LASTKINE_GET_SUCCESS = 5;

    // 主指标
    private RadioGroup.OnCheckedChangeListener mTradeMainChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // MA draws the price averages, BOLL swaps them for the band, and close hides both.
            // setCountMA is false only for close. Each branch null-checks the chart before
            // postInvalidate schedules a redraw.
            switch (checkedId) {
            case R.id.trade_main_target_MA:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setBOLL(false);
                    mMACandlestickchart.setCountMA(true);
                    mMACandlestickchart.setMA(true);
                    mMACandlestickchart.postInvalidate();
                }
                break;
            case R.id.trade_main_target_BOLL:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setBOLL(true);
                    mMACandlestickchart.setCountMA(true);
                    mMACandlestickchart.setMA(false);
                    mMACandlestickchart.postInvalidate();
                }
                break;
            case R.id.trade_main_target_close:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setBOLL(false);
                    mMACandlestickchart.setCountMA(false);
                    mMACandlestickchart.setMA(false);
                    mMACandlestickchart.postInvalidate();
                }
                break;
            }
            // Unchecking the box fires mTargetChangeListener, which hides the indicator panel as
            // soon as a choice is made.
            mTargetBox.setChecked(false);
        }
    };

    // 副指标
    private RadioGroup.OnCheckedChangeListener mUnderTargetChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the lower-pane radio to chart target 1 for MACD, 2 for KDJ, 3 for RSI and 4 for
            // WR, and turns drawing on. Close only calls setDrawTarget(false) and leaves the
            // chosen number as it was set.
            switch (checkedId) {
            case R.id.trade_under_target_MACD:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setChooseTarget(1);
                    mMACandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_KDJ:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setChooseTarget(2);
                    mMACandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_RSI:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setChooseTarget(3);
                    mMACandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_WR:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setChooseTarget(4);
                    mMACandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_close:
                if (mMACandlestickchart != null) {
                    mMACandlestickchart.setDrawTarget(false);
                }
                break;
            }
            // A redraw is requested once after any choice, including an id that matches no case.
            mMACandlestickchart.postInvalidate();
            mTargetBox.setChecked(false);
        }
    };
    @Override
    public void landscapeChange(boolean change) {
        mTargetBox.setChecked(false);
    }

    @Override
    public void onTouchMove() {
    }

    /**
     * Shows the indicator panel while the box is checked and hides it when unchecked, whether the
     * user or the radio listeners above uncheck it.
     */
    private CompoundButton.OnCheckedChangeListener mTargetChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mTradeLeftLayout.setVisibility(View.VISIBLE);
            } else {
                mTradeLeftLayout.setVisibility(View.GONE);
            }
        }

    };
    /**
     * setProgressBarVisb(true) posts this 15 seconds ahead. If no history response hides the
     * spinner first, the timeout message hides it and starts polling anyway.
     */
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(ConfigConstant.KLINE_SERVER_TIMEOUT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjs_activity_market_info);
        // initView must run first because it reads marketItem from the extras and binds the views
        // that isOwnSelect and requestIsTrade use.
        initView();
        isOwnSelect();
        requestIsTrade();
        // The receiver stays registered until onDestroy. The filter priority only affects the
        // delivery order of ordered broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bcast_net_status");
        filter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(this.receiver, filter);
    }
    
    /**
     * Binds the views and reads "marketItem", "list" and "position" from the intent extras. The
     * extras Bundle and marketItem must be present; a missing list is tolerated and only hides the
     * arrows.
     */
    private void initView() {
        mDB = MenuActivity.getDatabaseInstance();
        marketItem = (GjsMarketItem)getIntent().getExtras().getSerializable("marketItem");
        listData = (ArrayList<GjsMarketItem>) getIntent().getExtras().getSerializable("list");
        position = getIntent().getExtras().getInt("position");
        titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
        leftImageBtn = (LinearLayout) findViewById(R.id.title_leftarrow_btn);
        rightImageBtn = (LinearLayout) findViewById(R.id.title_rightarrow_btn);
        leftImageBtn.setOnClickListener(this);
        rightImageBtn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        String exChangeN = MiscUtil.getExchangeName(this,marketItem.getExchange());
        mTitle.setText(marketItem != null ? exChangeN + marketItem.getProdName() : "");
        mTitle.setOnClickListener(this);
        titleBarLeftBtn.setOnClickListener(this);
        leftImageBtn.setOnClickListener(this);
        rightImageBtn.setOnClickListener(this);
        
        addOwnSelectBtn = (Button) findViewById(R.id.market_add_ownselect);
        addOwnSelectBtn.setOnClickListener(this);
        buyBtn = (Button) findViewById(R.id.market_buy_btn);
        buyBtn.setOnClickListener(this);
        sellBtn = (Button) findViewById(R.id.market_sell_btn);
        sellBtn.setOnClickListener(this);
        findViewById(R.id.market_notify_btn).setOnClickListener(this);
        mPriceNew = (TextView) findViewById(R.id.trade_price_text);
        market_jinkai = (TextView) findViewById(R.id.market_jinkai);
        market_zuoshou = (TextView) findViewById(R.id.market_zuoshou);
        mHighPrice = (TextView) findViewById(R.id.market_max_price);
        mLowPrice = (TextView) findViewById(R.id.market_min_price);
        mVolumeSum = (TextView) findViewById(R.id.market_trade_amount);
        totalTradePrice = (TextView) findViewById(R.id.market_total_trade_price);
        mRiseAndFall = (TextView) findViewById(R.id.the_rise_and_fall_text);
        mRiseAndFallAmount = (TextView) findViewById(R.id.the_rise_and_fall_amount_text);
        market_zuoshouText = (TextView) findViewById(R.id.market_zuoshou_text);
        tradeTexTip = (TextView) findViewById(R.id.trade_text_tip);

        mMACandlestickchart = (MACandleStickChart) findViewById(R.id.macandlestickchart);
        mMarketGroup = (RadioGroup) findViewById(R.id.trade_time_group);

        mLandScapeBtn = (TextView) findViewById(R.id.landscape_button);
        mLandScapeBtn.setOnClickListener(this);
        mTargetBox = (CheckBox) findViewById(R.id.target_checkbox);
        mTargetBox.setOnCheckedChangeListener(mTargetChangeListener);
        mTradeLeftLayout = (LinearLayout) findViewById(R.id.trade_target_left_layout);
        mTradeLeftLayout.setOnClickListener(this);
        mMaintargetGroup = (RadioGroup) findViewById(R.id.trade_main_target_group);
        mUndertargetGroup = (RadioGroup) findViewById(R.id.trade_under_target_group);
        mLoadingBar = (ImageView) findViewById(R.id.loading_img);
        mKlineSwitch = (ImageView) findViewById(R.id.switch_kline_btn);
        mKlineSwitch.setOnClickListener(this);

        // mGson must exist before any response arrives, since every listener parses with it. The
        // requests in onCreate are sent only after initView returns.
        mGson = new Gson();
        initCandleStickChart();

        // The linear interpolator keeps the loading spin at a constant speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        
        //判断是否显示买卖按钮
        if(MiscUtil.isBuyAvailable(this, marketItem)){
            buyBtn.setVisibility(View.VISIBLE);
            sellBtn.setVisibility(View.VISIBLE);
        }
        
        // With no list or a single item, either arrow would land on the same product again, so
        // both are hidden.
        if(null==listData || listData.size() <= 1){
            leftImageBtn.setVisibility(View.INVISIBLE);
            rightImageBtn.setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * Reports the resume to the statistics helper; onPause reports the matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BdStatistics.bdTjActivity(this, BdStatistics.TYPE_ONRESUME);
    }
    
    /**
     * Requests the latest day-cycle bar, with the code built as prodCode.exchange and URL-encoded.
     * For example, "AG" on "SJS" sends "AG.SJS", which encoding leaves unchanged. UTF-8 is a
     * charset every Java platform must support, so the catch is not expected to run.
     */
    private void getMarketCollection() {
        try {
            String code = (marketItem.getProdCode() + "." + marketItem.getExchange());
            code = URLEncoder.encode(code, "UTF-8");
            Map<String, String> map = new HashMap<String, String>();
            map.put("prodCode", code);
            map.put("cycle", CYCLE.CYCLE_DAY.value() + "");
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, map), mCollectionListener, errorListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActive = true;
        try {
            // setTradeTime restores the saved period before initAllData, so the first history
            // request already uses that period's cycle.
            setTradeTime();
            initAllData();
            // Cleared right after loading, so every later onStart reloads even when no network
            // broadcast arrived.
            mIsInit = false;
            if (mIsStart) {
                mIsStart = false;
                m_numStart++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the five-second poll while the screen is hidden. It resumes only when a later
        // history load or timeout calls timerStart.
        mHandler.removeCallbacks(runnable5Request);
        BdStatistics.bdTjActivity(this, BdStatistics.TYPE_ONPAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the trading-status clock; onPause has already removed runnable5Request. The
        // unregister call is wrapped because unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        mHandler.removeCallbacks(runnable1Time);
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from marketItem with two-decimal values. A change of zero or more paints
     * red and a negative change paints green: pxChange -0.5 gives green, while 0 gives red.
     */
    private void updateDetailData() {
        int riseColor = getResources().getColor(R.color.color_price_green);
        if (marketItem.getPxChange() >= 0) {
            riseColor = getResources().getColor(R.color.color_price_red);
        }

        mPriceNew.setTextColor(riseColor);
        mRiseAndFall.setTextColor(riseColor);
        mRiseAndFallAmount.setTextColor(riseColor);

        market_jinkai.setText(MiscUtil.roundFormat(marketItem.getOpenPx(), 2));
        market_zuoshou.setText(MiscUtil.roundFormat(marketItem.getPreClosePx(), 2));
        mHighPrice.setText(MiscUtil.roundFormat(marketItem.getHighPx(), 2));
        mLowPrice.setText(MiscUtil.roundFormat(marketItem.getLowPx(), 2));
        mVolumeSum.setText(MiscUtil.roundFormat2(marketItem.getBusinessAmount(), 2));
        totalTradePrice.setText(MiscUtil.roundFormat2(marketItem.getBusinessBalance(), 2));

        mPriceNew.setText(MiscUtil.roundFormat(marketItem.getLastPx(), 2));
        mRiseAndFall.setText(MiscUtil.roundFormat(marketItem.getPxChangeRate(), 2) + "%");

        mRiseAndFallAmount.setText(MiscUtil.roundFormat(marketItem.getPxChange(), 2));
        // For SJS contracts whose cached GoodsEntity has trade type 2, the previous-close slot is
        // relabelled and shows the last settlement price, overwriting the value set above.
        if(marketItem.getExchange().equals("SJS")){
            String dataKey = marketItem.getExchange()+marketItem.getProdCode();
            GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(dataKey);
            if(goodsEntity !=null && goodsEntity.getTradeType() ==2){ //如果是做空的合约
                market_zuoshouText.setText(getString(R.string.string_zuojie));
                market_zuoshou.setText(MiscUtil.roundFormat(marketItem.getLastSettle(), 2));//设置做空合约最后的结算价
            }
        }
    }

    /**
     * Runs only while mIsInit is false. It empties the bar window and the chart, then requests the
     * header quote and the history for the current mode. mIsInit is set only after all three calls
     * return, so an exception leaves it false and a later onStart retries.
     */
    private void initAllData() {
        try {
            if (!mIsInit) {
                ohlc.clear();
                mMACandlestickchart.clearData();
                getMarketCollection();
                startRequest(mIsTimeLine);
                getKLine();
                mIsInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects MA and MACD as the default indicators and restores the saved period. "tl", also the
     * default, is time-sharing with 1min bars. "1day" and "60min" map directly, and any other
     * saved value falls back to 1week. Day and week use the day axis format.
     */
    private void setTradeTime() {
        mMaintargetGroup.check(R.id.trade_main_target_MA);
        mUndertargetGroup.check(R.id.trade_under_target_MACD);
        String time = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_period", "tl");
        switch (time) {
        case "tl":
            mMarketGroup.check(R.id.time_sharing_radio);
            mPeriod = "1min";
            mIsTimeLine = true;
            mMACandlestickchart.setDayFormat(false);
            break;
        case "1day":
            mIsTimeLine = false;
            mMarketGroup.check(R.id.one_day_radio);
            mPeriod = "1day";
            mMACandlestickchart.setDayFormat(true);
            break;
        case "60min":
            mMarketGroup.check(R.id.sixty_min_radio);
            mPeriod = "60min";
            mIsTimeLine = false;
            mMACandlestickchart.setDayFormat(false);
            break;
        default:
            mMarketGroup.check(R.id.one_week_radio);
            mPeriod = "1week";
            mIsTimeLine = false;
            mMACandlestickchart.setDayFormat(true);
            break;
        }
        // On the first call the listener is attached after the checks above, so restoring the
        // saved period sends no request of its own. Each later user change saves the choice under
        // "config_period", reloads the history and shows the spinner.
        mMarketGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Polling stops so that no new last-bar request for the old period goes out while
                // the new history loads; timerStart restarts it when that history arrives.
                mHandler.removeCallbacks(runnable5Request);
                switch (checkedId) {
                case R.id.time_sharing_radio:
                    MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "tl");
                    mPeriod = "1min";
                    mIsTimeLine = true;
                    mMACandlestickchart.setDayFormat(false);
                    break;
                case R.id.sixty_min_radio:
                    MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "60min");
                    mPeriod = "60min";
                    mIsTimeLine = false;
                    mMACandlestickchart.setDayFormat(false);
                    break;
                case R.id.one_day_radio:
                    MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "1day");
                    mPeriod = "1day";
                    mIsTimeLine = false;
                    mMACandlestickchart.setDayFormat(true);
                    break;
                case R.id.one_week_radio:
                    MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "1week");
                    mPeriod = "1week";
                    mIsTimeLine = false;
                    mMACandlestickchart.setDayFormat(true);
                    break;
                }
                startRequest(mIsTimeLine);
                setProgressBarVisb(true);
                getKLine();
            }
        });
        // The indicator listeners are attached last, so on the first call the default checks above
        // do not trigger a redraw.
        mMaintargetGroup.setOnCheckedChangeListener(mTradeMainChangeListener);
        mUndertargetGroup.setOnCheckedChangeListener(mUnderTargetChangeListener);
    }

    public void getKLine() {
    }

    /**
     * Sends one history request for the last 300 bars of the current cycle. Both branches send the
     * same parameters and differ only in the listener, which decides whether handleMessage keys
     * the bars by datetime or by date. The spinner is shown first, which also arms the 15-second
     * timeout.
     */
    protected void startRequest(boolean isTimeline) {
        String cycleType = getCycleType();
        String s = (marketItem.getProdCode() + "." + marketItem.getExchange());
        try {
            String code = URLEncoder.encode(s, "UTF-8");
            setProgressBarVisb(true);
            if (isTimeline) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("prodCode", code);
                map.put("cycle", cycleType);
                map.put("number", "300");
                VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYHISTORY, map), mMarketTimelineListener, errorTimeListener);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("prodCode", code);
                map.put("cycle", cycleType);
                map.put("number", "300");
                VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYHISTORY, map), mMarketKlineListener, errorKlineListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isShown check stops a second show from posting a second timeout, and hiding cancels the
     * pending timeout along with the animation.
     */
    private void setProgressBarVisb(boolean b) {
        if (b && !mLoadingBar.isShown()) {
            mHandler.postDelayed(mTimerRunnable, 15000);
            mLoadingBar.setVisibility(View.VISIBLE);
            mLoadingBar.startAnimation(operatingAnim);
        } else if (!b && mLoadingBar.isShown()) {
            mHandler.removeCallbacks(mTimerRunnable);
            mLoadingBar.setVisibility(View.GONE);
            mLoadingBar.clearAnimation();
        }
    }

    /**
     * Rebuilds every average line from the current ohlc window. Time-sharing gets one yellow MA60
     * from initTimeMA, while candlestick mode gets a green MA60, a white MA10 and a yellow MA30
     * from initMA. The count averages MA5 and MA10 come from initCountMA in both modes, and each
     * divider equals its line's period.
     */
    private void initMACandleStickLineData() {
        try {
            List<LineEntity> lines = new ArrayList<LineEntity>();
            LineEntity MA60 = new LineEntity();
            MA60.setTitle("MA60");
            if (mIsTimeLine) {
                MA60.setLineColor(Color.YELLOW);
            } else {
                MA60.setLineColor(Color.GREEN);

            }
            if (mIsTimeLine) {
                MA60.setLineData(MarketInitUtils.initTimeMA(ohlc, 60));
                MA60.setDivider(60);
                lines.add(MA60);
            } else {
                MA60.setLineData(MarketInitUtils.initMA(ohlc, 60));
                MA60.setDivider(60);
                lines.add(MA60);
            }
            if (!mIsTimeLine) {
                LineEntity MA10 = new LineEntity();
                MA10.setTitle("MA10");
                MA10.setLineColor(Color.WHITE);
                MA10.setLineData(MarketInitUtils.initMA(ohlc, 10));
                MA10.setDivider(10);
                lines.add(MA10);
                LineEntity MA30 = new LineEntity();
                MA30.setTitle("MA30");
                MA30.setLineColor(Color.YELLOW);
                MA30.setLineData(MarketInitUtils.initMA(ohlc, 30));
                MA30.setDivider(30);
                lines.add(MA30);
            }
            List<LineEntity> countLineData = new ArrayList<LineEntity>();
            LineEntity MA5 = new LineEntity();
            MA5.setTitle("MA5");
            MA5.setLineColor(Color.WHITE);
            MA5.setLineData(MarketInitUtils.initCountMA(ohlc, 5));
            MA5.setDivider(5);
            countLineData.add(MA5);
            LineEntity MA10 = new LineEntity();
            MA10.setTitle("MA10");
            MA10.setLineColor(Color.YELLOW);
            MA10.setLineData(MarketInitUtils.initCountMA(ohlc, 10));
            MA10.setDivider(10);
            countLineData.add(MA10);
            mMACandlestickchart.setLineData(lines);
            mMACandlestickchart.setCountLineData(countLineData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies fixed chart settings once: up to 48 sticks and 48 latitude lines, an initial 3000 to
     * 4000 price range, dragging, setJump and setCanTouchChange on, portrait mode, and the lower
     * indicator pane enabled.
     */
    private void initCandleStickChart() {
        if (mMACandlestickchart != null) {
            mMACandlestickchart.setDisplayAxisTitle(true);
            mMACandlestickchart.setMaxCandleSticksNum(48);
            mMACandlestickchart.setLatitudeNum(48);
            mMACandlestickchart.setMaxPrice(4000);
            mMACandlestickchart.setMinPrice(3000);
            mMACandlestickchart.setDragChart(true);
            mMACandlestickchart.setContext(this, this);
            mMACandlestickchart.setJump(true);
            mMACandlestickchart.setCanTouchChange(true);
            mMACandlestickchart.setSymbolId("btccny");
            mMACandlestickchart.setLandscape(false);
            mMACandlestickchart.setDrawTarget(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Returns result code 200 to the caller before closing.
        case R.id.title_bar_left_btn:
            Intent intent = new Intent();
            setResult(200,intent);
            finish();
            break;
        case R.id.title_leftarrow_btn:
            leftProduct();
            break;
        case R.id.title_rightarrow_btn:
            rightProduct();
            break;
        // Passes the product to the alert screen through the shared AppData.notifyData rather than
        // the intent. Any exchange other than NJS is sent as SJS, and the change field receives
        // the change rate. Without a login, the login screen opens with turn_mode "turn_notify"
        // instead.
        case R.id.market_notify_btn:
            AppData.notifyData = null;
            AppData.notifyData = new NotifyRequest();
            
            if (marketItem.getExchange().equals("NJS")) {
                AppData.notifyData.setExchange("NJS");
            } else {
                AppData.notifyData.setExchange("SJS");
            }
                
            AppData.notifyData.setLastPx(marketItem.getLastPx());
            AppData.notifyData.setProdCode(marketItem.getProdCode());
            AppData.notifyData.setProdName(marketItem.getProdName());
            AppData.notifyData.setPxChange(marketItem.getPxChangeRate());
            
            if(UserAccountData.isLogin()){
                Intent it = new Intent(getApplicationContext(),MarketNotifyActivity.class);
                startActivity(it);
            }else{
                intent = new Intent(getApplicationContext(),UserLoginActivity.class);
                intent.putExtra("turn_mode", "turn_notify");
                startActivity(intent);
            }
            break;
        case R.id.market_buy_btn:
            boolean temp = true;
            // temp is true only for NJS and selects the exchange for both the saved last trade and
            // the trade screen. Trade type 1 marks a buy, and the record is saved even when a
            // login is still needed.
            if(marketItem.getExchange().equals("NJS")){
                temp = true;
            }else{
                temp = false;
            }
            //把最后操作记录到本地
            GoodsEntity goods1 = new GoodsEntity();
            goods1.setExchange(TradeUtils.getExchangeSimpleName(this, temp));
            if(!TextUtils.isEmpty(marketItem.getProdCode())){
                goods1.setProdCode(marketItem.getProdCode());
                goods1.setProdName(marketItem.getProdName());
            }
            goods1.setTradeType(1);
            TradeUtils.saveLastTradeCommidtiy(this, goods1.getTradeType(), temp, goods1);
            if(UserAccountData.isLogin()){//登录了直接切换到买入交易页面
                MenuActivity.getInstance().showTrade(temp,marketItem.getProdCode(),marketItem.getProdName(),1,0);
                finish();
            }else{
                // Without a login, the pending order goes into AppData.tradeData and this activity
                // into AppData.tempActivity, and the login screen opens with turn_mode
                // "turn_trade".
                AppData.tradeData = null;
                AppData.tradeData = new TradeRequest();
                AppData.tradeData.setBuy(true);
                AppData.tradeData.setNanjiaosuo(temp);
                AppData.tradeData.setName(marketItem.getProdName());
                AppData.tradeData.setCode(marketItem.getProdCode());
                AppData.tempActivity = this;
                intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                intent.putExtra("turn_mode", "turn_trade");
                startActivity(intent);
            }
            break;
        case R.id.market_sell_btn:
            boolean temp2 = true;
            // Mirrors the buy case with trade type 2 and setBuy(false).
            if(marketItem.getExchange().equals("NJS")){
                temp2 = true;
            }else{
                temp2 = false;
            }
            //把最后操作记录到本地
            GoodsEntity goods2 = new GoodsEntity();
            goods2.setExchange(TradeUtils.getExchangeSimpleName(this, temp2));
            if(!TextUtils.isEmpty(marketItem.getProdCode())){
                goods2.setProdCode(marketItem.getProdCode());
                goods2.setProdName(marketItem.getProdName());
            }
            goods2.setTradeType(2);
            TradeUtils.saveLastTradeCommidtiy(this, goods2.getTradeType(), temp2, goods2);
            if(UserAccountData.isLogin()){
                MenuActivity.getInstance().showTrade(temp2,marketItem.getProdCode(),marketItem.getProdName(),2,0);
                finish();
            }else{
                AppData.tradeData = null;
                AppData.tradeData = new TradeRequest();
                AppData.tradeData.setBuy(false);
                AppData.tradeData.setNanjiaosuo(temp2);
                AppData.tradeData.setName(marketItem.getProdName());
                AppData.tradeData.setCode(marketItem.getProdCode());
                AppData.tempActivity = this;
                
                intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                intent.putExtra("turn_mode", "turn_trade");
                startActivity(intent);
            }
            break;
        case R.id.switch_kline_btn:
            // Opens the landscape chart with the same product and the chart's current maximum
            // candle count.
            mLandscapeChange = true;
            intent = new Intent(this,MarketInfoLandscapeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marketItem", marketItem);
            intent.putExtras(bundle);
            intent.putExtra("maxCandleSticksNum", mMACandlestickchart.getMaxCandleSticksNum());
            startActivity(intent);
            break;
        case R.id.market_add_ownselect:
            addOwnSelect();
            break;
        default:
            break;
        }
    }

    /**
     * Steps back with wrap-around: with three items, position 0 becomes 2. A click implies at
     * least two items, since initView hides the arrows otherwise. The title is set from the new
     * marketItem after clearDataMarket.
     */
    private void leftProduct() {
        int position1 = 0;
        if(position > 0){
            position1=position - 1;
        }else{
            position1=listData.size()-1;
        }
        position= position1;
        marketItem = listData.get(position1);
        clearDataMarket();
        String exChangeN = MiscUtil.getExchangeName(this,marketItem.getExchange());
        mTitle.setText(exChangeN + marketItem.getProdName());
        refreshAllData();
    }

    /**
     * Steps forward with wrap-around: with three items, position 2 becomes 0.
     */
    private void rightProduct() {
        int position1 = 0;
        if(position < listData.size()-1){
            position1=position + 1;
        }else{
            position1=0;
        }
        position= position1;
        marketItem = listData.get(position1);
        clearDataMarket();
        String exChangeN = MiscUtil.getExchangeName(this,marketItem.getExchange());
        mTitle.setText(exChangeN + marketItem.getProdName());
        refreshAllData();
    }
    
    /**
     * Uses the button text as the favourite state, so the text must equal one of the two string
     * resources or nothing happens. Adding switches the text at once on both paths. Removing while
     * logged in waits for mDelListener, while a local removal switches the text at once.
     */
    private void addOwnSelect() {
       if(addOwnSelectBtn.getText().equals(getString(R.string.add_newplay))){
           if(UserAccountData.isLogin()){
               addOptionRequest(); //向后台添加自选
           }else{
               mDB.saveMarketItem(marketItem);
           }
           addOwnSelectBtn.setText(getString(R.string.cancel_newplay));
       }else if(addOwnSelectBtn.getText().equals(getString(R.string.cancel_newplay))){
           if(UserAccountData.isLogin()){
               deleteOptionRequest(marketItem);
           }else{
               mDB.deleteMarketItem(marketItem.getProdCode());
               addOwnSelectBtn.setText(getString(R.string.add_newplay));
           }
       }
    }
    
    /**
     * 获取自选列表
     */
    private void isOwnSelect() {
        // When logged in, the server list loads asynchronously and queryOwnListener sets and
        // reveals the button. When logged out, the local list stored under user "1" is used at
        // once. Either way the button appears only once the list is known.
        if(UserAccountData.isLogin()){
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", UserAccountData.mToken);
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_SELF_MARKET_LIST, map), queryOwnListener, errorListener);
        }else{
            optionListData = mDB.listMarketByUser("1");//未登录状态下
            if(hasMarketItem(marketItem)){
                addOwnSelectBtn.setText(getString(R.string.cancel_newplay));
            }else{
                addOwnSelectBtn.setText(getString(R.string.add_newplay));
            }
            addOwnSelectBtn.setVisibility(View.VISIBLE);
        }
    }

    private Response.Listener<JSONObject> queryOwnListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                boolean flag = response.getBoolean("success");
                if (flag) {
                    // The result is discarded, but the call throws when "data" is missing or is
                    // not an array. That lands in the catch, leaving the button hidden and
                    // optionListData unchanged.
                    response.getJSONArray("data");
                    // The TypeToken carries the generic list type, which Gson cannot read from a
                    // plain Class because of type erasure.
                    optionListData = mGson.fromJson(response.getString("data"),new TypeToken<List<GjsMarketItem>>() {}.getType());
                    addOwnSelectBtn.setVisibility(View.VISIBLE);
                    
                    if(hasMarketItem(marketItem)){
                        addOwnSelectBtn.setText(getString(R.string.cancel_newplay));
                    }else{
                        addOwnSelectBtn.setText(getString(R.string.add_newplay));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };
    
    /**
     * Matches entries by exchange and product code joined with "_", as in "SJS_AG"; a null or
     * empty list gives false. The parameter shadows the field, so the caller decides which product
     * is tested.
     */
    private boolean hasMarketItem(GjsMarketItem marketItem) {
        boolean flag = false;
        if(null !=optionListData && optionListData.size() > 0){
            for(GjsMarketItem item: optionListData){
                String itemKey = item.getExchange()+"_"+item.getProdCode();
                String marketItemKey = marketItem.getExchange()+"_"+marketItem.getProdCode();
                if(itemKey.equals(marketItemKey)){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Reloads after a product switch: trade status, header quote, and history for the current
     * mode. ohlc and the chart are emptied when the history response arrives, and polling picks up
     * the new marketItem because each request reads the field afresh.
     */
    private void refreshAllData() {
        times.clear();
        //判断是否显示买卖按钮
        if(MiscUtil.isBuyAvailable(this, marketItem)){
            buyBtn.setVisibility(View.VISIBLE);
            sellBtn.setVisibility(View.VISIBLE);
        }
        requestIsTrade();
        getMarketCollection();
        startRequest(mIsTimeLine);
    }

    /**
     * Maps mPeriod to the CYCLE value sent as "cycle". "60min", "1day" and "1week" map directly.
     * "1min", which time-sharing stores, matches no branch and keeps the starting value 1, as does
     * a null mPeriod.
     */
    private String getCycleType() {
        int cycleType = 1;
        if (mPeriod != null) {
            if (mPeriod.equals("tl")) {
                cycleType = CYCLE.CYCLE_1MIN.value();
            } else if (mPeriod.equals("60min")) {
                cycleType = CYCLE.CYCLE_60MIN.value();
            } else if (mPeriod.equals("1day")) {
                cycleType = CYCLE.CYCLE_DAY.value();
            } else if (mPeriod.equals("1week")) {
                cycleType = CYCLE.CYCLE_WEEK.value();
            }
        }
        return cycleType + "";
    }

    /**
     *  网络请求返回的数据
     */
    private Response.Listener<JSONObject> mMarketTimelineListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // A parse failure is swallowed here, so no message is posted and the spinner stays
                // until the 15-second timeout hides it and starts polling.
                KlineData data = mGson.fromJson(response.toString(),
                        KlineData.class);
                Message msg = mHandler.obtainMessage();
                msg.what = TIMELINE_GET_SUCCESS;
                msg.obj = data.getData();
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private Response.ErrorListener errorTimeListener = new Response.ErrorListener() {
        // With an empty body, a failed time-sharing request also leaves recovery to the 15-second
        // timeout.
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    };

    /**
     *  网络请求返回的数据
     */
    private Response.Listener<JSONObject> mMarketKlineListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Same flow as the time-sharing listener, but it posts KLINE_GET_SUCCESS, so
                // handleMessage keys these bars by date.
                KlineData data = mGson.fromJson(response.toString(),
                        KlineData.class);
                Message msg = mHandler.obtainMessage();
                msg.what = KLINE_GET_SUCCESS;
                msg.obj = data.getData();
                msg.sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Response.ErrorListener errorKlineListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    };

    /**
     * Handles every parsed response in order on the looper it was created on, which is the main
     * thread because the handler is built while the activity is constructed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SEND_REFREASH:
                marketItem = (GjsMarketItem) msg.obj;
                updateDetailData();
                break;
            case KLINE_GET_SUCCESS:
                // Any history response hides the spinner and cancels the pending timeout.
                setProgressBarVisb(false);
                try {
                    // The timeline results are keyed by getDatetime, while the k-line results are
                    // keyed by getDate; last-bar results follow the current mode. Mixing the two
                    // keys would put bars in the wrong places in ohlc.
                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);
                    // A full load rebuilds the window and the chart from empty and sizes the
                    // display to the received count, so bars from two cycles are not mixed after a
                    // period switch.
                    ohlc.clear();
                    times.clear();
                    mMACandlestickchart.setTimeFlag(mIsTimeLine);
                    mMACandlestickchart.clearData();
                    mMACandlestickchart.setMaxDisplayNum(reqKLines.size());
                    for (KlinePayload payload : reqKLines) {
                        mMACandlestickchart.addData(payload);
                        if (!times.contains(payload.getDate())) {
                            times.add(payload.getDate());
                        }
                        // Eviction runs before the put. When ohlc already holds MaxNum + 1 bars,
                        // the oldest key in times is dropped from both collections, and the new
                        // bar brings the count back to MaxNum + 1.
                        if (ohlc.size() > MarketInitUtils.MaxNum) {
                            ohlc.remove(times.get(0));
                            times.remove(0);
                        }
                        ohlc.put(payload.getDate(), payload);
                        // Called after each bar, so the lines track the growing window; the last
                        // call uses the complete data.
                        initMACandleStickLineData();
                    }
                } catch (Exception e) {
                }
                mMACandlestickchart.postInvalidate();
                // Polling starts five seconds after the history is drawn.
                timerStart();
                break;
            case TIMELINE_GET_SUCCESS:
                setProgressBarVisb(false);
                try {

                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);
                    ohlc.clear();
                    times.clear();
                    mMACandlestickchart.setTimeFlag(mIsTimeLine);
                    mMACandlestickchart.clearData();
                    mMACandlestickchart.setMaxDisplayNum(reqKLines.size());
                    for (KlinePayload payload : reqKLines) {
                        mMACandlestickchart.addData(payload);
                        // Same steps as the case above, keyed by getDatetime for time-sharing
                        // bars.
                        if (!times.contains(payload.getDatetime())) {
                            times.add(payload.getDatetime());
                        }
                        if (ohlc.size() > MarketInitUtils.MaxNum) {
                            ohlc.remove(times.get(0));
                            times.remove(0);
                        }
                        ohlc.put(payload.getDatetime(), payload);
                        initMACandleStickLineData();
                    }
                } catch (Exception e) {
                }
                mMACandlestickchart.postInvalidate();
                timerStart();
                break;
            case LASTKINE_GET_SUCCESS:
                try {

                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);
                    if (reqKLines != null && reqKLines.size() > 0) {
                        for (KlinePayload lastKlinePayload : reqKLines) {
                            mMACandlestickchart.addData(lastKlinePayload);
                            // A key already in ohlc has its bar replaced, while a new key appends
                            // a bar and may evict the oldest one.
                            Long key = mIsTimeLine ? lastKlinePayload.getDatetime() : lastKlinePayload.getDate();
                            if (!times.contains(key)) {
                                times.add(key);
                            }
                            if (ohlc.size() > MarketInitUtils.MaxNum) {
                                ohlc.remove(times.get(0));
                                times.remove(0);
                            }
                            ohlc.put(key, lastKlinePayload);
                        }
                        // Lines are rebuilt once after all received bars rather than after each
                        // one.
                        initMACandleStickLineData();
                        mMACandlestickchart.postInvalidate();
                    }
                } catch (Exception e) {
                }
                mMACandlestickchart.postInvalidate();
                break;
            case ConfigConstant.KLINE_SERVER_TIMEOUT:
                // On timeout the spinner is hidden and polling starts even though no history
                // arrived, so later last-bar results still reach the chart.
                setProgressBarVisb(false);
                timerStart();
                break;
            case OVERVIEW_GET_SUCCESS:
                break;
            default:
                break;
            }
        }
    };
    /**
     * The button was already switched in addOwnSelect; the own list is reloaded so a later
     * removal finds the product id.
     */
    Response.Listener<JSONObject> mAddListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            isOwnSelect();
        }
    };

    /**
     * Switches back to the add text on any delivered response, without checking its success flag.
     */
    Response.Listener<JSONObject> mDelListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            addOwnSelectBtn.setText(getString(R.string.add_newplay));
        }
    };

    /**
     * Shared by the quote, favourite, last-bar and trade-status requests. A failure changes
     * nothing, so a failed delete leaves the cancel text in place.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    };
    
  
    
    /**
     * 添加自选请求
     */
    private void addOptionRequest() {
        // Sends the token, the exchange and the URL-encoded product code to the server's favourite
        // list.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", UserAccountData.mToken);
            map.put("exchange", marketItem.getExchange());
            map.put("prodCode", URLEncoder.encode(marketItem.getProdCode(),"UTF-8"));
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_SELF_MARKET_ADD, map), mAddListener, errorListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除自选请求
     */
    private void deleteOptionRequest(GjsMarketItem marketItem) {
        try {
            // The server removes favourites by ownProductId, which is looked up in the loaded
            // optionListData; when no entry matches, getMarketItemId's default value is sent.
            String productId = getMarketItemId(marketItem);
            Map<String, String> map = new HashMap<String, String>();
            map.put("ownProductId", productId);
            map.put("token", UserAccountData.mToken);
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_SELF_MARKET_DEL, map), mDelListener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same exchange_code match as hasMarketItem and returns the matched entry's
     * ownProductId.
     */
    private String getMarketItemId(GjsMarketItem marketItem) {
        String productId = "";
        if(null !=optionListData && optionListData.size() > 0){
            for(GjsMarketItem item: optionListData){
                String itemKey = item.getExchange()+"_"+item.getProdCode();
                String marketItemKey = marketItem.getExchange()+"_"+marketItem.getProdCode();
                if(itemKey.equals(marketItemKey)){
                    productId = item.getOwnProductId();
                    break;
                }
            }
        }
        return productId;
    }


    /**
     * Resets the header when switching product. It is called once marketItem is the new
     * product, so the favourite check uses the new item.
     */
    private  void clearDataMarket(){
        // Buy and sell stay hidden until refreshAllData checks isBuyAvailable for the new product.
        buyBtn.setVisibility(View.INVISIBLE);
        sellBtn.setVisibility(View.INVISIBLE);
        if(hasMarketItem(marketItem)){
            addOwnSelectBtn.setText(getString(R.string.cancel_newplay));;
        }else{
            addOwnSelectBtn.setText(getString(R.string.add_newplay));
        }
        // Header values are blanked so the old product's prices are not shown under the new title;
        // SEND_REFREASH fills them again.
        mPriceNew.setText((""));
        market_jinkai.setText("");
        market_zuoshou.setText("");
        mHighPrice.setText("");
        mLowPrice.setText("");
        // 成交量
        mVolumeSum.setText("");
        // 成交额
        totalTradePrice.setText("");
        mRiseAndFall.setText("");
        mRiseAndFallAmount.setText("");
        
    }

    private void timerStart() {
        // Removing first keeps a single pending poll, whichever path calls this.
        mHandler.removeCallbacks(runnable5Request);// 停止timer
        mHandler.postDelayed(runnable5Request, 5000);// 开始timer
    }

    private Runnable runnable5Request = new Runnable() {
        // Each tick refreshes the day quote and the latest bar for the current period, then posts
        // itself again five seconds later. Only the removeCallbacks calls in onPause, timerStart
        // and the period listener stop it.
        public void run() {
            getMarketCollection();
            requestQueryLast();
            mHandler.postDelayed(runnable5Request, 5000);// 开始timer
        }
    };

    /**
     * Asks for the last bar of the current cycle; queryLastListener posts it as
     * LASTKINE_GET_SUCCESS so it is merged into ohlc.
     */
    private void requestQueryLast() {
        String type = getCycleType();
        try {
            String code = (marketItem.getProdCode() + "." + marketItem.getExchange());
            code = URLEncoder.encode(code, "UTF-8");
            Map<String, String> map = new HashMap<String, String>();
            map.put("prodCode", code);
            map.put("cycle", type);
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, map), queryLastListener, errorListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<JSONObject> queryLastListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Unlike the history listeners, this one checks "success" first, so a failed query
            // posts nothing.
            if (response != null) {
                boolean success;
                try {
                    success = response.getBoolean("success");
                    if (success) {
                        KlineData data = mGson.fromJson(response.toString(),KlineData.class);
                        Message msg = mHandler.obtainMessage();
                        msg.what = LASTKINE_GET_SUCCESS;
                        msg.obj = data.getData();
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    
    /**
     * Queries the trading status for marketItem's exchange; it is called on create and on every
     * product switch.
     */
    private void requestIsTrade(){
        getCycleType();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("exchange", marketItem.getExchange());
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_TRADE_ISTRADE, map), tradeListener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private Response.Listener<JSONObject> tradeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Reads data.status into isTrade and restarts the status clock. A missing field throws
            // into the catch and leaves the previous status and clock as they were.
            try {
                JSONObject json = response.getJSONObject("data");
                isTrade = json.getString("status");
                setIsTradeStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    private void setIsTradeStatus() {
        // Removing before posting keeps one clock running when the status arrives again after a
        // product switch; the 100 ms delay shows the tip almost at once.
        mHandler.removeCallbacks(runnable1Time);// 停止timer
        mHandler.postDelayed(runnable1Time, 100);// 开始timer
    }

    private Runnable runnable1Time = new Runnable() {
        // Writes the trading or non-trading text, an ideographic space and the current time, then
        // repeats every five seconds. onDestroy removes it, so it keeps running while the screen
        // is paused.
        public void run() {
            if(isTrade.equals("1")){
                tradeTexTip.setText(getString(R.string.trade_is_text)+"\u3000"+MiscUtil.getSimpleTimeString3(System.currentTimeMillis()));
            }else{
                tradeTexTip.setText(getString(R.string.trade_no_text)+"\u3000"+MiscUtil.getSimpleTimeString3(System.currentTimeMillis()));
            }
            mHandler.postDelayed(runnable1Time, 5000);// 开始timer
        }
    };
}
