/*
 * Loads paged history-entrust records for the exchange chosen by TradeFragment.isNanJiaoSuo and
 * shows them in an XListView through a TradeSettleAdapter. Data flows from getTradeSettleData
 * through a Volley request to updateHolds and then setTradeAdapter. The fields datalist, pageNo,
 * isSwitchExchange and isLoadMore are shared across these calls and decide whether a response
 * replaces the list or is appended to it. Between onResume and onPause the fragment is attached to
 * ExchangeCorperation as an observer. Both update and onHiddenChanged reset paging and fetch
 * again.
 */
package com.obronia.gjs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.adapter.TradeSettleAdapter;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.observer.ExChangeObserver;
import com.obronia.gjs.observer.ExchangeCorperation;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.content.FQueryHistoryEntrustRes;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TradeRevokeFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, ExChangeObserver {
	private static final String TAG = "TradeRevokeFragment";
	public static final int TRADE_SETTLE = 0;
	public static final int TRADE_UNSETTLE = 2;
	/**
	 * Static, so each construction overwrites the value seen by every instance.
	 */
	public static int tradeType;
	private View view;
	private Context mConext;
	private XListView tradeXlistView;

	private TradeSettleAdapter tradeSettleAdapter;

	private View listEmptyView;
	/**
	 * This same list object is handed to the adapter, so it is cleared and filled in place rather
	 * than replaced.
	 */
	List<FQueryHistoryEntrustRes> datalist = new ArrayList<FQueryHistoryEntrustRes>();
	/**
	 * Page to request next, starting at 1; it advances only after a successful response and goes
	 * back to 1 on a switch, show or hide.
	 */
	private int pageNo = 1;
	private ExchangeCorperation instance;
	private boolean isSwitchExchange = false;// 是否是切换了南交所和上交所
	private boolean isLoadMore = false;// 是否是加载更多

	public TradeRevokeFragment(int type) {
		tradeType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_trade_revoke, container, false);
		mConext = getActivity();
		initWidget();
		getTradeSettleData();

		return view;
	}

	private void initWidget() {
		listEmptyView = view.findViewById(R.id.unsettle_tradelist_linear);
		tradeXlistView = (XListView) view.findViewById(R.id.unsettle_trade_listview);
		tradeXlistView.setEmptyView(listEmptyView);
		tradeXlistView.setOnItemClickListener(this);
		tradeXlistView.setXListViewListener(this);
		// 下拉刷新是否可用
		tradeXlistView.setPullRefreshEnable(false);
		// 是否支持上拉加载
		tradeXlistView.setPullLoadEnable(true);
	}

	/**
	 * The adapter is built on first use with the current exchange flag and reused afterwards.
	 * Clearing isSwitchExchange here means only the first render after a switch replaces rows, and
	 * later load-more results append.
	 */
	private void setTradeAdapter(List<FQueryHistoryEntrustRes> list) {
		if (isSwitchExchange) {
			if (tradeSettleAdapter == null) {
				tradeSettleAdapter = new TradeSettleAdapter(mConext, list,
						TradeFragment.isNanJiaoSuo);
				tradeXlistView.setAdapter(tradeSettleAdapter);
			} else {
				tradeSettleAdapter.setData(list);
				tradeSettleAdapter.notifyDataSetChanged();
			}
			isSwitchExchange = false;
		} else {
			if (tradeSettleAdapter == null) {
				tradeSettleAdapter = new TradeSettleAdapter(mConext, list,
						TradeFragment.isNanJiaoSuo);
				tradeXlistView.setAdapter(tradeSettleAdapter);
			} else {
				tradeSettleAdapter.setData(list);
				tradeSettleAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Exchange-change notifications reach this fragment only between this attach and the
		// detach in onPause.
		instance = ExchangeCorperation.getInstance();
		instance.attach(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		instance.detach(this);
	}

	/**
	 * Dropping the adapter makes the next setTradeAdapter build a new one, which picks up the
	 * current isNanJiaoSuo value.
	 */
	private void clearDataAndState() {
		if (tradeSettleAdapter != null) {
			tradeSettleAdapter = null;
		}
		if ((datalist != null) && (datalist.size() > 0)) {
			datalist.clear();
		}
		pageNo = 1;
	}

	/**
	 * 获取历史委托
	 */
	private void getTradeSettleData() {
		// The URL and exchange code both follow the TradeFragment flag at call time, not a value
		// stored in this fragment.
		String url = "";
		String exchange = "";
		if (TradeFragment.isNanJiaoSuo) {
			url = Urls.URL_TRADE_QUERY_NJS_HISTORY_ENTRUST;
			exchange = "NJS";
		} else {
			url = Urls.URL_TRADE_QUERY_SJS_HISTORY_ENTRUST;
			exchange = "SJS";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("exchange", exchange);
		params.put("token", UserAccountData.mToken);
		// The range runs from the fixed start to today's date as yyyyMMdd, so the whole history up
		// to today is queried.
		params.put("startDate", "19700101");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String endDate = simpleDateFormat.format(new Date(System
				.currentTimeMillis()));
		params.put("endDate", endDate);
		// Ten rows per page, with pageNo as the page index.
		params.put("limit", "10");
		params.put("page", pageNo + "");

		VolleyUtil.getJsonObject(mConext, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						ResponseResult result = ParseUtil.parse(
								arg0.toString(), mConext,
								TradeFragment.isNanJiaoSuo);
						if (result.isSuccess()) {
							Type type = new TypeToken<ArrayList<FQueryHistoryEntrustRes>>() {
							}.getType();
							// The "items" entry of the response data is converted into a typed
							// list through the Gson type token.
							ArrayList<FQueryHistoryEntrustRes> historyList = (ArrayList) ParseUtil
									.j2mForMapValue(type,
											result.getData().get("items"), null);
							updateHolds(historyList);
						}
						// A non-success result leaves datalist and pageNo unchanged but still
						// closes the loading dialog.
						DialogUtils.hide_loading_dialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error on a fresh load or a switch empties the list and refreshes
						// the adapter, so rows from the other exchange are never left on screen; a
						// failed load-more keeps the rows already loaded.
						if (isSwitchExchange || !isLoadMore) {
							datalist.clear();
							setTradeAdapter(datalist);
						}
						DialogUtils.hide_loading_dialog();
					}
				});
	}

	protected void updateHolds(ArrayList<FQueryHistoryEntrustRes> historyList) {
		// A switch or fresh load replaces the rows; load-more appends. For example, after page 1
		// gives 10 rows, onLoadMore fetches page 2, the list grows to 20 and pageNo becomes 3.
		if (isSwitchExchange || !isLoadMore) {
			datalist.clear();
		}
		datalist.addAll(historyList);
		setTradeAdapter(datalist);
		pageNo++;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The flag stays true until update or onHiddenChanged clears it.
		isLoadMore = true;
		getTradeSettleData();
		// The request is asynchronous, so the footer stops at once rather than when data arrives.
		tradeXlistView.stopLoadMore();
	}

	private void onLoad() {
		updateRefreshTime();
		getTradeSettleData();
		tradeXlistView.stopRefresh();
	}

	/**
	 * 刷新状态信息
	 */
	private void updateRefreshTime() {
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		tradeXlistView.setRefreshTime(strTime);
	}

	@Override
	public void update(ExchangeCorperation corperation, int fragId,
			boolean isCheck) {
		// Only the tab whose id matches TradeFragment.currentTab reacts; isCheck true picks the
		// NJS account, false the SJS one.
		if (TradeFragment.currentTab == fragId) {
			isLoadMore = false;
			GJSAccountEntity exAccount = null;
			if (isCheck) {
				exAccount = ExchangeData.NJSAccount;
			} else {
				exAccount = ExchangeData.SJSAccount;
			}
			if (exAccount != null) {
				DialogUtils.show_loading(getActivity(), view, 0, true, false);
				isSwitchExchange = true;
				// datalist is kept here; isSwitchExchange makes the coming response replace it.
				pageNo = 1;
				getTradeSettleData();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e(TAG, " "+hidden);
		// Both flags are set before the visibility check so that any refetch replaces rather than
		// appends.
		isLoadMore = false;
		isSwitchExchange = true;
		if (!hidden) {
			GJSAccountEntity exAccount = null;
			if (TradeFragment.isNanJiaoSuo) {
				exAccount = ExchangeData.NJSAccount;
			} else {
				exAccount = ExchangeData.SJSAccount;
			}
			if (exAccount != null) {
				DialogUtils.show_loading(getActivity(), view, 0, true, false);
				isSwitchExchange = true;
				clearDataAndState();
				getTradeSettleData();
			}
		} else {
			// Hiding clears the rows and the adapter, so showing the fragment again starts from
			// page 1 with a new adapter.
			clearDataAndState();
		}
	}
}
