/*
 * Drives the bank-card binding screen for two exchanges, chosen with a pair of radio buttons, and
 * keeps the current choice in isNanJiaoSuo. Each time the fragment is resumed or shown again,
 * setView reloads that choice from AppData and fills the trader id, masked card number and bank
 * name from the matching account in ExchangeData. Tapping the bind area either posts a bind
 * request through Volley or opens a help web page. The Volley callbacks turn the reply into a
 * Message whose what code mHandler maps to a toast or to the trade screen. Switching the radio
 * button saves the choice and runs checkGesture, which picks the next MenuActivity screen.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.ModifyBankCardActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both listener interfaces read and write the same isNanJiaoSuo field, which bindVisa and mHandler
 * also read to pick the exchange.
 */
public class BindBankFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    /**
     * 南交所、上交所交易账户
     */
    private TextView mTradeID;
    private TextView bank;
    /**
     * Only the first exchange's branch of setView sets this: it is hidden for bank id 212 and
     * shown for any other id.
     */
    private TextView bindTips;
    /**
     * 南交所、上交所绑卡帐户
     */
    private TextView mVisaID;
    private RadioGroup mRadioGroup;
    private RadioButton radioButtonN,radioButtonS;
    private TextView mBindText;
    private LinearLayout mBind;
    private Button mRightBtn;
    private View contentView;
    private Context context;
    //记录南交所 true  上交所false
    private boolean isNanJiaoSuo;
    /**
     * These are what codes for mHandler, used next to the literal codes 601, 615 and 701 that
     * bindVisa sends.
     */
    private final int BIND_OK = 1;
    private final int BIND_FAIL = -1;
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // contentView is kept because initView, which runs later from onActivityCreated, finds
        // every child view through it.
        contentView = inflater.inflate(R.layout.activity_tab_bind, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, after onCreateView has returned the inflated tree, so every
        // findViewById call in initView has a layout to search.
        initView(); 
    }

    private void initView(){
        
        initHead(contentView, 4, View.GONE);
        
        // The title bar's right button is reused as a customer-service entry, and onClick sends it
        // to CommonFunc.callService.
        mRightBtn = (Button) contentView.findViewById(R.id.title_bar_right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(R.string.string_customer_text));
        mRightBtn.setOnClickListener(this);
        mTradeID = (TextView) contentView.findViewById(R.id.tradeid_tv);
        bank = (TextView) contentView.findViewById(R.id.visaid_bank);
        bindTips = (TextView) contentView.findViewById(R.id.bind_tips);
        mVisaID = (TextView) contentView.findViewById(R.id.visaid_bankno);
        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.head_radio_group);
        mRadioGroup.setVisibility(View.VISIBLE);
        radioButtonN = (RadioButton) contentView.findViewById(R.id.head_left_radio);
        radioButtonS = (RadioButton) contentView.findViewById(R.id.head_right_radio);
        radioButtonN.setText(getString(R.string.string_stock_exchange_n));
        radioButtonS.setText(getString(R.string.string_stock_exchange_s));
        
        // initHead is called a second time with the same 4, now with VISIBLE, after the radio
        // buttons have their labels.
        initHead(contentView, 4, View.VISIBLE);
       
        mBind = (LinearLayout) contentView.findViewById(R.id.bind_visa_btn);
        mBindText = (TextView) contentView.findViewById(R.id.bind_visa);
        
        mBind.setOnClickListener(this);
        // This view has no field of its own; onClick matches it by id and opens
        // ModifyBankCardActivity.
        contentView.findViewById(R.id.edit_bankno).setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so data changed while another activity was on top, such as
        // ModifyBankCardActivity, shows when the user returns.
        setView(); 
    }
    
    private void setView(){
        isNanJiaoSuo = AppData.GJSBindBool;
        if (isNanJiaoSuo) {
            mRadioGroup.check(R.id.head_left_radio); 
            // If the account has not loaded yet, the views keep whatever text they had before.
            if (ExchangeData.NJSAccount != null) {
                // Bank id 212 gets the bind label, and onClick then binds in the app; any other id
                // gets the view-bank label and opens the help page instead. getBankId must hold a
                // numeric string, since Integer.valueOf throws NumberFormatException on anything
                // else.
                if (Integer.valueOf(ExchangeData.NJSAccount.getBankId())== 212) {
                    mBindText.setText(getResources().getString(R.string.string_sure_bind));
                    bindTips.setVisibility(View.GONE);
                }else {
                    mBindText.setText(getResources().getString(R.string.string_look_bind_bank));
                    bindTips.setVisibility(View.VISIBLE);
                }
                mTradeID.setText(ExchangeData.NJSAccount.getTraderId());
                mVisaID.setText(ExchangeData.NJSAccount.getBankCardHide());
                bank.setText(ExchangeData.NJSAccount.getBankName());
            }
        }else {
            mRadioGroup.check(R.id.head_right_radio);
            if (ExchangeData.SJSAccount != null) {
                if (Integer.valueOf(ExchangeData.SJSAccount.getBankId())== 212) {
                    mBindText.setText(getResources().getString(R.string.string_sure_bind));
                }else {
                    mBindText.setText(getResources().getString(R.string.string_look_bind_bank));
                }
                mVisaID.setText(ExchangeData.SJSAccount.getBankCardHide());
                mTradeID.setText(ExchangeData.SJSAccount.getTraderId());
                bank.setText(ExchangeData.SJSAccount.getBankName());
            }
            
        }
        
      
        // On the first setView the listeners are attached only after the programmatic check, so
        // that selection does not run onCheckedChanged and checkGesture.
        radioButtonN.setOnCheckedChangeListener(this);
        radioButtonS.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Show and hide transactions do not call onResume, so a fragment becoming visible
            // again refreshes its views here.
            setView();
        }
    }
    
    @Override
    public void onClick(View v) {
    
        switch (v.getId()) {
            case R.id.bind_visa_btn:
                // The bind button either binds in the app (bank id 212) or opens the bank help
                // page for the current exchange; before the account is loaded it does nothing.
                if ((isNanJiaoSuo ? ExchangeData.NJSAccount : ExchangeData.SJSAccount) == null) {
                    break;
                }
                if (isNanJiaoSuo) {
                    if (Integer.valueOf(ExchangeData.NJSAccount.getBankId())== 212) {
                        bindVisa();
                    } else {//跳转到网页
                        // The help URL is the base URL, then the exchange code, then the bank id;
                        // for example, bank id 5 adds NJS&bank=5.
                        WebViewActivity.showWebView(getActivity(), ConfigConstant.BIND_BANK_HELP_URL+"NJS"+"&bank="+ExchangeData.NJSAccount.getBankId(),
                                getActivity().getString(R.string.string_bind_bank),
                                getActivity().getString(R.string.string_return),false);
                    }
                    
                }else {
                    if (Integer.valueOf(ExchangeData.SJSAccount.getBankId())== 212) {
                        bindVisa();
                    } else {//跳转到网页
                        WebViewActivity.showWebView(getActivity(), ConfigConstant.BIND_BANK_HELP_URL+"SJS"+"&bank="+ExchangeData.SJSAccount.getBankId(),
                                getActivity().getString(R.string.string_bind_bank),
                                getActivity().getString(R.string.string_return),false);
                    }
                }
                break;
            case R.id.edit_bankno:
                startActivity(new Intent(getActivity(), ModifyBankCardActivity.class));
                break;
            case R.id.title_bar_right_btn:
                CommonFunc.callService(activity);
                break;
        }
    }
    
    private void bindVisa() {
        Map<String, String> params = new HashMap<String, String>();
        
        // The token comes from the shared login state, and the exchange code matches the radio
        // button selected when the request is sent.
        params.put("token", UserAccountData.mToken);
        if (isNanJiaoSuo) {
            params.put("exchange", "NJS");
        } else {
            params.put("exchange", "SJS");
        }
       
        VolleyUtil.postJsonObject(getActivity(), Urls.USER_BIND_CODES, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response sends no message, so the user sees no feedback for it.
                        if (response != null) {
                            Message msg = mHandler.obtainMessage();
                            try {
                                // getBoolean and getString throw JSONException when a key is
                                // missing, and a non-numeric code makes Integer.valueOf throw;
                                // each of these lands in the catch with code 615.
                                boolean isSuccess = response.getBoolean("success");
                                if (isSuccess ) {
                                    msg.what = BIND_OK;
                                    
                                } else {
                                    // Code 601 carries the server's msg text, which mHandler shows
                                    // as a toast.
                                    msg.what = 601;
                                    msg.obj = response.getString("msg"); 
                                    String code = response.getString("code");
                                    // 13: token invalid, login again
                                    if (Integer.valueOf(code).intValue() == 13) {
                                        ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                                    }else {
                                        // Failure codes other than 13 are passed as raw JSON to
                                        // ParseUtil.parseObject, along with the current exchange
                                        // flag.
                                        ParseUtil.parseObject(response.toString(), getActivity(),isNanJiaoSuo);
                                    }
                                    
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.what = 615;
                            }
                            // The message is still sent after a login redirect, so the 601 toast
                            // appears as well.
                            msg.sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = mHandler.obtainMessage();
                        // A transport or server error sets no obj; mHandler uses a fixed string
                        // resource for this case instead.
                        msg.what = 701;
                        msg.sendToTarget();
                    }
                });
    }
    
    /**
     * The Handler takes the looper of the thread that constructs the fragment, so handleMessage
     * runs there and not on Volley's threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 601:
                    MiscUtil.showDIYToast(getActivity(), (String)msg.obj);
                    break;
                case BIND_FAIL:
                    MiscUtil.showDIYToast(getActivity(), (String)msg.obj);
                    break;
                case BIND_OK:
                    if (isNanJiaoSuo) {
                        // The account is marked signed in memory, so later checkGesture calls that
                        // test getIsSign() == 1 go straight to trade without fetching the account
                        // again.
                        ExchangeData.NJSAccount.setIsSign(1);   
                    }else {
                        ExchangeData.SJSAccount.setIsSign(1);
                    }
                    ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                    break;
                case 615:
                    MiscUtil.showDIYToast(getActivity(), (String)msg.obj);
                    break;
                case 701:
                    // The host kept at attach, as the error can return once the menu has closed.
                    MiscUtil.showDIYToast(activity, activity.getString(R.string.server_error));
                    break;
                    
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        switch (buttonView.getId()) {
        case R.id.head_left_radio:
            // Only the button that becomes checked changes the flag; the callback for the button
            // being unchecked leaves it as it was.
            if (isCheck) {// 南交所
                isNanJiaoSuo = true;
            }
            break;
        case R.id.head_right_radio:
            
            if (isCheck) {// 上交所
                isNanJiaoSuo = false;
            }
            break;
        }
        // AppData.setCurrentTrade is given the new choice, and it runs for each callback.
        AppData.setCurrentTrade(getActivity(), isNanJiaoSuo);
        if (isNanJiaoSuo) {
            // Only the trader id and card number are updated here; the bank name and the bind
            // label are refreshed by the next setView.
            if (ExchangeData.NJSAccount != null) {
                mTradeID.setText(ExchangeData.NJSAccount.getTraderId());
                mVisaID.setText(ExchangeData.NJSAccount.getBankCardHide());
            }
        } else {
            if (ExchangeData.SJSAccount != null) {
                mVisaID.setText(ExchangeData.SJSAccount.getBankCardHide());
                mTradeID.setText(ExchangeData.SJSAccount.getTraderId());
            }
        }
        // checkGesture takes the flag as a parameter that shadows the field, but both hold the
        // same value here.
        checkGesture(isNanJiaoSuo);
    }
    
    private void checkGesture(boolean isNanJiaoSuo){
        // If the user is not logged in, or account status has not been loaded, the flow goes to
        // account opening whatever exchange is selected.
        if (UserAccountData.isLogin() && ExchangeData.getAccountStatus) {
            if (isNanJiaoSuo) {
                if (MD5Utils.hasGesture("NJS", getActivity())) { 
                    // A stored gesture that is locked always asks for gesture verification first.
                    // When it is unlocked, the flow goes to trade only if the account is signed
                    // and otherwise stays on this screen.
                    if (ExchangeData.NJSLock) {
                        ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo,"NJS");
                    } else { 
                        if(ExchangeData.NJSAccount.getIsSign() == 1){
                            ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                        }
                    }
                } else {
                   // Without a gesture the checks run in order: status, then login, then sign. For
                   // example, with status true and NJSLogin false, the flow goes to turnLogin, and
                   // an unsigned but logged-in account stays here.
                   if (ExchangeData.NJSAccountStatus) {
                       if (ExchangeData.NJSLogin) {
                           if (ExchangeData.NJSAccount.getIsSign() ==1) {
                            ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                        }
                        
                        } else {
                            ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);    
                        }
                   }else {
                       ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                   } 
                }
            } else {
                // This mirrors the branch above, using the SJS gesture key, lock, status, login
                // and account.
                if (MD5Utils.hasGesture("SJS", getActivity())) { 
                    if (ExchangeData.SJSLock) {
                        ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo,"SJS");
                    } else { 
                        if(ExchangeData.SJSAccount.getIsSign() == 1){
                            ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                        }
                    }
                } else {
                    if (ExchangeData.SJSAccountStatus) {
                        if (ExchangeData.SJSLogin) {
                            if (ExchangeData.SJSAccount.getIsSign() ==1) {
                             ((MenuActivity) getActivity()).turnTrade(isNanJiaoSuo);
                                }
                        }else {
                            ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                        }
                    }else {
                        ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                    }   
                }
            }
        }else {//没登陆跳转到开户界面(开户，登陆)
            ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
        }
    }
}
