/*
 * Hosts the app's main tabbed screen: one container (R.id.main_fragment) holds home, market, news
 * and account fragments plus a group of trade-area screens, and switching works by hiding the
 * current fragment and adding or showing the target inside one FragmentTransaction. The static
 * FLAG records which screen is showing and decides what hideTradeFragments hides next. Trade-area
 * routing (chooseFragByStatus, showTrade) looks at login state, server account status, gesture
 * locks and exchange login to pick the open-account, bind, login, gesture or trade fragment.
 * Account status arrives asynchronously: checkAccountStatus posts a Volley request whose callbacks
 * send a Message to m_myHandler, which stores the accounts in ExchangeData and re-routes if the
 * activity is active. The activity also owns the shared DatabaseAdapter, checks for app updates on
 * first resume, needs two back presses within 3 seconds to exit, and locks both exchanges after a
 * long absence.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obronia.gjs.account.SecurityVerificationFragment.HomeKeyEventBroadCastReceiver;
import com.obronia.gjs.R;
import com.obronia.gjs.account.SecuritySetFragment;
import com.obronia.gjs.account.SecurityVerificationFragment;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.controller.HomeADController;
import com.obronia.gjs.entity.AppUpdateEntity;
import com.obronia.gjs.entity.GjsAccount;
import com.obronia.gjs.entity.GjsAccountData;
import com.obronia.gjs.entity.TradeConfig;
import com.obronia.gjs.fragment.AccountFragment;
import com.obronia.gjs.fragment.BindBankFragment;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.fragment.ExchangeLoginFragment;
import com.obronia.gjs.fragment.GJSOpenAccountFragment;
import com.obronia.gjs.fragment.IndexFragment;
import com.obronia.gjs.fragment.NewsFragment;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.ExchangeCodeData;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.DialogUtils.BtnClick_callback;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because m_myHandler is an anonymous Handler subclass, which holds an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MenuActivity extends FragmentActivity implements OnClickListener {
	/**
	 * What value m_myHandler's handleMessage treats as a successful account-status result; the
	 * error paths use the raw codes 601 and 701 instead.
	 */
	private static final int ACCOUNT_STATUS = 0;
	/**
	 * Filled from the default display in initRes, so both stay 0 until the first onCreate has run.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Static handle to the latest created instance, set at the start of onCreate and returned by
	 * getInstance; the static database helpers depend on it.
	 */
	private static MenuActivity mContext = null;
	/**
	 * Screen identifiers stored in FLAG. INFO, OPEN_ACCOUNT, EX_LOGIN, GESTURE and SET_GESTURE all
	 * sit under the info tab and are treated as one trade-area group by changeFragment, changeFrag
	 * and hideTradeFragments; BIND is handled separately.
	 */
	public static final int FLAG_HOME = 1;
	public static final int FLAG_MARKET = 2;
	public static final int FLAG_INFO = 3;
	public static final int FLAG_ACCOUNT = 4;
	public static final int FLAG_OPEN_ACCOUNT = 5;
	public static final int FLAG_GESTURE = 6;
	public static final int FLAG_SET_GESTURE = 8;
	public static final int FLAG_EX_LOGIN = 7;
	public static final int FLAG_BIND = 10;

	public static final int FLAG_NEWS = 9;

	/**
	 * Static, so it keeps its value across activity instances in the same process; every turn*
	 * method and changeFragment updates it only after hiding the fragment for the old value.
	 */
	public static int FLAG = FLAG_HOME;
	/**
	 * True during the 3-second window after the first back press; a second press inside the window
	 * exits the app.
	 */
	private boolean m_bExit = false;
	/**
	 * flagRefresh, flagType, code and name hold a showTrade request that was deferred while
	 * account status was unknown; m_myHandler replays it once the status arrives.
	 */
	private boolean flagRefresh = false;
	private boolean flagType = true;
	private String code = null;
	private String name = null;
	private boolean buy = true;
	private int tab = 0;

	/**
	 * Shared by static access through getDatabaseInstance; databaseOpen replaces it and
	 * databaseClose nulls it.
	 */
	public static DatabaseAdapter m_databaseInstance = null;

	/**
	 * Each fragment is created and added to main_fragment the first time it is needed, then only
	 * hidden and shown, so at most one instance of each exists per activity.
	 */
	private TradeFragment tradeFragment;
	private IndexFragment indexFragment;
	private TradeGoodsMarketFragment marketFragment;
	private AccountFragment accountFragment;

	private NewsFragment newsFragment;
	private GJSOpenAccountFragment gjsOpenAccountFragment;
	/**
	 * Second open-account fragment, shown only by turnShadow with exchange_bool set to true.
	 */
	private GJSOpenAccountFragment gjsOpenAccountFragment2;
	private ExchangeLoginFragment exchangeLoginFragment;
	private SecurityVerificationFragment securityVerificationFragment;
	private SecuritySetFragment securitySetFragment;
	private BindBankFragment bindBankFragment;

	private LinearLayout mHomeTab;
	private LinearLayout mMarketTab;
	private LinearLayout mInfoTab;
	private LinearLayout mAccountTab;
	private LinearLayout mNewsTab;
	private Button mHomeOpen;

	private RelativeLayout mHomeOpenLayout;

	private HomeADController adController;

	private HomeKeyEventBroadCastReceiver homeKeyEventBroadCastReceiver; // 自定义广播接收器

	private boolean isOpenAccount = false;
	/**
	 * Set when the gesture check activity returns (request code 103), so the next onResume skips
	 * one trade-area re-route.
	 */
	boolean passCheck = false;

	/**
	 * Returns null until some MenuActivity has run onCreate.
	 */
	public static synchronized MenuActivity getInstance() {
		return mContext;
	}

	/**
	 * Opens the database lazily through mContext.databaseOpen(), so it needs mContext to be set by
	 * onCreate before the first call.
	 */
	public static DatabaseAdapter getDatabaseInstance() {
		if (m_databaseInstance == null) {
			mContext.databaseOpen();
		}
		return m_databaseInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before getDatabaseInstance and appStart, both of which use mContext.
		mContext = this;
		m_bExit = false;
		setContentView(R.layout.activity_main);
		initRes();
		getDatabaseInstance();
		// Must run before changeFragment, because changeFragment ends by calling
		// adController.setOpenLayoutVis and adController is assigned in appStart.
		appStart();

		changeFragment(FLAG_HOME);
		ActivityCache.getInstance().addActivity(this);
		// Makes the first onResume after creation run checkAppUpdate exactly once.
		isFirstCreate = true;
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The receiver listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS and is unregistered in
		// onDestroy; the register/unregister pair must stay matched.
		homeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver(); // 创建自定义广播接收器
		AppData.getCurrentTrade(this);
		registerReceiver(homeKeyEventBroadCastReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // 动态注册

		// Only the exact extra value "1" jumps straight into the trade flow with nanjiaosuo set to
		// true; a missing or different extra leaves the home tab selected.
		String flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
			getInstance().showTrade(true);
		}

	}

	private void initRes() {
		mHomeTab = (LinearLayout) findViewById(R.id.main_home_tab);
		mMarketTab = (LinearLayout) findViewById(R.id.main_market_tab);
		mInfoTab = (LinearLayout) findViewById(R.id.main_info_tab);
		mAccountTab = (LinearLayout) findViewById(R.id.main_account_tab);
		mNewsTab = (LinearLayout) findViewById(R.id.main_news_tab);

		mHomeOpenLayout = (RelativeLayout) findViewById(R.id.home_open_layout);
		mHomeOpen = (Button) findViewById(R.id.home_open_btn);
		mHomeTab.setOnClickListener(this);
		mMarketTab.setOnClickListener(this);
		mInfoTab.setOnClickListener(this);
		mAccountTab.setOnClickListener(this);
		mNewsTab.setOnClickListener(this);
		mHomeOpen.setOnClickListener(this);
		mHomeOpenLayout.setOnClickListener(this);

		// Colors characters at index 11 up to but not including 16 of home_open_tips; the string
		// must be at least 16 characters long or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder style = new SpannableStringBuilder(
				getString(R.string.home_open_tips));
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.color_ffc000)), 11, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) findViewById(R.id.home_open_tv);
		tv.setText(style);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Binds the ad controller to this activity, opens the database and shows a toast when there is
	 * no network; any exception is printed and swallowed, so startup continues.
	 */
	public void appStart() {
		try {
			adController = HomeADController.getInstance();
			adController.setInfo(mContext);

			databaseOpen();
			boolean bNet = NetworkStatus.isConnected(this);
			if (bNet == false) {
				MiscUtil.showDIYToast(mContext, R.string.string_network_disconnect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Tab clicks map one-to-one to screen flags; the open button launches a separate activity
		// instead of switching fragments. The click listener on home_open_layout reaches the
		// default branch and does nothing here.
		switch (view.getId()) {
		case R.id.home_open_btn:
			Intent nExIntent = new Intent(mContext,
					OpenAccountOfNJSActivity.class);
			startActivity(nExIntent);
			break;
		case R.id.main_home_tab:
			changeFragment(FLAG_HOME);
			break;
		case R.id.main_market_tab:
			changeFragment(FLAG_MARKET);
			break;
		case R.id.main_info_tab:
			changeFragment(FLAG_INFO);
			break;
		case R.id.main_news_tab:
			changeFragment(FLAG_NEWS);
			break;
		case R.id.main_account_tab:
			changeFragment(FLAG_ACCOUNT);
			break;
		default:
			break;
		}
	}

	/**
	 * Argument order is home, market, info, news, account, while the setSelected calls apply
	 * account before news; callers must pass news fourth.
	 */
	private void setTabSelect(boolean home, boolean market, boolean info,
			boolean news, boolean account) {
		mHomeTab.setSelected(home);
		mMarketTab.setSelected(market);
		mInfoTab.setSelected(info);
		mAccountTab.setSelected(account);
		mNewsTab.setSelected(news);
	}

	/**
	 * Switches the visible tab. The transaction hides the current screen (via hideTradeFragments),
	 * adds or shows the target, updates FLAG and commits with state loss allowed; the info tab
	 * delegates to chooseFragByStatus, which commits its own transaction.
	 */
	private void changeFragment(int flag) {
		LogUtil.d("marketFragment", "changeFragment=====");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Hiding is skipped only when both the current FLAG and the target are in the trade-area
		// group. For example, from FLAG_HOME to FLAG_INFO the index fragment is hidden; from
		// FLAG_GESTURE to FLAG_INFO nothing is hidden here.
		if ((FLAG != FLAG_INFO && FLAG != FLAG_OPEN_ACCOUNT && FLAG != FLAG_EX_LOGIN
				&& FLAG != FLAG_GESTURE && FLAG != FLAG_SET_GESTURE)
				|| (flag != FLAG_INFO && flag != FLAG_OPEN_ACCOUNT
						&& flag != FLAG_EX_LOGIN && flag != FLAG_GESTURE && flag != FLAG_SET_GESTURE)) {
			hideTradeFragments(ft, FLAG, flag);
		}
		switch (flag) {
		case FLAG_HOME:
			if (indexFragment == null) {
				indexFragment = new IndexFragment();
				ft.add(R.id.main_fragment, indexFragment, "fragment");
			} else {
				ft.show(indexFragment);
			}
			setTabSelect(true, false, false, false, false);
			FLAG = FLAG_HOME;
			break;
		case FLAG_MARKET:
			if (marketFragment == null) {
				marketFragment = new TradeGoodsMarketFragment();
				ft.add(R.id.main_fragment, marketFragment, "fragment");
			} else {
				ft.show(marketFragment);
			}
			setTabSelect(false, true, false, false, false);
			FLAG = FLAG_MARKET;

			break;
		case FLAG_INFO:

			// Repeats the check above, so tapping the info tab while already in the trade area
			// does nothing. FLAG is not set in this case; the turn* method that chooseFragByStatus
			// calls sets it.
			if ((FLAG != FLAG_INFO && FLAG != FLAG_OPEN_ACCOUNT
					&& FLAG != FLAG_EX_LOGIN && FLAG != FLAG_GESTURE && FLAG != FLAG_SET_GESTURE)
					|| (flag != FLAG_INFO && flag != FLAG_OPEN_ACCOUNT
							&& flag != FLAG_EX_LOGIN && flag != FLAG_GESTURE && flag != FLAG_SET_GESTURE)) {
				// When status is already known and the NJS account's isSign is not 1, status is
				// fetched again before routing.
				if (ExchangeData.getAccountStatus
						&& ExchangeData.NJSAccount != null) {
					if (ExchangeData.NJSAccount.getIsSign().intValue() != 1)
						checkAccountStatus();
				}
				// chooseFragByStatus runs while ft is still open; its own turn* transaction is
				// committed first, and this ft (which hid the old tab) is committed afterwards.
				chooseFragByStatus();
				setTabSelect(false, false, true, false, false);
			}

			break;
		case FLAG_ACCOUNT:
			if (accountFragment == null) {
				accountFragment = new AccountFragment();
				ft.add(R.id.main_fragment, accountFragment, "fragment");
			} else {
				ft.show(accountFragment);
			}
			setTabSelect(false, false, false, false, true);
			FLAG = FLAG_ACCOUNT;
			break;
		case FLAG_NEWS:
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
				ft.add(R.id.main_fragment, newsFragment, "fragment");
			} else {
				ft.show(newsFragment);
			}
			setTabSelect(false, false, false, true, false);
			FLAG = FLAG_NEWS;
			break;
		default:
			break;
		}
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commitAllowingStateLoss();
		// Runs for every flag, including FLAG_INFO, so the open-account banner's visibility
		// follows the requested tab even when routing went elsewhere.
		adController.setOpenLayoutVis(mHomeOpenLayout, flag);
	}

	/**
	 * Adds hide operations to ft for the screen identified by currentFlag. Every call shown passes
	 * FLAG as currentFlag, so the inner FLAG checks hold. Trade-area cases hide all six trade-area
	 * fragments; other cases hide just their own fragment.
	 */
	private void hideTradeFragments(FragmentTransaction ft, int currentFlag,
			int showFlag) {
		switch (currentFlag) {
		case FLAG_HOME:
			if (FLAG == FLAG_HOME) {
				if (indexFragment != null) {
					ft.hide(indexFragment);
				}
			}
			break;
		case FLAG_MARKET:
			if (FLAG == FLAG_MARKET)
				if (marketFragment != null) {
					ft.hide(marketFragment);
				}
			break;
		case FLAG_INFO:
			if (FLAG == FLAG_INFO) {
				// From FLAG_INFO back to FLAG_INFO (turnTrade or turnShadow), tradeFragment is
				// left visible and only the other trade-area fragments are hidden.
				if (currentFlag != showFlag) {
					if (tradeFragment != null) {
						ft.hide(tradeFragment);
					}
				}
				if (gjsOpenAccountFragment != null) {
					ft.hide(gjsOpenAccountFragment);
				}

				if (exchangeLoginFragment != null)
					ft.hide(exchangeLoginFragment);

				if (securityVerificationFragment != null)
					ft.hide(securityVerificationFragment);

				if (securitySetFragment != null)
					ft.hide(securitySetFragment);
				if (gjsOpenAccountFragment2 != null)
					ft.hide(gjsOpenAccountFragment2);
			}
			break;

		case FLAG_ACCOUNT:
			if (FLAG == FLAG_ACCOUNT) {
				if (accountFragment != null) {
					ft.hide(accountFragment);
				}
			}
			break;
		case FLAG_OPEN_ACCOUNT:
			if (FLAG == FLAG_OPEN_ACCOUNT) {
				if (tradeFragment != null) {
					ft.hide(tradeFragment);
				}
				if (gjsOpenAccountFragment != null) {
					ft.hide(gjsOpenAccountFragment);
				}

				if (exchangeLoginFragment != null)
					ft.hide(exchangeLoginFragment);

				if (securityVerificationFragment != null)
					ft.hide(securityVerificationFragment);
				if (securitySetFragment != null)
					ft.hide(securitySetFragment);
				if (gjsOpenAccountFragment2 != null)
					ft.hide(gjsOpenAccountFragment2);
			}
			break;
		case FLAG_GESTURE:
			if (FLAG == FLAG_GESTURE) {
				if (tradeFragment != null) {
					ft.hide(tradeFragment);
				}
				if (gjsOpenAccountFragment != null) {
					ft.hide(gjsOpenAccountFragment);
				}

				if (exchangeLoginFragment != null)
					ft.hide(exchangeLoginFragment);

				if (securityVerificationFragment != null)
					ft.hide(securityVerificationFragment);
				if (securitySetFragment != null)
					ft.hide(securitySetFragment);
				if (gjsOpenAccountFragment2 != null)
					ft.hide(gjsOpenAccountFragment2);
			}
			break;
		case FLAG_SET_GESTURE:
			if (FLAG == FLAG_SET_GESTURE) {
				if (tradeFragment != null) {
					ft.hide(tradeFragment);
				}
				if (gjsOpenAccountFragment != null) {
					ft.hide(gjsOpenAccountFragment);
				}

				if (exchangeLoginFragment != null)
					ft.hide(exchangeLoginFragment);

				if (securityVerificationFragment != null)
					ft.hide(securityVerificationFragment);
				if (securitySetFragment != null)
					ft.hide(securitySetFragment);
				if (gjsOpenAccountFragment2 != null)
					ft.hide(gjsOpenAccountFragment2);
			}
			break;
		case FLAG_NEWS:
			if (FLAG == FLAG_NEWS) {
				if (newsFragment != null) {
					ft.hide(newsFragment);
				}
			}
			break;
		case FLAG_EX_LOGIN:
			if (FLAG == FLAG_EX_LOGIN) {
				if (tradeFragment != null) {
					ft.hide(tradeFragment);
				}
				if (gjsOpenAccountFragment != null) {
					ft.hide(gjsOpenAccountFragment);
				}

				if (exchangeLoginFragment != null)
					ft.hide(exchangeLoginFragment);

				if (securityVerificationFragment != null)
					ft.hide(securityVerificationFragment);
				if (securitySetFragment != null)
					ft.hide(securitySetFragment);
				if (gjsOpenAccountFragment2 != null)
					ft.hide(gjsOpenAccountFragment2);
			}
			break;
		// The bind screen hides only bindBankFragment, and the trade-area cases never hide it.
		case FLAG_BIND:
			if (FLAG == FLAG_BIND) {
				if (bindBankFragment != null) {
					ft.hide(bindBankFragment);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Closes any existing adapter, creates a new one and opens it. Returns true on success and
	 * false if construction or open throws; the exception is swallowed.
	 */
	public boolean databaseOpen() {
		boolean bRet = false;
		try {
			if (m_databaseInstance != null) {
				m_databaseInstance.close();
				m_databaseInstance = null;
			}
			m_databaseInstance = new DatabaseAdapter(this);
			m_databaseInstance.open();

			bRet = true;
		} catch (Exception e) {
		}

		return bRet;
	}

	/**
	 * Closes and clears the shared adapter if present. Returns false in every case, including
	 * success.
	 */
	public boolean databaseClose() {
		try {
			if (m_databaseInstance != null) {
				m_databaseInstance.close();
				m_databaseInstance = null;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Consumes only the back key. On the info screen, an active web view in NoticeFragment
	 * navigates back instead of starting the exit countdown, and the method returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean bRet = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (FLAG == FLAG_INFO) {
				if (NoticeFragment.getWebViewStatus()) {
					NoticeFragment.goBack();
				} else {
					bRet = returnBack();
				}
			} else {
				bRet = returnBack();
			}
		} else {
			bRet = super.onKeyUp(keyCode, msg);
		}

		return bRet;
	}

	/**
	 * First call starts the exit window and returns false; a second call within 3000 ms saves
	 * app_exit = 1 under user_config, finishes cached activities and terminates the process with
	 * System.exit(0).
	 */
	private boolean returnBack() {

		if (m_bExit) {
			ConfigPreferences.saveConfigKeyInfo(getApplicationContext(),
					"user_config", "app_exit", 1);
			ActivityCache.getInstance().finishActivity();
			System.exit(0);
			return true;
		} else {
			m_bExit = true;
			MiscUtil.showDIYToast(mContext, R.string.string_tips_exit);
			// m_runnable clears m_bExit after 3 seconds, closing the double-press window.
			m_myHandler.postDelayed(m_runnable, 3000);
			return false;
		}
	}

	/**
	 * Runs on the looper of the thread that built the activity, normally the main thread, so
	 * fragment changes from network callbacks happen there. Message codes: ACCOUNT_STATUS carries
	 * a GjsAccountData, 601 carries an error string, and 701 carries nothing.
	 */
	private Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACCOUNT_STATUS:
				// Marks status as fetched even when the data is empty, so chooseFragByStatus will
				// route by the stored flags instead of fetching again.
				ExchangeData.getAccountStatus = true;
				GjsAccountData accountData = (GjsAccountData) msg.obj;
				// account为空代表即没开南交所也没开国金所
				GjsAccount account = accountData.getData();
				// An account is stored only when its exchange field matches exactly ("NJS" or
				// "SJS"); otherwise the previous ExchangeData values stay.
				if (account != null) {
					if (account.getNJS() != null) {
						if (account.getNJS().getExchange().equals("NJS")) {
							ExchangeData.NJSAccountStatus = true;
							ExchangeData.NJSAccount = account.getNJS();
						}
					}

					// When SJS is absent, the current trade selection is forced to NJS if NJS
					// exists, and to false otherwise.
					if (account.getSJS() != null) {
						if (account.getSJS().getExchange().equals("SJS")) {
							ExchangeData.SJSAccountStatus = true;
							ExchangeData.SJSAccount = account.getSJS();
						}
					} else {
						// 没开国际账号 获取显示状态
						if (account.getNJS() != null) {
							// 南交所开了那么显示南交所
							AppData.setCurrentTrade(mContext, true);
						} else {
							// 国内也没有开显示国内开户界面
							AppData.setCurrentTrade(mContext, false);
						}
					}

				}
				// Re-routes only while resumed and only when the user is in the trade area. A
				// pending showTrade request replays with the saved code and name; otherwise normal
				// routing runs.
				if (mActive) {
					if (FLAG != FLAG_ACCOUNT && FLAG != FLAG_HOME
							&& FLAG != FLAG_MARKET) {
						if (flagRefresh) {
							showTrade(flagType, code, name, tab, 1);
						} else
							chooseFragByStatus();
					}
				}
				break;
			case 601:// 未知错误
				String error_str = (String) msg.obj;
				MiscUtil.showDIYToast(mContext, error_str);
				break;
			case 701:// 链接服务器失败
				MiscUtil.showDIYToast(mContext, getString(R.string.server_error));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Resets the exit flag when the 3-second window expires.
	 */
	private Runnable m_runnable = new Runnable() {
		@Override
		public void run() {
			try {
				m_bExit = false;
				// Also drops any other queued copies of this runnable posted by repeated back
				// presses.
				m_myHandler.removeCallbacks(m_runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Resume work, in order: a one-time update check, the inactivity lock, re-routing of the trade
	 * area, then analytics and ads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstCreate) {
			checkAppUpdate();
			isFirstCreate = false;
		}
		ExchangeData.isBase = false;
		mActive = true;

		// The limit is 2 × 60 × 60 × 1000 = 7,200,000 ms. For example, a HOME_TIME set 3 hours
		// earlier locks both exchanges and clears both logins. A HOME_TIME of 0 skips the lock,
		// and HOME_TIME is reset to 0 on every resume.
		if (System.currentTimeMillis() - ExchangeCodeData.HOME_TIME > 2 * 60 * 60 * 1000) {
			if (ExchangeCodeData.HOME_TIME != 0) {
				ExchangeCodeData.HOME_TIME = 0;
				ExchangeData.NJSLock = true;
				ExchangeData.SJSLock = true;
				ExchangeData.NJSLogin = false;
				ExchangeData.SJSLogin = false;
			}
		} else {
			ExchangeCodeData.HOME_TIME = 0;
		}
		// After a gesture check returns, passCheck suppresses exactly one re-route and is then
		// cleared.
		if (FLAG == FLAG_INFO || FLAG == FLAG_GESTURE) {
			if (passCheck)
				passCheck = false;
			else
				chooseFragByStatus();
		} else if (FLAG == FLAG_OPEN_ACCOUNT) {
			// SJSOpenReady is a one-shot flag: when set, it is cleared instead of re-routing.
			if (UserAccountData.isLogin()) {
				if (!AppData.SJSOpenReady)
					chooseFragByStatus();
				else
					AppData.SJSOpenReady = false;
			}
		} else {
			ExchangeData.isHome = false;
		}
		MobclickAgent.onResume(this);
		adController.setOpenLayoutVis(mHomeOpenLayout);
		// Ads are fetched only while HomeADController.getAD is false.
		if (!HomeADController.getAD)
			adController.getADFromServer(mContext);

	}

	/**
	 * Requests update info with Volley. If the result parses as successful, data is converted to
	 * AppUpdateEntity and handed to updateApp; network errors are ignored.
	 */
	private void checkAppUpdate() {
		VolleyUtil.getJsonObject(mContext, Urls.URL_APP_UPDATE,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						ResponseResultObject res = ParseUtil.parseObject(arg0
								.toString());
						if (res.isSuccess()) {
							Type type = new TypeToken<AppUpdateEntity>() {
							}.getType();
							AppUpdateEntity appUpdate = (AppUpdateEntity) ParseUtil
									.j2mForMapValue(type, res.getData(), null);
							if (appUpdate != null) {
								updateApp(appUpdate);
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	/**
	 * Shows an update dialog when the server version is above 132. Version must be a decimal
	 * integer string, otherwise Integer.valueOf throws NumberFormatException. For example, "140"
	 * prompts and "132" does nothing.
	 */
	protected void updateApp(AppUpdateEntity appUpdate) {
		String new_version = appUpdate.getVersion();
		final String isForce = appUpdate.getIsForce();
		final String title = appUpdate.getTitle();
		final String content = appUpdate.getContent();
		final String downloadUrl = appUpdate.getDownloadUrl();

		if (Integer.valueOf(new_version) > 132) {
			// Only isForce "1" takes the forced path; null, empty and any other value give the
			// optional dialog, which appears only when ConfigPreferences.isNeedUpdate agrees.
			if (isForce == null || isForce.equals("")
					|| !isForce.equals("1")) {
				if (ConfigPreferences.isNeedUpdate(mContext)) {
					DialogUtils.show_twoButton_dialog(this, title, content,
							3, mContext
									.getResources().getString(
											R.string.string_ignore), mContext
									.getResources().getString(
											R.string.string_now_update),
							new BtnClick_callback() {

								@Override
								public void onBtn1Click(String text) {

								}

								@Override
								public void onBtn2Click() {
									// Records the time before opening the download link in the
									// browser; the ignore button records nothing.
									ConfigPreferences.setUpdateTime(mContext,
											System.currentTimeMillis());
									CommonFunc.openBrowser(mContext,
											downloadUrl);
								}

							});
				}
			} else {
				// Forced path: the first button dismisses the dialog and terminates the process,
				// and the second opens the download link.
				DialogUtils.show_twoButton_noDismiss_dialog(this, title,
						content, 3, mContext
								.getResources().getString(
										R.string.string_exit), mContext
								.getResources().getString(
										R.string.string_now_update),
						new BtnClick_callback() {

							@Override
							public void onBtn1Click(String text) {
								DialogUtils.dismiss_dialog();
								System.exit(0);
							}

							@Override
							public void onBtn2Click() {
								CommonFunc.openBrowser(mContext, downloadUrl);
							}

						});
			}
		}

	}

	/**
	 * Clearing mActive stops m_myHandler from switching fragments while the activity is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mActive = false;
		MobclickAgent.onPause(this);
	}

	/**
	 * Unregisters the receiver registered in onCreate and removes this activity from
	 * ActivityCache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().removeActivity(this);
		unregisterReceiver(homeKeyEventBroadCastReceiver); // 取消动态注册的广播接收器
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Set in onCreate and cleared on the first onResume.
	 */
	private boolean isFirstCreate = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED; for request code 0 the account status is
		// fetched again.
		if (requestCode == 0 && resultCode == 0) {
			checkAccountStatus();
		}
		if (requestCode == 103) {// 手势校验返回
			passCheck = true;
		}
	}

	/**
	 * Entry point for other screens to switch tabs: changeFragment runs only if the tab differs
	 * from FLAG. The info case calls chooseFragByStatus directly, without changing the tab
	 * highlight. FLAG_NEWS and others fall to default and do nothing.
	 */
	public void changeFrag(int flagMarket) {
		switch (flagMarket) {
		case FLAG_HOME:
			if (FLAG != FLAG_HOME)
				changeFragment(FLAG_HOME);
			break;
		case FLAG_MARKET:
			if (FLAG != FLAG_MARKET)
				changeFragment(FLAG_MARKET);
			break;
		case FLAG_INFO:
			if (FLAG != FLAG_INFO && FLAG != FLAG_OPEN_ACCOUNT
					&& FLAG != FLAG_EX_LOGIN && FLAG != FLAG_GESTURE
					&& FLAG != FLAG_SET_GESTURE) {
				chooseFragByStatus();
			}
			break;
		case FLAG_ACCOUNT:
			if (FLAG != FLAG_ACCOUNT)
				changeFragment(FLAG_ACCOUNT);
			break;
		default:
			break;
		}

	}

	/**
	 * Decides which trade-area screen to show. Not logged in: open-account screen plus the user
	 * login activity. Status unknown: fetch it and show open-account meanwhile. Otherwise route by
	 * AppData.currentTrade, where true means NJS and false means SJS.
	 */
	private void chooseFragByStatus() {
		if (UserAccountData.isLogin()) {
			if (ExchangeData.getAccountStatus) {
				// 南交所国际交易所都没有开
				if (ExchangeData.NJSAccountStatus == false
						&& ExchangeData.SJSAccountStatus == false) {
					// With neither account open, the open-account screen is shown for whichever
					// exchange is current.
					turnAccount(AppData.currentTrade);
				} else {
					if (AppData.currentTrade) {
						if (ExchangeData.NJSAccountStatus) {
							// With a gesture set, the lock decides: locked goes to gesture
							// verification, unlocked goes straight to trade. Example: currentTrade
							// false, SJS open, gesture set, SJSLock true leads to
							// turnGestureVer(false, "SJS").
							if (MD5Utils.hasGesture("NJS", this)) {
								if (ExchangeData.NJSLock) {
									turnGestureVer(true, "NJS");
								} else {
									turnTrade(true);
								}
							} else {
								// Without a gesture, the exchange login flag decides between trade
								// and the exchange login screen.
								if (ExchangeData.NJSLogin) {
									turnTrade(true);
								} else {
									turnLogin(true);
								}
							}

						} else {
							turnAccount(true);
						}
					} else {
						if (ExchangeData.SJSAccountStatus) {
							if (MD5Utils.hasGesture("SJS", this)) {
								if (ExchangeData.SJSLock) {
									turnGestureVer(false, "SJS");
								} else {
									turnTrade(false);
								}
							} else {
								if (ExchangeData.SJSLogin) {
									turnTrade(false);
								} else {
									turnLogin(false);
								}
							}
						} else {
							turnAccount(false);
						}
					}

				}

			} else {
				// Asynchronous; m_myHandler re-routes when the result arrives, if the activity is
				// still active.
				checkAccountStatus();
				turnAccount(AppData.currentTrade);
			}

		} else {
			turnAccount(AppData.currentTrade);
			Intent intent = new Intent(mContext, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Posts the user token to the exchange-info URL and turns the reply into a Message for
	 * m_myHandler. Does nothing when not logged in; a null response returns without sending any
	 * message.
	 */
	public void checkAccountStatus() {
		if (!UserAccountData.isLogin())
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserAccountData.mToken);
		VolleyUtil.postJsonObject(mContext,
				Urls.URL_EXCHANGE_QUERY_EXCHANGE_INFO, map,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null)
							return;

						Message msg = m_myHandler.obtainMessage();
						// Gson parses the whole response as GjsAccountData, and the success flag
						// decides between ACCOUNT_STATUS and code 601.
						GjsAccountData data = mGson.fromJson(
								response.toString(), GjsAccountData.class);

						if (data.isSuccess()) {
							msg.what = ACCOUNT_STATUS;
							msg.obj = data;
						} else {
							msg.what = 601;
							msg.obj = data.getMsg();
							String error_code = data.getCode();
							// The NO_LOGIN and ERROR_CODE_100002 codes send the user to login in
							// addition to the 601 toast.
							if (error_code != null && !error_code.equals("")) {
								if (error_code.equals(ERROR_CODE.NO_LOGIN
										.getCode())
										|| error_code
												.equals(ERROR_CODE.ERROR_CODE_100002
														.getCode())) {
									CommonFunc.jumpLogin(mContext, true);
								}

								if (error_code
										.equals(ERROR_CODE.NO_LOGIN_TRADE
												.getCode())) {
								}
							}
						}

						msg.sendToTarget();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley failure becomes code 701 with no payload.
						Message msg = m_myHandler.obtainMessage();
						msg.what = 701;
						msg.sendToTarget();
					}
				});
	}

	/**
	 * True between onResume and onPause; gates the handler's re-routing.
	 */
	private boolean mActive = false;
	private Gson mGson = new Gson();

	/**
	 * Forces SJS as current, shows the exchange login screen for it and highlights the info tab.
	 */
	public void showSJSOpenLogin() {
		AppData.setCurrentTrade(mContext, false);
		turnLogin(false);
		setTabSelect(false, false, true, false, false);
	}

	/**
	 * Uses the stored tab and from = 1, so turnTrade restores the last saved trade tab.
	 */
	public void showTrade(boolean nanjiaosuo) {
		showTrade(nanjiaosuo, null, null, tab, 1);
	}

	/**
	 * Same routing as chooseFragByStatus, but first sets the current trade to nanjiaosuo and
	 * passes code, prodname and tab through to turnTrade. It never starts the login activity, and
	 * always highlights the info tab.
	 */
	public void showTrade(boolean nanjiaosuo, String code, String prodname,
			int tradetab, int from) {
		AppData.setCurrentTrade(mContext, nanjiaosuo);

		if (UserAccountData.isLogin()) {
			if (ExchangeData.getAccountStatus) {
				// 南交所国际交易所都没有开
				if (ExchangeData.NJSAccountStatus == false
						&& ExchangeData.SJSAccountStatus == false) {
					turnAccount(AppData.currentTrade);

				} else {
					if (AppData.currentTrade) {
						if (ExchangeData.NJSAccountStatus) {
							if (MD5Utils.hasGesture("NJS", this)) {

								if (ExchangeData.NJSLock) {
									turnGestureVer(true, "NJS");
								} else {
									turnTrade(true, code, prodname, tradetab,
											from);
								}
							} else {
								if (ExchangeData.NJSLogin) {
									turnTrade(true, code, prodname, tradetab,
											from);
								} else {
									turnLogin(true);
								}
							}

						} else {
							turnAccount(true);
						}
					} else {

						if (ExchangeData.SJSAccountStatus) {
							if (MD5Utils.hasGesture("SJS", this)) {
								if (ExchangeData.SJSLock) {
									turnGestureVer(false, "SJS");
								} else {
									turnTrade(false, code, prodname, tradetab,
											from);
								}
							} else {
								if (ExchangeData.SJSLogin) {
									turnTrade(false, code, prodname, tradetab,
											from);
								} else {
									turnLogin(false);
								}
							}
						} else {
							turnAccount(false);
						}
					}

				}

			} else {
				// Saves the request so m_myHandler can call showTrade again once
				// checkAccountStatus succeeds.
				flagRefresh = true;
				this.code = code;
				this.name = prodname;
				this.buy = buy;
				flagType = nanjiaosuo;
				checkAccountStatus();
				turnAccount(AppData.currentTrade);

			}
		} else {
			turnAccount(AppData.currentTrade);
		}
		setTabSelect(false, false, true, false, false);
	}

	/**
	 * Shows the gesture setup screen; ignored when already there. The exchange name, password and
	 * key are put in AppData.gestureSetData before the fragment is shown.
	 */
	public void turnGesture(String exchangeName, String loginpwd, String key) {
		if (FLAG == FLAG_SET_GESTURE)
			return;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Hiding uses the old FLAG, so it must happen before FLAG is reassigned at the end.
		hideTradeFragments(ft, FLAG, FLAG_SET_GESTURE);

		AppData.gestureSetData.setExchangeName(exchangeName);
		AppData.gestureSetData.setLoginpwd(loginpwd);
		AppData.gestureSetData.setKey(key);

		if (securitySetFragment == null) {
			securitySetFragment = new SecuritySetFragment();
			ft.add(R.id.main_fragment, securitySetFragment, "fragment");
		} else {
			ft.show(securitySetFragment);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_SET_GESTURE;

	}

	/**
	 * Shows gesture verification for one exchange; ignored when already there. AppData.gestureData
	 * records which exchange (name and boolean) is being unlocked.
	 */
	public void turnGestureVer(boolean nanjiaosuo, String gestureWho) {
		if (FLAG == FLAG_GESTURE)
			return;

		AppData.setCurrentTrade(mContext, nanjiaosuo);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_GESTURE);

		AppData.gestureData.setExchangeName(gestureWho);
		AppData.gestureData.setExchangeBool(nanjiaosuo);

		if (securityVerificationFragment == null) {
			securityVerificationFragment = new SecurityVerificationFragment();
			ft.add(R.id.main_fragment, securityVerificationFragment, "fragment");
		} else {
			ft.show(securityVerificationFragment);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_GESTURE;

	}

	/**
	 * from = 1 means the last saved trade tab is restored rather than tab being used.
	 */
	public void turnTrade(boolean nanjiaosuo) {
		turnTrade(nanjiaosuo, null, null, tab, 1);
	}

	/**
	 * Shows the trading screen. An NJS account whose isSign is not 1 is sent to the bind screen
	 * instead. The chosen tab and exchange are saved as the last trade config before the fragment
	 * is shown.
	 */
	public void turnTrade(boolean nanjiaosuo, String code, String prodname,
			int tradetab, int from) {
		if (nanjiaosuo) {
			if (ExchangeData.NJSAccount.getIsSign().intValue() != 1) {
				turnBind(nanjiaosuo);
				return;
			}
		}
		AppData.setCurrentTrade(mContext, nanjiaosuo);

		TradeConfig tradeConfig = new TradeConfig();
		tradeConfig.setFrom(0);
		tradeConfig.setNJS(nanjiaosuo);
		// from 0 uses tradetab directly. Any other value reuses the last saved tab, or 0 if none
		// is stored; for example, a saved tab of 2 is restored.
		if (from == 0) {// 从商品列表进入交易界面
			tradeConfig.setCurrentTab(tradetab);
		} else {// 主动点击底部tab进入
			TradeConfig config = TradeUtils.getLastTradeConfig(mContext);
			if (config != null) {
				int lasttab = config.getCurrentTab();
				tradeConfig.setCurrentTab(lasttab);
			} else {
				tradeConfig.setCurrentTab(0);
			}
		}
		TradeUtils.saveLastTradeConfig(mContext, tradeConfig);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_INFO);
		AppData.GJSTradeBool = nanjiaosuo;

		// Only entries from a commodity list save a last commodity: tab 1 gives trade type 1, tab
		// 2 gives type 2, and other tabs leave the type unset.
		if (from == 0) {
			GoodsEntity goods2 = new GoodsEntity();
			goods2.setExchange(TradeUtils
					.getExchangeSimpleName(mContext, nanjiaosuo));
			if (!TextUtils.isEmpty(code)) {
				goods2.setProdCode(code);
				goods2.setProdName(prodname);
			}
			tradeConfig.setCurrentTab(tradetab);
			if (tradetab == 1) {
				goods2.setTradeType(1);
			} else if (tradetab == 2) {
				goods2.setTradeType(2);
			}
			TradeUtils.saveLastTradeCommidtiy(mContext, goods2.getTradeType(),
					TradeFragment.isNanJiaoSuo, goods2);
		}
		// Only a new TradeFragment receives the goods, the exchange flag and isbuy (true for tab
		// 1, false for tab 2, absent otherwise) as arguments; an existing one is just shown.
		if (tradeFragment == null) {
			tradeFragment = new TradeFragment();
			Bundle data = new Bundle();
			GoodsEntity goods = new GoodsEntity();
			goods.setExchange(TradeUtils
					.getExchangeSimpleName(mContext, nanjiaosuo));
			if (!TextUtils.isEmpty(code)) {
				goods.setProdCode(code);
				goods.setProdName(prodname);
			}
			tradeConfig.setCurrentTab(tradetab);
			if (tradetab == 1) {
				goods.setTradeType(1);
				data.putBoolean("isbuy", true);
			} else if (tradetab == 2) {
				goods.setTradeType(2);
				data.putBoolean("isbuy", false);
			}
			data.putSerializable("goods", goods);
			data.putBoolean("exchange_bool", nanjiaosuo);
			tradeFragment.setArguments(data);
			ft.add(R.id.main_fragment, tradeFragment, "fragment");
		} else {
			GoodsEntity goods = new GoodsEntity();
			goods.setExchange(TradeUtils
					.getExchangeSimpleName(mContext, nanjiaosuo));
			if (!TextUtils.isEmpty(code)) {
				goods.setProdCode(code);
				goods.setProdName(prodname);
			}
			ft.show(tradeFragment);
		}

		ft.commitAllowingStateLoss();
		// Trading counts as FLAG_INFO, the info tab's own flag.
		FLAG = FLAG_INFO;

	}

	/**
	 * Shows the second open-account fragment with exchange_bool true. FLAG becomes FLAG_INFO
	 * rather than FLAG_OPEN_ACCOUNT, so later hides go through the FLAG_INFO case.
	 */
	public void turnShadow() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_INFO);
		if (gjsOpenAccountFragment2 == null) {
			gjsOpenAccountFragment2 = new GJSOpenAccountFragment();
			Bundle data = new Bundle();
			data.putBoolean("exchange_bool", true);
			gjsOpenAccountFragment2.setArguments(data);
			ft.add(R.id.main_fragment, gjsOpenAccountFragment2, "fragment");
		} else {
			ft.show(gjsOpenAccountFragment2);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_INFO;
	}

	/**
	 * Shows the bind screen and records nanjiaosuo in AppData.GJSBindBool. Unlike the other turn*
	 * methods, it has no early return when already on this screen.
	 */
	public void turnBind(boolean nanjiaosuo) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_BIND);
		AppData.GJSBindBool = nanjiaosuo;
		if (bindBankFragment == null) {
			bindBankFragment = new BindBankFragment();
			ft.add(R.id.main_fragment, bindBankFragment, "fragment");
		} else {
			ft.show(bindBankFragment);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_BIND;
	}

	/**
	 * Shows the exchange login screen for the chosen exchange; returns before touching the current
	 * trade when already on it.
	 */
	public void turnLogin(boolean nanjiaosuo) {
		if (FLAG == FLAG_EX_LOGIN)
			return;

		AppData.setCurrentTrade(mContext, nanjiaosuo);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_EX_LOGIN);
		AppData.GJSloginBool = nanjiaosuo;
		if (exchangeLoginFragment == null) {
			exchangeLoginFragment = new ExchangeLoginFragment();
			ft.add(R.id.main_fragment, exchangeLoginFragment, "fragment");
		} else {
			ft.show(exchangeLoginFragment);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_EX_LOGIN;
	}

	/**
	 * Shows the open-account screen. When already on it, the method returns before recording
	 * nanjiaosuo, so a call with the other exchange does not change AppData's selection here.
	 */
	public void turnAccount(boolean nanjiaosuo) {
		if (FLAG == FLAG_OPEN_ACCOUNT)
			return;
		AppData.setCurrentTrade(mContext, nanjiaosuo);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideTradeFragments(ft, FLAG, FLAG_OPEN_ACCOUNT);
		AppData.GJSOpenAccountBool = nanjiaosuo;
		if (gjsOpenAccountFragment == null) {
			gjsOpenAccountFragment = new GJSOpenAccountFragment();
			ft.add(R.id.main_fragment, gjsOpenAccountFragment, "fragment");
		} else {
			ft.show(gjsOpenAccountFragment);
		}

		ft.commitAllowingStateLoss();
		FLAG = FLAG_OPEN_ACCOUNT;
	}
}
