/*
 * Lets a user set a new password once the phone number and verification code have been obtained
 * earlier and passed in through the Intent extras. submits runs local checks first, then posts the
 * mobile number, code and new password to the password-reset endpoint. The JSON reply is turned
 * into a Message and handed to mHandler, which closes the screen on success or toasts the server's
 * text on failure. A TextWatcher on the new-password field keeps the clear and show buttons, and
 * the submit button's look and clickability, in step with whether that field is empty.
 */
package com.obronia.gjs.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码模块
 * <p/>
 * 经历此模块 用户密码已经重置成功
 */
public class UserNewPasswordActivity extends BaseActivity {

    @ViewInject(id = R.id.new_password_value)
    EditText mPasswordEdit;

    @ViewInject(id = R.id.comfirm_password_value)
    EditText mCPasswordEdit;

    @ViewInject(click = "submits", id = R.id.account_password_confirm)
    Button submitButton;

    @ViewInject(click = "onClearClick", id = R.id.image_password_clear)
    ImageButton m_btnClearPasswod;

    @ViewInject(id = R.id.image_password_show)
    CheckBox m_btnShowPass;

    /**
     * 当前获取到的验证码
     */
    private String authCode;

    /**
     * Mobile number read from the phoneNum extra and sent as "mobile"; authCode comes the same way
     * from the authCode extra and is sent as "check_code".
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initView();
    }

    private void initView() {
       initHead(0, 0, 4, getString(R.string.reset_new_password));
        // Both values must be present as extras on the starting Intent; they are read once here
        // and reused on every submit.
        phoneNum = getIntent().getExtras().getString("phoneNum");
        authCode = getIntent().getExtras().getString("authCode");
        m_btnShowPass.setOnCheckedChangeListener(onCheckedChangeListener);
        // Only the new-password field is watched, so typing in the confirm field never changes the
        // buttons' state.
        mPasswordEdit.addTextChangedListener(m_textChangeListener);
    }

    /**
     * Runs from the annotation-bound click on the confirm button. Both fields are compared after
     * trimming, so "abc " and "abc" count as equal and "abc" is what gets sent.
     */
    public void submits(View v) {
        String newPwdStr = mPasswordEdit.getText().toString().trim();
        String cfPwdStr = mCPasswordEdit.getText().toString().trim();

        if (newPwdStr.length() == 0) {
            MiscUtil.showDIYToast(this, getString(R.string.input_new_password));
            return;
        }

        if (!newPwdStr.equals(cfPwdStr)) {
            MiscUtil.showDIYToast(this, getString(R.string.two_password_noequal));
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phoneNum);
        map.put("check_code", authCode);
        map.put("user_pwd", newPwdStr);
        // An empty new password, or one that differs from the confirm field, is rejected before
        // the request is sent.
        VolleyUtil.postJsonObject(this, Urls.URL_FIND_PWD, map, mUpdatePwdListener);
    }

    /**
     * Receives the outcome from mUpdatePwdListener. what 0 means the server reported success, and
     * the screen closes without showing the message. what 1 toasts the text stored under "message"
     * in the Bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 重置密码成功
                    finish();

                    break;
                case 1:
                    String errorMsg = msg.getData().getString("message");
                    MiscUtil.showDIYToast(UserNewPasswordActivity.this, errorMsg);
                    break;
            }
        }
    };
    /**
     * Reads the boolean "success" and the string "msg" from the reply. If either key is missing or
     * of the wrong type, the JSONException is only printed and the user sees nothing.
     */
    Response.Listener<JSONObject> mUpdatePwdListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                boolean success = jsonObject.getBoolean("success");
                Message message = new Message();
                Bundle bundle = new Bundle();
                if (success) {
                    message.what = 0;
                    bundle.putString("message", jsonObject.getString("msg"));
                } else {
                    message.what = 1;
                    bundle.putString("message", jsonObject.getString("msg"));
                }
                message.setData(bundle);
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Emptying the text also fires the watcher, which greys out and disables submit. The show
     * toggle is hidden here because the watcher's empty branch leaves its visibility unchanged.
     */
    public void onClearClick(View view) {
        mPasswordEdit.setText("");
        m_btnShowPass.setVisibility(View.INVISIBLE);
        m_btnClearPasswod.setVisibility(View.INVISIBLE);
    }

    private TextWatcher m_textChangeListener = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String passwordStr = mPasswordEdit.getText().toString();
            // Any non-empty text, even only spaces, enables submit; submits then trims it and
            // rejects it as empty.
            if (passwordStr != null && passwordStr.length() != 0) {
                m_btnShowPass.setVisibility(View.VISIBLE);
                m_btnClearPasswod.setVisibility(View.VISIBLE);
                submitButton.setBackgroundResource(R.drawable.btn_blue);
                submitButton.setClickable(true);
            } else {
                m_btnClearPasswod.setVisibility(View.INVISIBLE);
                submitButton.setBackgroundResource(R.drawable.btn_register);
                submitButton.setClickable(false);
            }

        }

    };
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isCheck) {
            if (isCheck) {
                // Changing the input type switches the masking and moves the cursor, so the
                // selection is put back at the end of the text below.
                mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (!TextUtils.isEmpty(mPasswordEdit.getText().toString()))
                mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
        }

    };
}
