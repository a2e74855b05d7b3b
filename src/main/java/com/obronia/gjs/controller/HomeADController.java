/*
 * Fetches an advert for the logged-in user and shows it in a dialog, decides whether an
 * account-opening view is visible, and passes the user's phone to the Udesk SDK. getADFromServer
 * stores the given context in the single shared instance and posts the token. adListener later
 * reads that stored context to show the dialog, so the dialog appears on whichever context was
 * passed most recently. Visibility depends on login and exchange-account state held in static
 * fields of other classes.
 */
package com.obronia.gjs.controller;

import android.content.Context;
import android.view.View;

import cn.udesk.UdeskSDKManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeADController {

    /**
     * Set true as soon as any non-null response arrives, even one whose success flag is false.
     */
    public static boolean getAD = false;
    public static boolean closeAD = false;
    private static HomeADController Instance = null;
    private String url = Urls.HOME_AD_URL;
    private Context mContext = null;

    private HomeADController() {
    }

    /**
     * Synchronized so that two first calls from different threads still create only one instance.
     */
    public static synchronized HomeADController getInstance() {
        if (Instance == null) {
            Instance = new HomeADController();
        }
        return Instance;
    }

    public void getADFromServer(Context context) {
        // Kept in a field because the response listener runs later and needs it to show the
        // dialog.
        mContext = context;
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", UserAccountData.mToken);
        VolleyUtil.postJsonObject(mContext, url, data, adListener);
    }

    /**
     * Expects success, then data.result holding type, advertPic, jumpUrl and panelName. A missing
     * key makes the org.json getters throw; the catch below swallows it, so no dialog is shown.
     */
    Response.Listener<JSONObject> adListener = new Response.Listener<JSONObject>() {
        String panelName;
        String jumpUrl;
        String advertPic;
        int type;

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response != null) {
                    getAD = true;
                    JSONObject object = response;
                    boolean success = (boolean) (object.getBoolean("success"));
                    if (success) {
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            object = data.getJSONObject("result");
                            if (object != null) {
                                type = object.getInt("type");
                                advertPic = object.getString("advertPic");
                                jumpUrl = object.getString("jumpUrl");
                                panelName = object.getString("panelName");

                                DialogUtils.showHomeAD(mContext, type, advertPic, jumpUrl,
                                        panelName);

                            }
                        }

                    }
                }

            } catch (Exception e) {

            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Does nothing for a null view. The view is VISIBLE only when the user is logged in,
     * getAccountStatus is true, NJSAccount is null and flag is 1 or 2. For example, logged in with
     * flag 3 gives GONE.
     */
    public void setOpenLayoutVis(View v, int flag) {
        if (v != null) {
            if (UserAccountData.isLogin()) {// 如果登陆了
                if (ExchangeData.getAccountStatus
                        && ExchangeData.NJSAccount == null
                        && (flag == 1 || flag == 2)) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            } else {// 如果没有登陆
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses whatever value MenuActivity.FLAG holds at the moment of the call.
     */
    public void setOpenLayoutVis(View v) {
        setOpenLayoutVis(v, MenuActivity.FLAG);
    }

    /**
     * The device id serves as the Udesk user identifier, with the stored phone number attached as
     * "cellphone".
     */
    public void setInfo(Context mcontext) {
        Map<String, String> info = new HashMap<>();
        info.put("cellphone", UserAccountData.mPhone);
        UdeskSDKManager.getInstance().setUserInfo(mcontext,
                CommonFunc.getDeviceId(mcontext), info);
    }
}
