/*
 * Shows the trader id, masked card number and bank name from ExchangeData for one exchange
 * account. The exchange_bool extra picks the account: true, the default, uses NJSAccount, and
 * false uses SJSAccount. The bind button posts a bind request to Urls.USER_BIND_CODES with the
 * user token and exchange code when the account's bank id is 212, and otherwise opens a help page
 * in WebViewActivity. Volley results reach the screen as Message codes on mHandler, which shows
 * toasts or, on success, sets the account's isSign to 1 and finishes. Some server error codes
 * instead end the session through ActivityCache.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.ModifyBankCardActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTradeID;//交易编号
    private TextView bindTips;//绑定提示
    private TextView mVisaID;//银行卡号
    private TextView bank;//银行
    private LinearLayout mBind;//绑定
    private TextView mBindText;//绑定内容

    /**
     * Set once in initView and used by every branch that chooses between the NJS and SJS accounts.
     */
    private boolean isNanJiaoSuo = true;//交易所信息

    private final int BIND_OK = 1;
    private final int BIND_FAIL = -1;

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bind);
        initView();
    }

    private void initView() {

        // A missing extra falls back to true, the NJS account.
        isNanJiaoSuo = getIntent().getBooleanExtra("exchange_bool", true);

        mTradeID = (TextView) findViewById(R.id.tradeid_tv);
        bindTips = (TextView) findViewById(R.id.bind_tips);
        bank = (TextView) findViewById(R.id.visaid_bank);
        mVisaID = (TextView) findViewById(R.id.visaid_bankno);//银行卡号
        mBind = (LinearLayout) findViewById(R.id.bind_visa_btn);//绑定卡号
        mBindText = (TextView) findViewById(R.id.bind_visa);//绑定卡号

        findViewById(R.id.edit_bankno).setOnClickListener(this);//跳转至银行卡页面

        if (isNanJiaoSuo) {
            initHead(View.VISIBLE, View.VISIBLE, View.INVISIBLE, getString(R.string.string_stock_exchange_n));
            if (ExchangeData.NJSAccount != null) {
                mTradeID.setText(ExchangeData.NJSAccount.getTraderId());//交易编号
                mVisaID.setText(ExchangeData.NJSAccount.getBankCardHide());//银行卡号
                bank.setText(ExchangeData.NJSAccount.getBankName());
                // getBankId is parsed with Integer.valueOf, so it must be a numeric string. Bank
                // id 212 gets the string_sure_bind label and hides the tip; any other id shows the
                // tip and the string_look_bind_bank label.
                if (Integer.valueOf(ExchangeData.NJSAccount.getBankId()) == 212) {
                    mBindText.setText(getResources().getString(R.string.string_sure_bind));
                    bindTips.setVisibility(View.GONE);
                } else {
                    bindTips.setVisibility(View.VISIBLE);
                    mBindText.setText(getResources().getString(R.string.string_look_bind_bank));
                }
            }
        } else {
            initHead(View.VISIBLE, View.VISIBLE, View.INVISIBLE, getString(R.string.string_stock_exchange_s));
            if (ExchangeData.SJSAccount != null) {
                mVisaID.setText(ExchangeData.SJSAccount.getBankCardHide());//银行卡号
                mTradeID.setText(ExchangeData.SJSAccount.getTraderId());//交易编号
                bank.setText(ExchangeData.SJSAccount.getBankName());
                // Unlike the NJS branch, this branch leaves bindTips as the layout defines it.
                if (Integer.valueOf(ExchangeData.SJSAccount.getBankId()) == 212) {
                    mBindText.setText(getResources().getString(R.string.string_sure_bind));
                } else {
                    mBindText.setText(getResources().getString(R.string.string_look_bind_bank));
                }
            }
        }
        // The listener is attached even when the account is null; onClick checks for that case.
        mBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.edit_bankno://编辑银行卡信息
                Intent bankCard = new Intent(BindBankActivity.this, ModifyBankCardActivity.class);
                startActivity(bankCard);
                break;

            case R.id.bind_visa_btn://绑定银行卡
                // Picks the same account initView displayed and stops here when it is absent.
                if ((isNanJiaoSuo ? ExchangeData.NJSAccount : ExchangeData.SJSAccount) == null) {
                    break;
                }
                if (isNanJiaoSuo) {
                    // Like initView, a missing account is skipped above, so the click does nothing.
                    if (Integer.valueOf(ExchangeData.NJSAccount.getBankId()) == 212) {
                        bindVisa();
                    } else { //检验是否需要跳转至绑定页面，否则执行绑卡
                        // The help URL is built by appending "NJS&bank=" and the bank id. For
                        // example, bank id 5 gives BIND_BANK_HELP_URL + "NJS&bank=5".
                        WebViewActivity.showWebView(BindBankActivity.this, ConfigConstant.BIND_BANK_HELP_URL + "NJS" + "&bank=" + ExchangeData.NJSAccount.getBankId(), getString(R.string.string_bind_bank), getString(R.string.string_return), false);
                    }
                } else {
                    if (Integer.valueOf(ExchangeData.SJSAccount.getBankId()) == 212) {
                        bindVisa();
                    } else { //检验是否需要跳转至绑定页面，否则执行绑卡
                        WebViewActivity.showWebView(BindBankActivity.this, ConfigConstant.BIND_BANK_HELP_URL + "SJS" + "&bank=" + ExchangeData.SJSAccount.getBankId(), getString(R.string.string_bind_bank), getString(R.string.string_return), false);
                    }
                }


                break;


        }
    }

    /**
     * 绑定银行卡
     */
    private void bindVisa() {
        Map<String, String> params = new HashMap<>();
        // The token comes from UserAccountData.mToken, and exchange is "NJS" or "SJS" to match the
        // displayed account.
        params.put("token", UserAccountData.mToken);
        if (isNanJiaoSuo) {
            params.put("exchange", "NJS");
        } else {
            params.put("exchange", "SJS");
        }
        VolleyUtil.postJsonObject(BindBankActivity.this, Urls.USER_BIND_CODES, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response returns without sending a message, so the user sees no toast.
                if (response == null) {
                    return;
                }
                // obtainMessage ties the message to mHandler, so sendToTarget delivers it to
                // handleMessage on the main thread.
                Message msg = mHandler.obtainMessage();
                try {
                    boolean is_success = response.getBoolean("success");
                    if (is_success) {
                        msg.what = BIND_OK;
                    } else {
                        // Code 601 carries the server's msg text, which handleMessage shows as a
                        // toast.
                        msg.what = 601;
                        msg.obj = response.getString("msg");
                        String code = response.getString("code");
                        // A missing or empty code skips the session checks, and the 601 message is
                        // sent.
                        if (code != null && !code.equals("")) {
                            // NO_LOGIN and ERROR_CODE_100002 clear the stored login and finish the
                            // cached activities; NO_LOGIN_TRADE only finishes them. All three
                            // return before sendToTarget, so no toast appears.
                            if (code.equals(ERROR_CODE.NO_LOGIN.getCode())) {
                                UserAccountData.clearLoginInfo(getApplicationContext());
                                ActivityCache.getInstance().finishActivity();
                                return;
                            } else if (code.equals(ERROR_CODE.ERROR_CODE_100002.getCode())) {
                                UserAccountData.clearLoginInfo(getApplicationContext());
                                ActivityCache.getInstance().finishActivity();
                                return;
                            } else if (code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
                                ActivityCache.getInstance().finishActivity();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON read failure becomes 615. msg.obj holds the server text only if the
                    // failure came after reading "msg"; otherwise it stays null.
                    msg.what = 615;
                }
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = mHandler.obtainMessage();
                // Every Volley error maps to 701, which shows the generic server_error string.
                msg.what = 701;
                msg.sendToTarget();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case 701: //绑定失败(网络异常)
                    MiscUtil.showDIYToast(BindBankActivity.this, getResources().getString(R.string.server_error));
                    break;

                case 601: //绑定失败
                    MiscUtil.showDIYToast(BindBankActivity.this, (String) msg.obj);
                    break;

                case 615: //绑定失败
                    MiscUtil.showDIYToast(BindBankActivity.this, (String) msg.obj);
                    break;

                case BIND_OK: //绑定成功
                    // The account is checked again because this runs later than the click, on the
                    // main thread.
                    if (isNanJiaoSuo) {
                        if (ExchangeData.NJSAccount != null) {
                            ExchangeData.NJSAccount.setIsSign(1);
                        }
                    } else {
                        if (ExchangeData.SJSAccount != null) {
                            ExchangeData.SJSAccount.setIsSign(1);
                        }
                    }
                    // The account is marked signed before finishing, so later screens reading
                    // ExchangeData see isSign 1.
                    finish();
                    break;
                case BIND_FAIL:
                    MiscUtil.showDIYToast(BindBankActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


}
