/*
 * Runs the order-entry screen for one side of trading (tradeType 1 buys, 2 sells) on whichever of
 * two exchanges isNanJiaoSuo selects. Every network reply is turned into a Message for the
 * handler, which parses it and updates the views. The commodity list picks currentGoods. That
 * choice starts the quote snapshot, funds and today's-entrust requests, and the quote is then
 * polled every 3 s through bsRunnable while the trade UI is showing. Price and amount edits feed
 * the margin, fee and maximum-hands figures, which read shared fields such as currentGoods,
 * currentFunds, the price band and the order book arrays. The trade button validates the input,
 * shows a confirmation dialog and only then lets goBS post the order.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.HistoryTradeListActivity;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.adapter.CommdityListAdapter;
import com.obronia.gjs.adapter.WeiTuoAdapter;
import com.obronia.gjs.customview.linearlistview.LinearListView;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.observer.ExChangeObserver;
import com.obronia.gjs.observer.ExchangeCorperation;
import com.obronia.gjs.response.entity.FQueryProdSingleRes;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.FQueryEntrustRes;
import com.obronia.gjs.response.entity.content.FQueryFundsRes;
import com.obronia.gjs.response.entity.content.FQueryHoldRes;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.response.entity.content.SnapshotTrickRes;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.response.entity.enums.OrderState;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.response.entity.enums.TradeType;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.PopWindow;
import com.obronia.gjs.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint suppression covers the non-default constructor that sets tradeType. A fragment built
 * with the no-argument constructor keeps tradeType 0. Checks that test for 1 then treat it as the
 * sell side, while updateBSParams, which tests for 2, treats it as the buy side.
 */
@SuppressLint("ValidFragment")
public class TradeBuyFragment extends Fragment implements View.OnClickListener,
		ExChangeObserver, AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnFocusChangeListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

	private static final String TAG = "TradeBuyFragment";
	
	/**
	 * Default number of decimals for prices. Wherever a price is formatted, it drops to 0 when the
	 * non-isNanJiaoSuo exchange is active and the product code is "Ag(T+D)". checkPrice always
	 * compares with this value.
	 */
	protected static final int DECIMAL_DIGITS = 2;
	
	private TextView selectTradeName;
	private TextView selectTradeNo;

	private RelativeLayout selectCommodity;

	private ImageView priceMinus;
	private View pricePlus;
	private ImageView tradeAmountMinus;
	private ImageView tradeAmountPlus;
	private EditText tradeAmountEt;
	private EditText tradePriceEt;
	private Button tradeBtn;
	private Button tradeHistoryBtn;
	private TextView limitPriceTx;
	private TextView marketPriceTx;
	private TextView bsPriceRangeTx;
	private TextView bsUseableMaiginTx;
	private TextView bsOccupyMaginTx;

	/**
	 * Used only while isNanJiaoSuo is true, where true means a limit order and false a market
	 * order.
	 */
	private boolean isLimitPrice = true;
	/**
	 * Used only while isNanJiaoSuo is false, where true means opening a position and false means
	 * closing one. Both flags start true and can be cleared by the "isposition" argument or
	 * setIsPosition.
	 */
	private boolean isOpenPrice = true;
	private PopWindow popWindow;// 交易页选商品的popwindow
	private PopWindow tipsPopwindow;// 每手/单位 提示的popwindow

	private TextView unitPrice;

	private CommdityListAdapter commdityListAdapter;

	protected GoodsEntity currentGoods;
	
	/**
	 * Index of currentGoods inside the commodity list. It is reset to 0 on every list load unless
	 * the cached product code is found.
	 */
	protected int currentPosition;

	protected List<FQueryEntrustRes> currentTodayEntrust;
	 
	/**
	 * Integer copy of the amount field. The watchers, stepper buttons and AMOUNT_UPDATE refresh
	 * it, and an empty field sets it to 0.
	 */
	private int currentHand;
	private View contentView;
	List<FQueryEntrustRes> list = new ArrayList<FQueryEntrustRes>();
	protected final int MORETHAN_HIGH_PRICE = 271;
	protected final int LESS_LOW_PRICE = 272;
	protected final int AMOUNT_UPDATE = 273;
	/**
	 * Guards against submitting twice. It is set when a confirmation dialog opens or a commodity
	 * is picked, and cleared by BUYSELL_BTN_CLICK after 1.5 s or TRADE_UPDATE after 3 s.
	 */
	private boolean isClickTradeBtn = false;
	/**
	 * Time of the last throttled error toast. All three error cases share it, so a data error
	 * shortly after a network error is also suppressed.
	 */
	protected long oldTime = 0;
	private Context mContext;
	/**
	 * Message codes come from the network callbacks in this class, which post here, so parsing and
	 * view updates happen on the handler's looper thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A server-exception message is shown at most once per 10 s, while any other error
			// text is always shown. For example, toasts requested at t=0, t=4 s and t=11 s show
			// only the first and the last.
			case ERROR_TRADE_EXCEPTION://数据异常
				// obj is expected to hold the error text as a String; any other type fails the
				// cast.
				String serverError = (String) msg.obj;
				if (serverError.contains(mContext.getString(R.string.string_server_exception))) {
					long currentTimeMillisError = System.currentTimeMillis();
					if (oldTime == 0 || (currentTimeMillisError - oldTime) > 10 * 1000) {
						MiscUtil.showDIYToast(mContext, serverError);
						oldTime = currentTimeMillisError;
					}
				} else {
					MiscUtil.showDIYToast(mContext, serverError);
				}
				break;
			// Sent from this class when a quote response parses to a null snapshot.
			case ERROR_TRADE_NETWORK://数据错误
				DialogUtils.hide_loading_dialog();
				long currentTimeMillis = System.currentTimeMillis();
				if (oldTime == 0 || (currentTimeMillis - oldTime) > 10 * 1000) {
					MiscUtil.showDIYToast(mContext,mContext.getString(R.string.data_error));
					oldTime = currentTimeMillis;
				}
				break;
			// Every request's error listener posts this code. It hides the loading dialog and
			// shares the same 10 s toast throttle.
			case ERROR_ATTENTION_NETWORK://网络异常
				DialogUtils.hide_loading_dialog();
				long currentTimeMillis1 = System.currentTimeMillis();
				if (oldTime == 0 || (currentTimeMillis1 - oldTime) > 10 * 1000) {
					MiscUtil.showDIYToast(mContext,mContext.getString(R.string.server_error));
					oldTime = currentTimeMillis1;
				}
				break;
				
				
			case TRADE_COMMDITY_LIST_SUCCESS:
				
				Type type2 = new TypeToken<List<GoodsEntity>>() {
				}.getType();
				JSONObject jsonObject3 = (JSONObject) msg.obj;
				ResponseResult result = ParseUtil.parse(jsonObject3.toString(),mContext,isNanJiaoSuo);
				if (result.isSuccess()) {//如果成功
					// The position amount belongs to the previous product list, so it is cleared
					// before a new product is chosen.
					currentGoodsPositionAmount = 0;
					List<GoodsEntity> items = ParseUtil.j2mForMapValue(type2,	result.getData().get("result"), null);
					if (items.size() > 0) {// 有数据显示正常界面
						// 设置显示数据
						String simpleName = TradeUtils.getExchangeSimpleName(mContext,isNanJiaoSuo);

						//读取上次缓存的商品数据
						try {
							// Restores the commodity last traded for this side and exchange. A
							// missing or unparsable cache is swallowed, and spmpleProdCode keeps
							// whatever value it had from earlier loads.
							String goodsJson = TradeUtils.getLastTradeCommidtiy(mContext, tradeType, TradeFragment.isNanJiaoSuo);  

							Gson gson = new Gson();
							Type typeGoods = new TypeToken<GoodsEntity>() {}.getType();
							GoodsEntity goodsJ = gson.fromJson(goodsJson, typeGoods);
							if(goodsJ != null) {
								spmpleProdCode = goodsJ.getProdCode();
								// updateAmount fills the amount field only when the cached
								// entity's tradeType equals this fragment's side.
								updateAmount(goodsJ);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						currentPosition = 0;
						
						// A linear search by product code. If the code is absent from the new
						// list, position 0 is used and the adapter selection is not moved.
						if(spmpleProdCode != null && !spmpleProdCode.equals("")) {
							for (int i = 0; i <items.size(); i++) {
								if(items.get(i).getProdCode().equals(spmpleProdCode)) {
									currentPosition = i;
									if(commdityListAdapter != null) {
										commdityListAdapter.setSelected(currentPosition);
									}
									break;
								}
							}
						}
						
						// Replaces any partial entity built from the fragment arguments with the
						// full list entry, which carries units, ratios and limits.
						currentGoods = items.get(currentPosition);
						
						updateTradeType(currentGoods);
						
						selectTradeName.setText((simpleName + currentGoods.getProdName() + currentGoods.getProdCode()));
						//普通数据adapter
						setExchangeCommdityListAdapter(items,currentPosition);
						
						// Setting this flag makes the next quote response rebuild the price band
						// and default price for the new product.
						isFistGetPrice = true;
						
						// Quote, funds and margin are refreshed in that order. The margin uses the
						// new product's units immediately, even before the new quote arrives.
						getBuySellData();
						
						getFunds(TradeFragment.isNanJiaoSuo);
						
						//更新 最大可买手数等信息
						updateOcuupyMargin();
					} else {// 无数据显示空界面
						// An empty list, or a response whose parse fails, hides the empty-result
						// prompt and leaves currentGoods unchanged.
						popPromptTx.setVisibility(View.GONE);
					}
				} else {//服务器异常
					popPromptTx.setVisibility(View.GONE);
				}
				break;
			case TRADE_BUYSELL_SUCCESS://买卖行情数据成功
				// The quote response is handled here. A parse failure skips the view update but
				// still reaches the rescheduling below.
				ResponseResultObject bsResult = ParseUtil.parseObject(((JSONObject) msg.obj).toString(), mContext,isNanJiaoSuo);
				if(bsResult.isSuccess()) {
					Type typeSnapshot = new TypeToken<SnapshotTrickRes>() {}.getType();
					SnapshotTrickRes tiker = ParseUtil.j2mForMapValue(typeSnapshot, bsResult.getData(), null);
					if(tiker != null) {//买卖行情成功
						refreshBuySellView(tiker);
						
						//获取行情后 更新买卖信息
						if(isFistGetPrice) {
							// Only the first snapshot after a product change overwrites the price
							// field and band. Later snapshots just redraw the book, so a price the
							// user typed survives polling.
							updateBSParams(currentGoods,tiker);
							isFistGetPrice = false;
						}
					} else {//数据错误
						handler.sendEmptyMessage(ERROR_TRADE_NETWORK);
					}
				}
				// Any pending poll is removed before a new one is posted, so overlapping responses
				// cannot start two polling chains. A network error goes to ERROR_ATTENTION_NETWORK
				// instead, which posts nothing, so polling resumes only when getBuySellData is
				// called again.
				if(bsRunnable != null) {
					handler.removeCallbacks(bsRunnable);
				}
				if(TradeUtils.isAtTradeUI()) {
					handler.postDelayed(bsRunnable, 3000);
				}
				break;
			case TRADE_SETTLE_SUCCESS://逐笔委托数据ok
				
				JSONObject jsonObject2 = (JSONObject) msg.obj;
				
				ResponseResult responseResult = ParseUtil.parse(jsonObject2.toString(),mContext,isNanJiaoSuo);
				// Today's entrusts. The list is shown in the order list and then used to count
				// unfilled closing orders for the current product.
				if(responseResult.isSuccess()) {
					Type type = new TypeToken<List<FQueryEntrustRes>>() {}.getType();
					List<FQueryEntrustRes> items = ParseUtil.j2mForMapValue(type, responseResult.getData().get("result"), null);
					if(items.size() > 0) {// 有数据显示正常界面
						//普通数据adapter
						setTradeAdapter(items);
						
					} else {// 无数据显示空界面
						// With an empty result the shared list is emptied first, and
						// setTradeAdapter then rebuilds the adapter because the size is 0.
						currentOrderList.clear();
						setTradeAdapter(items);
					}
					
					currentTodayEntrust = items;
					
					//数据更新后重新计算当前商品的挂单手数
					updateTodayEntrust(items);
				}
				break;
			case TRADE_ENTRUST_SUCCESS://委托或者平仓数据ok
				ResponseResultObject entrustResult = ParseUtil.parseObject(((JSONObject) msg.obj).toString(),mContext,isNanJiaoSuo);
				// On success a toast is shown. On failure with ERROR_CODE_300021 a dialog with the
				// server message is shown. Both paths reload funds and entrusts so the hints match
				// the server.
				if(entrustResult.isSuccess()) {
					MiscUtil.showDIYToast(mContext, mContext.getString(R.string.string_doentrust));
					refreshData();
				} else {
					String code = entrustResult.getCode();
					if(code.equals(ERROR_CODE.ERROR_CODE_300021.getCode())) {//交易休息时间
						tipsTradeRest(entrustResult.getMsg());
					}
					refreshData();
				}
				break;
			case TRADE_ENTRUST_CANCEL_SUCCESS://撤单数据ok
				// Mirrors TRADE_ENTRUST_SUCCESS for cancellations and uses the same rest-time
				// error handling.
				ResponseResultObject entrustCancelResult = ParseUtil.parseObject(((JSONObject) msg.obj).toString(),mContext,isNanJiaoSuo);
				if(entrustCancelResult.isSuccess()) {
					 MiscUtil.showDIYToast(mContext, mContext.getString(R.string.string_doentrust_cancel));
					 refreshData();
				} else {
					String code = entrustCancelResult.getCode();
					if(code.equals(ERROR_CODE.ERROR_CODE_300021.getCode())) {//交易休息时间
						tipsTradeRest(entrustCancelResult.getMsg());
					}
					refreshData();
				}
				break;
			// Runs 2 s after the last price edit. The text is formatted, then clamped into
			// [currentLowPrice, currentHighPrice]. With a band of 380.00–420.00, typing 425
			// becomes 420.00 and 375 becomes 380.00. An out-of-range value is replaced only while
			// isPriceEdit is still true.
			case MORETHAN_HIGH_PRICE:
				try {
					String s = tradePriceEt.getText().toString().trim();
					if(s != null && !s.equals("")){
						int formatNo = DECIMAL_DIGITS;
						if(currentGoods != null) {
							String prodCode = currentGoods.getProdCode();
							if(!isNanJiaoSuo){//如果是沪金所
								if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
									formatNo = 0;
								}
							}
						}
						
						// A non-numeric field such as "--" makes the format or parse throw. The
						// catch then leaves the text as typed.
						String price = MiscUtil.roundFormat(s.toString(), formatNo);
						double priced = Double.valueOf(price);
						if(priced > currentHighPrice){//大于最大价格
							if(isPriceEdit){
								tradePriceEt.setText(""+currentHighPriceStr);
								setEditTextSelection(tradePriceEt);
							}
						} else if(priced < currentLowPrice){//小于最小价格
							if(isPriceEdit){
								tradePriceEt.setText(""+currentLowPriceStr);
								setEditTextSelection(tradePriceEt);
							}
						} else {
							tradePriceEt.setText(""+price);
							setEditTextSelection(tradePriceEt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is cleared only after setText. The watcher fired by setText therefore still
				// sees it true and does not schedule a second check.
				isPriceEdit = false;
				break;
			case LESS_LOW_PRICE:
				if(isPriceEdit){
					tradePriceEt.setText(""+currentLowPriceStr);
					setEditTextSelection(tradePriceEt);
					isPriceEdit = false;
				}
				break;
			// Same work as the delayed runnable in amountWatcher: re-read the hands and refresh
			// the margin label.
			case AMOUNT_UPDATE:
				String amountStr = tradeAmountEt.getText().toString().trim();
				if(amountStr != null && !amountStr.equals("")){
					currentHand = Integer.valueOf(amountStr);
				} else {
					currentHand = 0;
				}
				updateOcuupyMargin();
				break;
			case BUYSELL_BTN_CLICK:
				isClickTradeBtn = false;
				break;
			case TRADE_UPDATE:
				// Sent 3 s after a commodity is picked. The next quote then resets the price band,
				// and the trade button is unlocked.
				isFistGetPrice = true;
				isClickTradeBtn = false;
				break;
			}
		}
	};
	
	/**
	 * Sums the unfilled hands (amount minus processedAmount) of today's entrusts that match the
	 * current product and this side. An entrust counts only if its state is one of three order
	 * states and its raw type is one of the closing types that TradeUtils returns for this side.
	 * For example, orders of 5 with 2 filled and 3 with 0 filled give 6. updateMaxHandHint
	 * subtracts this from the held amount.
	 */
	protected void updateTodayEntrust(List<FQueryEntrustRes> items) {
		// Reset first so that the count is rebuilt from scratch for every new list.
		currentToadyEntrustWPCNum = 0;
		if(currentGoods != null) {
			String proCode = currentGoods.getProdCode();
			for (int i = 0; i < items.size(); i++) {
				
				FQueryEntrustRes fQueryEntrustRes = items.get(i);
				String prodCode = fQueryEntrustRes.getProdCode(); 
				if(proCode.equals(prodCode)) {
					String tradeType = fQueryEntrustRes.getTradeType();
					
					int tradeTypeInt = TradeUtils.getTradeType(tradeType);
					
					if(tradeTypeInt == this.tradeType) {
						String operateState = fQueryEntrustRes.getState();
						OrderState orderState = OrderState.findByCode(operateState);
						String code = orderState.getCode();
						if(code.equalsIgnoreCase(OrderState.ORDER_STATE_SJS_1.getCode()) 
								|| code.equalsIgnoreCase(OrderState.ORDER_STATE_SJS_o.getCode()) 
								|| code.equalsIgnoreCase(OrderState.ORDER_STATE_SJS_p.getCode())) {
							
							String[] tradePCType = TradeUtils.getTradePCType(this.tradeType);
							
							for (int j = 0; j < tradePCType.length; j++) {
								
								String pcType = tradePCType[j];
								
								if(tradeType.equals(pcType)) {//如果类型相同则手数加上
									// Integer.valueOf is used here, so non-numeric amounts throw
									// out of the handler message.
									currentToadyEntrustWPCNum = currentToadyEntrustWPCNum + Integer.valueOf(fQueryEntrustRes.getAmount()) - Integer.valueOf(fQueryEntrustRes.getProcessedAmount());
								}
							}
						}
					}
					
				}
			}
		}
	}

	/**
	 * One polling step. The TRADE_BUYSELL_SUCCESS case re-posts it 3 s later, which gives the
	 * chain request, response, wait and request again. onPause, onHiddenChanged, update and
	 * stopRefreshUI remove it.
	 */
	Runnable bsRunnable = new Runnable(){
		@Override
		public void run() {
			if(TradeUtils.isAtTradeUI()) {
				getBuySellData();
			}
		}
	};
	private LinearListView resultListView;

	private TextView popPromptTx;

	private View footerView;

	private LinearLayout emptyView;

	private LinearLayout noMoreView;
	
	private TextView emptyViewHintTx;

	/**
	 * True from a product change until the first quote is applied by updateBSParams.
	 */
	protected boolean isFistGetPrice;
	
	private TextView lastPx;

	private LinearLayout m_container_ask;
	
	private LinearLayout m_container_bid;
	
	private LinearLayout m_container_lastpx;
	
	/**
	 * Product code read from the last-commodity cache. It is used to reselect that product when
	 * the list loads.
	 */
	protected String spmpleProdCode;

	private XListView tradeXListView;

	private WeiTuoAdapter weituoAdapter;

	private LinearLayout goToMarket;
	
	/**
	 * Holdings from the latest funds response. updateCurrentGoodsPositionInfo scans it for the
	 * current product.
	 */
	private List<FQueryHoldRes> holdList;
	
	private int tradeType;
	
	/**
	 * Local copy of TradeFragment.isNanJiaoSuo. Some methods read the static flag directly, so
	 * between a switch and the next refresh the two can disagree.
	 */
	private boolean isNanJiaoSuo;

	/**
	 * Observer registry for exchange switches. It is attached in onResume and detached in onPause,
	 * so onPause relies on onResume having run.
	 */
	private ExchangeCorperation instance;
	public static final int TRADE_BUY = 1;
	public static final int TRADE_SELL = 2;
	
	public TradeBuyFragment() {
	}
	
	public TradeBuyFragment(int tradeType) {//1 为买入  2 为卖出
		this.tradeType = tradeType;
	}
	
	/**
	 * Backing list for WeiTuoAdapter. setTradeAdapter replaces the reference, and the exchange
	 * switch paths clear it.
	 */
	private List<FQueryEntrustRes> currentOrderList = new ArrayList<FQueryEntrustRes>();

	/**
	 * When true, the next setTradeAdapter call builds a fresh adapter for the new exchange instead
	 * of updating the old one.
	 */
	private boolean isSwitchExchange = false;

	/**
	 * Upper bound for the amount on the trade button. It stays 0 until funds or getMaxHand report
	 * a value, so before then any positive amount opens the no-money or close-limit dialog.
	 */
	protected int maxBSHand = 0;

	/**
	 * Time of the last accepted getMaxHand call, used for its 2 s throttle.
	 */
	private long oldTimeOfgetMaxHand = 0;

	/**
	 * Unfilled closing hands for the current product from updateTodayEntrust. The commodity click
	 * clears it.
	 */
	private int currentToadyEntrustWPCNum = 0;

	private LinearLayout bsPriceLin;

	private LinearLayout bsPriceLinContent;

	private RelativeLayout priceRela;

	private RelativeLayout priceRelaContent;

	/**
	 * Prefix for bid row labels. Row n shows this plus n+1, and m_strTipsAsk does the same for the
	 * ask rows.
	 */
	public String m_strTipsBid = "买";
	public String m_strTipsAsk = "卖";

	/**
	 * Price band from updateBSParams. It is the base price times (1 ± priceLimit), kept both as
	 * doubles for comparisons and as formatted strings for display.
	 */
	private double currentLowPrice;

	private double currentHighPrice;

	private String currentLowPriceStr;

	private String currentHighPriceStr;

	/**
	 * Order book levels from the last quote, each in the form "price,amount". Index 0 is the best
	 * level and is the one used for market-order pricing.
	 */
	private String[] currentBids;

	private String[] currentAsks;

	/**
	 * Latest funds response. Mode changes and empty amounts reuse it to recompute the max-hands
	 * hint without a request.
	 */
	private FQueryFundsRes currentFunds;
	
	
	/**
	 * 单个按键事件处理器
	 */
	View.OnTouchListener m_topOrderTouchListener = new View.OnTouchListener() {

		// A single flag shared by every book row, because one listener instance is attached to all
		// of them.
		private boolean m_touchStart = false;
		
		public boolean onTouch(View v, MotionEvent arg1) {
			try {
				// Release is the only action that fills the price, and only if the row was armed
				// by a prior ACTION_DOWN.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));

					int nId = v.getId();
					switch (nId) {
					case R.id.layout_top_ask:
						try {
							if (m_touchStart) {
								m_touchStart = false;
								v.setPressed(false);
								

								// Row index set by updateListView. Empty rows carry -1, so
								// indexing the arrays throws and the catch turns the tap into a
								// no-op.
								Integer pos = (Integer) v.getTag();
								String[] ask = currentAsks[pos].split(",");
								int formatNo = DECIMAL_DIGITS;//保留2位小数
								if(currentGoods != null) {
									String prodCode = currentGoods.getProdCode();
									if(!isNanJiaoSuo){//如果是沪金所
										if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
											formatNo = 0;
										}
									}
								}
								// The price part of the level is parsed as a float and formatted
								// with formatNo. A tap therefore copies the book price into the
								// field and refreshes the margin at once, without waiting for the
								// 2 s watcher check.
								final String price = MiscUtil.roundFormat(Float.valueOf(ask[0]),formatNo);
								
								tradePriceEt.setText(price);
								setEditTextSelection(tradePriceEt);
								
								updateOcuupyMargin();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.layout_top_bid:
						try {
							if (m_touchStart) {
								m_touchStart = false;
								v.setPressed(false);

								Integer pos = (Integer) v.getTag();
								String[] bid = currentBids[pos].split(",");
								int formatNo = DECIMAL_DIGITS;//保留2位小数
								if(currentGoods != null) {
									String prodCode = currentGoods.getProdCode();
									if(!isNanJiaoSuo){//如果是沪金所
										if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
											formatNo = 0;
										}
									}
								}
								final String price = MiscUtil.roundFormat(Float.valueOf(bid[0]),formatNo);
								tradePriceEt.setText(price);
								setEditTextSelection(tradePriceEt);
								
								updateOcuupyMargin();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				} else {
					try {
						// Down highlights and arms the row. Move only removes the highlight, so
						// the row stays armed. Any other action, such as cancel, disarms it.
						if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundColor(mContext.getResources()
									.getColor(R.color.color_F5F5F5));
							m_touchStart = true;
							v.setPressed(true);
						} else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
							v.setBackgroundColor(mContext.getResources()
									.getColor(R.color.color_white));
						} else {
							if (m_touchStart) {
								m_touchStart = false;
								v.setPressed(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// All touches on book rows are consumed, so the rows never receive clicks.
			return true;
		}

	};
	/**
	 * True while a delayed range check is pending for the price field.
	 */
	protected boolean isPriceEdit = false;

	//初始化参数
	protected void updateBSParams(GoodsEntity ge,SnapshotTrickRes tiker){
		// Builds the price band from the base price. For example, a base of 400 with priceLimit
		// 0.05 gives 380 to 420. The default price is the best bid for the sell side and the best
		// ask otherwise. The lower bound string uses roundFormatUpMode and the upper uses
		// roundFormat. The margin label and currentHand are reset, and the hands hint is
		// recomputed from currentFunds.
		try {
			
			double basePrice = getBasePrice(tiker);
			
			double priceLimit = Double.valueOf(ge.getPriceLimit());
			double pl = priceLimit;/* 涨跌比例*/
			
			 currentLowPrice = basePrice*(1-pl);
			 currentHighPrice = basePrice*(1+pl);
			 
			 String tempPrice;
			if(this.tradeType == TRADE_SELL) {
				String bidGrp = tiker.getBidGrp();//买价
				// Takes the first "|"-separated level, then its first ","-separated field, which
				// is the price.
				tempPrice = bidGrp.split("\\|")[0].split(",")[0];
			} else {
				String offerGrp = tiker.getOfferGrp();//卖价
				tempPrice = offerGrp.split("\\|")[0].split(",")[0];
			}
			int formatNo = DECIMAL_DIGITS;//保留2位小数
			if(currentGoods != null) {
				String prodCode = currentGoods.getProdCode();
				if(!isNanJiaoSuo){//如果是沪金所
					if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
						formatNo = 0;
					}
				}
			}
			//设置默认价格
			tradePriceEt.setText(MiscUtil.roundFormat(tempPrice, formatNo));
			setEditTextSelection(tradePriceEt);
			
			currentLowPriceStr = MiscUtil.roundFormatUpMode(basePrice*(1-pl),formatNo);
			currentHighPriceStr = MiscUtil.roundFormat(basePrice*(1+pl), formatNo);
			bsPriceRangeTx.setText(currentLowPriceStr+"-"+currentHighPriceStr);
			bsOccupyMaginTx.setText("--");
			
			
			if(currentFunds != null) {
				updateFunds(currentFunds);
			}
			
			currentHand = 0;
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Kept as a separate step so that snapshot handling and drawing stay apart. All drawing is in
	 * updateListView.
	 */
	protected void refreshBuySellView(SnapshotTrickRes tiker){
		updateListView(tiker);
		
	}

	/**
	 * 重新编辑价格后的最大值和最小值范围
	 */
	TextWatcher priceWatcher = new TextWatcher() {

		// Time of the last scheduled range check. Each non-empty edit schedules
		// MORETHAN_HIGH_PRICE in 2 s, and an edit within 2 s of the last one cancels and
		// reschedules it. Typing at t=0 and again at t=1 s leaves a single check at t=3 s.
		private long preTime = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = s.toString().length();
			if(length > 0 && s.toString() != null && !s.toString().equals("")) {
				//2秒内再次输入则重新计时
				if(System.currentTimeMillis() - preTime < 2000) {
					handler.removeMessages(MORETHAN_HIGH_PRICE);
					isPriceEdit = false;
				}
				if(!isPriceEdit) {
					isPriceEdit = true;
					handler.sendEmptyMessageDelayed(MORETHAN_HIGH_PRICE, 2000);
					preTime = System.currentTimeMillis();
				}
			}
			// The margin label follows every keystroke, even while the range check is still
			// pending.
			updateOcuupyMargin();
		}
	};
	
	//手数变化后延时更新占用保证金
	TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit posts its own 500 ms runnable and none are cancelled. Fast typing
			// therefore queues several, but each reads the field's current text, so the last one
			// leaves the final value.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						String amountStr = tradeAmountEt.getText().toString().trim();
						if(amountStr != null && !amountStr.equals("")){
							currentHand = Integer.valueOf(amountStr);
						} else {
							currentHand = 0;
						}
						updateOcuupyMargin();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}
	};
	
	/**
	 * mContext and the exchange flag are set before initView. initView reads both, and
	 * onActivityCreated later depends on the views it creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView");
		contentView = inflater.inflate(R.layout.fragment_trade_buy, container,
				false);
		mContext = getActivity();
		isNanJiaoSuo = TradeFragment.isNanJiaoSuo;
		initView();
		return contentView;
	}
	
	/**
	 * The whole order form is the list's header view and the empty and no-more states are its
	 * footer. Because of that, pull-to-refresh and the entrust rows scroll together with the form.
	 */
	private void initView() {

		tradeXListView = (XListView) contentView.findViewById(R.id.bs_trade_listview);
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View headView = layoutInflater.inflate(R.layout.head_trade_buysell_layout, null);
		tradeXListView.addHeaderView(headView);
		
		//添加空界面
		footerView = layoutInflater.inflate(R.layout.empty_view_layout, null);
		tradeXListView.addFooterView(footerView);
		emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
		noMoreView = (LinearLayout) footerView.findViewById(R.id.tp_nomore_content);
		emptyViewHintTx = (TextView) footerView.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(mContext.getString(R.string.hint_empty_margin));
		// This toggle is never added to a layout. setTradeAdapter calls setChecked on it, which
		// drives onCheckedChanged and swaps the footer between its empty and no-more states.
		toggleButton = new ToggleButton(mContext);
		
		toggleButton.setId(R.id.switch_view_btn);
		toggleButton.setOnCheckedChangeListener(this);
		tradeXListView.setOnItemClickListener(this);
		
		// Only pull-to-refresh is active, and it leads to onRefresh. Load-more is disabled.
		tradeXListView.setPullLoadEnable(false);
		tradeXListView.setPullRefreshEnable(true);
		tradeXListView.setXListViewListener(this);
		tradeXListView.setOnScrollListener(this);
		
		

		bsPriceLin = (LinearLayout) headView.findViewById(R.id.bs_price_lin);
		bsPriceLinContent = (LinearLayout) headView.findViewById(R.id.bs_price_lin_content);
		priceRela = (RelativeLayout) headView.findViewById(R.id.price_rela);
		priceRelaContent = (RelativeLayout) headView.findViewById(R.id.price_rela_content);
		
		selectCommodity = (RelativeLayout) headView.findViewById(R.id.rela01);
		selectCommodity.setOnClickListener(this);

		selectTradeName = (TextView) headView.findViewById(R.id.bs_trade_name);
		selectTradeNo = (TextView) headView.findViewById(R.id.bs_trade_no);

		limitPriceTx = (TextView) headView.findViewById(R.id.bs_limit_price);
		limitPriceTx.setOnClickListener(this);
		marketPriceTx = (TextView) headView.findViewById(R.id.bs_market_price);
		marketPriceTx.setOnClickListener(this);

		
		priceMinus = (ImageView) headView.findViewById(R.id.bs_price_minus);
		priceMinus.setOnClickListener(this);
		pricePlus = (ImageView) headView.findViewById(R.id.bs_price_plus);
		pricePlus.setOnClickListener(this);
		// The steppers get both listeners. A click gives one step through onClick, and holding the
		// button starts repeated steps through onTouch and ChangeRunnable.
		priceMinus.setOnTouchListener(this);
		pricePlus.setOnTouchListener(this);
		
		tradePriceEt = (EditText) headView.findViewById(R.id.bs_trade_price_et);
		tradePriceEt.setOnClickListener(this);
		tradePriceEt.addTextChangedListener(priceWatcher);
		
		tradeAmountMinus = (ImageView) headView.findViewById(R.id.bs_tradeamount_minus);
		tradeAmountMinus.setOnClickListener(this);
		tradeAmountPlus = (ImageView) headView.findViewById(R.id.bs_tradeamount_plus);
		tradeAmountPlus.setOnClickListener(this);
		tradeAmountMinus.setOnTouchListener(this);
		tradeAmountPlus.setOnTouchListener(this);
		
		tradeHistoryBtn = (Button) headView.findViewById(R.id.trade_history_btn);
		tradeHistoryBtn.setOnClickListener(this);
		/**
		* 触摸时显示 每手/单位 信息提示
		*/
		tradeAmountEt = (EditText) headView.findViewById(R.id.bs_tradeamount_et);
		tradeAmountEt.setOnClickListener(this);
		touch_flag = 0;
		// Returning false lets the EditText still handle the touch, so focus and cursor placement
		// work normally.
		tradeAmountEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showUnitPrice(v);
				return false;
			}
		});
		
		tradeAmountEt.addTextChangedListener(amountWatcher);

		tradeBtn = (Button) headView.findViewById(R.id.bs_bs_btn);
		tradeBtn.setOnClickListener(this);

		bsPriceRangeTx = (TextView) headView.findViewById(R.id.bs_price_range);
		bsUseableMaiginTx = (TextView) headView.findViewById(R.id.bs_useable_magin);
		bsOccupyMaginTx = (TextView) headView.findViewById(R.id.bs_occupy_magin);

		
		//商品列表popwindow
		popupWindowView = initSelectCommodityPopWindow(getActivity());
		//tips提示框
		popupWindowTipsView = initTipsPopWindow(getActivity());
		
		//商品列表弹框
		initCommodityPopwindow(selectCommodity);
		
		

		//初始化列表行情界面
		m_container_ask = (LinearLayout) headView.findViewById(R.id.layout_container_ask);
		// The book containers are looked up once here. updateListView reuses their existing child
		// rows instead of inflating new ones.
		m_container_bid = (LinearLayout) headView.findViewById(R.id.layout_container_bid);
		m_container_lastpx = (LinearLayout) headView.findViewById(R.id.layout_market_static);
		lastPx = (TextView) m_container_lastpx.findViewById(R.id.tv_price_new);

		
		goToMarket = (LinearLayout) headView.findViewById(R.id.tp_turn_to_money_lin);
		goToMarket.setOnClickListener(this);
		
		Button hqBtn = (Button) headView.findViewById(R.id.tp_turn_to_money_btn);
		hqBtn.setOnClickListener(this);
		
		updateListViewUI();
	}

	protected int touch_flag;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获得商品列表
		Bundle arguments = getArguments();
		if (arguments != null) {
			GoodsEntity goods = (GoodsEntity) arguments.getSerializable("goods");
			boolean isPosition = arguments.getBoolean("isposition", false); //持仓
			// Opening from a position switches the active exchange's mode to market or close
			// before any view is configured.
			if(isPosition) {
				if(isNanJiaoSuo){
					isLimitPrice = false;
				} else {
					isOpenPrice = false;
				}
			}
			
			if (goods != null) {
				currentGoods = new GoodsEntity();
				currentGoods.setExchange(goods.getExchange());
				currentGoods.setProdCode(goods.getProdCode());
				currentGoods.setProdName(goods.getProdName());
				
				String simpleName = TradeUtils.getExchangeSimpleName(mContext, isNanJiaoSuo);
				selectTradeName.setText((simpleName + currentGoods.getProdName() + currentGoods.getProdCode()));
				isFistGetPrice = true;
				
				if(goods.getAmount() != null) {
					setEditTextSelection(tradeAmountEt);
				}
				
				getCommdityList();
				getBuySellData();
				getFunds(TradeFragment.isNanJiaoSuo);
				getTradeSettleData();
			} else {
				// The loading dialog is shown only when there are arguments without a product. The
				// entrust response then hides it.
				DialogUtils.show_loading(getActivity(), contentView, 0,true, false);
				getCommdityList();
				getTradeSettleData();
			}
		} else {
			getCommdityList();
			getTradeSettleData();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rela01:
			CommonFunc.closeKeyBoard(mContext, tradeAmountEt);
			// The same header toggles the commodity popup. It opens 10 px below the header, and
			// the keyboard is closed first so that it does not cover the list.
			if (!popWindow.isShow()) {
				// 点击之后,判断pop的状态,起始为false,显示pop;当变为true时,隐藏pop
				// 显示popWindow ,其中popView为弹出popWindow的内容部分
				popWindow.showAsDropDown(selectCommodity, 0, 10);
			} else {
				closePop();
			}
			break;
		case R.id.pop_close_btn_lin:
		case R.id.pop_close_btn:
			closePop();
			break;
		case R.id.bs_limit_price:
			// Only the flag for the active exchange changes. updateTradeType then relabels the
			// form and recomputes the margin and hands hint.
			if(isNanJiaoSuo){
				isLimitPrice = true;
			} else {
				isOpenPrice = true;
			}
			
			updateTradeType(currentGoods);
			limitPriceTx.setBackgroundResource(R.drawable.btn_two_corner_blue_bg);
			marketPriceTx.setBackgroundResource(R.drawable.btn_two_corner_grey_bg);
			limitPriceTx.setTextColor(getResources().getColor(R.color.color_white));
			marketPriceTx.setTextColor(getResources().getColor(R.color.color_grey));
			break;
		case R.id.bs_market_price:
			if(isNanJiaoSuo){
				isLimitPrice = false;
			} else {
				isOpenPrice = false;
			}
			updateTradeType(currentGoods);
			limitPriceTx.setBackgroundResource(R.drawable.btn_two_corner_blue_to_grey_bg);
			marketPriceTx.setBackgroundResource(R.drawable.btn_two_corner_grey_to_blue_bg);
			limitPriceTx.setTextColor(getResources().getColor(R.color.color_grey));
			marketPriceTx.setTextColor(getResources().getColor(R.color.color_white));
			break;
		// One price step down, clamped at the band floor. With a price of 400.00, a change unit of
		// 0.05 and a floor of 399.98, the result 399.95 is raised to 399.98. A non-numeric field
		// such as "--" throws and is ignored.
		case R.id.bs_price_minus:
			try {
				if(currentGoods != null) {
					double changeUnit = Double.valueOf(currentGoods.getPriceChangeUnit());
					String currentInputPrice = tradePriceEt.getText().toString().trim();
					double currentInputPriceD = Double.valueOf(currentInputPrice);
					currentInputPriceD = currentInputPriceD - changeUnit;
					if(currentInputPriceD < currentLowPrice){
						currentInputPriceD = currentLowPrice;
					}
					int formatNo = DECIMAL_DIGITS;//保留2位小数
					if(currentGoods != null) {
						String prodCode = currentGoods.getProdCode();
						if(!isNanJiaoSuo){//如果是沪金所
							if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
								formatNo = 0;
							}
						}
					}
					String currentLastPxStr = MiscUtil.roundFormat(currentInputPriceD, formatNo, BigDecimal.ROUND_HALF_UP);
					tradePriceEt.setText(currentLastPxStr);
					setEditTextSelection(tradePriceEt);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bs_price_plus:
			try {
				if(currentGoods != null) {
					double changeUnit = Double.valueOf(currentGoods.getPriceChangeUnit());
					String currentInputPrice = tradePriceEt.getText().toString().trim();
					double currentInputPriceD = Double.valueOf(currentInputPrice);
					currentInputPriceD = currentInputPriceD + changeUnit;
					if(currentInputPriceD > currentHighPrice){
						currentInputPriceD = currentHighPrice;
					}
					
					int formatNo = DECIMAL_DIGITS;//保留2位小数
					if(currentGoods != null) {
						String prodCode = currentGoods.getProdCode();
						if(!isNanJiaoSuo){//如果是沪金所
							if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
								formatNo = 0;
							}
						}
					}
					String currentLastPxStr = MiscUtil.roundFormat(currentInputPriceD, formatNo, BigDecimal.ROUND_HALF_UP);
					tradePriceEt.setText(currentLastPxStr);
					setEditTextSelection(tradePriceEt);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Never goes below 1. An empty field keeps the previous currentHand, so the step starts
		// from the last known value.
		case R.id.bs_tradeamount_minus:
			try {
				String amountStr = tradeAmountEt.getText().toString().trim();
				if(amountStr != null && !amountStr.equals("")){
					currentHand = Integer.valueOf(amountStr);
				}
				if(currentHand > 1) {
					currentHand = currentHand - 1;
					tradeAmountEt.setText(""+currentHand);
					setEditTextSelection(tradeAmountEt);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// No upper limit here. The trade button compares the amount against maxBSHand instead.
		case R.id.bs_tradeamount_plus:
			try {
				String amountStr = tradeAmountEt.getText().toString().trim();
				if(amountStr != null && !amountStr.equals("")){
					currentHand = Integer.valueOf(amountStr);
				}
				currentHand = currentHand + 1;
				tradeAmountEt.setText(""+currentHand);
				setEditTextSelection(tradeAmountEt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The margin, available money and typed amount are all read before any validation runs.
		case R.id.bs_bs_btn:
			
			String price = tradePriceEt.getText().toString().trim();
			String amount = tradeAmountEt.getText().toString().trim();
			String ocuupyMargin = getOcuupyMargin(price,amount);
			Double usedDouble = 0.0;
			Double enableDouble = 0.0;
			// A "--" margin, which getOcuupyMargin returns for closing or incomplete input, counts
			// as 0.
			if(ocuupyMargin != null && !ocuupyMargin.equals("") && ocuupyMargin.equals("--")) {
				usedDouble = 0.0;
			} else {
				usedDouble = Double.valueOf(ocuupyMargin);
			}
			
			if(currentFunds != null) {
				String enableMoney = currentFunds.getEnableMoney();
				if(enableMoney != null && !enableMoney.equals("")) {
					enableDouble = Double.valueOf(enableMoney);
				} else {
					enableDouble = 0.0;
				}
			}
			// A non-numeric amount stays 0, passes the maxBSHand check and is then caught by the
			// empty-amount check below or sent as typed.
			int inputHand = 0;
			try {
				inputHand = Integer.valueOf(amount);
			}catch(Exception e){
				e.printStackTrace();
			}
			// With maxBSHand 3, an amount of 5 opens a dialog. Closing on the non-isNanJiaoSuo
			// exchange explains the close limit, and every other case offers a transfer of funds.
			if(inputHand > maxBSHand){//如果大于可买最大手数,弹框提示
				if (isNanJiaoSuo == false && isOpenPrice == false) {
					DialogUtils.show_oneButton_dialog(
							mContext,
							(String) "",
							(String) mContext.getResources().getString(
									R.string.string_pingcang_nomore),
							mContext.getResources().getString(
									R.string.string_sure), mContext
									.getResources().getColor(
											R.color.color_black),
							new DialogUtils.BtnClick_callback() {
								@Override
								public void onBtn1Click(String string) {
									DialogUtils.dismiss_dialog();
								}

								@Override
								public void onBtn2Click() {
								}
							});
				} else {
					//当前登陆用户没钱了
					tipsNoMoreMoney();
				}
			} else {
				// A price is required except for market orders on isNanJiaoSuo. A price that
				// formats to "0" with no decimals is rejected.
				if(!isNanJiaoSuo || isLimitPrice){
					if(price.equals("")){
						MiscUtil.showDIYToast(mContext, "请输入价格");
						return;
					}
					String roundPrice = MiscUtil.roundFormat(price, 0);
					if (roundPrice!=null && roundPrice.equals("0")) {
						MiscUtil.showDIYToast(mContext, "不能输入为零价格");
						return;
					}
				}
				
				if(amount.equals("")){
					MiscUtil.showDIYToast(mContext, "请输入手数");
					return;
				}
				
				// The button is locked before the dialog opens and unlocked 1.5 s later whatever
				// the user chooses, so taps during that window are ignored.
				if(!isClickTradeBtn){//如果不是重复点击
					isClickTradeBtn = true;
					// Out-of-band prices are replaced by the band edge before they reach the
					// dialog, even if the 2 s watcher check has not run yet.
					price = checkPrice(price);
					goBSComfirm(price,amount,currentGoods);
					handler.sendEmptyMessageDelayed(BUYSELL_BTN_CLICK, 1500);
				}
			}
			break;
		// Opens the chart for the current product as a one-item list at position 0. The request
		// goes through the activity, so the result with code 103 is delivered to the activity.
		case R.id.tp_turn_to_money_lin:
			if(currentGoods != null){
				Intent intent = new Intent(mContext, KLineActivity.class);
				Bundle bundle = new Bundle();
				GjsMarketItem gjsMarketItem = new GjsMarketItem();
				gjsMarketItem.setExchange(currentGoods.getExchange());
				gjsMarketItem.setProdCode(currentGoods.getProdCode());
				gjsMarketItem.setProdName(currentGoods.getProdName());
				
				ArrayList<GjsMarketItem> marketList = new ArrayList<GjsMarketItem>();
				marketList.add(gjsMarketItem);
				bundle.putSerializable("marketItem", gjsMarketItem);
				bundle.putSerializable("list", marketList);
				// 传递当前的position
				intent.putExtra("position", 0);
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, 103);
			}
			
			
			break;
		case R.id.tp_turn_to_money_btn:
			if(currentGoods != null){
				Intent intent = new Intent(mContext, KLineActivity.class);
				Bundle bundle = new Bundle();
				GjsMarketItem gjsMarketItem = new GjsMarketItem();
				gjsMarketItem.setExchange(currentGoods.getExchange());
				gjsMarketItem.setProdCode(currentGoods.getProdCode());
				gjsMarketItem.setProdName(currentGoods.getProdName());
				
				ArrayList<GjsMarketItem> marketList = new ArrayList<GjsMarketItem>();
				marketList.add(gjsMarketItem);
				bundle.putSerializable("marketItem", gjsMarketItem);
				bundle.putSerializable("list", marketList);
				// 传递当前的position
				intent.putExtra("position", 0);
				intent.putExtras(bundle);
				getActivity().startActivityForResult(intent, 103);
			}
			break;
		// The history screen receives the exchange flag under "exchange_bool".
		case R.id.trade_history_btn:
			Intent intent = new Intent(mContext, HistoryTradeListActivity.class);
			intent.putExtra("exchange_bool", isNanJiaoSuo);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 委托的价格
	 * @param priceStr
	 * @return
	 */
	private String checkPrice(String priceStr) {
		// Compares at DECIMAL_DIGITS even for products shown with 0 decimals. The input string is
		// returned unchanged when it is inside the band. The band edge string is returned when it
		// is outside. Null, empty or unparsable input is also returned as is.
		try {
			if (priceStr != null && !priceStr.equals("")) {
				String price = MiscUtil.roundFormat(priceStr.toString(), DECIMAL_DIGITS);
				double priced = Double.valueOf(price);
				if(priced > currentHighPrice){//大于最大价格
					priceStr = currentHighPriceStr;
				} else if(priced < currentLowPrice){//小于最小价格
					priceStr = currentLowPriceStr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return priceStr;
	}
	/**
	 * 买卖确定
	 */
	private void goBSComfirm(String price,String amount,GoodsEntity goods) {
		
		// The held amount is refreshed from the last funds response before the dialog text is
		// built.
		if(holdList != null && holdList.size() > 0) {
			updateCurrentGoodsPositionInfo(holdList);
		}
		String content = "";
		String comfirmBtnStr ="";
		
		STATISTICS_EVENT eventTradeClick = null;
		
		// The dialog template and statistics event are picked by side, by exchange and by the
		// active mode (limit/market or open/close).
		if(tradeType == 1) {//买
			if(isNanJiaoSuo){
				if(!isLimitPrice){
					content = mContext.getResources().getString(R.string.string_gobuy_marketprice_comfirm);
				} else {
					content = mContext.getResources().getString(R.string.string_gobuy_comfirm);
				}
				
				if (currentGoodsPositionAmount > 0) {
					
				}
				
				eventTradeClick = STATISTICS_EVENT.EVENT_TRADE_NJS_BUY_CLICK;
			} else {
				if(isOpenPrice){
					content = mContext.getResources().getString(R.string.string_gobuy_comfirm_sjs);
				} else {
					content = mContext.getResources().getString(R.string.string_gobuy_comfirm_sjs_nooccupy);
				}
				eventTradeClick = STATISTICS_EVENT.EVENT_TRADE_SJS_BUY_CLICK;
			}
			comfirmBtnStr = mContext.getResources().getString(R.string.string_buy_btn_txt);
		} else {//卖
			if(isNanJiaoSuo){
				if(!isLimitPrice){
					content = mContext.getResources().getString(R.string.string_gosell_marketprice_comfirm);
				} else {
					content = mContext.getResources().getString(R.string.string_gosell_comfirm);
				}
				
				if (currentGoodsPositionAmount > 0) {
					
				}
				
				eventTradeClick = STATISTICS_EVENT.EVENT_TRADE_NJS_SELL_CLICK;
			} else {
				if(isOpenPrice){
					content = mContext.getResources().getString(R.string.string_gosell_comfirm_sjs);
				} else {
					content = mContext.getResources().getString(R.string.string_gosell_comfirm_sjs_nooccupy);
				}
				eventTradeClick = STATISTICS_EVENT.EVENT_TRADE_SJS_SELL_CLICK;
			}
			comfirmBtnStr = mContext.getResources().getString(R.string.string_sell_btn_txt);
		}
		
		// For market orders on isNanJiaoSuo, the dialog's price, margin and fee use the best ask
		// when buying and the best bid when selling, taken from the last quote. goBS still sends
		// "0" as the price.
		if(isNanJiaoSuo && !isLimitPrice) {
			if(tradeType == 1) {//买入
				if(currentAsks != null && currentAsks.length > 0) {
					price = currentAsks[0].split(",")[0];
				}
			} else {
				if(currentBids != null && currentBids.length > 0) {
					price = currentBids[0].split(",")[0];
				}
			}
		}
		
		final String ocuupyMargin = getOcuupyMargin(price,amount);
		final String mAmount = amount;
		String poundage = getPoundage(price,amount);
		int formatNo = DECIMAL_DIGITS;//保留2位小数
		if(currentGoods != null) {
			String prodCode = currentGoods.getProdCode();
			if(!isNanJiaoSuo){//如果是沪金所
				if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
					formatNo = 0;
				}
			}
		}
		// This formatted price is what the confirm button passes on to goBS.
		price = MiscUtil.roundFormat(price, formatNo);
		
		// Closing templates take price, amount and fee. All others also take the margin, in the
		// third slot. Price and amount are wrapped in the "@" and "#" marks.
		if(isNanJiaoSuo == false && isOpenPrice == false) {//平仓
			content = String.format(content, "@"+price+"元#","@"+amount+"手#",poundage);
		} else {
			content = String.format(content, "@"+price+"元#","@"+amount+"手#",ocuupyMargin,poundage);
		}
		int btn2Color;
		if(this.tradeType == 1) {
			btn2Color = mContext.getResources().getColor(R.color.color_buy_bg);
		} else {
			btn2Color = mContext.getResources().getColor(R.color.color_sell_bg);
		}
		
		final String mPrice = price;
		DialogUtils.show_twoButton_Trade_dialog(
				mContext, 
				(String) goods.getProdName(),
				(String) content,
				19, 
				mContext.getResources().getString(R.string.string_cancel), 
				comfirmBtnStr, 
				mContext.getResources().getColor(R.color.color_black),
				mContext.getResources().getColor(R.color.color_black),
				btn2Color, 
				new DialogUtils.BtnClick_callback() {
					@Override
					public void onBtn2Click() {
						// Only the second button places the order, and it uses the values captured
						// when the dialog was built.
						goBS(mPrice,mAmount);
					}
					
					@Override
					public void onBtn1Click(String string) {
					}
				});
		// The statistics event is recorded when the dialog is shown, whether or not the order is
		// confirmed.
		BdStatistics.bdTjEvent(mContext,eventTradeClick.getEventId(),eventTradeClick.getName(),0);
	}
	
	/**
	 * 获取手续费
	 * @param bsPrice
	 * @param currentHand2
	 * @return
	 */
	private String getPoundage(String bsPrice, String currentHand2) {
		// fee = price / priceUnit × handUnit × hands × feeRate, rounded half-up to 2 decimals.
		// Price 400, priceUnit 1, handUnit 1000, 2 hands and feeRate 0.0008 give 640.00. An empty
		// amount also triggers a hands-hint refresh and returns "--".
		String fee = "--";
		try {
			if(bsPrice != null && !bsPrice.equals("") && !bsPrice.equals("--")) {//如果买卖价格不为空
				double bsPriceD = Double.valueOf(bsPrice);
				if(currentHand2 != null && !currentHand2.equals("")  && !currentHand2.equals("--")) {
					int priceUnit = this.currentGoods.getPriceUnit();
					int handUnit = this.currentGoods.getHandUnit();
					double handPrice = (bsPriceD / priceUnit) * handUnit;
					double currentHandD = Double.valueOf(currentHand2);
					double bsFee = handPrice * currentHandD * this.currentGoods.getFeeRate();
					String bsFeeStr = MiscUtil.roundFormat(bsFee,DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP);
					fee = bsFeeStr;
				} else {
					if(currentFunds != null) {
						updateMaxHandHint(currentFunds);
					}
					fee = "--";
				}
			} else {
				fee = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fee ;
	}
	
	/**
	 * The confirm button opens the login screen when there is no token, clearing stored login data
	 * first. Otherwise it opens the transfer screen for the current exchange.
	 */
	private void tipsNoMoreMoney() {
		DialogUtils.show_twoButton_dialog(
				mContext, 
				(String) "",
				(String) mContext.getString(R.string.string_no_money),
				17, 
				mContext.getString(R.string.string_dialog_btn_cancel), 
				mContext.getString(R.string.string_now_turn_money), 
				-1, 
				mContext.getResources().getColor(R.color.color_black),
				mContext.getResources().getColor(R.color.color_black), 
				new DialogUtils.BtnClick_callback() {
					
					@Override
					public void onBtn2Click() {
						// 如果没有登陆
						if (UserAccountData.mToken == null|| UserAccountData.mToken.equals("")) {
							UserAccountData.clearLoginInfo(mContext);
							Intent intent = new Intent(getActivity(),UserLoginActivity.class);
							startActivity(intent);
						} else {
							// 已经登陆
							Intent intent = new Intent(mContext,DoTransferActivity.class);
							intent.putExtra("exchange", TradeFragment.isNanJiaoSuo);//true为南交所
							startActivity(intent);
						}
						
					}

					@Override
					public void onBtn1Click(String string) {
						DialogUtils.dismiss_dialog();
					}
				});
	}
	
	/**
	 * 输入框价格变化时调用更新占用保证金
	 */
	private void updateOcuupyMargin() {
		//手数和价格有变化时更新占用保证金
		if(tradePriceEt != null && tradeAmountEt != null) {
			// When either field is empty the label keeps its previous text instead of showing
			// "--".
			String bsPrice = tradePriceEt.getText().toString();
			String currentHand = tradeAmountEt.getText().toString();
			if(!TextUtils.isEmpty(bsPrice) && !TextUtils.isEmpty(currentHand)) {
				String ocuupyMargin = getOcuupyMargin(bsPrice,currentHand);
				bsOccupyMaginTx.setText(ocuupyMargin);
			}
		}
	}
	
	/**
	 * 计算占用保证金
	 * @param bsPrice 买卖价格
	 * @param currentHand2 买卖手数
	 * @return 占用保证金
	 */
	private String getOcuupyMargin(String bsPrice, String currentHand2) {
		// margin = price / priceUnit × handUnit × hands × marginRatio, rounded half-up to 2
		// decimals. Price 400, priceUnit 1, handUnit 1000, 2 hands and ratio 0.1 give 80000.00.
		// The result is "--" for closing on the non-isNanJiaoSuo exchange, for zero or negative
		// hands, for empty or "--" input and on parse failure.
		String occupyMagin = "--";
		try {
			if(bsPrice != null && !bsPrice.equals("") && !bsPrice.equals("--")) {//如果买卖价格不为空
				double bsPriceD = Double.valueOf(bsPrice);
				if(currentHand2 != null && !currentHand2.equals("") && !currentHand2.equals("--")) {
					int priceUnit = this.currentGoods.getPriceUnit();
					int handUnit = this.currentGoods.getHandUnit();
					double handPrice = (bsPriceD / priceUnit) * handUnit;
					double currentHandD = Double.valueOf(currentHand2);
					if(currentHandD > 0) {
						double bsOccupyMagin = handPrice * currentHandD * this.currentGoods.getMarginRatio();
						String bsOccupyMaginStr = MiscUtil.roundFormat(bsOccupyMagin,DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP);
						if(isNanJiaoSuo == true || isOpenPrice == true) {//南交所或开仓
							occupyMagin = bsOccupyMaginStr;
						} else {
							occupyMagin = "--";
						}
					} else {
						occupyMagin = "--";
					}
				} else {
					// An empty amount also refreshes the hands hint. That call can clear and
					// refill the amount field in close mode.
					if(currentFunds != null) {
						updateMaxHandHint(currentFunds);
					}
					occupyMagin = "--";
				}
			} else {
				occupyMagin = "--";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return occupyMagin;
	}
	
	/**
	 * 发送买卖信息
	 * @param price 买卖价格
	 * @param amount 买卖手数
	 */
	private void goBS(String price,String amount) {
		// Picks the request's trade type code. isNanJiaoSuo uses plain buy and sell. On the other
		// exchange, goods with tradeType 1 also use plain codes, and other goods use one of four
		// codes chosen by side and by open or close.
		DialogUtils.show_loading(getActivity(), tradeXListView, 0, true, false);
		boolean flagExchange = false;
		if(isNanJiaoSuo) {
			flagExchange = isLimitPrice;
		} else {
			flagExchange = isOpenPrice;
		}
		
		String exchange;
		String tradeTypeParam;
		if(isNanJiaoSuo) {//南交所
			exchange = "NJS";
			if(tradeType == 1) {
				tradeTypeParam = TradeType.NJS_BUY.getCode();
			} else {
				tradeTypeParam = TradeType.NJS_SELL.getCode();
			}
		} else {
			exchange = "SJS";
			int goodsType = currentGoods.getTradeType();
			if(goodsType == 1) {//当日交割模式
				if(tradeType == 1) {
					tradeTypeParam = TradeType.SJS_BUY.getCode();
				} else {
					tradeTypeParam = TradeType.SJS_SELL.getCode();
				}
			} else {
				if(tradeType == 1) {//买入
					if(flagExchange) {//开仓
						tradeTypeParam = TradeType.SJS_BUY_YQKDC.getCode();
					} else {
						tradeTypeParam = TradeType.SJS_BUY_YQPKC.getCode();
					}
				} else {//卖出
					if(flagExchange) {//开仓
						tradeTypeParam = TradeType.SJS_SELL_YQKKC.getCode();
					} else {
						tradeTypeParam = TradeType.SJS_SELL_YQPDC.getCode();
					}
				}
			}
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		String prodCode = currentGoods.getProdCode();
		params.put("prodCode", prodCode);
		params.put("tradeType",tradeTypeParam);
		// A price of "0" is sent only for market orders on isNanJiaoSuo. The other exchange always
		// sends the price, even when closing.
		if(flagExchange) {//限价
			params.put("price", price);
		} else {//市价
			if(isNanJiaoSuo) {
				params.put("price", "0");
			} else {
				params.put("price", price);
			}
		}
		
		params.put("amount", amount);
		
		Log.e("Request: ", "tradeTypeParam:"+tradeTypeParam+" pCode:"+prodCode);
		// The request is logged from a copy of the parameters with the token removed.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		Log.e("Request: ", logParams.toString());
		
		VolleyUtil.postJsonObject(mContext,Urls.URL_TRADE_DO_ENTRUST, params, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Log.e("Request: ", arg0.toString());
						// The reply is handled by the TRADE_ENTRUST_SUCCESS case, which reloads
						// funds and entrusts. The loading dialog is hidden on both success and
						// error.
						Message message = handler.obtainMessage();
						message.what = TRADE_ENTRUST_SUCCESS;
						message.obj = arg0;
						message.sendToTarget();
						DialogUtils.hide_loading_dialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = handler.obtainMessage();
						msg.what = ERROR_ATTENTION_NETWORK;
						msg.sendToTarget();
						DialogUtils.hide_loading_dialog();
					}
				});
	}
	
	/**
	 * Shown only on the non-isNanJiaoSuo exchange, and only after onResume has created
	 * tipsPopwindow. The tip is centred above the field, 10 px right of its middle. A field at
	 * x=100, 300 wide, with its top at y=500 and a 200×80 tip, puts the tip at (160, 420).
	 */
	private void showUnitPrice(View v) {
		if(!TradeFragment.isNanJiaoSuo) {
			try {
				if(tipsPopwindow != null) {
					// measure(0, 0) asks for the view's natural size, which the position
					// calculation needs.
					popupWindowTipsView.measure(0, 0);
					int popupWidth = popupWindowTipsView.getMeasuredWidth();
					int popupHeight = popupWindowTipsView.getMeasuredHeight();
					
					int[] location = new int[2];
					// 获得位置坐标
					v.getLocationOnScreen(location);
					if(!tipsPopwindow.isShow()) {
						tipsPopwindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth()/2 + 10 - popupWidth/2,location[1] - popupHeight);
						touch_flag = 0;
					}
					
					String hintStr = mContext.getString(R.string.hint_meishou);
					String priceUnit = currentGoods.getPriceUnit() + mContext.getString(R.string.string_unit_ke);
					int handUnit = currentGoods.getHandUnit();
					if(currentGoods != null){
						unitPrice.setText(String.format(hintStr , priceUnit,handUnit).toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initCommodityPopwindow(View v) {
		// Created once and reused for the fragment's lifetime.
		if (popWindow == null) {
			popWindow = new PopWindow(getActivity(),popupWindowView,0);
		}
	}
	
	/**
	 * 获得交易所商品列表 南交所 上金所
	 */
	private void getCommdityList() {
		// Requests the product list for the active exchange with dataType "1". The reply is
		// handled by the TRADE_COMMDITY_LIST_SUCCESS case.
		String exchange;
		if(isNanJiaoSuo) {//南交所
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		
		LogUtil.w("TRADE", "getCommdityList");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("dataType", "1");
		params.put("exchange", exchange);
		VolleyUtil.getJsonObject(mContext,Urls.URL_EXCHANGE_QUERY_GOODS_LIST,
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Message message = handler.obtainMessage();
						message.what = TRADE_COMMDITY_LIST_SUCCESS;
						message.obj = arg0;
						message.sendToTarget();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = handler.obtainMessage();
						msg.what = ERROR_ATTENTION_NETWORK;
						msg.sendToTarget();
					}
				});
	}
	
	private ToggleButton toggleButton;

	//逐笔历史委托数据
	private void setTradeAdapter(List<FQueryEntrustRes> list) {
		// A new adapter is built when none exists, when the list is empty or right after an
		// exchange switch. Otherwise the existing one is updated in place. The adapter receives
		// the handler and this side's tradeType.
		currentOrderList = list;
		if(weituoAdapter == null) {//如果adapter为空
			weituoAdapter = new WeiTuoAdapter(mContext, currentOrderList,TradeFragment.isNanJiaoSuo,handler,this.tradeType);
			tradeXListView.setAdapter(weituoAdapter);
		} else {//adapter已经非空
			if(currentOrderList.size() > 0 && !isSwitchExchange) {//如果数据大于0且非交易所切换状态
				weituoAdapter.setExchange(TradeFragment.isNanJiaoSuo);
				weituoAdapter.setData(currentOrderList);
				weituoAdapter.notifyDataSetChanged();
			} else {
				weituoAdapter = new WeiTuoAdapter(mContext, currentOrderList,TradeFragment.isNanJiaoSuo,handler,this.tradeType);
				tradeXListView.setAdapter(weituoAdapter);
			}
		}
		
		// The toggle's checked state drives the footer. Checked (rows present) shows the no-more
		// view, and unchecked shows the empty view.
		if ((list != null) && (list.size() > 0)) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
		this.isSwitchExchange = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume");
		instance = ExchangeCorperation.getInstance();
		instance.attach(this);
		
		if(TradeUtils.isAtTradeUI()){
			isNanJiaoSuo = TradeFragment.isNanJiaoSuo;
			isClickTradeBtn = false;
			//此处初始界面 数据
			
            List<FQueryEntrustRes> list = new ArrayList<FQueryEntrustRes>();
            setTradeAdapter(list);
            
            tipsPopwindow = new PopWindow(mContext, popupWindowTipsView);
            
			updateTradeView(TradeFragment.isNanJiaoSuo);
			getTradeSettleData();
		}
		
		BdStatistics.bdTjFragment(this,BdStatistics.TYPE_ONRESUME);
	}
	/**
	 * 获取最大可买手数 包括 买入 卖出 模式
	 */
	private void getMaxHand() {
		// Calls within 2 s of the last accepted one are dropped. With calls at t=0, 1.5 s and 2.1
		// s, the first and last proceed. The timestamp is updated before the product and exchange
		// checks, so a call that sends nothing still starts the window.
		long currentTimeMillis = System.currentTimeMillis();
		if(oldTimeOfgetMaxHand != 0 && (currentTimeMillis - oldTimeOfgetMaxHand <= 2 * 1000)) {
			return ;
		} else {
			oldTimeOfgetMaxHand = currentTimeMillis;
		}
		if(currentGoods != null) {
			
			String prodCode1 = currentGoods.getProdCode();
			try {
				String pCode = URLEncoder.encode(prodCode1,"UTF-8");
				if(pCode != null) {
					String exchange = currentGoods.getExchange();
					
					// Only exchange codes that TradeUtils reports as isNanJiaoSuo are queried. The
					// other exchange computes its limit locally in updateMaxHandHint.
					if(TradeUtils.isNjsByExchangeCode(mContext,exchange)){
						LogUtil.w("TRADE", "getMaxHand 最大可买手数");
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", UserAccountData.mToken);
						params.put("exchange", exchange);
						params.put("prod", pCode);
						VolleyUtil.getJsonObject(
								mContext,
								Urls.URL_TRADE_MOSTAMOUNT,
								params,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject jsonObject) {
										Log.e(TAG, jsonObject.toString());
										ResponseResultObject responseResult = ParseUtil.parseObject(jsonObject.toString(),
												mContext, isNanJiaoSuo);
										if (responseResult.isSuccess()) {
											Type type = new TypeToken<FQueryProdSingleRes>() {
											}.getType();
											FQueryProdSingleRes maxHandOfProd = ParseUtil.j2mForMapValue(
													type, responseResult.getData(), null);
											if (maxHandOfProd != null) {
												
												// The server's buy or sell limit becomes maxBSHand
												// and the hint. A missing value shows "--" and
												// leaves the previous maxBSHand in place.
												if(tradeType == TRADE_BUY) {//买入的时候用此方法
													String buyMax = maxHandOfProd.getBuyMax();
													if(buyMax != null) {
														maxBSHand = Integer.valueOf(buyMax);
														tradeAmountEt.setHint(String.format(mContext.getString(R.string.hint_buy_lessthan_six_amount), buyMax));
													} else {
														tradeAmountEt.setHint("--");
													}
												} else {//卖出的时候用此方法
													String sellMax = maxHandOfProd.getSellMax();
													if(sellMax != null) {
														maxBSHand = Integer.valueOf(sellMax);
														tradeAmountEt.setHint(String.format(mContext.getString(R.string.hint_sell_lessthan_six_amount), sellMax));
													} else {
														tradeAmountEt.setHint("--");
													}
												}
											} else {// 无数据
												tradeAmountEt.setHint("--");
											}
										}
										
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										tradeAmountEt.setHint("--");
									}
								});
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		// Stops quote polling and leaves the exchange registry, so a switch made while paused is
		// not applied until the next refresh path runs.
		super.onPause();
		LogUtil.e(TAG, "onPause");
		LogUtil.e(TAG, "RM getBuySellData");
		handler.removeCallbacks(bsRunnable);
		instance.detach(this);
		CommonFunc.closeKeyBoard(mContext, tradeAmountEt);
		
		BdStatistics.bdTjFragment(this,BdStatistics.TYPE_ONPAUSE);
	}
	
	/**
	 * Sets the mode button captions and the trade button text and colour for the exchange. The
	 * non-isNanJiaoSuo exchange also puts the open or close word into the trade button text.
	 */
	private void updateTradeView(boolean isNanJiaoSuo) {
		this.isNanJiaoSuo = isNanJiaoSuo;
		
		boolean flag = false;
		if(isNanJiaoSuo) {
			flag = isLimitPrice;
		} else {
			flag = isOpenPrice;
		}
		
		if(isNanJiaoSuo) {//南交所
			limitPriceTx.setText(mContext.getString(R.string.string_btn_limit_price));
			marketPriceTx.setText(mContext.getString(R.string.string_btn_market_price));
			if(tradeType == 1) {//买
				tradeBtn.setText(mContext.getString(R.string.string_bs_buy));
			} else {
				tradeBtn.setText(mContext.getString(R.string.string_bs_sell));
			}
		} else {
			limitPriceTx.setText(mContext.getString(R.string.string_btn_open_position));
			marketPriceTx.setText(mContext.getString(R.string.string_btn_close_position));
			
			String pingKai;
			if(flag) {
				pingKai = mContext.getString(R.string.string_btn_open_position);
			} else {
				pingKai = mContext.getString(R.string.string_btn_close_position);
			}
			if(tradeType == 1) {//买
				tradeBtn.setText(String.format(mContext.getString(R.string.string_buy_btn_var_txt),pingKai));
			} else {
				tradeBtn.setText(String.format(mContext.getString(R.string.string_sell_btn_var_txt),pingKai));
			}
		}
		
		if(tradeType == 1) {//买
			tradeBtn.setBackgroundResource(R.drawable.btn_buy_red);
		} else {
			tradeBtn.setBackgroundResource(R.drawable.btn_sell_green);
		}
	}
	
	/**
	 * 获取逐笔历史委托数据
	 */
	private void getTradeSettleData() {
		// Loads today's entrusts for the active exchange. The reply is handled by the
		// TRADE_SETTLE_SUCCESS case, and the loading dialog is hidden on success or error.
		String exchange;
		if(isNanJiaoSuo) {
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		
		LogUtil.w("TRADE", "getTradeSettleData 当日委托数据");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		VolleyUtil.getJsonObject(
				mContext, 
				Urls.URL_EXCHANGE_TODAY_ENTRUST, 
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Message message = handler.obtainMessage();
						message.what = TRADE_SETTLE_SUCCESS;
						message.obj = arg0;
						message.sendToTarget();
						//加载完成后 隐藏对话框
						DialogUtils.hide_loading_dialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = handler.obtainMessage();
						msg.what = ERROR_ATTENTION_NETWORK;
						msg.sendToTarget();
						// 加载完成后 隐藏对话框
						DialogUtils.hide_loading_dialog();
					}
				});
	}

	/**
	 * 获取买卖行情
	 */
	private void getBuySellData() {

		// A request is sent only when the product belongs to the exchange currently selected in
		// TradeFragment. A product left over from the other exchange sends nothing, which also
		// ends the polling chain.
		LogUtil.w("TRADE", "getBuySellData");
		
		String exchange = currentGoods.getExchange();
		String exchangeCode = TradeUtils.getExchangeCode(TradeFragment.isNanJiaoSuo);
		if(exchange.equals(exchangeCode)) {
			
			// The product code gets an exchange suffix and is URL-encoded.
			String prodCodeParam = generalPCodeParam(currentGoods.getProdCode());

			Map<String, String> params = new HashMap<String, String>();
			params.put("prodCode", prodCodeParam);

			VolleyUtil.getJsonObject(mContext,Urls.URL_TICKER_QUERY, params, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							Message message = handler.obtainMessage();
							message.what = TRADE_BUYSELL_SUCCESS;
							message.obj = arg0;
							message.sendToTarget();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Message msg = handler.obtainMessage();
							msg.what = ERROR_ATTENTION_NETWORK;//网络异常
							msg.sendToTarget();
							// 加载完成后 隐藏对话框
							DialogUtils.hide_loading_dialog();
						}
					});
		}
	}
	
	@Override
	public void update(ExchangeCorperation exchange, int fragId, boolean isCheck) {
		LogUtil.e(TAG, "RM getBuySellData");
		handler.removeCallbacks(bsRunnable);
		if(TradeUtils.isAtTradeUI() && TradeFragment.currentTab == fragId) {
			isNanJiaoSuo = isCheck;
			
			resetView();

			GJSAccountEntity exAccount;
			if(isCheck) {
				exAccount = ExchangeData.NJSAccount;
			} else {
				exAccount = ExchangeData.SJSAccount;
			}
			if(exAccount != null) {
				LogUtil.e(TAG, "update "+isCheck);
				DialogUtils.show_loading(getActivity(), contentView, 0, true, false);
				
				//数据初始化
				List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
				// The commodity popup is emptied so that no product from the old exchange can be
				// picked while the new list loads.
				setExchangeCommdityListAdapter(goodsList,currentPosition);
				
				//更新交易所类型
				updateTradeView(isCheck);
				
				//重置委托数据
				currentOrderList.clear();
				this.isSwitchExchange = true;

				getCommdityList();
				getTradeSettleData();
			}
		}
	}

	/**
	 * The "--" placeholders are treated as no price by getOcuupyMargin and updateMaxHandHint.
	 */
	private void resetView() {
		try {
			selectTradeName.setText("--");
			tradePriceEt.setText("--");
			tradeAmountEt.setText("");
			if(lastPx != null) {
				lastPx.setText("--");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e(TAG, "onHiddenChanged "+hidden);
		
		// Hiding stops polling and closes the keyboard. Showing repeats the exchange-switch
		// reload, provided an account for the current exchange exists.
		if(hidden) {
			LogUtil.e(TAG, "RM getBuySellData");
			handler.removeCallbacks(bsRunnable);
			CommonFunc.closeKeyBoard(mContext, tradeAmountEt);

		} else {
			GJSAccountEntity exAccount;
			if(TradeFragment.isNanJiaoSuo ) {
				exAccount = ExchangeData.NJSAccount;
			} else {
				exAccount = ExchangeData.SJSAccount;
			}
			if(exAccount != null ) {
				isNanJiaoSuo = TradeFragment.isNanJiaoSuo;
				isClickTradeBtn = false;
				
				updateTradeView(TradeFragment.isNanJiaoSuo);
				
				//数据初始化
				List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
				setExchangeCommdityListAdapter(goodsList,currentPosition);
				
				//更新交易所类型
				updateTradeView(TradeFragment.isNanJiaoSuo);
				
				//重置委托数据
				currentOrderList.clear();
				this.isSwitchExchange = true;

				getCommdityList();
				getTradeSettleData();
			}
		}
	}

	/**
	 * populwindow xml 显示
	 */
	private View popupWindowView;
	/**
	 * tips
	 */
	private View popupWindowTipsView;
	
	/**
	 * Builds the commodity popup. Picking an item makes it currentGoods, saves it as the last
	 * commodity for this side and exchange, relabels the form and locks the trade button.
	 * TRADE_UPDATE fires 3 s later, so the next quote rebuilds the band. No quote is requested
	 * here, so the new product's book appears on the next poll.
	 */
	private View initSelectCommodityPopWindow(Context context) {

		View popView = LayoutInflater.from(context).inflate(R.layout.exchange_mommditylist_popwindow, null);
		LinearLayout closeBtnLin = (LinearLayout) popView.findViewById(R.id.pop_close_btn_lin);
		closeBtnLin.setOnClickListener(this);
		Button closeBtn = (Button) popView.findViewById(R.id.pop_close_btn);
		closeBtn.setOnClickListener(this);
		
		resultListView = (LinearListView) popView.findViewById(R.id.pop_commdity_listview);
		// 设置ListView的点击事件
		resultListView.setOnItemClickListener(new LinearListView.OnLinearListItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view,
					int position, long id) {
				
				// Unfilled closing hands belong to the previous product, so they are cleared
				// before switching.
				currentToadyEntrustWPCNum = 0;
				
				if (commdityListAdapter != null) {
					touch_flag = 0;
					DialogUtils.show_loading_autodismiss(getActivity(),
							contentView, 0, true, false);
					
					currentGoodsPositionAmount = 0;
					List<GoodsEntity> data = commdityListAdapter.getData();
					
					currentGoods = data.get(position);
					updateTradeType(currentGoods);
					
					String simpleName = TradeUtils.getExchangeSimpleName(mContext, isNanJiaoSuo);
					
					selectTradeName.setText((simpleName+currentGoods.getProdName()+currentGoods.getProdCode()));
					
					//缓存当前商品信息
					TradeUtils.saveLastTradeCommidtiy(mContext,tradeType, isNanJiaoSuo, currentGoods );
					
					selectTradeNo.setText("");
					
					// 商品选中时修改选中的商品的状态
					commdityListAdapter.setSelected(position);
					commdityListAdapter.notifyDataSetChanged();
					// 选中后关闭pop
					closePop();
					
					isClickTradeBtn = true;
					handler.sendEmptyMessageDelayed(TRADE_UPDATE,3000);
				}
			}
		});
		
		popPromptTx = (TextView) popView.findViewById(R.id.pop_prompt_no_result);
		
		popPromptTx.setVisibility(View.GONE);
		return popView;
	}
	
	private View initTipsPopWindow(Context context) {
		
		View popView = LayoutInflater.from(context).inflate(R.layout.popwindow_tips, null);
		unitPrice = (TextView) popView.findViewById(R.id.tips_content);
		return popView;
	}

	/**
	 * 关闭pop
	 */
	private void closePop() {
		// Assumes initCommodityPopwindow has already created popWindow.
		popWindow.dismiss();
	}
	/**
	 * 用于商品查询
	 * 交易界面 商品数据
	 * @param list
	 */
	
	private void setExchangeCommdityListAdapter(List<GoodsEntity> list,int changePosition) {
		// changePosition only takes effect when the adapter is first built. Later calls keep the
		// adapter's own selection.
		if (list.size() < 1) {// 如果结果为空，则显示"没有结果"
			popPromptTx.setVisibility(View.VISIBLE);
		} else {// 如果有结果,则关闭"无结果"提示
			popPromptTx.setVisibility(View.GONE);
		}
		if (commdityListAdapter == null) {
			commdityListAdapter = new CommdityListAdapter(mContext,list,isNanJiaoSuo,changePosition);
			resultListView.setAdapter(commdityListAdapter);
		} else {
			commdityListAdapter.setIsNanJiaoSuo(isNanJiaoSuo);
			commdityListAdapter.setData(list);
			commdityListAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		
	}

	@Override
	public void onRefresh() {
		//此方法在刷新时执行
		
		getTradeSettleData();
		
		getFunds(TradeFragment.isNanJiaoSuo);
		
		if(bsRunnable != null) {
			handler.removeCallbacks(bsRunnable);
			if(currentGoods != null) {
				getBuySellData();
			}
		}
		
	}

	/**
	 * Load-more is disabled in initView, so this runs only if the list calls it anyway. It reloads
	 * entrusts and ends the footer state.
	 */
	@Override
	public void onLoadMore() {
		//上拉加载已关闭
		getTradeSettleData();
		tradeXListView.stopLoadMore();
	}

	/**
	 * Handler message codes. They must stay distinct from one another and from
	 * MORETHAN_HIGH_PRICE, LESS_LOW_PRICE, AMOUNT_UPDATE and BUYSELL_BTN_CLICK, because the
	 * handler switches on them all.
	 */
	private static final int ERROR_TRADE_EXCEPTION = 601;//数据异常
	private static final int ERROR_TRADE_NETWORK = 615;//数据错误
	
	private static final int BUYSELL_BTN_CLICK = 370;
	private static final int ERROR_ATTENTION_NETWORK = 701;//网络异常
	private static final int TRADE_BUYSELL_SUCCESS = 622;
	private static final int TRADE_SETTLE_SUCCESS = 620;
	private static final int TRADE_COMMDITY_LIST_SUCCESS = 621;
	private static final int TRADE_ENTRUST_SUCCESS = 623;
	private static final int TRADE_ENTRUST_CANCEL_SUCCESS = 624;
	private static final int TRADE_UPDATE = 625;

	@Override
	public void onFocusChange(View v, boolean isfocus) {
		// Gaining focus shows the unit tip. Losing it closes the tip and passes focus handling to
		// TradeFragment.
		if(isfocus) {//获得焦点
			showUnitPrice(v);
		} else {
			closeUnitPriceTips();
			TradeFragment.getInstance().setTipsFocus();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change closes the unit tip, so it never floats over moved content.
		closeUnitPriceTips();
	}
	private void closeUnitPriceTips() {
		if(tipsPopwindow != null && tipsPopwindow.isShow()) {
			tipsPopwindow.dismiss();
		}
	}


	/**
	 * 刷新行情
	 * 
	 * @param ticker 行情
	 */
	public void updateListView(SnapshotTrickRes ticker) {
		// Each group is split on "|" into levels, and each level is split on "," into price and
		// amount. For a bidGrp of "400.10,5|400.05,12", bid row 0 shows level 1 with price 400.10
		// and amount 5, and row 1 shows 400.05 and 12. Book arrays are stored before drawing, so
		// taps and market pricing use the latest quote.
		try {
			if (ticker != null && m_container_ask != null
					&& m_container_bid != null) {
				
				updateLastPxView(ticker);
				
				String bidGrp = ticker.getBidGrp();//买价
				String offerGrp = ticker.getOfferGrp();//卖价
				
				String[] bids = bidGrp.split("\\|");
				String[] asks = offerGrp.split("\\|");
				
				currentBids = bids;
				currentAsks = asks;
				
				if(asks == null || bids == null) {
					return;
				}
				int askSize = asks.length;
				int bidSize = bids.length;

				View convertView;
				int count = m_container_bid.getChildCount();
				// Every layout row is visited. Rows beyond the book's levels are cleared.
				int viewSize = count;
				String strTemp;
				// The same formatNo rule as the price field keeps book prices and field prices at
				// equal precision.
				int formatNo = DECIMAL_DIGITS;//保留2位小数
				if(currentGoods != null) {
					String prodCode = currentGoods.getProdCode();
					if(!isNanJiaoSuo){//如果是沪金所
						if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
							formatNo = 0;
						}
					}
				}
				for (int position = 0; position < viewSize; position++) {
					convertView = m_container_bid.getChildAt(position);
					LinearLayout tempLayout = (LinearLayout) convertView
							.findViewById(R.id.layout_top_bid);

					tempLayout.setOnTouchListener(m_topOrderTouchListener);
					TextView bidName = (TextView) convertView
							.findViewById(R.id.tv_bid_name);
					TextView bidPrice = (TextView) convertView
							.findViewById(R.id.tv_bid_price);
					TextView bidAmount = (TextView) convertView
							.findViewById(R.id.tv_bid_amount);
					ProgressBar bidBar = (ProgressBar) convertView
							.findViewById(R.id.progress_bar_bid);

					if (position < bidSize) {

						// The row index tag is what m_topOrderTouchListener uses to find the
						// level.
						tempLayout.setTag(Integer.valueOf(position));

						strTemp = m_strTipsBid + String.valueOf(position + 1);
						bidName.setText(strTemp);
						
						
						String[] bid = bids[position].split(",");
						strTemp = MiscUtil.roundFormat(Float.valueOf(bid[0]),formatNo);
						bidPrice.setText(strTemp);
						
						// The colour is set against the previous close or settlement price, as
						// updateBSPriceColor describes.
						updateBSPriceColor(bidPrice,Double.valueOf(bid[0]),ticker);
						
						strTemp = MiscUtil.roundFormat(Float.valueOf(bid[1]),0);
						bidAmount.setText(strTemp);

					} else {
						tempLayout.setTag(Integer.valueOf(-1));

						bidName.setText("");
						bidPrice.setText("");
						bidAmount.setText("");
						bidBar.setProgress(0);
					}

				}
				count = m_container_ask.getChildCount();

				viewSize = count;
				for (int position = 0; position < viewSize; position++) {
					//卖盘倒序显示,卖1在最下方
					int nPosView = 4 - position;
					
					convertView = m_container_ask.getChildAt(nPosView);
					LinearLayout tempLayout = (LinearLayout) convertView
							.findViewById(R.id.layout_top_ask);

					tempLayout.setOnTouchListener(m_topOrderTouchListener);

					TextView askName = (TextView) convertView
							.findViewById(R.id.tv_ask_name);
					TextView askPrice = (TextView) convertView
							.findViewById(R.id.tv_ask_price);
					TextView askAmount = (TextView) convertView
							.findViewById(R.id.tv_ask_amount);
					ProgressBar askBar = (ProgressBar) convertView
							.findViewById(R.id.progress_bar_ask);

					if (position < askSize) {
						tempLayout.setTag(Integer.valueOf(position));

						strTemp = m_strTipsAsk + String.valueOf(position + 1);
						askName.setText(strTemp);

						String[] ask = asks[position].split(",");
						strTemp = MiscUtil.roundFormat(Float.valueOf(ask[0]),formatNo);
						askPrice.setText(strTemp);
						
						updateBSPriceColor(askPrice,Double.valueOf(ask[0]),ticker);
						
						strTemp = MiscUtil.roundFormat(Float.valueOf(ask[1]),0);
						askAmount.setText(strTemp);
					} else {
						tempLayout.setTag(Integer.valueOf(-1));

						askName.setText("");
						askPrice.setText("");
						askAmount.setText("");
						askBar.setProgress(0);
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The last price is red with an up arrow when pxChange is positive, and green with a down
	 * arrow when it is negative. A zero change keeps the previous colour and arrows.
	 */
	private void updateLastPxView(SnapshotTrickRes ticker) {
		lastPx = (TextView) m_container_lastpx.findViewById(R.id.tv_price_new);
		ImageView upImg = (ImageView) m_container_lastpx.findViewById(R.id.image_price_up);
		ImageView downImg = (ImageView) m_container_lastpx.findViewById(R.id.image_price_down);
		
		int formatNo = DECIMAL_DIGITS;//保留2位小数
		if(currentGoods != null) {
			String prodCode = currentGoods.getProdCode();
			if(!isNanJiaoSuo){//如果是沪金所
				if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
					formatNo = 0;
				}
			}
		}
		lastPx.setText(MiscUtil.roundFormat(ticker.getLastPx(),formatNo));
		
		if(ticker.pxChange > 0) {
			lastPx.setTextColor(mContext.getResources()
					.getColor(R.color.color_red));
			upImg.setVisibility(View.VISIBLE);
			downImg.setVisibility(View.GONE);
		} else if(ticker.pxChange < 0) {
			lastPx.setTextColor(mContext.getResources()
					.getColor(R.color.color_green));
			downImg.setVisibility(View.VISIBLE);
			upImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置委托价格颜色
	 * @param tx
	 * @param bsPrice
	 * @param ticker
	 */
	private void updateBSPriceColor(TextView tx,Double bsPrice,SnapshotTrickRes ticker) {
		// The reference price is the previous close on isNanJiaoSuo and for goods whose tradeType
		// is not 2, and the last settlement for tradeType 2. A bid of 399.5 against a previous
		// close of 400 turns green. A price equal to the reference keeps its old colour.
		double range = 0.0;
		if(TradeFragment.isNanJiaoSuo) {//南交所
			double preclosePx = ticker.getPreclosePx();
			range = bsPrice - preclosePx;
		} else {//沪金所
			if(currentGoods != null) {
				if(currentGoods.getTradeType() == 2) {//延期产品
					double lastSettle = ticker.getLastSettle();
					range = bsPrice - lastSettle;
				} else {
					double preclosePx = ticker.getPreclosePx();
					range = bsPrice - preclosePx;
				}
			}
			
		}
		if(range > 0) {
			tx.setTextColor(mContext.getResources()
					.getColor(R.color.color_red));
		} else if(range < 0) {
			tx.setTextColor(mContext.getResources()
					.getColor(R.color.color_green));
		}
	}
	
	/**
	 * 获取商品基准价格 昨日收盘 或 昨日结算 价格
	 */
	private double getBasePrice(SnapshotTrickRes ticker) {
		// The band base is the previous close on isNanJiaoSuo, and on the other exchange when the
		// ticker's isGoods is 1. Otherwise it is the last settlement. Price colouring chooses by
		// currentGoods tradeType instead.
		return TradeFragment.isNanJiaoSuo ?ticker.getPreclosePx() : (ticker.getIsGoods() == 1 ? ticker.getPreclosePx() : ticker.getLastSettle());
	}

	public void updateListViewUI() {
		try {
			View convertView;
			int count = m_container_bid.getChildCount();
			int viewSize = count;
			for (int position = 0; position < viewSize; position++) {
				convertView = m_container_bid.getChildAt(position);

				TextView view = (TextView) convertView
						.findViewById(R.id.tv_bid_name);
				ProgressBar bar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar_bid);

			}
			
			count = m_container_ask.getChildCount();
			viewSize = count;
			for (int position = 0; position < viewSize; position++) {
				convertView = m_container_ask.getChildAt(position);

				TextView view = (TextView) convertView
						.findViewById(R.id.tv_ask_name);
				ProgressBar bar = (ProgressBar) convertView
						.findViewById(R.id.progress_bar_ask);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setListViewZero() {

	}

	/**
	 * Loads funds for the given exchange. The URL also depends on it. Both success and error stop
	 * the pull-to-refresh indicator.
	 */
	private void getFunds(boolean isNanJiaoSuo) {
		String exchange;
		if(isNanJiaoSuo) {//南交所
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		
		LogUtil.w("TRADE", "getFunds 买卖获取资金"+tradeType);
		String url = Urls.getFunds(isNanJiaoSuo);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		VolleyUtil.getJsonObject(mContext,url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						ResponseResultObject result = ParseUtil.parseObject(arg0.toString() 
								,mContext
								,TradeFragment.isNanJiaoSuo);
						if(result.isSuccess()) {//如果成功
							Type type = new TypeToken<FQueryFundsRes>() {}.getType();
							FQueryFundsRes funds = ParseUtil.j2mForMapValue(type, result.getData(), null);
							updateFunds(funds);
						}
						
						tradeXListView.stopRefresh();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						tradeXListView.stopRefresh();
					}
				});
	}

	protected void updateFunds(FQueryFundsRes funds) {
		try {
			// Hides any loading dialog, recomputes the held amount of the current product, shows
			// available money and refreshes the hands hint. A null response throws and is caught.
			DialogUtils.hide_loading_dialog();
			List<FQueryHoldRes> list = funds.getHoldList();
			
			holdList = list;
			currentGoodsPositionAmount = 0;
			//更新资金持仓 LIST
			if(holdList != null && holdList.size() > 0) {
				updateCurrentGoodsPositionInfo(holdList);
			}
			
			currentFunds = funds;
			bsUseableMaiginTx.setText(funds.getEnableMoney());
			
			//更新 资金信息
			updateMaxHandHint(funds);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets currentGoodsPositionAmount from the last holding whose product and side match. With two
	 * matches of 3 and 4 the result is 4. When nothing matches, the old value is kept, which is
	 * why updateFunds resets it first.
	 */
	private void updateCurrentGoodsPositionInfo(List<FQueryHoldRes> holdList2) {
		
		if(currentGoods != null) {
			String prodCode = currentGoods.getProdCode();
			if(prodCode != null && !prodCode.equals("")) {
				for (int i = 0; i < holdList2.size(); i++) {
					
					FQueryHoldRes fQueryHoldRes = holdList2.get(i);
					
					String prodCodeOfPosition = fQueryHoldRes.getProdCode();
					
					int tradeTypeInt = TradeUtils.getTradeType(fQueryHoldRes.getTradeType(),true);
					
					if(prodCodeOfPosition != null && !prodCodeOfPosition.equals("")) {
						if(prodCodeOfPosition.equals(prodCode)) {
							if(tradeTypeInt == this.tradeType) {
								try {
									String amount = fQueryHoldRes.getAmount();
									currentGoodsPositionAmount = Integer.valueOf(amount);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
						} 
					} 
				}
			}
		}
	}

	/**
	 * 监听资金变化  后更新 最大可买/卖手数 信息
	 * @param funds
	 */
	private void updateMaxHandHint(FQueryFundsRes funds) {
		// isNanJiaoSuo asks the server through getMaxHand. The other exchange computes affordable
		// hands locally as (available money ÷ marginRatio) ÷ price per hand. 100000 available at
		// ratio 0.1 is 1,000,000, and a price of 400 with priceUnit 1 and handUnit 1000 gives
		// 400,000 per hand, so 2.5 before formatting with no decimals.
		if(TradeFragment.isNanJiaoSuo) {//南交所
			getMaxHand();
		} else {// 如果是沪金所
			try {
				String bsPrice = tradePriceEt.getText().toString().trim();
				if(bsPrice != null && !bsPrice.equals("") && !bsPrice.equals("--")) {//如果买卖价格不为空
					
					double bsPriceD = Double.valueOf(bsPrice);
					
					//可用保证金
					String enableMoney = funds.getEnableMoney();
					double useableMagin = Double.valueOf(enableMoney);
					double totalMarginMoney = useableMagin / this.currentGoods.getMarginRatio();

					int priceUnit = this.currentGoods.getPriceUnit();
					int handUnit = this.currentGoods.getHandUnit();
					double handPrice = (bsPriceD / priceUnit) * handUnit;
					
					String bsHand = "0";
					
					// A zero price leaves the hands at "0" so that the division never runs.
					if(bsPriceD != 0) {
						if((totalMarginMoney / handPrice) >= 0) {
							bsHand = MiscUtil.roundFormat((totalMarginMoney / handPrice),0);
							
						} else {
							bsHand = "0";
						}
					}

					if(isOpenPrice) {
						bsHand = "" + Integer.valueOf(bsHand);
					} else {
						// Closing allows the held hands minus unfilled closing entrusts: 10 held
						// with 4 pending gives 6.
						bsHand = ""+( currentGoodsPositionAmount - currentToadyEntrustWPCNum );
					}
					
					tradeAmountEt.getText().toString().trim();
					if(isNanJiaoSuo && !isLimitPrice){//市价
						tradeAmountEt.setHint(String.format(mContext.getString(R.string.hint_buy_amount),bsHand));
					} else {
						if(tradeType == 1) {
							tradeAmountEt.setHint(String.format(mContext.getString(R.string.hint_buy_lessthan_six_amount), bsHand));
						} else {
							tradeAmountEt.setHint(String.format(mContext.getString(R.string.hint_sell_lessthan_six_amount), bsHand));
						}
					}
					
					// The amount field is cleared on every run, so each funds refresh or mode
					// change discards a typed amount. In close mode, any non-zero limit is then
					// filled in as the default amount.
					tradeAmountEt.setText("");
					
					if(!isNanJiaoSuo && !isOpenPrice) {//平仓
						if(!bsHand.equals("0")) {
							tradeAmountEt.setText(bsHand);
						}
					}
					
					if(bsHand != null && !bsHand.equals("")) {
						maxBSHand = Integer.valueOf(bsHand);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only ever switches the active exchange's mode to market or close. It never switches back.
	 */
	public void setIsPosition(boolean isPosition) {
		if(isPosition) {
			if(isNanJiaoSuo){
				isLimitPrice = false;
			} else {
				isOpenPrice = false;
			}
		}
	}

	/**
	 * 停止行情刷新并关闭键盘
	 * @param arg0
	 */
	public void stopRefreshUI(int arg0) {
		// The argument is not read. Polling stops and the keyboard closes.
		handler.removeCallbacks(bsRunnable);
		CommonFunc.closeKeyBoard(mContext, tradeAmountEt);
	}
	/**
	 * Resets the form for the current exchange. The two loads are started from a new thread, and
	 * their results still reach the views through handler messages.
	 */
	public void refreshUI(int arg0) {
		resetView();
		isNanJiaoSuo = TradeFragment.isNanJiaoSuo;
		
		if(currentGoods != null) {
			updateTradeType(currentGoods);
		}
		updateOcuupyMargin();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				getCommdityList();
				getTradeSettleData();
			}
		}).start();
		
	}
	
	
	/**
	 * 根据交易所和商品类型更新交易界面
	 * @param goods
	 */
	protected void updateTradeType(GoodsEntity goods) {
		// The first run on the non-isNanJiaoSuo exchange while AppData.isSJSOpenPrice is false
		// forces close mode and then sets that flag, so this happens once. The mode flag comes
		// from the local isNanJiaoSuo, while the layout branch reads TradeFragment's static flag.
		// isNanJiaoSuo shows the limit/market row and disables the price row for market orders.
		// The other exchange always enables the price row and hides the mode row for goods with
		// tradeType 1.
		boolean flag = false;
		if(isNanJiaoSuo) {//南交所行情
			flag = isLimitPrice;
		} else {//当前为沪金所行情
			if(!AppData.isSJSOpenPrice) {
				isOpenPrice = false;
				AppData.isSJSOpenPrice = true;
			}
			flag = isOpenPrice;
		}
		int goodsTradeType = goods.getTradeType();
		if(TradeFragment.isNanJiaoSuo) {//如果南交所需要显示市价/限价
			bsPriceLin.setEnabled(true);
			bsPriceLin.setBackgroundDrawable(null);
			bsPriceLinContent.setVisibility(View.VISIBLE);
			
			updateMarketPriceRadio();
			
			if(flag) {
				priceRela.setEnabled(true);
				priceRela.setBackgroundResource(R.drawable.btn_circle_grey_bg);
				priceRelaContent.setVisibility(View.VISIBLE);
			} else {
				priceRela.setEnabled(false);
				priceRela.setBackgroundColor(mContext.getResources().getColor(R.color.color_969696));
				priceRelaContent.setVisibility(View.GONE);
			}
			
			limitPriceTx.setText(mContext.getString(R.string.string_btn_limit_price));
			marketPriceTx.setText(mContext.getString(R.string.string_btn_market_price));
			
			if(tradeType == 1) {//买
				tradeBtn.setText(mContext.getString(R.string.string_buy_btn_txt));
			} else {
				tradeBtn.setText(mContext.getString(R.string.string_sell_btn_txt));
			}

		} else {//如果是上金所需要显示开仓/平仓
			
			priceRela.setEnabled(true);
			priceRela.setBackgroundResource(R.drawable.btn_circle_grey_bg);
			priceRelaContent.setVisibility(View.VISIBLE);
			
			updateMarketPriceRadio();
			
			if(goodsTradeType == 1) {//当日交割商品
				bsPriceLin.setEnabled(false);
				bsPriceLin.setBackgroundColor(mContext.getResources().getColor(R.color.color_969696));
				bsPriceLinContent.setVisibility(View.GONE);
				
				limitPriceTx.setText(mContext.getString(R.string.string_btn_open_position));//开仓
				marketPriceTx.setText(mContext.getString(R.string.string_btn_close_position));//平仓
				String pingKai;
				if(isOpenPrice) {
					pingKai = mContext.getString(R.string.string_btn_open_position);
				} else {
					pingKai = mContext.getString(R.string.string_btn_close_position);
				}
				if(tradeType == 1) {
					tradeBtn.setText(String.format(mContext.getString(R.string.string_buy_btn_var_txt),pingKai));
				} else {
					tradeBtn.setText(String.format(mContext.getString(R.string.string_sell_btn_var_txt),pingKai));
				}
			} else {
				bsPriceLin.setEnabled(true);
				bsPriceLin.setBackgroundDrawable(null);
				bsPriceLinContent.setVisibility(View.VISIBLE);
				
				limitPriceTx.setText(mContext.getString(R.string.string_btn_open_position));//开仓
				marketPriceTx.setText(mContext.getString(R.string.string_btn_close_position));//平仓
				
				String pingKai;
				if(isOpenPrice) {
					pingKai = mContext.getString(R.string.string_btn_open_position);
				} else {
					pingKai = mContext.getString(R.string.string_btn_close_position);
				}
				
				if(tradeType == 1) {
					tradeBtn.setText(String.format(mContext.getString(R.string.string_buy_btn_var_txt),pingKai));
				} else {
					tradeBtn.setText(String.format(mContext.getString(R.string.string_sell_btn_var_txt),pingKai));
				}
			}
		}
		
		// Mode or product changes alter the margin rules, so the margin and hands hint are
		// recomputed at the end.
		updateOcuupyMargin();
		
		if(currentFunds != null) {
			updateMaxHandHint(currentFunds);
		}
	}
	
	/**
	 * The highlighted button follows isLimitPrice on isNanJiaoSuo and isOpenPrice otherwise. The
	 * text colours are swapped to match.
	 */
	private void updateMarketPriceRadio() {
		boolean flag = false;
		if(isNanJiaoSuo) {
			flag = isLimitPrice;
		} else {
			flag = isOpenPrice;
		}
		if(flag) {
			limitPriceTx.setBackgroundResource(R.drawable.btn_two_corner_blue_bg);
			marketPriceTx.setBackgroundResource(R.drawable.btn_two_corner_grey_bg);
			limitPriceTx.setTextColor(mContext.getResources().getColor(R.color.color_white));
			marketPriceTx.setTextColor(mContext.getResources().getColor(R.color.color_grey));
		} else {
			limitPriceTx.setBackgroundResource(R.drawable.btn_two_corner_blue_to_grey_bg);
			marketPriceTx.setBackgroundResource(R.drawable.btn_two_corner_grey_to_blue_bg);
			limitPriceTx.setTextColor(mContext.getResources().getColor(R.color.color_grey));
			marketPriceTx.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}
	}

	/**
	 * Used after order and cancel replies, so the money, position and pending counts reflect the
	 * change.
	 */
	protected void refreshData() {
		getFunds(TradeFragment.isNanJiaoSuo);
		getTradeSettleData();
	}

	protected void updateAmount(GoodsEntity goodsJ) {
		String amount = goodsJ.getAmount();
		if(amount != null && !amount.equals("") && this.tradeType == goodsJ.getTradeType()) {
			tradeAmountEt.setText(goodsJ.getAmount());
		}
	}
	/** 
	 * 设置EditText焦点在尾部
	 * @param etv
	 */
	protected void setEditTextSelection(EditText etv) {
		// Moves the cursor to the end after programmatic setText calls. An empty field is left
		// alone.
		String content = etv.getText().toString();
		if(content != null && !content.equals("")) {
			etv.setSelection(content.length());
		}
	}
	
	/**
	 * Both buttons are empty callbacks. The dialog only shows the server's message.
	 */
	protected void tipsTradeRest(String msg) {
		
		DialogUtils.show_oneButton_dialog(
				mContext, 
				(String) mContext.getResources().getString(R.string.tips), 
				(String) msg,
				18.0F, 
				(String) mContext.getResources().getString(R.string.string_sure),
				new DialogUtils.BtnClick_callback() {
					
					@Override
					public void onBtn2Click() {
					}

					@Override
					public void onBtn1Click(String string) {
					}

				});
	}

	/**
	 * 将 商品编号中“&”编码成 “%26”
	 * @param cPCode
	 */
	private String generalPCodeParam(String cPCode) {
		// Adds the exchange suffix, then URL-encodes the result. A code "X&Y" on isNanJiaoSuo
		// becomes "X&Y.NJS" and then "X%26Y.NJS". If encoding fails, the unencoded string is
		// returned.
		String prodCodeParam;
		if(isNanJiaoSuo) {
			prodCodeParam = cPCode + "." +"NJS";
		} else {
			prodCodeParam = cPCode + "." +"SJS";
		}
		try {
			prodCodeParam = URLEncoder.encode(prodCodeParam, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return prodCodeParam;
	}
	
	/**
	 * Position of the last ACTION_DOWN on a stepper, used to detect a drag that should stop the
	 * repeat.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Held hands of the current product on this side, from the funds holdings.
	 */
	private Integer currentGoodsPositionAmount = 0;
	/**
	 * Driven by setTradeAdapter through the offscreen toggle, and it swaps the footer views.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		switch(arg0.getId()){
		case R.id.switch_view_btn:
			if(arg1) {
				//更换图标
				noMoreView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				tradeXListView.postInvalidate();
			}else{
				//更换默认图标
				emptyView.setVisibility(View.VISIBLE);
				noMoreView.setVisibility(View.GONE);
				tradeXListView.postInvalidate();
			}
		}
	}
	
	/**
	 * One shared instance drives all four steppers. setType picks the action, and each action
	 * re-posts the runnable, which keeps the repeat going until it is removed.
	 */
	private class ChangeRunnable implements Runnable {
		/**
		 * 0 价格加
		 * 1 价格减
		 * 2 手数加
		 * 3 手数减
		 */
		private int mType;
		public ChangeRunnable(){
		}
		
		private void setType(int type){
			mType = type;
		}

		@Override
		public void run() {
			switch (mType) {
			case PRICES_MINUS:
				priceChange(CHANGE_MODE_MINUS);
				break;
			case PRICES_PLUS:
				priceChange(CHANGE_MODE_PLUS);
				break;
			case AMOUNT_MINUS:
				amountChange(CHANGE_MODE_MINUS);
				break;
			case AMOUNT_PLUS:
				amountChange(CHANGE_MODE_PLUS);
				break;
			default:
				break;
			}
		}
		
	}
	
	private final int PRICES_PLUS = 0;
	private final int PRICES_MINUS = 1;
	private final int AMOUNT_PLUS = 2;
	private final int AMOUNT_MINUS = 3;
	
	ChangeRunnable changeRunnable = new ChangeRunnable();
	/**
	 * Drag threshold. The pixel delta goes through applyDimension with unit 1
	 * (TypedValue.COMPLEX_UNIT_DIP), so it is scaled by screen density before the comparison. At
	 * density 2 a 6 px move becomes 12 and cancels the repeat. Only rightward or downward moves
	 * are compared.
	 */
	private final int DEFAULT_OFFSET = 10;
	/**
	 * Delay in milliseconds both before the first repeat and between repeats.
	 */
	private long CHANGE_SPEED = 100;
	private int CHANGE_MODE_MINUS = 0;
	private int CHANGE_MODE_PLUS = 1;
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float x = event.getX();
		float y = event.getY();
		switch (arg0.getId()) {
		case R.id.bs_price_minus:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				changeRunnable.setType(PRICES_MINUS);
				// Holding a stepper repeats every 100 ms. priceChange and amountChange re-post the
				// same runnable each time, and ACTION_UP or ACTION_CANCEL removes it.
				tradePriceEt.postDelayed(changeRunnable, CHANGE_SPEED);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				tradePriceEt.removeCallbacks(changeRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetX = (int) TypedValue.applyDimension(1, x - lastX, dm);
				int offsetY = (int) TypedValue.applyDimension(1, y - lastY, dm);
				if (offsetX > DEFAULT_OFFSET || offsetY > DEFAULT_OFFSET) {
					tradePriceEt.removeCallbacks(changeRunnable);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.bs_price_plus:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				changeRunnable.setType(PRICES_PLUS);
				tradePriceEt.postDelayed(changeRunnable, CHANGE_SPEED);
				event.getRawX();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				tradePriceEt.removeCallbacks(changeRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetX = (int) TypedValue.applyDimension(1, x - lastX, dm);
				int offsetY = (int) TypedValue.applyDimension(1, y - lastY, dm);
				if (offsetX > DEFAULT_OFFSET || offsetY > DEFAULT_OFFSET) {
					tradePriceEt.removeCallbacks(changeRunnable);
				}
				break;
			default:
				break;
			}
			break;
			
		case R.id.bs_tradeamount_minus:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				changeRunnable.setType(AMOUNT_MINUS);
				tradeAmountEt.postDelayed(changeRunnable, CHANGE_SPEED);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				tradeAmountEt.removeCallbacks(changeRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetX = (int) TypedValue.applyDimension(1, x - lastX, dm);
				int offsetY = (int) TypedValue.applyDimension(1, y - lastY, dm);
				if (offsetX > DEFAULT_OFFSET || offsetY > DEFAULT_OFFSET) {
					tradeAmountEt.removeCallbacks(changeRunnable);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.bs_tradeamount_plus:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				changeRunnable.setType(AMOUNT_PLUS);
				tradeAmountEt.postDelayed(changeRunnable, CHANGE_SPEED);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				tradeAmountEt.removeCallbacks(changeRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetX = (int) TypedValue.applyDimension(1, x - lastX, dm);
				int offsetY = (int) TypedValue.applyDimension(1, y - lastY, dm);
				if (offsetX > DEFAULT_OFFSET || offsetY > DEFAULT_OFFSET) {
					tradeAmountEt.removeCallbacks(changeRunnable);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 修改价格
	 * @param type
	 */
	private void priceChange(int type) {
		// Same step and clamp as the click handler, then re-posts itself for the next repeat. A
		// non-numeric field throws before the re-post, which ends the repeat.
		try {
			if(currentGoods != null) {
				double changeUnit = Double.valueOf(currentGoods.getPriceChangeUnit());
				String currentInputPrice = tradePriceEt.getText().toString().trim();
				double currentInputPriceD = Double.valueOf(currentInputPrice);
				if(type == CHANGE_MODE_MINUS) {
					currentInputPriceD = currentInputPriceD - changeUnit;
					if(currentInputPriceD < currentLowPrice){
						currentInputPriceD = currentLowPrice;
					}
				} else {
					currentInputPriceD = currentInputPriceD + changeUnit;
					if(currentInputPriceD > currentHighPrice){
						currentInputPriceD = currentHighPrice;
					}
				}
				
				int formatNo = DECIMAL_DIGITS;//保留2位小数
				if(currentGoods != null) {
					String prodCode = currentGoods.getProdCode();
					if(!isNanJiaoSuo){//如果是沪金所
						if(prodCode != null && !prodCode.equals("") && prodCode.equals("Ag(T+D)")) {
							formatNo = 0;
						}
					}
				}
				String currentLastPxStr = MiscUtil.roundFormat(currentInputPriceD, formatNo, BigDecimal.ROUND_HALF_UP);
				tradePriceEt.setText(currentLastPxStr);
				setEditTextSelection(tradePriceEt);
				
				tradePriceEt.removeCallbacks(changeRunnable);
				if(type == CHANGE_MODE_MINUS) {
					changeRunnable.setType(PRICES_MINUS);
				} else {
					changeRunnable.setType(PRICES_PLUS);
				}
				tradePriceEt.postDelayed(changeRunnable, CHANGE_SPEED);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 修改手数
	 * @param type
	 */
	private void amountChange(int type) {
		// Same step rules as the click handler: never below 1 and no upper limit. It then re-posts
		// for the next repeat, and a parse failure ends the repeat.
		try {
			
			String amountStr = tradeAmountEt.getText().toString().trim();
			if(amountStr != null && !amountStr.equals("")){
				currentHand = Integer.valueOf(amountStr);
			}
			if(type == CHANGE_MODE_MINUS) {
				if(currentHand > 1) {
					currentHand = currentHand - 1;
				} 
			} else {
				currentHand = currentHand + 1;
			}
			tradeAmountEt.setText(""+currentHand);
			setEditTextSelection(tradeAmountEt);
			tradeAmountEt.removeCallbacks(changeRunnable);
			if(type == CHANGE_MODE_MINUS) {
				changeRunnable.setType(AMOUNT_MINUS);
			} else {
				changeRunnable.setType(AMOUNT_PLUS);
			}
			tradeAmountEt.postDelayed(changeRunnable, CHANGE_SPEED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
