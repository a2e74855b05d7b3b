/*
 * Carries out a transfer in or out for a FragmentActivity. It either posts RSA-encrypted passwords
 * straight to the server or first fetches order parameters and hands them to the CyberPay plugin.
 * transferComfirm stores the inputs, shows a loading dialog and picks the route. Volley callbacks
 * turn each reply into a string message for mHandler, which parses it and opens the result screen,
 * a toast or the password-error dialog. The mIsNJS value set by transferComfirm is read later when
 * the forget-password button is pressed, so transferComfirm must run first.
 */
package com.obronia.gjs.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.TradePasswordModifyActivity;
import com.obronia.gjs.account.TradePasswordUpdateActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.DoTransferResultActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.PayParamsOfZXYD;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.lanvelix.cyberpay.assist.main.CyberPay;
import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TransferController {
	private FragmentActivity mContext;
	private TransferCallback mTransferCallBack;
	/**
	 * Set by toTransfer and passed to the result screen as "transfer_money".
	 */
	private String transferMoney;
	private String mFundsPwd;
	/**
	 * Message code for the order-parameter reply. Codes 200 and 701 are used as literals.
	 */
	protected static final int GET_ZXYD_PAY_PARAMS_OK = 990;
	private String mAmount;
	private String mBankPasswd;
	private boolean mIsNJS;
	private boolean mIsYLBD;
	/**
	 * A new instance is created for each plugin payment, and the listener unregisters itself once
	 * payment ends.
	 */
	private CyberPay mCyberPay;
	private int mTransferType;


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this controller,
	 * so every message is handled there.
	 */
	private Handler mHandler = (new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			ResponseResult parse;
			switch (msg.what) {
			// Sent by toTransfer. arg1 holds the transfer type: 0 selects the transfer-in hint,
			// and any other value selects the transfer-out hint.
			case 200:
				String obj = (String) msg.obj;
				parse = ParseUtil.parse(obj);
				if (parse.isSuccess()) {
					{
						intent = new Intent(mContext,
								DoTransferResultActivity.class);
						int type = msg.arg1;
						if (type == 0) {
							intent.putExtra(
									"transfer_hint",
									mContext.getResources().getString(
											R.string.string_transfer_in_success));
						} else {
							intent.putExtra(
									"transfer_hint",
									mContext.getResources().getString(
											R.string.string_transfer_out_success));
						}
						intent.putExtra("transfer_money", transferMoney);
						mContext.startActivity(intent);
					}
				} else {
					tipsTransferPwdError(parse);
				}
				break;
			case 601:
				MiscUtil.showDIYToast(mContext, (String) msg.obj);
				break;
			// Sent by both error listeners. The loading dialog is hidden here because only the
			// success callbacks hide it themselves.
			case 701:
				DialogUtils.hide_loading_dialog();
				MiscUtil.showDIYToast(mContext, mContext.getResources()
						.getString(R.string.server_error));
				break;
			case GET_ZXYD_PAY_PARAMS_OK:
				String obj2 = (String) msg.obj;
				ResponseResult parse2 = ParseUtil.parse(obj2);
				if (parse2.isSuccess()) {
					Type type = new TypeToken<PayParamsOfZXYD>() {
					}.getType();

					// Maps the reply's data section onto PayParamsOfZXYD.
					PayParamsOfZXYD oz = (PayParamsOfZXYD) ParseUtil
							.j2mForMapValue(type, parse2.getData(), "");

					if (oz != null) {
						// Both the order number and the merchant id must be non-empty, otherwise a
						// "transfer" + "failed" toast is shown.
						if (oz.getOrderno() != null
								&& !oz.getOrderno().equals("")
								&& oz.getMerid() != null
								&& !oz.getMerid().equals("")) {

							// For example, orderno 123 and merid 456 give
							// "{ORDERNO:123,MERID:456}".
							String info = "{ORDERNO:" + oz.getOrderno()
									+ ",MERID:" + oz.getMerid() + "}";
							payMethodPlugin(info);
						} else {
							MiscUtil.showDIYToast(
									mContext,
									mContext.getString(R.string.string_transfer)
											+ mContext
													.getString(R.string.string_transfer_failed));
						}
					} else {
						MiscUtil.showDIYToast(
								mContext,
								mContext.getString(R.string.string_transfer)
										+ mContext
												.getString(R.string.string_transfer_failed));
					}

				} else {
					tipsTransferPwdError(parse2);
				}
				break;
			default:
				break;
			}
		}
	});


	public TransferController(FragmentActivity context) {
		mContext = context;
	}


	/**
	 * For code 300030 it shows a retry / forget-password dialog. Any other failure code just
	 * toasts the server message.
	 */
	protected void tipsTransferPwdError(ResponseResult parse) {
		if (parse.getCode().equals(ERROR_CODE.ERROR_CODE_300030.getCode())) {
			DialogUtils.show_twoButton_dialog(mContext, "", parse.getMsg(),
					Gravity.CENTER,

					mContext.getString(R.string.string_btn_retry),
					mContext.getString(R.string.string_btn_forget_passwd),
					mContext.getResources().getColor(R.color.color_black),
					mContext.getResources().getColor(R.color.color_568eff),
					mContext.getResources().getColor(R.color.color_568eff),
					new DialogUtils.BtnClick_callback() {

						@Override
						public void onBtn2Click() {
							// NJS opens the update screen with echange_type 0. Otherwise the
							// modify screen opens with echange_type 1, plus the SJS exchange
							// number when the user is logged in and an SJS account is known.
							if (mIsNJS) {
								Intent intent2 = new Intent(mContext,
										TradePasswordUpdateActivity.class);
								intent2.putExtra(
										"echange_type",
										0);
								intent2.putExtra(
										"pwd_type",
										1);
								mContext.startActivity(intent2);
							} else {
								Intent fintent = new Intent(
										mContext,
										TradePasswordModifyActivity.class);
								fintent.putExtra(
										"pwd_type",
										1);
								fintent.putExtra(
										"echange_type",
										1);
								// Without a logged-in SJS account, no echange_no extra is sent.
								if (UserAccountData.isLogin()
										&& ExchangeData.SJSAccount != null) {
									fintent.putExtra("echange_no",
											ExchangeData.SJSAccount
													.getExchange());
								}
								mContext.startActivity(fintent);
							}
						}

						@Override
						public void onBtn1Click(String string) {
						}

					});
		} else {

			MiscUtil.showDIYToast(mContext, parse.getMsg());

		}
	}


	/**
	 * A transferType of 0 means transfer in, as the URL choice in toTransfer shows. Only an NJS,
	 * non-YLBD transfer in goes through the payment plugin. For example, isNJS true, isYLBD false
	 * and type 1 posts directly to the transfer-out URL.
	 */
	public void transferComfirm(String amount, final String bankPasswd,
			final boolean isNJS, int transferType, final boolean isYLBD,
			TransferCallback transferCallBack, String fundsPwd) {
		this.mAmount = amount;
		this.mBankPasswd = bankPasswd;
		this.mIsNJS = isNJS;
		this.mIsYLBD = isYLBD;
		this.mTransferType = transferType;
		mTransferCallBack = transferCallBack;

		
		this.mFundsPwd = fundsPwd;
		// Hidden again by the Volley callbacks, either in onResponse or through message 701.
		DialogUtils.show_submit_loading(mContext, null, mContext.getResources()
				.getString(R.string.string_submit_text), false);

		if (isNJS && !isYLBD && transferType == 0) {
			getZXYDPayPrams(fundsPwd, amount);
		} else {
			toTransfer(amount, bankPasswd, isNJS, fundsPwd, transferType);
		}

	}

	/**
	 * inputText is the funds password and t is the transfer type, both captured by the callbacks
	 * below.
	 */
	private void toTransfer(String amount, String bankPasswd, boolean isNJS,
		final	String inputText, final int t) {
		transferMoney = amount;
		try {
			Map<String, String> map = new HashMap<String, String>();
			String exchange;
			if (isNJS) {
				exchange = "NJS";
			} else {
				exchange = "SJS";
			}
			// Both passwords are RSA-encrypted with the public key before being placed in the
			// request.
			final String bpasswd = RSAUtils.encryptByPublicKey(bankPasswd);
			final String fpasswd = RSAUtils.encryptByPublicKey(inputText);

			map.put("exchange", exchange);
			map.put("token", UserAccountData.mToken);
			map.put("fundsPwd", fpasswd);
			map.put("bankPwd", bpasswd);
			map.put("money", amount);
			String url;

			if (t == 0) {
				url = Urls.URL_DO_TRANSFERIN;
			} else {
				url = Urls.URL_DO_TRANSFEROUT;
			}
			VolleyUtil.postJsonObject(mContext, url, map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject responese) {
							try {
								DialogUtils.hide_loading_dialog();
							// A null reply sends no message, so nothing follows except hiding the
							// loading dialog.
							if (responese != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 200;
								msg.obj = responese.toString();
								// Carries t so the handler can choose the in or out success text.
								msg.arg1 = t;
								msg.sendToTarget();
							}
							} catch (Exception e) {
								e.printStackTrace();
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


		} catch (Exception e) {

		}
	}
	/**
	 * Posts the token, funds password, amount and "android". The reply is forwarded to mHandler as
	 * GET_ZXYD_PAY_PARAMS_OK.
	 */
	private void getZXYDPayPrams(String fpwd, String money) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("token", UserAccountData.mToken);
		map.put("fundsPwd", fpwd);
		map.put("money", money);
		map.put("os", "android");
		VolleyUtil.postJsonObject(mContext, Urls.URL_DOCREATE_TRANSFER, map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responese) {
						
						LogUtil.e("TRANSFER", "aaaa "+responese.toString());
						
						try {
							DialogUtils.hide_loading_dialog();
							if (responese != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = GET_ZXYD_PAY_PARAMS_OK;
								msg.obj = responese.toString();
								msg.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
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

	/**
	 * "01" toasts success and "03" does nothing. "02" shows a tip dialog only the first time,
	 * going by a saved preference. After any code the listener unregisters itself.
	 */
	private CyberPayListener mCallback = new CyberPayListener() {
		@Override
		public void onPayEnd(String respCode) {
			if ("01".equals(respCode)) {
				Toast.makeText(mContext, R.string.pay_success, Toast.LENGTH_LONG)
						.show();
			} else if ("02".equals(respCode)) {
				// the tip dialog is shown only once
				final int tipCount = ConfigPreferences.getConfigKeyInfoInt(
						mContext, "user_config",
						"config_transfor_error", "0");
				// The stored flag is read as an int with default "0". After the dialog is shown it
				// is saved as "1", so later "02" results skip the dialog.
				if (tipCount == 0) {

					DialogUtils.show_oneButton_dialog(
							mContext,
							"",
							mContext.getString(R.string.trade_money_tips),
							mContext.getResources().getString(
									R.string.string_sure),
							mContext.getResources().getColor(
									R.color.color_black),
							new DialogUtils.BtnClick_callback() {

								@Override
								public void onBtn2Click() {

								}

								@Override
								public void onBtn1Click(String string) {
								}
							});
					ConfigPreferences.saveConfigKeyInfo(mContext,
							"user_config",
							"config_transfor_error", "1");
				}
			} else if ("03".equals(respCode)) {

			}
			mCyberPay.unregisterCallback(mCallback);/* 退出后反注册支付结果监听器 */
		}
	};



	/**
	 * Builds the plugin on the application context and registers mCallback before calling pay so
	 * that the result reaches the listener.
	 */
	public void payMethodPlugin(String info) {
		mCyberPay = new CyberPay(mContext.getApplication());
		mCyberPay.registerCallback(mCallback);
		mCyberPay.pay(mContext, info);
	}

	/**
	 * Reports the outcome of a transfer with the server message, code and data.
	 */
	public interface TransferCallback {
		void transferSuccess(String msg, String code, String data);

		void transferFailed(String msg, String code, String data);

	}

}
