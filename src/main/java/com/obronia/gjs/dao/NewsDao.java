/*
 * Loads paged news lists of 12 items (index articles, flash news and financial news) with the same
 * pattern for each. For page "1" it first reads the Volley cache entry for the full request URL
 * and passes its parsed items to the listener tagged "1". It then sends the network request and
 * passes the fresh items tagged null. The index list is parsed directly with Gson, while the other
 * two go through ParseUtil.
 */
package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.mvp.listener.OnIndexNewsListener;
import com.obronia.gjs.mvp.listener.OnNewsListener;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 首页相关接口
 */
public class NewsDao extends BaseDao {
	public NewsDao(Context mContext) {
		this.context = mContext;
	}

	/**
	 * A null page throws at page.equals inside the try, so the cache step is skipped and the
	 * request is still built.
	 */
	public void queryIndexList(final OnIndexNewsListener listener, String page) {
		Map<String, String> params = new HashMap<>();
		params.put("limit", "12");
		params.put("page", page);
		try {
			// 第一页先读取缓存
			if (page.equals("1")) {
				// Any failure while reading or parsing the cached body, such as no entry for this
				// URL, is swallowed, and the network request below still runs.
				String result = new String(
						VolleyUtil.requestQueue
								.getCache()
								.get(MiscUtil.mapToString(Urls.URL_ARTICLE_LIST,
										params)).data);

				JSONObject jsonObjet = new JSONObject(result);

				JSONArray itemsArray = jsonObjet.getJSONObject("data")
						.getJSONArray("items");
				Type type = new TypeToken<ArrayList<FQueryArticleIndexReq>>() {
				}.getType();
				Gson gson = new Gson();
				List<FQueryArticleIndexReq> list = gson.fromJson(
						itemsArray.toString(), type);
				// The cached list arrives before the request is even queued, so a listener that
				// shows it must expect a second delivery for the same page.
				listener.updateIndexNews(list, "1");
			}
		} catch (Exception e) {

		}

		Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					JSONArray itemsArray = jsonObject.getJSONObject("data")
							.getJSONArray("items");
					Type type = new TypeToken<ArrayList<FQueryArticleIndexReq>>() {
					}.getType();
					Gson gson = new Gson();
					List<FQueryArticleIndexReq> list = gson.fromJson(
							itemsArray.toString(), type);
					listener.updateIndexNews(list, null);
				} catch (Exception e) {
					// For this list only, a malformed response reports onFailure in the same way
					// as a network error.
					listener.onFailure(null, null);
				}
			}
		};
		com.android.volley.Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFailure(null, null);
			}
		};

		// The parameters are folded into the URL, so the cache lookup above and this request use
		// the same key.
		VolleyUtil.getJsonObject(
				context,
				MiscUtil.mapToString(Urls.URL_ARTICLE_LIST, params),
				susscessListener, errorListener);
	}

	// 快讯
	public void queryFlashNews(OnNewsListener listener, String page) {
		Map<String, String> params = new HashMap<>();
		params.put("limit", "12");
		params.put("page", page);
		try {
			// 第一页先读取缓存
			if (page.equals("1")) {
				String result = new String(
						VolleyUtil.requestQueue
								.getCache()
								.get(MiscUtil.mapToString(Urls.URL_JIN10_LIST,
										params)).data);

				// The cached body goes through the same ParseUtil path as the network reply and
				// reads the items entry of data.
				ResponseResult responseResult = ParseUtil.parse(result,
						context);
				Type type = new TypeToken<ArrayList<FlashNews>>() {
				}.getType();
				List<FlashNews> newlist = (List<FlashNews>) ParseUtil
						.j2mForMapValue(type, responseResult.getData().get(
								"items"), null);
				listener.updateFlashNews(newlist, "1");
			}
		} catch (Exception e) {

		}

		Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					ResponseResult responseResult = ParseUtil.parse(
							jsonObject.toString(), context);
					Type type = new TypeToken<ArrayList<FlashNews>>() {
					}.getType();
					List<FlashNews> newlist = (List<FlashNews>) ParseUtil
							.j2mForMapValue(type, responseResult.getData().get(
									"items"), null);
					// Parse failures are only printed and the listener gets no call. Network
					// errors also make no callback.
					listener.updateFlashNews(newlist, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		com.android.volley.Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		VolleyUtil
				.getJsonObject(context,
						MiscUtil.mapToString(Urls.URL_JIN10_LIST, params),
						susscessListener, errorListener);
	}

	// 财经
	public void queryFinancialNews(OnNewsListener listener, String page) {

		Map<String, String> params = new HashMap<>();
		params.put("limit", "12");
		params.put("page", page);

		// Only this method checks page for null. With a null page the cache step is skipped and
		// the request is still sent.
		if (page != null) {
			try {
				// 第一页先读取缓存
				if (page.equals("1")) {
					String result = new String(
							VolleyUtil.requestQueue
									.getCache()
									.get(MiscUtil.mapToString(
											Urls.URL_HOME_NOTICE, params)).data);

					ResponseResult responseResult = ParseUtil.parse(result,
							context);
					Type type = new TypeToken<ArrayList<GjsArticleEntity>>() {
					}.getType();
					List<GjsArticleEntity> newslist = (List<GjsArticleEntity>) ParseUtil
							.j2mForMapValue(type, responseResult.getData().get(
									"items"), null);
					listener.updateFinancialNews(newslist, "1");
				}
			} catch (Exception e) {

			}
		}

		Response.Listener<JSONObject> susscessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					ResponseResult responseResult = ParseUtil.parse(
							jsonObject.toString(), context);
					Type type = new TypeToken<ArrayList<GjsArticleEntity>>() {
					}.getType();
					List<GjsArticleEntity> newslist = (List<GjsArticleEntity>) ParseUtil
							.j2mForMapValue(type, responseResult.getData().get(
									"items"), null);
					// As with flash news, a failure here is only printed and updateFinancialNews
					// is not called.
					listener.updateFinancialNews(newslist, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		com.android.volley.Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		VolleyUtil.getJsonObject(
				context,
				MiscUtil.mapToString(Urls.URL_HOME_NOTICE, params),
				susscessListener, errorListener);
	}
}
