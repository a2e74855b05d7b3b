/*
 * Reports a user action to the statistics endpoint as a fire-and-forget GET. userId, mobile and
 * actionName go into a map, and VolleyUtil.getJsonObject appends that map to the URL as a query
 * string. One overload reads the id and phone from the static UserAccountData fields at call time,
 * while the other takes them from the caller. Both listeners are empty, so replies and failures
 * are dropped, including the offline case, where getJsonObject only shows a toast.
 */
package com.obronia.gjs.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.account.UserAccountData;

import java.util.HashMap;

import org.json.JSONObject;

public class StatisticsUtils {
	
	/**
	 * 只传递行为参数并统计
	 * @param context
	 * @param actionName
	 */
	public static void statisticAction(Context context, String actionName){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",UserAccountData.mUid);
		params.put("mobile", UserAccountData.mPhone);
		params.put("actionName", actionName);
		VolleyUtil.getJsonObject(context,com.obronia.gjs.network.Urls.URL_ACTION_STATISTICS,params,new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject arg0) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

		});
	}
	
	/**
	 * 只传大牛用户id，手机号码和行为参数
	 * @param context
	 * @param userid
	 * @param mobile
	 * @param actionName
	 */
	public static void statisticAction(Context context, String userid, String mobile, String actionName){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userid);
		params.put("mobile", mobile);
		params.put("actionName", actionName);
		VolleyUtil.getJsonObject(context,com.obronia.gjs.network.Urls.URL_ACTION_STATISTICS,params,new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject arg0) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

		});
	}
}
