/*
 * Lists finished trades for one exchange, in today or history mode chosen by intent extras. Every
 * onResume and every pull-to-refresh sends a Volley request with the login token and an exchange
 * code. The response is parsed with mGson and turned into a Handler message: 200 carries the data,
 * 601 the server message, and 701 a network error. handleMessage then sets a new adapter or shows
 * a toast. Some error codes finish all cached activities instead of posting a message. In history
 * mode the date-range picker only writes the chosen dates into a label.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.adapter.ExchangeTradeSettleAdapter;
import com.obronia.gjs.customview.imageautoplay.DoubleDatePickerDialog;
import com.obronia.gjs.entity.FQueryMatchRes;
import com.obronia.gjs.entity.GjsTradeSettleInfo;
import com.obronia.gjs.entity.TodayTradeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*当日交易*/
public class TodayTradeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private View queryTimeLayout;
	private TextView queryTime;
	private XListView tradeXlistView;
	private Button goTrade;
	private String exchangeNo;
	private String exchangeName;
	/**
	 * Read from the "echange_type" extra with default 0; any value other than 0 sends the "SJS"
	 * exchange code.
	 */
	private int exchangeType;
	private int exchangeTradeType;//GJS的类型 0表示是当日交易，1表示历史交易
	private Context context;
	private View listEmptyView;
	private List<GjsTradeSettleInfo> list = new ArrayList<GjsTradeSettleInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_trade);
		context = this;
		Intent intent = getIntent();
		// The extra keys are spelled "echange_..." and callers must use them exactly; a missing
		// int extra becomes 0, meaning NJS and today mode.
		exchangeName = intent.getStringExtra("echange_name");
		exchangeNo = intent.getStringExtra("echange_no");
		exchangeType = intent.getIntExtra("echange_type", 0);
		exchangeTradeType = intent.getIntExtra("echange_trade_type", 0);
		initView(exchangeName);
	}

	private void initView(String exchangeName) {
		if(exchangeTradeType == 0){
			initHead(0, 0, 0, getString(R.string.string_today_trade));
		}else{
			initHead(0, 0, 0, getString(R.string.string_history_trade));
		}

		
		queryTimeLayout = findViewById(R.id.query_time_layout);
		queryTimeLayout.setOnClickListener(this);
		// The date-range row is hidden only for mode 0 and shown for any other value.
		if(exchangeTradeType == 0){
			queryTimeLayout.setVisibility(View.GONE);
		}else{
			queryTimeLayout.setVisibility(View.VISIBLE);
		}
		queryTime = (TextView)findViewById(R.id.query_time);
		listEmptyView = findViewById(R.id.unsettle_tradelist_linear);
		goTrade = (Button)findViewById(R.id.go_trade);
		goTrade.setOnClickListener(this);
		tradeXlistView = (XListView)findViewById(R.id.unsettle_trade_listview);
		// The empty view appears whenever the adapter has no rows, including after
		// setTradeAdapter(null).
		tradeXlistView.setEmptyView(listEmptyView);
		tradeXlistView.setOnItemClickListener(this);
		// Pull-up loading is off, so only a pull-down refresh reaches onRefresh.
		tradeXlistView.setPullLoadEnable(false);
		tradeXlistView.setXListViewListener(this);
	}
	
	
	private void getTodayFinishTrade(int exchangeType){
		/*exchangeType =0:表示南交所
		exchangeType =1:表示上交所*/
		Map<String,String> params=new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		if(exchangeType == 0){
			params.put("exchange", "NJS");
		}else{
			params.put("exchange", "SJS");
		}
		VolleyUtil.getJsonObject(context, Urls.URL_EXCHANGE_TODAY_FINISH_TRADE,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null response is dropped: no message is posted and the list stays as
						// it was.
						if (response != null) {
							TodayTradeData data = mGson.fromJson(
									response.toString(), TodayTradeData.class);
							Message msg = mHandler.obtainMessage();
							if (data.isSuccess()) {// 成功
								msg.what = 200;
								msg.obj = data;
							} else {// 失败
								msg.what = 601;
								msg.obj = data.getMsg();
								String code = data.getCode();
								if( code != null && !code.equals("")){
									// For NO_LOGIN or 100002 the stored login is cleared and every
									// cached activity is finished; the early return means the
									// obtained message is never sent and no toast appears.
									if(code.equals(ERROR_CODE.NO_LOGIN.getCode()) || code.equals(ERROR_CODE.ERROR_CODE_100002.getCode())){
										UserAccountData.clearLoginInfo(getApplicationContext());
										ActivityCache.getInstance().finishActivity();
										return;
									}
									// NO_LOGIN_TRADE finishes the cached activities but leaves the
									// login data in place.
									if(code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())){
										ActivityCache.getInstance().finishActivity();
										return;
									}
								}
								
							}
							// The message is handled by mHandler, which is bound to the looper of
							// the thread that built the activity, so adapter changes happen on the
							// UI thread.
							msg.sendToTarget();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = mHandler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
					}
				});
		
	}
	
	private void setTradeAdapter(List<FQueryMatchRes> list){
		ExchangeTradeSettleAdapter tradeSettleAdapter = new ExchangeTradeSettleAdapter(context, list);
		tradeXlistView.setAdapter(tradeSettleAdapter);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				TodayTradeData data = (TodayTradeData) msg.obj;
				// A null result list and an empty one are treated the same and both set an adapter
				// over null; getData() itself is not null-checked.
				if (data.getData().getResult() != null && data.getData().getResult().size() > 0) {
					setTradeAdapter(data.getData().getResult());
				}else{
					//没有交易
					setTradeAdapter(null);
				}
				break;
			case 601:
				MiscUtil.showDIYToast(getApplicationContext(), (String) msg.obj);
				break;
			case 701:// 服务端错误
				MiscUtil.showDIYToast(getApplicationContext(),getString(R.string.server_error));
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.query_time_layout:
			// The picker opens on today's date.
			Calendar c = Calendar.getInstance();
			new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker startDatePicker, int startYear,
						int startMonthOfYear, int startDayOfMonth,
						DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
					// Calendar months are zero-based, hence +1; for example January arrives as 0
					// and is shown as 1. The range only fills the label and is not passed to
					// getTodayFinishTrade.
					String textString = String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
							startYear,
							startMonthOfYear + 1,
							startDayOfMonth,
							endYear,
							endMonthOfYear + 1, 
							endDayOfMonth);
					queryTime.setText(textString);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true).show();
			break;
		case R.id.go_trade:
			// Hands result code 1 back to the launching screen before closing.
			setResult(1);
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again each time the screen returns to the foreground, not just once
		// at creation.
		getTodayFinishTrade(exchangeType);
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * The refresh and load indicators are stopped at once, before the request returns, and then
	 * the refresh time is stamped and the data fetched again.
	 */
	private void onLoad(){
		tradeXlistView.stopRefresh();
		tradeXlistView.stopLoadMore();
		updateRefreshTime();
		getTodayFinishTrade(exchangeType);
	}
	
	private void updateRefreshTime(){
		// Takes the current time from MiscUtil and shows it, formatted by getSimpleTimeString3, as
		// the list's last refresh time.
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		tradeXlistView.setRefreshTime(strTime);
	}
	

	
	
	
}
