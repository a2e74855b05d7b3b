/*
 * Lets the user change either the trade password or the fund password for one of two exchanges,
 * chosen by the pwd_type and echange_type extras read in onCreate. initView adapts the title,
 * hints, input types and reset link to those two flags. Three text watchers and onClick keep each
 * field's clear button in step with its contents. toNext checks the three fields and posts them
 * with the session token, and the Volley callbacks turn the outcome into a status code on
 * mHandler, which does the follow-up on the thread that created it. A successful trade-password
 * change also locks that exchange and clears its stored gesture and trade password.
 */
package com.obronia.gjs.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 修改交易密码 or 资金密码
 */
public class TradePasswordModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before initView runs, because initView and the handler read strings
     * and stored values through it.
     */
    private Context context;

    /**
     * The annotated fields are used from initView on, so they must already be bound by the time
     * setContentView returns in onCreate.
     */
    @ViewInject(id=R.id.title_bar_text)
    TextView mTitle;

    //旧密码
    @ViewInject(id=R.id.tpu_old_password_value)
    EditText mOldPasswordEdit;

    //新密码
    @ViewInject(id=R.id.tpu_new_password_value)
    EditText mNewPasswordEdit;

    //确认密码
    @ViewInject(id=R.id.tpu_comfirm_password_value)
    EditText mCPasswordEdit;

    /**
     * The click handler is named by string, so renaming userClose without changing this attribute
     * silently breaks the close button.
     */
    @ViewInject(click="userClose",id=R.id.title_bar_left_menu)
    RelativeLayout mClose;

    //密码显示控制 checkbox
    private CheckBox m_btnShowPass;
    // 清楚密码输入框
    private ImageButton mPassClear;
    private ImageButton mNewPassClear;
    private ImageButton mConPassClear;

    /**
     * Bound by name to toNext, like the other click attributes in this class.
     */
    @ViewInject(click = "toNext",id=R.id.tpu_password_confirm_update_btn)
    Button mToNext;

    /**
     * Bound by name to toReset; initView hides this link for any exchange other than type 0.
     */
    @ViewInject(click="toReset",id=R.id.reset_trade_pass_btn)
    TextView mToReset;

    /**
     * Every check compares against 0, so any non-zero value, not only 1, takes the fund-password
     * branches.
     */
    private int pwdType; //0表示交易密码 1 表示资金密码
    /**
     * As with pwdType, any non-zero value is treated like 1 and maps to the name "SJS".
     */
    private int exchangeType;//0表示南交所 1 表示上金所
    private String exchangeNo;
    /**
     * Filled by toNext from the trimmed new-password field each time the confirm button is
     * pressed.
     */
    private String newPwdStr;
    private String exchange;

    private AESUtil aesUtil = new AESUtil();

    /**
     * Status codes: 200 means the server accepted the change, 601 means it refused with a message
     * carried in obj, and 701 means the request itself failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    // Only a trade-password change resets exchange state; a fund-password change
                    // just shows the success toast and closes.
                    if(pwdType == 0){
                        // Starts as "NJS" and becomes "SJS" for a non-zero exchangeType, the same
                        // mapping toNext uses for the request.
                        String exchangeName = "NJS";
                        if(exchangeType == 0){
                            if(ExchangeData.NJSAccount != null){
                                ExchangeData.NJSAccount.getSaltKey();
                            }
                            // Marks this exchange locked and logged out in the shared ExchangeData
                            // state so the new trade password has to be entered again.
                            ExchangeData.NJSLock = true;
                            ExchangeData.NJSLogin = false;
                        }else{
                            exchangeName = "SJS";
                            if(ExchangeData.SJSAccount != null){
                                ExchangeData.SJSAccount.getSaltKey();
                            }
                            ExchangeData.SJSLock = true;
                            ExchangeData.SJSLogin = false;
                        }
                        // Both clears are keyed by the same exchange name, so only the stored
                        // values for the exchange whose password changed are removed.
                        MD5Utils.clearGesture(context,exchangeName);
                        MD5Utils.clearTradePwd(context,exchangeName);
                    }
                    MiscUtil.showDIYToast(TradePasswordModifyActivity.this, getString(R.string.request_message_success));
                    // Closes through the ActivityCache rather than calling finish() directly.
                    ActivityCache.getInstance().finishActivity();
                    break;
                case 601:
                    // The text is the server's "msg" field, copied into obj by mModifyListener.
                    String infoMsg = (String) msg.obj;
                    MiscUtil.showDIYToast(TradePasswordModifyActivity.this, infoMsg);
                    break;
                case 701:
                    MiscUtil.showDIYToast(TradePasswordModifyActivity.this, getString(R.string.server_error));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must be set before initView, which looks up views by id and uses the injected
        // fields.
        setContentView(R.layout.activity_trade_pwd_update3);
        Intent intent = getIntent();
        // A missing extra defaults to 0, so a bare launch edits the trade password for the "NJS"
        // exchange.
        pwdType = intent.getIntExtra("pwd_type",0);
        exchangeType = intent.getIntExtra("echange_type",0);
        exchangeNo = intent.getStringExtra("echange_no");
        exchange = intent.getStringExtra("echange_name");
        initView();
    }

    /**
     * The trade password gets masked text input and the fund password masked numeric input;
     * passwordCheckedChangeListener later switches between these same masked types and their
     * visible forms.
     */
    private void initView() {
        if (pwdType == 0){
            initHead(0, 0, 8, getString(R.string.string_update_trade_pwd));
        }else{
            initHead(0, 0, 8,getString(R.string.string_update_fund_pwd));
        }
        EditText oldPwdEt = (EditText)findViewById(R.id.tpu_old_password_value);
        TextView resetPwdbtn = (TextView)findViewById(R.id.reset_trade_pass_btn);
        TextView view = (TextView)findViewById(R.id.tpu_hint_tx);
        m_btnShowPass = (CheckBox)findViewById(R.id.image_password_show);
        m_btnShowPass.setOnCheckedChangeListener(passwordCheckedChangeListener);
        mPassClear = (ImageButton)findViewById(R.id.image_password_clear);
        mPassClear.setOnClickListener(this);
        mNewPassClear = (ImageButton)findViewById(R.id.image_new_password_clear);
        mNewPassClear.setOnClickListener(this);
        mConPassClear = (ImageButton)findViewById(R.id.image_comfirm_password_clear);
        mConPassClear.setOnClickListener(this);
        // The forgot-password link is offered only for exchange type 0.
        if(exchangeType!=0){
            resetPwdbtn.setVisibility(View.GONE);
        }else{
            resetPwdbtn.setVisibility(View.VISIBLE);
        }
        if(pwdType==0){
            oldPwdEt.setHint(context.getString(R.string.string_input_old_trade_pass));
            mNewPasswordEdit.setHint(context.getString(R.string.repeatPwdHant));
            resetPwdbtn.setText(context.getString(R.string.string_forget_trade_pass));
            mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mCPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            oldPwdEt.setHint(context.getString(R.string.string_input_old_fund_pass));
            mNewPasswordEdit.setHint(context.getString(R.string.repeatPwdHint_NUM));
            resetPwdbtn.setText(context.getString(R.string.string_forget_fund_pass));
            mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mCPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // The watchers are attached last, once the input types are set, and from then on each one
        // drives the clear button of its own field.
        mOldPasswordEdit.addTextChangedListener(mOldChangeListener);
        mNewPasswordEdit.addTextChangedListener(mNewChangeListener);
        mCPasswordEdit.addTextChangedListener(mCChangeListener);
    }

    /**
     * Hands both type flags to the reset screen; this screen is not finished, so returning from
     * there lands back here.
     */
    public void toReset(View v){
        Intent intent = new Intent(this,TradePasswordUpdateActivity.class);
        intent.putExtra("echange_type",exchangeType);
        intent.putExtra("pwd_type",pwdType);
        startActivity(intent);
    }

    /**
     * Reads the field directly instead of the Editable argument. An empty field hides the clear
     * button, while any text also reveals the show-password checkbox.
     */
    private TextWatcher mOldChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable editable) {
            String passwordStr = mOldPasswordEdit.getText().toString();
            if(passwordStr == null || passwordStr.length() == 0) {
                mPassClear.setVisibility(View.INVISIBLE);
            }else {
                m_btnShowPass.setVisibility(View.VISIBLE);
                mPassClear.setVisibility(View.VISIBLE);
            }
        }
    };
    private TextWatcher mNewChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable editable) {
            String newPwd = mNewPasswordEdit.getText().toString();
            if(newPwd == null || newPwd.length() == 0) {
                mNewPassClear.setVisibility(View.INVISIBLE);
            }else {
                mNewPassClear.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher mCChangeListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable editable) {
            String confirmPwd = mCPasswordEdit.getText().toString();
            if(confirmPwd == null || confirmPwd.length() == 0) {
                mConPassClear.setVisibility(View.INVISIBLE);
            }else {
                mConPassClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides the soft keyboard whenever this screen leaves the foreground, for example when toReset
     * opens the reset screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so this works even when no view in the window holds
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void userClose(View v) {
        finish();
    }

    /**
     * Toggles all three fields together. Checked shows plain text for the trade password or plain
     * digits for the fund password, and unchecked restores the masked types set in initView.
     */
    private CompoundButton.OnCheckedChangeListener passwordCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if(pwdType == 0){
                    mOldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mNewPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mCPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mCPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                if(pwdType == 0){
                    mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mCPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mOldPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    mNewPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    mCPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }
            }
        }
    };

    /**
     * Hides the keyboard, trims all three entries and checks them in order, so only the first
     * failing check shows its toast and nothing is sent. Example: old "123", new "abc " and
     * confirm "abc" trim to equal values, so the request is sent with newPwd "abc".
     */
    public void toNext(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mOldPasswordEdit.getWindowToken(),0);
        String oldPwdStr = mOldPasswordEdit.getText().toString().trim();
        newPwdStr = mNewPasswordEdit.getText().toString().trim();
        String newConfirmPwdStr = mCPasswordEdit.getText().toString().trim();

        if(oldPwdStr.length() == 0) {
            MiscUtil.showDIYToast(this, getString(R.string.input_old_password));
        } else if(newPwdStr.length() == 0) {
            MiscUtil.showDIYToast(this, getString(R.string.input_new_password));
        } else if(newConfirmPwdStr.length()==0) {
            MiscUtil.showDIYToast(this, getString(R.string.input_new_password_again));
        } else if(!newPwdStr.equals(newConfirmPwdStr)) {
            MiscUtil.showDIYToast(this, getString(R.string.error_password_same_msg));
        } else {
            // The endpoint depends on pwdType, and the exchange name on exchangeType, matching the
            // mapping the handler uses afterwards.
            String url = Urls.URL_MODIFY_TRADE_PWD;
            if(pwdType !=0){
                url = Urls.URL_MODIFY_TRADE_FUNDS_PWD;
            }
            String name = "NJS";
            if(exchangeType!=0){
                name = "SJS";
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("exchange", name);
            // The token comes from the shared UserAccountData session.
            map.put("token", UserAccountData.mToken);
            map.put("newPwd", newPwdStr);
            map.put("oldPwd",oldPwdStr);
            // A transport or server failure posts 701 so the error toast is shown on the handler's
            // thread.
            VolleyUtil.postJsonObject(this, url, map, mModifyListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 701;
                    msg.sendToTarget();
                }
            });

        }

    }

    //更新交易密码返回后进行处理
    Response.Listener<JSONObject> mModifyListener = new Response.Listener<JSONObject>() {
        // Turns a reply with success true into 200, and otherwise into 601 carrying the msg field.
        // A null response sends nothing, and a missing key throws, is printed and also sends
        // nothing, so the user sees no toast in those cases.
        @Override
        public void onResponse(JSONObject response) {
            if(response != null){
                try {
                    Message msg = mHandler.obtainMessage();
                    boolean success = response.getBoolean("success");
                    if (success) {
                        msg.what = 200;
                    }else{
                        msg.what = 601;
                        msg.obj = response.getString("msg");
                    }
                    msg.sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each clear button empties its own field and hides itself; the setText("") also triggers that
     * field's watcher, which hides the button too.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_password_clear:
                mOldPasswordEdit.setText("");
                mPassClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.image_new_password_clear:
                mNewPasswordEdit.setText("");
                mNewPassClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.image_comfirm_password_clear:
                mCPasswordEdit.setText("");
                mConPassClear.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
