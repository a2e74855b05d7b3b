/*
 * Shows the holdings list and fund summary for whichever exchange TradeFragment.isNanJiaoSuo
 * selects (NJS or SJS). A single funds request returns both the header figures and the hold list:
 * getFunds passes the success result to updateFunds for the header and to setTradeAdapter for the
 * list. A network failure posts message 701 to the handler, which clears the list on the main
 * thread. Reloads come from pull-to-refresh, from the ExchangeCorperation observer callback while
 * attached (onResume to onPause), and from onHiddenChanged when the fragment is shown. An
 * off-screen ToggleButton records whether the list has rows, and its listener switches the footer
 * between the empty hint and the no-more view.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.TradeStopActivity;
import com.obronia.gjs.adapter.TakePositionAdapter;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.observer.ExChangeObserver;
import com.obronia.gjs.observer.ExchangeCorperation;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.FQueryFundsRes;
import com.obronia.gjs.response.entity.content.FQueryHoldRes;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TradePositionFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, ExChangeObserver,
		AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener {
	private View contentView;
	private TakePositionAdapter tpAdapter;
	
	// =====================数据控制常量=========================`
	
	public static final int TRADE_SETTLE = 0;
	public static final int TRADE_UNSETTLE = 2;
	/**
	 * Observer registry, fetched and attached in onResume; onPause detaches through this field, so
	 * it relies on onResume having run first.
	 */
	private ExchangeCorperation instance;
	private Context mContext;
	private XListView tpListView;
	private LinearLayout earningsInfoLin;
	private LinearLayout emptyView;
	private LinearLayout noMoreView;
	private TextView emptyViewHintTx;// 无持仓时候的提示
	private View footerView;
	private TextView fundsHoldProfitAndLoss;
	private TextView netAsset;
	private TextView fundsUseableMargin;
	private TextView fundsHoldingMargin;
	private TextView fundsWithHoldingMargin;
	private TextView fundsHoldNetValue;
	private TextView riskRatio;
	private ImageView riskGuide;
	private LinearLayout turnToMoneyLin;
	private Button turnToMoneyBtn;
	private TextView tpStopText;
	
	/**
	 * Never added to a layout; setTradeAdapter uses its checked state as a "list has rows" flag,
	 * and onCheckedChanged turns that flag into footer visibility.
	 */
	private ToggleButton toggleButton;

	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there and can
	 * touch list and the views; each handled code empties the list, hides the loading dialog and
	 * shows a toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 601:
				MiscUtil.showDIYToast(mContext, (String) msg.obj);
				list.clear();
				setTradeAdapter(list);
				DialogUtils.hide_loading_dialog();
				break;
			case 615:
				MiscUtil.showDIYToast(mContext, mContext.getString(R.string.data_error));
				list.clear();
				setTradeAdapter(list);
				DialogUtils.hide_loading_dialog();
				break;
			// 网络请求错误
			case 701:
				list.clear();
				setTradeAdapter(list);
				DialogUtils.hide_loading_dialog();
				MiscUtil.showDIYToast(mContext,
						mContext.getString(R.string.server_error));
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Backing list that the adapter is given once it already exists and the data has rows;
	 * setTradeAdapter copies incoming holds into it instead of keeping the caller's list.
	 */
	private List<FQueryHoldRes> list = new ArrayList<FQueryHoldRes>();
	/**
	 * Last list passed to setTradeAdapter, which may be null; the stop-setting click reads it to
	 * decide whether any holdings are shown.
	 */
	private List<FQueryHoldRes> currentHoldList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_trade_position,
				container, false);
		mContext = getActivity();
		initWidget();
		// Clears leftovers from an earlier view so the rebuilt list starts empty until getFunds
		// answers.
		if (list != null && list.size() > 0)
			list.clear();
		setTradeAdapter(list);
		getFunds(TradeFragment.isNanJiaoSuo);// 持仓获取资金
		updateStopBtn();
		return contentView;
	}

	private void initWidget() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		tpListView = (XListView) contentView
				.findViewById(R.id.tp_trade_listview);
		View headView = layoutInflater.inflate(
				R.layout.head_take_position_layout, null);
		tpListView.addHeaderView(headView);// 这里要在设定适配器之前
		
		// One footer holds both the empty-data hint and the no-more view; only one of them is made
		// visible at a time, by the toggle listener.
		footerView = layoutInflater.inflate(R.layout.empty_view_layout, null);
		emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
		noMoreView = (LinearLayout) footerView.findViewById(R.id.tp_nomore_content);
		emptyViewHintTx= (TextView) footerView.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(mContext.getString(R.string.hint_empty_data));
		
		toggleButton = new ToggleButton(mContext);
		// This fixed id must match the case in onCheckedChanged, or footer switching stops
		// working.
		toggleButton.setId(0x11111111);
		toggleButton.setOnCheckedChangeListener(this);
		
		tpListView.addFooterView(footerView);
		tpListView.setOnItemClickListener(this);
		tpListView.setPullLoadEnable(false);
		tpListView.setXListViewListener(this);

		fundsHoldProfitAndLoss = (TextView) headView
				.findViewById(R.id.tp_hold_profitandloss);
		netAsset = (TextView) headView.findViewById(R.id.tp_net_asset);
		fundsUseableMargin = (TextView) headView
				.findViewById(R.id.tp_useable_margin);
		fundsHoldingMargin = (TextView) headView
				.findViewById(R.id.tp_holding_margin);
		fundsWithHoldingMargin = (TextView) headView
				.findViewById(R.id.tp_withholding_margin);
		fundsHoldNetValue = (TextView) headView
				.findViewById(R.id.tp_holding_net_value);
		riskRatio = (TextView) headView.findViewById(R.id.tp_risk_ratio);

		riskGuide = (ImageView) headView.findViewById(R.id.tp_risk_guide);
		riskGuide.setOnClickListener(this);
		earningsInfoLin = (LinearLayout) headView
				.findViewById(R.id.tp_total_earnings_info_lin);
		turnToMoneyLin = (LinearLayout) headView.findViewById(R.id.tp_turn_to_money_lin);
		turnToMoneyBtn = (Button) headView.findViewById(R.id.tp_turn_to_money_btn);
		turnToMoneyBtn.setOnClickListener(this);
		tpStopText = (TextView) headView.findViewById(R.id.tp_stop_text);
		tpStopText.setOnClickListener(this);

	}

	/**
	 * 设置适配器
	 */
	private void setTradeAdapter(List<FQueryHoldRes> njsHolds) {
		// Three paths: with no adapter yet (first view, or after onPause nulled it), a new adapter
		// wraps the given list; with rows, they are copied into list and the existing adapter is
		// notified; with a null or empty list, a fresh adapter replaces the old one. For example,
		// 3 holds on an existing adapter take the second path and check the toggle, which shows
		// the no-more footer.
		currentHoldList = njsHolds;
		if (tpAdapter == null) {
			tpAdapter = new TakePositionAdapter(mContext, njsHolds,
					TradeFragment.isNanJiaoSuo);
			tpListView.setAdapter(tpAdapter);
		} else if (njsHolds != null && njsHolds.size() > 0) {
			list.clear();
			list.addAll(njsHolds);
			tpAdapter.setExchange(TradeFragment.isNanJiaoSuo);
			tpAdapter.setData(list);
			tpAdapter.notifyDataSetChanged();
		} else {
			tpAdapter = new TakePositionAdapter(mContext, njsHolds,
					TradeFragment.isNanJiaoSuo);
			tpListView.setAdapter(tpAdapter);
		}
		
		//控制切换按钮是否选中及显示状态
		if (njsHolds != null && njsHolds.size() > 0) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = ExchangeCorperation.getInstance();
		instance.attach(this);
		
		//百度统计
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
	}

	private void getFunds(final boolean isNanJiaoSuo) {
		// The exchange code sent with the token follows the flag, for example true sends "NJS";
		// the URL comes from the same flag.
		final String exchange = (isNanJiaoSuo) ? "NJS"
				: "SJS";
		LogUtil.w("TRADE", "getFunds 持仓获取资金");
		String url = Urls.getFunds(isNanJiaoSuo);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		VolleyUtil.getJsonObject(mContext, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is hidden on every response; when isSuccess is false, the
						// header and list keep their previous contents.
						DialogUtils.hide_loading_dialog();
						ResponseResultObject result = ParseUtil.parseObject(
								response.toString(), mContext, isNanJiaoSuo);
						if (result.isSuccess()) {
							Type type = new TypeToken<FQueryFundsRes>() {
							}.getType();
							FQueryFundsRes funds = (FQueryFundsRes) ParseUtil.j2mForMapValue(
									type, result.getData(), null);
							updateFunds(funds);
							setTradeAdapter(funds.getHoldList());
						}
						
						// Ends the pull-to-refresh indicator on both success and failure, since
						// onRefresh leaves it running.
						tpListView.stopRefresh();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path posts to the handler instead of changing list here, so
						// the clear and the toast happen in the handler.
						Message msg = handler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
						
						tpListView.stopRefresh();
					}
				});
	}

	protected void updateFunds(FQueryFundsRes funds) {
		// A null or non-numeric net value is treated as non-zero; the transfer ad text replaces
		// the button label only when the balance is exactly zero and the ad is non-empty.
		double netValue=Double.NaN;
		try {
			netValue=Double.valueOf(funds.getNetValue());
		} catch (Exception e) {
		}
		String transferAD=funds.getTransferAD();
		if(netValue==0&&transferAD!=null&&!transferAD.equals("")){
			turnToMoneyBtn.setText(transferAD);
		}else{
			turnToMoneyBtn.setText(mContext.getString(R.string.string_turn_intoout_btn));
		}
		
		
		// 资产金额位数较多时，缩小金额字号
		String netValue1 = funds.getNetValue();
		// Font size follows the text length: "12345.67" (8 chars) gets 15, "123456.789" (10 chars)
		// gets 12. Lengths up to 5 or above 14 leave whatever size an earlier call set.
		if (netValue1 != null && !netValue1.equals("")) {
			int length = netValue1.length();
			if (length > 5 && length <= 8) {
				netAsset.setTextSize(15);
			} else if (length > 8 && length <= 14) {
				netAsset.setTextSize(12);
			}
		}
		netAsset.setText(funds.getNetValue());
		// 总盈亏
		String prefix = "";
		// A missing or non-numeric gain stays 0 and is shown in black with no sign. A positive
		// value such as "12.5" is shown as "+12.5" in the buy color. A negative value keeps the
		// minus sign from its own string.
		Float totalGain = 0f;
		try {
			totalGain = Float.valueOf(funds.getTotalGain());
		} catch (Exception e) {
		}
		if (totalGain > 0) {
			prefix = "+";
			fundsHoldProfitAndLoss
					.setTextColor(mContext.getResources().getColor(R.color.color_buy_bg));
		} else if(totalGain==0){
			prefix = "";
			fundsHoldProfitAndLoss
					.setTextColor(mContext.getResources().getColor(R.color.color_black));
		} else {
			prefix = "";
			fundsHoldProfitAndLoss
					.setTextColor(mContext.getResources().getColor(R.color.color_sell_bg));
			
		}
		fundsHoldProfitAndLoss.setText(prefix + funds.getTotalGain());
		// 可用资金
		fundsUseableMargin.setText(funds.getEnableMoney());
		// 占用资金
		fundsHoldingMargin.setText(funds.getOccupancyMoney());
		// 持仓市值
		fundsHoldNetValue.setText(funds.getHoldMarket());
		// 冻结资金
		fundsWithHoldingMargin.setText(funds.getFreezeMoney());
		// 风险度
		String safeRate = funds.getSafeRate();
		// The rate is rounded to two places with a percent sign; above 80 it turns the buy color.
		// If it fails to parse, the previous text and color remain, such as "--" from resetView.
		try {
			double safeRated = Double.valueOf(safeRate);
			riskRatio.setText(MiscUtil.roundFormat(safeRated, 2) + "%");
			if (safeRated > 80) {
				riskRatio.setTextColor(mContext.getResources().getColor(R.color.color_buy_bg));
			} else {
				riskRatio.setTextColor(mContext.getResources().getColor(R.color.color_black));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		instance.detach(this);
		// Dropping the adapter makes the next setTradeAdapter call build and attach a new one.
		tpAdapter = null;
		
		//百度统计
		BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
	}

	/**
	 * 获取持仓数据
	 * 
	 * @param isNanJiaoSuo
	 *            是否南交所
	 */
	private void getTradeSettleData(final boolean isNanJiaoSuo) {
		// Requests only the hold list. The list is read from the "result" key of the response data
		// and passed through updateHolds to setTradeAdapter.
		final String exchange = (isNanJiaoSuo) ? "NJS"
				: "SJS";
		String url = Urls.getExchangeHold(isNanJiaoSuo);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		VolleyUtil.getJsonObject(mContext, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 在主线程更新UI,其他线程不能更新UI
						ResponseResult result = ParseUtil.parse(
								response.toString(), mContext,
								TradeFragment.isNanJiaoSuo);
						if (result.isSuccess()) {
							Type type = new TypeToken<ArrayList<FQueryHoldRes>>() {
							}.getType();
							List<FQueryHoldRes> holds = (List<FQueryHoldRes>) ParseUtil
									.j2mForMapValue(type, result.getData()
											.get("result"), null);
							updateHolds(holds);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
					}
				});
	}

	protected void updateHolds(List<FQueryHoldRes> holds) {
		setTradeAdapter(holds);
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh stamps the time and re-requests funds; getFunds stops the refresh
		// indicator when its request ends.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		updateRefreshTime();
		getFunds(TradeFragment.isNanJiaoSuo);// 持仓获取资金
		// Stops the load-more indicator right away rather than waiting for the funds request to
		// finish.
		tpListView.stopLoadMore();
	}

	/**
	 * 更新刷新时间并重新获取资金
	 */
	private void onLoad() {
		updateRefreshTime();
		getFunds(TradeFragment.isNanJiaoSuo);// 持仓获取资金
	}

	/**
	 * 更新刷新时间戳
	 */
	private void updateRefreshTime() {
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		tpListView.setRefreshTime(strTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tp_turn_to_money_btn:
			// A null or empty token means no login: stored login data is cleared and the login
			// screen opens. Otherwise the transfer screen opens with the exchange flag under
			// "exchange".
			if (UserAccountData.mToken == null
					|| UserAccountData.mToken.equals("")) {
				UserAccountData.clearLoginInfo(mContext);
				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						DoTransferActivity.class);
				intent.putExtra("exchange", TradeFragment.isNanJiaoSuo);
				startActivity(intent);
			}
			break;
		case R.id.tp_stop_text:
			// 设置止盈止损
			if (currentHoldList == null || currentHoldList.size() <= 0) {
				DialogUtils.show_oneButton_dialog(getActivity(), "",
						"您有持仓之后才能设置止盈止损~", "确定",
						getResources().getColor(R.color.color_black),
						new DialogUtils.BtnClick_callback() {

							@Override
							public void onBtn2Click() {

							}

							@Override
							public void onBtn1Click(String value) {

							}
						});
			} else {
				Intent intent = new Intent(getActivity(),
						TradeStopActivity.class);
				// Passes the exchange flag under the key "isNanJiaoSuo"; the transfer screen uses
				// "exchange".
				intent.putExtra("isNanJiaoSuo", TradeFragment.isNanJiaoSuo);
				startActivity(intent);
			}
			break;
		case R.id.tp_risk_guide:
			// Shows the risk explanation with a 14.0F size argument; its single button dismisses
			// the dialog.
			DialogUtils.show_oneButton_dialog(mContext, "",
					mContext.getResources().getString(R.string.string_risk_content),
					14.0F, mContext.getResources().getString(R.string.string_sure),
					new DialogUtils.BtnClick_callback() {

				@Override
				public void onBtn1Click(String value) {
					DialogUtils.dismiss_dialog();
				}
				
				@Override
				public void onBtn2Click() {
					
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void update(ExchangeCorperation corperation, int fragId,
			boolean isCheck) {
		// Acts only while the trade UI is showing and the notification targets this tab's id.
		// isCheck chooses which account must exist, while the request itself still follows
		// TradeFragment.isNanJiaoSuo.
		if (TradeUtils.isAtTradeUI()) {
			if (TradeFragment.currentTab == fragId) {
				resetView();
				// With no account for the chosen exchange, no request is made and the header keeps
				// the "--" placeholders from resetView.
				GJSAccountEntity exAccount = null;
				if (isCheck) {// 选中为南交所
					exAccount = ExchangeData.NJSAccount;
				} else {// 非南交所
					exAccount = ExchangeData.SJSAccount;
				}

				if (exAccount != null) {
					DialogUtils.show_loading(getActivity(),
							contentView, 0, true,
							false);
					updateStopBtn();
					// Empties the shown holds before the new request so stale rows from the other
					// exchange do not stay visible; setTradeAdapter then unchecks the toggle.
					if (currentHoldList == null) {
						currentHoldList = new ArrayList<FQueryHoldRes>();
					}
					currentHoldList.clear();
					setTradeAdapter(currentHoldList);
					getFunds(TradeFragment.isNanJiaoSuo);
				}
			}
		}

	}

	/**
	 * Puts placeholders in the numeric header fields until new funds arrive; text size, colors and
	 * the transfer button label are not reset.
	 */
	private void resetView() {
		fundsHoldProfitAndLoss.setText("--");
		netAsset.setText("--");
		fundsUseableMargin.setText("--");
		fundsHoldingMargin.setText("--");
		fundsWithHoldingMargin.setText("--");
		fundsHoldNetValue.setText("--");
		riskRatio.setText("--");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again, this repeats the reload that update performs, choosing the account
		// from the current exchange flag. When hidden, it only syncs the stop-setting entry.
		if (!hidden) {
			GJSAccountEntity exAccount = null;
			if (TradeFragment.isNanJiaoSuo) {// 选中为南交所
				exAccount = ExchangeData.NJSAccount;
			} else {// 非南交所
				exAccount = ExchangeData.SJSAccount;
			}

			if (exAccount != null) {
				DialogUtils.show_loading(getActivity(),
						contentView, 0, true,
						false);
				updateStopBtn();
				if (currentHoldList == null) {
					currentHoldList = new ArrayList<FQueryHoldRes>();
				}
				currentHoldList.clear();
				setTradeAdapter(currentHoldList);
				getFunds(TradeFragment.isNanJiaoSuo);
			}
		} else {
			updateStopBtn();
		}
	}

	private void updateStopBtn() {
		// The stop-setting entry is shown only for NJS and hidden for SJS.
		if (!TradeFragment.isNanJiaoSuo) {
			tpStopText.setVisibility(View.GONE);
		} else {
			tpStopText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<FQueryHoldRes> dataList = tpAdapter.getData();
		// The header view takes list position 0, so a data index is the position minus this
		// offset.
		int delta = 1;// 列表位置与数据下标的偏移
		// Only positions from 2 up to one below the data size pass. For example, with 4 holds,
		// position 3 maps to index 2, while position 4 is rejected.
		if (position < 2 || dataList == null || dataList.size() <= 0
				|| position >= dataList.size())
			return;
		FQueryHoldRes res = (FQueryHoldRes) dataList.get(position - delta);
		Button bsBtn = (Button) view.findViewById(R.id.item_tp_buyorsell_btn);
		bsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

	public void stopRefreshUI(int currentTab) {
	}

	public void refreshUI(int currentTab) {
		// getFunds is started from a new background thread; the request's listeners then update
		// the views.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getFunds(TradeFragment.isNanJiaoSuo);
			}
		}).start();
	}
	
	//持仓左右切换按钮点击
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the hidden toggle is handled here; it is identified by its fixed id from
		// initWidget, and any other button falls through to default.
		switch (buttonView.getId()) {
		case 0x11111111:
			if (isChecked) {
				//隐藏空模版显示普通模版
				noMoreView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				tpListView.postInvalidate();
			} else {
				//隐藏普通模版显示空模版
				emptyView.setVisibility(View.VISIBLE);
				noMoreView.setVisibility(View.GONE);
				tpListView.postInvalidate();
			}
			break;

		default:
			break;
		}
	}
}
