/*
 * Drives the home tab: a banner carousel, three market quote tiles, a repeatedly polled gain line,
 * and a paged list that shows either notices or real-time news. Every network reply that feeds the
 * tiles, the gain line or the notices is posted to mHandler, which parses it and redraws the
 * views. Banner and news replies update views directly from their listeners. The tiles are built
 * in steps: a hot-goods list (and optionally the user's own items) fills goodsList up to three
 * entries, their codes are sent to a snapshot query, and the snapshot replaces homeMarketList,
 * which refreshMarket draws. Gain info and the tiles are re-requested every 5 seconds only while
 * the fragment is resumed and visible. Pull-to-refresh, load-more and the two radio tabs share the
 * page counters and lists, and decide which adapter the list holds.
 */
package com.obronia.gjs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MarketSearchActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.adapter.NewsAdapter;
import com.obronia.gjs.adapter.NoticeAdapter;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.customview.imageautoplay.AutoPlayManager;
import com.obronia.gjs.customview.imageautoplay.ImageIndicatorView;
import com.obronia.gjs.customview.imageautoplay.ImageViewBean;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.News;
import com.obronia.gjs.entity.Phone;
import com.obronia.gjs.market.MarketDetailActivity;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.MarketInfoActivity;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;
import com.obronia.gjs.response.entity.content.HotGoods;
import com.obronia.gjs.utils.BitmapUtil;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.StringUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.obronia.gjs.view.XListViewHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener, AbsListView.OnScrollListener {

	private static final String TAG = "HomeFragment";
	// 默认请求的对象
	private Gson mGson = new Gson();

	/**
	 * Root view inflated in onCreateView; the title bar, the list and the retry text are looked up
	 * from it, while the banner, tiles and tabs live in headView.
	 */
	private View parentView;
	/** 父Activity */
	private MenuActivity parentActivity;
	/** Fragment的mContext */
	private Context mContext;
	/**
	 * Retry text: hidden at setup, given the server-error or load-failed text by error paths, and
	 * clicking it hides it and reloads the banner, notices and market.
	 */
	private TextView homeWait;
	/**
	 * 列表显示的headView
	 */
	private View headView;
	/**
	 * Title bar background whose alpha onScroll sets between 0 and 0.95 as the banner scrolls out
	 * of view.
	 */
	private View headTitleView;
	/** 列表listview */
	private XListView noticeXListview;
	/**
	 * listEmptyViewn
	 */
	private View listEmptyView;

	private TextView mTitle;
	/**
	 * Hidden with INVISIBLE in setUpViews, so its click listener only fires if something later
	 * makes it visible.
	 */
	private Button mMenu;
	/**
	 * banner layout
	 */
	private RelativeLayout bannerRlayout;
	/**
	 * banner显示 imagelist
	 */
	protected List<BanaBannerEntity> bannerList;
	/**
	 * Banner container that addBannerView creates inside bannerRlayout with the default image;
	 * addBannerView2 replaces its children with the carousel.
	 */
	private RelativeLayout relativeLayout;
	/**
	 * homegaininfo
	 */
	private TextView homeGainInfo;
	/** 查看更多 */
	private TextView lookMoreBtn;
	/**
	 * newSchool
	 */
	private RelativeLayout newSchool;
	/**
	 * noticelist_adapter
	 */
	private NoticeAdapter noticeAdapter;
	/**
	 * newslist_adapter
	 */
	private NewsAdapter newsAdapter;

	/** 顶部市场 */
	private List<RelativeLayout> marketLayoutList = new ArrayList<RelativeLayout>();
	/** 自选市场和热门商品 二合一 */
	private ArrayList<GjsMarketItem> homeMarketList = new ArrayList<GjsMarketItem>();

	/**
	 * Database adapter from MenuActivity, read only by getLocalOptionMarket for the list stored
	 * under user "1".
	 */
	private DatabaseAdapter mDB;

	/**
	 * Name text of the first tile, kept as a field because refreshMarket writes slot 0's name
	 * through it rather than through marketLayoutList.
	 */
	private TextView marketName1;
	/** 服务器端主页推送赚了那么多钱 */
	protected String[] gainInfo;

	/**
	 * Message codes handled by mHandler; the literal codes 701, 601 and 615 in handleMessage are
	 * error cases that show a toast.
	 */
	protected static final int MARKETTRADE_GET_SUCCESS = 0;
	protected static final int HOMENOTICE_GET_SUCCESS = 1;
	protected static final int REFRESH_GAIN_INFO = 18;

	private final int goodsNum = 3;

	/**
	 * Parses the option list in mListListener; mGson above is separate.
	 */
	private Gson gson = new Gson();

	/**金十数据网络请求当前数据页数*/
	private int jin10CurrentPage = 1;
	/**
	 * 1 shows paged notices, 2 shows real-time news; onLoadMore, onItemClick and refreshData
	 * branch on it, and onResume re-derives it from the checked tab.
	 */
	private int currentNewsType = 1;

	/**
	 * Both tabs share onCheckedChangeListener, which swaps the list's adapter when one becomes
	 * checked.
	 */
	private RadioButton btn_radio_finance;
	private RadioButton btn_radio_realtime;
	
	/**第一个显示的Item*/
	private int firstItem = 1;
	
	private int visibleItem = 1;
	
	private int top = 1;
	

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; listener callbacks post here so parsing and view updates happen in
	 * handleMessage, and it also carries gainInfoRunnable.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// The gain text must be two words split by a space; for example "12 3400" gives
			// gainInfo ["12", "3400"]. A string with no space leaves the text as it was, and one
			// with extra spaces uses only the first two parts.
			case REFRESH_GAIN_INFO:
				try {
					JSONObject jo = (JSONObject) msg.obj;
					boolean success = jo.getBoolean("success");
					if (success) {
						String data = jo.getString("data");
						if (!data.equals("")) {
							if (data.contains(" ")) {
								gainInfo = data.split(" ");
								setGainInfo(gainInfo[0], gainInfo[1]);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, so gain info and the home market are
				// polled again every 5 seconds while the fragment is resumed and shown; a reply
				// that returns after onPause or hiding schedules nothing.
				setGainInfo();
				break;
			// The list is emptied before parsing, so a failed parse or an unsuccessful reply
			// leaves it empty; refreshMarket then loops zero times and the tiles keep their old
			// text, but tile clicks are ignored until a good reply arrives.
			case MARKETTRADE_GET_SUCCESS:
				if (homeMarketList == null) {
					homeMarketList = new ArrayList<GjsMarketItem>();
				} else {
					homeMarketList.clear();
				}

				try {
					JSONObject jo = (JSONObject) msg.obj;
					ResponseResultObject responseResult = ParseUtil
							.parseObject(jo.toString(), mContext);
					if (responseResult.isSuccess()) {
						Type type = new TypeToken<List<GjsMarketItem>>() {
						}.getType();
						// The assignment replaces the list object, so the Bundle passed by onClick
						// always holds the most recent snapshot list.
						homeMarketList = (ArrayList<GjsMarketItem>) ParseUtil
								.j2mForMapValue(type, responseResult.getData(),
										null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				refreshMarket();
				break;

			// The notice list arrives already parsed by mHomeNoticeListener and is appended, not
			// swapped in; it may be null, which refreshHomeNotice skips.
			case HOMENOTICE_GET_SUCCESS:

				ArrayList<GjsArticleEntity> currentHomeNoticeList = (ArrayList<GjsArticleEntity>) msg.obj;
				refreshHomeNotice(currentHomeNoticeList);
				break;

			// Posted by the error listeners of the gain, banner and hot-goods requests; it sets
			// homeWait's text but does not make it visible.
			case 701:
				//服务器返回错误
				MiscUtil.showDIYToast(mContext, mContext.getString(R.string.server_error));
				homeWait.setText(mContext.getString(R.string.server_error));
				break;
			// Shows whatever string the message carries as its obj.
			case 601:
				// 网络错误
				MiscUtil.showDIYToast(mContext, (String) msg.obj);
				break;
			case 615:
				MiscUtil.showDIYToast(mContext, mContext.getString(R.string.data_error));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each run starts one gain request and one market round. The next run is scheduled only when a
	 * gain reply reaches REFRESH_GAIN_INFO; a failed or null gain reply ends polling until the
	 * next onResume or un-hide.
	 */
	Runnable gainInfoRunnable = new Runnable() {
		@Override
		public void run() {
			getGainInfo();
			getHomeMarket();
		}
	};

	/**
	 * HOMENOTICELIST
	 */
	private List<GjsArticleEntity> arrayList = new ArrayList<GjsArticleEntity>();

	/** 首页公告当前页码 */
	private int noticeCurrentPage = 1;

	/**
	 * Set to false right before the hot-goods request and passed to packageData, so every
	 * hot-goods reply takes packageData's filling branch.
	 */
	private boolean isOwnReq = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		// The inflated view is not attached here; the fragment manager adds the returned view to
		// the container.
		parentView = inflater.inflate(R.layout.activity_tab_home, container,
				false);
		// Must run before loadBanner, because addBannerView creates relativeLayout, which
		// addBannerView2 fills when cached banners exist.
		setUpViews();
		mDB = MenuActivity.getDatabaseInstance();

		bannerList = new ArrayList<BanaBannerEntity>();
		jin10List = new ArrayList<News>();
		// The news adapter keeps the same jin10List object that updateJin10Data appends to and
		// refreshData clears.
		newsAdapter = new NewsAdapter(activity, jin10List);
		loadBanner(true);
		// Binds arrayList to the notice adapter and stops the pull indicators; the list is then
		// cleared and page 1 requested, so the first reply starts from an empty list.
		refreshHomeNotice(arrayList);
		noticeCurrentPage = 1;
		arrayList.clear();
		getHomeNotice();
		return parentView;
	}

	private void setUpViews() {
		// The cast requires the host to be MenuActivity; changeFrag, showTrade and the database
		// instance all come from it.
		parentActivity = (MenuActivity) getActivity();
		mContext = getActivity();
		homeWait = (TextView) parentView.findViewById(R.id.home_wait);
		homeWait.setVisibility(View.GONE);
		homeWait.setOnClickListener(this);

		// 获取 首页列表 ，并设置该listview
		noticeXListview = (XListView) parentView.findViewById(R.id.home_notice);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// Inflated with no parent and added as a list header, so list positions are shifted;
		// onItemClick skips position 1 and subtracts 2 to index notices.
		headView = layoutInflater.inflate(R.layout.head_home_layout, null);
		// 添加 headerView
		noticeXListview.addHeaderView(headView);
		listEmptyView = layoutInflater.inflate(R.layout.empty_view_layout,
				null);

		noticeXListview.setOnItemClickListener(this);
		noticeXListview.setPullRefreshEnable(true);
		noticeXListview.setPullLoadEnable(true);
		noticeXListview.setXListViewListener(this);
		// 设置适配器
		noticeXListview.setOnItemClickListener(this);
		noticeXListview.setOnScrollListener(this);
		// The adapter is given arrayList itself, so adding to or clearing arrayList changes what
		// it shows once notifyDataSetChanged runs.
		noticeAdapter = new NoticeAdapter(getActivity(), arrayList);
		noticeXListview.setAdapter(noticeAdapter);
		
		headTitleView = parentView.findViewById(R.id.home_head_bg);

		mTitle = (TextView) parentView.findViewById(R.id.title_bar_text);
		mMenu = (Button) parentView.findViewById(R.id.title_bar_left_btn);

		// Cleared so that a recreated view does not add its tiles after those of the previous
		// view; index 0, 1 and 2 are the slots that refreshMarket and onClick use.
		if (marketLayoutList != null) {
			marketLayoutList.clear();
		}
		marketLayoutList.add((RelativeLayout) headView
				.findViewById(R.id.home_market_first_layout));
		marketLayoutList.add((RelativeLayout) headView
				.findViewById(R.id.home_market_second_layout));
		marketLayoutList.add((RelativeLayout) headView
				.findViewById(R.id.home_market_three_layout));
		// 每个部分设置点击监听
		parentView.findViewById(R.id.home_market_first_layout).setOnClickListener(this);
		parentView.findViewById(R.id.home_market_second_layout).setOnClickListener(this);
		parentView.findViewById(R.id.home_market_three_layout).setOnClickListener(this);

		bannerRlayout = (RelativeLayout) headView
				.findViewById(R.id.home_banner_layout);

		addBannerView(bannerRlayout);

		homeGainInfo = (TextView) headView.findViewById(R.id.home_gain_info);
		lookMoreBtn = (TextView) headView.findViewById(R.id.home_look_more);
		lookMoreBtn.setOnClickListener(this);
		newSchool = (RelativeLayout) headView.findViewById(R.id.home_newschool);
		newSchool.setOnClickListener(this);
		mMenu.setVisibility(View.INVISIBLE);
		mTitle.setText(R.string.app_name);
		mTitle.setVisibility(View.VISIBLE);
		mMenu.setOnClickListener(this);

		initHead(parentView, 0, 0);

		// The title bar's left image opens MarketSearchActivity through onSearchClickListener.
		titleBarLeftImage.setOnClickListener(onSearchClickListener);

		marketName1 = (TextView) marketLayoutList.get(0).findViewById(R.id.home_market_name_1);

		btn_radio_finance = (RadioButton) headView
				.findViewById(R.id.btn_radio_finance);
		btn_radio_realtime = (RadioButton) headView
				.findViewById(R.id.btn_radio_realtime);

		btn_radio_finance.setOnCheckedChangeListener(onCheckedChangeListener);
		btn_radio_realtime.setOnCheckedChangeListener(onCheckedChangeListener);

		// Scroll distance in pixels over which the title fades in; for example a scale of 2 gives
		// 320 px.
		bannerHeight = 160 * Phone.scale;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the pending poll; a gain reply still in flight then reaches setGainInfo(), which
		// schedules nothing because isResumed is false.
		mHandler.removeCallbacks(gainInfoRunnable);
		Log.e(TAG, "onPause");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e(TAG, "onDetach");
	}

	/**
	 * Hiding stops polling; showing requests market and gain info, and the gain reply restarts the
	 * 5-second chain.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e(TAG, "onHiddenChanged" + hidden);
		if (hidden) {
			mHandler.removeCallbacks(gainInfoRunnable);
		} else {
			getHomeMarket();
			getGainInfo();
		}
	}

	private void setGainInfo() {
		// Each poll reschedules itself through the REFRESH_GAIN_INFO branch; the pending runnable
		// is replaced, so a reply that returns after a resume has started its own poll adds no
		// second polling chain.
		mHandler.removeCallbacks(gainInfoRunnable);
		if (isResumed() && !isHidden()) {
			// 5000 ms between the end of one gain reply and the next run.
			mHandler.postDelayed(gainInfoRunnable, 5000);
		}
	}

	/**
	 * Sends an empty parameter map; success posts REFRESH_GAIN_INFO with the raw JSON and hides
	 * the loading dialog, and failure posts 701 and hides it too.
	 */
	protected void getGainInfo() {

		Map<String, String> params = new HashMap<String, String>();

		VolleyUtil.getJsonObject(mContext, Urls.URL_NEWEST_GAIN, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						// A null body sends no message, so no next poll is scheduled from this
						// reply.
						if (json == null) {
							return;
						}
						try {
							Message msg = mHandler.obtainMessage();
							msg.obj = json;
							msg.what = REFRESH_GAIN_INFO;
							msg.sendToTarget();
							DialogUtils.hide_loading_dialog();
						} catch (Exception e) {
							DialogUtils.hide_loading_dialog();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
						DialogUtils.hide_loading_dialog();
					}
				});
	}

	/**
	 * Builds an HTML line: gray label, black first value, gray label, red second value. For "12"
	 * and "3400" the two values appear in black and red between the two string resources. The
	 * values are inserted as received, so any markup in them is also interpreted by Html.fromHtml.
	 */
	private void setGainInfo(String gainInfo1, String gainInfo2) {

		String str = "<font color='gray'>"
				+ mContext.getString(R.string.string_home_gain_info1)
				+ "</font><font color='black'>" + gainInfo1
				+ "</font><font color='gray'>"
				+ mContext.getString(R.string.string_home_gain_info2)
				+ "</font><font color= 'red'>" + gainInfo2 + "</font>";

		homeGainInfo.setText(Html.fromHtml(str));
	}

	/**
	 * Appends rather than replaces, so callers that want page 1 clear arrayList first
	 * (onCreateView, refreshData). Every call ends the pull-refresh and load-more indicators.
	 */
	private void refreshHomeNotice(List<GjsArticleEntity> list) {
		if (list != null) {
			arrayList.addAll(list);
		}
		// Re-sets the shared list because the finance/real-time switch sets the notice adapter's
		// list to null.
		noticeAdapter.setList(arrayList);
		noticeAdapter.notifyDataSetChanged();
		onLoadAndStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * With isLocal true, banners cached in the "user_config"/"banner" preference are shown first;
	 * in every case a network request follows. A successful non-empty network reply replaces
	 * bannerList, redraws the carousel and overwrites the cache.
	 */
	private void loadBanner(boolean isLocal){
		if(isLocal){
		  try{
			  // The cache string is the one SceneList2StringEntity wrote below; any failure to
			  // read or parse it is caught and only the network request proceeds.
			  List<BanaBannerEntity> tmpList=MiscUtil.String2SceneListrEntity(ConfigPreferences.getConfigKeyInfo(activity, "user_config", "banner"));
		    if(tmpList!=null&&tmpList.size()>0){
		    	for(BanaBannerEntity entity:tmpList){
		    		if(!TextUtils.isEmpty(entity.getAppPic())){
		    		      // bannerList is not cleared on this path, so cached entries are added to
		    		      // whatever it already holds; entries without an app picture are dropped
		    		      // because the carousel needs an image URI.
		    		      bannerList.add(entity);
                         }
		    	 }
		    	addBannerView2(bannerRlayout,bannerList);
			}
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	    }
	
		
		Map<String, String> params =new HashMap<String, String>();
		params.put("appType", "gjs");
		VolleyUtil.getJsonObject(mContext, Urls.URL_HOME_BANNER,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// bannerList is cleared only when new banners arrive, so a failed or
							// empty response keeps the list that the banner views on screen show.
							ResponseResult responseResult = ParseUtil.parse(jsonObject.toString(),mContext);
							if (responseResult.isSuccess()) {
								Type type = new TypeToken<List<BanaBannerEntity>>(){}.getType();
								// Banners are read from the "items" key of the response data.
								List<BanaBannerEntity> tmpList =(List<BanaBannerEntity>) ParseUtil.j2mForMapValue(type,responseResult.getData().get("items"), null);
								if (tmpList!=null&&tmpList.size()>0) {
									bannerList.clear();
								    for(BanaBannerEntity entity:tmpList){
								    	if(!TextUtils.isEmpty(entity.getAppPic())){
                                       	     bannerList.add(entity);
								    	}
								    }
								    addBannerView2(bannerRlayout,bannerList);
 								    // Saved under the same key that the local path reads, so the
 								    // next start can show these banners before the network
 								    // answers.
 								    String itemStr=MiscUtil.SceneList2StringEntity(bannerList);
								    ConfigPreferences.saveConfigKeyInfo(activity, "user_config", "banner", itemStr);
 								}
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed banner request posts 701, which shows the server-error toast.
						Message msg = mHandler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
					}

				});

	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	}

	// 返回Fragment时
	@Override
	public void onResume() {
		super.onResume();
		// The news mode follows the tab that is checked; the gain text and market tiles are first
		// redrawn from cached values, then both are requested fresh.
		optionReady = false;
		currentNewsType = btn_radio_realtime.isChecked() ? 2 : 1;
		// Redraws the cached gain line only when the last reply split into exactly two parts; a
		// reply like "a b c" gave three and is not redrawn here.
		if (gainInfo != null && gainInfo.length == 2) {
			setGainInfo(gainInfo[0], gainInfo[1]);
		}

		if (homeMarketList != null && homeMarketList.size() > 0) {
			refreshMarket();
		}
		// Rebuilds the carousel from the current list, replacing the indicator view and starting a
		// new AutoPlayManager.
		if (bannerList != null &&bannerList.size()>0) { 
			addBannerView2(bannerRlayout,bannerList);
		}
		getHomeMarket();

		getGainInfo();
	}

	/**
	 * Receives the snapshot requested by LoginlistOptionRequest and hands it to mHandler as
	 * MARKETTRADE_GET_SUCCESS; a null body only shows a toast and the tiles keep their text.
	 */
	Response.Listener<JSONObject> goodslistListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				if (jsonObject == null) {
					MiscUtil.showDIYToast(parentActivity,
							R.string.request_message_error);
					return;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = MARKETTRADE_GET_SUCCESS;
				msg.obj = jsonObject;
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private boolean optionReady = false;
	/**
	 * Own items parsed by mListListener; getGoodsCode(true) reads it to fill the tile slots before
	 * hot goods.
	 */
	private List<GjsMarketItem> optionList = new ArrayList<GjsMarketItem>();

	/**
	 * Takes a code string of "prodCode.exchange," parts, URL-encodes it, and builds the snapshot
	 * URL with mapToString instead of passing a parameter map; no error listener is given, so a
	 * failure leaves the tiles as they were.
	 */
	private void LoginlistOptionRequest(final String code) {
		String afterEncodeCode = code;

		try {
			// UTF-8 is always available in Java, so the raw code is kept only in theory.
			afterEncodeCode = URLEncoder.encode(afterEncodeCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> data = new HashMap<String, String>();
		data.put("prodCode", afterEncodeCode);
		VolleyUtil.getJsonObject(parentActivity,
				MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, data),
				goodslistListener, null);

	}

	/**
	 * Parses the own-item list and builds a snapshot code for three slots, own items first, then
	 * ExchangeData.goods in order. For 1 own item and 5 goods: slot 0 is own[0], slots 1 and 2 are
	 * goods[0] and goods[1], giving "A.X,B.Y,C.Z,". When the two lists hold 3 or fewer items in
	 * total, the code stays empty and is still sent. An unsuccessful reply falls back to
	 * getHomeMarket.
	 */
	Response.Listener<JSONObject> mListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				boolean flag = jsonObject.getBoolean("success");
				optionReady = true;
				if (flag) {
					// Throws JSONException when "data" is not an array, which jumps to the catch
					// and skips the request below.
					jsonObject.getJSONArray("data");
					List<GjsMarketItem> dataList = null;

					dataList = (List<GjsMarketItem>) gson.fromJson(
							jsonObject.getString("data"),
							new TypeToken<List<GjsMarketItem>>() {
							}.getType());

					optionList = dataList;

					StringBuffer code = new StringBuffer("");

					if (dataList != null && ExchangeData.goods != null) {
						if (dataList.size() + ExchangeData.goods.size() > 3) {
							int x = 0;
							for (int i = 0; i < 3; i++) {
								if (i < dataList.size()) {
									code.append(
											dataList.get(i).getProdCode())
											.append(".").append(
													dataList.get(i)
															.getExchange())
											.append(",");
								} else {
									code.append(
											ExchangeData.goods.get(x)
													.getProdCode()).append(".")
											.append(ExchangeData.goods.get(x)
													.getExchange()).append(",");
									x++;
								}
							}
						}
						LoginlistOptionRequest(code.toString());
					}
				} else {
					getHomeMarket();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Starts a market round from hot goods only; goodsList is cleared first because packageData
	 * appends to it.
	 */
	private void getHomeMarket() {
		goodsList.clear();
		getGoodsCode(false);
	}

	/**
	 * Up to three goods whose snapshot fills the tiles; built by packageData and read by
	 * getGoodsInfo within one round.
	 */
	List<HotGoods> goodsList = new ArrayList<HotGoods>();
	/**
	 * Number of leading tiles that come from the user's own items; only packageData's own branch
	 * sets it, and refreshMarket hides a tile's icon for those slots.
	 */
	private int currentOwnGoodsCount = 0;

	/**
	 * With isOwnGoods true, builds a three-slot code from optionList and ExchangeData.goods in the
	 * same way as mListListener and sends it to the snapshot query; otherwise requests the
	 * hot-goods list.
	 */
	private void getGoodsCode(final boolean isOwnGoods) {
		final Map<String, String> params = new HashMap<String, String>();
		if (isOwnGoods) {
			// 发送行情快照请求
			StringBuffer code = new StringBuffer("");
			if (optionList != null || ExchangeData.goods != null) {
				if (optionList.size() + ExchangeData.goods.size() > 3) {
					int x = 0;
					for (int i = 0; i < 3; i++) {
						if (i < optionList.size()) {
							code.append(optionList.get(i).getProdCode())
									.append(".")
									.append(optionList.get(i).getExchange())
									.append(",");
						} else {
							code.append(ExchangeData.goods.get(x).getProdCode())
									.append(".")
									.append(ExchangeData.goods.get(x)
											.getExchange()).append(",");
							x++;
						}
					}
				}

				LoginlistOptionRequest(code.toString());
			}
		} else {
			String url = Urls.URL_EXCHANGE_QUERY_HOTGOODS_LIST;
			isOwnReq = false;

			VolleyUtil.getJsonObject(parentActivity, url, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							// Hot goods are read from the "result" key of the response data.
							ResponseResult result = ParseUtil.parse(
									response.toString(), mContext);
							if (result.isSuccess()) {
								Type type = new TypeToken<List<HotGoods>>() {
								}.getType();
								List<HotGoods> items = (List<HotGoods>) ParseUtil
										.j2mForMapValue(type, result.getData()
												.get("result"), null);
								// Stored in a shared static list so the own-item paths can fill
								// empty slots from it later.
								ExchangeData.goods = items;
								if (items != null && items.size() > 0) {
									// isOwnReq was set false above, so these items fill whatever
									// slots goodsList leaves.
									packageData(items, isOwnReq);
								} else {
									if (isOwnGoods) {
										getGoodsCode(false);
									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Message msg = mHandler.obtainMessage();
							msg.what = 701;
							msg.sendToTarget();
						}
					});
		}
	}

	/**
	 * Converts the user's saved market items from the database into HotGoods, keeping exchange,
	 * code and name, and feeds them to packageData as own items; with none saved it falls back to
	 * hot goods.
	 */
	private void getLocalOptionMarket() {
		// 获取数据库数据
		ArrayList<GjsMarketItem> listMarketByUser = mDB
				.listMarketByUser("1");
		if (listMarketByUser != null && listMarketByUser.size() > 0) {
			List<HotGoods> hotGoodsList = new ArrayList<HotGoods>();
			for (int i = 0; i < listMarketByUser.size(); i++) {
				HotGoods hotGoods = new HotGoods();
				GjsMarketItem gjsMarketItem = (GjsMarketItem) listMarketByUser
						.get(i);
				hotGoods.setExchange(gjsMarketItem.getExchange());
				hotGoods.setProdCode(gjsMarketItem.getProdCode());
				hotGoods.setProdName(gjsMarketItem.getProdName());
				hotGoodsList.add(hotGoods);
			}
			packageData(hotGoodsList, true);
		} else {
			// 无自选数据，获取热门商品
			getGoodsCode(false);
		}
	}

	/**
	 * Own branch: more than 3 items keeps the first 3 and requests their snapshot; 3 or fewer are
	 * all kept, counted, and hot goods are fetched to fill the rest. Hot branch: fills the
	 * remaining slots. For example, 2 own goods and 5 hot goods leave 3 - 2 = 1 slot, so
	 * subList(0, 1) is added and the snapshot is requested for 3 goods.
	 */
	protected void packageData(List<HotGoods> items, boolean isOwnReq2) {

		try {
			if (isOwnReq2) {
				if (items != null && items.size() > 0) {
					if (items.size() > 3) {
						// addAll copies the elements of the subList view, so goodsList does not
						// depend on items afterwards.
						List<HotGoods> subList = items.subList(0, 3);
						goodsList.addAll(subList);
						currentOwnGoodsCount = goodsList.size();
						getGoodsInfo(goodsList);
					} else {

						goodsList.addAll(items);
						currentOwnGoodsCount = goodsList.size();
						getGoodsCode(false);
					}
				} else {
					// 无自选数据，获取热门商品
					getGoodsCode(false);
				}
			} else if (items != null && items.size() > 0) {
				// When goodsList is already full at 3, size is 0 and subList(0, 0) adds nothing,
				// so the snapshot is requested for the own goods alone.
				if (goodsList.size() > 0) {

					int size = 3 - goodsList.size();
					if (items.size() > size) {
						List<HotGoods> subList = items.subList(0,
								3 - goodsList.size());
						goodsList.addAll(subList);
					} else {
						goodsList.addAll(items);

					}
				} else {
					// With no own goods, every hot item is added; getGoodsInfo sends only the
					// first three.
					goodsList.addAll(items);
				}
				getGoodsInfo(goodsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends at most the first three goods to the snapshot query as a URL-encoded prodCode built by
	 * StringUtil; the reply is posted as MARKETTRADE_GET_SUCCESS. Errors are ignored, so the tiles
	 * keep their last values.
	 */
	private void getGoodsInfo(List<HotGoods> goodsList2) {

		List<HotGoods> temp = new ArrayList<HotGoods>();
		temp.clear();
		if (goodsList2.size() > 3) {
			for (int i = 0; i < 3; i++) {
				temp.add(goodsList2.get(i));
			}
		} else {
			// For three or fewer goods, temp is the caller's list itself rather than a copy.
			temp = goodsList2;
		}
		String handleGoodsReqUrlParam = StringUtil
				.handleGoodsReqUrlParam(temp);

		try {
			handleGoodsReqUrlParam = URLEncoder.encode(handleGoodsReqUrlParam,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("prodCode", handleGoodsReqUrlParam);

		VolleyUtil.getJsonObject(parentActivity, Urls.URL_SNAPSHOT_QUERY,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = MARKETTRADE_GET_SUCCESS;
								msg.obj = response;
								msg.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	/**
	 * POSTs page noticeCurrentPage with 12 items per page; the page advances only in
	 * mHomeNoticeListener after a successful reply, so a failed page is requested again on the
	 * next load.
	 */
	private void getHomeNotice() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "12");
		params.put("page", noticeCurrentPage + "");
		VolleyUtil.postJsonObject(parentActivity, Urls.URL_HOME_NOTICE, params,
				mHomeNoticeListener);

	}

	Response.Listener<JSONObject> mHomeNoticeListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			// A null response does nothing: no message is posted, so the pull indicators are not
			// stopped here.
			if (response != null) {
				try {
					ResponseResult responseResult = ParseUtil.parse(
							response.toString(), mContext);
					if (responseResult.isSuccess()) {
						Type type = new TypeToken<ArrayList<GjsArticleEntity>>() {
						}.getType();
						ArrayList<GjsArticleEntity> list = (ArrayList<GjsArticleEntity>) ParseUtil
								.j2mForMapValue(type, responseResult.getData()
										.get("items"), null);
						
						Message msg = mHandler.obtainMessage();
						msg.obj = list;
						msg.what = HOMENOTICE_GET_SUCCESS;
						msg.sendToTarget();
						// Advanced after the message is queued; for example after the first
						// success the next load-more asks for page 2.
						noticeCurrentPage++;
					} else {
						// Only the text changes; homeWait stays hidden unless something else shows
						// it.
						homeWait.setText(mContext.getString(R.string.load_failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Draws min(3, homeMarketList.size()) tiles; an empty list changes nothing. Each slot shows
	 * the exchange name followed by the product name, plus the last price, change and change rate,
	 * each passed through roundFormat with 2 places, the rate followed by "%".
	 */
	private void refreshMarket() {
		// 界面显示

		int count = marketLayoutList.size();
		if (homeMarketList.size() < count) {
			count = homeMarketList.size();
		}
		// The three slots are written in separate branches because each tile uses its own view ids
		// (_1, _2, _3).
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				// For example, currentOwnGoodsCount 2 hides the icon on slots 0 and 1 and shows it
				// on slot 2.
				if (currentOwnGoodsCount >= 1) {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_1)).setVisibility(View.GONE);
				} else {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_1)).setVisibility(View.VISIBLE);
				}

				GjsMarketItem gjsMarketItem = (GjsMarketItem) homeMarketList
						.get(i);
				String exchange = gjsMarketItem.getExchange();
				String exchangeName = MiscUtil.getExchangeName(mContext,
						exchange);

				marketName1.setText(exchangeName
						+ homeMarketList.get(i).getProdName());

				// A negative change colors the price, change and rate green; zero or positive
				// colors them red.
				if (homeMarketList.get(i).getPxChange() < 0) {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_1)).setTextColor(mContext
							.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_1))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_1))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));
				} else {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_1)).setTextColor(mContext
							.getResources().getColor(R.color.color_price_red));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_1))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_1))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));
				}

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_price_1)).setText((MiscUtil
						.roundFormat(homeMarketList.get(i).getLastPx(), 2)) + "");

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_amount_1))
						.setText((MiscUtil.roundFormat(homeMarketList.get(i)
								.getPxChange(), 2))
								+ "");
				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_range_1))
						.setText((MiscUtil.roundFormat(homeMarketList.get(i)
								.getPxChangeRate(), 2))
								+ "" + "%");
			} else if (i == 1) {
				if (currentOwnGoodsCount >= 2) {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_2)).setVisibility(View.GONE);
				} else {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_2)).setVisibility(View.VISIBLE);
				}
				GjsMarketItem gjsMarketItem1 = (GjsMarketItem) homeMarketList
						.get(i);
				String exchange1 = gjsMarketItem1.getExchange();
				String exchangeName1 = MiscUtil.getExchangeName(mContext,
						exchange1);

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_name_2)).setText(exchangeName1
						+ homeMarketList.get(i).getProdName());
				if (homeMarketList.get(i).getPxChange() < 0) {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_2)).setTextColor(mContext
							.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_2))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_2))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));

				} else {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_2)).setTextColor(mContext
							.getResources().getColor(R.color.color_price_red));

					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_2))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));

					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_2))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));
				}

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_price_2)).setText((MiscUtil
						.roundFormat(homeMarketList.get(i).getLastPx(), 2))
						+ "");
				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_amount_2))
						.setText(MiscUtil.roundFormat(homeMarketList.get(i).getPxChange(),2)
								+ "");
				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_range_2))
						.setText(MiscUtil.roundFormat(homeMarketList.get(i).getPxChangeRate(),2)
								+ "" + "%");
			} else if (i == 2) {
				if (currentOwnGoodsCount >= 3) {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_3)).setVisibility(View.GONE);
				} else {
					((ImageView) marketLayoutList.get(i).findViewById(
							R.id.home_market_icon_jian_3)).setVisibility(View.VISIBLE);
				}

				GjsMarketItem gjsMarketItem2 = (GjsMarketItem) homeMarketList
						.get(i);
				String exchange2 = gjsMarketItem2.getExchange();
				String exchangeName2 = MiscUtil.getExchangeName(mContext,
						exchange2);

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_name_3)).setText(exchangeName2
						+ homeMarketList.get(i).getProdName());
				if (homeMarketList.get(i).getPxChange() < 0) {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_3)).setTextColor(mContext
							.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_3))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_3))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_green));

				} else {
					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_price_3)).setTextColor(mContext
							.getResources().getColor(R.color.color_price_red));

					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_amount_3))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));

					((TextView) marketLayoutList.get(i).findViewById(
							R.id.home_market_upsanddowns_range_3))
							.setTextColor(mContext.getResources().getColor(
									R.color.color_price_red));
				}

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_price_3))
						.setText(MiscUtil.roundFormat(homeMarketList.get(i).getLastPx(),2) + "");

				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_amount_3))
						.setText(MiscUtil.roundFormat(homeMarketList.get(i).getPxChange(),2)
								+ "");


				((TextView) marketLayoutList.get(i).findViewById(
						R.id.home_market_upsanddowns_range_3))
						.setText(MiscUtil.roundFormat(homeMarketList.get(i).getPxChangeRate(),2)
								+ "" + "%");
			}
		} // end of for
		// The tiles sit inside a list header, so the list is redrawn and its adapter notified for
		// the new values to show.
		noticeXListview.postInvalidate();
		noticeAdapter.notifyDataSetChanged();

	}

	public void onClick(View v) {
		// The default intent is replaced in each tile case; the other cases do not use it.
		Intent intent = new Intent(parentActivity, MarketInfoActivity.class);

		switch (v.getId()) {
		// Retry after an error: hides the text and reloads banners (cache first), the next notice
		// page and the market.
		case R.id.home_wait:
			homeWait.setVisibility(View.GONE);
			loadBanner(true);
			getHomeNotice();
			getHomeMarket();
			break;
		case R.id.home_look_more:
			// 查看更多行情数据
			parentActivity.changeFrag(2);

			break;
			
		case R.id.home_market_first_layout:
			// A tile opens only if the snapshot list has an item for its slot; the detail screen
			// receives that item, the whole list and the slot's position.
			if (homeMarketList == null || homeMarketList.size() < 1) {
				break;
			}
			intent = new Intent(mContext, MarketDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("marketItem", homeMarketList.get(0));
			bundle.putSerializable("list", homeMarketList);
			intent.putExtra("position", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.home_market_second_layout:
			if (homeMarketList == null || homeMarketList.size() < 2) {
				break;
			}
			intent = new Intent(mContext, MarketDetailActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("marketItem", homeMarketList.get(1));
			bundle1.putSerializable("list", homeMarketList);
			intent.putExtra("position", 1);
			intent.putExtras(bundle1);
			startActivity(intent);

			break;
			
		case R.id.home_market_three_layout:
			if (homeMarketList == null || homeMarketList.size() < 3) {
				break;
			}
			intent = new Intent(mContext, MarketDetailActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("marketItem", homeMarketList.get(2));
			bundle2.putSerializable("list", homeMarketList);
			intent.putExtra("position", 2);
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
			
		case R.id.home_newschool:
			WebViewActivity.showWebView(parentActivity, ConfigConstant.NEW_SCHOOL_URL, mContext.getResources()
					.getString(R.string.string_newschool), mContext.getResources()
					.getString(R.string.string_return), false);
			break;
		}
	}

	/**
	 * Adds a placeholder sized by BitmapUtil.calImgWH with the default banner image; it is created
	 * once per view and later filled by addBannerView2.
	 */
	private void addBannerView(RelativeLayout rlayout) {

		relativeLayout = new RelativeLayout(getActivity());
		BitmapUtil.HBBitMap calImgWH = BitmapUtil.calImgWH(getActivity(), new BitmapUtil.HBBitMap(),true);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				calImgWH.getWidth(), calImgWH.getHeight());
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setBackgroundResource(R.drawable.default_banner_image);
		rlayout.addView(relativeLayout);

	}

	private ImageIndicatorView imageIndicatorView;
	private AutoPlayManager autoBrocastManager;

	/**
	 * An empty list returns without changes, leaving the placeholder. Otherwise the container's
	 * children are removed and a new indicator view with dots, a click handler and network images
	 * is added.
	 */
	private void addBannerView2(RelativeLayout bannerView,
			final List<BanaBannerEntity> srclist) {

		if (srclist.size() > 0) {
			relativeLayout.removeAllViews();
			// 创建图片指示器
			imageIndicatorView = new ImageIndicatorView(getActivity());
			imageIndicatorView.setIndicateStyle(0);
			imageIndicatorView.setIndicateDot(R.drawable.image_indicator_focus,
					R.drawable.image_indicator, 8);
			imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

					public void OnItemClick(View view, int position) {

					// srclist is usually bannerList itself, so the click position indexes whatever
					// the list holds when the click happens.
					BanaBannerEntity bannerEntiy = srclist.get(position);
					String url = bannerEntiy.getAppJumpUrl();

						// Banners with no jump URL do nothing when tapped.
						if (url == null || url.equals("")) {
							return;
						}
						if (url.startsWith("http")) {
							if (url.startsWith("https")) {

							}
						}

						// A URL containing the trade address switches MenuActivity to the current
						// trade; any other URL opens WebViewActivity with the banner's name as the
						// title.
						if (url.contains(ConfigConstant.GO_TRADE_URL)) {// 交易
							AppData.getCurrentTrade(mContext);
							MenuActivity.getInstance().showTrade(
									AppData.currentTrade);

						} else {
							Intent intent = new Intent();
							intent.putExtra("url", url);

							intent.putExtra("title_back",
									getString(R.string.head_return));
							intent.putExtra("title", bannerEntiy.getName());
							intent.setClass(parentActivity,
									WebViewActivity.class);
							startActivity(intent);
						}

					}
				});

			loadNetImagesAndshow(srclist);

			relativeLayout.addView(imageIndicatorView);

			// 关闭按钮
			TextView textview = new TextView(getActivity());
			textview.setBackgroundResource(R.drawable.btn_homeactivity_close);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 12;
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textview.setLayoutParams(layoutParams);

			textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					bannerRlayout.removeView(relativeLayout);
					ConfigPreferences.setHomeActivityShowTime(parentActivity);
				}
			});
		}
	}

	/**
	 * Each banner becomes an image bean that uses the default banner image while loading and on
	 * failure. A new AutoPlayManager is created on every call and advances the carousel every 5000
	 * ms. The parameter shadows the bannerList field.
	 */
	private void loadNetImagesAndshow(List<BanaBannerEntity> bannerList) {
		List<ImageViewBean> imagesList = new ArrayList<ImageViewBean>();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageViewBean imageViewBean = new ImageViewBean();
			imageViewBean.setUri(bannerList.get(i).getAppPic());
			imageViewBean.setRounder(0);
			imageViewBean.setLoadingRes(R.drawable.default_banner_image);
			imageViewBean.setLoadFailRes(R.drawable.default_banner_image);
			imagesList.add(imageViewBean);
		}

		imageIndicatorView.setupLayoutByNetworkDrawable(imagesList);
		imageIndicatorView.show();
		bannerRlayout.setVisibility(View.VISIBLE);

		autoBrocastManager = new AutoPlayManager(imageIndicatorView);
		// 设置广播
		autoBrocastManager.setBroadcastEnable(true);
		autoBrocastManager.setBroadCastTimes(-1);
		autoBrocastManager.setBroadcastTimeIntevel(5 * 1000, 5000);
		autoBrocastManager.loop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Real-time news items are not opened here. Position 1 is the home header, so notice items
		// start at position 2: position 2 opens the notice at index 0.
		if (currentNewsType == 2 || position == 1) {
			return;
		}

		List<GjsArticleEntity> list = noticeAdapter.getList();

		GjsArticleEntity noticeEntiy = list.get(position - 2);
		noticeEntiy.getSourceUrl();
		Long noticeId = noticeEntiy.getId();
		String nid = String.valueOf(noticeId);
		// The detail page is the notice URL with the notice id appended, shown with an empty
		// title.
		WebViewActivity.showWebView(parentActivity, ConfigConstant.NOTICE_DETAIL_URL + nid, "",
				mContext.getResources().getString(R.string.string_return), false);
	}

	/**
	 * Requests the next page for the current tab and stops the load-more indicator at once,
	 * without waiting for the reply.
	 */
	@Override
	public void onLoadMore() {
		if (currentNewsType == 1) {
			getHomeNotice();
		} else if (currentNewsType == 2) {
			listNewsByJin10();
		}

		noticeXListview.stopLoadMore();
	}

	private View.OnClickListener onSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, MarketSearchActivity.class);
			startActivity(intent);
		}
	};

	float alpha;
	private float bannerHeight;
	
	/**
	 * The parameters shadow the fields, hence this. below. Example with bannerHeight 320: a scroll
	 * of 160 gives 160 / 320 * 0.95 = 0.475 alpha; 320 or more gives 0.95.
	 */
	@Override
	public void onScroll(AbsListView arg0, int firstItem, int visibleItem, int arg3) {
		//顶部颜色渐变
	   this.firstItem = firstItem;
	   this.visibleItem = visibleItem;

	   int y = getScrollY();
	   if(y < bannerHeight){
		   alpha = y / bannerHeight * 0.95f;
	   }else{
		   alpha = 0.95f;
	   }
	   headTitleView.setAlpha(alpha);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Estimates how far the banner has scrolled from the first visible child: none gives 0, a
	 * LinearLayout gives the absolute value of its top, the pull header gives its top, and any
	 * other child counts as fully scrolled (bannerHeight).
	 */
	public int getScrollY() {
        View c = noticeXListview.getChildAt(0);
        if (c == null) {
            return 0;
        }
        if(c instanceof LinearLayout){
                return  Math.abs(c.getTop());
        }
        if(c instanceof XListViewHeader){
        	return c.getTop();
        }
        return (int)(bannerHeight);
    }
	
	private List<News> jin10List;
	
	/**
	 * Swapping adapters with setAdapter resets the scroll, so the first visible position and its
	 * top offset are saved before the swap and restored with setSelectionFromTop.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.btn_radio_finance) {// 日常资讯
				if (isChecked) {
					int index = noticeXListview.getFirstVisiblePosition();
					View v = noticeXListview.getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					currentNewsType = 1;
					// Clears the news adapter's list; the news items stay in jin10List for the
					// next switch.
					newsAdapter.setmList(null);// 清空金十适配器数据列表
					noticeAdapter.setList(arrayList);
					noticeXListview.setAdapter(noticeAdapter);
					
					noticeAdapter.notifyDataSetChanged();
					
					noticeXListview.setSelectionFromTop(index, top);
					
				}
			} else if (buttonView.getId() == R.id.btn_radio_realtime) {
				if (isChecked) {// 实时资讯
					currentNewsType = 2;
					// The first time the real-time tab is shown, the first page is fetched and
					// updateJin10Data installs the news adapter when it arrives.
					if(jin10List.size() == 0){
						listNewsByJin10();						
					} else {
						int index = noticeXListview.getFirstVisiblePosition();
						View v = noticeXListview.getChildAt(0);
						int top = (v == null) ? 0 : v.getTop();
						
						noticeAdapter.setList(null);// 清空首页适配器数据列表
					
						newsAdapter.setmList(jin10List);
						noticeXListview.setAdapter(newsAdapter);
						newsAdapter.notifyDataSetChanged();
						
						noticeXListview.setSelectionFromTop(index, top);
					}
				}
			}
		}
	};

	/**
	 * GETs page jin10CurrentPage with 12 items per page; no error listener is given, so a failure
	 * only leaves the list as it is.
	 */
	private void listNewsByJin10() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "12");
		params.put("page", jin10CurrentPage + "");
		LogUtil.d("marketFragment", "jsonObject=="+MiscUtil.mapToString(Urls.URL_JIN10_LIST, params));
		VolleyUtil.getJsonObject(getActivity(), Urls.URL_JIN10_LIST, params, jin10Listener, null);
	}
	
	Response.Listener<JSONObject> jin10Listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			ResponseResult responseResult = ParseUtil.parse(
					jsonObject.toString(), mContext);
			if (responseResult.isSuccess()) {
				
				// Advanced before parsing, so a successful reply whose items fail to parse still
				// moves to the next page.
				jin10CurrentPage++;
				
				Type type = new TypeToken<ArrayList<News>>() {
				}.getType();
				List<News> newlist = (List<News>) ParseUtil
						.j2mForMapValue(type, responseResult.getData()
								.get("items"), null);
				
				updateJin10Data(newlist);
			}
		}
	};
	
	/**
	 * Appends the new items (null or empty adds nothing), then installs the news adapter and
	 * restores the scroll position the same way the tab switch does.
	 */
	private void updateJin10Data(List<News> nlist) {
		if (nlist != null && nlist.size() > 0) {
			for (News news : nlist) {
				jin10List.add(news);
			}
		}
		
		int index = noticeXListview.getFirstVisiblePosition();
		View v = noticeXListview.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		noticeAdapter.setList(null);// 清空首页适配器数据列表
		
		newsAdapter.setmList(jin10List);
		noticeXListview.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
		
		noticeXListview.setSelectionFromTop(index, top);
	}

	private void updateRefreshTime() {
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		// Shows the current time, formatted by MiscUtil, as the list's last-refresh time.
		noticeXListview.setRefreshTime(strTime);
	}
	
	@Override
	public void onRefresh() {
		refreshData();
	}
	
	/**
	 * Pull-to-refresh resets both pagers and lists, then reloads notices, the real-time news when
	 * that tab is shown, and banners; banners skip the local cache here. Offline, only the pull
	 * indicators are stopped.
	 */
	private void refreshData() {
		if (NetworkStatus.isConnected(activity)) {
			jin10CurrentPage = 1;
			noticeCurrentPage = 1;
			
			// Both lists are cleared before the requests, so the page-1 replies fill empty lists.
			arrayList.clear();
			jin10List.clear();
			getHomeNotice();
			if (currentNewsType == 2) {
				listNewsByJin10();
			}

			loadBanner(false);
		} else {
			MiscUtil.showDIYToast(activity, getString(R.string.string_network_fail));
			onLoadAndStop();
		}
	}
	
	/**
	 * 结束下拉刷新和加载更多，并刷新时间
	 */
	private void onLoadAndStop() {
		// Called from refreshHomeNotice, so each notice reply ends both indicators; news replies
		// do not call it.
		noticeXListview.stopRefresh();
		noticeXListview.stopLoadMore();
		updateRefreshTime();
	}

}
