/*
 * Holds static state for the NJS and SJS exchange accounts that several screens share;
 * ExchangeAccountLoginActivity reads the account entities and webSJSaccount and sets the login
 * flags. clearExchangeInfo resets both exchanges, and clearNJSInfo and clearSJSInfo reset one
 * each; all three also reset getAccountStatus.
 */
package com.obronia.gjs.fragment;

import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.response.entity.content.HotGoods;

import java.util.List;

public class ExchangeData {
    public static boolean getAccountStatus = false;
    //是否是南交所用户
    public static boolean NJSAccountStatus = false;
    //是否是上金所用户
    public static boolean SJSAccountStatus = false;
    //南交所账号是否锁定
    public static boolean NJSLock = true;
    //上金所账号是否锁定
    public static boolean SJSLock = true;
    //南交所账号是否已经登录
    public static boolean NJSLogin = false;
    //上金所账号是否已经登录
    public static boolean SJSLogin = false;
    // 南交所交易者信息
    public static GJSAccountEntity NJSAccount = null;
    // 上金所交易者信息
    public static GJSAccountEntity SJSAccount = null;
    // 南交所用户登录TOKEN
    public static String NJSToken = null;
    // 上金所用户登录TOKEN
    public static String SJSToken = null;

    public static boolean isHome = false;

    public static boolean isBase = false;

    /**
     * Trader id used to pre-fill the SJS field when SJSAccount has none; it resets to an empty
     * string rather than null.
     */
    public static String webSJSaccount = "";

    /**
     * Returns both exchanges to not logged in and locked; NJSToken, SJSToken, isHome, isBase and
     * goods keep their values.
     */
    public static void clearExchangeInfo(){
        getAccountStatus = false;
        //是否是南交所用户
        NJSAccountStatus = false;
        //是否是上金所用户
        SJSAccountStatus = false;
        //南交所账号是否锁定
        NJSLock = true;
        //上金所账号是否锁定
        SJSLock = true;
        //南交所账号是否已经登录
        NJSLogin = false;
        //上金所账号是否已经登录
        SJSLogin = false;
        // 南交所交易者信息
        NJSAccount = null;
        // 上金所交易者信息
        SJSAccount = null;

        webSJSaccount = "";
    }

    public static void clearNJSInfo(){
        getAccountStatus = false;
        //是否是南交所用户
        NJSAccountStatus = false;
        //南交所账号是否锁定
        NJSLock = true;
        //南交所账号是否已经登录
        NJSLogin = false;
        // 南交所交易者信息
        NJSAccount = null;
    }

    public static void clearSJSInfo(){
        getAccountStatus = false;
        //是否是上金所用户
        SJSAccountStatus = false;
        //上金所账号是否锁定
        SJSLock = true;
        //上金所账号是否已经登录
        SJSLogin = false;
        // 上金所交易者信息
        SJSAccount = null;
    }

    public static List<HotGoods> goods;

}
