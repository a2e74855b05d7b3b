/*
 * Runs a sign-up screen that collects a phone number, password and SMS code, asks the server to
 * text a code, and posts a registration request. The Volley response and error listeners turn each
 * outcome into a Message on mHandler, which hides the loading dialog and shows a toast, closing
 * the screen after a successful registration. The same handler drives the resend countdown:
 * timerStart disables the code button and schedules a per-second label update plus a 30-second
 * reset. One TextWatcher shared by all three fields toggles the clear buttons and whether the
 * register button is clickable.
 */
package com.obronia.gjs.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.entity.ConfirmData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserSignUpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 注册
	 */
	protected static final int REGISTER_SUCCESS = 11;
	protected static final int REGISTER_FAIL = 12;
	private CheckBox registerCheckBox;
	private TextView loginText;
	/**
	 * 获取验证码
	 */
	protected static final int AUTH_GET_SUCCESS = 0;
	protected static final int AUTH_CODE_FAIL = 9;

	private EditText m_inputPhone;
	private ImageButton m_btnClearPhone;
	private EditText m_inputPassword;
	private ImageButton m_btnClearPasswod;
	private EditText m_inputAuthcode;
	private TextView m_authBtn;
	private Button m_registerBtn;
	/**
	 * Seconds left in the resend countdown; set to 30 when the countdown starts and decremented
	 * once per tick.
	 */
	private int mSecond = 0;
	/**
	 * Format pattern filled with mSecond to build the code button's countdown label.
	 */
	private String mTimeFormat;

	/**
	 * Every message first hides the loading dialog, so even a message with an unhandled what (such
	 * as the empty ones sent after requesting a code) closes the dialog without a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				DialogUtils.hide_loading_dialog();
				switch (msg.what) {
				case REGISTER_SUCCESS:
					MiscUtil.showDIYToast(getApplicationContext(), R.string.signup_success);
					UserSignUpActivity.this.finish();
					break;
				case REGISTER_FAIL:
					String txt = (String) msg.obj;
					MiscUtil.showDIYToast(getApplicationContext(), txt);
					break;
				case AUTH_CODE_FAIL:
					String data = (String) msg.obj;
					MiscUtil.showDIYToast(getApplicationContext(), data);
					break;
				// 701 is the what value sent by the registration error listener in registerAction.
				case 701:
					MiscUtil.showDIYToast(getApplicationContext(), R.string.server_error);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Handles the two clear buttons, the code button and the register button; the activity's own
	 * onClick handles only the return-to-login text.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_phone_clear:
				m_inputPhone.setText("");
				m_btnClearPhone.setVisibility(View.INVISIBLE);
				break;
			case R.id.image_password_clear:
				m_inputPassword.setText("");
				m_btnClearPasswod.setVisibility(View.INVISIBLE);
				break;
			case R.id.btn_auth_code:
				authCodeCheck();
				break;
			case R.id.register_btn:
				registerAction();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_signup);
		initView();
	}

	private void initView() {
		initHead(0, 0, 4, getString(R.string.string_signup));

		mTimeFormat = this.getResources().getString(R.string.string_signup_get_auth_code_time);
		m_inputPhone = (EditText) findViewById(R.id.et_input_phone);
		m_inputPhone.addTextChangedListener(m_textChangeListener);

		m_btnClearPhone = (ImageButton) findViewById(R.id.image_phone_clear);
		m_btnClearPhone.setOnClickListener(onClickListener);

		m_inputPassword = (EditText) findViewById(R.id.et_input_password);
		m_inputPassword.addTextChangedListener(m_textChangeListener);

		m_btnClearPasswod = (ImageButton) findViewById(R.id.image_password_clear);
		m_btnClearPasswod.setOnClickListener(onClickListener);

		m_inputAuthcode = (EditText) findViewById(R.id.et_input_authcode);
		m_inputAuthcode.addTextChangedListener(m_textChangeListener);

		m_authBtn = (TextView) findViewById(R.id.btn_auth_code);
		m_authBtn.setOnClickListener(onClickListener);

		m_registerBtn = (Button) findViewById(R.id.register_btn);
		m_registerBtn.setOnClickListener(onClickListener);

		registerCheckBox = (CheckBox) findViewById(R.id.register_checkBox);

		loginText = (TextView) findViewById(R.id.login_text);
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.string_return_login));
		// Colours the characters at indexes 5 and 6 (end is exclusive), so the string resource
		// must be at least 7 characters long or setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_568eff)), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
		loginText.setText(style);
		loginText.setOnClickListener(this);
	}

	/**
	 * Shared by all three inputs, so it rereads every field instead of using the Editable passed
	 * in.
	 */
	private TextWatcher m_textChangeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phoneStr = m_inputPhone.getText().toString().trim();
			if (phoneStr == null || phoneStr.length() == 0) {
				m_btnClearPhone.setVisibility(View.INVISIBLE);
			} else {
				m_btnClearPhone.setVisibility(View.VISIBLE);
			}

			String passwordStr = m_inputPassword.getText().toString().trim();
			if (passwordStr == null || passwordStr.length() == 0) {
				m_btnClearPasswod.setVisibility(View.INVISIBLE);
			} else {
				m_btnClearPasswod.setVisibility(View.VISIBLE);
			}
			String authStr = m_inputAuthcode.getText().toString().trim();
			// Register becomes clickable only when all three trimmed fields are non-empty; for
			// example, a phone and password with a blank code keep the grey background and an
			// unclickable button.
			if (phoneStr.length() > 0 && passwordStr.length() > 0 && authStr.length() > 0) {
				m_registerBtn.setBackgroundResource(R.drawable.btn_blue);
				m_registerBtn.setClickable(true);
			} else {
				m_registerBtn.setBackgroundResource(R.drawable.btn_register);
				m_registerBtn.setClickable(false);
			}

		}
	};

	private void registerAction() {
		// The empty checks repeat the watcher's rule and also focus the first empty field,
		// checking phone, then password, then code.
		String phoneStr = m_inputPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			MiscUtil.showDIYToast(UserSignUpActivity.this, getString(R.string.input_phone_number));
			m_inputPhone.requestFocus();
			return;
		}
		String passwordStr = m_inputPassword.getText().toString().trim();
		if (TextUtils.isEmpty(passwordStr)) {
			MiscUtil.showDIYToast(UserSignUpActivity.this, getString(R.string.input_password));
			m_inputPassword.requestFocus();
			return;
		}
		String authStr = m_inputAuthcode.getText().toString().trim();
		if (TextUtils.isEmpty(authStr)) {
			MiscUtil.showDIYToast(UserSignUpActivity.this, getString(R.string.string_auth_code_tips));
			m_inputAuthcode.requestFocus();
			return;
		}

		// This dialog is closed by mHandler when the success, failure or 701 message arrives.
		DialogUtils.show_loading(UserSignUpActivity.this, null, 0, true, true);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("mobile", phoneStr);
		data.put("login_pwd", passwordStr);
		data.put("sms_code", authStr);
		data.put("source", "2");

		VolleyUtil.postJsonObject(UserSignUpActivity.this, Urls.USER_REGISTER_CODES, data, mRegisterListener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 701;
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Reads the boolean "success"; on false the server's "msg" text becomes the toast for
	 * REGISTER_FAIL.
	 */
	Response.Listener<JSONObject> mRegisterListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {

			if (response != null) {
				try {
					boolean status = response.getBoolean("success");
					Message msg = mHandler.obtainMessage();
					if (status) {
						msg.what = REGISTER_SUCCESS;
					} else {
						msg.what = REGISTER_FAIL;
						msg.obj = response.getString("msg");

					}
					msg.sendToTarget();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取验证码
	 */
	public void authCodeCheck() {
		try {
			// The countdown starts as soon as the request is sent, not when the server answers, so
			// the button stays locked for 30 seconds even if sending fails.
			String phone = m_inputPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MiscUtil.showDIYToast(getApplicationContext(), R.string.input_phone_number);
			} else if (!MiscUtil.isMobileNO(phone)) {
				MiscUtil.showDIYToast(getApplicationContext(), R.string.phone_number_error);
			} else {
				requestSendMessage(phone);// 调用后台短信验证
				timerStart();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void timerStart() {
		try {

			m_authBtn.setEnabled(false);
			m_authBtn.setTextColor(this.getResources().getColor(R.color.color_d4d4d4));
			mSecond = 30;

			// Removing pending callbacks first keeps a restart from leaving two copies of either
			// runnable queued.
			mHandler.removeCallbacks(mTimer60Runnable);
			// The 30000 ms delay matches mSecond = 30, so the reset fires around when the label
			// reaches 0.
			mHandler.postDelayed(mTimer60Runnable, 30000);

			mHandler.removeCallbacks(mTimer1Runnable);
			// First tick after 1000 ms: mSecond goes from 30 to 29 and the label is formatted with
			// 29.
			mHandler.postDelayed(mTimer1Runnable, 1000);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 重置timer
	 */
	protected void timerStop() {
		try {
			// Removing the per-second runnable here is what ends its self-rescheduling loop.
			mHandler.removeCallbacks(mTimer1Runnable);
			mHandler.removeCallbacks(mTimer60Runnable);

			m_authBtn.setEnabled(true);
			m_authBtn.setTextColor(getResources().getColor(R.color.color_blue_light));
			m_authBtn.setText(R.string.string_get_auth_code);
			// Keeps mSecond at its starting value for the next countdown.
			mSecond = 30;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	Runnable mTimer1Runnable = new Runnable() {
		@Override
		public void run() {
			try {
				timerProcess1();

				// Reposts itself every second until timerStop removes it.
				mHandler.postDelayed(this, 1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	Runnable mTimer60Runnable = new Runnable() {
		@Override
		public void run() {
			try {
				timerProcess60();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	protected void timerProcess1() {
		try {
			mSecond--;
			// Clamps at zero so a tick arriving after the count runs out never shows a negative
			// number.
			if (mSecond < 0) {
				mSecond = 0;
			}

			String tempValue = String.format(mTimeFormat, mSecond);
			m_authBtn.setText(tempValue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void timerProcess60() {
		try {
			timerStop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the reply into ConfirmData with mGson; a failed result sends AUTH_CODE_FAIL carrying
	 * the server message, while a successful one sends a message with what left at 0, which only
	 * hides the dialog.
	 */
	Response.Listener<JSONObject> mAuthListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (response != null) {
				try {

					ConfirmData data = mGson.fromJson(response.toString(), ConfirmData.class);

					Message msg = mHandler.obtainMessage();

					if (!data.isSuccess()) {
						msg.what = AUTH_CODE_FAIL;
						msg.obj = data.getMsg();
					}
					msg.sendToTarget();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/** 返回按钮操作 */
	@Override
	public void onClick(View v) {
		// Only the return-to-login text is wired to this listener, and it just closes the screen.
		switch (v.getId()) {
		case R.id.login_text:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册时发送验证码
	 * 
	 * @param phone 手机号
	 */
	private void requestSendMessage(String phone) {
		try {
			// Builds a GET URL of the form base + "?mobile=" + phone; the number has already
			// passed MiscUtil.isMobileNO in authCodeCheck.
			StringBuilder sb = new StringBuilder(Urls.USER_REGISTER_AUTH_CODES);
			sb.append("?").append("mobile").append("=").append(phone);
			String url = sb.toString();

			VolleyUtil.getJsonObject(getApplicationContext(), url, mAuthListener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Sends a message with what left at 0, so the handler only hides the dialog;
					// no toast appears and the countdown keeps running.
					Message msg = mHandler.obtainMessage();
					msg.sendToTarget();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
