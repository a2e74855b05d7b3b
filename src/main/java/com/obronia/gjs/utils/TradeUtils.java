/*
 * Static helpers for the trading screens. They store market lists, the last traded goods and the
 * last trade settings as Gson JSON through ConfigPreferences, in the "gson_data" and "user_config"
 * groups. They also map TradeType code strings to buy/sell flags, drawables and labels, and show
 * account prompts. The hot goods key gets the logged-in phone number as a prefix, so each user
 * with a token has a separate entry, and getHotGoodsKey builds the same key that saveData writes.
 * Network helpers send requests through VolleyUtil and reply either by posting a Message to the
 * caller's Handler or through UpdateCallBack. updateExchangeInfo writes the static ExchangeData
 * fields that the bind-bank prompts read later.
 */
package com.obronia.gjs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.GjsAccount;
import com.obronia.gjs.entity.GjsAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.TradeConfig;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.Goods;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.response.entity.enums.TradeType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields of its own; it reads and writes statics of
 * UserAccountData, MenuActivity, TradeFragment and ExchangeData.
 */
public class TradeUtils {
	
	/**
	 * Writes productList as JSON under the hot goods key. Only if that write reports success does
	 * it set a boolean flag with the same key in the default SharedPreferences, so getFlag(key)
	 * returning true means a list was stored there at least once. Example: logged in with a token
	 * and mPhone "X", the key is "Xhotgoods"; logged out, it is "hotgoods".
	 */
	public static void saveData(Context mContext, LinkedList<GjsMarketItem> productList){		
		String hotgoods = "hotgoods";
		if(isExistToken()){
			hotgoods = UserAccountData.mPhone + hotgoods;
		}
		boolean isSuccess = saveGson(mContext, hotgoods, productList);
		if(isSuccess){
			saveFlag(mContext, hotgoods);
		}
	}
	
	/**
	 * True only when the user is logged in and the token is non-null and non-empty; every other
	 * combination gives false.
	 */
	public static boolean isExistToken(){
		boolean res = false;
		if(UserAccountData.isLogin() && UserAccountData.mToken != null && !UserAccountData.mToken.equals("")){
			res = true;
		}
		return res;
	}
	
	/**
	 * commit() writes synchronously and returns only after the value is stored, unlike apply().
	 * The flag lives in the default SharedPreferences file, not in the ConfigPreferences groups
	 * used below.
	 */
	public static void saveFlag(Context mContext, String key) {  
	       SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);  
	       sp.edit().putBoolean(key, true).commit();  
	  
	}  
	  
	/**
	 * A key that was never set reads as false.
	 */
	public static boolean getFlag(Context mContext, String key) {  
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);  
        return sp.getBoolean(key, false);  
	}
	
	/**
	 * Returns false when MenuActivity.FLAG is 1, 2 or any value from 4 to 10. It returns true for
	 * every other value, including 0, 3 and anything above 10.
	 */
	public static boolean isAtTradeUI(){
		boolean istrade = true;
		if(MenuActivity.FLAG == 1){
			return false;
		}
		
		if(MenuActivity.FLAG == 2){
			return false;
		}
		
		if(MenuActivity.FLAG == 4){
			return false;
		}
		
		if(MenuActivity.FLAG == 5){
			return false;
		}
		
		if(MenuActivity.FLAG == 7){
			return false;
		}
		
		if(MenuActivity.FLAG == 8){
			return false;
		}
		
		if(MenuActivity.FLAG == 6){
			return false;
		}
		
		if(MenuActivity.FLAG == 9){
			return false;
		}
		
		if(MenuActivity.FLAG == 10){
			return false;
		}
		
		return istrade;
	}
	
	/**
	 * Builds the key with the same rule as saveData, so a read with this key finds the list saved
	 * in the same login state. Logging in or out between the save and the read changes the key,
	 * and the earlier entry is no longer found.
	 */
	public static String getHotGoodsKey(){
		String hotgoods = "hotgoods";
		if(isExistToken()){
			hotgoods = UserAccountData.mPhone + hotgoods;
		}
		return hotgoods;
	}
	
	
	/**
	 * Stores the raw text in the "gson_data" group. Any exception is printed and the method
	 * returns false.
	 */
	public static boolean saveDataStr(Context mContext, String key,String jsonStr){
		boolean res = false;
		try {
			res =  ConfigPreferences.saveConfigKeyInfo(mContext, "gson_data", key, jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Falls back to "" when the lookup throws; otherwise it returns whatever ConfigPreferences
	 * gives back.
	 */
	public static String getDataStr(Context mContext, String key){
		String res = "";
		try {
			res = ConfigPreferences.getConfigKeyInfo(mContext, "gson_data", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Gson turns the list into a JSON array. A failure while serializing or writing returns false
	 * and leaves any earlier value as it was.
	 */
	public static boolean saveGson(Context mContext,String key,LinkedList<GjsMarketItem> obj){
		boolean res = false;
		try {
			Gson gson = new Gson();
			String goodsJson = gson.toJson(obj);
			res =  ConfigPreferences.saveConfigKeyInfo(mContext, "gson_data", key, goodsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * If an exception is thrown, the caller gets a new empty list. A stored value that is null or
	 * empty does not throw, and Gson's fromJson returns null for it, so the result can be null.
	 */
	public static LinkedList<GjsMarketItem> getGson(Context mContext,String key){
		LinkedList<GjsMarketItem> gson = new LinkedList<GjsMarketItem>();
		try {
			String str = ConfigPreferences.getConfigKeyInfo(mContext, "gson_data", key);
			Gson g = new Gson();			
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedList
			// of GjsMarketItem rather than a list of generic maps.
			Type listType = new TypeToken<LinkedList<GjsMarketItem>>(){}.getType();
			gson = g.fromJson(str, listType);
		} catch (Exception e) {
			e.printStackTrace();
			gson = new LinkedList<>();
		}
		return gson;
	}
	/**
	 * Deletes the entry from "gson_data"; an exception is printed and gives false.
	 */
	public static boolean removeGson(Context mContext,String key){
		boolean res = false;
		try {
			res = ConfigPreferences.removeConfigKeyInfo(mContext, "gson_data", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	/*
	 * 获取当前最后交易足迹
	 */
	
	public static String getLastTradeCommidtiy(Context mContext,int tradeType,boolean isNanJiaoSuo){
		// Returns the stored JSON text of the last goods, not a parsed object. The key is the
		// exchange code followed by a fixed suffix, e.g. isNanJiaoSuo true reads
		// "NJStrade_last_procode_buy" from the "user_config" group. If the lookup throws, the
		// method returns "".
		String res = "";
		String key = "";
		try {
			if(tradeType == TRADE_BUY){
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}else{
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}
			res = ConfigPreferences.getConfigKeyInfo(mContext, "user_config", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Writes goods as JSON to the same "user_config" key that getLastTradeCommidtiy reads,
	 * replacing the earlier value for that exchange. Exceptions are printed and not reported to
	 * the caller.
	 */
	public static void saveLastTradeCommidtiy(Context mContext,int tradeType,boolean isNanJiaoSuo,Goods goods){
		try {
			Gson gson = new Gson();
			String gsonStr = gson.toJson(goods);
			String key = "";
			if(tradeType == TRADE_BUY){
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}else{
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}
			ConfigPreferences.saveConfigKeyInfo(mContext, "user_config", key, gsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same key scheme as the Goods overload. The two overloads overwrite each other's
	 * entry, so a reader gets whichever JSON shape was written last.
	 */
	public static void saveLastTradeCommidtiy(Context mContext,int tradeType,boolean isNanJiaoSuo,GoodsEntity goods){
		try {
			Gson gson = new Gson();
			String gsonStr = gson.toJson(goods);
			String key = "";
			if(tradeType == TRADE_BUY){
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}else{
				key = getExchangeCode(isNanJiaoSuo) + "trade_last_procode_buy";
			}
			ConfigPreferences.saveConfigKeyInfo(mContext, "user_config", key, gsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Only one TradeConfig is kept, under "trade_last_state", whatever the exchange or logged-in
	 * user.
	 */
	public static void saveLastTradeConfig(Context mContext,TradeConfig tf){
		try {
			Gson gson = new Gson();
			String gsonStr = gson.toJson(tf);		
		    ConfigPreferences.saveConfigKeyInfo(mContext,
					"user_config", "trade_last_state", gsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If an exception is thrown, a default TradeConfig is returned. A missing or empty entry
	 * parses to null without throwing, so null is also a possible result.
	 */
	public static TradeConfig getLastTradeConfig(Context mContext){
		TradeConfig tc = null;
		try {
			String result = ConfigPreferences.getConfigKeyInfo(mContext,
					"user_config", "trade_last_state");
			Gson gson = new Gson();			
			Type loadType = new TypeToken<TradeConfig>(){}.getType();
			tc = gson.fromJson(result, loadType);
		} catch (Exception e) {
			e.printStackTrace();
			tc = new TradeConfig();
		}
		return tc;
	}
	
	/**
	 * Clears the stored settings; a later getLastTradeConfig then depends on how ConfigPreferences
	 * answers for a missing key.
	 */
	public static boolean removeLastTradeConfig(Context mContext){
		boolean res = false;
		try {
			res = ConfigPreferences.removeConfigKeyInfo(mContext,
					"user_config", "trade_last_state");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	/**
	 * Direction flags used throughout this class. Methods that take an int treat any value other
	 * than TRADE_BUY as a sell.
	 */
	public static final int TRADE_BUY = 1;
	public static final int TRADE_SELL= 2;

	/**
	 * Seven TradeType buy codes give TRADE_BUY. Any other string, including an unknown one, gives
	 * TRADE_SELL. A null type throws NullPointerException at the first equals call.
	 */
	public static int getTradeType(String type){
		int flg = TRADE_SELL;
		if(type.equals(TradeType.NJS_BUY.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQKDC.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQPKC.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YUQKDC.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQSJ.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQZLCSJ.getCode())){
			flg = TRADE_BUY;
			return flg;
		}else{
			flg = TRADE_SELL;
			return flg;
		}
	}
	
	/*
	 * 获取区分买平平&卖平平BG
	 */
	
	public static int getPositionTradeTypeBG(String type){
		// The same seven buy codes as getTradeType give index_buy and everything else gives
		// index_sell, so the open and close variants share the plain buy drawable here.
		int flg = R.drawable.index_buy;
		if(type.equals(TradeType.NJS_BUY.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQKDC.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQPKC.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YUQKDC.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQSJ.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQZLCSJ.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else{
			flg = R.drawable.index_sell;
			return flg;
		}
		
	}
	
	
	
	/*
	 * 买颜色
	 */
	
	public static int getTradeTypeBg(String type){
		// Unlike getPositionTradeTypeBG, open and close codes get their own drawables. YQKDC and
		// YUQKDC give index_buy_open, YQPKC gives index_buy_close, YQKKC and YUQKKC give
		// index_sell_open, and YQPDC gives index_sell_close. A code that matches nothing falls
		// through to the index_buy default.
		int flg = R.drawable.index_buy;
		if(type.equals(TradeType.NJS_BUY.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQSJ.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQZLCSJ.getCode())){
			flg = R.drawable.index_buy;
			return flg;
		}else if(type.equals(TradeType.NJS_SELL.getCode())){
			flg = R.drawable.index_sell;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL.getCode())){
			flg = R.drawable.index_sell;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQJJ.getCode())){
			flg = R.drawable.index_sell;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQZLCJJ.getCode())){
			flg = R.drawable.index_sell;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQKDC.getCode())){
			flg = R.drawable.index_buy_open;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YUQKDC.getCode())){
			flg = R.drawable.index_buy_open;
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQPKC.getCode())){
			flg = R.drawable.index_buy_close;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQKKC.getCode())){
			flg = R.drawable.index_sell_open;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YUQKKC.getCode())){
			flg = R.drawable.index_sell_open;
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQPDC.getCode())){
			flg = R.drawable.index_sell_close;
			return flg;
		}
		return flg;
	}
	
	/**
	 * Follows the same grouping as getTradeTypeBg. Plain buy or sell codes give a single label,
	 * and open or close codes join two strings with "|", e.g. SJS_SELL_YQPDC gives the sell text,
	 * then "|", then the close text. An unmatched code returns the buy text. The default label is
	 * fetched from resources before any comparison.
	 */
	public static String getTradeTypeString(String type,Context mContext){
		String flg = mContext.getResources().getString(R.string.string_buy_txt);
		if(type.equals(TradeType.NJS_BUY.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQSJ.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQZLCSJ.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt);
			return flg;
		}else if(type.equals(TradeType.NJS_SELL.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQJJ.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQZLCJJ.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQKDC.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt) + "|" + mContext.getResources().getString(R.string.string_trade_open);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YUQKDC.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt) + "|" + mContext.getResources().getString(R.string.string_trade_open);
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQPKC.getCode())){
			flg = mContext.getResources().getString(R.string.string_buy_txt) + "|" + mContext.getResources().getString(R.string.string_trade_close);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQKKC.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt) + "|" + mContext.getResources().getString(R.string.string_trade_open);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YUQKKC.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt) + "|" + mContext.getResources().getString(R.string.string_trade_open);
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQPDC.getCode())){
			flg = mContext.getResources().getString(R.string.string_sell_txt) + "|" + mContext.getResources().getString(R.string.string_trade_close);
			return flg;
		}
		return flg;
	}
	
	/**
	 * Returns a one-element array holding SJS_BUY_YQPKC's code for TRADE_BUY and SJS_SELL_YQPDC's
	 * code for any other int.
	 */
	public static String[] getTradePCType(int type){
		String[] strs;
		if(type == TRADE_BUY){
			strs = new String[]{TradeType.SJS_BUY_YQPKC.getCode()};
		}else{
			strs = new String[]{TradeType.SJS_SELL_YQPDC.getCode()};
		}
		return strs;
	}
	
	/**
	 * isReverse flips the result of every branch. The listed codes give TRADE_BUY when it is false
	 * and TRADE_SELL when it is true, and any other code gives the opposite. Example: NJS_BUY with
	 * isReverse true returns TRADE_SELL, and an unlisted code with isReverse true returns
	 * TRADE_BUY.
	 */
	public static int getTradeType(String type,boolean isReverse){
		int flg = TRADE_SELL;
		if(type.equals(TradeType.NJS_BUY.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQKDC.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else if(type.equals(TradeType.SJS_SELL_YQPDC.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YUQKDC.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQSJ.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else if(type.equals(TradeType.SJS_BUY_YQZLCSJ.getCode())){
			if(isReverse){
				flg = TRADE_SELL;
			}else{
				flg = TRADE_BUY;
			}
			return flg;
		}else{
			if(isReverse){
				flg = TRADE_BUY;
			}else{
				flg = TRADE_SELL;
			}
			return flg;
		}
	}
	
	
	
	/**
	 * 获取交易所简称
	 * @return
	 */
	public static String getExchangeSimpleName(Context context,boolean isNJS){
		// Picks the localized short name from resources by the flag alone.
		String exchange = "";
		if(isNJS){
			exchange = context.getString(R.string.string_exchange_NJS);
		}else{
			exchange = context.getString(R.string.string_exchange_SJS);
		}
		return exchange;
	}
	
	/**
	 * 获取交易所简称
	 * @return
	 */
	public static String getExchangeSimpleName(Context context,String entity){
		// Only the exact, case-sensitive string "NJS" selects the NJS name. Null, "" and any other
		// value, such as "njs", give the SJS name.
		String exchange = "";
		if(entity != null && !entity.equals("")){
			if(entity.equals("NJS")){
				exchange = context.getString(R.string.string_exchange_NJS);
			}else{
				exchange = context.getString(R.string.string_exchange_SJS);
			}
		}else{
			exchange = context.getString(R.string.string_exchange_SJS);
		}
		
		return exchange;
	}
	
	/**
	 * 是否南交所
	 * @param context
	 * @return
	 */
	public static boolean isNjsBySimpleName(Context context,String entiry){
		// Compares against the localized NJS name, so it reverses getExchangeSimpleName. A null
		// entiry throws NullPointerException at equals.
		String njs = context.getString(R.string.string_exchange_NJS);
		String sjs = context.getString(R.string.string_exchange_SJS);
		if(entiry.equals(njs)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否南交所
	 * @param context
	 * @return
	 */
	public static boolean isNjsByExchangeCode(Context context,String entiry){
		// Case-sensitive match against the code "NJS"; a null entiry throws NullPointerException.
		String njs = "NJS";
		if(entiry.equals(njs)){
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 南交所key值
	 * isNanJiaoSuo->true
	 */
	
	public static String getExchangeCode(boolean isNanjiaoSuo){
		// These codes prefix the last-traded goods keys in "user_config" and are sent as the
		// exchange in the bind-bank help URL.
		String key = "";
		if(isNanjiaoSuo){
			key = "NJS";
		}else{
			key = "SJS";
		}
		return key;
	}
	
	/*
	 * 更新colorTip
	 */
	public static void updateBSPriceColor(Context context,TextView colorTip,Double price,GjsMarketItem marketItem,int tradeType,boolean isNJS){
		// The reference price is the previous close for NJS and for SJS buys, and the last
		// settlement for SJS sells. Example: price 10.5 against a reference of 10.0 gives dis 0.5
		// and color_FF5949, while 9.8 gives -0.2 and color_56c156. An equal price leaves the
		// TextView's current color, so a reused view keeps the last color set. price is a Double
		// unboxed in the subtraction, so null throws.
		double dis = 0;
		if(isNJS){
			double closePrice = marketItem.getPreclosePx();
			dis = price - closePrice;
		}else{
			if(tradeType == TRADE_SELL){
				double closePrice = marketItem.getLastSettle();
				dis = price - closePrice;
			}else{
				double closePrice = marketItem.getPreclosePx();
				dis = price - closePrice;
			}
		}
		if(dis > 0){
			colorTip.setTextColor(context.getResources().getColor(R.color.color_FF5949));
		}else if(dis < 0){
			colorTip.setTextColor(context.getResources().getColor(R.color.color_56c156));
		}
		
	}
	
	/**
	 * 请求是否开户
	 * @param mContext
	 * @param handler
	 * @param exchange
	 */
	public static void queryOpenLimit(Context mContext,final Handler handler,final String exchange){
		// Results reach the caller only through the handler. Success posts what 371 with the JSON
		// text in obj and the exchange in the data Bundle. Failure posts what 701 with the error's
		// text and no Bundle, so the message itself does not say which exchange failed.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("exchange", exchange);
		
		VolleyUtil.getJsonObject(mContext, Urls.URL_QUERY_OPENLIMIT, params, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject arg0) {
				// obtainMessage ties the message to this handler, so sendToTarget delivers it
				// there.
				Message msg = handler.obtainMessage();
				msg.obj = arg0.toString();
				msg.what = 371;
				Bundle bundle = new Bundle();
				bundle.putString("exchange", exchange);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}, new Response.ErrorListener(){
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Message msg = handler.obtainMessage();
				msg.obj = arg0.toString();
				msg.what = 701;
				msg.sendToTarget();
			}
		});
		
	}
	
	/**
	 * 显示开户驳回
	 * @param mContext
	 * @param message
	 */
	public static void tipsNotAllowOpen(Context mContext,String message){
		// Shows a one-button dialog with the message at text size 18. Neither callback does
		// anything when a button is pressed.
		DialogUtils.show_oneButton_dialog(mContext, mContext.getResources().getString(R.string.tips), message, 18f, mContext.getResources().getString(R.string.string_sure),
				new DialogUtils.BtnClick_callback() {
					
					@Override
					public void onBtn2Click() {
						
					}
					
					@Override
					public void onBtn1Click(String string) {
						
					}
				});
	}
	
	/*
	 *  此处绑卡提示
	 */
	public static void tipsIsBindBank(final Context mContext,boolean isNJS){
		// Shows the bind prompt only when the chosen exchange's account is already loaded and
		// getIsSign() is not 1. A null account shows nothing. The exchange code in the URL comes
		// from TradeFragment.isNanJiaoSuo at click time, not from isNJS, while the bank id comes
		// from the account captured here.
		if (isNJS) {	
			final GJSAccountEntity nJSAccount = ExchangeData.NJSAccount;
			if (nJSAccount != null) {								
				int nJSIsSign = nJSAccount.getIsSign();
				if (nJSIsSign != 1){
					DialogUtils.show_twoButton_dialog(mContext, mContext.getResources().getString(R.string.string_bind_bank),
							mContext.getResources().getString(R.string.string_hint_bind_bank),
							mContext.getResources().getString(R.string.string_cancel),
							mContext.getResources().getString(R.string.string_look_bind_bank),
							new DialogUtils.BtnClick_callback() {
				
								@Override
								public void onBtn2Click() {
									String exchangeCode = getExchangeCode(TradeFragment.isNanJiaoSuo);
									// The dialog is dismissed before the web view opens, so it is
									// not left behind the new screen.
									DialogUtils.dismiss_dialog();
									WebViewActivity.showWebView(mContext, ConfigConstant.BIND_BANK_HELP_URL + exchangeCode + "&bank=" + nJSAccount.getBankId(),
											mContext.getString(R.string.string_bind_bank), mContext.getString(R.string.string_return), false);
								}
				
								@Override
								public void onBtn1Click(String string) {								
								}
			});
				}
			} 
		} else {	
			final GJSAccountEntity sJSAccount = ExchangeData.SJSAccount;
			if (sJSAccount != null) {
				int sJSIsSign = sJSAccount.getIsSign();				
				if (sJSIsSign != 1){
					DialogUtils.show_twoButton_dialog(mContext, mContext.getResources().getString(R.string.string_bind_bank),
							mContext.getResources().getString(R.string.string_hint_bind_bank),
							mContext.getResources().getString(R.string.string_cancel),
							mContext.getResources().getString(R.string.string_look_bind_bank),
							new DialogUtils.BtnClick_callback() {
				
								@Override
								public void onBtn2Click() {
									String exchangeCode = getExchangeCode(TradeFragment.isNanJiaoSuo);
									DialogUtils.dismiss_dialog();
									WebViewActivity.showWebView(mContext, ConfigConstant.BIND_BANK_HELP_URL + "exchange=" + exchangeCode + "&bank=" + sJSAccount.getBankId(),
											mContext.getString(R.string.string_bind_bank), mContext.getString(R.string.string_return), false);
								}
				
								@Override
								public void onBtn1Click(String string) {								
								}
			});
				}
			} 
		}
	}
	
	/**
	 * Runs the same checks and shows the same dialog as tipsIsBindBank, but returns whether the
	 * prompt was shown. It returns true for a loaded account whose getIsSign() is not 1. It
	 * returns false otherwise, including for a null account, so a caller can branch on it.
	 */
	public static boolean tipsNoBindBank(final Context mContext,boolean isNJS){
		if (isNJS) {	
			final GJSAccountEntity nJSAccount = ExchangeData.NJSAccount;
			if (nJSAccount != null) {								
				int nJSIsSign = nJSAccount.getIsSign();
				if (nJSIsSign != 1){
					DialogUtils.show_twoButton_dialog(mContext, mContext.getResources().getString(R.string.string_bind_bank),
							mContext.getResources().getString(R.string.string_hint_bind_bank),
							mContext.getResources().getString(R.string.string_cancel),
							mContext.getResources().getString(R.string.string_look_bind_bank),
							new DialogUtils.BtnClick_callback() {
				
								@Override
								public void onBtn2Click() {
									String exchangeCode = getExchangeCode(TradeFragment.isNanJiaoSuo);
									DialogUtils.dismiss_dialog();
									WebViewActivity.showWebView(mContext, ConfigConstant.BIND_BANK_HELP_URL + exchangeCode + "&bank=" + nJSAccount.getBankId(),
											mContext.getString(R.string.string_bind_bank), mContext.getString(R.string.string_return), false);
								}
				
								@Override
								public void onBtn1Click(String string) {								
								}
							});
					return true;
				}
			} 
		} else {	
			final GJSAccountEntity sJSAccount = ExchangeData.SJSAccount;
			if (sJSAccount != null) {
				int sJSIsSign = sJSAccount.getIsSign();				
				if (sJSIsSign != 1){
					DialogUtils.show_twoButton_dialog(mContext, mContext.getResources().getString(R.string.string_bind_bank),
							mContext.getResources().getString(R.string.string_hint_bind_bank),
							mContext.getResources().getString(R.string.string_cancel),
							mContext.getResources().getString(R.string.string_look_bind_bank),
							new DialogUtils.BtnClick_callback() {
				
								@Override
								public void onBtn2Click() {
									String exchangeCode = getExchangeCode(TradeFragment.isNanJiaoSuo);
									DialogUtils.dismiss_dialog();
									WebViewActivity.showWebView(mContext, ConfigConstant.BIND_BANK_HELP_URL + "exchange=" + exchangeCode + "&bank=" + sJSAccount.getBankId(),
											mContext.getString(R.string.string_bind_bank), mContext.getString(R.string.string_return), false);
								}
				
								@Override
								public void onBtn1Click(String string) {								
								}
							});
					return true;
				}
			} 
		}
		
		return false;
	}
	
	
	/**
	 * Runs only while logged in. The callback is told of success after the ExchangeData fields
	 * are updated, so it sees the new account state.
	 */
	public static void updateExchangeInfo(final Context mContext,final UpdateCallBack updateCallBack){
		if (UserAccountData.isLogin()){
			Map<String,String> params = new HashMap<String, String>();
			params.put("token", UserAccountData.mToken);
			// The token goes in the request parameters. Both listeners run later, so this method
			// returns before ExchangeData changes.
			VolleyUtil.postJsonObject(mContext, Urls.URL_EXCHANGE_QUERY_EXCHANGE_INFO, params, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// A null response calls neither updateSuccess nor updateFailed.
							if (response != null) {
								Gson gson = new Gson();
								GjsAccountData gjsAccountData = gson.fromJson(response.toString(), GjsAccountData.class);
								if (gjsAccountData.isSuccess()){
									// getAccountStatus is set as soon as the body reports success,
									// even if data turns out to be null.
									ExchangeData.getAccountStatus = true;
									GjsAccount resultData = gjsAccountData.getData();
									if (resultData != null) {
										if (resultData.getNJS() != null){
											// The NJS slot is accepted only if its own exchange
											// field reads "NJS"; the SJS slot below is checked the
											// same way against "SJS".
											if (resultData.getNJS().getExchange().equals("NJS")) {
												ExchangeData.NJSAccountStatus = true;
												ExchangeData.NJSAccount = resultData.getNJS();												
											}
										}
										if (resultData.getSJS() != null) {
											if (resultData.getSJS().getExchange().equals("SJS")) {
												ExchangeData.SJSAccountStatus = true;
												ExchangeData.SJSAccount = resultData.getSJS();
											}
										} else {
											// The current trade is chosen only when SJS is absent:
											// true if an NJS account exists, false if neither
											// exists. When SJS is present, the current selection
											// is left unchanged.
											if (resultData.getNJS() != null) {
												AppData.setCurrentTrade(mContext, true);
											} else {
												AppData.setCurrentTrade(mContext, false);
											}	
										}
									}
									if(updateCallBack != null){
										updateCallBack.updateSuccess();
									}
									
								}else{
									// updateFailed runs before the login check, so it fires even
									// when the user is then sent to login.
									if(updateCallBack != null){
										updateCallBack.updateFailed();
									}
									String errorCode = gjsAccountData.getCode();
									if (errorCode != null && !errorCode.equals("")) {
										// NO_LOGIN or ERROR_CODE_100002 calls CommonFunc.jumpLogin
										// with true.
										if(errorCode.equals(ERROR_CODE.NO_LOGIN.getCode()) || errorCode.equals(ERROR_CODE.ERROR_CODE_100002.getCode())){
											CommonFunc.jumpLogin(mContext, true);
										}
									}
									
									if (errorCode != null && !errorCode.equals("")) {
										if(errorCode.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())){
											//用户未登陆交易帐号
											
										}
									}
									
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// A network error only reports failure; ExchangeData is not touched
							// and no login redirect happens.
							if(updateCallBack != null){
								updateCallBack.updateFailed();
							}
						}
					});
		}
	}
	
	/**
	 * Each request that gets a non-null response or an error calls exactly one of these two
	 * methods. A null response calls neither, and a null callback is skipped.
	 */
	public interface UpdateCallBack{
		void updateSuccess();
		void updateFailed();
	}

}
