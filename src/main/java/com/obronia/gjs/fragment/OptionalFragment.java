/*
 * Shows the user's favourite market items with their latest quotes and refreshes them every five
 * seconds while the fragment is in view. Each pass starts in queryColletionInfos. A logged-in
 * user's local favourites are first uploaded one request at a time, then the server's favourites
 * list is fetched, and its codes are sent to a snapshot query. A user who is not logged in gets
 * the local list sent to the snapshot query directly. Snapshot answers are merged into dataList,
 * which backs the adapter. A Handler re-posts timer5Runnable; onStop, onHiddenChanged and
 * removeStartRequest cancel it.
 */
package com.obronia.gjs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.market.MarketDetailActivity;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionalFragment extends Fragment implements XListView.IXListViewListener {

	private View contentView;
	private Activity context;
	private XListView listView;
	private OptionalAdapter optionalAdapter;
	private DatabaseAdapter mDB;
	/**
	 * Local favourites read for an upload round; mAddListener saves entries from it by response
	 * count.
	 */
	private ArrayList<GjsMarketItem> defaultList;
	/**
	 * List the adapter shows and the detail screen receives. It is replaced by the server list or
	 * the local list, then patched in place by mergeList.
	 */
	private ArrayList<GjsMarketItem> dataList;
	/**
	 * Number of upload responses, successes and errors alike, received in the current round. It is
	 * compared against mtotal to detect the end of the round.
	 */
	private int addAount;
	private int mtotal;
	/**
	 * True from the start of an upload round until its last response. While set, polls skip the
	 * query so rounds never overlap.
	 */
	private boolean addPending;
	private final int loginQueryStatus =3;
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_optional, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs this fragment to be nested in a parent fragment, since the context comes from the
		// parent's activity.
		context = getParentFragment().getActivity();
		mDB = MenuActivity.getDatabaseInstance();
		// Starts with no list, so getCount returns 0 until the first snapshot response sets
		// dataList.
		optionalAdapter = new OptionalAdapter(null);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Queries only when the parent's currentTab is 1. It queries once at once, then the timer
		// repeats the query every five seconds.
		if(MarketFragment.currentTab ==1){
			queryColletionInfos();
			timerStartRequest();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the repeating query so it doesn't run while the fragment is stopped.
		mHanlder.removeCallbacks(timer5Runnable);
	}

	private void initView() {
		listView = (XListView) contentView.findViewById(R.id.optional_listview);
		listView.setAdapter(optionalAdapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(onItemClickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id comes from getItemId, which returns the adapter position, and the adapter
			// holds dataList. So the id indexes dataList directly.
			GjsMarketItem item = dataList.get((int) id);
			Intent intent = new Intent(context, MarketDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("marketItem", item);
			bundle.putSerializable("position", (int) id);
			bundle.putSerializable("list", dataList);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * Binds quote rows from a list that may be null. With a null list it reports zero rows.
	 */
	private class OptionalAdapter extends BaseAdapter {
		private List<GjsMarketItem> mlist;

		public OptionalAdapter(List<GjsMarketItem> mlist) {
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist != null ? mlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			GjsMarketItem item = mlist.get(position);
			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(context).inflate(R.layout.optional_item, null);
				holder.tradeNameText = (TextView) contentView.findViewById(R.id.trade_name_text);
				holder.tradeCodeText = (TextView) contentView.findViewById(R.id.trade_code_text);
				holder.tradePriceText = (TextView) contentView.findViewById(R.id.trade_price_text);
				holder.tradeRiseText = (TextView) contentView.findViewById(R.id.trade_rise_text);
				holder.tradeRiseLayout = (LinearLayout) contentView.findViewById(R.id.trade_rise_layout);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			String exChangeN = MiscUtil.getExchangeName(context, item.getExchange());
			holder.tradeNameText.setText(exChangeN+item.getProdName());
			holder.tradeCodeText.setText(item.getProdCode());
			holder.tradeRiseText.setText(MiscUtil.getPercentFormat(item.getPxChangeRate()));
			// A change of exactly zero falls to the else branch and is shown in red, like a rise.
			if (item.getPxChange() < 0) {
				holder.tradeRiseLayout.setBackgroundColor(context.getResources().getColor(R.color.color_price_green));
				holder.tradePriceText.setTextColor(context.getResources().getColor(R.color.color_price_green));
			} else {
				holder.tradeRiseLayout.setBackgroundColor(context.getResources().getColor(R.color.color_price_red));
				holder.tradePriceText.setTextColor(context.getResources().getColor(R.color.color_price_red));
			}
			// Shows the last price rounded to two decimal places.
			holder.tradePriceText.setText(MiscUtil.roundFormat(item.getLastPx(),2));
			return contentView;
		}

		public List<GjsMarketItem> getMlist() {
			return mlist;
		}

		public void setMlist(List<GjsMarketItem> mlist) {
			this.mlist = mlist;
		}
	}

	class ViewHolder {
		private TextView tradeNameText;
		private TextView tradeCodeText;
		private LinearLayout tradeRiseLayout;
		private TextView tradeRiseText;
		private TextView tradePriceText;
	}

	/**
	 * Called on resume, on pull-to-refresh and by the five-second timer. Its responses finish
	 * asynchronously through the listeners below.
	 */
	private void queryColletionInfos() {
		try {
			@SuppressWarnings("unused")
			int count = mDB.count();
			if (UserAccountData.isLogin()) {
				// While an upload round is still answering, polls leave it to finish.
				if (addPending) {
					return;
				}
				// mtotal fixes the size of this round, so completion is reached after exactly that
				// many upload responses.
				defaultList = mDB.listMarketByUser("1");
				mtotal =defaultList.size();
				// Local favourites are uploaded once per user; afterwards the server list is used
				if (ConfigPreferences.getConfigKeyInfo(context, "user_config", UserAccountData.mUid).equals("1")
						|| defaultList.size() <= 0) {
					listOptionRequest();
				} else {
					// Sends one request per item without waiting; each round counts from 0.
					addPending = true;
					addAount = 0;
					addOptionRequest(defaultList);
				}
			} else {
				dataList = mDB.listMarketByUser("1"); 
				noLoginlistOptionRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts each successful upload and saves the item at the current count index to the database.
	 * When the count reaches mtotal, it ends the round, fetches the server list and records that
	 * this user's upload is done.
	 */
	Response.Listener<JSONObject> mAddListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
					mDB.saveMarketItem(defaultList.get(addAount));
					addAount ++;
					if (addAount ==mtotal) {
						addPending = false;
						listOptionRequest();
						ConfigPreferences.saveConfigKeyInfo(context, "user_config", UserAccountData.mUid, "1");
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Response.ErrorListener addErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
				// Failed uploads still count toward the round. Completion here does not write the
				// per-user upload flag, so a later query starts another upload round.
				addAount ++;
				if (addAount ==mtotal) {
					addPending = false;
					listOptionRequest();
					DialogUtils.dismiss_dialog();
				} 
		}
	};

	/**
	 * Fires every request in the loop without waiting. Product code and name are URL-encoded,
	 * while token and exchange are passed as they are.
	 */
	private void addOptionRequest(List<GjsMarketItem> mDefaultList) {
		try {
			for (GjsMarketItem mItem : mDefaultList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", UserAccountData.mToken);
				map.put("exchange", mItem.getExchange());
				map.put("prodCode", URLEncoder.encode(mItem.getProdCode(), "UTF-8"));
				map.put("prodName", URLEncoder.encode(mItem.getProdName(), "UTF-8"));
				VolleyUtil.getJsonObject(context, MiscUtil.mapToString(Urls.URL_SELF_MARKET_ADD, map), mAddListener, addErrorListener);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	Response.Listener<JSONObject> mListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				boolean flag = jsonObject.getBoolean("success");
				if (flag) {
					jsonObject.getJSONArray("data");
					// The server's list becomes dataList before any quotes arrive. mergeList later
					// matches the snapshot against these entries.
					dataList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<GjsMarketItem>>() {
					}.getType());
					// Builds "code.exchange," per item, trailing comma included. For example,
					// items P1 on exchange E and P2 on exchange F give "P1.E,P2.F,".
					StringBuffer code = new StringBuffer("");
					for (GjsMarketItem it : dataList) {
						code.append(it.getProdCode()).append(".").append(it.getExchange()).append(",");
					}
					LoginlistOptionRequest(code.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Response.ErrorListener listErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onLoad();
		}
	};

	private void listOptionRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserAccountData.mToken);
		VolleyUtil.getJsonObject(context, MiscUtil.mapToString(Urls.URL_SELF_MARKET_LIST, map), mListListener, listErrorListener);
	}
	
	Response.Listener<JSONObject> goodslistListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				if (jsonObject == null) {
					MiscUtil.showDIYToast(context, R.string.request_message_error);
				} else {
					if (jsonObject.getBoolean("success")) {
						Gson gson = new Gson();
						List<GjsMarketItem> itemList =  gson.fromJson(jsonObject.getString("data"), new TypeToken<List<GjsMarketItem>>() {
						}.getType());
						// The adapter is re-pointed to dataList each time because dataList may
						// have been replaced by a new list since the last response.
						mergeList(itemList);
						optionalAdapter.setMlist(dataList);
					}
					optionalAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Ends the pull-to-refresh state whether parsing succeeded or threw.
				onLoad();
			}
		}
	};

	Response.ErrorListener goodsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onLoad();
		}
	};

	/**
	 * Encodes the whole code list once. If encoding fails, the raw string is sent.
	 */
	private void LoginlistOptionRequest(String code) {
		try {
			code = URLEncoder.encode(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("prodCode", code);
		VolleyUtil.getJsonObject(context, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, data), goodslistListener, goodsErrorListener);
	}

	private void noLoginlistOptionRequest() {
		Map<String, String> data = new HashMap<String, String>();
		String code = getConditionParam();
		try {
			code = URLEncoder.encode(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		data.put("prodCode", code);
		String url = MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, data);
		VolleyUtil.getJsonObject(context, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, data), goodslistListener, goodsErrorListener);
	}

	/**
	 * Uses the same "code.exchange," format as the logged-in path. An empty dataList yields an
	 * empty string.
	 */
	public String getConditionParam() {
		StringBuffer result = new StringBuffer();
		for (GjsMarketItem item : dataList) {
			result.append(item.getProdCode()).append(".").append(item.getExchange()).append(",");
		}
		return result.toString();
	}

	/**
	 * Stops both list animations and stamps the current time as the last refresh. Error listeners
	 * call it too, so a failed request still ends the spinner.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		updateRefreshTime();
	}

	private void updateRefreshTime() {
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		listView.setRefreshTime(strTime);
	}

	@Override
	public void onRefresh() {
		// Without a network, it only ends the refresh animation and sends no request.
		if (NetworkStatus.isConnected(context)) {
			queryColletionInfos();
			timerStartRequest();
		} else {
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
	}

	// Replaces entries of dataList with fresh quotes matched by exchange + product code
	private void mergeList(List<GjsMarketItem> itemList) {
		// The key is exchange followed by product code, so exchange "E" with code "P1" gives
		// "EP1". If quotes repeat a key, the later one wins. Entries with no quote keep their old
		// object.
		Map<String, GjsMarketItem> map = new HashMap<String, GjsMarketItem>();
		for (GjsMarketItem it : itemList) {
			map.put(it.getExchange()+it.getProdCode(), it);
		}
		int i = 0;
		for (GjsMarketItem it : dataList) {
			GjsMarketItem value = map.get(it.getExchange()+it.getProdCode());
			if (value != null) {
				dataList.set(i, value);
			}
			i++;
		}
	}
	
	 
    public void timerStartRequest(){
    	// Removing first keeps at most one pending runnable, so repeated calls don't multiply the
    	// polling rate.
    	mHanlder.removeCallbacks(timer5Runnable);
    	mHanlder.postDelayed(timer5Runnable, 5 * 1000);
    }

    @Override
 	public void onHiddenChanged(boolean hidden) {
 		super.onHiddenChanged(hidden);
  		LogUtil.d("marketFragment", "=optionalFragment=onHiddenChanged===");
 		// Hiding stops polling. Showing restarts it, but the first query waits the full five
 		// seconds.
 		if (hidden) {
 			mHanlder.removeCallbacks(timer5Runnable);
 		} else {
 			timerStartRequest();
 		}
 	}
    
    /**
     * Created without a Looper argument, so it posts to the thread that builds the fragment. The
     * timer runnable runs there.
     */
    private Handler mHanlder = new Handler() {
   		@SuppressWarnings({ "unchecked", "unused" })
   		@Override
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
  				case loginQueryStatus:
   					try {
   						JSONArray jonsArray = (JSONArray) msg.obj;
   						if (jonsArray.length() > 0) {
   							for (int i = 0; i < jonsArray.length(); i++) {
   								JSONObject object = (JSONObject) jonsArray.get(i);
   								
   							}
   						}
   					} catch (Exception e) {
   						e.printStackTrace();
   					}
   					break;
   				default:
   					break;
   			}
   		}
   	};
    
    private Runnable timer5Runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.d("marketFragment", "=optionalFragment=runnable5Market===");
    			queryColletionInfos();
    			// Re-posts itself after each query, which makes a loop that runs until
    			// removeCallbacks cancels it.
    			mHanlder.postDelayed(this, 5 * 1000);
		}
	};
	
	/**
	 * Lets the parent stop polling, for example when switching away from this tab.
	 */
	public void removeStartRequest(){
		mHanlder.removeCallbacks(timer5Runnable);
	}

}
