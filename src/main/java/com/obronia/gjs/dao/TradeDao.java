package com.obronia.gjs.dao;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request gets its own success listener, bound to the HttpRequestDao passed with it; all
 * requests share one error listener.
 */
public class TradeDao extends BaseDao {

	private Response.Listener<JSONObject> listenerFor(final HttpRequestDao mDao) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				// Every reply is reported with id 0; the dao it goes to tells the requests apart.
				mDao.success(0, arg0);
			}
		};
	}

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		// A network or server error goes to the dao of the latest request, with id 0 like replies.
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dao.fail(0, arg0);
		}

	};

	public TradeDao(Context mContext) {
		context = mContext;
	}

	public void queryFund(HttpRequestDao mDao, boolean isNanJiaoSuo) {
		// Stored in dao as well; the reply goes to the listener bound to mDao.
		dao = mDao;

		// NJS when isNanJiaoSuo is true, otherwise SJS; the same flag also selects the URL.
		String exchange = "NJS";
		if (!isNanJiaoSuo) {
			exchange = "SJS";
		}
		String url = Urls.getExchangeHold(isNanJiaoSuo);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("exchange", exchange);
		// The token is sent whether or not the user is logged in.
		paramMap.put("token", UserAccountData.mToken);
		VolleyUtil.getJsonObject(context,
				MiscUtil.mapToString(url, paramMap), listenerFor(mDao),
				errorListener);
	}

	/**
	 * 开启停损停利
	 * 
	 * @param mDao
	 * @param exchange
	 * @param prodCode
	 * @param upPrice
	 * @param downPrice
	 * @param amount
	 */
	public void doFullStop(HttpRequestDao mDao, String exchange,
			String prodCode, String upPrice, String downPrice, String amount) {
		dao = mDao;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", UserAccountData.mToken);
		paramMap.put("exchange", exchange);
		paramMap.put("prodCode", prodCode);
		paramMap.put("upPrice", upPrice);
		paramMap.put("downPrice", downPrice);
		paramMap.put("amount", amount);
		// Prices and amount are passed through as strings with no checks.
		VolleyUtil.postJsonObject(context, Urls.URL_DOFULLSTOP, paramMap,
				listenerFor(mDao), errorListener);
	}

	/**
	 * 查询停损停利
	 * 
	 * @param mDao
	 * @param exchange
	 */
	public void queryFullStop(HttpRequestDao mDao, String exchange) {
		dao = mDao;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", UserAccountData.mToken);
		paramMap.put("exchange", exchange);
		VolleyUtil.getJsonObject(context, MiscUtil.mapToString(
				Urls.URL_QUERYFULLSTOP, paramMap), listenerFor(mDao),
				errorListener);
	}

	/**
	 * 取消停损停利
	 * 
	 * @param mDao
	 * @param exchange
	 * @param prodCode
	 * @param orderNo
	 * @param applyDate
	 */
	public void doFullStopCancel(HttpRequestDao mDao, String exchange,
			String prodCode, String orderNo, String applyDate) {
		// The catch only covers building and queueing the request; reply errors go through the
		// shared listeners.
		try {
			dao = mDao;
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("token", UserAccountData.mToken);
			paramMap.put("exchange", exchange);
			paramMap.put("prodCode", prodCode);
			paramMap.put("orderNo", orderNo);
			paramMap.put("applyDate", applyDate);
			VolleyUtil.postJsonObject(context, Urls.URL_DOFULLSTOPCANCEL,
					paramMap, listenerFor(mDao), errorListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询快照数据
	 * @param mDao
	 * @param exchange 交易所代码，如"NJS"或"SJS"
	 */
	public void query(HttpRequestDao mDao, String exchange) {
		// The snapshot query sends no token, only the exchange code.
		try {
			dao = mDao;
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("exchange", exchange);
			VolleyUtil.getJsonObject(context,
					MiscUtil.mapToString(Urls.URL_SNAPSHOT_QUERY, paramMap),
					listenerFor(mDao), errorListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
