/*
 * Sends three requests about the user's chosen products through VolleyUtil and turns each JSON
 * reply into a call on the given OnSelfListener. Each method builds a parameter map, adds the
 * UserAccountData token only when the user is logged in, and passes fresh success and error
 * listeners. A reply counts as accepted only when its boolean "success" field is true. The query
 * parses "data" into GjsMarketItem objects with Gson, while delete and edit report either success
 * or onFailure tagged "delete" or "edit". The constructor must set context, since requests and the
 * error message string both use it.
 */
package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.listener.OnSelfListener;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfGoodsDao extends BaseDao {
	public SelfGoodsDao(Context mContext) {
		context = mContext;
	}

	/**
	 * The listener is called only when the reply's success flag is true, and then only through
	 * onUpdateListProduct with the parsed list.
	 */
	public void querySelfProduct(String type,
			final OnSelfListener onSelfListener) {
		Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {

					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {
						JSONArray dataJson = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic type
						// List<GjsMarketItem>, so Gson builds GjsMarketItem elements instead of
						// generic maps.
						Type type = new TypeToken<List<GjsMarketItem>>() {
						}.getType();
						List<GjsMarketItem> list = gson.fromJson(
								dataJson.toString(), type);
						onSelfListener.onUpdateListProduct(list);

					} else {
						String string = jsonObject.getString("msg");
					}
				} catch (Exception e) {
				}
			}
		};

		Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

		};

		Map<String, String> paramMap = new HashMap<String, String>();
		if (UserAccountData.isLogin()) {
			paramMap.put("token", UserAccountData.mToken);
		}
		// The type argument is always sent, whatever the login state, and the token is added only
		// for a logged-in user.
		paramMap.put("type", type);
		VolleyUtil.getJsonObject(context, Urls.URL_QUERY_PRODUCT, paramMap,
				selfSuccessListener, selfErrorListener);
	}

	/**
	 * <p>
	 * 功能描述:删除收藏
	 * 
	 * @param code
	 * @param onSelfListener
	 *
	 */

	public void deleteSelfProduct(String code,
			final OnSelfListener onSelfListener) {
		Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {

					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {

						// Delete success carries no payload, so the listener always receives null
						// here.
						onSelfListener.onSuccess(null);
					} else {
						String msg = jsonObject.getString("msg");
						onSelfListener.onFailure("delete", msg);
					}

				} catch (Exception e) {
				}
			}
		};

		Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network or server error uses the same "delete" tag as a reply the server
				// rejected, with the localized server-exception text in place of the server's msg.
				onSelfListener.onFailure("delete", context.getResources()
						.getString(R.string.string_server_exception));
			}

		};

		Map<String, String> paramMap = new HashMap<String, String>();
		// A logged-in user sends the token with type "1", and anyone else sends type "0" with no
		// token; edit uses the same scheme.
		if (UserAccountData.isLogin()) {
			paramMap.put("token", UserAccountData.mToken);
			paramMap.put("type", "1");
		} else {
			paramMap.put("type", "0");
		}
		paramMap.put("products", code);

		VolleyUtil.postJsonObject(context, Urls.URL_SELF_MARKET_DELETE,
				paramMap, selfSuccessListener, selfErrorListener);
	}

	/**
	 * <p>
	 * 功能描述: 提交自选商品
	 * 
	 * @param code
	 * @param onSelfListener
	 *
	 */
	public void editSelfProduct(String code,
			final OnSelfListener onSelfListener) {

		Response.Listener<JSONObject> selfSuccessListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {

					boolean isSuccess = jsonObject.getBoolean("success");
					if (isSuccess) {

						onSelfListener.onEditSelfProduct();
					} else {
						String msg = jsonObject.getString("msg");
						onSelfListener.onFailure("edit", msg);
					}

				} catch (Exception e) {
				}
			}
		};

		Response.ErrorListener selfErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				onSelfListener.onFailure("edit", context.getResources()
						.getString(R.string.string_server_exception));
			}

		};

		Map<String, String> paramMap = new HashMap<String, String>();
		if (UserAccountData.isLogin()) {
			paramMap.put("token", UserAccountData.mToken);
			paramMap.put("type", "1");
		} else {
			paramMap.put("type", "0");
		}
		paramMap.put("products", code);

		// The parameters match deleteSelfProduct; only the endpoint and the callbacks differ, and
		// success calls onEditSelfProduct with no arguments.
		VolleyUtil.postJsonObject(context, Urls.URL_DOEDITPRODUCT, paramMap,
				selfSuccessListener, selfErrorListener);
	}

}
