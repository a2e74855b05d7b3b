/*
 * Sends product-related Volley requests and parses their JSON with Gson into GoodsEntity or
 * GjsMarketItem lists. The full goods list is handled apart from the rest: it fills the shared
 * AppData.dataMap, saves a string copy in preferences and reports through the HttpRequestDao kept
 * in the inherited dao field. The hot list, the snapshot and the per-exchange queries pass their
 * results straight to an OnGoodsListener. Each method builds its listeners first, so sending the
 * request is its last step.
 */
package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnGoodsListener;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GoodsDao接口
 */
public class GoodsDao extends BaseDao {

    public GoodsDao(Context mContext) {
        this.context = mContext;
    }

    /**
     * Reports an error through dao.success with kind Integer.MAX_VALUE rather than through fail,
     * so dao must already be set when it fires.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dao.success(Integer.MAX_VALUE, "");
        }
    };

    /**
     * Stores mDao in the shared dao field before sending, so the callbacks report to it. A second
     * call before the first response arrives changes the target for both responses.
     */
    public void queryGoodsList(HttpRequestDao mDao) {
        dao = mDao;
        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gs = new Gson();
                try {
                    // A missing success, data or result key throws here and is only printed, yet
                    // dao.success(0, "") below still runs, so the caller gets kind 0 even when
                    // nothing was parsed.
                    boolean flag = jsonObject.getBoolean("success");
                    if (flag) {
                        List<GoodsEntity> itemList = new ArrayList<>();
                        // The data is grouped: data.result is an array of objects, each with its
                        // own data array of goods, and these are flattened into itemList.
                        JSONArray resultArray = jsonObject.getJSONObject("data").getJSONArray("result");
                        if (resultArray != null && resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONArray dataArray = resultArray.getJSONObject(i).getJSONArray("data");
                                Type listType = new TypeToken<ArrayList<GoodsEntity>>() {
                                }.getType();

                                List<GoodsEntity> items = gs.fromJson(dataArray.toString(), listType);

                                for (GoodsEntity good : items) {
                                    itemList.add(good);
                                    // The key joins exchange and product code, e.g. exchange "A"
                                    // and code "B1" give "AB1". A repeated pair overwrites the
                                    // earlier entry.
                                    AppData.dataMap.put(good.getExchange() + good.getProdCode(), good);
                                }

                            }
                            // The preferences copy is written only when result holds at least one
                            // group.
                            String itemStr = MiscUtil.SceneList2String(itemList);

                            ConfigPreferences.saveConfigKeyInfo(context, "user_config", "exchange_product", itemStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dao.success(0, "");

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // On a network error, MiscUtil.initEntityGoodsList is called with the context and
                // dao gets no callback.
                MiscUtil.initEntityGoodsList(context);
            }
        };

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("dataType", "0");

        // The dataType parameter is folded into the URL by mapToString, so no separate map is
        // passed.
        VolleyUtil.getJsonObject(this.context, MiscUtil.mapToString(Urls.URL_EXCHANGE_QUERY_GOODS_LIST, paramMap), susscessListener, errorListener);
    }

    /**
     * Parses data.result into GjsMarketItem objects for updateGoodCode. A parse failure is only
     * printed and the listener gets no call, while a network error reaches onFailure.
     */
    public void queryHotGoodsList(final OnGoodsListener indexListener) {

        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    try {
                        Gson gson = new Gson();
                        JSONArray resultArray = jsonObject.getJSONObject("data").getJSONArray("result");
                        Type listType = new TypeToken<ArrayList<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> list = gson.fromJson(resultArray
                                .toString(), listType);

                        indexListener.updateGoodCode(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                indexListener.onFailure("", "error");
            }
        };

        Map<String, String> paramMap = new HashMap<>();

        VolleyUtil.getJsonObject(this.context, Urls.URL_EXCHANGE_QUERY_HOTGOODS_LIST
                , paramMap, susscessListener, errorListener);
    }

    /**
     * Requests a snapshot for one product code and parses the top-level data array of the response
     * for updateGoodMarket.
     */
    public void queryGoodMarket(final OnGoodsListener indexListener, String code) {
        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    try {
                        Gson gson = new Gson();
                        JSONArray resultArray = jsonObject
                                .getJSONArray("data");
                        Type listType = new TypeToken<ArrayList<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> list = gson.fromJson(resultArray
                                .toString(), listType);

                        indexListener.updateGoodMarket(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        try {
            // The code is URL-encoded as UTF-8 before mapToString appends it, e.g. a space becomes
            // "+". A null code throws here and is caught, so no request is sent.
            params.put("prodCode", URLEncoder.encode(code, "UTF-8"));
            VolleyUtil.getJsonObject(this.context,
                    MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, params),
                    susscessListener, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload filtered by exchange and dataType. It parses through ParseUtil and reads the result
     * entry of the parsed data, and it calls updateGoodMarket only when isSuccess is true. Parse
     * errors are only printed, and network errors make no callback.
     */
    public void queryGoodsList(String exChange, final String type, final OnGoodsListener onGoodsListener) {
        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    ResponseResult result = ParseUtil.parse(jsonObject.toString(), context);
                    if (result.isSuccess()) {
                        Type listType = new TypeToken<List<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> items = (List<GjsMarketItem>) ParseUtil.j2mForMapValue(listType, result.getData().get("result"), null);
                        onGoodsListener.updateGoodMarket(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("dataType", type);
        paramMap.put("exchange", exChange);
        VolleyUtil.getJsonObject(this.context, Urls.URL_EXCHANGE_QUERY_GOODS_LIST, paramMap, susscessListener, errorListener);
    }
}
