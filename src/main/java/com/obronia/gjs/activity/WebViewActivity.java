/*
 * Shows one web page in a WebView under a header bar and turns certain navigations into app
 * actions. A static launcher checks its arguments and the network, then starts the activity with
 * url, title, back-label and auth extras. onCreate reads those extras, builds the header, loads
 * the URL and sets up the WebView. MyWebViewClient reads each navigation's URL and query string
 * and then opens another screen, shows a dialog, starts a CyberPay payment, or lets the page load.
 * The static isLocalTitle flag, set before launch, decides whether the header shows the given
 * title or the page's own title, and page file inputs go through the chrome client until
 * onActivityResult returns the chosen file.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obronia.gjs.R;
import com.obronia.gjs.account.AccountPicActivity;
import com.obronia.gjs.account.ModifyBankCardActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.H5FileUploadUtil;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.lanvelix.cyberpay.assist.main.CyberPay;
import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	WebView m_webView = null;
	private TextView mTitleMid = null;
	private TextView mTitleLeft = null;
	private TextView mTitleRight = null;
	private TextView mTitleClose = null;
	private LinearLayout m_btnReturn;
	private RadioGroup mHeadRadio;

	private static int WEB_PROCESS_PERCENT = 80;
	private static int WEB_PROCESS_PERCENT_STEP=20;
	private String mTitle = "";
	private String mTitleBack = "";
	private String mUrl = "";
	/**
	 * Static, so one value is shared by every instance. Each launcher sets it before the activity
	 * starts, and it keeps its value until the next launch changes it.
	 */
	private static boolean	isLocalTitle = false;		// 根据给定的title修改标题
	/**
	 * Request code given to startActivityForResult by every file chooser below and matched again
	 * in onActivityResult.
	 */
	public final static int FILECHOOSER_RESULTCODE = 624;
	/**
	 * Pending WebView upload callback. Each one must receive exactly one onReceiveValue call, null
	 * for a cancel, and is then cleared so the page can ask again.
	 */
	public ValueCallback<Uri> mUploadMessage;// 5.0以下
	public ValueCallback<Uri[]> mUploadMessages;// 5.0及以上
	
	private boolean mIsAuth = false;

	private boolean mCheckSessionStatus = false;

	private int m_second = 0;

	/**
	 * Set on every intercepted navigation from the "return" query parameter. When it is false,
	 * history navigation is blocked.
	 */
	public boolean isCanReturn = true;

	MyWebViewClient m_webviewClient = new MyWebViewClient();

	public android.os.Handler m_myHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int what = msg.what;
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns true only when the intent was started. It returns false for a null context, a null
	 * or empty URL, no network (a toast is shown), or any exception. isLocalTitle is set before
	 * these checks, so even a failed call changes it: a non-empty title means the header keeps
	 * that title.
	 */
	public static boolean showWebView(Context context, String strUrl, String strTitle, String strTitleBack, boolean isAuth) {
		boolean bRet = false;
		if (!TextUtils.isEmpty(strTitle)) {
			isLocalTitle = true;
		} else {
			isLocalTitle = false;
		}
		try {
			if (context == null || strUrl == null || strUrl.equals("")) {
				return bRet;
			}
			//check network state
			boolean bNet = NetworkStatus.isConnected(context);
			if (bNet == false) {
				MiscUtil.showDIYToast(context, R.string.string_network_disconnect);
				return bRet;
			}

			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", strUrl);
			intent.putExtra("title", strTitle);
			intent.putExtra("title_back", strTitleBack);
			intent.putExtra("isauth", isAuth);
			context.startActivity(intent);
			bRet = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * 显示H5指定标题还是H5自身标题
	 * @param mIsLocalTitle true时使用指定标题
	 */
	public static boolean showWebView2(Context context, String strUrl, String strTitle, String strTitleBack, boolean isAuth, boolean mIsLocalTitle) {	
		// Works like showWebView, except the caller chooses isLocalTitle directly. For example, a
		// title with false lets the page's own title replace it. The flag travels only through the
		// static field, never as an intent extra.
		boolean bRet = false;
		isLocalTitle = mIsLocalTitle;
		try {
			if (context == null || strUrl == null || strUrl.equals("")) {
				return bRet;
			}
			// check network state
			boolean bNet = NetworkStatus.isConnected(context);
			if (bNet == false) {
				MiscUtil.showDIYToast(context, R.string.string_network_disconnect);
				return bRet;
			}

			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", strUrl);
			intent.putExtra("title", strTitle);
			intent.putExtra("title_back", strTitleBack);
			intent.putExtra("isauth", isAuth);
			context.startActivity(intent);
			bRet = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_notice);

			mContext = this;

			// Loaded before the page loads because Handler.show compares scraped page HTML against
			// this text.
			mSJSMatch = getResources().getString(R.string.sjs_success_match);

			try {
				mUrl = getIntent().getStringExtra("url");
				mTitle = getIntent().getStringExtra("title");
				mTitleBack = getIntent().getStringExtra("title_back");
				mIsAuth = getIntent().getBooleanExtra("isauth", false);
				// This optional extra can only turn the flag on. A missing or false extra leaves
				// the value set by the launcher.
				boolean mIsLocalTitle = getIntent().getBooleanExtra("isLocalTitle", false);
				if(mIsLocalTitle) {
					isLocalTitle = mIsLocalTitle;
				}
			} catch (Exception e) {
				// If reading the extras throws, the title is blanked. Fields read before the
				// failure keep their values.
				mTitle = "";
			}

			// Must run before the page loads, because the client callbacks write to mTitleMid,
			// mTitleLeft and mTitleClose.
			initTitle();
			
			m_webView = ((WebView) findViewById(R.id.info_webview));
			WebSettings webSettings = this.m_webView.getSettings();
			mHeadRadio = (RadioGroup) findViewById(R.id.head_radio_group);

			loadGateUrl();
			webSettings.setJavaScriptEnabled(true);
			// This is the inner Handler class below, not android.os.Handler. Pages reach it as
			// window.handler, and only its @JavascriptInterface method show is callable.
			final Handler handler = new Handler();
			m_webView.addJavascriptInterface(handler, "handler");
			m_webView.setWebViewClient(m_webviewClient);
			m_webView.setWebChromeClient(new XHSWebChromeClient());
			m_webView.setBackgroundColor(0);
			m_webView.setBackgroundResource(R.color.bg_all);
			webSettings.setSaveFormData(false);

			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB limit for the app cache.
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
			final String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setDatabaseEnabled(true);
			// History, form data and cache are cleared each time the activity is created. Passing
			// true to clearCache also removes files on disk.
			m_webView.clearHistory();
			m_webView.clearFormData();

			m_webView.clearCache(true);
			CookieManager.getInstance().setAcceptCookie(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires header clicks to onClick. The close button stays hidden until onPageFinished sees
	 * history, and the right area is invisible. The middle text is set here only when the given
	 * title is in use.
	 */
	private void initTitle() {
		try {
			m_btnReturn = (LinearLayout) findViewById(R.id.head_left_layout);
			m_btnReturn.setOnClickListener(this);
			mTitleLeft = (TextView) findViewById(R.id.head_left_tv);

			LinearLayout tempLayout = (LinearLayout)findViewById(R.id.head_right_layout);
			tempLayout.setOnClickListener(this);
			ImageView tempImage = (ImageView)findViewById(R.id.head_right_img);
			tempImage.setOnClickListener(this);
			mTitleRight = (TextView) findViewById(R.id.head_right_tv);
			mTitleRight.setOnClickListener(this);
			mTitleClose = (TextView) findViewById(R.id.head_close_tv);
			mTitleClose.setOnClickListener(this);
			mTitleClose.setVisibility(View.GONE);
			tempLayout.setVisibility(View.INVISIBLE);
			mTitleMid = (TextView) findViewById(R.id.head_title_mid);

			mTitleLeft.setText(mTitleBack);

			if(isLocalTitle) {
				mTitleMid.setText(mTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset here so a later page does not scrape account text.
		if (AppData.readSJSaccount) {
			AppData.readSJSaccount = false;
		}
		try {
			m_webView.clearHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back is handled only in onKeyUp. super.onKeyDown is skipped for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}
	
	/**
	 * With history present but isCanReturn false, back does nothing here. backAction closes the
	 * activity in that same case.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean bRet = false;
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_webView != null && m_webView.canGoBack()) {
				if (isCanReturn) {
					m_webView.goBack();
				}
			} else {
				finish();
			}
			bRet = true;
		} else {
			bRet = super.onKeyUp(keyCode, msg);
		}
		return bRet;
	}

	/**
	 * The right-hand header views also register this listener but have no case, so their clicks do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()) {
			case R.id.head_left_layout:
			case R.id.head_left_img:
			case R.id.head_left_tv:
				backAction();
				break;
			case R.id.head_close_tv:
				finish();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * History is cleared first so the gate URL becomes the root, and back from it leaves the
	 * activity.
	 */
	protected void loadGateUrl() {
		try{
			String strUrl = mUrl;
			this.m_webView.clearHistory();
			this.m_webView.loadUrl(strUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void updateTitleView() {

	}

	/**
	 * With history present and going back disabled, this closes the activity rather than staying
	 * on the page.
	 */
	protected void backAction() {
		try{
			if (m_webView != null && m_webView.canGoBack()) {
				if (isCanReturn) {
					m_webView.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// At this point view.getTitle() still holds the current page's title, not the title of
			// the URL being loaded.
			if (!isLocalTitle) {
				mTitleMid.setText(view.getTitle());
			}
			if (!url.equals(mUrl)) {
				mTitleLeft.setVisibility(View.VISIBLE);
			}

			// true tells the WebView not to load the URL itself. If parsing throws, it stays true
			// and the navigation is dropped.
			boolean bRet = true;
			try {
				// java.net.URI rejects raw spaces, so "a b" becomes "a%20b" before parsing.
				String urlNoSpaces = url.replaceAll(" ", "%20");
				// 解析url，查看是否需要跳转app中的其他activity
				HashMap<String, String> paramsMap = MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());
				// Only a value of exactly "0" blocks going back. For example, ?return=0 gives
				// false, while ?return=1, an empty value or a missing parameter gives true.
				if (paramsMap != null) {
					String returnStr = paramsMap.get("return");
					if(returnStr != null && !returnStr.equals("")) {
						if(returnStr.equals("0")) {
							isCanReturn = false;
						} else {
							isCanReturn = true;
						}
					} else {
						isCanReturn = true;
					}
				} else {
					isCanReturn = true;
				}
				// Empty in this class.
				updateBackView();
				// Markers are tested in order with contains, so a URL that holds more than one
				// takes the first branch that matches.
				if (urlNoSpaces.contains(ConfigConstant.UPLOAD_IDCARD_URL)) {
					HashMap<String, String> tempHash = MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());
					String strUrl = MiscUtil.getQueryValue(tempHash, "url");
					String name = tempHash.get("name");
					String idcard = tempHash.get("idcard");
					String exchange = tempHash.get("exchange");

					Intent intent = new Intent(WebViewActivity.this, AccountPicActivity.class);
					intent.putExtra("url", strUrl);
					intent.putExtra("name", name);
					intent.putExtra("idcard", idcard);
					intent.putExtra("exchange", exchange);
					startActivity(intent);

					// The activity closes after the new screen starts, so back from that screen
					// does not return here.
					WebViewActivity.this.finish();
					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.WEB_ALERT_URL)) {
					HashMap<String, String> tempHash = MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());
					String text = MiscUtil.getQueryValue(tempHash, "text");
					String button = MiscUtil.getQueryValue(tempHash, "button");

					// Both dialog callbacks are empty, so the page stays as it is after the dialog
					// closes.
					DialogUtils.show_oneButton_dialog(WebViewActivity.this, "", text, button, getResources().getColor(R.color.color_black), new DialogUtils.BtnClick_callback() {
						@Override
						public void onBtn1Click(String editTextContent) {

						}
						
						@Override
						public void onBtn2Click() {
							
						}
					});

					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.TURNMONEY_FINISH_URL)) {
					MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());
					WebViewActivity.this.finish();
					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.SJS_LOGIN_URL)) {
					// Runs ActivityCache's finishActivity first, then sets the flag the menu
					// reads, then calls the menu singleton.
					ActivityCache.getInstance().finishActivity();
					AppData.SJSOpenReady = true;
					MenuActivity.getInstance().showSJSOpenLogin();

					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.TURN_TRADE_URL)) {
					ActivityCache.getInstance().finishActivity();
					MenuActivity.getInstance().showTrade(false);
					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.GO_TRADE_URL)) {
					// 进行交易
					MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());

					AppData.getCurrentTrade(mContext);

					ExchangeData.getAccountStatus = false;
					MenuActivity.getInstance().showTrade(true);
					WebViewActivity.this.finish();
					bRet = true;
				} else if (urlNoSpaces.contains(ConfigConstant.NJS_MODIFY_BANKCARD_URL)) {
					Intent intent = new Intent(mContext, ModifyBankCardActivity.class);
					startActivity(intent);
					bRet = true;
				}  else if (urlNoSpaces.contains(ConfigConstant.CYBERPAY_URL)) {
					HashMap<String, String> tempHash = MiscUtil.getQueryMap(new URI(urlNoSpaces).getQuery());
					String orderno = MiscUtil.getQueryValue(tempHash, "orderno");
					String merid = MiscUtil.getQueryValue(tempHash, "merid");
					// Built by plain concatenation with no quotes or escaping. For example,
					// orderno=123 and merid=M1 give "{ORDERNO:123,MERID:M1}".
					String info = "{ORDERNO:"+orderno+",MERID:"+merid + "}";
					payMethodPlugin(info);
					bRet = true;
				} else {
					// Fallback: a URL containing "need_login" closes the activity. Any other URL
					// is loaded explicitly and false is returned.
					if (urlNoSpaces.contains("need_login")) {
						bRet = true;
					} else {
						bRet = false;
					}
					if (bRet == false) {
						view.loadUrl(urlNoSpaces);
					} else {
						WebViewActivity.this.finish();
						bRet = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return bRet;
		}

		
		/**
		 * Builds a message for the primary error and adds a fixed suffix. The positive button
		 * calls proceed and the negative calls cancel, so the load waits on the user's choice.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				final AlertDialog alertDialog = builder.create();
				String message = getResources().getString(R.string.ssl_certificate_error);

				switch (error.getPrimaryError()) {
					case SslError.SSL_NOTYETVALID:
						message = getResources().getString(R.string.ssl_notyetvalid);
						break;
					case SslError.SSL_EXPIRED:
						message = getResources().getString(R.string.ssl_expired);
						break;
					case SslError.SSL_IDMISMATCH:
						message = getResources().getString(R.string.ssl_idmismatch);
						break;
					case SslError.SSL_UNTRUSTED:
						message = getResources().getString(R.string.ssl_untrusted);
						break;
					case SslError.SSL_DATE_INVALID:
					// These and any unknown codes keep the general certificate message.
					case SslError.SSL_INVALID:
					default:
						break;
				}
				message += getResources().getString(R.string.ingore_error);

				alertDialog.setTitle(getResources().getString(R.string.ssl_certificate_error));
				alertDialog.setMessage(message);
				final SslErrorHandler tHandler = handler;

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tHandler.proceed();
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tHandler.cancel();
					}
				});
				alertDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			try{
				// Shows a toast for each reported load error. The page itself is left as is.
				DisplayToast(R.string.string_load_page_error);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Back at the start URL, history is cleared so back exits. Any other URL hides the radio
		 * group for good.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isLocalTitle) {
				mTitleMid.setText(view.getTitle());
			}

			try {
				if(mUrl.equals(url)) {
					m_webView.clearHistory();
					if(isLocalTitle) {
						mTitleMid.setText(mTitle);
					}
				} else {
					mHeadRadio.setVisibility(View.INVISIBLE);
				}
				// Once shown, the close button is not hidden again by this method.
				if(m_webView != null && m_webView.canGoBack()) {
					mTitleClose.setVisibility(View.VISIBLE);
				}
				// Injects script that passes the body HTML to window.handler.show, which is
				// Handler.show below.
				if(AppData.readSJSaccount) {
					m_webView.loadUrl("javascript:window.handler.show(document.body.innerHTML);"); 
					super.onPageFinished(view, url);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Creates a new CyberPay on each call and registers mCallback, which unregisters itself in
	 * onPayEnd.
	 */
	public void payMethodPlugin(String info) {
		mCyberPay = new CyberPay(getApplication());
		mCyberPay.registerCallback(mCallback);
		mCyberPay.pay(WebViewActivity.this, info);
	}
	
	class Handler {
		public Handler() {
		}

		@JavascriptInterface
		public void show(String data) {
			// Uses only the first match. If fewer than 50 characters follow it, subSequence throws
			// and nothing is stored. The regex takes the first run of digits and caps it at 13, so
			// a 15-digit run gives its first 13. JavaScript bridge calls do not arrive on the UI
			// thread.
			if ( !TextUtils.isEmpty(data) && data.contains(mSJSMatch)) {
				try {
					// 取匹配文本之后的50个字符，按8到13位数字匹配，取出其中的账号
					int add = mSJSMatch.length();
					int start = data.indexOf(mSJSMatch);
					String result = (String) data.subSequence(start + add, start + add + 50);
					Matcher matcher = Pattern.compile("[0-9]{8,13}").matcher(result);
					if (matcher.find()) {
						ExchangeData.webSJSaccount = matcher.group().trim();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void updateBackView() {
	}

	/**
	 * Both overloads pass to MiscUtil.showDIYToast with this activity as the context.
	 */
	public void DisplayToast(String message) {
		MiscUtil.showDIYToast(this, message);
	}

	public void DisplayToast(int resId) {
		MiscUtil.showDIYToast(this, resId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null == mUploadMessages)
					return;

				Uri result = ((data == null || resultCode != RESULT_OK) ? null : data.getData());

				if (result == null) {
					mUploadMessages.onReceiveValue(null);
					mUploadMessages = null;
				} else {
					LogUtil.i("UPFILE", "onActivityResult" + result.toString());
					String path = H5FileUploadUtil.getPath(this, result);

					if (TextUtils.isEmpty(path)) {
						mUploadMessages.onReceiveValue(null);
						mUploadMessages = null;
					} else {
						Uri uri = Uri.fromFile(new File(path)); // path是根据Uri转换出来的路径
						LogUtil.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
						if (!TextUtils.isEmpty(uri.toString())) {
							mUploadMessages.onReceiveValue(new Uri[] { uri });
						} else {
							mUploadMessages.onReceiveValue(null);
						}
						mUploadMessages = null;
					}
				}

			} else {
				if (null == mUploadMessage)
					return;

				Uri result = ((data == null || resultCode != RESULT_OK) ? null : data.getData());

				if (result == null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					LogUtil.i("UPFILE", "onActivityResult" + result.toString());
					String path = H5FileUploadUtil.getPath(this, result);

					if (TextUtils.isEmpty(path)) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					} else {
						Uri uri = Uri.fromFile(new File(path)); // path是根据Uri转换出来的路径
						LogUtil.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());

						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}

				}
			}
		}

	}

	/**
	 * Reports load progress to the window and starts system file pickers for page file inputs.
	 */
	public class XHSWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress 0 to 100 is scaled to the window's 0 to 10000 range. For example, 45
			// becomes 4500.
			WebViewActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Not overrides. These three overloads match the signatures older WebViews call by name.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			LogUtil.i("UPFILE", "in openFile Uri Callback");
			// An earlier pending request is answered with null before being replaced, so it is not
			// left waiting.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			LogUtil.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType);
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		/**
		 * The capture argument is only logged.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			LogUtil.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		// For Android 5.0+
		@Override
		@SuppressLint("NewApi")
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true tells the WebView this client will call filePathCallback, which
			// onActivityResult does.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			LogUtil.i("UPFILE", "file chooser params：" + fileChooserParams.toString());
			mUploadMessages = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);

			if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null
					|| fileChooserParams.getAcceptTypes().length <= 0) {
				i.setType("*/*");
			} else {
				i.setType(fileChooserParams.getAcceptTypes()[0]);
			}
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			return true;
		}
	}
	
	private CyberPay mCyberPay;
	/**
	 * Marker text loaded from resources in onCreate and searched for in Handler.show.
	 */
	private String mSJSMatch;

	
	/**
	 * "01" shows a success toast and reloads the start URL. "02" shows a one-time notice. "03" and
	 * any other code do nothing. Every result ends by unregistering this listener.
	 */
	private CyberPayListener mCallback = new CyberPayListener(){

        @Override
        public void onPayEnd(String result) {
            if("01".equals(result)){
            	Toast.makeText(WebViewActivity.this, R.string.pay_success, Toast.LENGTH_LONG).show();
            	m_webView.loadUrl(mUrl);
            }else if ("02".equals(result)) {
            	//交易失败将提示去专户中查看，只提醒一次
        		int times = ConfigPreferences.getConfigKeyInfoInt(getApplicationContext(),"user_config","config_transfor_error","0");
    			// The preference starts at "0". Once the dialog has been shown it is "1", so later
    			// failures skip the dialog.
    			if (times == 0) {
    				DialogUtils.show_oneButton_dialog(WebViewActivity.this, "", getString(R.string.trade_money_tips), getResources().getString(R.string.string_sure), getResources().getColor(R.color.color_black), new DialogUtils.BtnClick_callback() {
						
    					@Override
    					public void onBtn2Click() {
    						
    					}

						@Override
						public void onBtn1Click(String string) {
							
						}
					});
    				ConfigPreferences.saveConfigKeyInfo(getApplicationContext(), "user_config", "config_transfor_error", "1");
    			}
			}else if ("03".equals(result)) {
				
			}else {
				
			}
            // Unregistered after every result. A later payment registers again through
            // payMethodPlugin.
            mCyberPay.unregisterCallback(mCallback);
        }
        
    };

}
