/*
 * Lets the user set three price alerts for one product: a price above the current price, a price
 * below it, and a change rate, each with an on/off checkbox. initView reads the product from
 * AppData.notifyData, and onResume then fetches the saved alerts through Volley. The Done button
 * runs checkStatus, which checks the inputs and then calls notifyCommit to post all three
 * conditions. Both network callbacks reach the UI only by sending messages to mHandler; the codes
 * are NOTIFY_GET, 200, 601, 701 and MARKET_SHIT_SHOW.
 */
package com.obronia.gjs.mymarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.ConfirmData;
import com.obronia.gjs.entity.Notify;
import com.obronia.gjs.entity.NotifyCommit;
import com.obronia.gjs.entity.NotifyData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.PopWindow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MarketNotifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	@ViewInject(id=R.id.price_up_box)
	CheckBox mPriceUpBox;
	@ViewInject(id=R.id.price_up_ed)
	EditText mPriceUpEdit;
	@ViewInject(id=R.id.price_down_box)
	CheckBox mPriceDownBox;
	@ViewInject(id=R.id.price_down_ed)
	EditText mPriceDownEdit;
	@ViewInject(id=R.id.price_rate_box)
	CheckBox mPriceRateBox;
	@ViewInject(id=R.id.price_rate_ed)
	EditText mPriceRateEdit;
	@ViewInject(id=R.id.notify_name)
	TextView mNotifyName;
	@ViewInject(id=R.id.notify_price)
	TextView mNotifyPrice;
	@ViewInject(id=R.id.notify_rate)
	TextView mNotifyRate;
	/**
	 * Declared but never assigned or read in the code here.
	 */
	PopupWindow upPopwindow,downPopwindow;
	private Button titleBarRightBtn;
	/**
	 * Message code that shows the settings-permission dialog; onResume sends it after a one-second
	 * delay.
	 */
	public final int MARKET_SHIT_SHOW = 11;
	/**
	 * Message code carrying a parsed NotifyData whose saved alerts fill the three inputs.
	 */
	public final int NOTIFY_GET = 0;
	private String mExchange = "",mProdCode = "";
	private View popupWindowTipsView;
	private TextView unitPrice;
	private PopWindow tipsPopwindow;
	/**
	 * Last price and percent change of the product, copied from AppData.notifyData in initView.
	 * nPrice is the reference for every above/below check and percentage tip. Both stay 0 if no
	 * product data was set.
	 */
	float nPrice = 0,nRate = 0;
	private int screenWidth;
	String notifyname = "";
	/**
	 * Runs on the main thread, so the Volley callbacks post here instead of touching views
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NOTIFY_GET:
				NotifyData data = (NotifyData) msg.obj;
				// A missing or empty result list leaves the inputs as they are.
				if(data.getData().getResult() != null && data.getData().getResult().size() > 0){
					List<Notify> list = data.getData().getResult();
					for (Notify notify : list) {
						// The condition code picks the row: "1" is the upper price, "2" the lower
						// price, and any other code the rate row. A stored price of "0" is shown
						// as an empty field.
						if(notify.getCondition().equals("1")){
							mPriceUpEdit.setText(notify.getPrice().equals("0")?"":notify.getPrice());
							mPriceUpBox.setChecked(notify.getOn().equals("1"));
						}else if(notify.getCondition().equals("2")){
							mPriceDownEdit.setText(notify.getPrice().equals("0")?"":notify.getPrice());
							mPriceDownBox.setChecked(notify.getOn().equals("1"));
						}else {
							mPriceRateEdit.setText(notify.getPrice().equals("0")?"":notify.getPrice());
							mPriceRateBox.setChecked(notify.getOn().equals("1"));
						}
					}
				}
				break;
			// Code 601 carries the server's own error message as a String; 701 means the request
			// itself failed.
			case 601:
				MiscUtil.showDIYToast(getApplicationContext(), (String)msg.obj);
				break;
			case 701:
				MiscUtil.showDIYToast(getApplicationContext(), R.string.server_error);
				break;
			// Reached only after a successful commit, so the screen closes once the success toast
			// is shown.
			case 200:
				MiscUtil.showDIYToast(getApplicationContext(), R.string.request_message_success);
				finish();
				break;
			case MARKET_SHIT_SHOW:
				DialogUtils.show_twoButton_dialog(MarketNotifyActivity.this, "", 
						getResources().getString(R.string.market_shit_tips), 
						getResources().getString(R.string.string_cancel), 
						getResources().getString(R.string.market_shit_set), 
						new DialogUtils.BtnClick_callback() {

							@Override
							public void onBtn2Click() {
								// Stores 1 under market_shit before opening the app-details
								// settings screen, so onResume stops scheduling this dialog.
								ConfigPreferences.saveConfigKeyInfo(getApplicationContext(), "user_config", "market_shit", 1);
								Uri packageURI = Uri.parse("package:" + getPackageName());
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(intent);
							}

							@Override
							public void onBtn1Click(String string) {
							}
						});
				break;
			default:
				break;
			}
			// The watchers are attached only after a message has been handled. Because of this,
			// the setText calls in the NOTIFY_GET branch above fill the fields without firing the
			// watchers' checks or tip popup. Each handled message calls addTextChangedListener
			// again.
			mPriceUpEdit.addTextChangedListener(mTopPriceWatcher);
			mPriceDownEdit.addTextChangedListener(mBottomPriceWatcher);
			mPriceRateEdit.addTextChangedListener(mRateWatcher);
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_notify);
		initView();
	}
	private void initView() {
		// With no product data, mExchange and mProdCode stay "", nPrice stays 0 and no tips view
		// is built. notifyCommit then just closes the screen. The title button below is set up
		// either way.
		if(AppData.notifyData != null){
			mExchange = AppData.notifyData.getExchange();
			mProdCode = AppData.notifyData.getProdCode();
			nPrice = Float.valueOf(AppData.notifyData.getLastPx());
			nRate = Float.valueOf(AppData.notifyData.getPxChange());
			notifyname = AppData.notifyData.getProdName();
			String temp;
			// Any exchange code other than "NJS" gets the SJS label.
			if(mExchange.equals("NJS"))
				temp = getResources().getString(R.string.string_exchange_NJS);
			else
				temp = getResources().getString(R.string.string_exchange_SJS);
			mNotifyName.setText(temp + notifyname);
			// A zero or positive change is coloured red and a negative change green. For example,
			// nRate = -1.5 gives green text "-1.5%".
			if(nRate >= 0){
				mNotifyPrice.setTextColor(getResources().getColor(R.color.color_price_red));
				mNotifyRate.setTextColor(getResources().getColor(R.color.color_price_red));
			}else{
				mNotifyPrice.setTextColor(getResources().getColor(R.color.color_price_green));
				mNotifyRate.setTextColor(getResources().getColor(R.color.color_price_green));
			}
			mNotifyPrice.setText(nPrice + "");
			mNotifyRate.setText(nRate + "%");
			popupWindowTipsView = initTipsPopWindow(this);
			initHead(0, 0, 0,getResources().getString(R.string.notify_set));
			// Stored for showUnitPrice, which centres the tip popup horizontally on this width.
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		}
		titleBarRightBtn = (Button) findViewById(R.id.title_bar_right_btn);
		titleBarRightBtn.setText(getResources().getString(R.string.complete));
		titleBarRightBtn.setOnClickListener(this);
		titleBarRightBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds the content view for the tip popup. It keeps unitPrice so showUnitPrice can rewrite
	 * the text later.
	 */
	private View initTipsPopWindow(Context context) {
		View popView = LayoutInflater.from(context).inflate(R.layout.popwindow_tips, null);
		unitPrice = (TextView) popView.findViewById(R.id.tips_content);
		unitPrice.setText(getResources().getString(R.string.up_with_now) + "100.00%");
		return popView;
	}
	/**设置推送*/
	private String setAlert(NotifyCommit commitUp,NotifyCommit commitDown,NotifyCommit commitRate){
		String data = "";
		List<String> datas = new ArrayList<String>();
		if(!TextUtils.isEmpty(commitUp.toString()))datas.add(commitUp.toString());
		if(!TextUtils.isEmpty(commitDown.toString()))datas.add(commitDown.toString());
		if(!TextUtils.isEmpty(commitRate.toString()))datas.add(commitRate.toString());
		if(datas.size() == 1)data = "[" + datas.get(0) + "]";
		else{
			for(int i = 0;i < datas.size();i ++){
				if(i == 0)data = "[" + datas.get(i);
				else if(i != datas.size() - 1)data += "," + datas.get(i);
				else if(i == datas.size() - 1)data += "," + datas.get(i) + "]";
			}
		}
		return data;
	}
	
	
	/**提交通知*/
	public void notifyCommit(){
		// Without a product code there is nothing to submit, so the screen just closes.
		if(TextUtils.isEmpty(mProdCode)){
			finish();
		}else{
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("token", UserAccountData.mToken);
			data.put("prodCode", mProdCode);
			data.put("prodName", notifyname);
			data.put("exchange", mExchange);
			// Each condition is sent as its code ("1" up, "2" down, "3" rate), "1" or "0" for its
			// checkbox, and the trimmed text. These codes match the ones the handler reads back in
			// NOTIFY_GET.
			NotifyCommit commitUp = new NotifyCommit("1", mPriceUpBox.isChecked() ?"1" : "0", mPriceUpEdit.getText().toString().trim());
			NotifyCommit commitDown = new NotifyCommit("2", mPriceDownBox.isChecked() ?"1" : "0", mPriceDownEdit.getText().toString().trim());
			NotifyCommit commitRate = new NotifyCommit("3", mPriceRateBox.isChecked() ?"1" : "0", mPriceRateEdit.getText().toString().trim());
			// alertSet always holds all three conditions, enabled or not, in a fixed order.
			data.put("alertSet", "["+commitUp.toString()+","+commitDown.toString()+","+commitRate.toString()+"]" );
			VolleyUtil.postJsonObject(getApplicationContext(), Urls.SET_NOTIFY_URL, data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject arg0) {
					// A null response sends no message, so the screen stays open and no toast
					// appears.
					if(arg0 != null){
						ConfirmData data = mGson.fromJson(arg0.toString(), ConfirmData.class);
						Message msg = mHandler.obtainMessage();
						if(data.isSuccess()){
							msg.what = 200;
						}else {
							msg.what = 601;
							msg.obj = data.getMsg();
						}
						msg.sendToTarget();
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
	@Override
	protected void onResume() {
		super.onResume();
		// The default "1" means the dialog is scheduled only when market_shit has been stored as
		// 0.
		int temp = ConfigPreferences.getConfigKeyInfoInt(getApplicationContext(), "user_config", "market_shit", "1");
		if(temp == 0)mHandler.sendEmptyMessageDelayed(MARKET_SHIT_SHOW, 1000);
		// A new popup wrapper is created on each resume. Until the first resume tipsPopwindow is
		// null, and showUnitPrice then does nothing.
		tipsPopwindow = new PopWindow(this, popupWindowTipsView);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("token", UserAccountData.mToken);
		// The product code is URL-encoded here for the GET query; the POST in notifyCommit sends
		// it as it is.
		data.put("prodCode", URLEncoder.encode(mProdCode));
		data.put("exchange", mExchange);
		// Fetches the saved alerts each time the screen resumes, so the fields show the server
		// state after returning from settings.
		VolleyUtil.getJsonObject(getApplicationContext(), Urls.QUERY_NOTIFY_URL, data, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				if(arg0 != null){
					NotifyData data = mGson.fromJson(arg0.toString(), NotifyData.class);
					Message msg = mHandler.obtainMessage();
					if(data.isSuccess()){
						msg.what = NOTIFY_GET;
						msg.obj = data;
					}else{
						msg.what = 601;
						msg.obj = data.getMsg();
					}
					msg.sendToTarget();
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
	TextWatcher mTopPriceWatcher = new TextWatcher() {
		// Checks a typed upper price. It turns the text red while it is not above nPrice, and
		// otherwise shows the percentage rise in the tip popup. It then cuts the text down to at
		// most 8 integer digits and 2 decimals.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Input that is not a number, such as a lone ".", makes Float.valueOf throw. The catch
			// then swallows it, leaving the colour and popup unchanged.
			try{
				if(mPriceUpEdit.getText() == null || mPriceUpEdit.getText().toString().equals("")){
					
				}else{
					String strPrice = mPriceUpEdit.getText().toString();
					String[] prices = strPrice.split("\\.");
					if(!TextUtils.isEmpty(s.toString())){
						if(nPrice >= Float.valueOf(strPrice)){
							mPriceUpEdit.setTextColor(getResources().getColor(R.color.color_red));
						}else{
							mPriceUpEdit.setTextColor(getResources().getColor(R.color.color_black));
							float price = Float.valueOf(s.toString());
							// The rise is measured against the current price. For example, nPrice
							// = 10 and input 12 give (12-10)/10*100 = 20, rounded to 2 places.
							showUnitPrice(mPriceUpEdit,getResources().getString(R.string.up_with_now)+""+ MiscUtil.roundFormat(((price - nPrice)/nPrice) * 100,2)+"%");
						}
					}
					if(prices.length >= 2){
						// For example, "12.345" becomes "12.34". setText re-enters this watcher
						// with the cut text, which passes, so the change stops after one pass. The
						// cursor is moved to the end.
						if(prices[1].length() > 2){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_float_tips),2));
							strPrice = prices[0] + "." + prices[1].substring(0,2);
							mPriceUpEdit.setText(strPrice);
							mPriceUpEdit.setSelection(strPrice.length());
						}
						if(prices[0].length() > 8){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_first_tips),8));
							// The decimal part is cut with substring(0,2), which throws on a
							// one-digit decimal such as "123456789.5". The catch absorbs that, and
							// the text is left uncut.
							strPrice = prices[0].substring(0,8) + "." + prices[1].substring(0,2);
							mPriceUpEdit.setText(strPrice);
							mPriceUpEdit.setSelection(strPrice.length());
						}
					}else {
						// Without a dot, "123456789" is cut to "12345678".
						if(prices[0].length() > 8){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_first_tips),8));
							strPrice = prices[0].substring(0,8);
							mPriceUpEdit.setText(strPrice);
							mPriceUpEdit.setSelection(strPrice.length());
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher mBottomPriceWatcher = new TextWatcher() {
		// Mirrors the upper-price watcher for the lower price. The text turns red while it is not
		// below nPrice, and otherwise the tip shows the percentage drop. The same 8-digit and
		// 2-decimal limits apply.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try{
				if(mPriceDownEdit.getText() == null || mPriceDownEdit.getText().toString().equals("")){
					
				}else{
					String strPrice = mPriceDownEdit.getText().toString();
					String[] prices = strPrice.split("\\.");
					if(!TextUtils.isEmpty(s.toString())){
						if(nPrice <= Float.valueOf(strPrice)){
							mPriceDownEdit.setTextColor(getResources().getColor(R.color.color_red));
						}else{
							mPriceDownEdit.setTextColor(getResources().getColor(R.color.color_black));
							float price = Float.valueOf(s.toString());
							// For example, nPrice = 10 and input 8 give (10-8)/10*100 = 20.
							showUnitPrice(mPriceDownEdit,getResources().getString(R.string.down_with_now) + "" + 	MiscUtil.roundFormat((nPrice - price)/nPrice *100,2) +"%");
						}
					}
					if(prices.length >= 2){
						if(prices[1].length() > 2){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_float_tips),2));
							strPrice = prices[0] + "." + prices[1].substring(0,2);
							mPriceDownEdit.setText(strPrice);
							mPriceDownEdit.setSelection(strPrice.length());
						}
						if(prices[0].length() > 8){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_first_tips),8));
							strPrice = prices[0].substring(0,8) + "." + prices[1].substring(0,2);
							mPriceDownEdit.setText(strPrice);
							mPriceDownEdit.setSelection(strPrice.length());
						}
					}else {
						if(prices[0].length() > 8){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_first_tips),8));
							strPrice = prices[0].substring(0,8);
							mPriceDownEdit.setText(strPrice);
							mPriceDownEdit.setSelection(strPrice.length());
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	TextWatcher mRateWatcher = new TextWatcher() {
		// Limits the rate input to at most 100 and at most 2 decimals. No tip popup is shown for
		// the rate.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try{
				if(mPriceRateEdit.getText() == null || TextUtils.isEmpty(mPriceRateEdit.getText().toString())){
					
				}else{
					String strRate = mPriceRateEdit.getText().toString();
					// For example, "150" is replaced by "100". The decimal check below still tests
					// the text as it was before this replacement.
					if(Float.valueOf(strRate) > 100){
						mPriceRateEdit.setText("100");
						mPriceRateEdit.setSelection("100".length());
					}
					String[] prices = strRate.split("\\.");
					if(prices.length >= 2){
						if(prices[1].length() > 2){
							MiscUtil.showDIYToast(getApplicationContext(), String.format(getResources().getString(R.string.string_input_float_tips),2));
							strRate = prices[0] + "." + prices[1].substring(0,2);
							mPriceRateEdit.setText(strRate);
							mPriceRateEdit.setSelection(strRate.length());
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Shows the tip popup above the field v, or only changes its text if it is already showing.
	 */
	private void showUnitPrice(View v,String str){
		try{
			if(tipsPopwindow != null){
				// The view is measured with UNSPECIFIED specs so its width is known before it has
				// ever been laid out on screen.
				popupWindowTipsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int popupWidth = popupWindowTipsView.getMeasuredWidth();
				popupWindowTipsView.getMeasuredHeight();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				if(!tipsPopwindow.isShow()){
					// x centres the popup on the screen width, for example (1080-400)/2 = 340. y
					// places it one field height plus 20 px above the field's top edge.
					tipsPopwindow.showAtLocation(v, Gravity.NO_GRAVITY, (screenWidth - popupWidth) / 2, location[1] - v.getHeight() - 20);
				}
				unitPrice.setText(str);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String downPrice = mPriceDownEdit.getText().toString().trim();
		String upPrice = mPriceUpEdit.getText().toString().trim();
		switch (buttonView.getId()) {
		case R.id.price_up_box:
			if(isChecked){
				if(!TextUtils.isEmpty(upPrice)){
					// For example, with nPrice = 10 an upper value of 9 or 10 is refused; only
					// values above 10 keep the box checked.
					if(nPrice >= Float.valueOf(upPrice)){
						buttonView.setChecked(false);
						MiscUtil.showDIYToast(getApplicationContext(), getResources().getString(R.string.string_input_topprice));
						return;
					}else
						buttonView.setChecked(isChecked);
				}else{
					buttonView.setChecked(false);
					MiscUtil.showDIYToast(getApplicationContext(), getResources().getString(R.string.string_input_price));
				}
			}
			break;
		case R.id.price_down_box:
			if(isChecked){
				if(!TextUtils.isEmpty(downPrice)){
					// The lower box needs a value strictly below nPrice, so 10 is refused when
					// nPrice = 10.
					if(nPrice <= Float.valueOf(downPrice)){
						buttonView.setChecked(false);
						MiscUtil.showDIYToast(getApplicationContext(), getResources().getString(R.string.string_input_bottomprice));
						return;
					}else
						buttonView.setChecked(isChecked);
				}else{
					buttonView.setChecked(false);
					MiscUtil.showDIYToast(getApplicationContext(), getResources().getString(R.string.string_input_price));
				}
			}
			break;
		case R.id.price_rate_box:
			if(isChecked){
				// The rate box needs only a non-empty value; its range is kept by mRateWatcher.
				if(TextUtils.isEmpty(mPriceRateEdit.getText().toString().trim())){
					MiscUtil.showDIYToast(getApplicationContext(), getResources().getString(R.string.string_input_rate));
					buttonView.setChecked(false);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_btn:
			finish();
			break;
		case R.id.title_bar_right_btn:
			checkStatus();
			break;

		default:
			break;
		}
	}
	/**检查设置状态*/
	private void checkStatus(){
		String downPrice = mPriceDownEdit.getText().toString().trim();
		String upPrice = mPriceUpEdit.getText().toString().trim();
		String rate = mPriceRateEdit.getText().toString().trim();
		String tips = "";
		if(mPriceUpBox.isChecked()){
			if(TextUtils.isEmpty(upPrice)){
				tips += getString(R.string.input_top_price);
			}else{
				// Uses the same rule as onCheckedChanged: the upper price must be strictly greater
				// than nPrice.
				if(nPrice >= Float.valueOf(upPrice)){
					tips += getString(R.string.must_bigger_than_price);
				}
			}
		}
		if(mPriceDownBox.isChecked()){
			if(TextUtils.isEmpty(downPrice)){
				tips += getString(R.string.input_bottom_price);
			}else{
				if(nPrice <= Float.valueOf(downPrice)){
					tips += getString(R.string.must_smaller_than_price);
				}
			}
		}
		if(mPriceRateBox.isChecked()){
			if(TextUtils.isEmpty(rate)){
				tips += getString(R.string.input_price_rate);
			}
		}
		if(TextUtils.isEmpty(tips)){
			notifyCommit();
		}else {
			DialogUtils.show_oneButton_dialog(MarketNotifyActivity.this, "", tips, 
					getResources().getString(R.string.string_sure),getResources().getColor(R.color.color_black),new DialogUtils.BtnClick_callback() {
				@Override
				public void onBtn2Click() {
				}
				@Override
				public void onBtn1Click(String string) {
				}
			});
		}
	}
}
