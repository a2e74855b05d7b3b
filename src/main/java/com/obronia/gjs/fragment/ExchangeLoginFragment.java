/*
 * Shows a login form for one of two exchanges, "NJS" or "SJS", picked with a pair of radio
 * buttons, and sends the trader id and the RSA-encrypted trade password to the server. setView and
 * onCheckedChanged fill the form from the static accounts in ExchangeData and from the shared
 * static flag isNanJiaoSuo. checkGesture then asks MenuActivity to open the gesture, trade, bind,
 * login or account screen for that exchange. loginExchange posts a login request, or a bind
 * request for an SJS user with no trader id, through Volley; its callbacks mostly hand the outcome
 * to mHandler as messages. initView runs from onActivityCreated and must come before any other
 * view work, since it looks up every widget field.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.TradePasswordUpdateActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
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
 * 交易所登录fragment
 *
 */
public class ExchangeLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Set to the hosting activity in onCreateView and used for toasts, preferences, intents and
     * keyboard calls, so it is null until the view has been created.
     */
    private Context mContext;
    private Gson mGson = new Gson();

    private View contentView;
    private RelativeLayout mSJStips;
    private ScrollView mAccountTop;
    private Button leftBtn;
    private TextView mRightBtn;

    private RadioGroup mRadioGroup;
    private RadioButton radioButtonN, radioButtonS;

    private EditText exchangeNo, exchangePwd;
    private Button forgetBtn;
    private Button loginBtn;
    private LinearLayout goOpenAccoutnBtn;
    private LinearLayout guideBtn;

    /**
     * Static, so every instance shares the selection and it outlives the fragment; true means NJS
     * and false means SJS. setView reloads it from AppData.GJSloginBool, and the radio listener
     * writes it.
     */
    public static boolean isNanJiaoSuo = true;

    /**
     * Set to true only when loginExchange sends the bind request, and read on success to decide
     * whether the SJS tip may appear. Nothing in this class sets it back to false, so later
     * successful logins on this instance also reach the tip branch, where the stored preference
     * stops a second showing.
     */
    private boolean needShowDialog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflated here; the widgets are looked up later in initView, once onActivityCreated
        // runs.
        contentView = inflater.inflate(R.layout.fragment_exchange_login, container, false);

        mContext = getActivity();

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Looks up each widget and registers this fragment as click and check listener, then ends with
     * setView so the first display matches the stored exchange.
     */
    private void initView() {

        contentView.findViewById(R.id.main_head_layout);
        leftBtn = (Button) contentView.findViewById(R.id.title_bar_left_btn);
        leftBtn.setOnClickListener(this);

        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.head_radio_group);
        // The header radio group is made visible so the user can switch between the two exchanges.
        mRadioGroup.setVisibility(View.VISIBLE);
        exchangeNo = (EditText) contentView.findViewById(R.id.et_input_exchangeno);
        forgetBtn = (Button) contentView.findViewById(R.id.btn_forget_password);
        forgetBtn.setOnClickListener(this);
        mAccountTop = (ScrollView) contentView.findViewById(R.id.open_account_top);
        mSJStips = (RelativeLayout) contentView.findViewById(R.id.sis_tips_tv);
        radioButtonN = (RadioButton) contentView.findViewById(R.id.head_left_radio);
        radioButtonS = (RadioButton) contentView.findViewById(R.id.head_right_radio);
        // Attached here, but setView detaches and reattaches these listeners around every
        // programmatic check.
        radioButtonN.setOnCheckedChangeListener(this);
        radioButtonS.setOnCheckedChangeListener(this);
        radioButtonN.setText(getString(R.string.string_stock_exchange_n));
        radioButtonS.setText(getString(R.string.string_stock_exchange_s));
        exchangePwd = (EditText) contentView.findViewById(R.id.et_input_password);
        loginBtn = (Button) contentView.findViewById(R.id.btn_login_confirm);
        loginBtn.setOnClickListener(this);

        initHead(contentView, View.INVISIBLE, View.GONE);
        // The right title button becomes the customer-service entry; onClick passes its taps to
        // CommonFunc.callService.
        mRightBtn = (Button) contentView.findViewById(R.id.title_bar_right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(R.string.string_customer_text));
        mRightBtn.setOnClickListener(this);

        setView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the form is rebuilt from stored state; when it is
        // hidden, the keyboard opened for the password field is closed.
        if (!hidden) {
            setView();
        } else {
            CommonFunc.closeKeyBoard(mContext, exchangePwd);
        }

    }

    /**
     * Rebuilds the form for the exchange stored in AppData.GJSloginBool without starting any
     * navigation, unlike a user tap on the radio buttons.
     */
    public void setView() {
        isNanJiaoSuo = AppData.GJSloginBool;
        radioButtonN.setOnCheckedChangeListener(null);
        radioButtonS.setOnCheckedChangeListener(null);
        if (isNanJiaoSuo) {
            // The listeners are attached again only after check(), so restoring the selection
            // does not run checkGesture, which would send a user without an SJS account away from
            // the bind form; the NJS trader id is made read-only here instead.
            mRadioGroup.check(R.id.head_left_radio);
            // A loaded NJS account fixes the trader id; with no account, both fields are cleared
            // so earlier input does not stay behind.
            if (ExchangeData.NJSAccount != null) {
                exchangeNo.setText(ExchangeData.NJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
            } else {
                exchangeNo.setText("");
                exchangePwd.setText("");
            }
            forgetBtn.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.GONE);
            exchangePwd.setHint(R.string.string_hint_nanjiaosuomima);
        } else {
            mRadioGroup.check(R.id.head_right_radio);
            // An SJS account with a non-empty trader id locks the id field and hides both the
            // forget and back buttons.
            if (ExchangeData.SJSAccount != null
                    && !TextUtils.isEmpty(ExchangeData.SJSAccount.getTraderId())) {
                exchangeNo.setText(ExchangeData.SJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
                forgetBtn.setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
            } else {
                // With no SJS trader id, the field stays editable for binding and is prefilled
                // from ExchangeData.webSJSaccount when that holds text. The left button then shows
                // a back arrow that leads to the account screen.
                if (!TextUtils.isEmpty(ExchangeData.webSJSaccount)) {
                    exchangeNo.setText(ExchangeData.webSJSaccount);
                } else {
                    exchangeNo.setText("");
                }
                forgetBtn.setVisibility(View.GONE);
                exchangePwd.setText("");
                exchangeNo.setHint(R.string.string_input_traderid);
                exchangeNo.setEnabled(true);
                leftBtn.setBackgroundResource(R.drawable.btn_back);
                leftBtn.setVisibility(View.VISIBLE);
            }
            exchangePwd.setHint(R.string.string_hint_shangjinsuomima);
        }
        // Reattached only after every programmatic change, so that only taps by the user reach
        // onCheckedChanged.
        radioButtonN.setOnCheckedChangeListener(this);
        radioButtonS.setOnCheckedChangeListener(this);

    }

    /**
     * Both radio buttons use this listener, so one tap can call it twice, once for each button.
     * The call for the button being unchecked leaves isNanJiaoSuo unchanged, yet it still saves
     * the choice, updates the form and runs checkGesture again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        switch (buttonView.getId()) {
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
            default:
                break;
        }
        // Stores the choice through AppData so that setView can restore it the next time the
        // fragment is shown.
        AppData.setCurrentTrade(mContext, isNanJiaoSuo);
        // Applies the same SJS layout as setView, but neither clears the password nor prefills the
        // trader id.
        if (!isNanJiaoSuo) {
            if (ExchangeData.SJSAccount != null && !TextUtils.isEmpty(ExchangeData.SJSAccount.getTraderId())) {
                exchangeNo.setText(ExchangeData.SJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
                forgetBtn.setVisibility(View.GONE);
                leftBtn.setVisibility(View.GONE);
            } else {
                forgetBtn.setVisibility(View.GONE);
                exchangeNo.setHint(R.string.string_input_traderid);
                exchangeNo.setEnabled(true);
                leftBtn.setVisibility(View.VISIBLE);
            }
            exchangePwd.setHint(R.string.string_hint_shangjinsuomima);
        } else {
            forgetBtn.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.GONE);
            exchangePwd.setHint(R.string.string_hint_nanjiaosuomima);
        }

        // Only user taps reach this call, because setView mutes the listeners, so navigation
        // happens only when the user switches exchange.
        checkGesture(isNanJiaoSuo);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(exchangePwd.getWindowToken(), 0);

    }

    /**
     * Picks the next screen for the chosen exchange. If a gesture is stored for it, a locked
     * exchange goes to gesture verification, and an unlocked one goes to trade when getIsSign is 1
     * or to bind otherwise. With no gesture, the user goes to trade if already logged in, or to
     * login if not.
     */
    private void checkGesture(boolean isNanJiaoSuo) {
        if (isNanJiaoSuo) {
            if (ExchangeData.NJSAccount != null) {
                exchangeNo.setText(ExchangeData.NJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
            }
            if (MD5Utils.hasGesture("NJS", getActivity())) {
                if (ExchangeData.NJSLock) {
                    ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "NJS");
                } else {
                    // Reads ExchangeData.NJSAccount directly, so an NJS account must be loaded
                    // whenever a gesture exists and NJS is unlocked.
                    if (ExchangeData.NJSAccount.getIsSign().intValue() == 1) {
                        ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                    } else {
                        ((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
                    }
                }
            } else {
                if (ExchangeData.NJSLogin) {
                    ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                } else {
                    ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                }
                // Runs after the trade or login call, so when the account status is false the
                // account screen is the last one requested.
                if (!ExchangeData.NJSAccountStatus) {
                    ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                }
            }
        } else {
            if (ExchangeData.SJSAccount != null) {
                exchangeNo.setText(ExchangeData.SJSAccount.getTraderId());
                exchangeNo.setEnabled(false);
            }
            if (MD5Utils.hasGesture("SJS", getActivity())) {
                if (ExchangeData.SJSLock) {
                    ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "SJS");
                } else {
                    if (ExchangeData.SJSAccount.getIsSign().intValue() == 1) {
                        ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                    } else {
                        ((MenuActivity) getActivity()).turnBind(isNanJiaoSuo);
                    }
                }
            } else {
                if (ExchangeData.SJSLogin) {
                    ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                } else {
                    ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                }
                // For SJS, a true AppData.SJSOpenReady also keeps the user off the account screen,
                // even when the account status is false.
                if (!ExchangeData.SJSAccountStatus && !AppData.SJSOpenReady) {
                    ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The forget button is shown for NJS only, which matches setView.
        if (isNanJiaoSuo) {
            forgetBtn.setVisibility(View.VISIBLE);
        } else {
            forgetBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard so it does not stay open over whatever screen replaces this one.
        CommonFunc.closeKeyBoard(mContext, exchangePwd);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // This left button is visible only on the SJS bind form, so it leads back to the
            // account screen from there.
            case R.id.title_bar_left_btn:
                ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                break;
            case R.id.btn_login_confirm:
                // Checks the trader id first and the password second; each failure shows a toast
                // and returns without sending a request.
                String pwd = exchangePwd.getText().toString().trim();
                if (TextUtils.isEmpty(exchangeNo.getText().toString().trim())) {
                    MiscUtil.showDIYToast(mContext, getResources()
                            .getString(R.string.string_input_tradeno));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    MiscUtil.showDIYToast(mContext, getResources()
                            .getString(R.string.string_input_tradepwd));
                    return;
                } else {
                    loginExchange(pwd);
                }
                break;
            case R.id.btn_forget_password:
                // Opens the password-update screen with pwd_type 0 plus an exchange name and type
                // pair, NJS with 0 or SJS with 1, under the keys as spelled here.
                intent = new Intent(mContext, TradePasswordUpdateActivity.class);
                intent.putExtra("pwd_type", 0);
                if (isNanJiaoSuo) {
                    intent.putExtra("echange_name", "NJS");
                    intent.putExtra("echange_type", 0);
                } else {
                    intent.putExtra("echange_name", "SJS");
                    intent.putExtra("echange_type", 1);
                }
                startActivity(intent);
                break;
            case R.id.title_bar_right_btn:
                CommonFunc.callService(activity);
                break;
        }
    }

    /**
     * 登录成功
     */
    public static final int ACCOUNT_SUCCESS = 0;

    /**
     * Created with no Looper, so it runs on the thread that builds the fragment; the Volley
     * callbacks in loginExchange post their outcomes here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so every outcome closes the loading dialog opened by
            // loginExchange.
            DialogUtils.hide_loading_dialog();
            switch (msg.what) {
                // msg.obj holds the server's "msg" text, which is shown as it is.
                case 601:
                    MiscUtil.showDIYToast(mContext, (String) msg.obj);
                    break;
                case 615:
                    MiscUtil.showDIYToast(mContext, mContext.getString(R.string.data_error));
                    break;
                case 701:
                    MiscUtil.showDIYToast(mContext, mContext.getString(R.string.server_error));
                    break;
                case ACCOUNT_SUCCESS:
                    // A reply that returns once the menu has closed finds no screen to move on
                    // to, so it is dropped and the user logs in again.
                    if (!isAdded()) {
                        break;
                    }
                    // Marks the exchange as logged in. If its account has a salt key, turnGesture
                    // gets the exchange name, the password still in the field and that key; with
                    // no key or no account, the user goes straight to trade.
                    String exchange = "";
                    if (isNanJiaoSuo) {
                        ExchangeData.NJSLogin = true;
                        exchange = "NJS";
                        if (ExchangeData.NJSAccount != null) {
                            if (TextUtils.isEmpty(ExchangeData.NJSAccount.getSaltKey())) {
                                ((MenuActivity) activity).turnTrade(isNanJiaoSuo);
                            } else {
                                ((MenuActivity) activity).turnGesture(exchange,
                                        exchangePwd.getText().toString().trim(),
                                        ExchangeData.NJSAccount.getSaltKey());
                            }
                        } else {
                            ((MenuActivity) activity).turnTrade(isNanJiaoSuo);
                        }
                    } else {
                        exchange = "SJS";
                        ExchangeData.SJSLogin = true;
                        if (ExchangeData.SJSAccount != null) {
                            if (TextUtils.isEmpty(ExchangeData.SJSAccount.getSaltKey())) {
                                ((MenuActivity) activity).turnTrade(isNanJiaoSuo);
                            } else {
                                ((MenuActivity) activity).turnGesture(exchange, exchangePwd
                                        .getText().toString().trim(), ExchangeData.SJSAccount
                                        .getSaltKey());
                            }
                        } else {
                            ((MenuActivity) activity).turnTrade(isNanJiaoSuo);
                        }
                    }
                    // Cleared only here, after turnGesture has already read the password from the
                    // field.
                    exchangePwd.setText("");
                    // After a bind this resets ExchangeData.getAccountStatus. The tip appears only
                    // while the "config_sjs_showtips" preference is 0, which is its default, and
                    // saving 1 right after keeps it to a single showing.
                    if (needShowDialog) {
                        ExchangeData.getAccountStatus = false;
                        int isShow = ConfigPreferences.getConfigKeyInfoInt(getActivity(),
                                "user_config", "config_sjs_showtips",
                                "0");
                        if (isShow == 0) {
                            DialogUtils
                                    .show_oneButton_dialog(getActivity(), "", getString(R.string.sjs_open_tips),
                                            getResources().getString(R.string.string_sure),
                                            getResources().getColor(R.color.color_blue_light),
                                            new DialogUtils.BtnClick_callback() {

                                                // Both callbacks are empty, so the dialog only
                                                // informs and its button just closes it.
                                                @Override
                                                public void onBtn2Click() {

                                                }

                                                @Override
                                                public void onBtn1Click(String click) {

                                                }
                                            });
                            ConfigPreferences.saveConfigKeyInfo(getActivity(),
                                    "user_config",
                                    "config_sjs_showtips", "1");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard, shows a loading dialog, builds the form parameters with the user token
     * and the encrypted password, and posts them. The choice of URL and parameters depends on
     * isNanJiaoSuo and on whether an SJS trader id is already known.
     */
    private void loginExchange(String pwd) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(exchangePwd.getWindowToken(), 0);
        // Closed by mHandler on every message, or directly by the two ID-dialog branches, which
        // send no message.
        DialogUtils.show_loading(getActivity(), null, 0, true, true);
        String url = Urls.URL_EXCHANGE_LOGIN;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserAccountData.mToken);
        // NJS always uses the login URL and sends "exchange" and "isSign".
        if (isNanJiaoSuo) {
            params.put("exchange", "NJS");
            // The server's isSign is the inverse of the account's agreement flag: agreement 1
            // sends "0", anything else, or no NJS account loaded, sends "1".
            params.put("isSign", String.valueOf(ExchangeData.NJSAccount != null && ExchangeData.NJSAccount.getIsSignAgreement().intValue() == 1 ? 0
                    : 1));
        } else {
            // SJS with a known trader id logs in with the same inverse isSign mapping. Without
            // one, the bind URL gets the typed trader id and the channel instead, with no exchange
            // or isSign, and needShowDialog is set.
            if (ExchangeData.SJSAccount != null
                    && !TextUtils.isEmpty(ExchangeData.SJSAccount.getTraderId())) {
                params.put("isSign", String.valueOf(ExchangeData.SJSAccount.getIsSignAgreement()
                        .intValue() == 1 ? 0 : 1));
                params.put("exchange", "SJS");
            } else {
                url = Urls.URL_EXCHANGE_BIND;
                needShowDialog = true;
                params.put("traderId", exchangeNo.getText().toString().trim());
                params.put("channel", CommonFunc.getChannel(mContext));
            }
        }
        String rsaPasswordStr = "";
        // If encryption throws, the trace is printed and tradePwd is left out of the map, but the
        // request is still sent.
        try {
            rsaPasswordStr = RSAUtils.encryptByPublicKey(pwd);
            params.put("tradePwd", rsaPasswordStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VolleyUtil.postJsonObject(mContext, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObj) {

                if (null != jsonObj) {
                    Message msg = mHandler.obtainMessage();
                    try {
                        // A missing "success", "msg" or "code" field throws and ends in the 615
                        // branch.
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            msg.what = ACCOUNT_SUCCESS;
                            msg.sendToTarget();
                        } else {
                            msg.obj = jsonObj.getString("msg");
                            msg.what = 601;
                            String errorCode = jsonObj.getString("code");
                            // These two codes open an ID upload dialog and an ID check dialog
                            // instead of a toast; the obtained message is never sent, so the
                            // loading dialog is hidden here directly.
                            if (!TextUtils.isEmpty(errorCode)
                                    && errorCode
                                            .equals(ERROR_CODE.ERROR_CODE_300023.getCode())) {
                                DialogUtils.hide_loading_dialog();
                                CommonFunc.showIDUploadDialog(getActivity());
                            } else if (!TextUtils.isEmpty(errorCode)
                                    && errorCode
                                            .equals(ERROR_CODE.ERROR_CODE_300024.getCode())) {
                                DialogUtils.hide_loading_dialog();
                                CommonFunc.showIDCheckDialog(getActivity());
                            } else {
                                msg.sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 615 makes mHandler show the data_error text.
                        msg.what = 615;
                        msg.sendToTarget();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure is sent as 701, which mHandler shows as the server_error
                // text.
                Message msg = mHandler.obtainMessage();
                msg.what = 701;
                msg.sendToTarget();
            }
        });
    }

}
