/*
 * Loads the home banners twice: first from the saved config string, then from a network request
 * whose result replaces the saved copy and goes to the same listener.
 */
package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.mvp.listener.OnBannerListener;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerDao extends BaseDao {
    public BannerDao(Context mContext) {
        this.context = mContext;
    }

    /**
     * The listener may be called twice per call: once at once with the saved items, and later with
     * the network items. Any failure while reading the saved copy is swallowed, so the request is
     * still sent.
     */
    public void queryBanner(final OnBannerListener listener) {
        try {
            // 取本地存储数据
            List<BanaBannerEntity> items = MiscUtil.String2SceneListrEntity(ConfigPreferences.getConfigKeyInfo(this.context, "user_config", "banner"));
            listener.updateBanner(items);

        } catch (Exception e) {

        }

        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // 解析
                try {
                    Type listType = new TypeToken<List<BanaBannerEntity>>() {
                    }.getType();

                    JSONArray itemsArrays = jsonObject.getJSONObject("data").getJSONArray("items");
                    Gson gs = new Gson();

                    List<BanaBannerEntity> items = gs.fromJson(itemsArrays.toString(), listType);

                    // Only a non-empty list is saved, so an empty server reply keeps the old saved
                    // copy, but the empty list is still passed to the listener.
                    if (items != null && items.size() > 0) {
                        String itemStr = MiscUtil.SceneList2StringEntity(items);

                        ConfigPreferences.saveConfigKeyInfo(context, "user_config", "banner", itemStr);

                    }

                    listener.updateBanner(items);
                } catch (Exception e) {

                }
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("appType", "gjs");
        // No error listener is given, so only a successful response reaches the listener from
        // here.
        VolleyUtil.getJsonObject(this.context, Urls.URL_HOME_BANNER, params, susscessListener, null);
    }
}
