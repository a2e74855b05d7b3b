/*
 * Shows one of two web pages in a WebView under a two-button header, and switches between them
 * when the user picks a radio button. onCreateView inflates the layout and wires the views through
 * setUpViews. onResume then restores the last choice from AppData.infoLeft and loads that page
 * through loadGateUrl. The inner WebViewClient keeps every link inside the same WebView, and after
 * each page loads it swaps the header between the radio group on the list page and a return button
 * on other pages. The WebView is held in a static field so the static getWebViewStatus and goBack
 * can drive back navigation from outside the fragment.
 */
package com.obronia.gjs.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.utils.MiscUtil;

public class NoticeFragment extends Fragment implements View.OnClickListener{

	private MenuActivity parentActivity;
	private View parentView;
	/**
	 * Static so the static helpers at the end can reach it; it holds whichever WebView the latest
	 * onCreateView inflated.
	 */
	private static WebView mWebView;
	private RadioGroup mRadioGroup;
	private LinearLayout mReturn;
	private TextView mTitle;
	private String mUrl;
	MyWebViewClient m_webviewClient = new MyWebViewClient();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentActivity = (MenuActivity) getActivity(); 
		parentView = inflater.inflate(R.layout.activity_notice,
				container, false);
		setUpViews();
		
        return parentView;
    }
	
	/** findviews **/
	private void setUpViews(){
		mTitle = (TextView)parentView.findViewById(R.id.head_title_mid);
		mRadioGroup = (RadioGroup) parentView.findViewById(R.id.head_radio_group);
		mReturn = (LinearLayout)parentView.findViewById(R.id.head_left_layout);
		mWebView = (WebView)parentView.findViewById(R.id.info_webview);
		
		mWebView.setWebViewClient(m_webviewClient);
		mWebView.setBackgroundColor(0);  
		mWebView.setBackgroundResource(R.color.bg_all);
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("M:demoapp:phone:android");
        webSettings.setSaveFormData(false);
        // Each new view starts with empty history, form data and cache, so no earlier page or
        // cached content is reused.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
        
        /** set listener **/
        mReturn.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The choice is written to AppData.infoLeft so onResume restores the same tab, and
				// history is cleared so back from the new page cannot return to the other tab's
				// pages.
				if(checkedId == R.id.head_left_radio){
					AppData.infoLeft = true;
					mUrl = "http://203.0.113.10:8097/article/list";
				}else{
					AppData.infoLeft = false;
					mUrl = "https://mobile.example/user_protocol.php";
				}
				mWebView.clearHistory();
				loadGateUrl();
			}
		});
        
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so the views already exist. check() notifies the listener from
		// setUpViews when the checked button changes, and that listener sets the same flag and
		// URL.
		if(AppData.infoLeft){
			mRadioGroup.check(R.id.head_left_radio);
			mUrl = "http://203.0.113.10:8097/article/list";
		}else{
			mRadioGroup.check(R.id.head_right_radio);
			mUrl = "https://mobile.example/user_protocol.php";
		}
		mWebView.clearHistory();
		loadGateUrl();
	}
	
	/**
	 * 加载URL
	 */
	protected void loadGateUrl() {
		try {
			String url = mUrl;
			String m = "";
			mWebView.clearHistory();
			// Picks "&" when the URL already has a query string and "?" otherwise, then appends m;
			// any exception is only printed and no page is loaded.
			if (url.contains("?")) {
				url += "&" + m;
			} else {
				url += "?" + m;
			}
			mWebView.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_left_layout:
			// The return button steps back one page; with no history it does nothing.
			if(mWebView != null && mWebView.canGoBack()){
				mWebView.goBack();
			}
			break;
		}
	}
	
	 private class MyWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	
	            try {
	                // Loading the URL here and returning true keeps link navigation inside this
	                // WebView.
	                view.loadUrl(url);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }

	            return true;
	        }
	        
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
	            try {
	                // Cancelling aborts the load on any certificate error, so no page is shown for
	                // it.
	                handler.cancel();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }

	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl) {
	            try {
	                MiscUtil.showDIYToast(parentActivity, R.string.string_load_page_error);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	try {
	        		// On the list page, history is cleared so the list acts as the root, and the
	        		// header shows the radio group. Any other page shows the return button
	        		// instead.
	        		if(url.startsWith("http://203.0.113.10:8097/article/list")){
	        			mWebView.clearHistory();
	        			mReturn.setVisibility(View.INVISIBLE);
	        			mRadioGroup.setVisibility(View.VISIBLE);
	        			mTitle.setVisibility(View.GONE);
	        		}else{
	        			mReturn.setVisibility(View.VISIBLE);
	        			mRadioGroup.setVisibility(View.INVISIBLE);
	        		}
	        	} catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
	    }
	 
	 /**
	  * Lets the host decide whether back should go to the previous page in the WebView.
	  */
	 public static boolean getWebViewStatus(){
		 return (mWebView != null && mWebView.canGoBack());
	 }
	 
	 public static void goBack(){
		 if(mWebView != null){
			mWebView.goBack(); 
		 }
	 }
	 
}
