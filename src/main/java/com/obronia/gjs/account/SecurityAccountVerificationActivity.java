/*
 * Verifies a drawn nine-point gesture against the gesture stored for the current phone number and
 * exchange, then acts on the result. The pattern view reports each finished drawing through
 * drawComplete or drawLittle. A match posts a delayed runnable that reaches mHandler as
 * PASSWORD_RIGHT. There the stored trade password is decrypted and then cleared, handed to
 * SecuritySetActivity, or sent RSA-encrypted to the exchange login URL. Failed attempts raise a
 * count kept in preferences, and at five the handler clears stored data or routes to the account
 * login screen. The intent extras read in onCreate (exchange name, exchange flag, gesture mode,
 * turn mode) decide every branch the handler takes.
 */
package com.obronia.gjs.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.mymarket.ExchangeCodeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.ICompleteListener;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.NinePointLineView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SecurityAccountVerificationActivity extends BaseActivity implements
		ICompleteListener, View.OnClickListener {
	/**
	 * Handler message codes. The server-result codes 601, 701 and 615 used below are plain
	 * literals and must stay distinct from these.
	 */
	private static final int PASSWORD_CLEAR = 3;
	private static final int PASSWORD_ERROR = 2;
	private static final int PASSWORD_RIGHT = 1;
	public static final int ACCOUNT_SUCCESS = 0;
	/**
	 * Phone number of the signed-in user, copied in onCreate. It forms the prefix of every
	 * preference key this screen reads and writes.
	 */
	private String m_strTempAccount;
	private NinePointLineView mNinePoint;
	private RelativeLayout mClose;
	private TextView mForgetPass;
	/**
	 * Stored gesture for this account and exchange, read in onCreate. When it is empty,
	 * drawComplete ignores every drawing. It is also the first input to the trade password
	 * decryption.
	 */
	private String mFirstPass;
	/**
	 * Exchange name from the "echange_name" extra. It is the middle part of the preference keys
	 * and the argument to the clearGesture and clearTradePwd calls.
	 */
	private String m_strExchange;
	/**
	 * Either "clear_gesture", "modify_gesture", or anything else, including null, which means a
	 * plain login.
	 */
	private String mGestureMode;
	private String mTurnMode;
	/**
	 * Count of failed attempts, restored from preferences so that it survives closing and
	 * reopening the screen.
	 */
	private int mErrorNum;
	private MenuActivity parentActivity;
	/**
	 * When true, every branch below uses NJS data; otherwise it uses SJS data. It defaults to true
	 * and is overwritten from the "exchange_bool" extra.
	 */
	boolean isNanJiaoSuo = true;
	AESUtil aesUtil = new AESUtil();

	/**
	 * All results, delayed or from the network, are routed through this handler. The outer catch
	 * stops one failing branch from crashing the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Sent only after the server reports success. The turn mode is checked first, then
				// the exchange flag picks the destination, and the login and lock flags of that
				// exchange are set before opening it.
				case ACCOUNT_SUCCESS:
					if ("turn_transfer".equals(mTurnMode)) {
						Intent nExIntent = new Intent(
								SecurityAccountVerificationActivity.this,
								DoTransferActivity.class);
						nExIntent.putExtra("exchange", true);
						startActivity(nExIntent);
					} else if (isNanJiaoSuo) {
						ExchangeData.NJSLogin = true;
						ExchangeData.NJSLock = false;
						Intent nExIntent = new Intent(getApplicationContext(),
								ExchangeInfoActivity.class);
						nExIntent.putExtra("echange_name",
								getString(R.string.string_stock_exchange_n));
						nExIntent.putExtra("echange_type", 0);
						startActivity(nExIntent);
					} else {
						ExchangeData.SJSLogin = true;
						ExchangeData.SJSLock = false;
						Intent sExIntent = new Intent(getApplicationContext(),
								ExchangeInfoActivity.class);
						sExIntent.putExtra("echange_name",
								getString(R.string.string_stock_exchange_s));
						sExIntent.putExtra("echange_type", 1);
						startActivity(sExIntent);
					}
					finish();
					break;
				// The gesture matched, so the persisted failure count is reset to zero before any
				// branch runs. This holds even when a later step returns early.
				case PASSWORD_RIGHT:
					ConfigPreferences.saveConfigKeyInfo(
							getApplicationContext(),
							"user_config",
							m_strTempAccount + "_" + m_strExchange + "_"
									+ "config_gesture_error_num", 0);
					// The salt key comes from the selected exchange's account. It stays empty when
					// that account is null, which ends the flow after the clear_gesture check.
					String key = "";
					if (isNanJiaoSuo) {
						if (ExchangeData.NJSAccount != null) {
							key = ExchangeData.NJSAccount.getSaltKey();
						}
					} else {
						if (ExchangeData.SJSAccount != null) {
							key = ExchangeData.SJSAccount.getSaltKey();
						}
					}

					// Clearing needs no salt key, so it is handled before the empty-key return. It
					// removes both the stored gesture and the trade password and unlocks the
					// exchange.
					if ("clear_gesture".equals(mGestureMode)) {
						MD5Utils.clearGesture(getApplicationContext(),
								m_strExchange);
						MD5Utils.clearTradePwd(getApplicationContext(),
								m_strExchange);
						if (isNanJiaoSuo) {
							ExchangeData.NJSLock = false;
						} else {
							ExchangeData.SJSLock = false;
						}
						finish();
						return;
					}
					if (TextUtils.isEmpty(key)) {
						return;
					}
					// The decryption takes the stored gesture, the salt key and this stored trade
					// password value, each with its length.
					String code = MD5Utils.getTradePwd(m_strTempAccount,
							m_strExchange, getApplicationContext());

					String pwd = "";
					try {
						pwd = aesUtil.CMDeryptTradePwd(mFirstPass,
								mFirstPass.length(), key, key.length(), code,
								code.length());
					} catch (Exception e2) {
						// If decryption throws, the exchange is marked logged out and the user is
						// sent to the trade login for AppData.currentTrade instead of being asked
						// to retry.
						if (isNanJiaoSuo) {
							ExchangeData.NJSLogin = false;
						} else {
							ExchangeData.SJSLogin = false;
						}
						CommonFunc.jumpTradeLogin(
								SecurityAccountVerificationActivity.this,
								AppData.currentTrade);
						finish();
						return;
					}
					if (TextUtils.isEmpty(pwd)) {
						return;
					}
					// In modify mode the decrypted password and the salt key go to
					// SecuritySetActivity instead of a login. Reading getSaltKey again is reached
					// only when key was non-empty, so the chosen account was not null.
					if ("modify_gesture".equals(mGestureMode)) {
						Intent nExIntent = new Intent(getApplicationContext(),
								SecuritySetActivity.class);
						nExIntent.putExtra("echange_name", isNanJiaoSuo ? "NJS"
								: "SJS");
						nExIntent.putExtra("loginPwd", pwd);
						nExIntent.putExtra(
								"key",
								isNanJiaoSuo ? ExchangeData.NJSAccount
										.getSaltKey()
										: ExchangeData.SJSAccount.getSaltKey());
						startActivity(nExIntent);
						finish();
						return;
					}
					/*
					 * 手势密码正确，开始进行登录操作
					 */
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", UserAccountData.mToken);

					if (isNanJiaoSuo) {
						params.put("exchange", "NJS");
					} else {
						params.put("exchange", "SJS");
					}

					// If RSA encryption throws, the request is still posted, only without a
					// tradePwd entry.
					try {
						String rsaPasswordStr = RSAUtils.encryptByPublicKey(pwd);
						params.put("tradePwd", rsaPasswordStr);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					VolleyUtil.postJsonObject(getApplicationContext(),
							Urls.URL_EXCHANGE_LOGIN, params,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									if (null == response)
										return;
									Message msg = mHandler.obtainMessage();
									try {
										boolean success = response
												.getBoolean("success");
										if (success) {
											msg.what = ACCOUNT_SUCCESS;
										} else {
											msg.what = 601;
											msg.obj = response
													.getString("msg");
											String code = response
													.getString("code");

											// Code 300025 wipes the stored gesture and trade
											// password, as clear mode does. The other codes are
											// checked one by one in the else branch.
											if (!TextUtils.isEmpty(code)
													&& code.equals(ERROR_CODE.ERROR_CODE_300025
															.getCode())) {
												MD5Utils.clearGesture(
														getApplicationContext(),
														m_strExchange);
												MD5Utils.clearTradePwd(
														getApplicationContext(),
														m_strExchange);
												finish();
											} else {
												if (!TextUtils.isEmpty(code)
														&& code.equals(ERROR_CODE.NO_LOGIN
																.getCode())) {
													UserAccountData
															.clearLoginInfo(getApplicationContext());
													finish();
												}

												if (!TextUtils.isEmpty(code)
														&& code.equals(ERROR_CODE.ERROR_CODE_300023
																.getCode())) {
													CommonFunc
															.showIDUploadDialog(SecurityAccountVerificationActivity.this);
													finish();
												}
												if (!TextUtils.isEmpty(code)
														&& code.equals(ERROR_CODE.ERROR_CODE_300024
																.getCode())) {
													CommonFunc
															.showIDCheckDialog(SecurityAccountVerificationActivity.this);
													finish();
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										msg.what = 615;
									}
									msg.sendToTarget();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									Message msg = mHandler.obtainMessage();
									msg.what = 701;
									msg.sendToTarget();
								}
							});

					break;
				// This arrives one second after showErrorPass. It restores the normal prompt and
				// resets the pattern for the next attempt.
				case PASSWORD_ERROR:
					mNinePoint.setPassinfo(getString(R.string.input_gesture),
							false);
					mNinePoint.finishDraw();
					break;
				// Reached after five failures, and this screen always closes. Clear and modify
				// modes reopen the account login with the same mode. Plain mode instead wipes the
				// stored gesture and trade password, resets the count to zero, clears m_isShow and
				// m_isLock, and opens nothing.
				case PASSWORD_CLEAR:
					finish();
					Intent intent = new Intent(getApplicationContext(),
							ExchangeAccountLoginActivity.class);
					if ("clear_gesture".equals(mGestureMode)) {
						intent.putExtra("echange_name", m_strExchange);
						intent.putExtra("exchange_bool", isNanJiaoSuo);
						intent.putExtra("gesture_mode", "clear_gesture");
						startActivity(intent);
					} else if ("modify_gesture".equals(mGestureMode)) {
						intent.putExtra("echange_name", m_strExchange);
						intent.putExtra("exchange_bool", isNanJiaoSuo);
						intent.putExtra("gesture_mode", "modify_gesture");
						startActivity(intent);
					} else {
						MD5Utils.clearGesture(getApplicationContext(),
								m_strExchange);
						MD5Utils.clearTradePwd(getApplicationContext(),
								m_strExchange);
						ConfigPreferences
								.saveConfigKeyInfo(
										getApplicationContext(),
										"user_config",
										m_strTempAccount + "_" + m_strExchange
												+ "_"
												+ "config_gesture_error_num",
										0);
						UserAccountData.m_isShow = false;
						UserAccountData.m_isLock = false;
					}
					break;

				case 601:
					MiscUtil.showDIYToast(getApplicationContext(),
							(String) msg.obj);
					break;
				case 701:
					MiscUtil.showDIYToast(getApplicationContext(),
							getString(R.string.server_error));
					break;
				case 615:
					MiscUtil.showDIYToast(getApplicationContext(),
							getString(R.string.data_error));
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * These runnables wrap the message codes so that they can be posted with a delay through
	 * postDelayed.
	 */
	Runnable mPasswordRight = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_RIGHT);
		}
	};

	Runnable mPasswordError = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_ERROR);
		}
	};

	Runnable mPasswordClear = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_CLEAR);
		}
	};

	/**
	 * Starts this screen from the given activity, adding the "return" extra only when bReturn is
	 * true. It returns false for a null context or when the launch throws. No exchange or mode
	 * extras are set, so onCreate falls back to an exchange flag of true and a null name and mode.
	 */
	public static boolean showGuestureView(Activity context, boolean bReturn,
			int requestCode) {
		boolean bRet = false;
		if (context == null) {
			return bRet;
		}
		try {
			if (bReturn) {
				Intent intent = new Intent(context,
						SecurityAccountVerificationActivity.class);
				intent.putExtra("return", bReturn);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						SecurityAccountVerificationActivity.class);
				context.startActivity(intent);
			}

			bRet = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_security_ver);
		AppData.tempActivity = this;
		m_strExchange = getIntent().getStringExtra("echange_name");
		isNanJiaoSuo = getIntent().getBooleanExtra("exchange_bool", true);
		mGestureMode = getIntent().getStringExtra("gesture_mode");
		mTurnMode = getIntent().getStringExtra("turn_mode");

		mClose = (RelativeLayout) findViewById(R.id.btn_ver_close);
		mClose.setVisibility(View.GONE);
		mNinePoint = (NinePointLineView) findViewById(R.id.ninepoint_verview);
		mNinePoint.init(this);
		mForgetPass = (TextView) findViewById(R.id.tv_forget_password);
		mForgetPass.setOnClickListener(this);

		// Clear and modify modes ask for the current gesture. Plain login shows the general prompt
		// plus the exchange-specific login title.
		if ("clear_gesture".equals(mGestureMode)
				|| "modify_gesture".equals(mGestureMode)) {
			setNineTextInfo(getString(R.string.input_last_gesture), "");
		} else {
			setNineTextInfo(
					getString(R.string.input_gesture),
					isNanJiaoSuo ? getString(R.string.string_njs_login)
							: getString(R.string.string_sjs_login));
		}

		if ("turn_transfer".equals(mTurnMode)) {
			mForgetPass.setVisibility(View.GONE);
		}
		mClose.setOnClickListener(this);
		mNinePoint.setDrawSmart(false);
		m_strTempAccount = UserAccountData.mPhone;
		// Keys are built as phone, underscore, exchange, underscore, suffix. For account A on NJS,
		// the count key is "A_NJS_config_gesture_error_num".
		mFirstPass = ConfigPreferences.getConfigKeyInfo(
				getApplicationContext(),
				"user_config",
				m_strTempAccount + "_" + m_strExchange + "_"
						+ "config_gesture", "");
		// The default "0" means no previous failures, so a first visit allows five attempts.
		mErrorNum = ConfigPreferences.getConfigKeyInfoInt(
				getApplicationContext(),
				"user_config",
				m_strTempAccount + "_" + m_strExchange + "_"
						+ "config_gesture_error_num", "0");

		// Only the exact value "NJS" gets the NJS title. Anything else, null included, gets the
		// SJS title.
		if ("NJS".equals(m_strExchange)) {
			initHead(0, 0, 4, getString(R.string.string_stock_exchange_n));
		} else {
			initHead(0, 0, 4, getString(R.string.string_stock_exchange_s));
		}
	}

	private void setNineTextInfo(String info, String title) {
		mNinePoint.setPassinfo(info, false);
		mNinePoint.setExinfo(title);
	}

	@Override
	public void drawComplete(String password) {
		try {
			// A drawing is checked only when a gesture was stored. With no stored gesture,
			// finished drawings have no effect.
			if (mFirstPass != null && !mFirstPass.equals("")) {
				judgePassword(mFirstPass, password);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断两次密码是否一致
	 * 
	 * @param firstPass
	 * @param password
	 */
	private void judgePassword(String firstPass, String password) {
		// The check uses the mFirstPass field, not the firstPass parameter; drawComplete passes
		// the same value. An empty drawing is ignored. A match waits 500 ms before the handler
		// takes over.
		try {
			if (password == null || password.equals(""))
				return;

			boolean judgePassword = MD5Utils.judgePassword(mFirstPass,
					password, getApplicationContext());
			if (judgePassword) {
				mHandler.postDelayed(mPasswordRight, 500);
			} else {// 验证密码错误，更改显示
				showErrorPass();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showErrorPass() {
		try {
			// Example: a stored count of 2 becomes 3, is saved, and the message shows 5 - 3 = 2
			// chances left, with the pattern reset after one second. When the count reaches 5 it
			// is not saved here, and PASSWORD_CLEAR follows after one second.
			mErrorNum++;
			if (mErrorNum >= 5) {
				/*
				 * 手势密码错误超过5次，需要重新登陆证券公司，
				 */
				mHandler.postDelayed(mPasswordClear, 1000);
				mNinePoint.setPassinfo(
						getResources().getString(
								R.string.draw_gesture_error_clear_login)
								.toString(), true);
				mNinePoint.setError(true);
			} else {
				ConfigPreferences.saveConfigKeyInfo(getApplicationContext(),
						"user_config", m_strTempAccount + "_"
								+ m_strExchange + "_"
								+ "config_gesture_error_num", mErrorNum);
				String info = String.format(
						getResources().getString(
								R.string.draw_gesture_left_chances),
						(5 - mErrorNum) + "");
				mNinePoint.setPassinfo(info, true);
				mNinePoint.setError(true);
				mHandler.postDelayed(mPasswordError, 1000);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void drawLittle() {
		showErrorPass();
	}

	@Override
	public void onClick(View v) {
		// Only the forgot-password link is handled. It opens the account login for the current
		// exchange and passes the gesture mode in clear and modify modes; otherwise it passes
		// exchange_turn_back as false. This screen stays open underneath.
		try {
			switch (v.getId()) {
			case R.id.tv_forget_password: {
				Intent nExIntent = new Intent(this,
						ExchangeAccountLoginActivity.class);
				nExIntent.putExtra("echange_name", isNanJiaoSuo ? "NJS" : "SJS");
				nExIntent.putExtra("exchange_bool", isNanJiaoSuo);
				if ("clear_gesture".equals(mGestureMode)
						|| "modify_gesture".equals(mGestureMode)) {
					nExIntent.putExtra("gesture_mode", mGestureMode);
				} else {
					nExIntent.putExtra("exchange_turn_back", false);
				}
				startActivity(nExIntent);
			}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showReLoginDialog() {
		try {
			// Confirming removes the stored gesture and trade password and resets the failure
			// count for the chosen exchange, then finishes. Cancelling only dismisses the dialog.
			new AlertDialog.Builder(this)
					.setMessage(
							getResources().getString(
									R.string.forget_gesture_need_login))
					.setPositiveButton(
							getResources().getString(R.string.re_login),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (isNanJiaoSuo) {
										MD5Utils.clearGesture(
												SecurityAccountVerificationActivity.this,
												"NJS");
										ConfigPreferences
												.saveConfigKeyInfo(
														SecurityAccountVerificationActivity.this,
														"user_config",
														m_strTempAccount
																+ "_"
																+ "NJS"
																+ "_"
																+ "config_gesture_error_num",
														0);
										MD5Utils.clearTradePwd(
												SecurityAccountVerificationActivity.this,
												"NJS");
									} else {
										MD5Utils.clearGesture(
												SecurityAccountVerificationActivity.this,
												"SJS");
										ConfigPreferences
												.saveConfigKeyInfo(
														SecurityAccountVerificationActivity.this,
														"user_config",
														m_strTempAccount
																+ "_"
																+ "SJS"
																+ "_"
																+ "config_gesture_error_num",
														0);
										MD5Utils.clearTradePwd(
												SecurityAccountVerificationActivity.this,
												"SJS");
									}
									finish();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.string_cancel),
							null).show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and tells the cases apart by the "reason" extra.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason != null) {
						// A home key press clears m_isShow, marks a logged-in user inactive, and
						// sets HOME_TIME to Long.MAX_VALUE. A recent-apps press does nothing.
						if (reason.equals(SYSTEM_HOME_KEY)) {
							// home key处理点
							UserAccountData.m_isShow = false;
							if (UserAccountData.isLogin()) {
								UserAccountData.m_Active = false;
							}
							ExchangeCodeData.HOME_TIME = Long.MAX_VALUE;
						} else if (reason.equals(SYSTEM_RECENT_APPS)) {
							// long home key处理点
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
