/*
 * Shows economic-calendar entries for one selected day. The week strip, the date-picker dialog and
 * the swipeable pager all feed a date into getEconomicCalendarList. That method posts cached JSON
 * and then network JSON to the handler, which parses it and fills plv through setTradeAdapter.
 * Swiping converts the page's offset from PAGE_TODAY into days from now and selects that day in
 * the week strip, whose listener fetches data and limits pager scrolling at month edges. The
 * fields currentDate, oldCalendar, intervalDays and isScrool carry state between these callbacks.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.adapter.EconomicCalendarAdapter;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshBase;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;
import com.obronia.gjs.response.entity.GJSEconomicCalendarEntity;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.ScrollerViewPager;
import com.obronia.gjs.view.calendar.CalendarView;
import com.obronia.gjs.view.calendar.OnSelectedChangedListener;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class EconomicCalendarActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, ViewPager.OnPageChangeListener{

	// Matches ListViewPagerAdapter.getCount, so the pager has room to swipe far in both
	// directions.
	private static final int PAGE_COUNT = Integer.MAX_VALUE;

	// The middle page, 1073741823, stands for today; onPageSelected measures day offsets from it.
	private static final int PAGE_TODAY = PAGE_COUNT / 2;

	public PullToRefreshListView  plv;

	public PullToRefreshListView oldPlv;

	private EconomicCalendarActivity mContext;

	private View footerView;

	private LinearLayout emptyView;

	private TextView emptyViewHintTx;

	private ScrollerViewPager mViewPager;

	private Calendar currentDate;

	private View calendarBtn;

	private TextView yearTx;

	private TextView monthTx;

	// The last date handled by the week strip's listener, kept so the next selection can compute
	// intervalDays against it.
	protected Calendar oldCalendar;

	private CalendarView weekCalendar;
	// Created on the thread that builds the activity, so messages posted from GetDataTask's
	// background thread or from Volley callbacks are handled where the views live.
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Code 200 carries the JSON text as msg.obj, from either the cache or the network; the
			// entries under the "result" key become the list's items.
			case 200:
				String jsonObject = (String) msg.obj;
				ResponseResult responseResult = ParseUtil.parse(jsonObject,
						mContext);
				if (responseResult.isSuccess()) {
					Type type = new TypeToken<List<GJSEconomicCalendarEntity>>() {
					}.getType();
					List<GJSEconomicCalendarEntity> items = (List<GJSEconomicCalendarEntity>) ParseUtil
							.j2mForMapValue(type, responseResult.getData(),
									"result");
					setTradeAdapter(items);
				}
				break;
			// Codes 615, 601 and 701 only show a toast; 601 uses msg.obj as the toast text.
			case 615:
				MiscUtil.showDIYToast(mContext,
						mContext.getString(R.string.data_error));
				break;

			case 601:
				MiscUtil.showDIYToast(mContext, (String) msg.obj);
				break;
			case 701:
				MiscUtil.showDIYToast(mContext,
						mContext.getString(R.string.server_error));
				break;
			default:
				break;
			}
		}
	};
	private boolean isFirst = true;
	
	protected int intervalDays = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_economic_calendar);
		mContext = this;
		initView();
	}
	// Builds a new adapter on every call. An empty or null list also sets emptyView, so the hint
	// text shows instead of rows.
	protected void setTradeAdapter(List<GJSEconomicCalendarEntity> items) {
		EconomicCalendarAdapter economicCalendarAdapter = new EconomicCalendarAdapter(mContext,items);
		if (items != null && items.size() > 0) {
			plv.setAdapter(economicCalendarAdapter);
			plv.postInvalidate();
		} else {
			plv.setEmptyView(emptyView);
			plv.setAdapter(economicCalendarAdapter);
		}
	}
	private void initView() {
	
		currentDate = Calendar.getInstance();
		findViewById(R.id.ec_back).setOnClickListener(this);
		
		// Inflated with no parent, so the view gets no layout params from a root; they are set
		// explicitly below to fill the list.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.empty_view_layout, null);
		emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(layoutParams);
		emptyView.setVisibility(View.VISIBLE);
		emptyViewHintTx = (TextView) footerView
				.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(getString(R.string.string_empty_data));
        plv = (PullToRefreshListView) findViewById(R.id.pl_listview);
		plv.setOnRefreshListener(this);
		
		mViewPager = (ScrollerViewPager) findViewById(R.id.ec_vp_list);
		// Starts at the middle page so the user can swipe both back and forward from today.
		mViewPager.setCurrentItem(PAGE_TODAY);
		mViewPager.setOnPageChangeListener(this);
		
		calendarBtn=findViewById(R.id.ec_left_btn_layout);
		calendarBtn.setOnClickListener(this);
		
		weekCalendar = (CalendarView)findViewById(R.id.ec_week);
		// Reacts to each resolved selection in the week strip: it records the day gap from the
		// previous date, adjusts pager scrolling, updates currentDate and requests that day's
		// data.
		weekCalendar.setSelectedChangedListener(new OnSelectedChangedListener() {

			@Override
			public void onSelectedChanged(Calendar newDate, boolean isResolve) {
				if (isResolve) {
					if (oldCalendar!=null) {
						// Computed before oldCalendar is overwritten, so the gap is between the
						// previous and the new date.
						intervalDays = CalendarUtils.getIntervalDays(oldCalendar, newDate);
					}
					oldCalendar=newDate;
					updateViewPagerScrollSwitcher(newDate);
					currentDate=newDate;
					// isScrool is true only when onPageSelected caused this selection. It is
					// cleared here, so later taps in the week strip count as non-swipe selections.
					if (isScrool) {
						isFirst = false;
					}else {
						isFirst = true;
					}
					isScrool = false;
					getEconomicCalendarList(newDate);
				}

			}
		});
		// The listener is registered before today is selected, so a selection callback from this
		// call is not missed.
		weekCalendar.setSelectedDate(currentDate);
		yearTx=(TextView)findViewById(R.id.ec_calendar_year);
		monthTx=(TextView)findViewById(R.id.ec_calendar_month);
		updateMonthCalendar(currentDate);
	}
	

	
	
	// Stops pager swipes from leaving the month. On the last day (for example the 28th of a 28-day
	// February) the left scroll is disabled; on the 1st the right scroll is disabled.
	protected void updateViewPagerScrollSwitcher(Calendar newDate) {
		int date = newDate.get(Calendar.DATE);
		int maxDate = newDate.getActualMaximum(Calendar.DATE);
		if (date==maxDate) {
			mViewPager.setDisableScrollToLeft(true);
		}else {
			mViewPager.setDisableScrollToLeft(false);
		}
		
		if (date==1) {
			mViewPager.setDisableScrollToRight(true);
		}else {
			mViewPager.setDisableScrollToRight(false);
		}
	}


	// Runs the data request for currentDate when the user pulls to refresh.
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getEconomicCalendarList runs on the task's worker thread; its results reach the UI
			// only through handler messages.
			isFirst = true;
			getEconomicCalendarList(currentDate);
			return null;
		}



		/**
		 * Ends the pull indicator once doInBackground returns, which is after the request has been
		 * sent rather than when it answers.
		 */
		@Override
		protected void onPostExecute(Void result) {
			mRefreshedView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Formats the current time with both date and time, abbreviated, as the "last updated"
		// label.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		new GetDataTask(refreshView).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.ec_left_btn_layout:
			// Opens the picker at the week strip's current date. A confirmed pick is pushed into
			// the week strip and the year/month header.
			DialogUtils.show_CalendarDialog(mContext, calendarBtn, "",true,weekCalendar.getSelectedDate(),
					 new OnSelectedChangedListener() {
						
						@Override
						public void onSelectedChanged(Calendar newDate, boolean isSelect) {
							if (isSelect) {
								isFirst=true;
								weekCalendar.setSelectedDate(newDate);
								updateMonthCalendar(newDate);
							}
							
						}
					});
			break;
		default:
			break;
		}
	}
	
	// Writes the year and a two-digit month. Calendar.MONTH is zero-based, so 2 becomes 3 and is
	// shown as "03".
	protected void updateMonthCalendar(Calendar newDate) {
		yearTx.setText(newDate.get(Calendar.YEAR)+"");
		int month = newDate.get(Calendar.MONTH)+1;
		String monthStr;
		if (month<10) {
			monthStr="0"+month;
		}else {
			monthStr=month+"";
		}
		monthTx.setText(monthStr);
	}

	String requestTag = "EconomicCalendar";
	
	private boolean isScrool = false;
	// The request date is formatted as yyyy-MM-dd, for example "2020-03-05".
	private void getEconomicCalendarList(Calendar calendar) {
		String date=calendar2Datestr(calendar);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("date",date);
		// This URL, built from the endpoint and params, is the key used to look up the request
		// queue's cache.
		String url = MiscUtil.mapToString(Urls.URL_QUERY_ECONOMIC_CALENDAR, params);
		// Show cached data first, then request fresh data from the network
		try {
			String response = "";
			// Any failure while reading the cache is caught and printed, so the network request
			// below still runs.
			byte[] data = VolleyUtil.requestQueue.getCache().get(url).data;
			response = new String(data);
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.obj = response.toString();
			// A cache hit fills the list at once; the network reply later sends a second 200
			// message that replaces it.
			msg.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Earlier requests are cancelled by requestTag before a new one is sent under the same
		// tag.
		VolleyUtil.cancelAll(mContext, requestTag);
		VolleyUtil.getJsonObject(mContext, Urls.URL_QUERY_ECONOMIC_CALENDAR, requestTag,params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Message msg = handler.obtainMessage();
					msg.what = 200;
					msg.obj = response.toString();
					msg.sendToTarget();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failures send code 701 with no payload, so the list keeps whatever it last
				// showed.
				Message msg = handler.obtainMessage();
				msg.what = 701;
				msg.sendToTarget();
			}
		});
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		 // The target day is counted from the current time, not from currentDate.
		 Calendar calendar = Calendar.getInstance();
		 if (intervalDays!=1||intervalDays!=-1) {
			intervalDays=0;
		}
		 // Converts the page position into a day offset. With intervalDays at 0, page PAGE_TODAY+2
		 // gives days = 2, two days from now.
		 int days=intervalDays+(arg0-PAGE_TODAY);
		 if (days!=0) {
			 calendar.add(Calendar.DATE, days);
		}
		 // Set before selecting the date so the week strip's listener can tell this selection came
		 // from a swipe.
		 isScrool = true;
		 weekCalendar.setSelectedDate(calendar);
		
		
	}
	private String calendar2Datestr(Calendar calendar){
		Date date=calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String result = format.format(date);
		return result;
	}
	// Moves the given calendar itself by exactly 86,400,000 ms, backward when type is 0 and
	// forward otherwise, then returns the new date as yyyy-MM-dd.
	private String switchDate(Calendar calendar,int type){
		long times;
		if (type==0) {
			 times=calendar.getTimeInMillis()-24*60*60*1000;
		}else {
			times=calendar.getTimeInMillis()+24*60*60*1000;
		}
		calendar.setTimeInMillis(times);
		Date date=calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String result = format.format(date);
		return result;
	}
	// Same one-day shift as switchDate, but returns the mutated calendar instead of a string.
	private Calendar switchDate2(Calendar calendar,int type){
		long times;
		if (type==0) {
			 times=calendar.getTimeInMillis()-24*60*60*1000;
		}else {
			times=calendar.getTimeInMillis()+24*60*60*1000;
		}
		calendar.setTimeInMillis(times);
		return calendar;
	}
	
	// Provides a PullToRefreshListView per pager page and reuses the views that destroyItem
	// releases.
	private class ListViewPagerAdapter extends PagerAdapter {

		List<PullToRefreshListView> cacheList = new ArrayList<PullToRefreshListView>();
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each created or reused view becomes plv, so setTradeAdapter fills the page most
			// recently instantiated.
			if (cacheList.size() > 0) {
				plv = cacheList.remove(0);
			} else {
				plv = (PullToRefreshListView) LayoutInflater.from(mContext)
						.inflate(R.layout.layout_listview_in_viewpager,
								container, false);
			}
			plv.setOnRefreshListener(EconomicCalendarActivity.this);
			container.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return plv;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			super.setPrimaryItem(container, position, object);
			mCurrentView = (PullToRefreshListView)object;
		}
		
		public View getPrimaryItem(){
			return mCurrentView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Detached views are kept for reuse by instantiateItem instead of being inflated
			// again.
			cacheList.add((PullToRefreshListView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
	}

	// The page the pager reports as primary, set in setPrimaryItem.
	public PullToRefreshListView mCurrentView;

}
