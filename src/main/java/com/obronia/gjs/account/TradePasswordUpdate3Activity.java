/*
 * Change-password screen opened with a phone number and verification code in its extras. toNext
 * checks the old, new and confirmation entries in order and posts them with those two values to
 * Urls.URL_FIND_PWD. mUpdatePwdListener toasts the server's message and, on success, sends status
 * 200 to mHandler, whose only handled case closes the screen.
 */
package com.obronia.gjs.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class TradePasswordUpdate3Activity extends BaseActivity {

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
     * The click handler is bound by the method name, so userClose must keep this exact name.
     */
    @ViewInject(click="userClose",id=R.id.title_bar_left_menu)
    RelativeLayout mClose;

    @ViewInject(click = "toNext",id=R.id.tpu_password_confirm_update_btn)
    Button mToNext;

    /**
     * Read from the "phoneNum" and "authCode" extras, as UserNewPasswordActivity reads them.
     */
    private String phoneNum;
    private String authCode;

    /**
     * Status 200 is posted by mUpdatePwdListener when the server reports success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pwd_update3);
        initView();
    }

    /**
     * A missing extra leaves phoneNum or authCode null, and that null goes into the request map
     * unchanged.
     */
    private void initView() {
        mClose.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.string_update_trade_pwd);
        phoneNum = getIntent().getStringExtra("phoneNum");
        authCode = getIntent().getStringExtra("authCode");
    }

    public void userClose(View v) {
        finish();
    }

    /**
     * The first failing check shows its toast and stops; only when all four pass are the entries
     * sent. The new and confirmation values are compared after trimming, so trailing spaces do not
     * cause a mismatch.
     */
    public void toNext(View v) {
        String oldPwdStr = mOldPasswordEdit.getText().toString().trim();
        String newPwdStr = mNewPasswordEdit.getText().toString().trim();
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
            Map<String, String> map = new HashMap<String, String>();
            // The server receives the phone number and code taken from the extras alongside the
            // old and new passwords.
            map.put("mobile", phoneNum);
            map.put("check_code", authCode);
            map.put("user_oldpwd", oldPwdStr);
            map.put("user_pwd", newPwdStr);
            VolleyUtil.postJsonObject(this, Urls.URL_FIND_PWD, map, mUpdatePwdListener);
        }

    }

    //修改完密码后触发操作
    Response.Listener<JSONObject> mUpdatePwdListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // Shows the server's message; a success closes the screen. A null jsonObject would
            // throw here.
            MiscUtil.showDIYToast(TradePasswordUpdate3Activity.this, jsonObject.optString("msg"));
            if (jsonObject.optBoolean("success")) {
                mHandler.sendEmptyMessage(200);
            }
        }
    };

}
