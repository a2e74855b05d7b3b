/*
 * Loads market quotes as a list of GjsMarketItem and reports them through GoodsMarketListener.
 * getGoodsMarket picks the path: with a login and token it calls queryGoods, which sends the token
 * and goods type to the goods-market URL; otherwise it requests the snapshot URL with a prodCode
 * parameter. Both paths parse the response's data array with Gson, turn parse errors into the
 * data_error text and network errors into the VolleyError text.
 */
package com.obronia.gjs.goods;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsMarketManager {

	private Context mContext;
	private int mGoodsType;
	
	/**
	 * Package-private, so only code in this package can implement it; one of its methods is called
	 * per response, except when the response body is null.
	 */
	interface GoodsMarketListener{
		void onGetMarketSuccess(ArrayList<GjsMarketItem> goods);
		void onGetMarketFailed(String msg);
	}
	
	public GoodsMarketManager(Context context){
		this.mContext = context;
	}
	
	/**
	 * Returns at once; results arrive later through listener on the Volley callbacks.
	 */
	public void getGoodsMarket(final GoodsMarketListener listener, String goodsType){
		if(UserAccountData.isLogin() && UserAccountData.mToken!=null){
			queryGoods(listener, goodsType);
		}else {
			/**用户没有登录的情况下，通过行情数据http接口获取行情*/
			String code="";
			StringBuffer codeBuffer = new StringBuffer();
			code = codeBuffer.toString();

			Response.Listener<JSONObject> goodsMarketListener = new Response.Listener<JSONObject>() {
    			@Override
    			public void onResponse(JSONObject jsonObject) {
    				// On the logged-out path a null body calls neither callback.
    				if(jsonObject!=null){
    					try{
    						Gson mGson = new Gson();
    						JSONArray itemArray = jsonObject.getJSONArray("data");
    						Type listtype = new TypeToken<ArrayList<GjsMarketItem>>(){}.getType();
    			    		ArrayList<GjsMarketItem> market = mGson.fromJson(itemArray.toString(), listtype);
    			    		listener.onGetMarketSuccess(market);
    					}catch(Exception e){
    						e.printStackTrace();
    						listener.onGetMarketFailed(mContext.getResources().getString(R.string.data_error));
    					}
    				}
    			}
    		};
    		Map<String, String> params = new HashMap<String, String>();
    		// URLEncoder.encode declares a checked UnsupportedEncodingException; if anything in
    		// this block throws, the trace is printed and no listener method is called.
    		try {
    			code = URLEncoder.encode(code,"UTF-8");
    			params.put("prodCode", code);
    			// Here the params go through MiscUtil.mapToString together with the snapshot URL
    			// instead of being passed as a separate map argument.
    			VolleyUtil.getJsonObject(mContext, MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, params),
    					goodsMarketListener, new Response.ErrorListener() {
    						@Override
    						public void onErrorResponse(VolleyError error) {
    							listener.onGetMarketFailed(error.toString());
    						}
    					});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询商品行情
	 */
	private void queryGoods(final GoodsMarketListener listener, String goodsType) {
		Response.Listener<JSONObject> goodSuccessListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// As on the logged-out path, a null body calls no listener method; a missing data
				// key or a Gson mismatch ends in the catch and reports data_error.
				if(jsonObject!=null){
					try{
						Gson mGson = new Gson();
						JSONArray itemArray = jsonObject.getJSONArray("data");
						Type listtype = new TypeToken<ArrayList<GjsMarketItem>>(){}.getType();
			    		ArrayList<GjsMarketItem> market = mGson.fromJson(itemArray.toString(), listtype);
			    		listener.onGetMarketSuccess(market);
					}catch(Exception e){
						e.printStackTrace();
						listener.onGetMarketFailed(mContext.getResources().getString(R.string.data_error));
					}
				}
			}
		};
		// 获取商品行情失败
		Response.ErrorListener goodErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onGetMarketFailed(error.toString());
			}
		};

		String url = Urls.URL_QUERY_GOODS_MARKET;
		Map<String, String> paramMap = new HashMap<String, String>();
		// This repeats the caller's check, so when called from getGoodsMarket the token is always
		// present; goodsType is sent as type unchanged.
		if (UserAccountData.isLogin() && UserAccountData.mToken != null) {
			paramMap.put("token", UserAccountData.mToken);
		}
		paramMap.put("type", goodsType);
		
		VolleyUtil.getJsonObject(mContext, url, paramMap, goodSuccessListener, goodErrorListener);
	}
	
	private void queryGoodsMarket(){
		
	}
}
