/*
 * Handles the self-selected (自选) product list: loading it with a cache-first step, fetching price
 * snapshots, and deleting or editing entries. Loading reads a cached LinkedList through TradeUtils
 * when its flag is set, then requests the server and hands the reply to TradeUtils.saveData.
 * Requests add the user token only when UserAccountData reports a login. Delete and edit report to
 * an EditorHotGoodsPresenter, while loading and snapshots report to an OnHotGoodsListener.
 */
package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnHotGoodsListener;
import com.obronia.gjs.mvp.view.presenter.EditorHotGoodsPresenter;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotGoodsDao extends BaseDao {
    public HotGoodsDao(Context mContext) {
        this.context = mContext;
    }

    /**
     * 自选栏目---商品列表
     *
     * @param type
     * @param onSelfListener
     */
    public void queryHotGoods(String type, final OnHotGoodsListener onSelfListener) {

        // When the flag for the hot-goods key is set, the cached items are shown at once. The
        // network response below then skips the listener.
        if (TradeUtils.getFlag(this.context, TradeUtils.getHotGoodsKey())) {
            LinkedList<GjsMarketItem> list = TradeUtils.getGson(this.context, TradeUtils.getHotGoodsKey());
            onSelfListener.onUpdateListProduct(list);
        }

        Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                // 解析
                try {
                    // The result of this parse is discarded, and the success flag is read straight
                    // from the JSON below.
                    ParseUtil.parse(jsonObject.toString(), context, true, false);

                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        // 取出数据
                        JSONArray dataJson = jsonObject.getJSONArray("data");

                        Gson gson = new Gson();

                        Type type = new TypeToken<LinkedList<GjsMarketItem>>() {
                        }
                                .getType();

                        LinkedList<GjsMarketItem> list = gson.fromJson(dataJson.toString(), type);

                        // Re-checks the same flag so that, when the cached list was shown above,
                        // the network list is not also passed to the listener in this call.
                        if (!TradeUtils.getFlag(context, TradeUtils.getHotGoodsKey())) {
                            onSelfListener.onUpdateListProduct(list);
                        }


                        // Runs whether or not the listener was called above.
                        TradeUtils.saveData(context, list);
                    } else {
                        // When success is false the listener is not called.
                        jsonObject.getString("msg");
                    }

                } catch (Exception e) {
                }
            }
        };

        Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        Map<String, String> paramMap = new HashMap<>();
        // The token is added only for a logged-in user, while type is always sent.
        if (UserAccountData.isLogin()) {
            paramMap.put("token", UserAccountData.mToken);
        }

        paramMap.put("type", type);

        VolleyUtil.getJsonObject(this.context, Urls.URL_QUERY_PRODUCT, paramMap, selfSuccessListener, selfErrorListener);
    }

    /**
     * 行情快照
     *
     * @param hotGoodsListener
     * @param code
     */
    public void queryGoodMarket(final OnHotGoodsListener hotGoodsListener, String code) {
        Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    try {

                        // 解析
                        ParseUtil.parse(jsonObject.toString(), context, true, false);

                        Gson gson = new Gson();
                        // Snapshot items come from the top-level data array. A parse failure is
                        // only printed and updateHotGoodMarket is not called, while a network
                        // error calls updateHotGoodsMarketFailed.
                        JSONArray resultArray = jsonObject.getJSONArray("data");
                        Type listType = new TypeToken<ArrayList<GjsMarketItem>>() {
                        }.getType();
                        List<GjsMarketItem> list = gson.fromJson(resultArray.toString(), listType);

                        hotGoodsListener.updateHotGoodMarket(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Response.ErrorListener susscessErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hotGoodsListener.updateHotGoodsMarketFailed();
            }
        };

        Map<String, String> params = new HashMap<>();
        try {
            params.put("prodCode", URLEncoder.encode(code, "UTF-8"));
            // The parameters are already in the URL, so null fills the params slot. A null code
            // throws at the encode step above and is only printed, and no request is sent.
            VolleyUtil.getJsonObject(this.context, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, params), null, susscessListener, susscessErrorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自选栏目删除 删除自选列表
     *
     * @param code
     */
    public void deleteHotGoods(String code, final EditorHotGoodsPresenter editorHotGoodsPresenter) {
        Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // A missing success or msg key throws into the empty catch, so the presenter
                    // gets neither onSuccess nor onFailure.
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        editorHotGoodsPresenter.onSuccess(null);
                    } else {
                        String msg = jsonObject.getString("msg");
                        editorHotGoodsPresenter.onFailure("delete", msg);
                    }

                } catch (Exception e) {

                }
            }
        };

        Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error passes the string_server_exception resource text under the same
                // "delete" tag as a refusal from the server.
                editorHotGoodsPresenter.onFailure("delete", context.getResources().getString(R.string.string_server_exception));
            }
        };

        Map<String, String> paramMap = new HashMap<>();
        if (UserAccountData.isLogin()) {
            paramMap.put("token", UserAccountData.mToken);
        }

        paramMap.put("type", "0");
        // code is sent unchanged as products, with type "0" as in the edit request.
        paramMap.put("products", code);

        VolleyUtil.postJsonObject(this.context, Urls.URL_SELF_MARKET_DELETE, paramMap, selfSuccessListener, selfErrorListener);
    }


    /**
     * 编辑自选
     *
     * @param code
     * @param editorHotGoodsPresenter
     */
    public void editHotGoods(String code, final EditorHotGoodsPresenter editorHotGoodsPresenter) {
        Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    // 解析
                    ParseUtil.parse(jsonObject.toString(), context, true, false);

                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        // A successful edit calls onEditHotGoods, while a successful delete calls
                        // onSuccess(null).
                        editorHotGoodsPresenter.onEditHotGoods();
                    } else {
                        String msg = jsonObject.getString("msg");
                        editorHotGoodsPresenter.onFailure("edit", msg);
                    }

                } catch (Exception e) {

                }
            }
        };

        Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                editorHotGoodsPresenter.onFailure("edit", context.getResources().getString(R.string.string_server_exception));
            }
        };


        Map<String, String> paramMap = new HashMap<>();
        if (UserAccountData.isLogin()) {
            paramMap.put("token", UserAccountData.mToken);
        }

        paramMap.put("type", "0");
        // An empty code means select all (全选): all=1 is sent instead of products. A null code
        // fails this check and is put as a null products value.
        if (code != null && code.equals("")) // 全选
        {
            paramMap.put("all", "1");
        } else {
            paramMap.put("products", code);
        }
        VolleyUtil.postJsonObject(this.context, Urls.URL_DOEDITPRODUCT, paramMap, selfSuccessListener, selfErrorListener);
    }

}
