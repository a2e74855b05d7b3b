/*
 * Issues JSON GET requests through VolleyUtil and turns each response into results for an
 * HttpRequestDao callback. Each method builds a success listener and an error listener, then hands
 * both to VolleyUtil with the stored Context; the listeners run later, when Volley delivers the
 * response. Parsing uses Gson for market item lists and positional reads for K-line rows, and each
 * callback made here passes flag 0. Calls share no state besides the Context, so they may be
 * issued in any order.
 */
package com.obronia.common.kline.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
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

public class MarketDao {

	private Context context;

	public MarketDao(Context context) {
		this.context = context;
	}

	public void queryItemData(final HttpRequestDao dao, String url) {

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Expects the body's "data" field to be an array; Gson maps each element onto
					// GjsMarketItem through the TypeToken's generic list type.
					JSONArray dataJson = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					Type type = new TypeToken<List<GjsMarketItem>>() {
					}.getType();
					List<GjsMarketItem> list = gson.fromJson(
							dataJson.toString(), type);
					dao.success(0, list);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dao.fail(0, null);
			}
		};
		VolleyUtil.getJsonObject(context, url, listener, errorListener);
	}
	
	public void queryTime(final HttpRequestDao dao, String url) {

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// The items sit one level deeper than in queryItemData: the first element of
					// "data" is itself the array that is parsed.
					JSONArray dataJson = jsonObject.getJSONArray("data")
							.getJSONArray(0);
					Gson gson = new Gson();
					Type type = new TypeToken<List<GjsMarketItem>>() {
					}.getType();
					List<GjsMarketItem> list = gson.fromJson(
							dataJson.toString(), type);
					dao.success(0, list);
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed body is reported through fail, the same as a network error.
					dao.fail(0, null);
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dao.fail(0, null);
			}
		};
		VolleyUtil.getJsonObject(context, url, listener, errorListener);
	}
	
	public void queryHistory(String url,String prodCode,String cycle,String number){
		
		com.android.volley.Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		};
		
		// Sent as request parameters; version and searchDirection are fixed at "1" and "2" for
		// every call.
		HashMap<String, String> parmater = new HashMap<String, String>();
		parmater.put("prodCode", prodCode);
		parmater.put("cycle", cycle);
		parmater.put("number", number);
		parmater.put("version", "1");
		parmater.put("searchDirection", "2");
		VolleyUtil.getJsonObject(context, url, parmater, listener,errorListener);
		
	}
	
	public void queryKLineData(final HttpRequestDao dao,String url){
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					// Rows come from data[0].ret; each row is a positional array, so a missing
					// field or a short row throws and lands in the catch below.
					JSONArray retArray = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("ret");
					
					List<OHLCEntity> list = new ArrayList<OHLCEntity>();
					
					if(retArray != null && retArray.length() > 0){

						for(int i=0;i<retArray.length();i++){
							
							OHLCEntity ohlc = new OHLCEntity();
							
							JSONArray itemArray = retArray.getJSONArray(i);
							
							// Column map: 0 date, 1 open, 2 high, 3 low, 4 close, 6 amount, 7
							// amount price, 9 price change, 10 change rate; columns 5 and 8 are
							// not read.
							ohlc.setDate(itemArray.getString(0));
							ohlc.setOpen(itemArray.getDouble(1));
							ohlc.setHigh(itemArray.getDouble(2));
							ohlc.setLow(itemArray.getDouble(3));
							ohlc.setClose(itemArray.getDouble(4));
							ohlc.setAmount(itemArray.getDouble(6));
							ohlc.setAmountPrice(itemArray.getDouble(7));
							ohlc.setPxChange(itemArray.getDouble(9));
							ohlc.setPxChangeRate(itemArray.getDouble(10));
							
							list.add(ohlc);
							
						}
					}
						// Reached with an empty list when ret has no rows, so callers then see
						// success rather than fail.
						dao.success(0, list);
				
				} catch (Exception e) {
					// Rows parsed before the failure are dropped; the caller gets null.
					dao.fail(0, null);
					e.printStackTrace();
				}

				
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dao.fail(0, null);
			}
		};
		VolleyUtil.getJsonObject(context, url, listener,errorListener);
	}
	
	public void requestIsTrade(final HttpRequestDao dao,String url,String exChange){
		
		Response.Listener<JSONObject> tradeListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					// The status string is passed on unparsed as the success object.
					String isTrade = jsonObject.getJSONObject("data").getString("status");
					dao.success(0, isTrade);
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dao.fail(0, null);
			}
		};

		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("exchange", exChange);

			// The address comes from Urls.URL_TRADE_ISTRADE combined with the exchange entry by
			// MiscUtil.mapToString.
			VolleyUtil.getJsonObject(context,MiscUtil.mapToString(Urls.URL_TRADE_ISTRADE, map),tradeListener, errorListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
}
