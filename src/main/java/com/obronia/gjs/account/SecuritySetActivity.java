/*
 * Lets the user set a gesture password for one exchange by drawing it twice, then stores it and
 * opens the next screen. onCreate reads the exchange name, login password and key from the
 * launching Intent. drawComplete keeps the first drawing in mFirstPass and checks the second
 * against it. A match posts mPasswordRight after 500 ms, and its message saves the gesture,
 * encrypts the trade password with it, resets the error counter, clears the exchange lock and
 * moves on. A mismatch or a too-short drawing posts mPasswordError after 1 s to reset the prompt.
 */
package com.obronia.gjs.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.ICompleteListener;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.view.NinePointLineView;

/**
 * 安全设置
 * 
 */
public class SecuritySetActivity extends BaseActivity implements ICompleteListener, View.OnClickListener {
	/**
	 * 验证错误的标识
	 */
	private final static int PASSWORD_ERROR = 2;
	/**
	 * 验证正确的标识
	 */
	private final static int PASSWORD_RIGHT = 1;

	/** 第一次绘制的密码 */
	String mFirstPass = null;

	/** 点划线控制类 */
	private NinePointLineView mNinePoint;

	/**
	 * 进入此界面之前的界面方式
	 */
	private String mTurnMode;
	/**
	 * 设置完成后是否直接返回，不跳转到下一个界面
	 */
	private boolean mTurnBack;
	private AESUtil aesUtil;

	/**
	 * These three come from Intent extras in onCreate; all three must be non-null by the time
	 * PASSWORD_RIGHT is handled, because the handler calls equals or length() on them.
	 */
	private String exchangeName;
	private String pwdStr;
	private String keyStr;

	/**
	 * PASSWORD_ERROR only restores the prompt and ends the drawing; mFirstPass stays set, so the
	 * next drawing is again compared with the first one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PASSWORD_ERROR:
				mNinePoint.setPassinfo(getApplicationContext().getResources().getString(R.string.draw_gesture), false);
				mNinePoint.finishDraw();
				break;
			case PASSWORD_RIGHT:
				MiscUtil.showDIYToast(getApplicationContext(), R.string.set_complete);

				String uId = UserAccountData.mPhone;
				String strEmailOrPhoneNum = uId;
				// The string returned by saveGesture is the first input to the trade-password
				// encryption, so the gesture must be saved before encrypting.
				String gesture = MD5Utils.saveGesture(uId, exchangeName, mFirstPass,
						getApplicationContext());
				String tradePwdStr = aesUtil.CMEnryptTradePwd(gesture, gesture.length(), keyStr, keyStr.length(),
						pwdStr, pwdStr.length());
				
				// Resets this user's error count for this exchange in "user_config" to 0; with
				// exchangeName "NJS" the key ends in "_NJS_config_gesture_error_num".
				ConfigPreferences.saveConfigKeyInfo(getApplicationContext(), 
						"user_config", strEmailOrPhoneNum + "_" + exchangeName + "_"+"config_gesture_error_num",0);
				// Any name other than "NJS" is treated as the other exchange, so its SJSLock flag
				// is cleared.
				if (exchangeName.equals("NJS")) {
					ExchangeData.NJSLock = false;
				} else {
					ExchangeData.SJSLock = false;
				}
			
				MD5Utils.saveTradePwd(uId, exchangeName, tradePwdStr, getApplicationContext());

				// With the "exchange_turn_back" extra set to true, no screen is opened and the
				// activity just finishes.
				if (!mTurnBack) {
					// Mode "turn_transfer" opens DoTransferActivity with "exchange" set to true;
					// otherwise ExchangeInfoActivity opens with echange_type 0 for NJS and 1 for
					// any other name.
					if ("turn_transfer".equals(mTurnMode)) {
						Intent nExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(),
								DoTransferActivity.class);
						nExIntent.putExtra("exchange", true);
						SecuritySetActivity.this.startActivity(nExIntent);
					} else {
						if (exchangeName.equals("NJS")) {// 南交所
							Intent nExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(),
									ExchangeInfoActivity.class);
							nExIntent.putExtra("echange_name",
									SecuritySetActivity.this.getString(R.string.string_stock_exchange_n));
							nExIntent.putExtra("echange_type", 0);
							SecuritySetActivity.this.startActivity(nExIntent);
						} else {// 上交所
							Intent sExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(),
									ExchangeInfoActivity.class);
							sExIntent.putExtra("echange_name",
									SecuritySetActivity.this.getString(R.string.string_stock_exchange_s));
							sExIntent.putExtra("echange_type", 1);
							SecuritySetActivity.this.startActivity(sExIntent);
						}
					}
				}
				// Finishes on every success path, so going back does not return to the drawing
				// screen.
				SecuritySetActivity.this.finish();
				break;

			}
		};
	};
	/**
	 * 密码正确，延迟0.5秒后跳转
	 */

	Runnable mPasswordRight = new Runnable() {
		@Override
		public void run() {
			// Runs after the postDelayed delay and hands the work to handleMessage.
			mHandler.sendEmptyMessage(PASSWORD_RIGHT);
		}
	};
	/**
	 * 密码错误，延迟1秒后重置提示
	 */
	Runnable mPasswordError = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(PASSWORD_ERROR);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ninepoint_set);
		aesUtil = new AESUtil();
		mNinePoint = (NinePointLineView) findViewById(R.id.ninepoint_setview);
		mNinePoint.init(this);
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture), false);
		mNinePoint.setDrawSmart(true);

		exchangeName = getIntent().getStringExtra("echange_name");
		pwdStr = getIntent().getStringExtra("loginPwd");
		keyStr = getIntent().getStringExtra("key");

		// Defaults to false, so navigation to the next screen is the normal case.
		mTurnBack = getIntent().getBooleanExtra("exchange_turn_back", false);
		mTurnMode = getIntent().getStringExtra("turn_mode");

		findViewById(R.id.gesture_set_title).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_lost_pass).setOnClickListener(this);
		// The null-safe form means a missing name gets the other exchange's title.
		if ("NJS".equals(exchangeName)) {
			initHead(0, 0, View.INVISIBLE, getString(R.string.string_stock_exchange_n));
		} else {
			initHead(0, 0, View.INVISIBLE, getString(R.string.string_stock_exchange_s));
		}
	}

	/**
	 * 验证密码
	 * 
	 * @param firstPass
	 * @param password
	 */
	private void judgePassword(String firstPass, String password) {
		// An empty or null second drawing is ignored; nothing is posted and the prompt stays as it
		// is.
		if (password == null || password.equals("")) {
			return;
		}
		// Compares against the stored field, not the firstPass parameter.
		if (password.equals(mFirstPass)) {
			mHandler.postDelayed(mPasswordRight, 500L);
		} else {
			showErrorPass();
		}
	}

	/**
	 * 显示错误密码
	 */
	private void showErrorPass() {
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_not_same), true);
		mNinePoint.setError(true);
		mHandler.postDelayed(mPasswordError, 1000L);
	}

	@Override
	public void drawComplete(String password) {
		// mFirstPass is never cleared in this activity, so once it is set, every later drawing is
		// treated as the confirmation.
		if (mFirstPass == null || mFirstPass.equals("")) {
			mFirstPass = password;
			mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_again), false);
			mNinePoint.finishDraw();
		} else {
			judgePassword(mFirstPass, password);
		}
	}

	@Override
	public void onClick(View v) {
		// Forgot-password runs the same navigation as the success path but saves nothing, and it
		// ignores mTurnBack.
		if (v.getId() == R.id.tv_lost_pass) {// 点击了忘记密码
			if ("turn_transfer".equals(mTurnMode)) {
				Intent nExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(), DoTransferActivity.class);
				nExIntent.putExtra("exchange", true);
				SecuritySetActivity.this.startActivity(nExIntent);
			} else {
				if (exchangeName.equals("NJS")) {// 南交所
					Intent nExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(),
							ExchangeInfoActivity.class);
					nExIntent.putExtra("echange_name",
							SecuritySetActivity.this.getString(R.string.string_stock_exchange_n));
					nExIntent.putExtra("echange_type", 0);
					SecuritySetActivity.this.startActivity(nExIntent);
				} else {// 上交所
					Intent sExIntent = new Intent(SecuritySetActivity.this.getApplicationContext(),
							ExchangeInfoActivity.class);
					sExIntent.putExtra("echange_name",
							SecuritySetActivity.this.getString(R.string.string_stock_exchange_s));
					sExIntent.putExtra("echange_type", 1);
					SecuritySetActivity.this.startActivity(sExIntent);
				}
			}
			SecuritySetActivity.this.finish();
		}
	}

	@Override
	public void drawLittle() {
		// Shows the too-few-dots error and reuses the 1 s mPasswordError reset; mFirstPass is not
		// touched, so a short first drawing is never stored.
		mNinePoint.setPassinfo(getResources().getString(R.string.draw_gesture_need_six_dot), true);
		mNinePoint.setError(true);
		mHandler.postDelayed(mPasswordError, 1000L);
	}

}
