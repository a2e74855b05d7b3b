/*
 * Lets the user attach a stop-profit price, a stop-loss price or both, plus a lot count, to one
 * held position, and lists the stop orders already set. onCreate picks the exchange from an intent
 * flag, builds the views, then fires three independent requests: holdings (queryFund into
 * parseJson), existing stop orders (queryFullStop into the list adapter) and previous close prices
 * (query into AppData.zsMap). Choosing a holding runs updateHoldInfo, which fills the summary
 * table and derives the price step and the high and low limits that the +/- buttons and
 * submitAction rely on. Holding a price +/- button starts an OperateThread that repeats the step
 * until the finger lifts.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.adapter.TradeStopAdapter;
import com.obronia.gjs.customview.linearlistview.LinearListView;
import com.obronia.gjs.customview.linearlistview.LinearListView.OnLinearListItemClickListener;
import com.obronia.gjs.dao.HttpRequestDao;
import com.obronia.gjs.dao.TradeDao;
import com.obronia.gjs.entity.FQueryFullStopRes;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.Phone;
import com.obronia.gjs.response.entity.content.FQueryHoldRes;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.ViewUtils;
import com.obronia.gjs.view.PopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 满足条件自动卖出
 * 
 */
public class TradeStopActivity extends BaseActivity {
	private LinearLayout				fragmentView;
	private Button						submitBtn;
	private Button						rightBtn;
	private ListView					tradeStopListView;
	private TextView					selectMarketText;		// 选择市场
	private RelativeLayout				headerView;
	private LinearLayout				tradeTopView;			// 选择市场栏目的布局
	private View						popupWindowView;		// 自定义popwindow
	private PopWindow					popWindow;
	private View						popupWindowTipsView;	// 自定义提示popwindow
	private PopWindow					tipsPopwindow;
	private TextView					popPromptTx;
	private LinearListView				resultListView;
	private CheckBox					stoprofitBox;
	private CheckBox					stoplossBox;
	private RelativeLayout				stoprofitRl;
	private RelativeLayout				stoplossRl;
	private EditText					stoprofiText;
	private EditText					stoplossText;
	private EditText					stopAmounText;
	private ImageView					stop_profit_jian;	// 获利平仓-
	private ImageView					stop_profit_jia;	// 获利平仓+
	private ImageView					stop_loss_jian;		// 亏损平仓-
	private ImageView					stop_loss_jia;		// 亏损平仓+
	private ImageView					stop_amount_jian;
	private ImageView					stop_amount_jia;
	private TextView					tipsContent1;
	private TextView					tipsContent2;
	/**
	 * Price step for the +/- buttons, read from the goods entity in updateHoldInfo; it stays 0
	 * until a holding's goods lookup succeeds, so before that the buttons change nothing.
	 */
	private float						unitPrice;

	/**
	 * Either "NJS" or "SJS", chosen in onCreate; it is sent with each request and prefixed to
	 * product codes to form the keys for AppData.zsMap and the goods lookup.
	 */
	private String						exChange;
	private String						exChangeName;
	private TextView					table_row1_1;
	private TextView					table_row1_2;
	private TextView					table_row2_1;
	private TextView					table_row2_2;
	private TextView					table_row2_3;

	/**
	 * Overwritten in onCreate by the intent extra, which also defaults to true when absent.
	 */
	private boolean						isNanJiaoSuo	= true;
	private List<FQueryHoldRes>			holdList;							// 持仓列表
	private PositionAdapter				positionAdapter;
	private TradeDao					dao;
	private List<FQueryFullStopRes>		stopFulList;
	private TradeStopAdapter			tradeStopAdapter;
	/**
	 * Null until parseJson preselects the first holding; the checkbox listener refuses to tick a
	 * condition while it is null.
	 */
	private FQueryHoldRes				selectHold;
	/**
	 * Limits formatted from previous close times (1 ± price limit) in updateHoldInfo. While they
	 * are null, Float.valueOf throws inside submitAction's range checks and its catch ends the
	 * submit with no message.
	 */
	private String						lowPrice;
	private String						highPrice;
	/**
	 * True while a price +/- button is held down; written by onTouchChange on the UI thread and
	 * polled by OperateThread.
	 */
	private boolean						isStop;
	/**
	 * The most recently started repeat thread; any older thread sees it no longer matches and
	 * exits, so only one thread keeps stepping.
	 */
	private volatile OperateThread		runningThread;

	/**
	 * Range text of the form "a - b" built in updateHoldInfo and passed to string_between_and;
	 * when empty the matching hint stays hidden.
	 */
	private String						stoprofiTextHit;
	private String						stoplossTextHit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_stop);
		dao = new TradeDao(TradeStopActivity.this);
		// Defaults to true when the extra is missing, which selects "NJS".
		isNanJiaoSuo = getIntent().getBooleanExtra("isNanJiaoSuo", true);
		exChange = isNanJiaoSuo ? "NJS" : "SJS";
		exChangeName = MiscUtil.getExchangeName(this, exChange);
		// Must run before the requests, because their callbacks write to views and adapters that
		// initView creates.
		initView();
		DialogUtils.show_loading(this, null, 0, true, true);
		// The three requests are not chained, so their callbacks may arrive in any order;
		// parseJson and query each call updateHoldInfo so the limits get built whichever comes
		// last.
		queryFund();
		queryFullStop();
		query();
	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		initHead(0, 0, 4, getString(R.string.string_trade_stop_txt));
		titleBarLeftBtn.setOnClickListener(onClickListener);
		headerView = (RelativeLayout) findViewById(R.id.header);
		tradeStopListView = (ListView) findViewById(R.id.trade_stop_listView);
		// The input controls live in this inflated header, which becomes the first row of the
		// stop-order list; that is why they are looked up through tradeTopView rather than the
		// activity.
		tradeTopView = (LinearLayout) layoutInflater.inflate(R.layout.trade_stop_header, null);
		selectMarketText = (TextView) tradeTopView.findViewById(R.id.select_market_name);
		selectMarketText.setOnClickListener(onClickListener);
		tradeStopListView.addHeaderView(tradeTopView);

		tradeStopAdapter = new TradeStopAdapter(this, exChange);
		tradeStopListView.setAdapter(tradeStopAdapter);
		// Must precede setAdapter below: initPopwindowView is what assigns resultListView and
		// popPromptTx.
		popupWindowView = initPopwindowView();
		// Only creates the popup; it is shown later when selectMarketText is tapped.
		showPopwindow(selectMarketText);
		// Placeholder list; parseJson replaces holdList with the parsed one and hands it to the
		// adapter.
		holdList = new ArrayList<FQueryHoldRes>();
		positionAdapter = new PositionAdapter(this, holdList, isNanJiaoSuo);
		resultListView.setAdapter(positionAdapter);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(onClickListener);
		stoprofitBox = (CheckBox) tradeTopView.findViewById(R.id.stop_porfit_checkBox);
		stoplossBox = (CheckBox) tradeTopView.findViewById(R.id.stop_loss_checkBox);
		// Both conditions start unticked, so the user must tick at least one before submitAction
		// sends anything.
		stoprofitBox.setOnCheckedChangeListener(onCheckChangeListener);
		stoplossBox.setOnCheckedChangeListener(onCheckChangeListener);
		stoplossBox.setChecked(false);
		stoprofitBox.setChecked(false);

		stoprofitRl = (RelativeLayout) tradeTopView.findViewById(R.id.stop_profit_rl);
		stoplossRl = (RelativeLayout) tradeTopView.findViewById(R.id.stop_loss_rl);

		stoprofiText = (EditText) tradeTopView.findViewById(R.id.stop_profit_text);
		stoplossText = (EditText) tradeTopView.findViewById(R.id.stop_loss_text);
		stopAmounText = (EditText) tradeTopView.findViewById(R.id.stop_amount_text);
		stop_profit_jian = (ImageView) tradeTopView.findViewById(R.id.stop_profit_jian);
		stop_profit_jia = (ImageView) tradeTopView.findViewById(R.id.stop_profit_jia);
		stop_loss_jian = (ImageView) tradeTopView.findViewById(R.id.stop_loss_jian);
		stop_loss_jia = (ImageView) tradeTopView.findViewById(R.id.stop_loss_jia);
		stop_amount_jian = (ImageView) tradeTopView.findViewById(R.id.stop_amount_jian);
		stop_amount_jia = (ImageView) tradeTopView.findViewById(R.id.stop_amount_jia);
		stop_profit_jian.setOnClickListener(onClickListener);
		stop_profit_jia.setOnClickListener(onClickListener);
		stop_loss_jian.setOnClickListener(onClickListener);
		stop_loss_jia.setOnClickListener(onClickListener);
		stop_amount_jian.setOnClickListener(onClickListener);
		stop_amount_jia.setOnClickListener(onClickListener);
	
		// 触屏回调
		stoprofiText.setOnClickListener(onClickListener);
		stoplossText.setOnClickListener(onClickListener);
		stopAmounText.setOnClickListener(onClickListener);
		// Press-and-hold repeat is wired only to the four price buttons; the lot buttons step once
		// per click.
		stop_profit_jian.setOnTouchListener(onTouchListener);
		stop_profit_jia.setOnTouchListener(onTouchListener);
		stop_loss_jian.setOnTouchListener(onTouchListener);
		stop_loss_jia.setOnTouchListener(onTouchListener);

		table_row1_1 = (TextView) tradeTopView.findViewById(R.id.table_row1_1);
		table_row1_2 = (TextView) tradeTopView.findViewById(R.id.table_row1_2);
		table_row2_1 = (TextView) tradeTopView.findViewById(R.id.table_row2_1);
		table_row2_2 = (TextView) tradeTopView.findViewById(R.id.table_row2_2);
		table_row2_3 = (TextView) tradeTopView.findViewById(R.id.table_row2_3);
		stoprofiText.setOnFocusChangeListener(onFocusChangeListener);
		stoplossText.setOnFocusChangeListener(onFocusChangeListener);
		stopAmounText.setOnFocusChangeListener(onFocusChangeListener);
		stoprofiText.addTextChangedListener(textWatcher1);
		stoplossText.addTextChangedListener(textWatcher2);
		tipsContent1 = (TextView) tradeTopView.findViewById(R.id.tips_content1);
		tipsContent2 = (TextView) tradeTopView.findViewById(R.id.tips_content2);
		// Any touch-down on the list (or on the activity, via onTouchEvent) hides both range hints
		// through onGestureListener.onDown.
		gestureDetector =new GestureDetector(onGestureListener);
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);
			}
		};
		tradeStopListView.setOnTouchListener(gestureListener);
		// Any change in scroll state hides the soft keyboard.
		tradeStopListView.setOnScrollListener(mOnScrollListener);

	}
	
	

	private OnClickListener	onCompleteClick	= new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Hides the keyboard first so it does not stay up
													// while the activity finishes.
													closeKey();
													finish();
												}
											};

	

	/**
	 * 获取最新一页商品信息
	 */
	private void query() {
		// Fetches the latest quote page for this exchange and caches each item's previous close
		// price.
		TradeDao dao = new TradeDao(TradeStopActivity.this);
		dao.query(new HttpRequestDao() {

			@Override
			public void success(int status, Object obj) {
				try {
					JSONObject jsonObject = (JSONObject) obj;
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONArray data = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<GjsMarketItem>>() {
						}.getType();
						List<GjsMarketItem> list = gson.fromJson(data.toString(), type);
						if (list != null && list.size() > 0) {
							for (GjsMarketItem item : list) {
								// Key is exchange + product code, the same form updateHoldInfo
								// builds to read the price back.
								AppData.zsMap.put(item.getExchange() + item.getProdCode(),
										item.getPreclosePx());
							}
						}
						// The limits of a holding that arrived first are built now.
						if (selectHold != null) {
							updateHoldInfo();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(int status, Object... obj) {
			}
		}, exChange);
	}

	private void queryFund() {
		// Fetches the user's holdings for the chosen exchange; on failure nothing changes and the
		// popup keeps its no-result prompt.
		dao.queryFund(new HttpRequestDao() {

			@Override
			public void success(int status, Object obj) {
				parseJson(obj);
			}

			@Override
			public void fail(int status, Object... obj) {

			}
		}, isNanJiaoSuo);
	}

	/**
	 * Parses the holdings response, preselects the first holding and wires the popup list so that
	 * choosing a row reselects the holding. A non-success flag or any parse error leaves the
	 * previous list and selection untouched.
	 */
	private void parseJson(Object obj) {
		try {
			JSONObject jsonObject = (JSONObject) obj;
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONArray resultlist = jsonObject.getJSONObject("data").getJSONArray("result");
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<FQueryHoldRes>>() {
				}.getType();
				holdList = gson.fromJson(resultlist.toString(), type);
				// Hidden on any successful response, even when the result list is empty.
				popPromptTx.setVisibility(View.GONE);
				if (holdList != null && holdList.size() > 0) {
					// The first holding is selected by default, so its limits and table show
					// without user action.
					selectHold = holdList.get(0);
					updateHoldInfo();
					positionAdapter.setSelectPosition(0);
				}
				resultListView.setOnItemClickListener(new OnLinearListItemClickListener() {

					@Override
					public void onItemClick(LinearListView parent, View view, int position, long id) {
						// Indexes holdList by the item id but highlights by position, so the
						// adapter's ids must equal list indexes for the two to agree.
						selectHold = holdList.get((int) id);
						positionAdapter.setSelectPosition(position);
						positionAdapter.notifyDataSetChanged();
						updateHoldInfo();
						// Closing after a pick returns the user to the form with the new holding
						// filled in.
						closePop();
					}
				});
				// Gives the adapter the freshly parsed list, since holdList now refers to a
				// different object than the one passed to its constructor.
				positionAdapter.setHoldList(holdList);
				positionAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Builds the holding picker's content; as a side effect it assigns resultListView and
	 * popPromptTx, which initView and parseJson use.
	 */
	private View initPopwindowView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = mLayoutInflater.inflate(R.layout.exchange_mommditylist_popwindow, null);
		resultListView = (LinearListView) popView.findViewById(R.id.pop_commdity_listview);
		popPromptTx = (TextView) popView.findViewById(R.id.pop_prompt_no_result);
		Button closeBtn = (Button) popView.findViewById(R.id.pop_close_btn);
		closeBtn.setOnClickListener(onClickListener);
		return popView;
	}

	/**
	 *  创建popwindow
	 * @param v
	 */
	private void showPopwindow(View v) {
		// Created once; the height is 40% of Phone.screenHeight, e.g. 1920 px gives 768 px.
		if (popWindow == null) {
			int[] position = new int[2];
			v.getLocationOnScreen(position);
			int h = ViewUtils.getViewWH(v)[1];
			popWindow = new PopWindow(this, popupWindowView, LayoutParams.MATCH_PARENT,
					(int) (Phone.screenHeight * 0.4));
		}

	}

	/**
	 * Inflates the tips layout and keeps its text view in tipTextView.
	 */
	private View initTipsPopWindow() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View popView = mLayoutInflater.inflate(R.layout.popwindow_tips, null);
		tipTextView = (TextView) popView.findViewById(R.id.tips_content);
		return popView;
	}
	
	private TextView tipTextView;

	/**
	 * popWindow is built during initView, so it exists whenever this listener can be reached.
	 */
	private void closePop() {
		popWindow.dismiss();
	}
	
	/**
	 * Sends the stop order for selectHold using the current field values; call only after
	 * submitAction's checks pass.
	 */
	private void doStopAction() {
		TradeDao dao = new TradeDao(TradeStopActivity.this);
		try {
			URLEncoder.encode(selectHold.getProdCode(), "UTF-8");
			// An unticked condition is sent as "0"; e.g. profit ticked with 12.50 and loss
			// unticked sends upPrice "12.50", downPrice "0".
			final String upPrice;
			if (stoprofitBox.isChecked())
				upPrice = stoprofiText.getText().toString();
			else
				upPrice = "0";
			String downPrice = stoplossBox.isChecked() ? stoplossText.getText().toString() : "0";
			// Sent as typed; submitAction has already required a positive whole number no larger
			// than the holding.
			String stopPrice = stopAmounText.getText().toString();
			dao.doFullStop(new HttpRequestDao() {

				@Override
				public void success(int status, Object obj) {
					try {
						JSONObject jsonObject = (JSONObject) obj;
						boolean success = jsonObject.getBoolean("success");
						String msg = jsonObject.getString("msg");
						if (!success) {
							MiscUtil.showDIYToast(TradeStopActivity.this, msg);
						} else {
							// On success the stop-order list is reloaded so the new order appears.
							queryFullStop();
							MiscUtil.showDIYToast(TradeStopActivity.this,
									getString(R.string.set_complete));
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void fail(int status, Object... obj) {
					// A transport failure shows the generic server error rather than any server
					// message.
					MiscUtil.showDIYToast(TradeStopActivity.this,
							getString(R.string.server_error));
				}
			}, exChange, selectHold.getProdCode(), upPrice, downPrice, stopPrice);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交决定
	 */
	private void submitAction() {
		try {
			// All three fields lose focusability so focus and the keyboard drop; only the field
			// that fails a check is made focusable again.
			stoprofiText.setFocusable(false);
			stoplossText.setFocusable(false);
			stopAmounText.setFocusable(false);
			tipsContent1.setVisibility(View.GONE);
			tipsContent2.setVisibility(View.GONE);
			// 默认以stopLoss为判断点
			if (stoplossBox.isChecked()) {
				String stoplossValue = stoplossText.getText().toString();
				if (TextUtils.isEmpty(stoplossValue)) {
					MiscUtil.showDIYToast(TradeStopActivity.this,
							getString(R.string.string_lossnull_tip));
					stoplossText.setFocusable(true);
					stoplossText.requestFocus();
					return;
				}  
				// Buy holding: loss must be strictly below the latest price and strictly above
				// lowPrice; e.g. latest 10.00, low 9.00 accepts 9.50 but rejects 10.00 and 9.00.
				if (selectHold.getTradeType().equals("B")) {
					if (Float.valueOf(stoplossValue) >= Float.valueOf(selectHold.getNewPrice())) {
						MiscUtil.showDIYToast(TradeStopActivity.this,
								getString(R.string.string_loss_less_price));
						stoplossText.setFocusable(true);
						stoplossText.requestFocus();
						return;
					}
					if (Float.valueOf(stoplossValue) <= Float.valueOf(lowPrice)) {
						MiscUtil.showDIYToast(TradeStopActivity.this,
								getString(R.string.string_loss_more_low));
						stoplossText.setFocusable(true);
						stoplossText.requestFocus();
						return;
					}
				} else if (selectHold.getTradeType().equals("S")) {
					if (Float.valueOf(stoplossValue) <= Float.valueOf(selectHold.getNewPrice())) {
						MiscUtil.showDIYToast(TradeStopActivity.this,
								getString(R.string.string_loss_more_price));
						stoplossText.setFocusable(true);
						stoplossText.requestFocus();
						return;
					}
					if (Float.valueOf(stoplossValue) >= Float.valueOf(highPrice)) {
						MiscUtil.showDIYToast(TradeStopActivity.this,getString(R.string.string_loss_less_high)+highPrice);
						stoplossText.setFocusable(true);
						stoplossText.requestFocus();
						return;
					}
				}
			} else if (stoprofitBox.isChecked()) {
				String stoporfitValue = stoprofiText.getText().toString();
				if (TextUtils.isEmpty(stoporfitValue)) {
					MiscUtil.showDIYToast(TradeStopActivity.this,
							getString(R.string.string_profitnull_tip));
					stoprofiText.setFocusable(true);
					stoprofiText.requestFocus();
					return;
				}
				// Buy holding: profit must exceed the latest price and may equal highPrice; e.g.
				// latest 10.00, high 11.00 accepts 11.00 but rejects 11.01 and 10.00.
				if (selectHold.getTradeType().equals("B")) {
					if (Float.valueOf(stoporfitValue) <= Float.valueOf(selectHold.getNewPrice())) {
						MiscUtil.showDIYToast(TradeStopActivity.this,
								getString(R.string.string_profit_more_price));
						stoprofiText.setFocusable(true);
						stoprofiText.requestFocus();
						return;
					}
					if (!TextUtils.isEmpty(stoporfitValue) && Float.valueOf(stoporfitValue) > Float.valueOf(highPrice)) {
						MiscUtil.showDIYToast(TradeStopActivity.this,getString(R.string.string_profit_less_high)+ highPrice);
						stoprofiText.setFocusable(true);
						stoprofiText.requestFocus();
						return;
					}
				} else if (selectHold.getTradeType().equals("S")) {
					if (Float.valueOf(stoporfitValue) >= Float.valueOf(selectHold.getNewPrice())) {
						MiscUtil.showDIYToast(TradeStopActivity.this,
								getString(R.string.string_profit_less_price));
						stoprofiText.setFocusable(true);
						stoprofiText.requestFocus();
						return;
					}
					if (Float.valueOf(stoporfitValue) <= Float.valueOf(lowPrice)) {
						MiscUtil.showDIYToast(TradeStopActivity.this,getString(R.string.string_profit_more_low)+ lowPrice);
						stoprofiText.setFocusable(true);
						stoprofiText.requestFocus();
						return;
					}
				}
			}
			// Lot checks run after the price checks and before the "nothing ticked" check, so with
			// neither box ticked the user sees lot errors first.
			String stopAmountValue = stopAmounText.getText().toString();
			if (TextUtils.isEmpty(stopAmountValue)) {
				stopAmounText.requestFocus();
				MiscUtil.showDIYToast(TradeStopActivity.this, getString(R.string.string_input_amount));
				return;
			} else if (Integer.valueOf(stopAmountValue)<=0) {
				// 手数必须大于0
				stopAmounText.requestFocus();
				MiscUtil.showDIYToast(TradeStopActivity.this, getString(R.string.string_input_ramount));
				return;
			} else if (Integer.valueOf(stopAmountValue) > Integer.valueOf(selectHold.getAmount())) {
				stopAmounText.requestFocus();
				MiscUtil.showDIYToast(TradeStopActivity.this, getString(R.string.string_excmoremax_amount));
				return;
			} else if (!stoplossBox.isChecked() && !stoprofitBox.isChecked()) {
				MiscUtil.showDIYToast(TradeStopActivity.this, getString(R.string.string_input_stopnull));
				return;
			} else {
				// Keyboard is hidden before the request is sent.
				closeKey();
				doStopAction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	

	/**
	 * Shared click handler for every control on the screen, dispatching on view id.
	 */
	private OnClickListener	onClickListener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.select_market_name) {// 选择交易市场
				// Opens the holding picker anchored to the bottom of the screen.
				popWindow.showAtLocation(selectMarketText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if (v.getId() == R.id.pop_close_btn) { // 关闭popwindow
				closePop();
			} 
			else if (v.getId() == R.id.submit_btn) { // 提交全自动止损止盈
				submitAction();
			}
			else if (v.getId() == R.id.stop_profit_jia) {// +
				setFoucseView(stoprofiText);
				String stoporfitValue = stoprofiText.getText().toString();
				// An empty field is ignored, so the user must type a starting price before +/- has
				// an effect.
				if (stoporfitValue == null || stoporfitValue.length() <= 0)
					return;
				// Adds one unitPrice and formats through MiscUtil.roundFormat; e.g. 10.00 with
				// unitPrice 0.01 gives 10.01 before formatting. No range limit is applied here;
				// submitAction enforces it.
				stoprofiText.setText(MiscUtil.roundFormat(Float.valueOf(stoporfitValue) + unitPrice, 2,5));
				// Moves the cursor to the end after the text is replaced.
				stoprofiText.setSelection(stoprofiText.getText().length());
			} else if (v.getId() == R.id.stop_profit_jian) {// -
				setFoucseView(stoprofiText);
				String stoporfitValue = stoprofiText.getText().toString();
				if (stoporfitValue == null || stoporfitValue.length() <= 0)
					return;
				// Subtracts one unitPrice with no lower bound; validation happens only on submit.
				stoprofiText.setText(MiscUtil.roundFormat(Float.valueOf(stoporfitValue) - unitPrice, 2,5));
				stoprofiText.setSelection(stoprofiText.getText().length());
			} else if (v.getId() == R.id.stop_loss_jia) {// +
				setFoucseView(stoplossText);
				String stoplossValue = stoplossText.getText().toString();
				if (stoplossValue == null || stoplossValue.length() <= 0)
					return;
				stoplossText.setText(MiscUtil.roundFormat(Float.valueOf(stoplossValue) + unitPrice, 2,5));
				stoplossText.setSelection(stoplossText.getText().length());

			} else if (v.getId() == R.id.stop_loss_jian) {// -
				setFoucseView(stoplossText);
				String stoplossValue = stoplossText.getText().toString();
				if (stoplossValue == null || stoplossValue.length() <= 0)
					return;
				stoplossText.setText(MiscUtil.roundFormat(Float.valueOf(stoplossValue) - unitPrice, 2,5));
				stoplossText.setSelection(stoplossText.getText().length());

			} else if (v.getId() == R.id.stop_amount_jian) {// -
				setFoucseView(stopAmounText);
				String stoplossValue = stopAmounText.getText().toString();
				if (stoplossValue == null || stoplossValue.length() <= 0)
					return;
				// Lots never drop below 1: 3 becomes 2, and 1 stays 1.
				int stopAmountInt = Integer.valueOf(stoplossValue);
				if (stopAmountInt > 1) {
					stopAmounText.setText(String.valueOf(stopAmountInt - 1));
					stopAmounText.setSelection(stopAmounText.getText().length());
				}
			} else if (v.getId() == R.id.stop_amount_jia) {// +
				setFoucseView(stopAmounText);
				String stopAmountValue = stopAmounText.getText().toString();
				// An empty field counts as 0, so the first + click gives 1.
				if (TextUtils.isEmpty(stopAmountValue))
					stopAmountValue = "0";
				if (stopAmountValue == null || stopAmountValue.length() <= 0)
					return;
				int stopAmountInt = Integer.valueOf(stopAmountValue);
				// Capped at the holding's lot count and inert until a holding is selected; e.g.
				// holding 5 stops at 5.
				if (selectHold != null && stopAmountInt < Integer.valueOf(selectHold.getAmount())) {
					stopAmounText.setText(String.valueOf(stopAmountInt + 1));
					stopAmounText.setSelection(stopAmounText.getText().length());
				}
			} else if (v.getId() == R.id.title_bar_left_btn) {
				// Hides the keyboard before leaving so it does not linger.
				closeKey();
				finish();
			} 
			else if (v.getId() == R.id.stop_profit_text) {
				setFoucseView(stoprofiText);
			}
			else if (v.getId() == R.id.stop_loss_text) {
				setFoucseView(stoplossText);

			}
			else if (v.getId() == R.id.stop_amount_text) {
				setFoucseView(stopAmounText);
			}
		}

	
	};
	
	
	/**
	 * Shows or hides each condition's input row as its box toggles, and refuses to tick a box
	 * before a holding exists.
	 */
	private OnCheckedChangeListener		onCheckChangeListener			= new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.stop_porfit_checkBox) {
				// Unticking clears the value and its hint so no stale price is sent or shown.
				if (!isChecked) {
					tipsContent1.setVisibility(View.GONE);
					stoprofiText.setText("");
				}
				else if (selectHold == null) {
					MiscUtil.showDIYToast(TradeStopActivity.this,
							getString(R.string.string_select_hold));
					// Reverting the tick re-enters this listener with isChecked false, which
					// clears the text and hides the row; the return then skips the visibility line
					// for this pass.
					buttonView.setChecked(false);
					return;
				}
				stoprofitRl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			} else if (buttonView.getId() == R.id.stop_loss_checkBox) {
				if (!isChecked) {
					tipsContent2.setVisibility(View.GONE);
					stoplossText.setText("");
				}
				else if (selectHold == null) {
					MiscUtil.showDIYToast(TradeStopActivity.this,
							getString(R.string.string_select_hold));
					buttonView.setChecked(false);
					return;
				}
				stoplossRl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		}
	};
	
	/**
	 * Clears the inputs, fills the summary table for selectHold and derives unitPrice, the limits
	 * and the range hints. It is called from parseJson, the popup click and query's callback, and
	 * needs selectHold non-null.
	 */
	private void updateHoldInfo() {
		stoprofiText.setText("");
		stoplossText.setText("");
		stopAmounText.setText("");
		stopAmounText.setText("");
		selectMarketText.setText(exChangeName + selectHold.getProdName());
		String tradeType = null;
		// A result of 1 from TradeUtils.getTradeType picks the buy label; every other value shows
		// sell.
		if (TradeUtils.getTradeType(selectHold.getTradeType()) == 1)
			tradeType = getString(R.string.string_buy_txt);
		else
			tradeType = getString(R.string.string_sell_txt);

		table_row1_1
				.setText(getString(R.string.string_stop_row1_1) + tradeType);
		table_row1_2
				.setText(getString(R.string.string_stop_row1_2) + selectHold.getAmount());

		table_row2_1
				.setText(getString(R.string.string_stop_row2_1) + selectHold.getCostsPrice());

		table_row2_2.setText(getString(R.string.string_stop_row2_2)
				+ selectHold.getProtectPrice());

		table_row2_3
				.setText(getString(R.string.string_stop_row2_3) + selectHold.getNewPrice());

		try {
			// If the previous close is not cached yet, unboxing pre throws and the catch leaves
			// unitPrice, the limits and the hints as they were; query's callback calls this method
			// again once prices arrive.
			Float pre = (Float) AppData.zsMap.get(exChange + selectHold.getProdCode());
			GoodsEntity goods = MiscUtil.getEntityByCode(TradeStopActivity.this, exChange
					+ selectHold.getProdCode());
			unitPrice = (float) goods.getPriceChangeUnit();
			// Limits are previous close scaled by the price limit; e.g. pre 10.00 with priceLimit
			// 0.1 gives 11.0 high and 9.0 low before formatting.
			highPrice = MiscUtil.roundFormat(pre * (1.0 + goods.getPriceLimit()), 2,5);
			lowPrice = MiscUtil.roundFormat(pre * (1.0 - goods.getPriceLimit()), 2,5);
			// Buy: profit range runs from latest to high and loss from low to latest; sell is the
			// mirror. These match the bounds submitAction checks.
			if (selectHold.getTradeType().equals("B")) {
				stoprofiTextHit = selectHold.getNewPrice() + " - " + highPrice;
				stoplossTextHit = lowPrice + " - " + selectHold.getNewPrice();
			} else if (selectHold.getTradeType().equals("S")) {
				stoprofiTextHit = lowPrice + " - " + selectHold.getNewPrice();
				stoplossTextHit = selectHold.getNewPrice() + " - " + highPrice;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The lot hint shows the maximum lots that can be covered.
		stopAmounText.setHint(getString(R.string.string_mexcute_amount) + selectHold.getAmount());
	}


	/**
	 * Hides the soft keyboard for the whole window; any view's token would do, stoprofiText is
	 * just the one used.
	 */
	private void closeKey() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(stoprofiText.getWindowToken(), 0);
	}

	private OnFocusChangeListener	onFocusChangeListener	= new OnFocusChangeListener() {

															@Override
															public void onFocusChange(View v, boolean hasFocus) {
																// Gaining focus shows only the focused price field's
																// range hint; losing focus leaves hints as they are,
																// and the lot field hides both.
																if (v.getId() == R.id.stop_profit_text) {
																	if (hasFocus) {
																		tipsContent2.setVisibility(View.GONE);
																		tipsContent1.setVisibility(TextUtils.isEmpty(stoprofiTextHit)?View.GONE:View.VISIBLE);
																		String result =String.format(getString(R.string.string_between_and),stoprofiTextHit);
																		tipsContent1.setText(result);
																	}
																}else if(v.getId() == R.id.stop_loss_text){
																	if (hasFocus) {
																		tipsContent1.setVisibility(View.GONE);
																		tipsContent2.setVisibility(TextUtils.isEmpty(stoplossTextHit)?View.GONE:View.VISIBLE);
																		String result =String.format(getString(R.string.string_between_and),stoplossTextHit);
																		tipsContent2.setText(result);
																	}
																	
																}else if(v.getId() == R.id.stop_amount_text){
																	if (hasFocus) {
																		tipsContent1.setVisibility(View.GONE);
																		tipsContent2.setVisibility(View.GONE);
																	}
																	
																}
															}
														};
	/**
	 * Keeps the profit price to at most two decimals and reshows its range hint on each edit.
	 */
	private TextWatcher textWatcher1 = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String stoprofitValue = stoprofiText.getText().toString();
			if (!TextUtils.isEmpty(stoprofitValue)) {
				// Truncates past two decimals: "12.345" has the dot at 2, 2+3=5 < 6, so it becomes
				// "12.34". The setText re-enters this watcher, but then 5 < 5 is false and it
				// stops. A leading dot (index 0) is not truncated.
				int indexDot = stoprofitValue.indexOf(".");
				if (indexDot > 0 && indexDot + 3 < stoprofitValue.length()) {
					stoprofitValue = stoprofitValue.substring(0, indexDot + 3);
					stoprofiText.setText(stoprofitValue);
					stoprofiText.setSelection(stoprofitValue.length());
				}
				// Typing in the profit field swaps the visible hint to the profit range.
				tipsContent2.setVisibility(View.GONE);
				tipsContent1.setVisibility(TextUtils.isEmpty(stoprofiTextHit) ? View.GONE
						: View.VISIBLE);
				String result = String.format(getString(R.string.string_between_and),
						stoprofiTextHit);
				tipsContent1.setText(result);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Same two-decimal truncation and hint display as textWatcher1, applied to the loss field and
	 * its hint.
	 */
	private TextWatcher						textWatcher2	= new TextWatcher() {

																@Override
																public void onTextChanged(
																		CharSequence s,
																		int start, int before,
																		int count) {
																		String stoplossValue = stoplossText.getText().toString();
																		if (!TextUtils.isEmpty(stoplossValue)) {
																			int indexDot = stoplossValue.indexOf(".");
																			if (indexDot > 0 && indexDot + 3 < stoplossValue.length()) {
																				stoplossValue = stoplossValue.substring(0, indexDot + 3);
																				stoplossText.setText(stoplossValue);
																				stoplossText.setSelection(stoplossValue.length());
																			}
																			tipsContent1.setVisibility(View.GONE);
																			tipsContent2.setVisibility(TextUtils.isEmpty(stoplossTextHit)?View.GONE:View.VISIBLE);
																			String result =String.format(getString(R.string.string_between_and),stoplossTextHit);
																			tipsContent2.setText(result);
																		}																
																}
            
																@Override
																public void beforeTextChanged(
																		CharSequence s,
																		int start, int count,
																		int after) {
																	
																}

																@Override
																public void afterTextChanged(
																		Editable s) {
																	
																}
														};
	
	/**
	 * Loads the stop orders already set on this exchange into the list below the form; called at
	 * start, after a new order and after a cancel.
	 */
	private void queryFullStop() {
		TradeDao dao = new TradeDao(TradeStopActivity.this);
		dao.queryFullStop(new HttpRequestDao() {

			@Override
			public void success(int status, Object obj) {
				try {
					JSONObject jsonObject = (JSONObject) obj;
					jsonObject.getBoolean("success");
					JSONArray resultlist = jsonObject.getJSONObject("data").getJSONArray("result");
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<FQueryFullStopRes>>() {
					}.getType();
					// Replaces the adapter's list with the fresh result each time, so old rows
					// disappear.
					stopFulList = gson.fromJson(resultlist.toString(), type);
					tradeStopAdapter.setmList(stopFulList);
					tradeStopAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(int status, Object... obj) {
			}
		}, exChange);
	}     
	
	// 改变触屏事件
	private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
    /**
     * Only onDown does real work: every touch-down hides both range hints; the other callbacks
     * keep the default behaviour.
     */
    OnGestureListener onGestureListener = new SimpleOnGestureListener() {
    
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	        return super.onSingleTapConfirmed(e);
	    }
    
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	        return super.onSingleTapUp(e);
	    }
	    
	    @Override
	    public boolean onDown(MotionEvent e) {
	    	tipsContent1.setVisibility(View.GONE);
			tipsContent2.setVisibility(View.GONE);
	        return super.onDown(e);
	    }
    
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2,
	            float distanceX, float distanceY) {
	        return super.onScroll(e1, e2, distanceX, distanceY);
	    }
	};

	/**
	 * Touches that reach the activity itself go to the same detector, so tapping empty space also
	 * hides the hints.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Handles a cancel-order response: a failure shows the server's msg, a success shows a toast
	 * and reloads the stop-order list.
	 */
	public void cacelStopSuccess(int status, Object obj) {
		try {
			JSONObject jsonObject = (JSONObject) obj;
			boolean success = jsonObject.getBoolean("success");
			String msg = jsonObject.getString("msg");
			if (!success) {
				MiscUtil.showDIYToast(TradeStopActivity.this, msg);
			} else {
				MiscUtil.showDIYToast(TradeStopActivity.this,
						getString(R.string.string_cancel_success));
				queryFullStop();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any transport failure on cancel shows the generic server error.
	 */
	public void cacelFail(int status, Object obj) {
		MiscUtil.showDIYToast(TradeStopActivity.this, getString(R.string.server_error));
	}

	/**
	 * Returning false lets the button still handle the touch, so a press also fires the click step
	 * on release in addition to the repeats.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			onTouchChange(view,event);
			return false;
		}
	};
	
	/**
	 * Only scroll state changes are acted on, by hiding the keyboard.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			closeKey();
		}
	};
	
	/**
	 * Starts a repeat thread on ACTION_DOWN for the pressed price button and clears isStop on
	 * ACTION_UP or ACTION_CANCEL. A new thread object is built for every event but only started on
	 * down.
	 */
	private void onTouchChange(View view, MotionEvent event) {
		if (view.getId() == R.id.stop_profit_jia) {
			OperateThread thread = new OperateThread(true, stoprofiText);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isStop = true;
				// Recorded before start so any earlier thread still sleeping sees the mismatch and
				// exits instead of stepping in parallel.
				runningThread = thread;
				thread.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				isStop = false;
			}
		} else if (view.getId() == R.id.stop_profit_jian) {
			OperateThread thread = new OperateThread(false, stoprofiText);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isStop = true;
				runningThread = thread;
				thread.start();
				stoprofiText.requestFocus();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				isStop = false;
			}
		} else if (view.getId() == R.id.stop_loss_jia) {
			OperateThread thread = new OperateThread(true, stoplossText);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isStop = true;
				runningThread = thread;
				thread.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				isStop = false;
			}
		} else if (view.getId() == R.id.stop_loss_jian) {
			OperateThread thread = new OperateThread(false, stoplossText);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isStop = true;
				runningThread = thread;
				thread.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				isStop = false;
			}
		}
	}

	/**
	 * Called from OperateThread, so the edit is posted to the UI thread; limitPrice is the signed
	 * step and an empty field is left alone.
	 */
	private void updateValue(final EditText edit, final float limitPrice) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(edit.getText().toString())) {
					float stoporfitValue = Float.valueOf(edit.getText().toString());
					edit.setText(MiscUtil.roundFormat(stoporfitValue + limitPrice, 2,5));
					edit.setSelection(edit.length());
				}
			}
		});
	}
	
	
	
	/**
	 * Repeats one price step every 150 ms while its button is held.
	 */
	class OperateThread extends Thread {
		private boolean	isPlus;
		private EditText	et;
		
		public OperateThread(boolean isPlus, EditText et) {
			this.isPlus = isPlus;
			this.et = et;
		} 
		@Override
		public void run() {
			try {
				// Sleeps first, then rechecks both flags, so a tap released within 150 ms adds no
				// repeat; holding about one second gives 6 repeats, 7 steps counting the click.
				while(isStop){
					Thread.sleep(150);
					if (!isStop || runningThread != this)
						break;
					// The sign of the step comes from isPlus: +unitPrice for plus, -unitPrice for
					// minus.
					updateValue(et,isPlus?unitPrice:0-unitPrice);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
		
	}

	/**
	 * Restores focusability, which submitAction removes, before asking for focus.
	 */
	private void setFoucseView(EditText edit) {
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
	}

}
