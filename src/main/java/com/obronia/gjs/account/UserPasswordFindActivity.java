/*
 * Handles both recovering a forgotten password and changing one after login, chosen by the "flag"
 * extra. "1" prefills the phone field from the phoneNumber extra; "2" fills it from
 * UserAccountData.mPhone and locks it. Requesting a code posts the phone number to the code
 * endpoint and starts a 30-second countdown on the request button. submits then validates the
 * fields, and updatePassword posts phone, code and new password to the reset endpoint. Replies
 * pass through mUpdatePwdListener to mHandler, which also runs the countdown runnables, so network
 * results and timer ticks share one Handler queue.
 */
package com.obronia.gjs.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于找回密码界面
 * <p>
 * Intent 传值flag=1 找回密码，flag=2 修改密码
 * <p>
 * 可修改密码 在登录后界面 修改密码
 */

public class UserPasswordFindActivity extends BaseActivity {

    /**
     * 后缀秒
     */
    private String mTimeFormat;
    /**
     * 当前计时
     */
    private int mSecond = 0;

    /**
     * 手机号码验证
     */
    private Pattern phonePattern = Pattern.compile("1[0-9]{10}");
    /**
     * 手机号码编辑框
     */
    @ViewInject(id = R.id.account_info_phone_value)
    EditText mPhoneEdit;

    /**
     * 验证码编辑框
     */
    @ViewInject(id = R.id.account_info_authcode_value)
    EditText mAuthCodeEdit;

    /**
     * 密码编辑框
     */
    @ViewInject(id = R.id.new_password_value)
    EditText mNewPasswordEdit;

    /**
     * 重新获取验证码按钮
     */
    @ViewInject(click = "authCheck", id = R.id.btn_auth_code)
    TextView mAuthCheck;


    /**
     * 清除已经输入按钮 id =image_phone_clear
     */
    @ViewInject(click = "onClearClick", id = R.id.image_phone_clear)
    ImageButton m_btnClearPhone;

    /**
     * 新密码清除按钮
     */
    @ViewInject(click = "onClearClick", id = R.id.new_image_password_clear)
    ImageButton m_btnNewClearPhone;

    /**
     * 密码显示与隐藏
     */
    @ViewInject(id = R.id.new_image_password_show)
    CheckBox m_btnShowPass;

    /**
     * 找回密码按钮
     */
    @ViewInject(click = "submits", id = R.id.account_info_jump)
    Button mToNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find);
        initView();
    }

    private void initView() {
        String title = "";
        // Any other flag value, including none, leaves the title empty and the phone field
        // editable and blank.
        String flag = getIntent().getStringExtra("flag");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (flag != null && flag.equals("1")) {
            title = getString(R.string.find_password);
            mPhoneEdit.setText(phoneNumber);
        } else if (flag != null && flag.equals("2")) {
            title = getString(R.string.update_pwd_text);
            mPhoneEdit.setText(UserAccountData.mPhone);
            mPhoneEdit.setEnabled(false);
        }
        initHead(0, 0, 4, title);
        // 获取验证码 时间后缀
        mTimeFormat = getResources().getString(
                R.string.string_signup_get_auth_code_time);

        // One watcher is attached to both fields and re-checks both on every edit, so a change in
        // either one refreshes both sets of buttons.
        mPhoneEdit.addTextChangedListener(m_textChangeListener);
        mNewPasswordEdit.addTextChangedListener(m_textChangeListener);
        m_btnShowPass
                .setOnCheckedChangeListener(onCheckedChangeListener);

        mAuthCodeEdit.requestFocus();
        mAuthCodeEdit.setFocusable(true);
    }

    /**
     * Checks run in this order: phone empty, code empty, phone format, password empty. The first
     * failure shows its toast and stops, so an empty code is reported before a malformed phone
     * number. The format check here uses ConfigConstant.phonePattern, not this class's
     * phonePattern field.
     */
    public void submits(View v) {
        String phone = mPhoneEdit.getText().toString().trim(); // 获取手机号码
        if (TextUtils.isEmpty(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(),
                    R.string.input_phone_number);
            return;
        }

        String codeStr = mAuthCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            MiscUtil.showDIYToast(getApplicationContext(),
                    R.string.string_hint_input_validate_code);
            return;
        }
        if (!ConfigConstant.phonePattern.matcher(phone).matches()) {
            mPhoneEdit.requestFocus();
            MiscUtil.showDIYToast(getApplicationContext(),
                    R.string.string_right_phone_number);
            return;
        }

        String newPasswordStr = mNewPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPasswordStr)) {
            MiscUtil.showDIYToast(getApplicationContext(),
                    R.string.input_new_password);
            return;
        }
        updatePassword();
    }

    /**
     * 密码的重新更新认证
     */
    private void updatePassword() {
        // Reads the fields again without trimming, so the values posted are exactly as typed, even
        // though submits validated the trimmed forms.
        String phoneNum = mPhoneEdit.getText().toString();
        String authCode = mAuthCodeEdit.getText().toString();
        String newPwdStr = mNewPasswordEdit.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNum);
        map.put("check_code", authCode);
        map.put("user_pwd", newPwdStr);
        VolleyUtil.postJsonObject(this, Urls.URL_FIND_PWD, map,
                mUpdatePwdListener);

    }

    /**
     * The server's "msg" goes into message.obj for both outcomes. A reply missing "success" or
     * "msg" only prints the JSONException and leaves the screen unchanged.
     */
    Response.Listener<JSONObject> mUpdatePwdListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {

                boolean success = jsonObject.getBoolean("success");
                Message message = new Message();
                if (success) {
                    message.what = 0;
                    message.obj = jsonObject.getString("msg");
                } else {
                    message.what = 1;
                    message.obj = jsonObject.getString("msg");
                }
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * what 0 shows a fixed success string resource rather than the server text, then closes the
     * screen; what 1 toasts the server's msg. This Handler also carries mTimer1Runnable and
     * mTimer60Runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 修改密码成功
                    String msg_success = (String) msg.obj;
                    MiscUtil.showDIYToast(
                            UserPasswordFindActivity.this,
                            R.string.string_pwd_success_tip);
                    finish();
                    break;
                case 1:
                    // 修改密码失败
                    String msg_fail = (String) msg.obj;
                    MiscUtil.showDIYToast(UserPasswordFindActivity.this,
                            msg_fail);
                    break;
            }
        }
    };

    /**
     * Bound to the code button and validated with the local phonePattern. matches() needs the
     * whole input to be 11 digits beginning with 1, so "1" plus ten digits passes, while 10 or 12
     * digits, or a different first digit, fail.
     */
    public void authCheck(View v) {
        String phone = mPhoneEdit.getText().toString().trim(); // 获取手机号码
        /*
         * 手机号码中的不输入 直接点击验证码
		 */
        if (TextUtils.isEmpty(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(),
                    R.string.input_phone_number);
            return;
        }

		/* 判断手机号码 */
        if (!phonePattern.matcher(phone).matches()) {
            MiscUtil.showDIYToast(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.string_right_phone_number));
            return;
        }
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the request is sent. The countdown starts as soon as the
        // request is queued, not when a reply arrives.
        imm.hideSoftInputFromWindow(mPhoneEdit.getWindowToken(), 0);
        // 开始获取验证码
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        VolleyUtil.postJsonObject(this, Urls.URL_FIND_PWD_CODE, map,
                m_codeRequestListener);

        timerStart();

    }

    Response.Listener<JSONObject> m_codeRequestListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {

        }
    };


    /**
     * One method serves both clear buttons, told apart by view id. Emptying a field also triggers
     * the watcher, which applies the same hidden state again.
     */
    public void onClearClick(View view) {
        if (view.getId() == R.id.image_phone_clear) {
            mPhoneEdit.setText("");
            m_btnClearPhone.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.new_image_password_clear) {
            mNewPasswordEdit.setText("");
            m_btnNewClearPhone.setVisibility(View.INVISIBLE);
            m_btnShowPass.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 每秒更新一次倒计时
     */
    Runnable mTimer1Runnable = new Runnable() {
        // Reposts itself one second later on every run, so it keeps ticking until timerStop
        // removes it.
        @Override
        public void run() {
            try {
                timerProcess1();
                mHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 倒计时结束后的处理
     */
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

    /**
     * Disables the code button and sets mSecond to 30, then schedules the end runnable at 30 s and
     * the first tick at 1 s. Removing each runnable before posting it keeps a repeated call from
     * stacking a second countdown on the first.
     */
    protected void timerStart() {
        try {
            mAuthCheck.setEnabled(false);
            mSecond = 30;
            mHandler.removeCallbacks(mTimer60Runnable);
            // 30 * 1000 ms matches the 30 one-second ticks: mSecond shows 29, 28, … and reaches 0
            // around the thirtieth second, when timerProcess60 ends the countdown.
            mHandler.postDelayed(mTimer60Runnable, 30 * 1000);

            mHandler.removeCallbacks(mTimer1Runnable);
            mHandler.postDelayed(mTimer1Runnable, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes both runnables, re-enables the button with the "get again" text and resets mSecond
     * to 30 for the next start.
     */
    protected void timerStop() {
        try {
            mHandler.removeCallbacks(mTimer1Runnable);
            mHandler.removeCallbacks(mTimer60Runnable);

            mAuthCheck.setEnabled(true);
            mAuthCheck.setText(R.string.string_agine_auth_code);
            mSecond = 30;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void timerProcess1() {
        try {
            mSecond--;
            // The clamp keeps the label from showing a negative count if a tick runs after mSecond
            // has already reached 0.
            if (mSecond < 0) {
                mSecond = 0;
            }
            // mTimeFormat is the string resource loaded in initView, formatted with mSecond as its
            // only argument; a tick with mSecond at 12 fills it with 12.
            String tempValue = String.format(mTimeFormat, mSecond);
            mAuthCheck.setText(tempValue);
            // The label is greyed during the count; timerProcess60 restores the blue colour before
            // timerStop resets the text.
            mAuthCheck.setTextColor(getResources().getColor(R.color.color_d4d4d4));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void timerProcess60() {
        try {
            mAuthCheck.setTextColor(getResources().getColor(R.color.color_568eff));
            timerStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 输入框数据处理
     */
    private TextWatcher m_textChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = mPhoneEdit.getText().toString();
            if (phoneStr != null && phoneStr.length() != 0) {
                m_btnClearPhone.setVisibility(View.VISIBLE);
            } else {
                m_btnClearPhone.setVisibility(View.INVISIBLE);
            }

            String passwordStr = mNewPasswordEdit.getText().toString();
            // The show toggle and the password clear button appear together only while the new
            // password is non-empty, and both hide when it is empty.
            if (passwordStr != null && passwordStr.length() != 0) {
                m_btnShowPass.setVisibility(View.VISIBLE);
                m_btnNewClearPhone.setVisibility(View.VISIBLE);
            } else {
                m_btnNewClearPhone.setVisibility(View.INVISIBLE);
                m_btnShowPass.setVisibility(View.INVISIBLE);
            }

        }

    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isCheck) {
            if (isCheck) {
                // After switching between visible and masked input, the cursor is put back at the
                // end of any existing text.
                mNewPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (!TextUtils.isEmpty(mNewPasswordEdit.getText().toString()))
                mNewPasswordEdit.setSelection(mNewPasswordEdit.getText().toString().length());
        }
    };

}
