/*
 * Signs the user in to one of two exchange accounts, NJS or SJS, chosen by the static isNanJiaoSuo
 * flag that onCreate reads from the launching intent. initView fills the trader id field from the
 * shared ExchangeData state. The confirm button checks both fields before loginExchange posts the
 * form with Volley. Both Volley callbacks only post a Message to mHandler, whose handleMessage
 * hides the loading dialog and then either shows a toast or, on ACCOUNT_SUCCESS, routes to the
 * next screen and finishes. On success the route depends on mTurnBack, mGestureMode and whether
 * the account entity has a salt key.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.SecuritySetActivity;
import com.obronia.gjs.account.TradePasswordUpdateActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.AESUtil;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易所账号登录
 */
public class ExchangeAccountLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value of msg.what posted when the server reports success; handleMessage also handles 601,
     * 615 and 701.
     */
    public static final int ACCOUNT_SUCCESS = 0;
    private Context mContext;
    private AESUtil aesUtil;
    // 控件
    private ScrollView mAccountTop;
    private RelativeLayout mSJStips;

    //标题栏
    private Button leftBtn;

    //交易所账号
    private EditText exchangeNo;
    //交易所登录密码
    private EditText exchangePwd;
    //忘记密码
    private Button forgetBtn;
    //登录确定按钮
    private Button loginBtn;

    //开户按钮
    private LinearLayout goOpenAccoutnBtn;
    //帮助按钮
    private LinearLayout guideBtn;

    /**
     * Static, so the value outlives this instance and is shared by every instance; onCreate
     * overwrites it from the "exchange_bool" extra, defaulting to true, and initView, onClick,
     * loginExchange and the handler all branch on it.
     */
    public static boolean isNanJiaoSuo = true;
    /**
     * Only compared with "NJS" to pick the title; any other value, including null, gives the SJS
     * title, independently of isNanJiaoSuo.
     */
    private String mExchangeName;
    /**
     * When true, success always goes to SecuritySetActivity with exchange_turn_back set, and
     * mGestureMode and mTurnMode are not consulted.
     */
    private boolean mTurnBack;
    /**
     * Matched against "clear_gesture" and "modify_gesture"; any other value, including null, takes
     * the default routing in the handler.
     */
    private String mGestureMode;
    /**
     * Passed through unchanged as the "turn_mode" extra, only in the default success branch when
     * the account has a salt key.
     */
    private String mTurnMode;
    /**
     * Forwarded as "field_show_sjstips" to ExchangeInfoActivity; it starts true and loginExchange
     * only ever sets it to true again.
     */
    private boolean needShowDialog = true;
    private Gson mGson = new Gson();
    /**
     * Created while the activity is constructed on the main thread, so the Volley callbacks reach
     * the views through it; each message comes from obtainMessage and is delivered with
     * sendToTarget.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch for every what code, so the loading dialog shown by
            // loginExchange closes whatever the outcome.
            DialogUtils.hide_loading_dialog();

            switch (msg.what) {
                case ACCOUNT_SUCCESS:
                    // Starts as "NJS" and is reassigned to "SJS" inside the SJS branches; it
                    // serves as both the clearGesture key and the "echange_name" extra.
                    String name = "NJS";
                    // Turn-back path: mark the exchange as logged in, drop its stored gesture and
                    // open SecuritySetActivity with the trimmed password, the account's salt key
                    // or null, and exchange_turn_back set to true.
                    if (mTurnBack) {
                        if (isNanJiaoSuo) {
                            ExchangeData.NJSLogin = true;
                            MD5Utils.clearGesture(mContext, name);
                            Intent nExIntent = new Intent(getApplicationContext(), SecuritySetActivity.class);
                            nExIntent.putExtra("echange_name", name);
                            // The password is read from the field again here, trimmed the same way
                            // as when the request was sent.
                            nExIntent.putExtra("loginPwd", exchangePwd.getText().toString().trim());
                            // Sends no key when NJSAccount is not set.
                            nExIntent.putExtra("key", ExchangeData.NJSAccount != null ? ExchangeData.NJSAccount.getSaltKey() : null);
                            nExIntent.putExtra("exchange_turn_back", true);
                            startActivity(nExIntent);
                        } else {
                            name = "SJS";
                            ExchangeData.SJSLogin = true;
                            MD5Utils.clearGesture(mContext, name);
                            Intent nExIntent = new Intent(getApplicationContext(), SecuritySetActivity.class);
                            nExIntent.putExtra("echange_name", name);
                            nExIntent.putExtra("loginPwd", exchangePwd.getText().toString().trim());
                            nExIntent.putExtra("key", ExchangeData.SJSAccount != null ? ExchangeData.SJSAccount.getSaltKey() : null);
                            nExIntent.putExtra("exchange_turn_back", true);
                            startActivity(nExIntent);
                        }

                    } else {
                        // Only the non-turn-back paths close the activity kept in
                        // AppData.tempActivity, and only when one is set.
                        if (AppData.tempActivity != null) {
                            AppData.tempActivity.finish();
                        }
                        // clear_gesture only drops the stored gesture; it sets neither NJSLogin
                        // nor SJSLogin and opens no screen, so the finish below simply closes this
                        // one.
                        if ("clear_gesture".equals(mGestureMode)) {
                            MD5Utils.clearGesture(mContext, isNanJiaoSuo ? "NJS" : "SJS");
                        } else if ("modify_gesture".equals(mGestureMode)) {
                            // modify_gesture drops the gesture and opens SecuritySetActivity;
                            // unlike the other branches it does not set the login flag and does
                            // not pass turn_mode.
                            MD5Utils.clearGesture(mContext, isNanJiaoSuo ? "NJS" : "SJS");
                            Intent nExIntent = new Intent(getApplicationContext(), SecuritySetActivity.class);
                            nExIntent.putExtra("echange_name", isNanJiaoSuo ? "NJS" : "SJS");
                            nExIntent.putExtra("loginPwd", exchangePwd.getText().toString().trim());
                            nExIntent.putExtra("key", isNanJiaoSuo ? (ExchangeData.NJSAccount != null ? ExchangeData.NJSAccount.getSaltKey() : null) : (ExchangeData.SJSAccount != null ? ExchangeData.SJSAccount.getSaltKey() : null));
                            startActivity(nExIntent);
                        } else {
                            // Default path: with no account entity, or one with an empty salt key,
                            // the user goes to ExchangeInfoActivity with echange_type 0 for NJS or
                            // 1 for SJS; with a salt key the user goes to SecuritySetActivity
                            // instead.
                            if (isNanJiaoSuo) {
                                ExchangeData.NJSLogin = true;
                                MD5Utils.clearGesture(mContext, name);
                                if (ExchangeData.NJSAccount != null) {
                                    if (TextUtils.isEmpty(ExchangeData.NJSAccount.getSaltKey())) {
                                        Intent nExIntent = new Intent(getApplicationContext(), ExchangeInfoActivity.class);
                                        nExIntent.putExtra("echange_name", getString(R.string.string_stock_exchange_n));
                                        nExIntent.putExtra("echange_type", 0);
                                        nExIntent.putExtra("field_show_sjstips", needShowDialog);
                                        startActivity(nExIntent);
                                    } else {
                                        Intent nExIntent = new Intent(getApplicationContext(), SecuritySetActivity.class);
                                        nExIntent.putExtra("echange_name", name);
                                        nExIntent.putExtra("loginPwd", exchangePwd.getText().toString().trim());
                                        nExIntent.putExtra("turn_mode", mTurnMode);
                                        nExIntent.putExtra("key", ExchangeData.NJSAccount.getSaltKey());
                                        startActivity(nExIntent);
                                    }
                                } else {
                                    Intent nExIntent = new Intent(getApplicationContext(), ExchangeInfoActivity.class);
                                    nExIntent.putExtra("echange_name", getString(R.string.string_stock_exchange_n));
                                    nExIntent.putExtra("echange_type", 0);
                                    nExIntent.putExtra("field_show_sjstips", needShowDialog);
                                    startActivity(nExIntent);
                                }
                            } else {
                                // Same routing as the NJS branch, but using SJSAccount, the SJS
                                // title string and echange_type 1.
                                name = "SJS";
                                MD5Utils.clearGesture(mContext, name);
                                ExchangeData.SJSLogin = true;
                                if (ExchangeData.SJSAccount != null) {
                                    if (TextUtils.isEmpty(ExchangeData.SJSAccount.getSaltKey())) {
                                        Intent nExIntent = new Intent(getApplicationContext(), ExchangeInfoActivity.class);
                                        nExIntent.putExtra("echange_name", getString(R.string.string_stock_exchange_s));
                                        nExIntent.putExtra("echange_type", 1);
                                        nExIntent.putExtra("field_show_sjstips", needShowDialog);
                                        startActivity(nExIntent);
                                    } else {
                                        Intent nExIntent = new Intent(getApplicationContext(), SecuritySetActivity.class);
                                        nExIntent.putExtra("echange_name", name);
                                        nExIntent.putExtra("loginPwd", exchangePwd.getText().toString().trim());
                                        nExIntent.putExtra("turn_mode", mTurnMode);
                                        nExIntent.putExtra("key", ExchangeData.SJSAccount.getSaltKey());
                                        startActivity(nExIntent);
                                    }
                                } else {
                                    Intent nExIntent = new Intent(getApplicationContext(), ExchangeInfoActivity.class);
                                    nExIntent.putExtra("echange_name", getString(R.string.string_stock_exchange_s));
                                    nExIntent.putExtra("echange_type", 1);
                                    nExIntent.putExtra("field_show_sjstips", needShowDialog);
                                    startActivity(nExIntent);
                                }
                            }
                        }

                    }

                    // Every ACCOUNT_SUCCESS path reaches this call, so the login screen closes
                    // once the next screen, if any, has been started.
                    finish();
                    break;
                // 601 carries the server's "msg" text in msg.obj.
                case 601:
                    MiscUtil.showDIYToast(mContext, (String) msg.obj);
                    break;
                // 615 means the response could not be read; for example, a missing "success" key
                // makes getBoolean throw.
                case 615:
                    MiscUtil.showDIYToast(mContext, mContext.getString(R.string.data_error));
                    break;
                // 701 means Volley reported a network or HTTP error.
                case 701:
                    MiscUtil.showDIYToast(mContext, getString(R.string.server_error));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exchange_login);

        mContext = this;
        aesUtil = new AESUtil();

        // These fields must be set before initView runs, because it uses them to fill the form and
        // the title.
        isNanJiaoSuo = getIntent().getBooleanExtra("exchange_bool", true);
        mExchangeName = getIntent().getStringExtra("echange_name");
        mTurnBack = getIntent().getBooleanExtra("exchange_turn_back", false);
        mGestureMode = getIntent().getStringExtra("gesture_mode");
        mTurnMode = getIntent().getStringExtra("turn_mode");

        initView();
    }

    private void initView() {
        leftBtn = (Button) findViewById(R.id.title_bar_left_btn);
        leftBtn.setOnClickListener(this);

        exchangeNo = (EditText) findViewById(R.id.et_input_exchangeno);
        forgetBtn = (Button) findViewById(R.id.btn_forget_password);
        forgetBtn.setOnClickListener(this);
        exchangePwd = (EditText) findViewById(R.id.et_input_password);
        mAccountTop = (ScrollView) findViewById(R.id.open_account_top);
        mSJStips = (RelativeLayout) findViewById(R.id.sis_tips_tv);
        exchangePwd = (EditText) findViewById(R.id.et_input_password);

        // NJS: pre-fill the trader id when an account entity is known, and leave the field
        // editable.
        if (isNanJiaoSuo) {
            if (ExchangeData.NJSAccount != null) {
                exchangeNo.setText(ExchangeData.NJSAccount.getTraderId());
            }
            exchangePwd.setHint(R.string.string_hint_nanjiaosuomima);
        } else {
            // SJS with a known trader id: lock the field to that id. Otherwise the field stays
            // editable and is pre-filled from webSJSaccount when that is non-empty, and
            // loginExchange then sends a bind request. The forget-password button is hidden in
            // both SJS cases, so only NJS offers it.
            if(ExchangeData.SJSAccount != null && !TextUtils.isEmpty(ExchangeData.SJSAccount.getTraderId())){
                exchangeNo.setText(ExchangeData.SJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
                forgetBtn.setVisibility(View.GONE);
            }else{
                if(!TextUtils.isEmpty(ExchangeData.webSJSaccount)){
                    exchangeNo.setText(ExchangeData.webSJSaccount);
                }
                else{
                    exchangeNo.setText("");
                }

                forgetBtn.setVisibility(View.GONE);
                exchangeNo.setHint(R.string.string_input_traderid);
                exchangeNo.setEnabled(true);
            }
            exchangePwd.setHint(R.string.string_hint_shangjinsuomima);
        }

        loginBtn = (Button) findViewById(R.id.btn_login_confirm);
        loginBtn.setOnClickListener(this);

        if ("NJS".equals(mExchangeName)) {
            initHead(0, 0, 4, getString(R.string.string_stock_exchange_n));
        } else {
            initHead(0, 0, 4, getString(R.string.string_stock_exchange_s));
        }

        getExchangeNo();
    }

    private void getExchangeNo() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view has focus, so the keyboard is only hidden
        // when a view holds focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_btn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard, then closes the screen.
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.btn_login_confirm:
                // Both fields are trimmed before the empty checks, so input made only of spaces is
                // rejected; the trader id is checked first, so when both are empty only its toast
                // appears.
                String pwd = exchangePwd.getText().toString().trim();

                if (TextUtils.isEmpty(exchangeNo.getText().toString().trim())) {
                    MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_input_tradeno));
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_input_tradepwd));
                    return;
                }

                loginExchange(pwd);
                break;
            // Opens the password update screen with pwd_type 0 and the code of the current
            // exchange.
            case R.id.btn_forget_password:
                Intent intent = new Intent(mContext, TradePasswordUpdateActivity.class);
                intent.putExtra("pwd_type", 0);
                if(isNanJiaoSuo){
                    intent.putExtra("echange_name", "NJS");
                }else{
                    intent.putExtra("echange_name", "SJS");
                }
                startActivity(intent);

                break;
        }
    }

    /**
     * Builds the form, shows a loading dialog and posts the request; the result arrives only
     * through mHandler. NJS, and an SJS account with a trader id, go to URL_EXCHANGE_LOGIN with
     * exchange and isSign. An SJS account without a trader id goes to URL_EXCHANGE_BIND with
     * traderId and channel, and without exchange or isSign.
     */
    private void loginExchange(String pwd) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard with the password field's window token before the dialog appears.
        imm.hideSoftInputFromWindow(exchangePwd.getWindowToken(), 0);

        DialogUtils.show_loading(this, null, 0, true, true);

        String url = Urls.URL_EXCHANGE_LOGIN;
        Map<String, String> params = new HashMap<String, String>();
        // Every request carries the session token from UserAccountData.
        params.put("token", UserAccountData.mToken);

        if (isNanJiaoSuo) {
            params.put("exchange", "NJS");
            // The server flag is the inverse of the local one: getIsSignAgreement() of 1 sends
            // isSign 0, and any other value or a missing NJSAccount sends 1.
            params.put("isSign", String.valueOf(ExchangeData.NJSAccount != null && ExchangeData.NJSAccount.getIsSignAgreement() == 1 ? 0 : 1));
        } else {
            if(ExchangeData.SJSAccount == null || TextUtils.isEmpty(ExchangeData.SJSAccount.getTraderId())){
                // 尚无上金所账号时走绑定接口
                url = Urls.URL_EXCHANGE_BIND;
                needShowDialog = true;
                params.put("traderId", exchangeNo.getText().toString().trim());
                params.put("channel", CommonFunc.getChannel(mContext));
            }else{
                // Same inversion as for NJS: an agreement value of 1 sends isSign 0, and any other
                // value sends 1.
                params.put("isSign", String.valueOf(ExchangeData.SJSAccount.getIsSignAgreement() == 1 ? 0 : 1));
                params.put("exchange", "SJS");
            }
        }

        String rsaPasswordStr;
        try {
            // The typed password is not put into params; tradePwd holds the value returned by
            // RSAUtils.encryptByPublicKey.
            rsaPasswordStr = RSAUtils.encryptByPublicKey(pwd);
            params.put("tradePwd", rsaPasswordStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VolleyUtil.postJsonObject(mContext, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Message msg = mHandler.obtainMessage();
                    try {
                        // The "success" boolean decides the outcome; on failure the "code" string
                        // picks the reaction.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            msg.what = ACCOUNT_SUCCESS;
                            msg.sendToTarget();
                        } else {
                            String code = response.getString("code");
                            // NO_LOGIN clears the stored login data, finishes this screen and
                            // still posts 601, so the server's message is shown as a toast.
                            if (!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.NO_LOGIN.getCode())) {
                                UserAccountData.clearLoginInfo(getApplicationContext());
                                finish();
                                msg.what = 601;
                                msg.obj = response.getString("msg");
                                msg.sendToTarget();
                            } else if (!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.ERROR_CODE_300023.getCode())) {
                                // These two codes show a dialog instead of a toast and post no
                                // message, so they must hide the loading dialog themselves.
                                DialogUtils.hide_loading_dialog();
                                CommonFunc.showIDUploadDialog(ExchangeAccountLoginActivity.this);
                            } else if (!TextUtils.isEmpty(code) && code.equals(ERROR_CODE.ERROR_CODE_300024.getCode())) {
                                DialogUtils.hide_loading_dialog();
                                CommonFunc.showIDCheckDialog(ExchangeAccountLoginActivity.this);
                            }
                            else {
                                msg.what = 601;
                                msg.obj = response.getString("msg");
                                msg.sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 615;
                        msg.sendToTarget();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Every Volley error maps to 701; the error object is not passed on.
                Message msg = mHandler.obtainMessage();
                msg.what = 701;
                msg.sendToTarget();
            }
        });
    }
}
