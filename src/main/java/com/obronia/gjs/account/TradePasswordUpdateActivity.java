/*
 * Resets either the trade password or the fund password for one of two exchanges, after the user
 * receives an SMS code. onCreate reads the mode and the exchange from intent extras. authCheck
 * requests the code and starts a 30-second countdown on the button; toNext checks the fields and
 * posts the reset. Volley callbacks turn server replies into Messages on mHandler. That same
 * handler runs the countdown runnables, so all UI updates happen on the main thread.
 */
package com.obronia.gjs.account;

import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 忘记密码 (Change Trade Password Page)
 * 
 */
public class TradePasswordUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; it is the context passed to the SMS code request.
     */
    private TradePasswordUpdateActivity mContext;

    @ViewInject(id = R.id.atpu_phone_value)
    EditText mPhoneEdit;
    @ViewInject(id = R.id.atpu_authcode_value)
    EditText mAuthCodeEdit;
    private ImageButton mNewPassClear;
    @ViewInject(id = R.id.tpu_newpass_value)
    EditText mPasswordEdit;
    @ViewInject(click = "authCheck", id = R.id.btn_auth_code)
    TextView mAuthCheck;

    @ViewInject(click = "toNext", id = R.id.atpu_info_jump)
    Button mToNext;
    /**
     * Seconds left in the countdown shown on the code button: set to 30 by timerStart, lowered
     * once per tick, never below 0.
     */
    private int mSecond = 0;
    /**
     * Resource format string that timerProcess1 fills with mSecond for the button label.
     */
    private String mTimeFormat;
    private TextView hintTx;

    /**
     * Selects the header title, keyboard type, request URL, smsType and whether a success also
     * resets local exchange state.
     */
    private int pwdType; // 0 交易密码 , 其他 资金密码

    private String exchange;
    /**
     * Any value other than 0 is handled as SJS, both in the request and on success.
     */
    private int exchangeType;// 0-NJS(南交所), 1-SJS(上交所)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_password_update);
        mContext = this;
        
        Intent intent = getIntent();
        // Extras keys are spelled "echange_name" and "echange_type", so callers must use the same
        // spelling. Missing extras default to 0, which means trade password on NJS.
        pwdType = intent.getIntExtra("pwd_type", 0);
        exchange = intent.getStringExtra("echange_name");
        exchangeType = intent.getIntExtra("echange_type", 0);

        initView();
    }

    private void initView() {
        if (pwdType == 0) {
            initHead(0, 0, 4, getString(R.string.string_reset_trade_pwd));
        } else {
            initHead(0, 0, 4, getString(R.string.string_reset_fund_pwd));
        }
        mNewPassClear = (ImageButton) findViewById(R.id.image_password_clear);
        mNewPassClear.setOnClickListener(this);
        
        mTimeFormat = getResources().getString(R.string.string_signup_get_auth_code_time);
        // Prefills the phone with the stored account number; the user may still edit it before
        // validation.
        mPhoneEdit.setText(UserAccountData.mPhone);
        
        hintTx = (TextView) findViewById(R.id.atpu_hint_tx);
        // Both branches hide the hint. A trade password takes masked text, and a fund password
        // takes masked digits from a number keypad.
        if (pwdType == 0) {
            hintTx.setVisibility(View.GONE);
            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            hintTx.setVisibility(View.GONE);
            mPasswordEdit.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        }
        // The watcher shows the clear button only while the new-password field has text.
        mPasswordEdit.addTextChangedListener(mNewChangeListener);
    }

    public void userClose(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so this works even when no view in the window holds
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void toNext(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.input_phone_number);
            return;
        } else if (!MiscUtil.isMobileNO(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.phone_number_error);
            return;
        }

        String authCode = mAuthCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.string_hint_input_validate_code);
            return;
        }

        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.input_new_password);
            return;
        }

        // pwdType 0 resets the trade password, and any other value resets the fund password.
        String strUrl = Urls.URL_RESET_TRADE_PWD; // 交易密码
        if(pwdType != 0)
            strUrl = Urls.URL_RESET_TRADE_FUNDS_PWD;

        String strExchang = exchangeType == 0 ? "NJS" : "SJS";
        
        // The new password goes out trimmed, exactly as typed, together with the SMS code and the
        // session token.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("exchange", strExchang);
        para.put("token", UserAccountData.mToken);
        para.put("newPwd", password);
        para.put("smsCode", authCode);
        
        // A reply goes to mUpdatePwdListener. A network error posts NetWorkError, and the handler
        // shows nothing for that code.
        VolleyUtil.postJsonObject(this, strUrl, para, mUpdatePwdListener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message msg = mHandler.obtainMessage();
                msg.what = NetWorkError;
                msg.sendToTarget();
            }
        });
    }

    /**
     * The countdown starts as soon as the request is queued, not when the server replies, so the
     * button stays disabled for 30 s even if the send fails.
     */
    public void authCheck(View v) {
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.input_phone_number);
            return;
        } else if (!MiscUtil.isMobileNO(phone)) {
            MiscUtil.showDIYToast(getApplicationContext(), R.string.phone_number_error);
            return;
        }
        requestSendMessage(phone);
        timerStart();
    }

    private void requestSendMessage(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserAccountData.mToken);
        // pwdType 0 sends smsType "11", and every other value sends "10".
        if (pwdType == 0) {
            params.put("smsType", "11");
        } else {
            params.put("smsType", "10");
        }

        // The reply body is ignored. Only the token and smsType are sent, so the code goes to
        // whatever number the server has on file for the token.
        VolleyUtil.getJsonObject(mContext, Urls.URL_SEND_RESET_CODE, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                    }
                }, new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError arg0) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = NetWorkError;
                        msg.sendToTarget();
                    }

                });
    }

    /**
     * Message.what codes passed from the Volley callbacks to mHandler.
     */
    private static final int RequestSuccess = 200;
    private static final int RequestFail = 601;
    private static final int NetWorkError = 701;

    /**
     * Created with the no-arg constructor while the activity is built on the main thread, so both
     * handleMessage and the posted timer runnables run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RequestSuccess:
                // Only a trade-password reset touches local state. For the chosen exchange it
                // calls getSaltKey on the account if one is present, sets Lock to true and Login
                // to false, and passes the code "NJS" or "SJS" to the MD5Utils clear calls.
                if(pwdType == 0){
                    String echange = "NJS";
                    if(exchangeType == 0){
                        if(ExchangeData.NJSAccount != null){
                            ExchangeData.NJSAccount.getSaltKey();
                        }
                        ExchangeData.NJSLock = true;
                        ExchangeData.NJSLogin = false;
                    }else{
                        echange = "SJS";
                        if(ExchangeData.SJSAccount != null){
                            ExchangeData.SJSAccount.getSaltKey();
                        }
                        ExchangeData.SJSLock = true;
                        ExchangeData.SJSLogin = false;
                    }
                    MD5Utils.clearGesture(getApplicationContext(), echange);
                    MD5Utils.clearTradePwd(getApplicationContext(), echange);
                }
                // Both password types show the success toast and then call ActivityCache to
                // finish.
                MiscUtil.showDIYToast(TradePasswordUpdateActivity.this, getString(R.string.request_message_success));
                ActivityCache.getInstance().finishActivity();
                break;
            case NetWorkError:
                break;
            case RequestFail:
                // msg.obj is the server's "msg" string, set in mUpdatePwdListener.
                String errorMsg = (String) msg.obj;
                MiscUtil.showDIYToast(TradePasswordUpdateActivity.this, errorMsg);
                break;
            }
        }
    };

    private TextWatcher mNewChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            
        }

        @Override
        public void afterTextChanged(Editable e) {
        	// Reads the field itself instead of the Editable argument. toString never returns
        	// null, so the result depends only on the length.
        	String phoneStr = mPasswordEdit.getText().toString();
        	
            if (phoneStr == null || phoneStr.length() == 0) {
                mNewPassClear.setVisibility(View.INVISIBLE);
            } else {
                mNewPassClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A null reply is dropped with no message. getBoolean("success") and getString("msg") throw
     * JSONException when a key is missing; that exception is caught and printed, and nothing is
     * posted, so the user sees no toast.
     */
    Response.Listener<JSONObject> mUpdatePwdListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject arg0) {
            if (arg0 == null) {
                return;
            }

            try {
                Message msg = mHandler.obtainMessage();
                boolean success = arg0.getBoolean("success");
                if (success) {
                    msg.what = RequestSuccess;
                } else {
                    msg.what = RequestFail;
                    msg.obj = arg0.getString("msg");
                }
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 计时 1 秒
     */
    Runnable mTimer1Runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick updates the label and then reposts itself after 1000 ms. It keeps
                // running until timerStop removes it from mHandler.
                timerProcess1();

                mHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * 计时 30 秒
     */
    Runnable mTimer60Runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Posted once, 30000 ms after timerStart, to end the countdown and restore the
                // button.
                timerProcess60();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    protected void timerStart() {
        try {
            mAuthCheck.setEnabled(false); // 设置按钮不可点击
            mAuthCheck.setTextColor(getResources().getColor(R.color.color_d4d4d4));

            // Example: with 30 here, the tick at 1 s shows 29, the tick at 29 s shows 1, and at 30
            // s timerStop puts back the normal label.
            mSecond = 30;
            // Removing pending copies first keeps a repeated start from scheduling duplicate
            // runnables.
            mHandler.removeCallbacks(mTimer60Runnable);
            mHandler.postDelayed(mTimer60Runnable, 30000);// 过30秒后，解除按钮的不可点击

            mHandler.removeCallbacks(mTimer1Runnable);
            mHandler.postDelayed(mTimer1Runnable, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void timerStop() {
        try {
            // Both runnables are removed before the label is restored, so a late tick cannot
            // overwrite the normal text.
            mHandler.removeCallbacks(mTimer1Runnable);
            mHandler.removeCallbacks(mTimer60Runnable);

            mAuthCheck.setEnabled(true); // 设定按钮可点击
            mAuthCheck.setTextColor(getResources().getColor(R.color.color_blue_light));
            mAuthCheck.setText(R.string.string_get_auth_code);

            // Reset so that the next start counts from the same value.
            mSecond = 30;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void timerProcess1() {
        try {
            mSecond--;
            // The floor keeps the label from showing a negative count if ticks outlast the
            // 30-second stop.
            if (mSecond < 0) {
                mSecond = 0;
            }

            String tempValue = String.format(mTimeFormat, mSecond);
            mAuthCheck.setText(tempValue);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Clearing the text also fires the watcher, which would hide the button anyway; hiding it
        // here takes effect at once.
        case R.id.image_password_clear:
            mPasswordEdit.setText("");
            mNewPassClear.setVisibility(View.INVISIBLE);
            break;
        }
    }

}
