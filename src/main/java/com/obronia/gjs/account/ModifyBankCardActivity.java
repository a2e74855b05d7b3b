/*
 * Lets the user replace the bank card bound to their exchange account. Each resume fetches the
 * exchange's bank list and fills in the current card's bank name, masked number and matching icon.
 * Tapping the bank selector fetches the list again and opens a popup; the pick is stored in
 * currentSelectedBank. The modify button needs a chosen bank and a non-empty card number, then
 * posts the change. Network callbacks become Handler messages (200 success, 601 server message,
 * 701 network error), so toasts and the account refresh run on the main thread.
 */
package com.obronia.gjs.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.customview.BankListPopwindow;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.GjsBankListEntity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改银行卡
 */
public class ModifyBankCardActivity extends BaseActivity implements
        View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used wherever a Context is needed, including inside
	 * callbacks.
	 */
	private Context context;

	private EditText bankNO;
	private TextView oldBankCard;
	private TextView oldBankName;
	private TextView selectBank;

	/**原银行图标*/
	private ImageView oldBankIcon;
	/**被选择的银行图标*/
	private ImageView selectedBankIcon;

	/**
	 * Trimmed card number, captured when the modify request is built.
	 */
	private String bankNoStr;

	/**
	 * Starts as the account's bank id in initView; toNext replaces it with the chosen bank's
	 * number when a bank is selected.
	 */
	private String bankId;
	private String hintStr;

	/**
	 * Latest list from the bank-list request; it is replaced on every successful fetch.
	 */
	private List<GjsBankListEntity> bankList;
	protected GjsBankListEntity currentSelectedBank;

	private GJSAccountEntity exchangeAccount;
	
	private boolean mIsNJS;
	private BankListPopwindow bankListPopwindow;
	/**
	 * Runs results on the main thread: 200 means the card was rebound, 601 carries the server's
	 * message text in obj, and 701 means the request itself failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 重绑银行卡
			case 200:
				MiscUtil.showDIYToast(ModifyBankCardActivity.this,
						getString(R.string.request_message_success));
				// 获取用户银行卡信息
				ExchangeData.getAccountStatus = false;
				// The screen is closed through ActivityCache whether the refresh succeeds or
				// fails, so a rebound card never leaves this page open.
				TradeUtils.updateExchangeInfo(context,
						new TradeUtils.UpdateCallBack() {
							@Override
							public void updateSuccess() {
								ActivityCache.getInstance().finishActivity();
							}

							@Override
							public void updateFailed() {
								ActivityCache.getInstance().finishActivity();
							}
						});
				break;

			case 601:
				MiscUtil.showDIYToast(ModifyBankCardActivity.this,
						(String) msg.obj);
				break;
			case 701:
				MiscUtil.showDIYToast(ModifyBankCardActivity.this,
						getString(R.string.server_error));
				break;

			default:
				break;
			}
		}
	};


	private TextWatcher bankNoChangeListener = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * Reads the boolean "success"; on false it also reads "msg" for the toast. A null response is
	 * ignored, and a missing key throws inside the try, so it is only printed and no toast
	 * appears.
	 */
	Response.Listener<JSONObject> mModifyListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if (response != null) {
				try {
					Message msg = mHandler.obtainMessage();
					boolean success = response.getBoolean("success");
					if (success) {
						msg.what = 200;
					} else {
						msg.what = 601;
						msg.obj = response.getString("msg");

					}
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_modify_bankcard);
		initView();

		mIsNJS = true;//写死为南交所
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume with the popup suppressed, so the old-card section reflects the
		// current account data.
		getExchangeList(mIsNJS, false);
	}

	/**
	 * 设置原银行信息等
	 * @param bankList
	 */
	private void setOldBankInfo(List<GjsBankListEntity> bankList) {
		// A null or empty list leaves the old-card views untouched.
		if (bankList !=null && bankList.size()>0) {
			if(mIsNJS){
				exchangeAccount = ExchangeData.NJSAccount;
			}else{
				exchangeAccount = ExchangeData.SJSAccount;
			}
			if (exchangeAccount != null) {
				String bankName = exchangeAccount.getBankName();
				String bankCard = exchangeAccount.getBankCardHide();
				oldBankName.setText(bankName);
				oldBankCard.setText(bankCard);
				
				// Matches entries to the account by bank name. Each match requests its image into
				// oldBankIcon, so when several match, the last request is issued last. When none
				// match, the icon keeps its layout default.
				for (int i = 0; i < bankList.size(); i++){
					GjsBankListEntity gjsBankListEntity = bankList.get(i);
					if (gjsBankListEntity.getBankName().equals(bankName)) {
						VolleyUtil.requestImage(oldBankIcon, gjsBankListEntity.getImg(),
								R.drawable.app_icon,R.drawable.app_icon);
					}
				}
			}
		}
	}

	/** 初始化控件 */
	private void initView() {
		initHead(0, 0, View.GONE,
				getString(R.string.string_head_modifybankno)); 
		
		oldBankIcon = (ImageView) findViewById(R.id.mb_old_bank_icon);
		oldBankName = (TextView) findViewById(R.id.mb_old_bank_name);
		oldBankCard = (TextView) findViewById(R.id.mb_old_bankcard);

		bankNO = (EditText) findViewById(R.id.mbc_bankno);
		bankNO.addTextChangedListener(bankNoChangeListener);
		
		Button modifyBtn = (Button) findViewById(R.id.mbc_modify_btn);
		modifyBtn.setOnClickListener(this);

		findViewById(R.id.mb_select_bank_lin).setOnClickListener(this);
		
		selectBank = (TextView) findViewById(R.id.mb_select_bank);
		selectBank.setOnClickListener(this);
		selectedBankIcon = (ImageView) findViewById(R.id.mb_select_bank_icon);
		selectedBankIcon.setOnClickListener(this);

		if (mIsNJS) {
			exchangeAccount = ExchangeData.NJSAccount;
		} else {
			exchangeAccount = ExchangeData.SJSAccount;
		}
		if (exchangeAccount != null) {
			bankId = exchangeAccount.getBankId();
			hintStr = context.getResources().getString(
					R.string.string_openaccount_bankno_hint);
			bankNO.setHint(hintStr); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when some view holds focus, because the window token comes
		// from that view.
		View focusView = this.getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 关闭本页面 */
	public void userClose(View v) {
		finish();
	}

	public void toNext() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bankNO.getWindowToken(), 0);

		bankNoStr = bankNO.getText().toString().trim();
		// Blank or whitespace-only input shows the card-number hint as a toast, and no request is
		// sent.
		if (bankNoStr.length() == 0) {
			MiscUtil.showDIYToast(
					this,
					context.getResources().getString(
							R.string.string_openaccount_bankno_hint));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// The exchange is always sent as "NJS" here, with the session token from
			// UserAccountData.
			map.put("exchange", "NJS");
			map.put("token", UserAccountData.mToken);
			if (currentSelectedBank != null) {
				bankId = currentSelectedBank.getBankNo();
			} 
			if (ExchangeData.NJSAccount != null) {
				// The account's bank id must parse as an integer. When it equals 212, openBankCode
				// comes from the selected bank and bankId stays the account's id. Otherwise the
				// account's id becomes openBankCode and bankId is the chosen bank's number. For
				// example, an account id of 105 with a selected bank number of 7 sends
				// openBankCode=105 and bankId=7. With no NJS account, neither key is sent.
				if (Integer.valueOf(ExchangeData.NJSAccount.getBankId()) == 212) {
					map.put("openBankCode", currentSelectedBank.getOpenBankCode());
					map.put("bankId", ExchangeData.NJSAccount.getBankId());
				} else {
					map.put("openBankCode", ExchangeData.NJSAccount.getBankId());
					map.put("bankId", bankId);
				}
			}
			map.put("bankNo", bankNoStr);

			VolleyUtil.postJsonObject(this,Urls.URL_MODITY_BANKCARD_NJS , map, mModifyListener,
					        new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Any Volley failure becomes message 701, and the handler shows a
							// generic server-error toast.
							Message msg = mHandler.obtainMessage();
							msg.what = 701;
							msg.sendToTarget();
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // All three selector views close the keyboard first, then fetch the list again with the
        // popup shown.
        case R.id.mb_select_bank_lin:
        case R.id.mb_select_bank_icon:
		case R.id.mb_select_bank:
			CommonFunc.closeKeyBoard(context, bankNO);
			getExchangeList(mIsNJS, true);

			break;
		case R.id.mbc_modify_btn:
			// A bank must be chosen before the card number is even checked.
			if(currentSelectedBank == null){
				MiscUtil.showDIYToast(
						context,
						getResources().getString(
								R.string.string_openaccount_selectbank));	
			}else{
				toNext();				
			}
			break;
		}

	}

	/**
	 * 获取交易所银行列表
	 * @param isNJS 是否南交所
	 */
	private void getExchangeList(boolean isNJS, final boolean isNeedShowBankList) {
		// Sends the exchange code plus the account's bank id as bankType. Without an account, only
		// a toast is shown and no request is made.
		HashMap<String, String> params = new HashMap<String, String>();
		String exchangeCode = TradeUtils.getExchangeCode(isNJS);
		params.put("exchange", exchangeCode);

		if (isNJS) {
			exchangeAccount = ExchangeData.NJSAccount;
		} else {
			exchangeAccount = ExchangeData.SJSAccount;
		}
		if (exchangeAccount != null) {
			String bankType = exchangeAccount.getBankId();
			params.put("bankType", bankType); 
			VolleyUtil.getJsonObject(context,
					Urls.URL_QUERY_EXCHANGE_BANK_LIST,
					params, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							ResponseResult parse = ParseUtil.parse(response
									.toString());
							// Unsuccessful parses, and the empty error listener, leave the screen
							// unchanged with no message.
							if (parse.isSuccess()) {
								Type type = new TypeToken<List<GjsBankListEntity>>() {
								}.getType();
								// The list is read from the "result" entry of the response data
								// using the Gson list type.
								bankList = (List<GjsBankListEntity>) ParseUtil
										.j2mForMapValue(type, parse.getData(),
												"result");

								// The flag picks the caller's intent: open the picker, or just
								// refresh the old-card display.
								if (isNeedShowBankList) {
									showBankList(bankList);
								} else {
									setOldBankInfo(bankList);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		} else {
			MiscUtil.showDIYToast(context, context.getString(R.string.string_bank_info_exception));
		}
	}

	protected void showBankList(List<GjsBankListEntity> bankList) {
			// The popup is built once and reused. Each call swaps in the freshly fetched list and
			// anchors the popup to the selected-bank icon.
			if(bankListPopwindow == null){
				bankListPopwindow = new BankListPopwindow(context, new BankListPopwindow.BankListOnItemClick() {
					
					@Override
					public void onItemClick(GjsBankListEntity bankEntity) {
						// The pick becomes the bank used by toNext, and its name and icon are
						// shown in the selector row.
						currentSelectedBank = bankEntity;
						selectBank.setText(bankEntity.getBankName());
						VolleyUtil.requestImage(selectedBankIcon, bankEntity.getImg(),
								R.drawable.app_icon,R.drawable.app_icon);
					}
				});
			}
			bankListPopwindow.setAdapter(bankList);
			bankListPopwindow.showBankList(selectedBankIcon);
	}

}
