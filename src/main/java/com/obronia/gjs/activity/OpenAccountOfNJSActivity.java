/*
 * Collects a user's name, ID number, bank and two pairs of passwords, validates them, and submits
 * an account-opening request. It then shows the outcome on a second layout in the same screen.
 * initView wires the views and prefetches the bank list, and tapping the bank field shows a popup
 * built from that list. onClick checks the fields in a fixed order and calls submitOpenAccount
 * only when all of them pass. The network callbacks post messages to handler, which either hides
 * the loading dialog with a toast or calls jumpToOpenAccountResult. isOpenStatus then decides what
 * the result screen's button does.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.customview.BankListPopwindow;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.RegexUtils;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OpenAccountOfNJSActivity extends BaseActivity implements View.OnClickListener{

	/**=========开户输入===================================================*/
	private EditText etName, etIdcard, etBankNo, etTradePwd, etTradePwd2, 
			etFundPwd, etFundPwd2,selectBank;
	private ImageView selectedBankIcon,etBankIcon;
	
	private Context mContext;
	
	private View openaccountLayout, openaccountResultLayout;/** 开户输入界面   开户结果界面**/
	
	private TextView openAccountResult, openAccountResultReason, openAccountHuodong;/** 开户结果   结果说明   活动**/
	
	private Button openAccountResultNextBtn;  /** 开户结果界面   下一步按钮**/
	
	private ImageView openAccountResultImg;
	
	/**--------------------------------------展示开户结果----------------------------------------------**/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 372:/** 开户 **/
				String result = (String) msg.obj;
				jumpToOpenAccountResult(result);break;
			case 701:
				DialogUtils.hide_loading_dialog();
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_submit_failed));break;
			}
		}
	};
	
	/**
	 * Cached bank list; it stays null until a query succeeds.
	 */
	private List<GjsBankListEntity> bankList;
	private BankListPopwindow bankListPopwindow;
	/**
	 * Null until a bank is picked in the popup, and submission is refused while it is null.
	 */
	protected GjsBankListEntity currentSelectedBank = null;
	/**
	 * Card number of the last submit, kept so the result text can show its last four digits.
	 */
	private String submitBankCard;
	private boolean mIsNJS;
	
	/**
	 * True while the result layout is showing; onKeyUp uses it to ignore the back key.
	 */
	private boolean isJumpToResult = false;
	/**
	 * True after a successful open; it selects what the result button does.
	 */
	private boolean isOpenStatus = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openaccount_njs);
		mContext = this;
		initView();
	}
	
	protected void jumpToOpenAccountResult(String result) {
		DialogUtils.hide_loading_dialog();
		isJumpToResult = true;
		openaccountLayout.setVisibility(View.GONE);
		openaccountResultLayout.setVisibility(View.VISIBLE);
		ResponseResult rs = ParseUtil.parse(result);
		if(rs.isSuccess()){
			Type type = new TypeToken<String>(){}.getType();
			// Reads the "result" entry of the response data as the user id. When it is null, the
			// reason line keeps whatever text it had before.
			String userId = ParseUtil.j2mForMapValue(type, rs.getData(), "result");
			openAccountResult.setText(getResources().getString(R.string.string_openaccount_success));
			if (userId != null) {
				// String.replace swaps the literal placeholder texts rather than formatting:
				// "%1$s" becomes the user id and "%1$2s" becomes the card's last four characters,
				// e.g. card 6222020200001234 gives 1234.
				openAccountResultReason.setText(Html.fromHtml(getResources().getString(R.string.string_openaccount_success_info).replace("%1$s", userId+"").replace("%1$2s",
						submitBankCard.substring(submitBankCard.length()-4,submitBankCard.length()))));
			}
			openAccountResultImg.setBackgroundResource(R.drawable.openaccount_success);
			openAccountHuodong.setVisibility(View.VISIBLE);
			openAccountResultNextBtn.setText(getResources().getString(R.string.btn_gotrade));
			isOpenStatus = true;
		} else {
			openAccountResult.setText(getResources().getString(R.string.string_openaccount_failed));
			// On failure the server's message is shown as the reason, and the button offers to
			// open again.
			openAccountResultReason.setText(rs.getMsg());
			openAccountResultImg.setBackgroundResource(R.drawable.openaccount_fail);
			openAccountHuodong.setVisibility(View.GONE);
			openAccountResultNextBtn.setText(getResources().getString(R.string.btn_reopenaccount));
			isOpenStatus = false;
		}
	}

	/** 初始化界面 **/
	private void initView() {
		initHead(0, 0, 4, getString(R.string.string_openaccount_njs_title));
		
		backLayout.setOnClickListener(this);
		
		openaccountLayout = findViewById(R.id.openaccount_layout);
		
		openaccountResultLayout = findViewById(R.id.openaccount_hint_layout);
		
		etName = (EditText) findViewById(R.id.openaccount_name);/** 姓名 **/
		etIdcard = (EditText) findViewById(R.id.openaccount_idcard);/** idcard **/
		etBankIcon = (ImageView) findViewById(R.id.openaccount_bank_icon);
		etBankNo = (EditText) findViewById(R.id.openaccount_bankno);/** 银行no**/
		etTradePwd = (EditText) findViewById(R.id.openaccount_tradepwd);/** 交易密码**/
		etTradePwd2 = (EditText) findViewById(R.id.openaccount_twicetradepwd);/** 重复交易密码**/
		etFundPwd = (EditText) findViewById(R.id.openaccount_fundpwd);/** 资金密码**/
		etFundPwd2 = (EditText) findViewById(R.id.openaccount_twicefundpwd);/** 重复资金密码**/
		
		selectBank = (EditText) findViewById(R.id.openaccount_bank);/** 选择银行信息**/
		selectBank.setOnClickListener(this);
		findViewById(R.id.op_select_bank).setOnClickListener(this);
		selectedBankIcon = (ImageView) findViewById(R.id.openaccount_bank_icon);/** 银行图标**/
		selectedBankIcon.setOnClickListener(this);
		findViewById(R.id.op_submit_btn).setOnClickListener(this);/**提交**/
		
		etName.addTextChangedListener(editTextWatcher);
		etIdcard.addTextChangedListener(editTextWatcher);
		etBankNo.addTextChangedListener(editTextWatcher);
		etTradePwd.addTextChangedListener(editTextWatcher);
		etTradePwd2.addTextChangedListener(editTextWatcher);
		etFundPwd.addTextChangedListener(editTextWatcher);
		etFundPwd2.addTextChangedListener(editTextWatcher);
		
		/** 显示开户结果 **/
		openAccountResult = (TextView) findViewById(R.id.openaccount_result);/** 开户状态**/
		openAccountResultReason = (TextView) findViewById(R.id.openaccount_result_reason);/**状态说明**/
		openAccountResultImg = (ImageView) findViewById(R.id.openaccount_result_img);/**开户展示图片**/
		openAccountHuodong = (TextView) findViewById(R.id.openaccount_huodong);
		openAccountResultNextBtn = (Button) findViewById(R.id.openaccount_result_next_button);/**下一步按钮**/
		openAccountResultNextBtn.setOnClickListener(this);
		
		// getExchangeList picks the exchange code from this flag. The list is fetched now without
		// being shown, so the first bank tap can open the popup at once.
		mIsNJS = true;
		getExchangeList(mIsNJS, false);
		
		// ID input is limited to digits and lowercase x. TYPE_CLASS_TEXT keeps a text keyboard so
		// that x can be typed.
		etIdcard.setKeyListener(new NumberKeyListener() {
			@Override
	        public int getInputType() {
	            return InputType.TYPE_CLASS_TEXT;
	        }

	        @Override
	        protected char[] getAcceptedChars() {
		        return new char[]{'0','1','2','3','4','5','6','7','8','9','x'};
	        }
	    });
		// Bank card input accepts digits only.
		etBankNo.setKeyListener(new NumberKeyListener() {
			@Override
	        public int getInputType() {
	            return InputType.TYPE_CLASS_TEXT;
	        }

	        @Override
	        protected char[] getAcceptedChars() {
		        return new char[]{'0','1','2','3','4','5','6','7','8','9'};
	        }
	    });
	}
	
	private void getExchangeList(boolean isNJS, final boolean isNeedShowBankList){
		HashMap<String, String> params = new HashMap<String, String>();
		String exchange = TradeUtils.getExchangeCode(isNJS);
		params.put("exchange", exchange);
		params.put("bankType", "");
		VolleyUtil.getJsonObject(mContext, Urls.URL_QUERY_EXCHANGE_BANK_LIST, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ResponseResult rs = ParseUtil.parse(response.toString());
				if (rs.isSuccess()) {
					Type type = new TypeToken<List<GjsBankListEntity>>(){}.getType();
					// Each success replaces the cache. A failed response or a network error leaves
					// bankList as it was, so a later bank tap with no list asks again and shows
					// the result.
					bankList = ParseUtil.j2mForMapValue(type, rs.getData(), "result");
					if (isNeedShowBankList) {
						showBankList(bankList);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.op_select_bank:
		case R.id.openaccount_bank_icon:
		case R.id.openaccount_bank:/**选择银行**/
			CommonFunc.closeKeyBoard(mContext, etIdcard);
			// Uses the cached list when it has entries; otherwise it queries again and shows the
			// popup once the answer arrives.
			if (bankList != null && bankList.size() > 0) {
				showBankList(bankList);
			} else {
				getExchangeList(mIsNJS, true);
			}
			break;
		case R.id.op_submit_btn:/**提交**/
			// Each failed check shows one toast and breaks out of the switch, so only the first
			// bad field is reported and nothing is sent. Values are trimmed first, so leading and
			// trailing spaces are dropped from the passwords too.
			String name = etName.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_name_hint));break;
			} else if (!RegexUtils.checkName(name)) {
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_name_hint));break;
			}
			
			String idcard = etIdcard.getText().toString().trim();
			if(TextUtils.isEmpty(idcard)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_idcard_hint));break;
			}else if(!RegexUtils.checkIdCard(idcard)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_idcard_reg_hint));break;
			}
			
			if(currentSelectedBank == null){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_selectbank));break;
			}
			
			String bankNo = etBankNo.getText().toString().trim();
			if(TextUtils.isEmpty(bankNo)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_bankno_hint));break;
			}else if(!RegexUtils.checkBankCard(bankNo)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_bankno_reg_hint));break;
			}
			
			String tradepwd = etTradePwd.getText().toString().trim();
			if(TextUtils.isEmpty(tradepwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_input) + getResources().getString(R.string.string_openaccount_tradepwd));break;
			}else if(!RegexUtils.checkLetterAndNum(tradepwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_tradepwd_reg_hint));break;
			}
			
			String twicetradepwd = etTradePwd2.getText().toString().trim();
			if(TextUtils.isEmpty(twicetradepwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_input) + getResources().getString(R.string.string_openaccount_twicetradepwd));break;
			}else if(!RegexUtils.checkLetterAndNum(twicetradepwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_twicetradepwd_reg_hint));break;
			}else if(!tradepwd.equals(twicetradepwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_twicetradepwd_nomatch_hint));break;
			}
			
			
			String fundpwd = etFundPwd.getText().toString().trim();
			if(TextUtils.isEmpty(fundpwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_input) + getResources().getString(R.string.string_openaccount_fundpwd));break;
			}else if(!RegexUtils.checkNum(fundpwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_fundpwd_reg_hint));break;
			}
			
			String twicefundpwd = etFundPwd2.getText().toString().trim();
			if(TextUtils.isEmpty(twicefundpwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_input) + getResources().getString(R.string.string_openaccount_twicefundpwd));break;
			}else if(!RegexUtils.checkNum(twicefundpwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_twicefundpwd_reg_hint));break;
			}else if(!fundpwd.equals(twicefundpwd)){
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_openaccount_twicefundpwd_nomatch_hint));break;
			}
			submitOpenAccount(name, idcard, currentSelectedBank, bankNo, tradepwd, twicetradepwd, fundpwd, twicefundpwd);
			break;
		case R.id.openaccount_result_next_button:
			// On success: refresh the current trade data, reset ExchangeData.getAccountStatus,
			// switch the menu to the trade view and close this screen.
			if(isOpenStatus){
				AppData.getCurrentTrade(mContext);
				ExchangeData.getAccountStatus = false;
				MenuActivity.getInstance().showTrade(true);
				finish();
			}else{
				// On failure: return to the form. The fields keep their contents so the user can
				// correct them.
				isJumpToResult = false;
				isOpenStatus = false;
				openaccountLayout.setVisibility(View.VISIBLE);
				openaccountResultLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.back_layout:
			CommonFunc.closeKeyBoard(mContext, etIdcard);
			finish();break;
		}
	}
	
	/**
	 * The popup is created once and reused. Its item callback stores the chosen bank, shows its
	 * name and loads its icon. The adapter is reset on every show, and the popup is anchored to
	 * selectedBankIcon.
	 */
	private void showBankList(List<GjsBankListEntity> bankList) {
		if (bankListPopwindow == null) {
			bankListPopwindow = new BankListPopwindow(mContext, new BankListPopwindow.BankListOnItemClick() {
				
				@Override
				public void onItemClick(GjsBankListEntity bankEntity) {
					currentSelectedBank = bankEntity;
					selectBank.setText(bankEntity.getBankName());
					// app_icon serves as both the placeholder and the error image.
					VolleyUtil.requestImage(selectedBankIcon, bankEntity.getImg(), R.drawable.app_icon, R.drawable.app_icon);
					
				}
			});
		}
		bankListPopwindow.setAdapter(bankList);
		bankListPopwindow.showBankList(selectedBankIcon);
	}

	/** 提交开户信息 **/
	private void submitOpenAccount(String name, String idcard, GjsBankListEntity bankEntity, String bankCard, String tradePwd, String tradePwd2, String fundPwd, String fundPwd2) {
		// The loading dialog stays up until handler hides it on either message.
		DialogUtils.show_submit_loading(mContext, getWindow().getDecorView(), getResources()
					.getString(R.string.string_loading_hint_text), false);
		// Stored before the request so jumpToOpenAccountResult can read it when the response
		// arrives.
		submitBankCard = bankCard;
		LogUtil.w("TRADE", "openAccount");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("realName", name);
		params.put("idCard", idcard);
		// Uses currentSelectedBank, the same object onClick passes in as bankEntity.
		params.put("bankNo", currentSelectedBank.getBankNo());
		params.put("bankCard", bankCard);
		// The repeated passwords are sent; onClick has already checked that they equal the first
		// ones.
		params.put("tradePwd", tradePwd2);
		params.put("fundsPwd", fundPwd2);
		params.put("openBankCode", currentSelectedBank.getOpenBankCode());
		params.put("channel", CommonFunc.getChannel(mContext));
		VolleyUtil.postJsonObject(mContext, Urls.URL_OPENACCOUNT_NJS, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Hands the raw response text to handler as message 372.
				Message message = handler.obtainMessage();
				message.what = 372;
				message.obj = response.toString();
				message.sendToTarget();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Message 701 carries no payload; handler only hides the dialog and shows a toast.
				Message msg = handler.obtainMessage();
				msg.what = 701;
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false while the result layout is showing skips the default back handling,
			// so the user leaves through the result button.
			if(isJumpToResult){
				return false;
			}else{
				return super.onKeyUp(keyCode, event);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Runs checkInputInfo after every edit in the seven input fields.
	 */
	TextWatcher editTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkInputInfo();
		}
	};

	protected void checkInputInfo() {
		String name = etName.getText().toString().trim();
		String idcard = etIdcard.toString().trim();
		
	}
}
