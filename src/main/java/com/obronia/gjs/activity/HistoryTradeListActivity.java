/*
 * Shows two paged lists for one exchange: history records on the first ViewPager page and delegate
 * records on the second, each fetched 12 at a time over Volley. Each reply is parsed with mGson
 * and posted to mHandler, which replaces or appends rows and stops the pull-to-refresh indicators.
 * getHistoryList and getDateList flatten the server records into day header rows (type 0) and item
 * rows (type 1), labelling today and yesterday with string resources. The radio buttons and the
 * pager follow each other. Page counters go up in onLoadMore and are rolled back when a request
 * fails, and onRefresh clears the day sets that decide where headers go.
 */
package com.obronia.gjs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.adapter.DelegateHistoryAdapter;
import com.obronia.gjs.entity.DateHistoryBean;
import com.obronia.gjs.entity.DelegateTrade;
import com.obronia.gjs.entity.DelegateTradeData;
import com.obronia.gjs.entity.FQueryMatchRes;
import com.obronia.gjs.entity.HistoryTrade;
import com.obronia.gjs.entity.HistoryTradeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.FQueryEntrustRes;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/*
 * 交易列表历史交易
 */
public class HistoryTradeListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Footer parts for the history list; the fields ending in 2 belong to the delegate list.
	 */
	private LinearLayout emptyView, emptyView2;

	private LinearLayout noMoreView, noMoreView2;

	private TextView emptyViewHintTx, emptyViewHintTx2;

	private View footerView, footerView2;

	/**
	 * These toggles are never added to any layout. Each one's checked state records whether its
	 * list has rows, and onCheckedChanged turns that state into footer visibility and the
	 * load-more setting.
	 */
	private ToggleButton toggleButton, toggleButton2;

	/**
	 * Message code for a successful delegate reply. The other cases in mHandler use raw numbers.
	 */
	public final int DELEGATE_OK = 1;

	public final int HISTORY_OK = 2;
	@ViewInject(id = R.id.head_radio_group)
	RadioGroup mHeadGruop;
	@ViewInject(id = R.id.head_left_radio)
	RadioButton mLeftRadio;
	@ViewInject(id = R.id.head_right_radio)
	RadioButton mRightRadio;
	@ViewInject(id = R.id.trade_list_viewpager)
	ViewPager viewPager;
	/**
	 * Always holds two pages: index 0 is the history list and index 1 is the delegate list.
	 * pagerAdapter and the page-index checks in onRefresh, onLoadMore and onClick rely on this
	 * order.
	 */
	List<View> viewList;
	/**
	 * A page-1 reply replaces this reference with a new list rather than refilling it. The adapter
	 * receives the new reference through setData.
	 */
	List<DateHistoryBean> mDelegateData = new ArrayList<DateHistoryBean>(); // 委托列表数据
	List<DateHistoryBean> mHistoryData = new ArrayList<DateHistoryBean>(); // 历史列表数据
	/**
	 * Read from the intent extra exchange_bool, defaulting to true. It chooses the exchange code
	 * sent with both requests and is passed to both adapters.
	 */
	boolean isNanjiaosuo;
	XListView mHistoryList; // 历史列表
	XListView mDelegateList; // 委托列表
	private LinearLayout mHistoryTitle; // 历史title布局
	private TextView mHistoryTitleValue; // 历史日期title值
	private LinearLayout mDelegateTitle; // 委托title布局
	private TextView mDelegateTitleValue; // 委托日期title值
	/**
	 * Scratch lists used when appending later pages; each such reply reassigns them to a freshly
	 * built list.
	 */
	List<DateHistoryBean> tempHistory = new ArrayList<DateHistoryBean>();
	List<DateHistoryBean> tempDelegate = new ArrayList<DateHistoryBean>();
	/**
	 * 1-based page numbers sent with each request. onLoadMore raises them before requesting, and
	 * the reply callbacks lower them again on failure, never below 1.
	 */
	int historyPage = 1;// 历史默认当前页
	int delegatePage = 1;// 委托默认当前页
	DelegateHistoryAdapter mDelegateAdapter;
	DelegateHistoryAdapter mHistoryAdapter;
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. It is also
	 * handed to both adapters, so messages can come from them as well as from the Volley
	 * callbacks.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Both lists' indicators are stopped for every message, whichever list the message
				// concerns.
				mDelegateList.stopLoadMore();
				mDelegateList.stopRefresh();
				mHistoryList.stopLoadMore();
				mHistoryList.stopRefresh();
				super.handleMessage(msg);
				switch (msg.what) {
				case HISTORY_OK:
					DialogUtils.hide_loading_dialog();
					HistoryTrade data = (HistoryTrade) msg.obj;
					// A page-1 reply replaces the rows. The old rows are cleared and pushed to the
					// adapter first; if an adapter already exists, that empty push rebuilds it
					// with load-more off. The new rows are built afterwards.
					if (data.getCurrentPage() == 1) {
						mHistoryData.clear();
						setHistoryAdapter(mHistoryData);

						mHistoryData = getHistoryList(data.getTodayData(),
								data.getItems());
					} else {
						tempHistory.clear();
						tempHistory = getHistoryList(data.getTodayData(),
								data.getItems());
						for (DateHistoryBean bean : tempHistory) {
							mHistoryData.add(bean);
						}
					}
					// This call turns load-more back on whenever the list is non-empty, so the
					// last-page check has to come after it.
					setHistoryAdapter(mHistoryData);
					// Example: if the server reports 3 pages, the reply to historyPage 3 matches
					// and load-more is switched off.
					if (data.getPages() == historyPage) {
						mHistoryList.setPullLoadEnable(false);
					}
					break;

				case DELEGATE_OK:
					DialogUtils.hide_loading_dialog();
					DelegateTrade temp = (DelegateTrade) msg.obj;
					// Same replace-or-append rule as the history case, applied to mDelegateData.
					if (temp.getCurrentPage() == 1) {
						mDelegateData.clear();
						setTradeAdapter(mDelegateData);

						mDelegateData = getDateList(temp.getTodayData(),
								temp.getItems());
					} else {
						tempDelegate.clear();
						tempDelegate = getDateList(temp.getTodayData(),
								temp.getItems());
						for (DateHistoryBean bean : tempDelegate) {
							mDelegateData.add(bean);
						}
					}
					setTradeAdapter(mDelegateData);

					// As with history, this must follow setTradeAdapter, which re-enables
					// load-more for a non-empty list.
					if (temp.getPages() == delegatePage) {
						mDelegateList.setPullLoadEnable(false);
					}
					break;
				case 615: // 数据错误
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(HistoryTradeListActivity.this,
							getString(R.string.data_error));
					break;
				case 701: // 服务器错误
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(HistoryTradeListActivity.this,
							getString(R.string.server_error));
					break;
				case 601: // 服务端提示信息
					DialogUtils.hide_loading_dialog();
					MiscUtil.showDIYToast(HistoryTradeListActivity.this,
							(String) msg.obj);
					break;
				// Resets delegatePage and the day set, stamps the refresh time and refetches.
				// These are the same steps onRefresh takes for the delegate page, but this path
				// does not check which pager page is shown and does not touch the loading dialog.
				case 624: // 刷新委托列表
					delegatePage = 1;
					mDelegateList.stopRefresh();
					mDelegateList.stopLoadMore();
					mDelegateList.setRefreshTime(MiscUtil
							.getSimpleTimeString2(System.currentTimeMillis()));
					mDelegateTime.clear();
					getDelegateData();
					break;
				}
			} catch (Exception e) {
				// Any exception thrown while handling a message is printed and dropped, leaving
				// the list as it was.
				e.printStackTrace();
			}
		}

	};
	/**
	 * Returns a flat row list in which each day header (type 0) is followed by that day's records
	 * (type 1). All rows use tradeOrder 0, store the record through setMatch, and carry the day
	 * title in setTitle.
	 */
	private List<DateHistoryBean> getHistoryList(
			List<FQueryMatchRes> todayData, List<FQueryMatchRes> datas) {
		List<DateHistoryBean> temp = new ArrayList<DateHistoryBean>();
		String todayStr = "";
		// Today's block comes first. One header row is titled with the today string and uses only
		// the first record as its payload, followed by one row per record with its time cut to
		// HH:mm:ss.
		if (todayData != null && todayData.size() > 0) {
			DateHistoryBean t = new DateHistoryBean();
			t.setTime(getResources().getString(R.string.string_today));
			t.setMatch(todayData.get(0));
			t.setTradeOrder(0);
			t.setType(0);
			t.setTitle(getResources().getString(R.string.string_today));
			temp.add(t);
			for (FQueryMatchRes data : todayData) {
				DateHistoryBean bean = new DateHistoryBean();
				bean.setTime(MiscUtil.getNewDateFormat(
						data.getProcessedTime(), "yyyy-MM-dd HH:mm:ss",
						"HH:mm:ss"));
				bean.setMatch(data);
				bean.setTradeOrder(0);
				bean.setType(1);
				bean.setTitle(getResources().getString(R.string.string_today));
				temp.add(bean);
			}
			// The first today record's processedTime becomes the reference for labelling older
			// days. With no today data it stays empty, and plain yyyy-MM-dd labels are used
			// instead.
			todayStr = todayData.get(0).getProcessedTime();
		}
		// Example: records dated A, A, B, with neither day yet in mHistroyTime, produce header A,
		// row, row, header B, row. mHistroyTime outlives this call, so a day that continues from
		// an earlier page gets no second header.
		for (FQueryMatchRes data : datas) {
			DateHistoryBean bean = new DateHistoryBean();

			if (mHistroyTime.contains(data.getDate())) {
				bean.setType(1);
			} else {
				mHistroyTime.add(data.getDate());
				DateHistoryBean time = new DateHistoryBean();
				time.setMatch(data);
				time.setTradeOrder(0);
				time.setType(0);

				if (!TextUtils.isEmpty(todayStr)) {
					String date = MiscUtil.getYesterdayFormat(data.getDate(),
							"yyyyMMdd",
							"yyyy-MM-dd", todayStr);
					// A result equal to Y is shown as the yesterday string; any other result is
					// shown exactly as returned.
					time.setTime(date.equals("Y") ? getString(R.string.string_yesterday)
							: date);
					time.setTitle(date.equals("Y") ? getString(R.string.string_yesterday)
							: date);
				} else {
					time.setTime(MiscUtil.getNewDateFormat(data.getDate(),
							"yyyyMMdd",
							"yyyy-MM-dd"));
					time.setTitle(MiscUtil.getNewDateFormat(data.getDate(),
							"yyyyMMdd",
							"yyyy-MM-dd"));
				}
				temp.add(time);
				bean.setType(1);
			}
			// Every item row also carries its day's title, which the floating title bar reads
			// while scrolling.
			bean.setTradeOrder(0);
			bean.setMatch(data);
			bean.setTime(MiscUtil.getNewDateFormat(data.getProcessedTime(),
					"yyyy-MM-dd HH:mm:ss",
					"HH:mm:ss"));
			if (TextUtils.isEmpty(todayStr)) {
				bean.setTitle(MiscUtil.getNewDateFormat(data.getDate(),
						"yyyyMMdd",
						"yyyy-MM-dd"));
			} else {
				String date = MiscUtil.getYesterdayFormat(data.getDate(),
						"yyyyMMdd",
						"yyyy-MM-dd", todayStr);
				bean.setTitle(date.equals("Y") ? getString(R.string.string_yesterday)
						: date);
			}
			temp.add(bean);
		}
		return temp;
	}

	/**
	 * Applies the same flattening to delegate records. It uses tradeOrder 1, stores the record
	 * through setBean, and takes times from createTime and getDate in yyyy-MM-dd HH:mm:ss.
	 * mDelegateTime is replaced at the start of each call, so grouping only covers this reply; a
	 * day continuing from the previous page starts with a fresh header.
	 */
	private List<DateHistoryBean> getDateList(
			List<FQueryEntrustRes> todayData, List<FQueryEntrustRes> datas) {
		mDelegateTime = new ArrayList<String>();
		List<DateHistoryBean> temp = new ArrayList<DateHistoryBean>();
		String todayStr = "";
		if (todayData != null && todayData.size() > 0) {
			DateHistoryBean bean = new DateHistoryBean();
			bean.setType(0);
			bean.setBean(todayData.get(0));
			bean.setTime(getString(R.string.string_today));
			bean.setTradeOrder(1);
			bean.setTitle(getResources().getString(R.string.string_today));
			temp.add(bean);
			for (FQueryEntrustRes data : todayData) {
				DateHistoryBean b = new DateHistoryBean();
				b.setTradeOrder(1);
				b.setBean(data);
				b.setType(1);
				b.setTime(MiscUtil.getNewDateFormat(data.getCreateTime(),
						"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
				b.setTitle(getResources().getString(R.string.string_today));
				temp.add(b);
			}
			todayStr = todayData.get(0).getCreateTime();
		}
		for (FQueryEntrustRes data : datas) {
			DateHistoryBean bean = new DateHistoryBean();

			// Records are grouped by the day part of getDate. For example, two records at
			// different times on the same day share one header.
			if (mDelegateTime.contains(MiscUtil.getNewDateFormat(
					data.getDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
				bean.setType(1);
			} else {
				mDelegateTime.add(MiscUtil.getNewDateFormat(data.getDate(),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				DateHistoryBean time = new DateHistoryBean();
				time.setBean(data);
				time.setTradeOrder(1);
				time.setType(0);

				// With no today data there is no reference time, so the day is shown as plain
				// yyyy-MM-dd.
				if (TextUtils.isEmpty(todayStr)) {
					time.setTime(MiscUtil.getNewDateFormat(data.getDate(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					time.setTitle(MiscUtil.getNewDateFormat(data.getDate(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				} else {
					String date = MiscUtil.getYesterdayFormat(MiscUtil
							.getNewDateFormat(data.getDate(),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"),
							"yyyy-MM-dd", "yyyy-MM-dd", todayStr);
					time.setTime(date.equals("Y") ? getString(R.string.string_yesterday)
							: date);
					time.setTitle(date.equals("Y") ? getString(R.string.string_yesterday)
							: date);
				}
				temp.add(time);
				bean.setType(1);
			}
			bean.setTradeOrder(1);
			bean.setTime(MiscUtil.getNewDateFormat(data.getDate(),
					"yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
			if (TextUtils.isEmpty(todayStr)) {
				bean.setTitle(MiscUtil.getNewDateFormat(data.getDate(),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
			} else {
				String date = MiscUtil.getYesterdayFormat(MiscUtil
						.getNewDateFormat(data.getDate(),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"),
						"yyyy-MM-dd", "yyyy-MM-dd", todayStr);
				bean.setTitle(date.equals("Y") ? getString(R.string.string_yesterday)
						: date);
			}
			bean.setBean(data);
			temp.add(bean);
		}
		return temp;
	}
	/**
	 * Days, in yyyyMMdd as received, that already have a header in mHistoryData. The set is kept
	 * across load-more pages and cleared in onRefresh.
	 */
	private List<String> mHistroyTime = new ArrayList<String>();
	/**
	 * Days, in yyyy-MM-dd, that have a header in the current delegate reply. getDateList replaces
	 * the list on each call, and onRefresh and message 624 clear it.
	 */
	private List<String> mDelegateTime = new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) {
		// initView looks up views inside this layout, so setContentView must run first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_list_histroy);
		initView();
	}

	/**
	 * Builds both pages and wires the radio buttons, pager, footers and scroll listeners, then
	 * starts the first history request. The delegate request waits until its page is first shown.
	 */
	public void initView() {
		isNanjiaosuo = getIntent().getBooleanExtra("exchange_bool", true);
		initHead(View.VISIBLE, View.GONE, View.GONE, "");
		setBackText(getResources().getString(R.string.app_channel_trade));
		findViewById(R.id.main_head).setOnClickListener(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		layoutInflater = LayoutInflater.from(this);
		View view1 = layoutInflater.inflate(R.layout.trade_list_layout, null);
		View view2 = layoutInflater.inflate(R.layout.trade_list_layout, null);
		// viewList must be filled before setAdapter, because pagerAdapter's getCount reads its
		// size.
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewPager.setAdapter(pagerAdapter);

		mHistoryList = (XListView) view1.findViewById(R.id.trade_list);
		mHistoryTitle = (LinearLayout) view1
				.findViewById(R.id.trade_list_title_layout);
		mHistoryTitleValue = (TextView) view1
				.findViewById(R.id.trade_list_title);

		mDelegateList = (XListView) view2.findViewById(R.id.trade_list);
		mDelegateTitle = (LinearLayout) view2
				.findViewById(R.id.trade_list_title_layout);
		mDelegateTitleValue = (TextView) view2
				.findViewById(R.id.trade_list_title);

		// Each list gets its own footer, holding an empty hint and a no-more view. The no-more
		// view starts hidden, and onCheckedChanged keeps it hidden.
		footerView = layoutInflater.inflate(R.layout.empty_view_layout, null);
		emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
		noMoreView = (LinearLayout) footerView
				.findViewById(R.id.tp_nomore_content);
		noMoreView.setVisibility(View.GONE);
		emptyViewHintTx = (TextView) footerView
				.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(getString(R.string.hint_empty_trade_data));
		toggleButton = new ToggleButton(this);
		// onCheckedChanged switches on this ID to tell the two toggles apart.
		toggleButton.setId(0x11111111);
		toggleButton.setOnCheckedChangeListener(this);
		mHistoryList.addFooterView(footerView);

		footerView2 = layoutInflater.inflate(R.layout.empty_view_layout, null);
		emptyView2 = (LinearLayout) footerView2
				.findViewById(R.id.tp_empty_view);
		noMoreView2 = (LinearLayout) footerView2
				.findViewById(R.id.tp_nomore_content);
		noMoreView2.setVisibility(View.GONE);
		emptyViewHintTx2 = (TextView) footerView2
				.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx2.setText(getString(R.string.hint_empty_entrust_data));
		toggleButton2 = new ToggleButton(this);
		toggleButton2.setId(0x11111112);
		toggleButton2.setOnCheckedChangeListener(this);
		mDelegateList.addFooterView(footerView2);

		mLeftRadio.setText(R.string.string_history_list);
		mRightRadio.setText(R.string.string_delegate_list);
		mHeadGruop.setVisibility(View.VISIBLE);
		// Left radio and page 0 are the default. The radio listeners and the page listener mirror
		// each other, and each checks the current state first so a change does not bounce back.
		mHeadGruop.check(R.id.head_left_radio);
		mLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (viewPager.getCurrentItem() != 0) {
						viewPager.setCurrentItem(0);
					}
				}
			}
		});
		mRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (viewPager.getCurrentItem() != 1) {
						viewPager.setCurrentItem(1);
					}
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					if (!mLeftRadio.isChecked()) {
						mHeadGruop.check(R.id.head_left_radio);
					}
				} else {
					// The delegate list is fetched when page 1 is selected while no delegate
					// adapter exists yet. After its first reply, only pull-to-refresh, load-more
					// and message 624 fetch it.
					if (mDelegateAdapter == null) {
						getDelegateData();
					}
					if (!mRightRadio.isChecked()) {
						mHeadGruop.check(R.id.head_right_radio);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 委托
		mDelegateList.setPullLoadEnable(true);
		mDelegateList.setPullRefreshEnable(true);
		mDelegateList.setXListViewListener(this);

		// 历史
		mHistoryList.setPullLoadEnable(true);
		mHistoryList.setPullRefreshEnable(true);
		mHistoryList.setXListViewListener(this);
		mHistoryList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Positions 0 and 1 hide the floating day title. From position 2 on, list position
				// p shows the title of mHistoryData entry p - 2; for example, position 5 shows
				// entry 3's title.
				if (mHistoryList.getFirstVisiblePosition() == 0
						|| mHistoryList.getFirstVisiblePosition() == 1) {
					mHistoryTitle.setVisibility(View.GONE);
				} else {
					if (firstVisibleItem > 1) {
						mHistoryTitle.setVisibility(View.VISIBLE);
						mHistoryTitleValue
								.setText(mHistoryData.get(
										firstVisibleItem - 2).getTitle());
					}
				}
			}
		});
		mDelegateList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same floating-title rule as the history list, indexed into mDelegateData.
				if (mDelegateList.getFirstVisiblePosition() == 0
						|| mDelegateList.getFirstVisiblePosition() == 1) {
					mDelegateTitle.setVisibility(View.GONE);
				} else {
					if (firstVisibleItem > 1) {
						mDelegateTitle.setVisibility(View.VISIBLE);
						mDelegateTitleValue.setText(mDelegateData.get(
								firstVisibleItem - 2).getTitle());
					}
				}
			}
		});
		// Only the history page is fetched at start-up.
		getHistoryData();
	}

	/**
	 * The first call creates the adapter, even for an empty list. Later calls update the data in
	 * place when there are rows, and rebuild the adapter with load-more off when there are none.
	 * Its last step sets toggleButton2, which shows or hides the empty footer through
	 * onCheckedChanged; setChecked fires that listener only when the state actually changes.
	 */
	private void setTradeAdapter(List<DateHistoryBean> list) {
		if (mDelegateAdapter == null) {
			mDelegateList.setPullLoadEnable(true);
			mDelegateAdapter = new DelegateHistoryAdapter(this, list,
					isNanjiaosuo, mHandler, 0);
			mDelegateList.setAdapter(mDelegateAdapter);
		} else {
			if (list.size() > 0) {
				mDelegateList.setPullLoadEnable(true);
				mDelegateAdapter.setData(list);
				mDelegateAdapter.notifyDataSetChanged();
			} else {
				mDelegateList.setPullLoadEnable(false);
				mDelegateAdapter = new DelegateHistoryAdapter(this, list,
						isNanjiaosuo, mHandler, 0);
				mDelegateList.setAdapter(mDelegateAdapter);
			}
		}
		if (list != null && list.size() > 0) {
			toggleButton2.setChecked(true);
		} else {
			toggleButton2.setChecked(false);
		}
	}

	/**
	 * Mirror of setTradeAdapter for the history list and toggleButton.
	 */
	private void setHistoryAdapter(List<DateHistoryBean> list) {
		if (mHistoryAdapter == null) {
			mHistoryList.setPullLoadEnable(true);
			mHistoryAdapter = new DelegateHistoryAdapter(this, list,
					isNanjiaosuo, mHandler, 0);
			mHistoryList.setAdapter(mHistoryAdapter);
		} else {
			if (list.size() > 0) {
				mHistoryList.setPullLoadEnable(true);
				mHistoryAdapter.setData(list);
				mHistoryAdapter.notifyDataSetChanged();
			} else {
				mHistoryList.setPullLoadEnable(false);
				mHistoryAdapter = new DelegateHistoryAdapter(this, list,
						isNanjiaosuo, mHandler, 0);
				mHistoryList.setAdapter(mHistoryAdapter);
			}
		}
		if (list != null && list.size() > 0) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
	}

	/**
	 * Serves the two fixed views in viewList. Each view is its own key, so isViewFromObject
	 * compares by identity and destroyItem removes the same view instantiateItem added.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "head";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};

	/**
	 * 委托流水查询
	 */
	private void getDelegateData() {
		// The exchange code follows isNanjiaosuo. Start and end dates are fixed, the page size is
		// 12, and the page number comes from delegatePage.
		String exchange;
		if (isNanjiaosuo) {
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		params.put("startDate", "19701111");
		params.put("endDate", "20500101");
		params.put("limit", "12");
		params.put("page", delegatePage + "");
		VolleyUtil.postJsonObject(this,
				Urls.URL_EXCHANGE_HISTORY_FINISH_ENTRUST_GATE, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null response sends no message at all.
						if (response != null) {
							DelegateTradeData data = mGson
									.fromJson(response.toString(),
											DelegateTradeData.class);
							Message msg = mHandler.obtainMessage();
							// On failure, the server's message is shown through case 601 and the
							// page counter is rolled back from the onLoadMore increment.
							if (data.isSuccess()) {
								msg.what = DELEGATE_OK;
								msg.obj = data.getData();
							} else {
								msg.what = 601;
								msg.obj = data.getMsg();
								if (delegatePage > 1) {
									delegatePage--;
								}
								String code = data.getCode();
								// Two login-related codes clear the saved login and close this
								// activity; the trade-login code only closes it. Both return
								// before sending, so no toast is shown.
								if (code != null && !code.equals("")
										&& (code.equals(ERROR_CODE.NO_LOGIN.getCode())
												|| code.equals(ERROR_CODE.ERROR_CODE_100002.getCode()))) {
									UserAccountData.clearLoginInfo(getApplicationContext());
									HistoryTradeListActivity.this.finish();
									return;
								}else if(code != null && !code.equals("") &&code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())){
									HistoryTradeListActivity.this.finish();
									return;
								}
							}
							msg.sendToTarget();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error goes to case 701, with the same page rollback.
						Message msg = mHandler.obtainMessage();
						msg.what = 701;
						if (delegatePage > 1) {
							delegatePage--;
						}
						msg.sendToTarget();
					}
				});
	}

	/**
	 * Same request as getDelegateData, sent to the history URL with historyPage. On the
	 * login-related codes it calls ActivityCache's finishActivity instead of finish.
	 */
	private void getHistoryData() {
		String exchange;
		if (isNanjiaosuo) {
			exchange = "NJS";
		} else {
			exchange = "SJS";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("exchange", exchange);
		params.put("startDate", "19701111");
		params.put("endDate", "20500101");
		params.put("limit", "12");
		params.put("page", historyPage + "");
		VolleyUtil.postJsonObject(this,
				Urls.URL_EXCHANGE_HISTORY_FINISH_TRADE_GATE, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							HistoryTradeData data = mGson.fromJson(
									response.toString(),
									HistoryTradeData.class);
							Message msg = mHandler.obtainMessage();
							if (data.isSuccess()) {
								msg.what = HISTORY_OK;
								msg.obj = data.getData();
							} else {
								msg.what = 601;
								msg.obj = data.getMsg();
								if (historyPage > 1) {
									historyPage--;
								}
								String code = data.getCode();
								if (code != null && !code.equals("")
										&& (code.equals(ERROR_CODE.NO_LOGIN.getCode())
												|| code.equals(ERROR_CODE.ERROR_CODE_100002.getCode()))) {
									UserAccountData.clearLoginInfo(getApplicationContext());
									ActivityCache.getInstance().finishActivity();
									return;
								}else if(code != null && !code.equals("") &&code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())){
									ActivityCache.getInstance().finishActivity();
									return;
								}
							}
							msg.sendToTarget();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = mHandler.obtainMessage();
						msg.what = 701;
						if (historyPage > 1) {
							historyPage--;
						}
						msg.sendToTarget();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Acts only on the page currently shown. It resets that page's counter to 1 and stops the
		// indicator at once; the handler stops it again when the reply arrives. It then stamps the
		// refresh time and clears the day set so headers are rebuilt from scratch.
		if (viewPager.getCurrentItem() == 0) {
			historyPage = 1;
			mHistoryList.stopRefresh();
			mHistoryList.stopLoadMore();
			mHistoryList.setRefreshTime(MiscUtil.getSimpleTimeString2(System
					.currentTimeMillis()));
			mHistroyTime.clear();
			getHistoryData();
		} else {
			delegatePage = 1;
			mDelegateList.stopRefresh();
			mDelegateList.stopLoadMore();
			mDelegateList.setRefreshTime(MiscUtil.getSimpleTimeString2(System
					.currentTimeMillis()));
			mDelegateTime.clear();
			getDelegateData();
		}
	}

	@Override
	public void onLoadMore() {
		if (viewPager.getCurrentItem() == 0) {
			// The page counter goes up before the request is made, and the request callbacks roll
			// it back if the request fails.
			historyPage++;
			getHistoryData();
		} else {
			// The delegate page follows the same raise-then-rollback rule.
			delegatePage++;
			getDelegateData();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the head bar redraws the current page's list and jumps it to its first position.
		// Nothing happens before that list's adapter exists.
		if (v.getId() == R.id.main_head) {
			if (viewPager.getCurrentItem() == 0) {
				if (mHistoryAdapter != null && mHistoryList != null) {
					mHistoryAdapter.notifyDataSetChanged();
					mHistoryList.setSelection(0);
				}
			} else {
				if (mDelegateAdapter != null && mDelegateList != null) {
					mDelegateAdapter.notifyDataSetChanged();
					mDelegateList.setSelection(0);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Driven only by the two hidden toggles. Checked, meaning the list has rows, hides the
		// empty footer and allows load-more. Unchecked shows the empty hint and turns load-more
		// off. The no-more view stays hidden in both branches.
		switch (buttonView.getId()) {
		case 0x11111111:
			if (isChecked) {
				noMoreView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				mHistoryList.setPullLoadEnable(true);
				mHistoryList.postInvalidate();
			} else {
				emptyView.setVisibility(View.VISIBLE);
				noMoreView.setVisibility(View.GONE);
				mHistoryList.setPullLoadEnable(false);
				mHistoryList.postInvalidate();
			}
			break;
		case 0x11111112:
			if (isChecked) {
				noMoreView2.setVisibility(View.GONE);
				emptyView2.setVisibility(View.GONE);
				mDelegateList.setPullLoadEnable(true);
				mDelegateList.postInvalidate();
			} else {
				emptyView2.setVisibility(View.VISIBLE);
				noMoreView2.setVisibility(View.GONE);
				mDelegateList.setPullLoadEnable(false);
				mDelegateList.postInvalidate();
			}
			break;
		}
	}
}
