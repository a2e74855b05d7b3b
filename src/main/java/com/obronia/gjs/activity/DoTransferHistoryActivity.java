/*
 * Lists the user's transfer records for one exchange, grouped by day under pinned section headers.
 * Pulling down reloads page one and pulling up loads the next page. getHistoryData posts a paged
 * query with the login token, and the Volley listeners turn the reply into a Message for mHandler,
 * which passes the record list to setHistoryAdapter on success. handleData merges each page into
 * the shared transferList of day groups, which is cleared only when historyPage is 1, and
 * SimpleAdapter flattens those groups into header and record rows. historyPage is shared state: a
 * refresh sets or raises it before the request, and mHandler lowers it again when a later page
 * fails.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.customview.PinnedSectionListView;
import com.obronia.gjs.entity.DateHistoryBean;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshBase;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshSectionListView;
import com.obronia.gjs.response.entity.FQueryTransferRes;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DoTransferHistoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView emptyViewHintTx;
	private View footerView;
	private LinearLayout emptyView;
	private LinearLayout noMoreView;
	private DoTransferHistoryActivity context;
	/**
	 * The message code for a successful reply; failures use 601 for a rejected reply and 701 for a
	 * network error.
	 */
	public final int HISTORY_OK = 2;
	/**
	 * One list row. SECTION rows hold the day string in text, mId -1 and a null transfer, while
	 * ITEM rows hold the amount as text, their 1-based index within the day and the record; type
	 * doubles as the adapter view type.
	 */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public final int type;
		public final String text;
		public int sectionPosition;
		public int listPosition;
		public int mId;
		public FQueryTransferRes transfer;
		public Item(int type, String text,int mId,FQueryTransferRes mTransfer) {
			this.type = type;
			this.text = text;
			this.mId = mId;
			this.transfer = mTransfer;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	private PullToRefreshSectionListView transferListView;
	private ToggleButton toggleButton;
	private List<String> mHistroyTime = new ArrayList<String>();
	List<DateHistoryBean> mHistoryData = new ArrayList<DateHistoryBean>();
	List<DateHistoryBean> tempHistory = new ArrayList<DateHistoryBean>();
	private boolean isNJS = true;
	private SimpleAdapter simpleAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.transfer_history_list_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		Intent it = getIntent();
		if (it != null) {
			// The key matches what DoTransferActivity sends, and a missing extra defaults to the
			// "n" exchange.
			isNJS = it.getBooleanExtra("nfwjs", true);
		}
		initHead(View.VISIBLE, View.VISIBLE, View.GONE, getString(R.string.string_transfer_records));
		transferListView = (PullToRefreshSectionListView)findViewById(R.id.transfer_listview);
		transferListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				// Pulling from the start resets to page 1, so handleData drops the existing
				// groups; pulling from the end asks for the next page, and mHandler undoes the
				// increment if that request fails.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					historyPage = 1;
					// GetDataTask calls getHistoryData off the UI thread; the reply is still
					// delivered through mHandler, which also completes the refresh.
					new GetDataTask().execute();
				} else {
					historyPage ++;
					new GetDataTask().execute();
				}
			}
		});

		transferListView.setRefreshing(false);
		transferListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The layout is inflated only to get emptyView, which setHistoryAdapter attaches when
		// there are no groups.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		emptyView = (LinearLayout) footerView
				.findViewById(R.id.tp_empty_view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.VISIBLE);
		emptyViewHintTx = (TextView) footerView
				.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(getString(R.string.string_transfer_records_empty_hint));
		
		// The first load uses historyPage 1.
		getHistoryData();
	}
	
	/**
	 * Measures every adapter row with an unspecified size and sets the list height to their sum
	 * plus half a pixel per gap, truncated; for 3 rows of 40 px that gives 120 + 1.0 = 121.
	 */
	public static void setListViewHeightBasedOnChildren(PinnedSectionListView listView) {
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int  height=(int)( totalHeight
				+ (0.5*(listAdapter.getCount() - 1)));
		params.height = height;
		listView.setLayoutParams(params);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	private int historyPage = 1;

	/**
	 * Always sends a fixed wide date range and 12 records per page, so only the page number
	 * changes between requests.
	 */
	private void getHistoryData() {
		String exchange = "NJS";
		if (isNJS) {
			exchange = "NJS";
		}else {
			exchange = "SJS";
		}
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		params.put("startDate", "19701111");
		params.put("endDate", "20500101");
		params.put("limit", "12");
		params.put("page", ""+historyPage);
		
		VolleyUtil.postJsonObject(this, Urls.URL_QUERY_TRANSFER_GRATE, params,new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject arg0) {
				if (arg0 != null) {
					ResponseResult res = ParseUtil.parse(arg0.toString());
					Message msg = mHandler.obtainMessage();
					
					if (res.isSuccess()){
						msg.what = HISTORY_OK;
						
						Type type = new TypeToken<List<FQueryTransferRes>>(){}.getType();
						// Both the "items" list and the "todayData" list are read from the data
						// map as FQueryTransferRes lists.
						List<FQueryTransferRes> temp = (List<FQueryTransferRes>)ParseUtil.j2mForMapValue(type,res.getData(),"items");
						List<FQueryTransferRes> tempToday = (List<FQueryTransferRes>)ParseUtil.j2mForMapValue(type,res.getData(),"todayData");
						// Today's records come first with the page items appended after them; when
						// todayData is empty, items are sent on their own.
						if (tempToday != null && tempToday.size()>0) {
							if (temp != null && temp.size() > 0) {
								tempToday.addAll(temp);
							}
							msg.obj = tempToday;
						}else {
							msg.obj = temp;
						}
					}else{
						msg.what = 601;
						msg.obj = res.getMsg();
						String loginState = res.getCode();
						if (loginState != null && !loginState.equals("")) {
							// For the not-logged-in codes the stored login is cleared and
							// ActivityCache finishes activities; the method returns without
							// sending msg, so no toast is shown.
							if (loginState.equals(ERROR_CODE.NO_LOGIN.getCode())||loginState.equals(ERROR_CODE.ERROR_CODE_100002.getCode())) {
								UserAccountData.clearLoginInfo(getApplicationContext());
								ActivityCache.getInstance().finishActivity();
								return;
							}else if (loginState != null && !loginState.equals("") && loginState.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
								ActivityCache.getInstance().finishActivity();
								return;
							}
						}
					}
					// mHandler is created by a field initializer on the activity's thread, so
					// handleMessage runs on the UI thread.
					msg.sendToTarget();
				}
			}}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError arg0) {
					Message msg = mHandler.obtainMessage();
					msg.what = 701;//http error
					msg.sendToTarget();
				}});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				transferListView.onRefreshComplete();
				// On any failure past page 1 the page is stepped back, so the next pull-up asks
				// for the same page again; for example a failed page 3 leaves historyPage at 2.
				if (msg.what != HISTORY_OK && historyPage > 1) {
					historyPage --;
				}
				switch (msg.what) {
				case HISTORY_OK:
					DialogUtils.hide_loading_dialog();
					// On success msg.obj holds the merged list built in onResponse.
					List<FQueryTransferRes> data = (List<FQueryTransferRes>) msg.obj;
					setHistoryAdapter(data);
					break;

				case 701:// http error
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(DoTransferHistoryActivity.this,
							getString(R.string.server_error));
					break;

				case 615:
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(DoTransferHistoryActivity.this,
							getString(R.string.data_error));
					break;
				case 601:
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(DoTransferHistoryActivity.this,
							(String) msg.obj);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		}

	}

	/**
	 * Builds a new adapter from the whole accumulated group list on each reply and replaces the
	 * old one; the empty view is attached only when there are no groups.
	 */
	private void setHistoryAdapter(List<FQueryTransferRes> list) {
		ArrayList<HashMap<String,Object>> datas = handleData(list);
		SimpleAdapter adapter = new SimpleAdapter(context, datas, android.R.layout.simple_list_item_1, android.R.id.text1,isNJS);
		setListAdapter(adapter);
		if (datas.size() <1) {
			transferListView.setEmptyView(emptyView);
		}
		transferListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
	}

	private ArrayList<HashMap<String, Object>> transferList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Groups records by the yyyy-MM-dd day of createTime. A record joins the group with the same
	 * day string; otherwise a new group is added with type_id equal to the new group count. For
	 * example, two records from day A and then one from day B give groups A with 2 records and B
	 * with 1.
	 */
	private ArrayList<HashMap<String, Object>> handleData(List<FQueryTransferRes> list){
		
		// Later pages append, so a record whose day matches a group from an earlier page joins
		// that group.
		if (historyPage == 1) {
			transferList.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			boolean isHasThisType = false;
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			FQueryTransferRes transfer = list.get(i);
			String mCurrentTransferTime = MiscUtil.getNewDateFormat(transfer.getCreateTime(), "yyyy-MM-dd", "yyyy-MM-dd");
			for (int j = 0;j<transferList.size();j++) {
				HashMap<String, Object> itemTypeMap = transferList.get(j);
				String typeName = (String)itemTypeMap.get("type");
				// A new group is made only when no group matches, so each day string appears in at
				// most one group and this adds the record once.
				if (typeName != null && !typeName.equals("") && typeName.equals(mCurrentTransferTime)) {
					List<FQueryTransferRes> mTansferList = (List<FQueryTransferRes>)itemTypeMap.get("transfer");
					mTansferList.add(transfer);
					isHasThisType = true;
				}
			}
			if (!isHasThisType) {
				List<FQueryTransferRes> fTranfer = new ArrayList<FQueryTransferRes>();
				fTranfer.add(transfer);
				itemHashMap.put("type_id", transferList.size()+1);
				itemHashMap.put("type", mCurrentTransferTime);
				itemHashMap.put("transfer", fTranfer);
				transferList.add(itemHashMap);
			}
		}
		
		return transferList;
	}
	
	private void setListAdapter(SimpleAdapter adapter) {
		transferListView.setAdapter(adapter);
	}
	
	/**
	 * Flattens the day groups into one row per header followed by one row per record. Groups of 2
	 * and 1 records give positions 0 header, 1 and 2 records, 3 header, 4 record, with
	 * sectionPosition 0,0,0,1,1.
	 */
	static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		private boolean mIsNJS;

		public SimpleAdapter(Context context,ArrayList<HashMap<String, Object>> datas, int resource, int textViewResourceId,boolean isNJS) {
			// The base adapter starts empty; generateDataset fills it through add.
			super(context, resource, textViewResourceId);
			generateDataset(datas, false);
			inflater = LayoutInflater.from(context);
			mContext = context;
			mIsNJS = isNJS;
		}
		

		public void setData(ArrayList<HashMap<String, Object>> datas) {
			generateDataset(datas, false);
		}

		/**
		 * Clears existing rows only when isRemoveSection is true; both callers here pass false and
		 * append.
		 */
		public void generateDataset(ArrayList<HashMap<String, Object>> datas, boolean isRemoveSection) {
			if (isRemoveSection)
				this.clear();

			final int sectionsNumber = datas.size();
			int sectionPosition = 0, listPosition = 0;
			int j = 0;
			// prepareSections and onSectionAdded are empty hooks, called before the loop and once
			// per header.
			prepareSections(sectionsNumber);
			for (char i = 0; i < sectionsNumber; i++) {
				HashMap<String, Object> item = datas.get(i);
				Item section = new Item(Item.SECTION, (String)item.get("type"), -1, null);
				section.sectionPosition = sectionPosition;
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				this.add(section);
				List<FQueryTransferRes> list= (ArrayList<FQueryTransferRes>)item.get("transfer");
				for(j = 0; j < list.size(); j++){
					// 取出每天的交易数据
					Item tranferItem = new Item(Item.ITEM, list.get(j).getAmount() , j+1, list.get(j));
					tranferItem.sectionPosition = sectionPosition;
					tranferItem.listPosition = listPosition++;
					this.add(tranferItem);
				}

				sectionPosition++;
			}
		}

		protected void prepareSections(int sectionsNumber) {}
		protected void onSectionAdded(Item section, int sectionPosition) {}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = getItem(position);
			ViewHolder holder = null;
			// Because getItemViewType returns the row type and there are 2 view types, a recycled
			// convertView always has a holder built for the same row type.
			if (convertView == null) {
				holder = new ViewHolder();
				if (item.type == Item.SECTION) {
					convertView = inflater.inflate(R.layout.listview_middle_title, null);
					holder.itemName = (TextView)convertView.findViewById(R.id.middle_title);
				}else {
					convertView = inflater.inflate(R.layout.item_transfer_list, null);
					
					holder.transferType = (TextView) convertView.findViewById(R.id.item_transfer_type);
					holder.transferTime = (TextView) convertView.findViewById(R.id.item_transfer_time);
					holder.transferMoney = (TextView) convertView.findViewById(R.id.item_transfer_money);
					holder.transferState = (TextView) convertView.findViewById(R.id.item_transfer_state);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if (item.type == Item.SECTION) {
				String date = item.text;
				date = MiscUtil.getNewDateFormat2(date,"yyyy-MM-dd", "yyyy-MM-dd");
				holder.itemName.setText(date);
			}else{
				FQueryTransferRes transfer = item.transfer;
				if (transfer != null) {
					String accessWay = transfer.getAccessWay();
					// An access way of "A" or "1" is shown as a transfer in with "+"; every other
					// value is shown as a transfer out with "-".
					if (accessWay.equals("A") || accessWay.equals("1")) {//转入
						holder.transferType.setText(mContext.getString(R.string.string_transfer_in));
						holder.transferMoney.setText("+" + transfer.getAmount());
					}else {//转出
						holder.transferType.setText(mContext.getString(R.string.string_transfer_out));
						holder.transferMoney.setText("-" + transfer.getAmount());
					}
					
					// The day is already shown in the header, so each record row shows only the
					// time of day.
					String date = MiscUtil.getNewDateFormat(transfer.getCreateTime(),"yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
					holder.transferTime.setText(date);
					// State "0" shows as failed; every other state shows as success.
					if (transfer.getState().equals("0")) {
						holder.transferState.setText(mContext.getString(R.string.string_transfer_failed));
					}else {
						holder.transferState.setText(mContext.getString(R.string.string_transfer_success));
					}
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows stay pinned at the top while scrolling.
			return viewType == Item.SECTION;
		}

		class ViewHolder{
			public TextView itemName;
			public TextView transferType;
			public TextView transferMoney;
			public TextView transferTime;
			public TextView transferState;
		}
	}
	
	/**
	 * Runs the request from a background thread; the null result is not used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {

			getHistoryData();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Ends the pull indicator when the task finishes, separately from the reply reaching
			// mHandler.
			transferListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
