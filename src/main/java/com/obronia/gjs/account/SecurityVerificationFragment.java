/*
 * A gesture-unlock screen, hosted inside MenuActivity, for one of two exchanges ("NJS" or "SJS")
 * chosen with the radio group. setView loads that exchange's stored gesture and its saved failure
 * count for the current phone account from ConfigPreferences. NinePointLineView then calls back
 * drawComplete or drawLittle, which either schedules PASSWORD_RIGHT or counts a failure. Most
 * follow-up work runs on mHandler: a match decrypts the saved trade password, RSA-encrypts it and
 * posts it to the exchange login URL, whose reply returns as ACCOUNT_SUCCESS, 601, 615 or 701. The
 * fifth failure clears the gesture and trade password and sends the user to login, and session
 * state is shared through static fields of AppData, ExchangeData and UserAccountData.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.BaseFragment;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.mymarket.ExchangeCodeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.ICompleteListener;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.NinePointLineView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全验证页面（手势登录）
 */
@SuppressLint("NewApi")
public class SecurityVerificationFragment extends BaseFragment implements ICompleteListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Message codes for mHandler; the runnables below send them after a delay, so the view can
	 * show the drawn state before the result is acted on.
	 */
	private final static int PASSWORD_RIGHT = 1;
	private final static int PASSWORD_ERROR = 2;
	private final static int PASSWORD_CLEAR = 3;
	/**
	 * ACCOUNT_SUCCESS shares the msg.what space with the literal codes 601, 615 and 701 sent from
	 * the login request callbacks, so new codes must not collide with any of them.
	 */
	public static final int ACCOUNT_SUCCESS = 0;

	private RadioGroup mRadioGroup;
	private RadioButton radioButtonN;
	private RadioButton radioButtonS;

	private RelativeLayout mClose;
	private NinePointLineView mNinePoint;
	private TextView mForgetPass;

	boolean isNanJiaoSuo = true; //true是南交所 false是上交所
	private String m_strTempAccount;
	/**
	 * Exchange name, "NJS" or "SJS", spliced into preference keys such as
	 * account_NJS_config_gesture_error_num and sent to the server-side helpers in MD5Utils.
	 */
	private String m_strExchange;

	/**
	 * Stored gestures of both exchanges for the current account; they are read in setView and stay
	 * empty when nothing was saved.
	 */
	private String NJSGesture = "";
	private String SJSGesture = "";
	/**
	 * Gesture of the selected exchange that each drawing is compared with; while it is null or
	 * empty, drawComplete ignores drawings.
	 */
	private String mFirstPass;


	AESUtil aesUtil = new AESUtil();


	/**
	 * Per-exchange failure counters, mirrored into preferences after each failure below five so
	 * they persist when the page is left.
	 */
	private int mErrorNumNJS;
	private int mErrorNumSJS;
	private MenuActivity parentActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires this fragment to be hosted by MenuActivity; any other host throws
		// ClassCastException here.
		parentActivity = (MenuActivity) getActivity();
		View view = inflater.inflate(R.layout.activity_security_ver, null);
		mClose = (RelativeLayout) view.findViewById(R.id.btn_ver_close);
		mClose.setVisibility(View.GONE);
		mNinePoint = (NinePointLineView) view.findViewById(R.id.ninepoint_verview);

		// Registers this fragment as the ICompleteListener that receives drawComplete and
		// drawLittle.
		mNinePoint.init(this);
		mForgetPass = (TextView) view.findViewById(R.id.tv_forget_password);
		mForgetPass.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mNinePoint.setDrawSmart(false);
		mNinePoint.setPassinfo(getString(R.string.input_gesture), false);

		mRadioGroup = (RadioGroup) view.findViewById(R.id.head_radio_group);
		mRadioGroup.setVisibility(View.VISIBLE);
		radioButtonN = (RadioButton) view.findViewById(R.id.head_left_radio);
		radioButtonS = (RadioButton) view.findViewById(R.id.head_right_radio);
		radioButtonN.setText(getString(R.string.string_stock_exchange_n));
		radioButtonS.setText(getString(R.string.string_stock_exchange_s));

		// Loads the gestures, counters and selected exchange before the view is returned.
		setView();
		return view;
	}

	/**
	 * Starts SecurityAccountVerificationActivity, adding the "return" extra only when bReturn is
	 * true. It returns false for a null context or when starting the activity throws, and true
	 * otherwise.
	 */
	public static boolean showGuestureView(Activity context,boolean bReturn, int requestCode) {
		boolean bRet = false;
		if(context == null)
		{
			return bRet;
		}
		try {
			if (bReturn) {
				Intent intent = new Intent(context, SecurityAccountVerificationActivity.class);
				intent.putExtra("return", bReturn);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, SecurityAccountVerificationActivity.class);
				context.startActivity(intent);
			}
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;

	}

	/**
	 * Each time the fragment is shown again it reloads all stored state. When hidden, it resets
	 * the prompt and ends any drawing, so the user starts afresh on return.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			setView();
		}else{
			mNinePoint.setPassinfo(getString(R.string.input_gesture), false);
			mNinePoint.finishDraw();
		}
	}

	/**
	 * The gesture is picked by the exchange name from AppData.gestureData, but the radio selection
	 * and counter are picked by its boolean flag. For account "abc" on NJS, the keys read are
	 * "abc_NJS_config_gesture" and "abc_NJS_config_gesture_error_num".
	 */
	private void setView() {
		m_strExchange = AppData.gestureData.getExchangeName();
		isNanJiaoSuo = AppData.gestureData.getExchangeBool();
		m_strTempAccount = UserAccountData.mPhone;
		NJSGesture = ConfigPreferences.getConfigKeyInfo(
				getActivity(),
				"user_config",
				m_strTempAccount + "_" +  "NJS" + "_" +  "config_gesture", "");
		SJSGesture = ConfigPreferences.getConfigKeyInfo(
				getActivity(),
				"user_config",
				m_strTempAccount + "_" + "SJS" + "_" +  "config_gesture", "");
		if (m_strExchange.equals("NJS")) {
			mFirstPass = NJSGesture;
		} else {
			mFirstPass = SJSGesture;
		}
		if (isNanJiaoSuo) {

			mRadioGroup.check(R.id.head_left_radio);
			mNinePoint.setExinfo(getString(R.string.string_njs_login));
			mErrorNumNJS = ConfigPreferences.getConfigKeyInfoInt(
					getActivity(),
					"user_config",
					m_strTempAccount + "_" + m_strExchange + "_" + "config_gesture_error_num",
					"0");
		} else {
			mRadioGroup.check(R.id.head_right_radio);
			mNinePoint.setExinfo(getString(R.string.string_sjs_login));
			mErrorNumSJS = ConfigPreferences.getConfigKeyInfoInt(
					getActivity(),
					"user_config",
					m_strTempAccount + "_" + m_strExchange + "_" + "config_gesture_error_num",
					"0");
		}
		// On the first call, the listeners are attached only after the check() calls above, so the
		// initial selection does not run onCheckedChanged. On later calls they are already
		// attached, and a change of selection here does run it.
		radioButtonN.setOnCheckedChangeListener(this);
		radioButtonS.setOnCheckedChangeListener(this);
	}

	/**
	 * Runs for both buttons on a switch, once for the one being unchecked and once for the one
	 * being checked. Only the checked call changes isNanJiaoSuo, so the rest of the body runs
	 * twice with the same exchange.
	 */
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
		switch (cb.getId()) {
			case R.id.head_left_radio:
				if (isCheck) {
					isNanJiaoSuo = true;
				}
				break;
			case R.id.head_right_radio:
				if (isCheck) {
					isNanJiaoSuo = false;
				}
				break;
		}
		// Records the chosen exchange in AppData so other screens see the same selection.
		AppData.setCurrentTrade(getActivity(), isNanJiaoSuo);
		if (isNanJiaoSuo) {
			mNinePoint.setExinfo(getString(R.string.string_njs_login));
			mFirstPass = NJSGesture;
			m_strExchange = "NJS";
			// Reloads the counter of the newly selected exchange, so failures on one exchange
			// never count against the other.
			mErrorNumNJS = ConfigPreferences.getConfigKeyInfoInt(
					getActivity(),
					"user_config",
					m_strTempAccount + "_" + "NJS" + "_" + "config_gesture_error_num",
					"0");
		} else {
			mNinePoint.setExinfo(getString(R.string.string_sjs_login));
			mFirstPass = SJSGesture;
			m_strExchange = "SJS";
			mErrorNumSJS = ConfigPreferences.getConfigKeyInfoInt(
					getActivity(),
					"user_config",
					m_strTempAccount + "_" + "SJS" + "_" + "config_gesture_error_num",
					"0");
		}
		mNinePoint.postInvalidate();
		// May navigate away at once, so the gesture page is only kept when the selected exchange
		// needs unlocking.
		checkGesture(isNanJiaoSuo);
	}

	/**
	 * Routes by stored state. With a saved gesture, it goes to trading only when the exchange is
	 * not locked, and otherwise stays here for drawing. Without a gesture, a logged-in exchange
	 * goes to trading, one with an account status goes to login, and any other goes to the account
	 * page.
	 */
	private void checkGesture(boolean isNanJiaoSuo){
		if (isNanJiaoSuo) {
			if (MD5Utils.hasGesture("NJS", getActivity())) {
				if (!ExchangeData.NJSLock) {
					((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
				}
			}else{
				if(ExchangeData.NJSLogin){
					((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
				}else if(ExchangeData.NJSAccountStatus){
					((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
				}else{
					((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
				}
			}
		} else {
			if (MD5Utils.hasGesture("SJS", getActivity())) {
				if (!ExchangeData.SJSLock) {
					((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
				}
			} else {
				if(ExchangeData.SJSLogin){
					((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
				}else if(ExchangeData.SJSAccountStatus){
					((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
				}else{
					((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
				}
			}
		}
	}
	/**
	 * Called with the drawn pattern; the whole check is skipped when no gesture is stored for the
	 * selected exchange.
	 */
	@Override
	public void drawComplete(String password) {
		try {
			if (null != mFirstPass && !mFirstPass.equals("")) {
				judgePassword(mFirstPass, password);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The comparison is delegated to MD5Utils.judgePassword against mFirstPass. A match schedules
	 * PASSWORD_RIGHT after 500 ms, a mismatch counts a failure, and an empty drawing does neither.
	 * The statistics event is logged on every call whatever the outcome.
	 */
	private void judgePassword(String firstPass, String password)
	{
		try {
			if (null != password && !password.equals("")) {
				if (MD5Utils.judgePassword(mFirstPass, password, getActivity())) {
					mHandler.postDelayed(mPasswordRight, 500);
				} else {
					showErrorPass();
				}
			}
			if(isNanJiaoSuo){
				BdStatistics.bdTjEvent(getActivity(),STATISTICS_EVENT.EVENT_TRADE_LOGIN_NJS_CLICK.getEventId(),STATISTICS_EVENT.EVENT_TRADE_LOGIN_NJS_CLICK.getName(),0);
			}else{
				BdStatistics.bdTjEvent(getActivity(),STATISTICS_EVENT.EVENT_TRADE_LOGIN_SJS_CLICK.getEventId(),STATISTICS_EVENT.EVENT_TRADE_LOGIN_SJS_CLICK.getName(),0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Counts one failure for the current exchange. For example, a counter at 2 becomes 3, is
	 * saved, the prompt shows 5 - 3 = 2 chances left, and PASSWORD_ERROR resets the pad after 1 s.
	 * On the fifth failure the counter is not saved; PASSWORD_CLEAR runs after 1 s and resets it
	 * to 0 along with the stored secrets.
	 */
	private void showErrorPass()
	{
		try {
			if (isNanJiaoSuo) {
				mErrorNumNJS++;
				if (mErrorNumNJS >= 5) {
					mHandler.postDelayed(mPasswordClear, 1000);
					mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_error_clear_login), true);
					mNinePoint.setError(true);
				} else {
					ConfigPreferences.saveConfigKeyInfo(
							getActivity(),
							"user_config",
							m_strTempAccount + "_" + "NJS" + "_" + "config_gesture_error_num",
							mErrorNumNJS);
					String info = String.format(getResources().getString(R.string.draw_gesture_left_chances), (5 - mErrorNumNJS) + "");
					mNinePoint.setPassinfo(info, true);
					mNinePoint.setError(true);
					mHandler.postDelayed(mPasswordError, 1000);
				}

			} else {
				mErrorNumSJS++;
				if (mErrorNumSJS >= 5) {
					mHandler.postDelayed(mPasswordClear, 1000);
					mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_error_clear_login), true);
					mNinePoint.setError(true);
				} else {
					ConfigPreferences.saveConfigKeyInfo(
							getActivity(),
							"user_config",
							m_strTempAccount + "_" + "SJS" + "_" + "config_gesture_error_num",
							mErrorNumSJS);
					String info = String.format(getResources().getString(R.string.draw_gesture_left_chances), (5 - mErrorNumSJS) + "");
					mNinePoint.setPassinfo(info, true);
					mNinePoint.setError(true);
					mHandler.postDelayed(mPasswordError, 1000);
				}
			}
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * These runnables turn postDelayed delays into handler messages, so every outcome is processed
	 * in one place, handleMessage.
	 */
	Runnable mPasswordRight = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_RIGHT);
		}
	};

	Runnable mPasswordError = new Runnable() {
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
	 * A Handler built with the no-argument constructor is bound to the Looper of the thread that
	 * constructs the fragment. The Volley callbacks also post their outcomes back here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case PASSWORD_RIGHT:
						mRadioGroup.setEnabled(false);
						// A correct gesture resets the persisted failure counter of the current
						// exchange to zero.
						ConfigPreferences.saveConfigKeyInfo(
								getActivity(),
								"user_config",
								m_strTempAccount + "_" + m_strExchange + "_" + "config_gesture_error_num", 0);
						// The salt key comes from the selected exchange's account. When that
						// account is null or its key is empty, no request is sent and the drawing
						// is not reset by this case.
						String saltKey = "";
						if (isNanJiaoSuo) {
							if (ExchangeData.NJSAccount != null) {
								saltKey = ExchangeData.NJSAccount.getSaltKey();
							}
						} else {
							if (ExchangeData.SJSAccount != null) {
								saltKey = ExchangeData.SJSAccount.getSaltKey();
							}
						}

						if (!TextUtils.isEmpty(saltKey)) {
							String tradeKey = MD5Utils.getTradePwd(m_strTempAccount, m_strExchange, getActivity());
							String password = "";
							try {
								// Recovers the saved trade password from the gesture string, salt
								// key and trade key. If this throws, the exchange is marked logged
								// out and the trade login screen opens; the break leaves the
								// switch before the radio group is re-enabled below.
								password = aesUtil.CMDeryptTradePwd(mFirstPass, mFirstPass.length(), saltKey, saltKey.length(), tradeKey, tradeKey.length());
							}catch(Exception e)
							{
								if (isNanJiaoSuo) {
									ExchangeData.NJSLogin = false;
								} else {
									ExchangeData.SJSLogin = false;
								}
								CommonFunc.jumpTradeLogin(getActivity(), isNanJiaoSuo);
								break;
							}
							// Only a non-empty decrypted password is sent; otherwise nothing
							// further happens for this attempt.
							if (!TextUtils.isEmpty(password)) {
								Map<String, String> params = new HashMap<String, String>();
								params.put("token", UserAccountData.mToken);
								if (isNanJiaoSuo) {
									params.put("exchange", "NJS");
								} else {
									params.put("exchange", "SJS");
								}
								// 进行RSA公钥加密
								try{
									// If RSA encryption throws, the params lack tradePwd and the
									// request is still sent.
									String rsaPasswordStr = RSAUtils.encryptByPublicKey(password);
									params.put("tradePwd", rsaPasswordStr);
								}catch (Exception e){
									e.printStackTrace();
								}
								// Volley delivers both listeners on the main thread; each turns
								// the reply into a message for mHandler instead of changing the UI
								// directly.
								VolleyUtil.postJsonObject(getActivity(), Urls.URL_EXCHANGE_LOGIN, params,
										new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												// A null response produces no message, so the pad
												// keeps its drawn state.
												if (response != null) {

													Message msg = mHandler.obtainMessage();
													try {
														// A success flag gives ACCOUNT_SUCCESS. On failure,
														// ERROR_CODE_300025 clears the gesture and trade
														// password and opens login, 300023 and 300024 show
														// the ID dialogs, and any other code goes through
														// ParseUtil and sends 601. A JSON read error sends
														// 615 instead.
														boolean success = response.getBoolean("success");
														if (success) {
															msg.what = ACCOUNT_SUCCESS;
															msg.sendToTarget();
														} else {
															msg.what = 601;
															String info = response.getString("msg");
															// The server message is attached as msg.obj, but the
															// 601 case only ends the drawing.
															msg.obj = info;
															String code = response.getString("code");
															if(!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.ERROR_CODE_300025.getCode())){
																MD5Utils.clearGesture(getActivity(), m_strExchange);
																MD5Utils.clearTradePwd(getActivity(), m_strExchange);
																((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
															}else if(!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.ERROR_CODE_300023.getCode())){
																CommonFunc.showIDUploadDialog(getActivity());
															}else if(!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.ERROR_CODE_300024.getCode())){
																CommonFunc.showIDCheckDialog(getActivity());
															}else{
																ParseUtil.parseObject(response.toString(), getActivity(), isNanJiaoSuo);
																msg.sendToTarget();
															}
														}
													}catch(Exception e){
														e.printStackTrace();
														msg.what = 615;
														msg.sendToTarget();
													}
												}
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError arg0) {
												// Any network or server error becomes 701, which
												// shows a toast and resets the pad.
												Message msg = mHandler.obtainMessage();
												msg.what = 701;
												msg.sendToTarget();
											}
										});
							}

						}
						mRadioGroup.setEnabled(true);
						break;
					// Restores the normal prompt and clears the red error line after the
					// one-second pause.
					case PASSWORD_ERROR:
						mNinePoint.setPassinfo(getString(R.string.input_gesture), false);
						mNinePoint.finishDraw();
						break;
					// Fired after the fifth failure. It removes the gesture and trade password of
					// the current exchange, resets its counter, clears the shared show and lock
					// flags and sends the user to login.
					case PASSWORD_CLEAR:
						if (isNanJiaoSuo) {
							MD5Utils.clearGesture(getActivity(), "NJS");
							ConfigPreferences.saveConfigKeyInfo(
									getActivity(),
									"user_config",
									m_strTempAccount + "_" + "NJS" + "_" + "config_gesture_error_num", 0);
							MD5Utils.clearTradePwd(getActivity(), "NJS");
						} else {
							MD5Utils.clearGesture(getActivity(), "SJS");
							ConfigPreferences.saveConfigKeyInfo(
									getActivity(),
									"user_config",
									m_strTempAccount + "_" + "SJS" + "_" + "config_gesture_error_num", 0);
							MD5Utils.clearTradePwd(getActivity(), "SJS");

						}
						UserAccountData.m_isShow = false;
						UserAccountData.m_isLock = false;
						((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
						break;
					// Unlocks the exchange and marks it logged in. An account with isSign equal to
					// 1 goes to trading; any other, including a null account, goes to binding.
					// Navigation uses the inherited activity field rather than getActivity().
					case ACCOUNT_SUCCESS:
						mNinePoint.finishDraw();
						if(isNanJiaoSuo){
							ExchangeData.NJSLock = false;
							ExchangeData.NJSLogin = true;
							if(ExchangeData.NJSAccount != null && ExchangeData.NJSAccount.getIsSign().intValue() == 1){
								((MenuActivity)activity).turnTrade(isNanJiaoSuo);
							}else{
								((MenuActivity)activity).turnBind(isNanJiaoSuo);
							}
						}else{
							ExchangeData.SJSLock = false;
							ExchangeData.SJSLogin = true;
							if(ExchangeData.SJSAccount!= null && ExchangeData.SJSAccount.getIsSign().intValue() == 1){
								((MenuActivity)activity).turnTrade(isNanJiaoSuo);
							}else{
								((MenuActivity)activity).turnBind(isNanJiaoSuo);
							}
						}
						break;
					case 601:
						mNinePoint.finishDraw();
						break;
					// 701 and 615 differ only in the toast text: server error versus data error.
					case 701:
						MiscUtil.showDIYToast(activity,
								getString(R.string.server_error));
						mNinePoint.finishDraw();
						break;
					case 615:
						MiscUtil.showDIYToast(activity,
								activity.getString(R.string.data_error));
						mNinePoint.finishDraw();
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * A pattern too short to accept counts as a failed attempt, exactly like a wrong one.
	 */
	@Override
	public void drawLittle() {
		showErrorPass();
	}

	/**
	 * Forget-password opens ExchangeAccountLoginActivity for the selected exchange with
	 * exchange_turn_back set to true. The close button's branch does nothing, and the button is
	 * hidden in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.tv_forget_password) {
				if (isNanJiaoSuo) {
					Intent nExIntent = new Intent(getActivity(), ExchangeAccountLoginActivity.class);
					nExIntent.putExtra("echange_name", "NJS");
					nExIntent.putExtra("exchange_bool", true);
					nExIntent.putExtra("exchange_turn_back",true);
					startActivity(nExIntent);
				} else {
					Intent nExIntent = new Intent(getActivity(), ExchangeAccountLoginActivity.class);
					nExIntent.putExtra("echange_name", "SJS");
					nExIntent.putExtra("exchange_bool", false);
					nExIntent.putExtra("exchange_turn_back",true);
					startActivity(nExIntent);
				}
			} else if (v.getId() == R.id.btn_ver_close) {

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 显示重新登录对话框
	 */
	private void showReLoginDialog() {
		// The positive button wipes the gesture, failure counter and trade password of the current
		// exchange and goes to login; the negative button only dismisses the dialog.
		try {
			new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.forget_gesture_need_login)).setPositiveButton(getResources().getString(R.string.re_login), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isNanJiaoSuo) {
						MD5Utils.clearGesture(getActivity(), "NJS");
						ConfigPreferences.saveConfigKeyInfo(
								getActivity(),
								"user_config",
								m_strTempAccount + "_" + "NJS" + "_" + "config_gesture_error_num", 0);
						MD5Utils.clearTradePwd(getActivity(), "NJS");
					} else {
						MD5Utils.clearGesture(getActivity(), "SJS");
						ConfigPreferences.saveConfigKeyInfo(
								getActivity(),
								"user_config",
								m_strTempAccount + "_" + "SJS" + "_" + "config_gesture_error_num", 0);
						MD5Utils.clearTradePwd(getActivity(), "SJS");
					}
					((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
				}
			}).setNegativeButton(getResources().getString(R.string.string_cancel), null).show();
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * 点击Home键相应的广播
	 */
	public static class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

		/**
		 * The extra key and values read from the ACTION_CLOSE_SYSTEM_DIALOGS broadcast; only
		 * "homekey" leads to any action.
		 */
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A static nested receiver holds no reference to the fragment, so it changes only
			// static state in UserAccountData and ExchangeCodeData.
			try {
				String action = intent.getAction();
				// The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, and
				// "homekey" marks a Home press. A Home press hides the gesture page and marks a
				// logged-in user inactive. HOME_TIME keeps the time of the press, so the next
				// resume locks both exchanges when more than two hours have passed.
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason != null) {
						if (reason.equals(SYSTEM_HOME_KEY)) {
							UserAccountData.m_isShow = false;
							if (UserAccountData.isLogin()) {
								UserAccountData.m_Active = false;
							}
							ExchangeCodeData.HOME_TIME = System.currentTimeMillis();
						} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
