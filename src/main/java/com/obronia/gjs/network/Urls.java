/*
 * Holds the endpoint addresses used by the app's network code as static strings. A static block
 * picks the base host once, when the class loads, based on the private debug flag, and passes each
 * host through ConfigConstant.host. Most later constants are built by appending paths to that
 * base, either directly or through intermediate prefixes such as URL_GJS_API_BASIC and
 * URL_GJS_API_TRADE. The four static methods at the end pick between paired NJS and SJS endpoints
 * with a boolean.
 */
package com.obronia.gjs.network;

import com.obronia.gjs.constanst.ConfigConstant;

/**
 * 接口集合
 */
public class Urls {
    /**
     * Plain literals such as this one, SERVICE_URL and URL_APP_UPDATE_TEST are compile-time
     * constants, so the compiler copies their values into the classes that use them; those classes
     * must be rebuilt to pick up a change here.
     */
    public static final String ID_RE_UPLOAD_URL = "http://td.upload-service.example/user/";
    public static final String SERVICE_URL = "http://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYSNUM&hideCamera=1";
    /**
     * Read only by the static block below, so it settles the host a single time at class load;
     * later reassignment, even by reflection, cannot change strings already built.
     */
    private static boolean debug=false;
    /**
     * Public and not final, so other code can reassign it, but each constant that concatenates it
     * has already captured the value the static block set; the empty initial value is overwritten
     * before any of them is computed.
     */
    public static String URL_API_BASIC = "";
    public static String QUESTION_URL = "";
    
    static {
        // Static blocks and static field initializers run in text order, so this block must stay
        // above every constant that concatenates URL_API_BASIC or QUESTION_URL; a constant moved
        // above it would be built from the empty string.
        if (debug) {
            URL_API_BASIC = ConfigConstant.host("http://203.0.113.218:8097");
            // In the debug branch the help page has its own host rather than reusing
            // URL_API_BASIC, so the API and the help pages can point at different servers.
            QUESTION_URL = ConfigConstant.host("http://test.goldtrade.example") + "/gjs/article/m_help.html?lv1=";
        } else {
            URL_API_BASIC = ConfigConstant.host("https://api.goldtrade.example");
            // Ends with an empty lv1 query value, so callers append the level key; appending 3
            // gives the base, the help-page path and lv1=3.
            QUESTION_URL = URL_API_BASIC + "/gjs/article/m_help.html?lv1=";
        }
    }
    
    public static final String URL_APP_UPDATE_TEST = "http://203.0.113.128/updateApp.php";
    /**
     * URL_API_BASIC is not a constant variable, so this and every later concatenation is evaluated
     * at class initialization rather than inlined, and follows whichever branch the static block
     * took. The string ends in id= for the caller to append an article id; URL_NEWS_VIEW builds
     * the same string.
     */
    public static final String NOTICE_DETAIL_URL = URL_API_BASIC + "/gjs/article/contentExt.html?action=news&id=";
    public static final String URL_GJS_API_BASIC = URL_API_BASIC + "/api";
    /**
     * Built from the shared /api prefix, this resolves to the base plus
     * /api/app/jin_android_version; entries that spell /api inline after URL_API_BASIC reach the
     * same form.
     */
    public static final String URL_APP_UPDATE = URL_GJS_API_BASIC + "/app/jin_android_version";
    public static final String HOME_AD_URL = URL_API_BASIC + "/api/gjs_data/gjs_advert";
    public static final String URL_LOGIN = URL_API_BASIC + "/api/user/loginSalt";
    public static final String URL_BIND_CID = URL_API_BASIC + "/api/app/bind_cid";
    public static final String URL_UNBIND_CID = URL_API_BASIC + "/api/app/unbind_cid";
    public static final String URL_USER_INFO = URL_API_BASIC + "/api/user/get_user_info";
    public static final String URL_FIND_PWD = URL_API_BASIC + "/api/user/find_pwd";
    public static final String URL_FIND_PWD_CODE = URL_API_BASIC + "/api/user/findpwdcode";
    public static final String URL_UPDATE_PWD = URL_API_BASIC + "/api/user/modify_pwd";
    public static final String URL_SET_AVATAR = URL_API_BASIC + "/api/user/set_avatar";
    public static final String URL_SNAPSHOT_QUERY = URL_API_BASIC + "/api/gjshq/snapshot/query";
    public static final String URL_SELF_MARKET_ADD = URL_API_BASIC + "/api/gjshq/ownProduct/save";
    public static final String URL_SELF_MARKET_DEL = URL_API_BASIC + "/api/gjshq/ownProduct/delete";
    public static final String URL_SELF_MARKET_DELETE = URL_API_BASIC + "/api/gjs_data/doDeleteProduct";
    public static final String URL_SELF_MARKET_LIST = URL_API_BASIC + "/api/gjshq/ownProduct/get";
    public static final String URL_QUERY_PRODUCT = URL_API_BASIC + "/api/gjs_data/queryProduct";
    public static final String URL_SELF_UPDATE = URL_API_BASIC + "/api/gjshq/ownProduct/update";
    public static final String URL_CANDLE_QUERYLAST = URL_API_BASIC + "/api/gjshq/candle/queryLast";
    public static final String URL_CANDLE_QUERYHISTORY = URL_API_BASIC + "/api/gjshq/candle/queryHistory";
    public static final String URL_PRODUCT_WIZARD = URL_API_BASIC + "/api/gjshq/ownProduct/wizard";
    public static final String URL_MSG_READ_ALL = URL_API_BASIC + "/api/content/msg_read_all";
    public static final String URL_NOT_READ_NUM = URL_API_BASIC + "/api/content/get_not_read_num";
    public static final String URL_DOFULLSTOPCANCEL = URL_API_BASIC + "/api/gjs_trade/doFullStopCancel";
    public static final String URL_DOFULLSTOP = URL_API_BASIC + "/api/gjs_trade/doFullStop";
    public static final String URL_QUERYFULLSTOP = URL_API_BASIC + "/api/gjs_trade/queryFullStop";
    public static final String URL_GETMULTIDAY = URL_API_BASIC + "/api/gjshq/snapshot/getMultiDaySnapshot";
    /**
     * Resolves to the same address as URL_CANDLE_QUERYHISTORY.
     */
    public static final String URL_QUERYHISTORY = URL_API_BASIC + "/api/gjshq/candle/queryHistory";
    public static final String URL_DOEDITPRODUCT = URL_API_BASIC + "/api/gjs_data/doEditProduct";
    public static final String URL_ARTICLE_LIST = URL_API_BASIC + "/api/content/gjs_article_list";
    public static final String URL_QUERY_ECONOMIC_CALENDAR = URL_API_BASIC + "/api/content/queryEconomicCalendarList";
    public static final String URL_NEWS_VIEW = URL_API_BASIC + "/gjs/article/contentExt.html?action=news&id=";
    /**
     * Group prefixes under URL_GJS_API_BASIC, used by the entries from URL_HOME_BANNER onward.
     */
    public static final String URL_GJS_API_DATA = URL_GJS_API_BASIC + "/gjs_data";
    public static final String URL_GJS_API_ACCOUNT = URL_GJS_API_BASIC + "/gjs_account";
    public static final String URL_GJS_API_TRADE = URL_GJS_API_BASIC + "/gjs_trade";
    public static final String URL_GJS_API_CONTENT = URL_GJS_API_BASIC + "/content";
    /**
     * Resolves to the base plus /api/ownProduct without the gjshq segment used by the
     * URL_SELF_MARKET_* entries, so URL_OWN_PRODUCT and URL_SELF_MARKET_LIST are different
     * addresses.
     */
    public static final String URL_GJS_API_OWN = URL_GJS_API_BASIC + "/ownProduct";
    public static final String URL_GJS_API_TICKER = URL_GJS_API_BASIC + "/gjshq/ticker";
    public static final String QUERY_NOTIFY_URL = URL_GJS_API_BASIC + "/gjshq/price_alert_list";
    public static final String SET_NOTIFY_URL = URL_GJS_API_BASIC + "/gjshq/set_price_alert";
    public static final String URL_MODIFY_TRADE_FUNDS_PWD = URL_API_BASIC + "/api/gjs_account/doModifyFundsPwd";
    public static final String URL_RESET_TRADE_FUNDS_PWD = URL_API_BASIC + "/api/gjs_account/doResetFundsPwd";
    public static final String URL_MODIFY_TRADE_PWD = URL_API_BASIC + "/api/gjs_account/doModifyTradePwd";
    public static final String URL_RESET_TRADE_PWD = URL_API_BASIC + "/api/gjs_account/doResetTradePwd";
    public static final String URL_SEND_RESET_CODE = URL_API_BASIC + "/api/user/resetgjscode";
    public static final String USER_REGISTER_AUTH_CODES = URL_API_BASIC + "/api/user/registercode";
    public static final String USER_REGISTER_CODES = URL_API_BASIC + "/api/user/register";
    /**
     * Same address as URL_ACCOUNT_DOBANKSIGN; one is spelled from URL_API_BASIC and the other from
     * URL_GJS_API_ACCOUNT.
     */
    public static final String USER_BIND_CODES = URL_API_BASIC + "/api/gjs_account/doBankSign";
    public static final String URL_UPLOAD_PIC = URL_API_BASIC + "/api/gjs_data/uploadIMG";

    /**
     * Built from the content prefix, so it resolves to the base plus /api/content/banner.
     */
    public static final String URL_HOME_BANNER = URL_GJS_API_CONTENT + "/banner";
    public static final String URL_HOME_NOTICE = URL_GJS_API_CONTENT + "/gjs_notice_list";
    public static final String URL_JIN10_LIST = URL_GJS_API_CONTENT + "/gjs_jin10_list";
    public static final String URL_HOME_NOTICE_DETAIL = URL_GJS_API_CONTENT + "/gjs_notice";
    public static final String URL_ACCOUNT_MESSAGE = URL_GJS_API_CONTENT + "/message_list";
    public static final String URL_NEWEST_GAIN = URL_GJS_API_CONTENT + "/profit";
    public static final String URL_TRADE_GET_EXCHANGE_INFO = URL_GJS_API_ACCOUNT + "/open_account_list";
    public static final String URL_EXCHANGE_LOGIN = URL_GJS_API_TRADE + "/doTradeLogin";
    public static final String URL_EXCHANGE_BIND = URL_GJS_API_ACCOUNT + "/doBindAccountSJS";
    public static final String URL_EXCHANGE_LOGOUT = URL_GJS_API_TRADE + "/doTradeLogOut";
    public static final String URL_QUERY_EXCHANGE_LOGIN = URL_GJS_API_TRADE + "/queryTradeLogin";
    public static final String URL_EXCHANGE_QUERY_GOODS_LIST = URL_GJS_API_TRADE + "/queryGoodsList";
    public static final String URL_EXCHANGE_QUERY_HOTGOODS_LIST = URL_GJS_API_TRADE + "/queryHotGoodsList";
    public static final String URL_EXCHANGE_HISTORY_FINISH_TRADE_GATE = URL_GJS_API_TRADE + "/queryTradeIntegrate";
    public static final String URL_EXCHANGE_HISTORY_FINISH_ENTRUST_GATE = URL_GJS_API_TRADE + "/queryEntrustIntegrate";
    public static final String URL_EXCHANGE_QUERY_EXCHANGE_INFO = URL_GJS_API_ACCOUNT + "/queryGJSAccount";
    public static final String URL_MODITY_BANKCARD_NJS = URL_GJS_API_ACCOUNT + "/doChangeBankCard";
    public static final String URL_QUERY_OPENLIMIT = URL_GJS_API_ACCOUNT + "/queryOpenLimit";// 查询是否开户
    public static final String URL_ACTION_STATISTICS = URL_GJS_API_ACCOUNT + "/actionStatistics";

    public static final String URL_OWN_PRODUCT = URL_GJS_API_OWN + "/get";
    public static final String URL_UPLOAD_IDCARD = URL_GJS_API_ACCOUNT + "/doUploadCard";
    public static final String URL_TICKER_QUERY = URL_GJS_API_TICKER + "/query";
    public static final String URL_TRADE_FUNDS_NJS = URL_GJS_API_TRADE + "/queryFunds";
    /**
     * Same path as URL_TRADE_FUNDS_NJS, so getFunds returns an equal string for either market
     * flag.
     */
    public static final String URL_TRADE_FUNDS_SJS = URL_GJS_API_TRADE + "/queryFunds";
    public static final String URL_TRADE_FUNDS_SIMPLE = URL_GJS_API_TRADE + "/queryFundsSimple";
    // 交易委托
    public static final String URL_TRADE_DO_ENTRUST = URL_GJS_API_TRADE + "/doEntrust";
    public static final String URL_TRADE_DO_ENTRUST_CANCEL = URL_GJS_API_TRADE + "/doEntrustCancel";
    public static final String URL_TRADE_DO_CONDITION = URL_GJS_API_TRADE + "/doCondition";
    public static final String URL_TRADE_DO_CONDITION_CANCEL = URL_GJS_API_TRADE + "/doConditionCancel";
    public static final String URL_TRADE_QUERY_CONDITION = URL_GJS_API_TRADE + "/queryCondition";
    // 持仓
    public static final String URL_TRADE_QUERY_NJS_HOLD = URL_GJS_API_TRADE + "/queryHold";
    /**
     * Same path as URL_TRADE_QUERY_NJS_HOLD, so getExchangeHold gives the same address for both
     * markets.
     */
    public static final String URL_TRADE_QUERY_SJS_HOLD = URL_GJS_API_TRADE + "/queryHold";
    public static final String URL_EXCHANGE_TODAY_ENTRUST = URL_GJS_API_TRADE + "/queryEntrust";
    public static final String URL_EXCHANGE_TODAY_FINISH_TRADE = URL_GJS_API_TRADE + "/queryMatch";
    public static final String URL_EXCHANGE_HISTORY_FINISH_TRADE = URL_GJS_API_TRADE + "/query_history_trade";
    public static final String URL_TRADE_QUERY_NJS_HISTORY_ENTRUST = URL_GJS_API_TRADE + "/query_history_entrust";
    /**
     * Same path as URL_TRADE_QUERY_NJS_HISTORY_ENTRUST, so getHistoryEntrust does not vary with
     * its argument.
     */
    public static final String URL_TRADE_QUERY_SJS_HISTORY_ENTRUST = URL_GJS_API_TRADE + "/query_history_entrust";
    public static final String URL_TRADE_QUERY_NJS_HISTORY_TRADE = URL_GJS_API_TRADE + "/query_njs_history_trade";
    /**
     * Unlike the other NJS and SJS pairs, the two history-trade paths differ, so getHistoryTrade
     * is the one selector whose result depends on its argument.
     */
    public static final String URL_TRADE_QUERY_SJS_HISTORY_TRADE = URL_GJS_API_TRADE + "/query_sjs_history_trade";

    /**
     * 当前是否可以交易
     */
    public static final String URL_TRADE_ISTRADE = URL_GJS_API_TRADE + "/isTrade";
    public static final String URL_TRADE_MOSTAMOUNT = URL_GJS_API_TRADE + "/queryProdSingle";
    public static final String URL_ACCOUNT_DOBANKSIGN = URL_GJS_API_ACCOUNT + "/doBankSign";
    public static final String URL_QUERY_EXCHANGE_BANK_LIST = URL_GJS_API_ACCOUNT + "/queryExchangeBank";

    public static final String URL_OPENACCOUNT_NJS = URL_GJS_API_ACCOUNT + "/doOpenAccountNJS";
    public static final String URL_OPENACCOUNT_SJS = URL_GJS_API_ACCOUNT + "/doOpenAccountSJS";
    public static final String URL_DO_TRANSFERIN = URL_GJS_API_ACCOUNT + "/doTransferIn";
    public static final String URL_DO_TRANSFEROUT = URL_GJS_API_ACCOUNT + "/doTransferOut";
    public static final String URL_QUERY_TRANSFER = URL_GJS_API_ACCOUNT + "/queryTransfer";
    /**
     * Built from the trade prefix while the neighbouring transfer entries use the account prefix,
     * so it resolves to the base plus /api/gjs_trade/queryTransferIntegrate.
     */
    public static final String URL_QUERY_TRANSFER_GRATE = URL_GJS_API_TRADE + "/queryTransferIntegrate";
    public static final String URL_DOCREATE_TRANSFER = URL_GJS_API_ACCOUNT + "/doCreateTransferInNo";
    // 短信验证
    public static final String URL_CHECK_AUTHCODE = URL_API_BASIC + "/api/user/check_sms_code";

    /**
     * Not final, so it can be reassigned at runtime; its initial value equals URL_QUERY_PRODUCT,
     * the base plus /api/gjs_data/queryProduct.
     */
    public static String URL_QUERY_GOODS_MARKET = URL_GJS_API_DATA + "/queryProduct";
    
    /**
     * Returns URL_TRADE_FUNDS_NJS when isNJS is true and URL_TRADE_FUNDS_SJS otherwise; both hold
     * the queryFunds path, so the result is the same either way.
     */
    public static String getFunds(boolean isNJS) {
        String url;
        if (isNJS) {// 是否是内金所
            url = Urls.URL_TRADE_FUNDS_NJS;
        } else {
            url = Urls.URL_TRADE_FUNDS_SJS;
        }
        return url;
    }
    
    /**
     * Picks the NJS history-entrust address when isNJS is true; both choices resolve to
     * query_history_entrust under the trade prefix.
     */
    public static String getHistoryEntrust(boolean isNJS) {
        String url;
        if (isNJS) {
            url = Urls.URL_TRADE_QUERY_NJS_HISTORY_ENTRUST;
        } else {
            url = Urls.URL_TRADE_QUERY_SJS_HISTORY_ENTRUST;
        }
        return url;
    }
    
    /**
     * With isNJS true this returns the base plus /api/gjs_trade/query_njs_history_trade, and with
     * false the query_sjs_history_trade path.
     */
    public static String getHistoryTrade(boolean isNJS) {
        String url;
        if (isNJS) {
            url = Urls.URL_TRADE_QUERY_NJS_HISTORY_TRADE;
        } else {
            url = Urls.URL_TRADE_QUERY_SJS_HISTORY_TRADE;
        }
        return url;
    }
    
    /**
     * Picks the NJS hold address when isNJS is true; both choices resolve to queryHold under the
     * trade prefix.
     */
    public static String getExchangeHold(boolean isNJS) {
        String url;
        if (isNJS) {
            url = Urls.URL_TRADE_QUERY_NJS_HOLD;
        } else {
            url = Urls.URL_TRADE_QUERY_SJS_HOLD;
        }
        return url;
    }
}
