/*
 * Drives a live quote screen for one symbol: the latest price with a rise/fall colour, the high,
 * low and volume, five levels of bid and ask depth with bars, and a candlestick chart whose period
 * and indicators the user picks. Data flows through the shared SocketMarketUtils instance, which
 * posts replies to mHandler. onStart connects, and onResume subscribes to detail pushes and posts
 * the stored bars as message 88. That message sends a history request, whose reply (202) refills
 * ohlc and subscribes to live bar (107) and detail (101) pushes. Each request arms a 15-second
 * runnable whose timeout message re-sends it; 101 and 107 cancel their timers, and hiding the
 * spinner cancels the history timer. A bright-screen wake lock is held in the foreground and
 * released after five minutes without chart touches.
 */
package com.obronia.gjs.mymarket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.MarketItem;
import com.obronia.gjs.mymarket.entity.AccuAmount;
import com.obronia.gjs.mymarket.entity.LastKLine;
import com.obronia.gjs.mymarket.entity.LastKlinePayload;
import com.obronia.gjs.mymarket.entity.LineEntity;
import com.obronia.gjs.mymarket.entity.MarketDetail;
import com.obronia.gjs.mymarket.entity.MarketDetailPayLoad;
import com.obronia.gjs.mymarket.entity.MarketLinkInfo;
import com.obronia.gjs.mymarket.entity.MarketLinkInfoItem;
import com.obronia.gjs.mymarket.entity.SocketRequest;
import com.obronia.gjs.mymarket.entity.SymbolItem;
import com.obronia.gjs.mymarket.utils.MarketInitUtils;
import com.obronia.gjs.mymarket.utils.SocketMarketUtils;
import com.obronia.gjs.mymarket.view.ITouchEventResponse;
import com.obronia.gjs.mymarket.view.MACandleStickChart;
import com.obronia.gjs.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class MarketInfoActivity extends BaseActivity implements
		ITouchEventResponse, View.OnClickListener {
	/**
	 * Rise and fall arrow drawables and text colours; initRes overwrites all four from the colour
	 * mode during onCreate, so these starting values are replaced before any price is shown.
	 */
	private int m_up_cny_res = R.drawable.icon_cny_green;
	private int m_down_cny_res = R.drawable.icon_cny_red;
	private int m_up_color = R.color.home_color_green;
	private int m_down_color = R.color.home_color_red;	
	/**
	 * Shared socket client obtained through getInstance; because other screens can use the same
	 * instance, onResume points its handler back at mHandler each time this screen returns.
	 */
	private SocketMarketUtils ioUtils;
	private int m_numStart = 1;
	private int m_numStop = 1;
	/**
	 * When above zero the volume field shows the total volume, otherwise the total amount;
	 * onCreate sets it to 0.
	 */
	private int m_isFuture = 0;
	/**
	 * Server addresses; onStart hands mFastUrl to the client when the refresh setting is 1 and
	 * mUrl for every other value.
	 */
	private String mUrl;
	private String mFastUrl;
	/**
	 * Set in onStart and consumed in the following onResume, so m_numStart grows once per start
	 * rather than once per resume.
	 */
	private boolean mIsStart = false;
	/**
	 * True for the time-sharing ("tl") view; it selects the single-MA line set and keeps stored
	 * bars out of ohlc in message 88.
	 */
	private boolean mIsTimeLine = false;
	/**
	 * True only between onResume and onPause; mHandler and the network receiver drop everything
	 * while it is false.
	 */
	private boolean mActive = false;
	/**
	 * Guards initAllData so the clear-and-reload runs once per reset; onResume, the network
	 * receiver and the history timeout clear it to force another load.
	 */
	private boolean mIsInit = false;
	/**
	 * Set just before the landscape screen opens so the onStop that follows keeps the socket
	 * connected; onStop clears it again.
	 */
	private boolean mLandscapeChange = false;
	private boolean mShowKline = true;
	/**
	 * Read from the "fromTrade" extra; when true the next onStop leaves the connection open once
	 * and then clears the flag.
	 */
	private boolean m_ToTrade = false;
	/**
	 * Symbol put in every subscription and history request, and compared with each reply so data
	 * for other symbols is ignored.
	 */
	private String mSymbolId;
	/**
	 * Period sent to the server and matched against reply periods; a stored "tl" choice is kept
	 * here as "1min".
	 */
	private String mPeriod;
	private String exchangeShortName;
	private LinearLayout mTradeLeftLayout;
	private TextView mLowPrice;
	private TextView mHighPrice;
	private TextView mPriceNew;
	// 涨的标志图标
	private ImageView mPriceTrendUp;
	// 跌的标志图标
	private ImageView mPriceTrendDown;
	/**
	 * Latest price from the previous detail push; 0 means no price has been shown yet.
	 */
	private float mLastPriceNew = 0.0f;
	// 涨跌，为正显示涨，为负显示跌
	private TextView mRiseAndFall;
	// 涨跌百分比
	private TextView mRiseAndFallAmount;
	private TextView totalTradePrice;
	// 成交总量或者成交总额
	private TextView mVolumeSum;
	/**
	 * Bar dates in the order they first arrived, used as a queue: when ohlc grows past
	 * MarketInitUtils.MaxNum, the date at the head is removed from both.
	 */
	private List<Integer> times = new ArrayList<Integer>();
	private Map<Integer, LastKlinePayload> lastKlineData = new TreeMap<Integer, LastKlinePayload>();
	/**
	 * Bars keyed by their date cut to int, kept in ascending key order by the TreeMap; a bar with
	 * a date already present replaces the earlier one.
	 */
	private Map<Integer, LastKlinePayload> ohlc = new TreeMap<Integer, LastKlinePayload>();
	private LinearLayout mContainer_ask;
	private LinearLayout mContainer_bid;
	private RelativeLayout mCandleStickView;
	private RelativeLayout mBidAskView;
	private ImageView mKlineSwitch;
	private RadioGroup mTradeTimeGroup;
	private RadioGroup mMaintargetGroup;
	private RadioGroup mUndertargetGroup;
	// 指标选择面板开关
	private CheckBox mTargetBox;
	/**
	 * Rotating loading animation loaded once in onCreate with a linear interpolator and reused by
	 * setProgressBarVisb.
	 */
	private Animation operatingAnim;
	private TextView mLandScapeBtn;
	private ImageView mLoadingBar;
	private String mStrTipsBid;
	private String mStrTipsAsk;

	/**
	 * Held from onResume; released by onPause, by mWaveLockRunnable five minutes after the last
	 * chart touch, or just before onResume acquires a new one.
	 */
	private PowerManager.WakeLock m_wakeLock = null;

	private Button titleBarLeftBtn;
	private Button addOwnSelectBtn; // 添加自选
	private Button buyBtn;
	private Button sellBtn;
	private LinearLayout leftImageBtn;
	private LinearLayout rightImageBtn;
	private TextView mTitle;

	private TextView market_jinkai;//今开
	private TextView market_zuoshou;//昨收
	private MACandleStickChart mMACandlestickchart;

	/**
	 * Index of marketItem in listData; the arrow buttons move it with wrap-around.
	 */
	private int position;
	private MarketItem marketItem;
	private List<MarketItem> listData;
	private DatabaseAdapter mDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjs_activity_market_info);
		// initView must run first: it reads the intent extras and the database handle that
		// isOwnSelect uses at the end of onCreate.
		initView();
		try {
			// The symbol, the URLs and the future flag are set here rather than taken from
			// marketItem, so every subscription uses this symbol whatever product was opened.
			mSymbolId = "btccny";
			mUrl = ConfigConstant.host("http://hq.huobi.com");
			mFastUrl = "";
			m_isFuture = 0;
			m_ToTrade = getIntent().getBooleanExtra("fromTrade", false);// 为true时，下一次onStop()不断开行情连接

		} catch (Exception e) {
			e.printStackTrace();
		}

		m_numStart = 1;
		m_numStop = 1;
		// Replies from the client go to mHandler; setContext gives the client this activity as its
		// Context.
		ioUtils = SocketMarketUtils.getInstance();
		ioUtils.setHandler(mHandler);
		ioUtils.setContext(this);
		// 网络状态监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("bcast_net_status");
		// Priority matters only for ordered broadcasts, where it puts this receiver ahead of
		// others listening for "bcast_net_status".
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// initRes finds mMACandlestickchart, so it has to run before initCandleStickChart, which
		// skips all setup when the chart is null.
		initRes();
		initCandleStickChart();
		// Sets the favourite button text from the database, using marketItem from initView.
		isOwnSelect();
	}

	private void initSocket() {

	}

	/**
	 * Reads "marketItem", "list" and "position" from the intent extras; a launch without an extras
	 * bundle throws here, since onCreate does not guard this call.
	 */
	private void initView() {
		mDB = MenuActivity.getDatabaseInstance();
		marketItem = (MarketItem) getIntent().getExtras().getSerializable(
				"marketItem");
		listData = (List<MarketItem>) getIntent().getExtras().getSerializable(
				"list");
		position = getIntent().getExtras().getInt("position");

		titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
		leftImageBtn = (LinearLayout) findViewById(R.id.title_leftarrow_btn);
		rightImageBtn = (LinearLayout) findViewById(R.id.title_rightarrow_btn);
		leftImageBtn.setOnClickListener(this);
		rightImageBtn.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.title_name);

		// Title is the "[南]" prefix followed by the product name, or the fallback text when no
		// marketItem was passed.
		mTitle.setText(new StringBuilder("[南]").append(
				marketItem != null ? marketItem.getName() : "上交").toString());

		titleBarLeftBtn.setOnClickListener(this);
		leftImageBtn.setOnClickListener(this);
		rightImageBtn.setOnClickListener(this);

		// 添加自选
		addOwnSelectBtn = (Button) findViewById(R.id.market_add_ownselect);
		addOwnSelectBtn.setOnClickListener(this);

		buyBtn = (Button) findViewById(R.id.market_buy_btn);
		buyBtn.setOnClickListener(this);

		sellBtn = (Button) findViewById(R.id.market_sell_btn);
		sellBtn.setOnClickListener(this);
	}

	/**
	 * In colour mode 1 rises use the spot_price_up colour with the red up arrow; in any other mode
	 * the two colour resources swap, so rises take spot_price_down with the green up arrow.
	 */
	private void initRes() {
		if (ExchangeCodeData.getColorMode(this) == 1) {
			m_down_cny_res = R.drawable.icon_arrow_down_green;
			m_up_cny_res = R.drawable.icon_arrow_up_red;
			m_down_color = R.color.spot_price_down;
			m_up_color = R.color.spot_price_up;

		} else {
			m_up_cny_res = R.drawable.icon_arrow_up_green;
			m_down_cny_res = R.drawable.icon_arrow_down_red;
			m_up_color = R.color.spot_price_down;
			m_down_color = R.color.spot_price_up;
		}


		mPriceNew = (TextView) findViewById(R.id.trade_price_text);

		mPriceTrendUp = (ImageView) findViewById(R.id.trade_trend_up_img);// 涨的标志图标mPriceTrendUp

		mPriceTrendDown = (ImageView) findViewById(R.id.trade_trend_down_img);// 跌的标志图标mPriceTrendDow

		mRiseAndFall = (TextView) findViewById(R.id.the_rise_and_fall_text);// 涨跌，为正数显示涨符号如+5，为负数显示跌符号如-3

		mRiseAndFallAmount = (TextView) findViewById(R.id.the_rise_and_fall_amount_text);// 涨跌百分比,记录当前币种最新价格涨或者跌的百分比

		market_jinkai = (TextView) findViewById(R.id.market_jinkai);// 今开
		market_zuoshou = (TextView) findViewById(R.id.market_zuoshou);// 昨收
		
		mHighPrice = (TextView) findViewById(R.id.market_max_price);// 最高
		mLowPrice = (TextView) findViewById(R.id.market_min_price);// 最低
		mVolumeSum = (TextView) findViewById(R.id.market_trade_amount);// 成交量或成交总额(元)
		totalTradePrice = (TextView) findViewById(R.id.market_total_trade_price);// 成交额(万)
		// 在深度数据列表中的买卖二字
		mStrTipsBid = getResources().getString(R.string.string_bid_tips);
		mStrTipsAsk = getResources().getString(R.string.string_ask_tips);

		// Chart view; the indicator listeners null-check it before use, and initCandleStickChart
		// does too.
		mMACandlestickchart = (MACandleStickChart) findViewById(R.id.macandlestickchart);
		mTradeTimeGroup = (RadioGroup) findViewById(R.id.trade_time_group);
		mLandScapeBtn = (TextView) findViewById(R.id.landscape_button);
		mLoadingBar = (ImageView) findViewById(R.id.loading_img);
		mLandScapeBtn.setOnClickListener(this);
		mCandleStickView = (RelativeLayout) findViewById(R.id.candle_stick_view);
		mBidAskView = (RelativeLayout) findViewById(R.id.bid_ask_view);
		mKlineSwitch = (ImageView) findViewById(R.id.switch_kline_btn);
		// 选择指标
		mTargetBox = (CheckBox) findViewById(R.id.target_checkbox);
		mMaintargetGroup = (RadioGroup) findViewById(R.id.trade_main_target_group);
		mUndertargetGroup = (RadioGroup) findViewById(R.id.trade_under_target_group);
		mTradeLeftLayout = (LinearLayout) findViewById(R.id.trade_target_left_layout);

		mContainer_ask = (LinearLayout) findViewById(R.id.layout_container_ask);
		mContainer_bid = (LinearLayout) findViewById(R.id.layout_container_bid);

		mKlineSwitch.setOnClickListener(this);
		mTradeLeftLayout.setOnClickListener(this);
		// The checkbox only shows or hides the indicator panel; the panel's radio groups do the
		// actual switching.
		mTargetBox.setOnCheckedChangeListener(targetChangeListener);
	}

	/**
	 * Starts with 48 candles, 48 latitude lines and a 3000 to 4000 price range, and allows
	 * dragging and touch changes. This activity is passed for both setContext arguments; it
	 * implements ITouchEventResponse, whose callbacks are landscapeChange and onTouchMove below.
	 */
	private void initCandleStickChart() {
		if (mMACandlestickchart != null) {
			mMACandlestickchart.setDisplayAxisTitle(true);
			mMACandlestickchart.setMaxCandleSticksNum(48);
			mMACandlestickchart.setLatitudeNum(48);
			mMACandlestickchart.setMaxPrice(4000);
			mMACandlestickchart.setMinPrice(3000);
			mMACandlestickchart.setDragChart(true);
			mMACandlestickchart.setContext(this,this);

			mMACandlestickchart.setJump(true);
			mMACandlestickchart.setCanTouchChange(true);
			// Uses mSymbolId, which onCreate sets before calling this method.
			mMACandlestickchart.setSymbolId(mSymbolId);
			mMACandlestickchart.setLandscape(false);
		}
	}

	@Override
	public void landscapeChange(boolean change) {
		mTargetBox.setChecked(false);
	}

	@Override
	public void onTouchMove() {
		waveLockReStart();
	}

	// 点击事件
	public void onClick(View v) {
		// Both chart buttons open the landscape screen with the symbol, a code-and-exchange item
		// and the current candle count; mLandscapeChange is set first so the onStop that follows
		// does not disconnect.
		switch (v.getId()) {
		case R.id.title_bar_left_btn:
			finish();
			break;
		case R.id.title_leftarrow_btn:

			leftProduct();
			break;
		case R.id.title_rightarrow_btn:

			rightProduct();
			break;
		case R.id.switch_kline_btn:
			mLandscapeChange = true;
			Intent intent = new Intent(this, MarketInfoLandscapeActivity.class);
			intent.putExtra("symbolId", mSymbolId);
			intent.putExtra("marketItem", getLandscapeItem());
			intent.putExtra("maxCandleSticksNum",
					mMACandlestickchart.getMaxCandleSticksNum());
			startActivity(intent);
			break;
		case R.id.market_add_ownselect:
			addOwnSelect();
			break;
		// Both close ids only hide the indicator panel here; the radio group listeners handle the
		// actual switch-off.
		case R.id.trade_main_target_close:
		case R.id.trade_under_target_close:
			mTargetBox.setChecked(false);
			break;
		case R.id.landscape_button:
			mLandscapeChange = true;
			Intent inte = new Intent(this, MarketInfoLandscapeActivity.class);
			inte.putExtra("symbolId", mSymbolId);
			inte.putExtra("marketItem", getLandscapeItem());
			inte.putExtra("maxCandleSticksNum",
					mMACandlestickchart.getMaxCandleSticksNum());
			startActivity(inte);
			break;
		default:
			break;
		}
	}

	// The landscape screen requests candles by the current product's code and exchange; the
	// favourite is stored under the same two.
	private GjsMarketItem getLandscapeItem() {
		GjsMarketItem item = new GjsMarketItem();
		item.setProdCode(marketItem.getCode());
		item.setExchange(marketItem.getExchangeShortName());
		return item;
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Set first so the handler and receiver accept messages produced by the calls below.
			mActive = true;
			ioUtils.setHandler(mHandler);
			// Period and indicators are restored before initAllData so the stored-bar lookup and
			// the requests use the restored mPeriod.
			setTradeType();
			setTradeTime();
			setTargetType();
			initAllData();
			// Cleared right after the load so a later network broadcast or timeout can run
			// initAllData again.
			mIsInit = false;
			String tempSymbolId = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_symbolid", "btccny");
			if (tempSymbolId != null && !tempSymbolId.equals("")) {
				if (!tempSymbolId.equals(mSymbolId)) {

				}
			}
			String time = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_period", "tl");
			if (time != null && !time.equals("") && time.equals(mPeriod) || (time != null && mPeriod != null && time.equals("tl") && mPeriod.equals("1min"))) {

			}
			// True only when onStart ran before this resume, so returning from a dialog or other
			// pause does not count.
			if (mIsStart == true) {
				mIsStart = false;
				m_numStart++;
			}
			// Drops any lock still held before a new one is created, so this screen holds at most
			// one.
			waveLockRelease();
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE
			// resets the user-activity timer on release, so the screen stays on a little longer
			// after that.
			m_wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "DPA");
			if (m_wakeLock != null) {
				m_wakeLock.acquire();
				// 300000 ms is five minutes; waveLockReStart pushes this back on each chart touch,
				// and mWaveLockRunnable releases the lock when it fires.
				mHandler.postDelayed(mWaveLockRunnable, 300000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Records the start so onResume can count it; it is set even if connecting below
			// fails.
			mIsStart = true;
			if (ioUtils != null) {
				// Reads the refresh mode from "user_config" with "4" as default; 0 is treated as
				// 4, 1 selects mFastUrl and every other value selects mUrl. For example, a stored
				// 2 connects to mUrl.
				int nTemp = ConfigPreferences.getConfigKeyInfoInt(this,
						"user_config", "config_hangqing_refresh", String
								.valueOf(4));
				if (nTemp == 0) {
					nTemp = 4;
				}
				if (nTemp == 1) {
					ioUtils.setM_strUrl(mFastUrl);
				} else if (nTemp == 4) {
					ioUtils.setM_strUrl(mUrl);
				} else {
					ioUtils.setM_strUrl(mUrl);
				}
				// Connects on each start; onStop disconnects again unless the landscape screen or
				// the trade flag asks to keep the link.
				ioUtils.connect();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here until the next onResume, queued handler messages and network broadcasts are
		// dropped, and the wake lock is released at once.
		mActive = false;
		try {
			waveLockRelease();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Undoes the registration made in onCreate; a failure is printed and destroy goes on.
			unregisterReceiver(receiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Three outcomes: after opening the landscape screen the connection stays and the flag is
		// cleared; after arriving from trade it stays once and m_ToTrade is cleared; otherwise the
		// socket is disconnected.
		if (mLandscapeChange == false) {
			try {
				if (ioUtils != null) {
					if (m_ToTrade == true) {
						m_ToTrade = false;
					} else {
						ioUtils.disconnect();
					}
				}
				m_numStop++;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			mLandscapeChange = false;
		}
	}

	private void setTradeType() {

	}

	// 设置交易时间
	private void setTradeTime() {
		// Restores the period from "config_period", default "tl". "1day" and "1week" also switch
		// the chart to a day format. Any unknown value falls back to the time-sharing radio with
		// "1min" and writes "tl" back, so the next read matches.
		String time = MarketInitUtils.getMarketInfo(getApplicationContext(),
				"config_period", "tl");
		switch (time) {
		case "tl":
			mTradeTimeGroup.check(R.id.time_sharing_radio);
			mPeriod = "1min";
			mIsTimeLine = true;
			break;
		case "5min":
			mTradeTimeGroup.check(R.id.five_min_radio);
			mPeriod = time;
			break;
		case "30min":
			mTradeTimeGroup.check(R.id.thirty_min_radio);
			mPeriod = time;
			break;
		case "60min":
			mTradeTimeGroup.check(R.id.sixty_min_radio);
			mPeriod = time;
			break;
		case "1day":
			mTradeTimeGroup.check(R.id.one_day_radio);
			mPeriod = time;
			mMACandlestickchart.setDayFormat(true);
			break;
		case "1week":
			mTradeTimeGroup.check(R.id.one_week_radio);
			mPeriod = time;
			mMACandlestickchart.setDayFormat(true);
			break;
		default:
			mTradeTimeGroup.check(R.id.time_sharing_radio);
			mPeriod = "1min";
			MarketInitUtils.saveMarketInfo(getApplicationContext(),
					"config_period", "tl");
			break;
		}
		// RadioGroup.check does nothing when that id is already checked, so on later resumes, with
		// this listener already attached, restoring the same period does not trigger an
		// unsubscribe and reload.
		mTradeTimeGroup.setOnCheckedChangeListener(onTradeTimeChangeListener);
	}

	// 设置k线图指标
	private void setTargetType() {
		// 设置主图指标类型
		String targetMA = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_target_top", "MA");
		switch (targetMA) {
		case "MA":
			mMaintargetGroup.check(R.id.trade_main_target_MA);
			mMACandlestickchart.setBOLL(false);
			mMACandlestickchart.setCountMA(true);
			mMACandlestickchart.setMA(true);
			break;
		case "BOLL":
			mMaintargetGroup.check(R.id.trade_main_target_BOLL);
			mMACandlestickchart.setBOLL(true);
			mMACandlestickchart.setCountMA(true);
			mMACandlestickchart.setMA(false);
			break;
		case "CLOSE":
			mMaintargetGroup.check(R.id.trade_main_target_close);
			mMACandlestickchart.setBOLL(false);
			mMACandlestickchart.setCountMA(false);
			mMACandlestickchart.setMA(false);
			break;
		default:
			break;
		}
		mMaintargetGroup.setOnCheckedChangeListener(maintargetGroupChangeListener);

		// 设置副图指标类型
		String targetUnder = MarketInitUtils.getMarketInfo(getApplicationContext(), "config_target_under", "1");
		int target = Integer.valueOf(targetUnder);
		switch (target) {
		case 0:
			mUndertargetGroup.check(R.id.trade_under_target_close);
			mMACandlestickchart.setDrawTarget(false);
			break;
		case 1:
			mUndertargetGroup.check(R.id.trade_under_target_MACD);
			mMACandlestickchart.setChooseTarget(1);
			mMACandlestickchart.setDrawTarget(true);
			break;
		case 2:
			mUndertargetGroup.check(R.id.trade_under_target_KDJ);
			mMACandlestickchart.setChooseTarget(2);
			mMACandlestickchart.setDrawTarget(true);
			break;
		case 3:
			mUndertargetGroup.check(R.id.trade_under_target_RSI);
			mMACandlestickchart.setChooseTarget(3);
			mMACandlestickchart.setDrawTarget(true);
			break;
		case 4:
			mUndertargetGroup.check(R.id.trade_under_target_WR);
			mMACandlestickchart.setChooseTarget(4);
			mMACandlestickchart.setDrawTarget(true);
			break;

		}

		mUndertargetGroup
				.setOnCheckedChangeListener(undertargetGroupChangeListener);
	}

	// 初始化交易数据
	private void initAllData() {
		try {
			if (!mIsInit) {
				ohlc.clear();
				mMACandlestickchart.clearData();
				startRequest(false, true, false);
				getKLine();
				mIsInit = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 释放等待锁
	public void waveLockRelease() {
		// Removes the pending five-minute release first; with no lock held, only that removal
		// happens.
		try {
			mHandler.removeCallbacks(mWaveLockRunnable);
			if (m_wakeLock != null) {
				m_wakeLock.release();
				m_wakeLock = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Builds one subscribe or unsubscribe message. hasKline adds a "pushLong" bar item and
	 * hasMarketdetail adds a detail item, and each arms its own 15-second timeout. For example,
	 * startRequest(true, true, false) in time-sharing mode sends reqMsgSubscribe with a 1min bar
	 * item and a detail item for mSymbolId.
	 */
	protected void startRequest(boolean hasKline, boolean hasMarketdetail,
			boolean logout) {
		try {
			MarketLinkInfoItem data = new MarketLinkInfoItem();
			if (hasKline) {
				mHandler.removeCallbacks(mLastKlineRunnable);
				mHandler.postDelayed(mLastKlineRunnable, 15000);
				List<SymbolItem> Klines = new ArrayList<SymbolItem>();
				// The bar period comes from the stored setting, not from mIsTimeLine. When the
				// period listener calls this before saving the new choice, the unsubscribe
				// therefore names the old period.
				String time = MarketInitUtils.getMarketInfo(
						getApplicationContext(), "config_period", "tl");
				if ("tl".equals(time)) {
					SymbolItem item = new SymbolItem();
					item.setSymbolId(mSymbolId);
					item.setPushType("pushLong");
					item.setPeriod("1min");
					Klines.add(item);
					data.setLastKLine(Klines);
					mMACandlestickchart.setTimeLineFlag(true);
				} else {
					SymbolItem item = new SymbolItem();
					item.setSymbolId(mSymbolId);
					item.setPushType("pushLong");
					item.setPeriod(mPeriod);
					Klines.add(item);
					data.setLastKLine(Klines);
					mMACandlestickchart.setTimeLineFlag(false);
				}
			}
			if (hasMarketdetail) {
				mHandler.removeCallbacks(mDetailRunnable);
				mHandler.postDelayed(mDetailRunnable, 15000);
				List<SymbolItem> marketDetails = new ArrayList<SymbolItem>();
				SymbolItem item = new SymbolItem();
				item.setSymbolId(mSymbolId);
				item.setPushType("pushLong");
				marketDetails.add(item);
				data.setMarketDetail(marketDetails);
			}
			MarketLinkInfo mMarketLinkInfo2 = new MarketLinkInfo();
			if (logout) {
				mMarketLinkInfo2.setMsgType("reqMsgUnsubscribe");
			} else {
				mMarketLinkInfo2.setMsgType("reqMsgSubscribe");
			}
			mMarketLinkInfo2.setVersion("1");
			mMarketLinkInfo2.setSymbolList(data);
			mMarketLinkInfo2.setRequestIndex("1");
			// The client is told the period before the message goes out; this is the same value
			// put in the bar item, except in time-sharing mode, where the item says "1min".
			ioUtils.setCurrent_period(mPeriod);
			ioUtils.registerMarketLink(mMarketLinkInfo2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Shows the loading indicator and hands the stored bars to message 88 in mHandler, which sends
	 * the history request.
	 */
	public void getKLine() {
		try {
			setProgressBarVisb(true);
			// Loads at most MarketInitUtils.MaxNum stored bars for this symbol and period and
			// handles them on a later pass of mHandler; if the screen has paused by then, the
			// message is dropped. If the lookup throws, the spinner is hidden again.
			mHandler.obtainMessage(88, mDB.kline_getAllByType(mSymbolId, mPeriod, MarketInitUtils.MaxNum)).sendToTarget();

		} catch (Exception e) {
			setProgressBarVisb(false);
			e.printStackTrace();
		}
	}



	/***
	 * 重新计时，5分钟无操作后释放唤醒锁
	 */
	public void waveLockReStart() {
		try {
			// Reschedules only while a lock is held, so touches after the lock has been released
			// do not create a new one.
			if (m_wakeLock != null && m_wakeLock.isHeld()) {
				mHandler.removeCallbacks(mWaveLockRunnable);
				mHandler.postDelayed(mWaveLockRunnable, 300000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void setProgressBarVisb(boolean b) {
		// Shows only when hidden, arming the 15-second history timeout, and hides only when shown,
		// cancelling it. The period listener calls this and then getKLine, which calls it again,
		// so only one timer is armed.
		if (b && !mLoadingBar.isShown()) {

			mHandler.postDelayed(mTimerRunnable, 15000);
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingBar.startAnimation(operatingAnim); // 开始动画
		} else if (!b && mLoadingBar.isShown()) {
			mHandler.removeCallbacks(mTimerRunnable);
			mLoadingBar.setVisibility(View.GONE);
			mLoadingBar.clearAnimation();
		}
	}

	/**
	 * Time-sharing draws only MA60, in yellow; candle periods draw MA60 green, MA10 white and MA30
	 * yellow. The count lines MA5 and MA10 are always set. Each divider is the number of bars
	 * averaged, and the lists are rebuilt on every call.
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
			MA60.setDivider(60);
			lines.add(MA60);
			if (!mIsTimeLine) {
				LineEntity MA10 = new LineEntity();
				MA10.setTitle("MA10");
				MA10.setLineColor(Color.WHITE);
				MA10.setDivider(10);
				lines.add(MA10);
				LineEntity MA30 = new LineEntity();
				MA30.setTitle("MA30");
				MA30.setLineColor(Color.YELLOW);
				MA30.setDivider(30);
				lines.add(MA30);
			}

			List<LineEntity> countLineData = new ArrayList<LineEntity>();
			LineEntity MA5 = new LineEntity();
			MA5.setTitle("MA5");
			MA5.setLineColor(Color.WHITE);
			MA5.setDivider(5);
			countLineData.add(MA5);
			LineEntity MA10 = new LineEntity();
			MA10.setTitle("MA10");
			MA10.setLineColor(Color.YELLOW);
			MA10.setDivider(10);
			countLineData.add(MA10);
			mMACandlestickchart.setLineData(lines);
			mMACandlestickchart.setCountLineData(countLineData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	// 网络状态监听广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressLint("InlinedApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Ignored while paused. Codes 4 and 8 stop the spinner animation and mark data for
				// reload, 16 shows a disconnect toast, and 2 reloads at once. A missing extra
				// reads as 4. Only NotFoundException is caught here.
				if (mActive) {
					String action = intent.getAction();
					if ("bcast_net_status".equals(action)) {
						int code = intent.getIntExtra(
								"field_net_status", 4);
						if (4 == code) {
							mLoadingBar.clearAnimation();
							mIsInit = false;
						} else if (code == 8) {
							mLoadingBar.clearAnimation();
							mIsInit = false;
						} else if (code == 16) {
							MiscUtil.showDIYToast(MarketInfoActivity.this,
									R.string.string_network_disconnect);
						} else if (2 == code) {
							mIsInit = false;
							initAllData();
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

		}
	};

	// 交易时间的点击切换事件
	private RadioGroup.OnCheckedChangeListener onTradeTimeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Unsubscribes the current bar push first, while mPeriod and the stored setting still hold
		// the old period. It then saves the new choice and reloads the chart. A time-sharing
		// choice stores "tl" but requests "1min".
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			startRequest(true, false, true);
			switch (checkedId) {
			case R.id.time_sharing_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "tl");
				mPeriod = "1min";
				mIsTimeLine = true;
				mMACandlestickchart.setDayFormat(false);
			}
				break;
			case R.id.five_min_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "5min");
				mPeriod = "5min";
				mIsTimeLine = false;
				mMACandlestickchart.setDayFormat(false);
			}
				break;

			case R.id.thirty_min_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "30min");
				mPeriod = "30min";
				mIsTimeLine = false;
				mMACandlestickchart.setDayFormat(false);
			}
				break;
			case R.id.sixty_min_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "60min");
				mPeriod = "60min";
				mIsTimeLine = false;
				mMACandlestickchart.setDayFormat(false);
			}
				break;
			case R.id.one_day_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "1day");
				mPeriod = "1day";
				mIsTimeLine = false;
				mMACandlestickchart.setDayFormat(true);
			}
				break;
			case R.id.one_week_radio: {
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_period", "1week");
				mPeriod = "1week";
				mIsTimeLine = false;
				mMACandlestickchart.setDayFormat(true);
			}
				break;
			default:
				break;
			}
			// getKLine reloads with the new period; the spinner's 15 s timeout (801) retries.
			setProgressBarVisb(true);
			getKLine();
			mTargetBox.setChecked(false);
			waveLockReStart();
		}

	};
	// 指标面板的显示与隐藏
	private CompoundButton.OnCheckedChangeListener targetChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Shows the indicator panel while checked; every indicator and period listener
			// unchecks the box, closing the panel after a choice.
			if (isChecked) {
				mTradeLeftLayout.setVisibility(View.VISIBLE);
			} else {
				mTradeLeftLayout.setVisibility(View.GONE);
			}

		}

	};

	// K线图上下选项点击事件
	private RadioGroup.OnCheckedChangeListener maintargetGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each choice updates the chart flags, redraws and saves "config_target_top". An id
			// outside the three cases changes nothing, but the panel still closes.
			switch (checkedId) {
			case R.id.trade_main_target_MA: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setBOLL(false);
					mMACandlestickchart.setCountMA(true);
					mMACandlestickchart.setMA(true);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_top", "MA");
			}
				break;
			case R.id.trade_main_target_BOLL: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setBOLL(true);
					mMACandlestickchart.setCountMA(true);
					mMACandlestickchart.setMA(false);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_top", "BOLL");
			}
				break;
			case R.id.trade_main_target_close: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setBOLL(false);
					mMACandlestickchart.setCountMA(false);
					mMACandlestickchart.setMA(false);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_top", "CLOSE");
			}
				break;
			}
			mTargetBox.setChecked(false);
		}

	};

	private RadioGroup.OnCheckedChangeListener undertargetGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the five lower-indicator buttons to chooser values 0 to 4 and saves the same
			// digit in "config_target_under", which setTargetType reads back on resume.
			switch (checkedId) {
			case R.id.trade_under_target_MACD: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setChooseTarget(1);
					mMACandlestickchart.setDrawTarget(true);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_under", "1");
			}
				break;
			case R.id.trade_under_target_KDJ: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setChooseTarget(2);
					mMACandlestickchart.setDrawTarget(true);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_under", "2");
			}
				break;
			case R.id.trade_under_target_RSI: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setChooseTarget(3);
					mMACandlestickchart.setDrawTarget(true);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_under", "3");
			}
				break;
			case R.id.trade_under_target_WR: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setChooseTarget(4);
					mMACandlestickchart.setDrawTarget(true);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_under", "4");
			}
				break;
			case R.id.trade_under_target_close: {
				if (mMACandlestickchart != null) {
					mMACandlestickchart.setChooseTarget(0);
					mMACandlestickchart.setDrawTarget(false);
					mMACandlestickchart.postInvalidate();
				}
				MarketInitUtils.saveMarketInfo(getApplicationContext(),
						"config_target_under", "0");
			}
				break;
			}
			mTargetBox.setChecked(false);
		}

	};




	
	/**
	 * Created with the activity on the main thread, so every case below runs on the UI thread;
	 * messages arriving while mActive is false are discarded.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (mActive == true) {
				switch (msg.what) {
				// Stored bars: a non-empty list resets the chart to 48 candles. Bars go into ohlc
				// only outside time-sharing mode, only with a non-"1min" period, and only if the
				// first bar's period matches mPeriod.
				case 88: {// K线列表数据
					try {
						List<LastKlinePayload> klines=(List<LastKlinePayload>) msg.obj;
						if (klines != null
								&& klines.size() > 0) {
							ohlc.clear();
							mMACandlestickchart.clearData();
							mMACandlestickchart.setMaxCandleSticksNum(48);
							if (klines != null && klines.size() > 0) {
								if (mIsTimeLine) {
									mMACandlestickchart
											.setTimeLineFlag(true);
								} else {
									mMACandlestickchart
											.setTimeLineFlag(false);
								}
								if (mPeriod.equals(klines.get(0).getPeriod())) {
									for (LastKlinePayload payload : klines) {

										if (!mIsTimeLine&&!"1min".equals(payload.getPeriod())) {// 当不是分时图的时候，处理data数据
											// 判断是否已经有相同时间的数据
											if (!times.contains(payload
													.getDate())) {
												times.add((int) payload
														.getDate());
											}

											// 判处是否数据已从ohlc中溢出
											if (ohlc.size() > MarketInitUtils.MaxNum) {
												ohlc.remove(times.get(0));
												times.remove(0);
											}

											// 将处理后的数据放在ohlc中
											ohlc.put((int) payload.getDate(),
													payload);

										}
										initMACandleStickLineData();
									}
								}
							}
							mMACandlestickchart.resetKline();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs even when the stored list was empty or handling threw, so a history
					// request goes out in every case, with from "0" and to "-1".
					mMACandlestickchart.setLoadingComPlete(true);
					mMACandlestickchart.postInvalidate();
					SocketRequest mSocketRequest = new SocketRequest();
					mSocketRequest.setVersion("1");
					mSocketRequest.setMsgType("reqKLine");
					mSocketRequest.setSymbolId(mSymbolId);
					mSocketRequest.setPeriod(mPeriod);
					mSocketRequest.setFrom("0");
					mSocketRequest.setTo("-1");
					ioUtils.setCurrent_period(mPeriod);
					ioUtils.requestMarketInfo(mSocketRequest);

				}
					break;
				case 107:
					try {
						// Cancels the bar timeout as soon as any push arrives, even one then
						// dropped for a wrong symbol or period, or because the chart is hidden.
						mHandler.removeCallbacks(mLastKlineRunnable);
						if (mCandleStickView.getVisibility() == View.VISIBLE) {
							LastKLine mLastKline = (LastKLine) msg.obj;
							if (mLastKline != null
									&& mPeriod.equals(mLastKline
											.getPayload().getPeriod())
									&& mSymbolId.equals(mLastKline
											.getPayload().getSymbolId())) {
								LastKlinePayload Kline = mLastKline
										.getPayload();
								if (mPeriod.equals(mLastKline.getPayload().getPeriod())) {
										// 判断是否已经有相同时间的数据
								if (!times.contains(Kline.getDate())) {
									times.add((int) Kline.getDate());
									}
								// 判处是否数据已从ohlc中溢出
								if (ohlc.size() > MarketInitUtils.MaxNum) {
									ohlc.remove(times.get(0));
									times.remove(0);
								}
								// 将处理后的数据放在ohlc中
								ohlc.put((int) Kline.getDate(), Kline);

								}

								initMACandleStickLineData();
								mMACandlestickchart.postInvalidate();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 101:
					try {
						// The detail timeout is cancelled before filtering; only a detail for
						// mSymbolId updates the screen.
						mHandler.removeCallbacks(mDetailRunnable);
						MarketDetail marketdetail = (MarketDetail) msg.obj;
						if (marketdetail != null
								&& mSymbolId.equals(marketdetail
										.getSymbolId())) {
							setPriceNew(marketdetail);
							mRiseAndFall.setText(" "
									+ MarketInitUtils
											.getRiseAndFall(marketdetail));
							// The volume is cast to int, which drops the fraction: 1234.9 shows as
							// " 1234".
							if (m_isFuture > 0) {
								mVolumeSum.setText(" "
										+ (int) marketdetail.getPayload()
												.getTotalVolume());
							} else {
								mVolumeSum
										.setText(" "
												+ (int) marketdetail
														.getPayload()
														.getTotalAmount());
							}
							mHighPrice.setText(" "
									+ MiscUtil.roundFormat(marketdetail
											.getPayload().getPriceHigh(), 2));
							mLowPrice.setText(" "
									+ MiscUtil.roundFormat(marketdetail
											.getPayload().getPriceLow(), 2));
							updateListView(marketdetail.getPayload());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 202:
					// Hides the spinner, which also cancels the 15-second history timeout.
					setProgressBarVisb(false);
					try {
						List<LastKlinePayload> reqKLines=( List<LastKlinePayload>) msg.obj;
						if (reqKLines!=null&&reqKLines.size()>0&& mPeriod
								.equals(reqKLines.get(0).getPeriod())
								&& mSymbolId.equals(reqKLines.get(0).getSymbolId())) {
							// A reply for the current symbol and period replaces all bars; the
							// display count is set to the number of bars received before they are
							// stored.
							ohlc.clear();
							mMACandlestickchart.clearData();
							mMACandlestickchart.setMaxDisplayNum(reqKLines.size());
							for (LastKlinePayload payload : reqKLines) {
								// 判断是否已经有相同时间的数据
								if (!times.contains(payload.getDate())) {
									times.add((int) payload.getDate());
								}
								// 判处是否数据已从ohlc中溢出
								if (ohlc.size() > MarketInitUtils.MaxNum) {
									ohlc.remove(times.get(0));
									times.remove(0);
								}
								// 将处理后的数据放在ohlc中
								ohlc.put((int) payload.getDate(), payload);

								initMACandleStickLineData();
							}
						}
						mMACandlestickchart.resetKline();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMACandlestickchart.postInvalidate();
					// Subscribes to bar and detail pushes after every history reply, matching or
					// not, which re-arms both 15-second timeouts.
					startRequest(true, true, false);
					break;

				case ConfigConstant.KLINE_SERVER_TIMEOUT:
					// The history did not arrive in 15 seconds: a forced reload subscribes detail
					// again and re-posts message 88, which sends a new history request and arms a
					// new timeout.
					setProgressBarVisb(false);
					mIsInit = false;
					initAllData();
					break;
				case ConfigConstant.LASTKLINE_SERVER_TIMEOUT:
					// No bar push arrived within 15 seconds of subscribing, so the bar
					// subscription is sent again; the detail timeout below does the same for
					// details.
					startRequest(true, false, false);
					break;
				case ConfigConstant.DETAIL_SERVER_TIMEOUT:
					startRequest(false, true, false);
					break;

				default:
					break;
				}

			}
		}
	};

	// 读取k线图数据超时（15秒）
	Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			// Each runnable only posts a message, so its handling goes through mHandler's mActive
			// check and is skipped while paused.
			mHandler.sendEmptyMessage(ConfigConstant.KLINE_SERVER_TIMEOUT);
		}
	};
	Runnable mDetailRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(ConfigConstant.DETAIL_SERVER_TIMEOUT);
		}
	};
	Runnable mLastKlineRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(ConfigConstant.LASTKLINE_SERVER_TIMEOUT);
		}
	};
	Runnable mWaveLockRunnable = new Runnable() {
		@Override
		public void run() {
			waveLockRelease();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is reported as unhandled on key down, and onKeyUp finishes the activity on its
		// release.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(
				keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean rtn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			rtn = true;
		} else {
			rtn = super.onKeyUp(keyCode, msg);
		}
		return rtn;
	}

	/**
	 * 
	 * 设置最新成交价格
	 * 
	 * @param marketdetail
	 */
	protected void setPriceNew(MarketDetail marketdetail) {
		// A higher price shows the rise colour and a lower one the fall colour. An equal price
		// leaves the display as it was, though it is still stored. The first price, or any price
		// after a stored 0, counts as a rise. For example, 3500 then 3490 shows the fall colour.
		float price = marketdetail.getPayload().getPriceNew();
		if (mLastPriceNew != 0) {
			if (price > mLastPriceNew) {
				// 涨
				setPriceWithFlag(true, price);
			} else if (price < mLastPriceNew) {
				// 跌
				setPriceWithFlag(false, price);
			}
		} else {
			// 第一次
			setPriceWithFlag(true, price);
		}
		mLastPriceNew = price;
	}

	/**
	 * 按涨跌设置最新价格的颜色和显示
	 * 
	 * @param flag 是否为涨
	 * @param price 最新价格
	 */
	private void setPriceWithFlag(boolean flag, float price) {
		int color = 0;
		if (flag) {
			color = getResources().getColor(m_up_color);
		} else {
			color = getResources().getColor(m_down_color);
		}

			// Both arrow images get their icons on every update; only the price text colour
			// reflects the direction.
			mPriceTrendUp.setBackgroundResource(m_up_cny_res);
			mPriceTrendDown.setBackgroundResource(m_down_cny_res);
		
		mPriceNew.setTextColor(color);
		mPriceNew.setText(MiscUtil.roundFormat(price, 2));
	}

	/**
	 * 
	 * 更新买卖深度列表
	 * 
	 * @param payload
	 */
	public void updateListView(MarketDetailPayLoad payload) {
		try {
			// Returns without change when the payload, either container, or either side of the
			// book is missing.
			if (payload == null || mContainer_ask == null || mContainer_bid == null) {
				return;
			}
			int currency = ConfigPreferences.getConfigKeyInfoInt(this,
					"user_config", "config_futures_currency", "1");
			AccuAmount asks = payload.getAsks();
			AccuAmount bids = payload.getBids();
			if (asks == null || bids == null) {
				return;
			}
			int askSize = asks.getPrice().length;
			int bidSize = bids.getPrice().length;
			// 买盘
			int i, nPosView, count = mContainer_bid.getChildCount();
			if (count > bidSize) {
				count = bidSize;
			}
			for (i = 0; i < count; i++) {
				nPosView = i;
				View convertView = mContainer_bid.getChildAt(nPosView);
				// 设置TAG
				LinearLayout tempLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_top_bid);
				TextView bidName = (TextView) convertView
						.findViewById(R.id.tv_bid_name);
				TextView bidPrice = (TextView) convertView
						.findViewById(R.id.tv_bid_price);
				TextView bidAmount = (TextView) convertView
						.findViewById(R.id.tv_bid_amount);
				ProgressBar bidBar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar_bid);
				if (i < bidSize) {
					tempLayout.setTag(i);
					String strTemp = "" + mStrTipsBid + (i + 1);
					bidName.setText(strTemp);

					strTemp = MiscUtil.roundFormat(bids.getPrice()[i], 2);
					bidPrice.setText(strTemp);
					if (currency == 0) {
						strTemp = "" + (int) bids.getAmount()[i];
					} else {
						// With currency 0 the raw amount is shown cut to int; otherwise amount
						// divided by price is shown, with a zero price treated as 1. For example,
						// 7000 at 3500 shows 2.
						float price = (bids.getPrice()[i] == 0) ? 1
								: bids.getPrice()[i];
						double num = bids.getAmount()[i] / price;
						strTemp = "" + MarketInitUtils.getJournalNum(num);
					}
					bidAmount.setText(strTemp);

					// Both sides share one scale from MiscUtil.getMaxAmount, so bars compare
					// across bids and asks: an amount of 5 against a maximum of 20 gives 25.
					float bidMax = MiscUtil.getMaxAmount(bids, asks, 5);
					int left = (int) (100 * bids.getAmount()[i] / bidMax);

					bidBar.setProgress(left);
				} else {
					tempLayout.setTag(-1);
					bidName.setText("");
					bidPrice.setText("");
					bidAmount.setText("");
					bidBar.setProgress(0);
				}

			}
			// 卖盘
			count = mContainer_ask.getChildCount();
			if (count > askSize) {
				count = askSize;
			}
			for (i = 0; i < count; i++) {
				// Asks fill from the bottom up, level i going to child 4 - i, so the best ask sits
				// next to the bids; this needs five rows in the ask container.
				nPosView = 4 - i;
				View convertView = mContainer_ask.getChildAt(nPosView);
				// 设置TAG
				LinearLayout tempLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_top_ask);
				TextView askName = (TextView) convertView
						.findViewById(R.id.tv_ask_name);
				TextView askPrice = (TextView) convertView
						.findViewById(R.id.tv_ask_price);
				TextView askAmount = (TextView) convertView
						.findViewById(R.id.tv_ask_amount);
				ProgressBar askBar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar_ask);
				if (i < askSize) {
					tempLayout.setTag(i);
					String strTemp = "" + mStrTipsAsk + (i + 1);
					askName.setText(strTemp);

					strTemp = MiscUtil.roundFormat(asks.getPrice()[i], 2);
					askPrice.setText(strTemp);
					if (currency == 0) {
						strTemp = "" + (int) asks.getAmount()[i];
					} else {
						float price = (asks.getPrice()[i] == 0) ? 1 : asks
								.getPrice()[i];
						double num = asks.getAmount()[i] / price;
						strTemp = "" + MarketInitUtils.getJournalNum(num);
					}
					askAmount.setText(strTemp);
					float askMax = MiscUtil.getMaxAmount(bids, asks, 5);
					int left = (int) (100 * asks.getAmount()[i] / askMax);

					askBar.setProgress(left);
				} else {
					tempLayout.setTag(-1);
					askName.setText("");
					askPrice.setText("");
					askAmount.setText("");
					askBar.setProgress(0);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 添加自选
	private void addOwnSelect() {
		// The button text holds the state: the add text saves the product by code, exchange and
		// name, and the cancel text deletes it by code. Each branch swaps the text.
		if (addOwnSelectBtn.getText().equals(getString(R.string.add_newplay))) {
			GjsMarketItem item = getLandscapeItem();
			item.setProdName(marketItem.getName());
			mDB.saveMarketItem(item);
			addOwnSelectBtn.setText(getString(R.string.cancel_newplay));
		} else if (addOwnSelectBtn.getText().equals(
				getString(R.string.cancel_newplay))) {
			mDB.deleteMarketItem(marketItem.getCode());
			addOwnSelectBtn.setText(getString(R.string.add_newplay));
		}

	}

	// 是否添加自选
	private void isOwnSelect() {
		// Looks up the product by code and exchange; a count of zero offers adding it, and any
		// other count offers removing it.
		int count = mDB.queryMarketItem(marketItem.getCode(),
				marketItem.getExchangeShortName());
		if (count == 0) {
			addOwnSelectBtn.setText(getString(R.string.add_newplay));
		} else {
			addOwnSelectBtn.setText(getString(R.string.cancel_newplay));
		}
	}

	// 上一个产品
	private void leftProduct() {
		// Wraps from the first item to the last. The title and favourite button change; the
		// subscribed symbol stays the same.
		if (position > 0) {
			position = position - 1;
		} else {
			// With five products, moving left from position 0 lands on 4.
			position = listData.size() - 1;
		}

		marketItem = listData.get(position);
		mTitle.setText(marketItem.getName());
		isOwnSelect();
	}

	// 下一个产品
	private void rightProduct() {
		// Wraps from the last item to the first. As with leftProduct, the title, marketItem and
		// favourite button change.
		if (position < listData.size() - 1) {
			position = position + 1;
		} else {
			// With five products, moving right from position 4 returns to 0.
			position = 0;
		}
		marketItem = listData.get(position);
		mTitle.setText(marketItem.getName());
		isOwnSelect();
	}

}
