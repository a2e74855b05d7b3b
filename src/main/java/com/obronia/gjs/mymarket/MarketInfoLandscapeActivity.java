/*
 * Shows one market item's price history as a landscape candlestick chart and keeps it updated.
 * onResume restores the saved period from preferences and configures the chart. It then sends two
 * Volley requests: a latest-quote query whose first data item refreshes the chart header, and a
 * 300-candle history query. The Volley listeners do not touch the chart; they post Messages to
 * mHandler, which rebuilds the ohlc map and times list, recomputes the moving-average lines and
 * redraws. After a history load, runnable5Request polls every five seconds for the latest quote
 * and candle until the period changes or the activity stops, while three radio groups switch
 * period, main overlay and lower indicator.
 */
package com.obronia.gjs.mymarket;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.entity.GjsKlinePayload;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.KlineData;
import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.mymarket.entity.LineEntity;
import com.obronia.gjs.mymarket.utils.MarketInitUtils;
import com.obronia.gjs.mymarket.view.ITouchEventResponse;
import com.obronia.gjs.mymarket.view.MACandleStickChart;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.CYCLE;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous inner Handler that holds this
 * activity; its pending polling runnable is removed in onStop and onDestroy.
 */
@SuppressLint("HandlerLeak")
public class MarketInfoLandscapeActivity extends BaseActivity implements View.OnClickListener, ITouchEventResponse
{

    /**
     * Receives every candle through addData and every moving-average series through setLineData
     * and setCountLineData; several handler paths call it without a null check, so the layout must
     * contain candlestickchart_land.
     */
    private MACandleStickChart mCandlestickchart;
    private ImageView mMarketLandClose;

    /**
     * Kept in insertion order, alongside the keys of ohlc; index 0 is the oldest key added and is
     * the one evicted when ohlc grows past MarketInitUtils.MaxNum.
     */
    private List<Long> times = new ArrayList<Long>(); // 不重复的时间点
    /**
     * Sorted by key (date for K-lines, datetime for time-sharing) because initView makes it a
     * TreeMap; MarketInitUtils computes every moving average from it. Eviction is checked before
     * each put, so a map at MaxNum grows to MaxNum + 1, and the next new key first drops it back
     * to MaxNum; the map therefore holds at most MaxNum + 1 entries.
     */
    private Map<Long, KlinePayload> ohlc = null;

    /**
     * Chooses the request listener, and so the handler case, the key (datetime or date) and which
     * moving averages are built.
     */
    private boolean isTimeLine = false; // 是否是分时
    /**
     * Holds "1min", "60min", "1day" or "1week" after setTradeTime or a period tap; the stored
     * preference uses "tl" where this field holds "1min".
     */
    private String period; // current period type

    /**
     * Comes from the launching intent and is replaced by each successful latest-quote response, so
     * later requests use the prodCode and exchange of the refreshed item.
     */
    private GjsMarketItem marketItem;

    private DatabaseAdapter db;

    // loading
    private ImageView mLoadingBar;
    /**
     * Rotating animation for mLoadingBar; the linear interpolator set in initView gives it
     * constant speed.
     */
    private Animation operatingAnim;

    // tab
    private RadioGroup mTradeTimeGroup, mTradeMainGroup, mUnderTargetGroup;
    private CheckBox mTargetAim;
    private LinearLayout mTargetLayout;

    // 列表数据源
    private List<GjsMarketItem> listData;

    /**
     * Maximum visible candles, from the intent extra maxCandleSticksNum with 48 as default;
     * handler case 88 overrides it with a fixed 48.
     */
    private int maxNum;

    /**
     * Message codes for mHandler; the handler also reacts to ConfigConstant.KLINE_SERVER_TIMEOUT
     * and to the literal codes 88, 107 and 202.
     */
    final static private int SEND_REFREASH = 0;
    private final static int KLINE_GET_SUCCESS = 2;
    private final static int OVERVIEW_GET_SUCCESS = 3;
    private final static int TIMELINE_GET_SUCCESS = 4;
    private final static int LASTKINE_GET_SUCCESS = 5;

    private Gson mGson;
    private boolean mActive = false;
    private boolean isInit = false;

    /**
     * Posted 15 seconds after the loading bar appears; if no response has hidden the bar by then,
     * the timeout message reapplies the chart settings.
     */
    Runnable mTimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mHandler.sendEmptyMessage(ConfigConstant.KLINE_SERVER_TIMEOUT); // 发消息等15秒；
        }
    };

    private boolean timelinerequest = true; // 分时线请求标识符
    private boolean klinerequest = true; // k线请求标识符

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only the views are built here; data loading is done in onResume, so it repeats whenever
        // the activity returns to the foreground.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjs_activity_market_info_landscape);
        initView();
    }

    private void initView()
    {
        // The intent must carry a Serializable marketItem extra, since the result of getExtras()
        // is dereferenced directly below.
        db = MenuActivity.getDatabaseInstance();
        mGson = new Gson();
        ohlc = new TreeMap<Long, KlinePayload>();
        marketItem = (GjsMarketItem) getIntent().getExtras().getSerializable("marketItem");
        maxNum = getIntent().getIntExtra("maxCandleSticksNum", 48);
        mCandlestickchart = (MACandleStickChart) findViewById(R.id.candlestickchart_land);
        mMarketLandClose = (ImageView) findViewById(R.id.market_land_close_img);
        mMarketLandClose.setOnClickListener(this);

        mTargetAim = (CheckBox) findViewById(R.id.target_checkbox);
        mTradeTimeGroup = (RadioGroup) findViewById(R.id.land_trade_time_group);
        mTradeMainGroup = (RadioGroup) findViewById(R.id.trade_main_target_group);
        mUnderTargetGroup = (RadioGroup) findViewById(R.id.trade_under_target_group);
        mTargetLayout = (LinearLayout) findViewById(R.id.trade_target_left_layout);
        mTargetLayout.setOnClickListener(this);

        mLoadingBar = (ImageView) findViewById(R.id.loading_img);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        // Every setChecked(false) elsewhere (indicator taps, landscapeChange) passes through this
        // listener, which is what hides the indicator panel.
        mTargetAim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mTargetLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mTargetLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Order matters: setTradeTime sets period and isTimeLine before startRequest reads them
        // through getCycleType and its argument. isInit is cleared so initAllData always
        // reconfigures the chart. Any exception is printed and skips the remaining steps.
        mActive = true;
        try
        {
            isInit = false;
            setTradeTime();
            initAllData();
            getMarketCollection();
            startRequest(isTimeLine);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mActive = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stops the five-second polling chain; the next onResume restarts it once its history
        // response arrives and calls timerStart.
        mHandler.removeCallbacks(runnable5Request);
    }

    /**
     * Init the CandleStickChart and request the K-line data
     */
    private void initAllData()
    {
        // isInit is never set to true in this class, so every call reaches the chart setup.
        if (!isInit)
        {
            initCandleStickChart();
            getKLine();
        }
    }

    private void initCandleStickChart()
    {
        // Applies fixed display settings before any data is added; maxNum limits visible candles
        // and dragging and touch switching are enabled for the landscape view.
        if (null != mCandlestickchart)
        {
            mCandlestickchart.setDisplayAxisTitle(true);
            mCandlestickchart.setMaxCandleSticksNum(maxNum);
            mCandlestickchart.setLatitudeNum(48);
            mCandlestickchart.setLongtitudeNum(12);
            mCandlestickchart.setMaxPrice(4000);
            mCandlestickchart.setMinPrice(3000);
            mCandlestickchart.setDragChart(true);
            mCandlestickchart.setCanTouchChange(true);
            mCandlestickchart.setContext(this, this);
            mCandlestickchart.setJump(false);
            mCandlestickchart.setLandscape(true);
        }

    }

    public void getKLine()
    {
    }

    private void setProgressBarVisb(boolean b)
    {
        // Acts only when visibility actually changes, so a second show while the bar is up posts
        // no second timeout, and hiding cancels the pending one. isShown also requires the view to
        // be attached with visible ancestors.
        if (b && !mLoadingBar.isShown())
        {
            mHandler.postDelayed(mTimerRunnable, 15000);
            mLoadingBar.setVisibility(View.VISIBLE);
            mLoadingBar.startAnimation(operatingAnim);
        }
        else if (!b && mLoadingBar.isShown())
        {
            mHandler.removeCallbacks(mTimerRunnable);
            mLoadingBar.setVisibility(View.GONE);
            mLoadingBar.clearAnimation();
        }
    }

    private void initMACandleStickLineData()
    {
        // Rebuilds every overlay series from the current ohlc contents. The main chart gets MA60
        // in both modes, from initTimeMA in yellow for time-sharing or initMA in green otherwise;
        // the count-line series always gets MA5 and MA10 from initCountMA. Each LineEntity's
        // divider equals its averaging window.
        List<LineEntity> lines = new ArrayList<LineEntity>();

        LineEntity MA60 = new LineEntity();
        MA60.setTitle("MA60");
        if (isTimeLine)
        {
            MA60.setLineColor(Color.YELLOW);
        }
        else
        {
            MA60.setLineColor(Color.GREEN);
        }

        if (isTimeLine)
        {
            MA60.setLineData(MarketInitUtils.initTimeMA(ohlc, 60));
            MA60.setDivider(60);
            lines.add(MA60);
        }
        else
        {
            MA60.setLineData(MarketInitUtils.initMA(ohlc, 60));
            MA60.setDivider(60);
            lines.add(MA60);
        }

        // Only K-line mode adds the shorter MA10 and MA30 averages; time-sharing shows MA60 alone
        // on the main chart.
        if (!isTimeLine)
        {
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

        mCandlestickchart.setLineData(lines);
        mCandlestickchart.setCountLineData(countLineData);
    }

    private void startRequest(boolean isTimeline)
    {
        // Shows the loading bar, then requests the last 300 candles at the current cycle. Both
        // branches build the same URL; only the listeners differ, and they decide whether the
        // handler keys candles by datetime or by date. A failure reaches an empty error listener,
        // so the bar is left to the 15-second timeout.
        String cycleType = getCycleType();
        // The code is joined as prodCode, a dot and exchange, then UTF-8 URL-encoded before it
        // goes into the parameter map.
        String s = marketItem.getProdCode() + "" + "." + marketItem.getExchange();
        
        try
        {
            String code = URLEncoder.encode(s, "UTF-8");
            setProgressBarVisb(true);

            if (isTimeline)// 分时请求
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("prodCode", code);
                map.put("cycle", cycleType);
                map.put("number", "300");
                VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYHISTORY, map),
                        mMarketTimelineListener, errorTimeListener);
            }
            else
                // k线请求
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("prodCode", code);
                map.put("cycle", cycleType);
                map.put("number", "300");
                VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYHISTORY, map),
                        mMarketKlineListener, errorKlineListener);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getMarketCollection()
    {
        try
        {
            // Always asks for the daily cycle, whatever period is selected; the response only
            // refreshes header info through SEND_REFREASH, never the candles.
            String code = URLEncoder.encode(marketItem.getProdCode() + "" + "." + marketItem.getExchange(), "UTF-8");
            Map<String, String> map = new HashMap<String, String>();
            map.put("prodCode", code);
            map.put("cycle", CYCLE.CYCLE_DAY.value() + "");
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, map), mCollectionListener,
                    errorListener);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    private Response.Listener<JSONObject> mMarketTimelineListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject jsonObject)
        {
            // Forwards the parsed list to mHandler as TIMELINE_GET_SUCCESS; a parse error is
            // printed and nothing is posted, so the loading bar stays until the timeout.
            try
            {
                KlineData data = mGson.fromJson(jsonObject.toString(), KlineData.class);
                Message msg = mHandler.obtainMessage();
                msg.what = TIMELINE_GET_SUCCESS;
                msg.obj = data.getData();
                msg.sendToTarget();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Response.ErrorListener errorTimeListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
        }
    };

    private Response.Listener<JSONObject> mMarketKlineListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject jsonObject)
        {
            // Same as the time-sharing listener but posts KLINE_GET_SUCCESS, whose handler keys
            // candles by date.
            try
            {
                KlineData data = mGson.fromJson(jsonObject.toString(), KlineData.class);
                Message msg = mHandler.obtainMessage();
                msg.what = KLINE_GET_SUCCESS;
                msg.obj = data.getData();
                msg.sendToTarget();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    private Response.ErrorListener errorKlineListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
        }
    };

    private Response.Listener<JSONObject> mCollectionListener = new Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response)
        {
            if (response != null)
            {
                try
                {
                    // Requires success to be true; the first element of the data array becomes the
                    // new marketItem. An empty array throws, is printed, and leaves the current
                    // item in place.
                    boolean success = response.getBoolean("success");
                    if (success)
                    {
                        Message message = mHandler.obtainMessage();
                        GjsMarketItem k_marketItem = mGson.fromJson(response.getJSONArray("data").get(0).toString(),
                                GjsMarketItem.class);

                        message.what = SEND_REFREASH;
                        message.obj = k_marketItem;
                        message.sendToTarget();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError volleyError)
        {

        }
    };

    @Override
    public void landscapeChange(boolean change)
    {
        // Chart callback; unchecking the target box hides the indicator panel through its change
        // listener.
        mTargetAim.setChecked(false);
    }

    @Override
    public void onTouchMove()
    {
        MiscUtil.showDIYToast(this, "==onTouchMove==");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.market_land_close_img:
            finish();
            break;
        default:
            break;
        }
    }

    private RadioGroup.OnCheckedChangeListener mTradeMainChangeListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The target box is unchecked first so the panel closes on any choice. MA shows MA
            // with count MA, BOLL swaps MA for BOLL and keeps count MA, and close turns all three
            // off.
            mTargetAim.setChecked(false);
            switch (checkedId)
            {
            case R.id.trade_main_target_MA:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setBOLL(false);
                    mCandlestickchart.setCountMA(true);
                    mCandlestickchart.setMA(true);
                    mCandlestickchart.postInvalidate();
                }
                break;
            case R.id.trade_main_target_BOLL:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setBOLL(true);
                    mCandlestickchart.setCountMA(true);
                    mCandlestickchart.setMA(false);
                    mCandlestickchart.postInvalidate();
                }
                break;
            case R.id.trade_main_target_close:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setBOLL(false);
                    mCandlestickchart.setCountMA(false);
                    mCandlestickchart.setMA(false);
                    mCandlestickchart.postInvalidate();
                }
                break;
            default:
                break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener mUnderTargetChangeListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Codes 1 to 4 select MACD, KDJ, RSI and WR for the lower panel; close leaves the last
            // code in place and only turns drawing off.
            switch (checkedId)
            {
            case R.id.trade_under_target_MACD:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setChooseTarget(1);
                    mCandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_KDJ:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setChooseTarget(2);
                    mCandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_RSI:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setChooseTarget(3);
                    mCandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_WR:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setChooseTarget(4);
                    mCandlestickchart.setDrawTarget(true);
                }
                break;
            case R.id.trade_under_target_close:
                if (null != mCandlestickchart)
                {
                    mCandlestickchart.setDrawTarget(false);
                }
                break;
            default:
                break;
            }

            mTargetAim.setChecked(false);
            mCandlestickchart.postInvalidate();
        }
    };

    private RadioGroup.OnCheckedChangeListener mTradeTimeChangeListener = new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Polling stops first, so no further latest-candle requests for the old cycle are
            // started; timerStart resumes polling once the new history arrives. The preference is
            // written before the request, so setTradeTime restores this period on the next resume.
            // An unknown id still sends a request with the previous settings.
            mHandler.removeCallbacks(runnable5Request);

            switch (checkedId)
            {
            case R.id.time_sharing_radio:
                MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "tl");
                period = "1min";
                isTimeLine = true;
                mCandlestickchart.setDayFormat(false);
                break;
            case R.id.sixty_min_radio:
                MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "60min");
                period = "60min";
                isTimeLine = false;
                mCandlestickchart.setDayFormat(false);
                break;
            case R.id.one_day_radio:
                MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "1day");
                period = "1day";
                isTimeLine = false;
                mCandlestickchart.setDayFormat(true);
                break;
            case R.id.one_week_radio:
                MarketInitUtils.saveMarketInfo(getApplicationContext(), "config_period", "1week");
                period = "1week";
                isTimeLine = false;
                mCandlestickchart.setDayFormat(true);
                break;
            default:
                break;
            }

            startRequest(isTimeLine);
            getKLine();
        }
    };

    private Handler mHandler = new Handler()
    {
        // mHandler is created on the main thread with the activity's fields, so all changes to the
        // chart, ohlc and times happen on that thread.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            // 更新所有数据
            case ConfigConstant.KLINE_SERVER_TIMEOUT:
                // Hides the loading bar and reapplies chart settings through initAllData; the
                // history request itself is not re-sent.
                setProgressBarVisb(false);
                isInit = false;
                initAllData();
                break;

            case SEND_REFREASH: // 不用刷新k线了
                // Replacing marketItem makes the header and all later requests use the refreshed
                // item.
                marketItem = (GjsMarketItem) msg.obj;
                updateDetailData();
                break;

            case KLINE_GET_SUCCESS:
                setProgressBarVisb(false);
                try
                {
                    // Full reload: chart and both collections are emptied, then every candle is
                    // added in response order and keyed by date. Example: if MaxNum were 100 and
                    // 300 distinct dates arrived, ohlc would end with the last 101 while the chart
                    // itself receives all 300.
                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);
                    ohlc.clear();
                    times.clear();
                    mCandlestickchart.clearData();
                    mCandlestickchart.setTimeFlag(isTimeLine);
                    // The display count equals the number of candles received, so the whole
                    // response fits on screen.
                    mCandlestickchart.setMaxDisplayNum(reqKLines.size());
                    for (KlinePayload kline : reqKLines)
                    {
                        mCandlestickchart.addData(kline);
                        if (!times.contains(kline.getDate()))
                            times.add(kline.getDate());
                        if (ohlc.size() > MarketInitUtils.MaxNum)
                        {
                            ohlc.remove(times.get(0));
                            times.remove(0);
                        }
                        ohlc.put(kline.getDate(), kline);
                        // Called after each candle, so the series kept by the chart are those from
                        // the last pass, built from the full retained map.
                        initMACandleStickLineData();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // These run after the catch, so the chart is redrawn and polling starts even if
                // parsing or conversion failed.
                mCandlestickchart.postInvalidate();
                timerStart();
                break;
            case TIMELINE_GET_SUCCESS:
                setProgressBarVisb(false);
                try
                {
                    // Identical to the K-line case except that candles are keyed by getDatetime.
                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);
                    ohlc.clear();
                    times.clear();
                    mCandlestickchart.clearData();
                    mCandlestickchart.setTimeFlag(isTimeLine);
                    mCandlestickchart.setMaxDisplayNum(reqKLines.size());
                    for (KlinePayload kline : reqKLines)
                    {
                        mCandlestickchart.addData(kline);
                        if (!times.contains(kline.getDatetime()))
                            times.add(kline.getDatetime());
                        if (ohlc.size() > MarketInitUtils.MaxNum)
                        {
                            ohlc.remove(times.get(0));
                            times.remove(0);
                        }
                        ohlc.put(kline.getDatetime(), kline);
                        initMACandleStickLineData();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                mCandlestickchart.postInvalidate();
                timerStart();
                break;
            case 88:
                try
                {
                    // Resets the chart to a list that is already KlinePayload, with no transform
                    // step: visible count fixed at 48, timeline flag from isTimeLine, keys by
                    // date. Moving averages are computed once after the loop, then resetKline is
                    // called. A null or empty list leaves everything unchanged.
                    List<KlinePayload> klines = (List<KlinePayload>) msg.obj;
                    if (klines != null && klines.size() > 0)
                    {
                        ohlc.clear();
                        mCandlestickchart.clearData();
                        mCandlestickchart.setMaxCandleSticksNum(48);
                        if (klines != null && klines.size() > 0)
                        {
                            if (isTimeLine)
                            {
                                mCandlestickchart.setTimeLineFlag(true);
                            }
                            else
                            {
                                mCandlestickchart.setTimeLineFlag(false);
                            }

                            mCandlestickchart.setMaxDisplayNum(klines.size());
                            for (KlinePayload data : klines)
                            {
                                mCandlestickchart.addData(data);
                                if (!times.contains(data.getDate()))
                                    times.add(data.getDate());
                                if (ohlc.size() > MarketInitUtils.MaxNum)
                                {
                                    ohlc.remove(times.get(0));
                                    times.remove(0);
                                }
                                ohlc.put(data.getDate(), data);
                            }
                            initMACandleStickLineData();
                            mCandlestickchart.resetKline();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 202:
                // Only hides the loading bar.
                setProgressBarVisb(false);
                break;
            case 107: // 实时数据接收
                try
                {
                    // Merges the latest candles into existing data without clearing: a key already
                    // present replaces its ohlc entry, while addData receives the candle either
                    // way. The key type follows isTimeLine to match the history load. Averages are
                    // recomputed once per batch, and exceptions are swallowed silently.
                    List<GjsKlinePayload> reqlKLines = (List<GjsKlinePayload>) msg.obj;
                    List<KlinePayload> reqKLines = GjsKlinePayload.transformKlinePayload(reqlKLines);

                    if (reqKLines != null && reqKLines.size() > 0)
                    {
                        for (KlinePayload data : reqKLines)
                        {
                            Long key = isTimeLine ? data.getDatetime() : data.getDate();
                            mCandlestickchart.addData(data);
                            if (!times.contains(key))
                                times.add(key);
                            if (ohlc.size() > MarketInitUtils.MaxNum)
                            {
                                ohlc.remove(times.get(0));
                                times.remove(0);
                            }
                            ohlc.put(key, data);
                        }
                        initMACandleStickLineData(); // 几条均线

                        mCandlestickchart.postInvalidate();
                    }
                }
                catch (Exception e)
                {
                }
                break;
            }
        };
    };

    private void setTradeTime()
    {
        // Default indicator choices and the saved period are checked before the listeners are
        // attached, so on the first resume these checks neither send a request nor rewrite the
        // preference. An unrecognised stored value hits default, leaving period as that string and
        // isTimeLine unchanged.
        mTradeMainGroup.check(R.id.trade_main_target_MA);
        mUnderTargetGroup.check(R.id.trade_under_target_MACD);
        String time = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_period", "tl");
        period = time;
        switch (period)
        {
        case "tl":
            mTradeTimeGroup.check(R.id.time_sharing_radio);
            period = "1min";
            isTimeLine = true;
            mCandlestickchart.setDayFormat(false);
            break;
        case "1day":
            mTradeTimeGroup.check(R.id.one_day_radio);
            isTimeLine = false;
            period = "1day";
            mCandlestickchart.setDayFormat(true);
            break;
        case "1week":
            mTradeTimeGroup.check(R.id.one_week_radio);
            period = "1week";
            isTimeLine = false;
            mCandlestickchart.setDayFormat(true);
            break;
        case "60min":
            mTradeTimeGroup.check(R.id.sixty_min_radio);
            period = "60min";
            isTimeLine = false;
            mCandlestickchart.setDayFormat(false);
            break;
        default:
            break;
        }
        mTradeTimeGroup.setOnCheckedChangeListener(mTradeTimeChangeListener);
        mTradeMainGroup.setOnCheckedChangeListener(mTradeMainChangeListener);
        mUnderTargetGroup.setOnCheckedChangeListener(mUnderTargetChangeListener);
    }

    private void updateDetailData()
    {
        // Passes the header fields of marketItem to the chart and redraws; reached only through a
        // successful latest-quote response.
        mCandlestickchart.setBaseInfo(marketItem.getProdName(), marketItem.getLastPx(), marketItem.getPxChangeRate(),
                marketItem.getPxChange(), marketItem.getExchange(), marketItem);
        mCandlestickchart.postInvalidate();
    }

    /**
     * 获取分时线的周期类型
     */
    private String getCycleType()
    {
        // Starts at 1 and is returned as a string; a null period returns "1". Because setTradeTime
        // turns "tl" into "1min", time-sharing matches no branch and also returns "1", while
        // "60min", "1day" and "1week" map to their CYCLE values.
        int cycleType = 1;
        if (null == period)
            return cycleType + "";
        if (period.equals("tl"))
        {
            cycleType = CYCLE.CYCLE_1MIN.value();
        }
        else if (period.equals("60min"))
        {
            cycleType = CYCLE.CYCLE_60MIN.value();
        }
        else if (period.equals("1day"))
        {
            cycleType = CYCLE.CYCLE_DAY.value();
        }
        else if (period.equals("1week"))
        {
            cycleType = CYCLE.CYCLE_WEEK.value();
        }

        return cycleType + "";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mHandler.removeCallbacks(runnable5Request);
    }

    private void timerStart()
    {
        // Removing before posting keeps a single polling chain even when several history loads
        // complete.
        mHandler.removeCallbacks(runnable5Request);
        mHandler.postDelayed(runnable5Request, 5000L);
    }

    private Runnable runnable5Request = new Runnable()
    {

        @Override
        public void run()
        {
            // Each tick refreshes the header quote and fetches the latest candle for the current
            // cycle, then re-posts itself, so it repeats every five seconds until removed.
            getMarketCollection();
            requestQueryLast();
            mHandler.postDelayed(this, 5000L);
        }
    };

    private Response.Listener<JSONObject> queryLastListener = new Response.Listener<JSONObject>()
    {

        @Override
        public void onResponse(JSONObject response)
        {
            if (response != null)
            {
                try
                {
                    // Posts code 107 only when success is true, handing the parsed KlineData list
                    // to the handler for merging.
                    boolean success = response.getBoolean("success");
                    if (success)
                    {
                        KlineData data = mGson.fromJson(response.toString(), KlineData.class);
                        Message msg = mHandler.obtainMessage();
                        msg.what = 107;
                        msg.obj = data.getData();
                        msg.sendToTarget();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    private void requestQueryLast()
    {
        // Uses the same code encoding as startRequest with the current cycle; failures go to the
        // shared empty errorListener, so the next poll simply tries again.
        String type = getCycleType();
        try
        {
            String code = URLEncoder.encode(marketItem.getProdCode() + "" + "." + marketItem.getExchange(), "UTF-8");
            Map<String, String> map = new HashMap<String, String>();
            map.put("prodCode", code);
            map.put("cycle", type);
            VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, map), queryLastListener,
                    errorListener);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

}
