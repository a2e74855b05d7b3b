/*
 * Holds process-wide static state shared between screens: market, watchlist and search data,
 * request objects handed from one screen to the next, and boolean flags for layout and account
 * state. Only currentTrade is persisted. getCurrentTrade loads it from the user_config
 * preferences, and setCurrentTrade updates the field and writes it back.
 */
package com.obronia.gjs.activity;

import android.app.Activity;
import android.content.Context;

import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.entity.GestureData;
import com.obronia.gjs.entity.GestureSetData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.NotifyRequest;
import com.obronia.gjs.entity.SearchExchange;
import com.obronia.gjs.entity.TradeRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppData {

    public static List<Activity> accountList = new ArrayList<Activity>();//Activity的列表

    public static List<SearchExchange> myList = new ArrayList<SearchExchange>();//搜索信息

    public static Map<String, Object> dataMap = new LinkedHashMap<String, Object>();//行情合并数据
    public static Map<String, Object> zsMap = new HashMap<String, Object>();//附近自选数据


    /**
     * AddSelfActivity reads this map and appends the entries whose isSelected flag is set to its
     * edit request. LinkedHashMap keeps insertion order, so that order carries into the request.
     */
    public static Map<String, GjsMarketItem> selfMap = new LinkedHashMap<String, GjsMarketItem>();//自选数据
    public static Map<String, GjsMarketItem> hotMap = new LinkedHashMap<String, GjsMarketItem>();//热门品种数据

    public static boolean currentTrade = true;//用户级设置，交易页顶部按钮（南交所，上期所）

    public static boolean GJSTradeBool = true;//用户级设置，账户行情交易（交割-现货）

    public static boolean infoLeft = true;//用户级设置，资讯左右

    public static boolean marketLeft = true;//用户级设置，行情左右

    public static NotifyRequest notifyData = null;//通告传递

    public static TradeRequest tradeData = null;//开户传递的数据

    public static boolean GJSOpenAccountBool = true;//是否收起钢甲商绑定项,默认展开

    public static boolean GJSBindBool = true;//是否初始化钢甲商交易页面，第一次加载更新绑定信息，否则直接展开

    public static boolean GJSloginBool = true;//是否初始化钢甲商个人中心页面，第一次加载更新绑定信息，否则直接展开

    public static GestureData gestureData = new GestureData();

    public static GestureSetData gestureSetData = new GestureSetData();

    public static Activity tempActivity = new Activity();//临时存储Activity



    public static boolean SJSOpenReady = false;//前提条件，是否已提交身份信息和开户声明
    public static boolean isSJSOpenPrice = true;//是否可以申请开户，点击价格执行

    public static boolean readSJSaccount = false;//是否读取上期所行情

    /**
     * 获取user_config存储的用户信息，返回信息，存储在对象中
     **/
    public static void getCurrentTrade(Context context) {
        // The flag is stored as an int. A missing key falls back to "1", so the first run gives
        // true; any stored value other than 1 gives false.
        int ext_flag = ConfigPreferences.getConfigKeyInfoInt(context, "user_config", "config_currenttrade", "1");
        if (ext_flag == 1) {
            currentTrade = true;
        } else {
            currentTrade = false;
        }
    }

    /**
     * 保存用户信息，保存在user_config中
     **/
    public static void setCurrentTrade(Context context, boolean currenttrade) {
        // The field is set before saving, so code reading currentTrade sees the new value right
        // away.
        currentTrade = currenttrade;
        // Writes 1 or 0, matching the ext_flag == 1 test in getCurrentTrade, so a save followed by
        // a load round-trips.
        ConfigPreferences.saveConfigKeyInfo(context, "user_config", "config_currenttrade", currenttrade ? 1 : 0);
    }
}
