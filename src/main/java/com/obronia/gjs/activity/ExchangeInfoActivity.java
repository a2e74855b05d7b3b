/*
 * Shows the detail screen for one exchange account, chosen by the echange_type extra (0 selects
 * the "NJS" branch, any other value the "SJS" branch), and sends each tap to transfer, trade
 * lists, password changes, bank-card editing, open-account or logout. The gesture checkbox and the
 * gesture-modify row both post message codes to mhandler, which starts the login or verification
 * screen tagged with the exchange label. onResume re-syncs the checkbox with the stored gesture
 * state, using noJump so that this change is not read as a user toggle, then schedules a tips
 * dialog to appear once after a one-second delay. Account details are read from the static
 * ExchangeData fields.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.ModifyBankCardActivity;
import com.obronia.gjs.account.SecurityAccountVerificationActivity;
import com.obronia.gjs.account.TradePasswordModifyActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeInfoActivity extends BaseActivity implements View.OnClickListener{
	//登录的OK值
	public final int TRUN_LOGIN = 2;
	/**
	 * Message code posted when the user unticks the gesture box; mhandler maps it to the
	 * verification screen in "clear_gesture" mode.
	 */
	public final int TRUN_CLOSE = 3;
	/**
	 * Message code posted by the gesture-modify row; mhandler maps it to the verification screen
	 * in "modify_gesture" mode.
	 */
	public final int TRUN_MODIFY = 4;
	private Context context;
	/**
	 * Taken from the echange_no extra and passed unchanged to the trade-list and password screens.
	 */
	private String exchangeNo; 
	/**
	 * 0 selects the NJS account and shows the bank-card row; every other value is handled as SJS.
	 */
	private int exchangeType; 
	
	private View openLayout,noOpenLayout,editBankCardLayout;
	private TextView exchangeNoTx;
	/**
	 * True only when exchangeType is 0; sent as the exchange_bool or exchange extra so the next
	 * screen knows which account to use.
	 */
	private boolean isNjs;
	/**
	 * Set in the transfer branch to whichever ExchangeData account matches this screen.
	 */
	private GJSAccountEntity account;
	/**
	 * From field_show_sjstips; when true, onResume clears ExchangeData.getAccountStatus and
	 * showTipsRunnable may show the SJS tips dialog.
	 */
	private boolean show;
	private RelativeLayout mGestureModifyLayout;//手势密码修改
	private RelativeLayout mGestureOpenLayout;//手势密码开启layout
	private CheckBox mGestureOpenBox;//手势密码开启
	/**
	 * "NJS" or "SJS"; used as the key for the stored gesture lookup and sent as echange_name to
	 * the gesture screens.
	 */
	private String mExchange;//交易所标示
	// 程序自行改变勾选状态时，跳过一次监听回调
	private boolean noJump = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_info);
		context = this;
		
		Intent intent = getIntent();
		String exchangeName = intent.getStringExtra("echange_name");
		exchangeNo = intent.getStringExtra("echange_no");
		exchangeType = intent.getIntExtra("echange_type", 0);
		show = intent.getBooleanExtra("field_show_sjstips", false);
		// Requests an exchange-info update before the views are built; both callbacks are empty,
		// so the screen does not react to the result.
		getExchangeInfo(exchangeType);
		initView(exchangeName);
		
	}
	
	private void initView(String exchangeName) {
		
		initHead(0, 0, 0, exchangeName);
		
		openLayout = findViewById(R.id.ex_openaccount_layout);
		noOpenLayout = findViewById(R.id.ex_no_openaccount_layout);
		editBankCardLayout = findViewById(R.id.ex_edit_bankcard);
		editBankCardLayout.setOnClickListener(this);
		
		exchangeNoTx = (TextView) findViewById(R.id.exchange_no);
		mGestureOpenLayout = (RelativeLayout) findViewById(R.id.gesture_open_layout);
		mGestureOpenBox = (CheckBox) findViewById(R.id.gesture_open_box);
		mGestureModifyLayout = (RelativeLayout) findViewById(R.id.gesture_modify_layout);
		findViewById(R.id.ex_fund_transfer).setOnClickListener(this);
		findViewById(R.id.ex_today_trade).setOnClickListener(this);
		findViewById(R.id.ex_history_trade).setOnClickListener(this);
		findViewById(R.id.ex_edit_trade_pwd).setOnClickListener(this);
		findViewById(R.id.ex_edit_fund_pwd).setOnClickListener(this);
		findViewById(R.id.ex_openaccount_btn).setOnClickListener(this);
		findViewById(R.id.ex_logout_btn).setOnClickListener(this);
		mGestureModifyLayout.setOnClickListener(this);
		// Starts as "NJS" and is replaced in the else branch, so it always agrees with isNjs.
		mExchange = "NJS";
		if (exchangeType == 0) {
			isNjs = true;
			editBankCardLayout.setVisibility(View.VISIBLE);
			if (ExchangeData.NJSAccount != null) {
				exchangeNoTx.setText(ExchangeData.NJSAccount.getTraderId());
			}
		}
		else {
			mExchange="SJS";
			isNjs = false;
			editBankCardLayout.setVisibility(View.GONE);
			if (ExchangeData.SJSAccount != null) {
				exchangeNoTx.setText(ExchangeData.SJSAccount.getTraderId());
			}
		}

        // User toggles only post a message; the box keeps the new state until onResume re-reads
        // the stored gesture after the started screen returns.
        mGestureOpenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the flag set by onResume, so exactly one programmatic change is skipped
                // and the next real toggle is handled.
                if(noJump){
                    noJump=false;
                }else{
                    Message msg = mhandler.obtainMessage();
                    if (isChecked) {
                        msg.what = TRUN_LOGIN;
                    } else {
                        msg.what = TRUN_CLOSE;
                    }
                    msg.sendToTarget();
                }
            }
        });
	}

    @SuppressLint("HandlerLeak")
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
            case TRUN_LOGIN: {//如果开启手势密码
                intent.setClass(getApplicationContext(),
                        ExchangeAccountLoginActivity.class);
                intent.putExtra("echange_name", mExchange);
                intent.putExtra("exchange_bool", isNjs);
                startActivity(intent);
                break;
            }
            case TRUN_CLOSE: {// 关闭手势密码
                intent.setClass(getApplicationContext(),
                        SecurityAccountVerificationActivity.class);
                intent.putExtra("echange_name", mExchange);
                intent.putExtra("exchange_bool", isNjs);
                intent.putExtra("gesture_mode", "clear_gesture");
                startActivity(intent);
                break;
            }
            case TRUN_MODIFY: {// 修改手势密码
                intent.setClass(getApplicationContext(),
                        SecurityAccountVerificationActivity.class);
                intent.putExtra("echange_name", mExchange);
                intent.putExtra("exchange_bool", isNjs);
                intent.putExtra("gesture_mode", "modify_gesture");
                startActivity(intent);
                break;
            }
        }
		};
	};

	@Override
	protected void onResume() {
	    // isExchange is set before super.onResume and cleared in onDestroy only after
	    // super.onDestroy.
	    isExchange = true;
	    super.onResume();
	    if (show) {
	    	ExchangeData.getAccountStatus = false;
		}
	    // noJump is set only when setChecked will really flip the box, because CompoundButton
	    // notifies its listener only on a change; setting it without a flip would leave it set and
	    // swallow the user's next toggle.
	    if (MD5Utils.hasGesture(mExchange, ExchangeInfoActivity.this)) {
            if (!mGestureOpenBox.isChecked()){
                noJump = true;
            }
		    mGestureOpenBox.setChecked(true);
		    mGestureModifyLayout.setVisibility(View.VISIBLE);
		}
		else {
            if (mGestureOpenBox.isChecked()){
                noJump = true;
            }
			mGestureOpenBox.setChecked(false);
			mGestureModifyLayout.setVisibility(View.GONE);
		}
	    // Posted on every resume; repeat posts are harmless because the dialog is guarded by the
	    // stored config_sjs_showtips flag.
	    mhandler.postDelayed(showTipsRunnable, 1000);
	} 
	Runnable showTipsRunnable = new Runnable() 
    { 
        @Override 
        public void run() 
        { 
        	if (show) {
	        	// The flag defaults to 0 and is saved as "1" right after the dialog opens, so the
	        	// tips appear at most once while that preference is kept.
	        	int showtime = ConfigPreferences.getConfigKeyInfoInt(ExchangeInfoActivity.this, "user_config", "config_sjs_showtips", "0");
	        	if (showtime == 0) {
					DialogUtils.show_oneButton_dialog(ExchangeInfoActivity.this, "",
	                        getString(R.string.sjs_open_tips), getResources().getString(
	                                R.string.string_sure), ExchangeInfoActivity.this
	                                .getResources().getColor(R.color.color_black),
	                        new DialogUtils.BtnClick_callback() {
	                            @Override
	                            public void onBtn1Click(String account) {
	
	                            }
	                            @Override
	                            public void onBtn2Click() {
	                            }
	                        });
	        		ConfigPreferences.saveConfigKeyInfo(ExchangeInfoActivity.this, "user_config", "config_sjs_showtips", "1");
				}
			}
        } 
    };
	
	@Override
	protected void onDestroy() {
	    // Drops any pending tips runnable so it cannot open a dialog on a destroyed activity.
	    mhandler.removeCallbacks(showTipsRunnable);
	    super.onDestroy();
	    isExchange = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录状态为已经登录
		if (requestCode == 0) {
			if (resultCode == 1) {
				this.finish();
				boolean temp = true;
				// Only type 1 passes false; type 0 or any other value shows the trade view with
				// true, e.g. type 2 gives true.
				if (exchangeType == 1) {
					temp = false;
					
				}
				
				MenuActivity.getInstance().showTrade(temp);
			}
		}
		
	}
	/**
	 * The exchangeType argument is not read; the update always goes through TradeUtils with no-op
	 * callbacks.
	 */
	private void getExchangeInfo(int exchangeType) {
		
		TradeUtils.updateExchangeInfo(context, new TradeUtils.UpdateCallBack() {
			
			@Override
			public void updateSuccess() {
			}

			@Override
			public void updateFailed() {
			}
		});
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ex_fund_transfer:// 转帐
			
			// A null or empty token clears the stored login and sends the user to the login screen
			// instead of a transfer.
			if (UserAccountData.mToken == null || UserAccountData.mToken.equals("")) {
				UserAccountData.clearLoginInfo(context);
				Intent intent = new Intent(context, UserLoginActivity.class);
				startActivity(intent);
			}
			else {

				
				// Defaults to the NJS account and is replaced by the SJS account in the else
				// branch.
				account = ExchangeData.NJSAccount;
				if (isNjs) {
					
					if (ExchangeData.NJSAccount != null) {
						// An isSign value other than 1 leads to bank binding first; exactly 1
						// allows the transfer screen; a null account leads nowhere.
						if (ExchangeData.NJSAccount.getIsSign() != 1) {
							Intent intent = new Intent(getApplicationContext(),
									BindBankActivity.class);
							intent.putExtra("exchange_bool", true);
							startActivity(intent);	
						}
						else {
							Intent intent = new Intent(context,
									DoTransferActivity.class);
							intent.putExtra("exchange", isNjs);
							startActivity(intent);
						}
					}
				}
				else {
					account = ExchangeData.SJSAccount;
					if (ExchangeData.SJSAccount != null) {
						if (ExchangeData.SJSAccount.getIsSign() != 1) {
							Intent intent = new Intent(getApplicationContext(),
									BindBankActivity.class);
							intent.putExtra("exchange_bool", false);
							startActivity(intent);	
						}
						else {
							Intent intent = new Intent(context,
									DoTransferActivity.class);
							intent.putExtra("exchange", isNjs);
							startActivity(intent);
						}
					}
				}
			}
			break;
		case R.id.ex_today_trade:// 当前交易
			Intent ttintent = new Intent(context,
					TodayTradeActivity.class);
			ttintent.putExtra("pwd_type", 0);
			ttintent.putExtra("echange_type", exchangeType);
			ttintent.putExtra("echange_trade_type", 0);
			ttintent.putExtra("echange_no", exchangeNo);

			// Overwrites the echange_type put above, so any non-zero type is sent as 1, e.g. type
			// 2 arrives as 1; the history launch sends the raw value.
			if (exchangeType == 0) {
				ttintent.putExtra("echange_type", 0);
			} else {
				ttintent.putExtra("echange_type", 1);
			}
			startActivityForResult(ttintent, 0);

			break;
		case R.id.ex_history_trade:// 历史交易
			Intent hintent = new Intent(context,
					HistroyTradeActivity.class);
			hintent.putExtra("pwd_type", 0);
			hintent.putExtra("echange_type", exchangeType);
			hintent.putExtra("echange_trade_type", 1);
			hintent.putExtra("echange_no", exchangeNo);
			startActivityForResult(hintent,0);

			break;
		case R.id.ex_edit_trade_pwd:
			Intent tintent = new Intent(context,
					TradePasswordModifyActivity.class);
			// pwd_type 0 opens the shared password screen for the trade password; the
			// fund-password case below sends 1.
			tintent.putExtra("pwd_type", 0);
			tintent.putExtra("echange_type", exchangeType);
			tintent.putExtra("echange_no", exchangeNo);
			startActivity(tintent);
			break;
		case R.id.ex_edit_fund_pwd:
			Intent fintent = new Intent(context,
					TradePasswordModifyActivity.class);
			fintent.putExtra("pwd_type", 1);
			fintent.putExtra("echange_type", exchangeType);
			fintent.putExtra("echange_no", exchangeNo);
			startActivity(fintent);
			break;
		case R.id.ex_edit_bankcard://修改银行卡
			Intent bankCardIntent = new Intent(context,
					ModifyBankCardActivity.class);
			startActivity(bankCardIntent);
		break;
		case R.id.gesture_modify_layout://手势密码修改的点击事件
			// Goes through mhandler like the checkbox so every gesture screen is started in one
			// place.
			Message msg = mhandler.obtainMessage();
			msg.what = TRUN_MODIFY;
			msg.sendToTarget();
		break;	
		case R.id.ex_logout_btn:
			logoutExchange();
			break;
		case R.id.ex_openaccount_btn:
			// Opens MenuActivity on tab 3 with isopendaccount false.
			Intent intent = new Intent(context, MenuActivity.class);
			intent.putExtra("fragtab", 3);
			intent.putExtra("isopendaccount", false);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}
	
	private void logoutExchange() {
		
			// Local account data are cleared and the screen finishes before the logout request is
			// built; the request is still sent afterwards with the current token.
			if (exchangeType == 0) {
				ExchangeData.clearNJSInfo();
			}
			else {
				ExchangeData.clearSJSInfo();
			}
			this.finish();
		
		Map<String, String> params = new HashMap<String, String>();

		params.put("token", UserAccountData.mToken);

		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jo) {

			}
		};
		// Response and error are both ignored, so a failed logout request does not restore the
		// cleared account.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		VolleyUtil.postJsonObject(context, Urls.URL_EXCHANGE_LOGOUT,
				params, responseListener, errorListener);
	}
}
