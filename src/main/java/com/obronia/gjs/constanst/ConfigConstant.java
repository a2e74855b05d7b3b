/*
 * Holds the app's shared constants: key strings, numeric codes and durations, web and in-app URLs,
 * and two JSON bank lists. Most members are compile-time constants, which javac copies into every
 * class that reads them, so a change takes effect only once those readers are recompiled. The URL
 * fields built through host are not compile-time constants. They are computed once, when the class
 * is initialized, and read the gjs.server property at that moment, so later changes to the
 * property are not seen. Non-final statics, such as TOAST_LAST_SHOW_TIME, many URL strings and the
 * bank lists, are shared state that any class can reassign.
 */
package com.obronia.gjs.constanst;

import com.obronia.gjs.R;

import java.util.regex.Pattern;

/**
 * Every member is static and is reached through the class name; no instance state exists.
 */
public class ConfigConstant {

	/**
	 * The host of a call: the JVM property gjs.server (a base URL such as http://127.0.0.1:8080,
	 * the replacement server) when it is set and not empty, else the code's own host.
	 */
	public static String host(String own) {
		// System.getProperty returns null when gjs.server was never set for this JVM.
		String server = System.getProperty("gjs.server");
		return server == null || server.isEmpty() ? own : server;
	}
	
	/**
	 * Unlike the other host-based URLs, this one ends in a slash, so callers append paths without
	 * a leading slash. A gjs.server value that already ends in a slash yields two slashes here.
	 */
	public static final String API_TEST_BASE = host("http://203.0.113.10:8097") + "/";
	/**
	 * This base is not routed through host, so gjs.server never changes it. It ends in a slash, so
	 * HUOBI_USER_PROTOCOL_URL appends the file name directly.
	 */
	public static final String HUOBI_M_BASE = "https://mobile.exchange.example/";
	public static final String HUOBI_USER_PROTOCOL_URL = HUOBI_M_BASE+"user_protocol.php";
	public static final String EXCHANGE_NAME = "nfwjs";
	public static final String EXCHANGE_NJS = "NJS";
	public static final String EXCHANGE_SJS = "SJS";
	
	/**
	 * These codes are Strings, "10" and "11", not ints, so they must be compared with equals
	 * rather than against numbers.
	 */
	public static final String FUNDS_CODE = "10";
	public static final String TRADE_CODE = "11";
	public static final String TEST_APP_CHANNEL_NAME = "huobi";
	public  static final String APP_CHANNEL_NAME = "obronia";
	public static final String ANDROID = "android";

	/**
	 * Kept in step with APP_VERSION_NAME: 132 carries the digits of v1.3.2, so bumping one means
	 * bumping the other.
	 */
	public static final int APP_VERSION_CODE = 132;
	public static final String APP_VERSION_NAME = "v1.3.2";
	public static final String APP_UPDATE_KEY = "update_app_key";
	public static final int APP_CRASH_DOWN = 1;
	/**
	 * 24*60*60 = 86,400, the number of seconds in one day.
	 */
	public static final int APP_UPGRADE_TIMEOUT = 24*60*60;
	/**
	 * 1000*60*60*24 is computed in int arithmetic as 86,400,000, below Integer.MAX_VALUE, then
	 * widened to long. That is one day in milliseconds.
	 */
	public static final long APP_UPDATE_CHECK_TIME = 1000*60*60*24;
	public static final String HOT_GOODS = "hotgoods";
	public static final String HOT_GOODS_LIST = "hotgoodslist";
	public static final String HOT_GOODS_NEEDSORT = "hotgoodsneedsort";
	public static final String MARKET_NAME = "market_name";
	public static final String MARKET_TITLE = "market_title";
	public static final String MARKET_SHIT = "market_shit";
	public static final String MARKET_CODE = "market_code";
	public static final String EXCHANGE_TURN_BACK = "exchange_turn_back";

	/**
	 * Not final: the default size of 640 by 328 can be reassigned at runtime, and every later
	 * reader sees the new value.
	 */
	public static int IMAGE_DEFAULT_WIDTH = 640;
	public static int IMAGE_DEFAULT_HEIGHT = 328;
	
    public static final int EXIT_WAIT_TIMEOUT = 3000;
    public static final int VOLLEY_REQUEST_TIMEOUT = 20000;
    public static final long GAIN_SHOW_DURATION = 5000;
    /**
     * Zero, unlike the 5000 beside it.
     */
    public static final long HOMEACTIVITY_SHOW_DURATION = 0;
    public static final long HOMEACTIVITY_SHOW_TimeIntevel = 5000;

    /**
     * Four distinct result codes; only 200 coincides with a standard HTTP status.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_PARAM_ERROR = 601;
    public static final int CODE_DATA_ERROR = 615;
    public static final int CODE_SERVER_ERROR = 701;
    public static final int SHOW_TOP_ORDER_NUM = 5;

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    /**
     * Integer.MAX_VALUE keeps this status well apart from STATUS_OK 0 and STATUS_ERROR 1.
     */
    public static final int STATUS_FAIL = Integer.MAX_VALUE;

    public static final String TRADE_LAST_STATE = "trade_last_state";
    public static final String TRADE_LAST_PROCODE_BUY = "trade_last_procode_buy";
    public static final String TRADE_LAST_PROCODE_SELL = "trade_last_procode_sell";

    public static final String CONFIG_APP_CRASH = "config_app_crash";
    public static final String CONFIG_TRADEPWD = "config_tradepwd";
    public static final String CONFIG_USERNAME = "config_username";
    public static final String CONFIG_CURRENTTRADE = "config_currenttrade";
    /**
     * Only the field name carries the CONFIG_ prefix; the value is exchange_product, so a search
     * by stored key must use that string.
     */
    public static final String CONFIG_PRODUCT = "exchange_product";
    public static final String CONFIG_PERIOD = "config_period";
    public static final String CONFIG_SYMBOLID = "config_symbolid";
    public static final String CONFIG_WELCOME_SHOW = "config_welcome_show";
    public static final String CONFIG_SHOW_BTC_MARKET = "config_show_btc_market";
    public static final String CONFIG_SHOW_LTC_MARKET = "config_show_ltc_market";
    public static final String CONFIG_GESTURE = "config_gesture";
    public static final String CONFIG_GESTURE_ERROR_NUM = "config_gesture_error_num";
    public static final String CONFIG_SJS_SHOWTIPS = "config_sjs_showtips";
    public static final String CONFIG_COLOR_MODE = "config_color_mode";
    public static final String CONFIG_NEGATIVE_CODE_STRING = "config_negative_code_string";
    public static final String CONFIG_HANGQING_REFRESH = "config_hangqing_refresh";
    public static final String CONFIG_LOCAL_CODE_STRING = "config_local_code_string";
    public static final String CONFIG_LOCAL_PRICE_CONFIG = "config_local_price_config";
    public static final String CONFIG_LOCAL_CODE_STRING_BTC = "config_local_code_string_btc";
    public static final String CONFIG_LOCAL_CODE_STRING_LTC = "config_local_code_string_ltc";
    public static final String CONFIG_TARGET_BOTTOM = "config_target_bottom";
    public static final String CONFIG_TARGET_TOP = "config_target_top";
    public static final String CONFIG_TARGET_UNDER = "config_target_under";
    public static final String CONFIG_PASS_APP_CHECK = "config_pass_app_check";
    public static final String CONFIG_FUTURES_CURRENCY = "config_futures_currency";
    public static final String CONFIG_CONSULT_CURRENCY = "config_consult_currency";
    public static final String CONFIG_TRANSFOR_ERROR = "config_transfor_error";

    /**
     * The N and S exchange types are 0 and 1. They pair with EXCHANGE_NJS and EXCHANGE_SJS by name
     * only; nothing in this class links them.
     */
    public static final int FIELD_EXCHANGE_TYPE_N = 0;
    public static final int FIELD_EXCHANGE_TYPE_S = 1;

    /**
     * Zero marks an unset mode, so an int field left at Java's default of 0 reads as
     * COLOR_MODE_UNKNOWN.
     */
    public static final int COLOR_MODE_UNKNOWN = 0;
    public static final int COLOR_MODE_RED_UP_GREEN_DOWN = 1;
    public static final int COLOR_MODE_RED_DOWN_GREEN_UP = 2;

    public static final String FIELD_LANG = "field_lang";
    public static final String FIELD_USERAGENT = "field_useragent";
    public static final String FIELD_DEVICEID = "field_deviceid";
    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_SOURCE = "source";
    public static final String FIELD_VERSION = "field_version";
    public static final String FIELD_KEY = "key";

    /**
     * These TEST_ keys differ from the matching FIELD_ values (deviceId versus field_deviceid), so
     * the two sets are not interchangeable.
     */
    public static final String TEST_FIELD_DEVICEID = "deviceId";
    public static final String TEST_FIELD_CHANNEL_NAME = "channel_name";
    public static final String TEST_FIELD_USERAGENT = "userAgent";
    /**
     * A fixed literal not routed through host, so gjs.server leaves it unchanged.
     */
    public static final String TEST_INDEX_ACTIVITY_URL = "http://m.ads.example/ad_management_api/get_app_ad_list";

    /**
     * The stored values are spelled echange_. String keys match exactly, so that spelling must be
     * kept wherever these keys are read or written.
     */
    public static final String FIELD_EXCHANGE_NO = "echange_no";
    public static final String FIELD_EXCHANGE_TYPE = "echange_type";
    public static final String FIELD_EXCHANGE_NAME = "echange_name";
    public static final String FIELD_EXCHANGE = "exchange";
    public static final String FIELD_EXCHANGE_SHORT_NAME = "exchange_short_name";
    public static final String FIELD_EXCHANGE_CHANGE = "exchange_change";
    public static final String FIELD_EXCHANGE_BOOL = "exchange_bool";
    public static final String FIELD_GESTURE_MODE = "gesture_mode";
    public static final String FIELD_WILL_RETURN = "will_return";
    public static final String FIELD_CLEAR_GESTURE = "clear_gesture";
    public static final String FIELD_MODIFY_GESTURE = "modify_gesture";
    /**
     * FIELD_TOKEN and REQ_FIELD_TOKEN both hold token, and FIELD_MONEY and money both hold money,
     * so either name yields the same key.
     */
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_FRAGMENT_TAB = "fragtab";
    public static final String FIELD_FUNDSPWD = "fundsPwd";
    public static final String FIELD_IS_LOGIN_TRADE = "islogintrade";
    public static final String FIELD_LIMIT = "limit";
    public static final String FIELD_TRADEPWD = "tradePwd";
    public static final String FIELD_TRADERID = "traderId";
    public static final String FIELD_ISBUY_BOOL = "isbuy";
    public static final String FIELD_IS_OPENDACCOUNT = "isopendaccount";
    public static final String FIELD_SHOW_SJSTIPS = "field_show_sjstips";
    public static final String FIELD_IS_NJS = "isnjs";


    /**
     * Being a compile-time constant, true is copied into each reader, so changing it needs a
     * rebuild of those classes.
     */
    public static final boolean DEFAULT_IS_NJS = true;
    public static final int START_WAIT_TIMEOUT = 1500;
    public static final int NET_WAIT_TIMEOUT = 15000;
    public static final int NET_WAIT_TIMEOUT_FUTURE = 8000;
    public static final int NET_SESSION_WAIT_TIMEOUT = 8000;
    public static final int NET_CON_WAIT_TIMEOUT = 8000;
    public static final int NET_DATA_WAIT_TIMEOUT = 60000;
    /**
     * Seven distinct ints, 0 through 6.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_NO = 1;
    public static final int NETWORK_TYPE_YES = 2;
    public static final int NETWORK_TYPE_WIFI = 3;
    public static final int NETWORK_TYPE_LOW = 4;
    public static final int NETWORK_TYPE_MID = 5;
    public static final int NETWORK_TYPE_HEIGHT = 6;
    /**
     * 370, 371 and 372 are consecutive message ints. TRADE_BTN_SWITCHER_DELAY_TIME is a long
     * duration and is not part of that run.
     */
    public static final int TRADE_BTN_SWITCHER = 370;
    public static final long TRADE_BTN_SWITCHER_DELAY_TIME = 1500;
    public static final int QUERY_OPENLIMIT_SUCCESS = 371;
    public static final int POST_OPEN_ACCOUNT_SUCCESS = 372;
    public static final int OPEN_NEW_WAY = 212;
    /**
     * Three spellings of one number: a tel: URI, bare digits, and a hyphenated display form.
     * Changing the number means updating all three.
     */
    public static final String HUOBI_SERVICE_CALL = "tel:4001234567";
    public static final String HUOBI_SERVICE_CALL_PHONENUMBER = "4001234567";
    public static final String HUOBI_SERVICE_CALL_PHONENUMBER_STR = "400-123-4567";

    // two hours in milliseconds, despite the name
    public static final int TWO_MINUTE_TIMEOUT = 1000*60*60*2;

    /**
     * From here on, the field name usually equals its value, so the value can be read off the
     * name. The exceptions include klineTimeline holding tl, uniqueId holding _id, and the kline
     * fields holding period strings.
     */
    public static final String msgType = "msgType";
    public static final String date = "date";
    public static final String payload = "payload";
    public static final String timeStart = "timeStart";
    public static final String timeEnd = "timeEnd";
    public static final String index = "index";
    public static final String requestIndex = "requestIndex";
    public static final String symbolId = "symbolId";
    /**
     * This differs from symbolId only in letter case. String.equals and hash lookups are
     * case-sensitive, so symbolid and symbolId never match each other.
     */
    public static final String SYMBOLID = "symbolid";
    public static final String klineTimeline = "tl";
    public static final String reqKLine = "reqKLine";
    public static final String reqMarketDepth = "reqMarketDepth";
    public static final String reqMarketDepthTop = "reqMarketDepthTop";
    public static final String reqMarketDetail = "reqMarketDetail";
    public static final String reqTimeLine = "reqTimeLine";
    public static final String reqMsgSubscribe = "reqMsgSubscribe";
    public static final String reqMsgUnsubscribe = "reqMsgUnsubscribe";
    public static final String reqSymbolDetail = "reqSymbolDetail";
    public static final String reqSymbolList = "reqSymbolList";
    public static final String reqTradeDetailTop = "reqTradeDetailTop";
    /**
     * The int codes 101, 1032, 107, 108, 109 and 202 are all distinct and stand apart from the
     * string names around them.
     */
    public static final int marketDetailCode = 101;
    public static final int marketDepthTopShortCode = 1032;

    public static final int lastKLineCode = 107;
    public static final int lastTimeLineCode = 108;
    public static final int marketOverviewCode = 109;
    public static final int reqKLineCode = 202;
    public static final String marketDepth = "marketDepth";
    public static final String marketDepthTopShort = "marketDepthTopShort";
    public static final String marketDepthTop = "marketDepthTop";

    public static final String lastKLine = "lastKLine";
    public static final String lastTimeLine = "lastTimeLine";
    public static final String marketStatic = "marketStatic";
    public static final String marketOverview = "marketOverview";

    public static final String marketDetail0 = "marketDetail0";
    public static final String marketDetail = "marketDetail";
    public static final String marketDetail1 = "marketDetail1";
    public static final String marketDetail2 = "marketDetail2";
    public static final String marketDetail3 = "marketDetail3";
    public static final String marketDetail4 = "marketDetail4";
    public static final String marketDetail5 = "marketDetail5";
    /**
     * Period strings made of a count plus a unit (min, day, week, mon, year). The declarations are
     * not ordered by duration, so nothing should rely on their order.
     */
    public static final String kline1Min = "1min";
    public static final String kline1Day = "1day";
    public static final String kline5Min = "5min";
    public static final String kline30Min = "30min";
    public static final String kline60Min = "60min";
    public static final String kline15Min = "15min";
    public static final String kline1Mon = "1mon";
    public static final String kline1Week = "1week";
    public static final String kline1Year = "1year";


    public static final String version = "version";
    public static final String versionOld = "versionOld";
    public static final String tradeId = "tradeId";
    public static final String trades = "trades";
    public static final String amount = "amount";
    public static final String accuAmount = "accuAmount";
    public static final String totalAmount = "totalAmount";
    public static final String volume = "volume";
    public static final String count = "count";
    public static final String priceAverage = "priceAverage";
    public static final String suply = "suply";
    public static final String priceBid = "priceBid";
    public static final String priceAsk = "priceAsk";
    public static final String percent = "percent";
    public static final String unit = "unit";

    /**
     * asks and bids are the full side keys; topAsks and topBids are separate keys with their own
     * values.
     */
    public static final String asks = "asks";
    public static final String price = "price";

    public static final String bids = "bids";
    public static final String topAsks = "topAsks";
    public static final String topBids = "topBids";

    public static final String symbolIdList = "symbolIdList";

    public static final String symbolName = "symbolName";

    public static final String symbolList = "symbolList";
    public static final String cryptoId = "cryptoId";
    public static final String cryptoName = "cryptoName";
    public static final String currencyId = "currencyId";
    public static final String currencyName = "currencyName";
    public static final String commissionRatio = "commissionRatio";
    public static final String cryptoNameZh = "cryptoNameZh";
    public static final String introduction = "introduction";

    public static final String time = "time";
    public static final String timeServer = "timeServer";
    public static final String oneMinuteStart = "oneMinuteStart";
    public static final String row = "row";


    public static final String timeMax = "timeMax";
    public static final String timeMin = "timeMin";
    public static final String priceNew = "priceNew";
    public static final String priceOpen = "priceOpen";
    public static final String priceHigh = "priceHigh";
    public static final String priceLow = "priceLow";
    public static final String priceLast = "priceLast";
    public static final String period = "period";
    public static final String idCur = "idCur";
    public static final String idPrev = "idPrev";
    public static final String updownVolume = "updownVolume";
    public static final String updownRatio = "updownRatio";
    public static final String turnVolume = "turnVolume";
    public static final String volumeRatio = "volumeRatio";
    public static final String totalVolume = "totalVolume";
    public static final String turnoverRate = "turnoverRate";
    public static final String amountRatio = "amountRatio";

    public static final String pushType = "pushType";
    public static final String pushLong = "pushLong";
    public static final String pushShort = "pushShort";

    /**
     * The value is _id, not uniqueId, so lookups must use this constant and not its field name.
     */
    public static final String uniqueId = "_id";
    public static final String level = "level";
    public static final String askId = "askId";
    public static final String askPrice = "askPrice";
    public static final String askAmount = "askAmount";
    public static final String askTotal = "askTotal";
    public static final String askUpdate = "askUpdate";
    /**
     * The insert, update and delete markers exist for both sides, askX and bidX, alongside the
     * shared deleteList, insertList and updateList keys.
     */
    public static final String askInsert = "askInsert";
    public static final String askDelete = "askDelete";
    public static final String askName = "askName";

    public static final String bidId = "bidId";
    public static final String bidPrice = "bidPrice";
    public static final String bidAmount = "bidAmount";
    public static final String bidTotal = "bidTotal";
    public static final String bidUpdate = "bidUpdate";
    public static final String bidInsert = "bidInsert";
    public static final String bidDelete = "bidDelete";
    public static final String bidName = "bidName";
    public static final String deleteList = "deleteList";
    public static final String insertList = "insertList";
    public static final String updateList = "updateList";

    public static final String money = "money";
    public static final String total = "total";
    public static final String poor = "poor";

    public static final String keyId = "keyId";
    public static final String to = "to";
    public static final String from = "from";
    public static final String amp = "amp";
    public static final String exchangeId = "exchangeId";
    public static final String exchangeName = "exchangeName";
    public static final String retCode = "retCode";
    public static final String retMsg = "retMsg";

    public static final String direction = "direction";
    public static final String isTemp = "isTemp";
    /**
     * Locale tags in the language_COUNTRY underscore form that java.util.Locale.toString produces,
     * not the hyphenated BCP 47 form.
     */
    public static final String LANG_TYPE_ZH_CN = "zh_CN";
    public static final String LANG_TYPE_EN_US = "en_US";
    /**
     * The order types are the strings "1" to "4": bid and ask, then their market variants. As
     * Strings, they need equals for comparison.
     */
    public static final String ORDER_TYPE_BID = "1";
    public static final String ORDER_TYPE_ASK = "2";
    public static final String ORDER_TYPE_BID_MARKET = "3";
    public static final String ORDER_TYPE_ASK_MARKET = "4";

    public static final String btcusd = "btcusd";
    public static final String btccny = "btccny";
    public static final String ltccny = "ltccny";
    public static final String ltcusd = "ltcusd";

    public static final String target_BOLL = "BOLL";
    public static final String target_CLOSE = "CLOSE";
    public static final String target_MA = "MA";

    public static final String outerDisc = "outerDisc";
    public static final String innerDisc = "innerDisc";

    public static final int NINE_CONSTANT = 300;

    /**
     * PARAM_URL and URL both hold url, so the two are interchangeable as keys.
     */
    public static final String PARAM_URL = "url";
    public static final String PARAM_ISAUTH = "isauth";
    public static final String PARAM_ISLOCALTITLE = "isLocalTitle";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TITLE_BACK = "title_back";
    public static final String PARAM_RETURN = "return";

    public static final String ACTION_OPENACCOUNT_BTN_NJS = "NJSOpenAccountBtn";
    public static final String ACTION_OPENACCOUNT_BTN_SJS = "SJSOpenAccountBtn";


    public static final String APP_EXIT = "app_exit";

    public static final String BIND_CID_STATUS = "bind_cid_status";
    public static final String USER_CID = "user_cid";
    public static final String USER_UID = "user_uid";
    public static final String USER_PIC = "user_pic";
    public static final String USER_PHONE= "user_phone";
    public static final String USER_NAME = "user_name";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_PWD = "user_pwd";
    public static final String USER_LOGINKEY = "user_loginkey";
    /**
     * Password length bounds ascend, 8 < 10 < 20. PASSWORD_SCORE_BASE is a separate number, not a
     * length.
     */
    public static final int PASSWORD_SIZE_MIN = 8;
    public static final int PASSWORD_SIZE_MID = 10;
    public static final int PASSWORD_SIZE_MAX = 20;
    public static final int PASSWORD_SCORE_BASE = 3;

    public static final String FIELD_OPENBANKCODE = "openBankCode";
    public static final String FIELD_SMSTYPE = "smsType";
    public static final String FIELD_BANKNO = "bankNo";
    public static final String FIELD_BANKPWD = "bankPwd";
    public static final String FIELD_BANKID = "bankId";
    public static final String FIELD_REFCAIMAOID = "refObroniaId";
    public static final String FIELD_LOGINPWD = "loginPwd";
    public static final String FIELD_NEWPWD = "newPwd";
    public static final String FIELD_OLDPWD = "oldPwd";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_MONEY = "money";
    public static final String FIELD_SMSCODE = "smsCode";
    public static final String FIELD_SHORTNAME = "shortName";
    public static final String FIELD_MARKETNAME = "marketName";
    public static final String FIELD_CATEGORYID = "categoryId";
    public static final String FIELD_GOODCONDITION = "goodCondition";
    public static final String FIELD_PHOTO = "photo";

    /**
     * Trade is 0 and fund is 1, the same 0/1 split used by several other type pairs in this class.
     */
    public static final int FIELD_PWD_TYPE_TRADE = 0;
    public static final int FIELD_PWD_TYPE_FUND = 1;
    public static final String FIELD_PWD_TYPE = "pwd_type";

    public static final String AD_ACCOUNTUSER = "accountUser";
    public static final String AD_LOGINUSER = "loginUser";
    public static final String AD_GOLDUSER = "goldUser";
    public static final String AD_NOTLOGGED = "notLogged";
    /**
     * AD_MODE_WEB and AD_MODE_PANEL are 0 and 1; the AD_ strings above are separate user-state
     * keys.
     */
    public static final int AD_MODE_WEB = 0;
    public static final int AD_MODE_PANEL = 1;

    /**
     * 0 means success here, as with STATUS_OK, not 200 as with CODE_OK.
     */
    public static final int IMAGE_UPLOAD_SUCCESS = 0;
    public static final int IMAGE_UPLOAD_ERROR = 1;
    public static final int WEB_PROGRASS_TIMEOUT = 200;

    public static final String LOGIN_CHECK_URL = "need_login";
    /**
     * Fixed literals, not routed through host.
     */
    public static final String HUOBI_INFO_URL = "https://m.exchange.example/newappgate/news/newsList.do";
    public static final String HUOBI_MARKET_URL_SLOW = "http://hq.exchange.example";
    public static final String NOTICE_URL = host("http://203.0.113.10:8097") + "/article/list";
    /**
     * Both registration URLs follow gjs.server the same way, appending their /api/user paths to
     * the chosen host.
     */
    public static final String USER_REGISTER_CODES = host("http://203.0.113.10:8097") + "/api/user/register";
    public static final String USER_REGISTER_AUTH_CODES = host("http://203.0.113.10:8097") + "/api/user/registercode";
    public static final String READ_METHOD_CACHE = "1";
    public static final String REQ_FIELD_TOKEN = "token";

    public static final int AUTH_CODE_TIMEOUT = 30;
    public static final String TURN_MODE = "turn_mode";
    public static final String TURN_TRADE = "turn_trade";
    public static final String TURN_TRANSFER = "turn_transfer";
    public static final String TURN_NOTIFY = "turn_notify";

    public static final String FIELD_MY_EXCHANGE = "field_my_exchange";

    public static final int MA_N = 20;
    /**
     * 808 and 809 continue past the 801 to 807 run, keeping all nine message ints distinct.
     */
    public static final int MESSAGE_GET_CURRENT_ORDER_COUNT = 808;
    public static final int MESSAGE_CURSOR_LIGHT = 809;

    public static final int POLLTIME = 60000;
    public static final int KLINE_SERVER_TIMEOUT = 801;
    public static final int OVERVIEW_SERVER_TIMEOUT = 802;
    public static final int LASTKLINE_SERVER_TIMEOUT = 803;
    public static final int NET_CONNECT_TIMEOUT = 804;
    public static final int NET_DATA_CONNECT_TIMEOUT = 805;
    public static final int NET_SESSION_TIMEOUT = 806;
    public static final int DETAIL_SERVER_TIMEOUT = 807;
    /**
     * The 10000 here sits apart from the 801 to 809 message ints.
     */
    public static final int GET_ORDER_COUNT_TIMEOUT = 10000;

    /**
     * Fixed database file name. Changing it points the code at a different file, not a renamed
     * one.
     */
    public static final String DB_NAME = "gjs.db";
    public static final String GJS_APP = "2";
    public static final String SOURCE = "3";
    public static final String URL = "url";

    /**
     * Not final despite the upper-case name: the hot goods cap of 6 can be changed at runtime, and
     * every later reader sees the change.
     */
    public static  int DEFAULT_MAX_HOT_GOODS_NUM = 6;
    public static final long TICKER_SHOW_DURATION = 3000;
    public static final long TIPS_DURATION = 10000;
    public static final String GSON_DATA_FILENAME = "gson_data";
    public static final String USER_CONFIG_FILENAME = "user_config";

    public static final long TIME_ONE_DURATION = 1000;
    public static final long TOAST_DURATION_TIME = 3000;
    /**
     * Starts at 0 and is shared across the process. It is the only long field here that is not
     * final, so any class can overwrite it.
     */
    public static long TOAST_LAST_SHOW_TIME = 0;

    /**
     * Pattern letters as used by SimpleDateFormat: HH gives a 24-hour clock, and the pattern stops
     * at minutes, so seconds are dropped.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String HOME_PRICE_CODES = "";

    /**
     * host is applied once, at class initialization. Reassigning this non-final field later
     * replaces the whole URL, and gjs.server then no longer applies to it.
     */
    public static String NEW_SCHOOL_URL = host("https://www.app.example") + "/static/gjs/template/xuetanglist.html";
    /**
     * Ends in ? so a query string is appended directly. It is not routed through host and always
     * keeps its own host.
     */
    public static String DIND_BANK_HINT_URL = "https://www.app.example/gjs/appHtml/intoOut/into.html?";
    /**
     * Ends in exchange= so the exchange value is appended directly after it.
     */
    public static String BIND_BANK_HELP_URL = host("https://www.app.example") + "/gjs/article/contentExt.html?action=bindbank&exchange=";
    public static String NJS_RISK_URL = host("https://www.app.example") + "/gjs/article/contentExt.html?action=rule&id=2";
    public static String NJS_PROTOOL_URL = host("https://www.app.example") + "/gjs/article/contentExt.html?action=rule&id=1";
    /**
     * host replaces only the scheme and authority; the path after it is kept.
     */
    public static String NJS_OPEN_PROTOOL = host("https://www.app.example") + "/m/silver";

    /**
     * Fixed literal, so gjs.server leaves it unchanged, unlike OPEN_ACCOUNT_SJS_URL.
     */
    public static String OPEN_ACCOUNT_URL = "https://www.app.example/gjs/appHtml/openAccount/name.html?";
    public static String OPEN_ACCOUNT_SJS_URL = host("http://weixin.partner.example") + "/BJG090-1111090001-C00532";
    public static String OPEN_ACCOUNT_GUIDE_URL = "https://www.app.example/gjs/appHtml/openAccount/complete.html?action=upload";
    public static String OPEN_ACCOUNT_GUIDE_NJS_URL = "https://www.app.example/gjs/article/m_help.html?lv1=2&lv2=1";
    public static String OPEN_ACCOUNT_GUIDE_SJS_URL = "https://www.app.example/gjs/article/m_help.html?lv1=3&lv2=2";
    public static String OPEN_ACCOUNT_GUIDE = "http://test.app.example/gjs/article/m_help.html?lv1=1&lv2=1";
    /**
     * Ends in id= so the notice id is appended right after it.
     */
    public static String NOTICE_DETAIL_URL = host("https://www.app.example") + "/gjs/article/contentExt.html?action=news&id=";
    public static String TURN_MONEY_URL = "https://www.app.example/gjs/appHtml/intoOut/into.html?";
    public static String UPLOAD_FINISH_URL = "https://www.app.example/gjs/appHtml/openAccount/complete.html?action=upload";
    public static String UPLOAD_IDCARD_URL = "caimaogjsapp://?action=upload";
    public static String GO_TRADE_URL = "caimaogjsapp://?action=trade";
    public static String CYBERPAY_URL = "caimaogjsapp://?action=cyberpay";
    public static String TURNMONEY_FINISH_URL = "caimaogjsapp://?action=closeWebView";
    public static String TURN_TRADE_URL = "caimaogjsapp://?action=tradeSjs";
    public static String WEB_ALERT_URL = "caimaogjsapp://?action=alert";
    public static String SJS_LOGIN_URL = "caimaogjsapp://?action=sjsLogin";
    public static String NJS_MODIFY_BANKCARD_URL = "caimaogjsapp://?action=njsModifybankCard";
    /**
     * Must stay below NOTICE_URL. A reference by simple name before that field's declaration is
     * rejected as an illegal forward reference, and NOTICE_URL gets its value only when its own
     * initializer runs.
     */
    public static final String HOME_NOTICE_CODES = NOTICE_URL;

    /**
     * Eleven digits starting with 1. Pattern.matches requires the whole input to fit, so
     * 12345678901 matches. A find call would also match those eleven digits inside a longer string
     * such as +8612345678901.
     */
    public static Pattern phonePattern = Pattern.compile("1[0-9]{10}");
    public static final String OPEN_ACCOUNT_URL_TEST = "http://test.app.example/gjs/appHtml/openAccount/name.html?";
    /**
     * Like the other host-based URLs, with gjs.server set, this becomes the server value followed
     * by /partner/trade/create.
     */
    public static String OPEN_ACCOUNT_SJS_URL_TEST = host("http://203.0.113.20:40080") + "/partner/trade/create";
    public static final String OPEN_ACCOUNT_GUIDE_URL_TEST = "http://test.app.example/gjs/appHtml/openAccount/complete.html?action=upload";
    public static String OPEN_ACCOUNT_GUIDE_NJS_URL_TEST = "http://test.app.example/gjs/article/m_help.html?lv1=2&lv2=1";
    public static String OPEN_ACCOUNT_GUIDE_SJS_URL_TEST = "http://test.app.example/gjs/article/m_help.html?lv1=3&lv2=2";
    public static final String NOTICE_DETAIL_URL_TEST = "http://test.app.example/gjs/article/contentExt.html?action=news&id=";
    public static final String TURN_MONEY_URL_TEST = "http://test.app.example/gjs/appHtml/intoOut/into.html?";
    public static final String UPLOAD_FINISH_URL_TEST = "http://test.app.example/gjs/appHtml/openAccount/complete.html?action=upload";
    public static String NEW_SCHOOL_URL_TEST = "http://test.app.example/static/gjs/template/xuetanglist.html";
    public static String BIND_BANK_HELP_URL_TEST = "http://test.app.example/gjs/article/contentExt.html?action=bindbank&exchange";


    /**
     * A JSON array of ten bank entries with bankName, bankNo and bankIcon keys. Each bankIcon is
     * an R.drawable int joined in unquoted, so it parses as a JSON number. The string is built
     * once, at class initialization.
     */
    public static String zxyd = "[{\"bankName\":\"中国银行\",\"bankNo\":\"BOC\",\"bankIcon\":"+R.drawable.boc_logo+"},{\"bankName\":\"工商银行\",\"bankNo\":\"ICBC\",\"bankIcon\":"+R.drawable.icbc_logo+"},{\"bankName\":\"交通银行\",\"bankNo\":\"BOCM\",\"bankIcon\":"+R.drawable.bocm_logo+"},{\"bankName\":\"中信银行\",\"bankNo\":\"CNCB\",\"bankIcon\":"+R.drawable.cncb_logo+"},{\"bankName\":\"农业银行\",\"bankNo\":\"ABC\",\"bankIcon\":"+R.drawable.abc_logo+"},{\"bankName\":\"光大银行\",\"bankNo\":\"CEB\",\"bankIcon\":"+R.drawable.ceb_logo+"},{\"bankName\":\"平安银行\",\"bankNo\":\"PAB\",\"bankIcon\":"+R.drawable.pab_logo+"},{\"bankName\":\"兴业银行\",\"bankNo\":\"CIB\",\"bankIcon\":"+R.drawable.cib_logo+"},{\"bankName\":\"华夏银行\",\"bankNo\":\"HXB\",\"bankIcon\":"+R.drawable.hxb_logo+"},{\"bankName\":\"浦发银行\",\"bankNo\":\"SPDB\",\"bankIcon\":"+R.drawable.spdb_logo+"}]";
    /**
     * Seven entries with a needCardPwd key of 0 or 1; only the entry with bankNo 408 has 1. bankNo
     * values here are numeric-looking strings such as 003, unlike the letter codes in zxyd.
     */
    public static String ylbd = "[{\"bankName\":\"招商银行\",\"bankNo\":\"003\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.zs_logo+"},{\"bankName\":\"中信银行\",\"bankNo\":\"012\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.cncb_logo+"},{\"bankName\":\"华夏银行\",\"bankNo\":\"013\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.hxb_logo+"},{\"bankName\":\"平安银行\",\"bankNo\":\"014\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.pab_logo+"},{\"bankName\":\"光大银行\",\"bankNo\":\"019\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.ceb_logo+"},{\"bankName\":\"中国银行\",\"bankNo\":\"408\",\"needCardPwd\":1,\"bankIcon\":"+R.drawable.boc_logo+"},{\"bankName\":\"兴业银行\",\"bankNo\":\"410\",\"needCardPwd\":0,\"bankIcon\":"+R.drawable.cib_logo+"}]";

    public static final int ONE_SECOND_TIMEOUT = 1000;
    /**
     * 1000*30 = 30,000 ms, which is thirty seconds.
     */
    public static final int SIXTY_SECOND_TIMEOUT = 1000*30;
    public static final int FIVE_SECOND_TIMEOUT = 1000*5;
    /**
     * 1000*60*5 = 300,000 ms, which is five minutes.
     */
    public static final int WAVELOCK_TIMEOUT = 1000*60*5;

    /**
     * Four decimal places for amounts and two for prices.
     */
    public static final int FLOAT_AMOUNT_POINT_LEN = 4;
    public static final int FLOAT_PRICE_POINT_LEN = 2;

    /**
     * 103 and the consecutive run 620 to 625 are distinct message ints.
     */
    public static final int TRADE_TO_MARKET = 103;
    public static final int REFRESH_TODAY_ENTRUST = 620;
    public static final int GET_GOODS_LIST = 621;
    public static final int REFRESH_BUYSELL_DATA = 622;
    public static final int GET_DO_ENTRUST = 623;
    public static final int GET_DO_ENTRUST_CANCEL = 624;
    public static final int REFRESH_PARAMS = 625;

    /**
     * Both flags are compile-time false and are copied into each reader. Flipping one takes effect
     * only after those classes are recompiled.
     */
    public static final boolean isDebuge = false;
    public static final boolean isCloseSJS = false;
    public static final int LOCAL_LOAD_COMPLETED = 88;


    /**
     * Decimal-place counts: 0, 2 or 3 for volumes and 4 for amounts.
     */
    public static final int volumeDotZero = 0;
    public static final int volumeDotLength = 2;
    public static final int volumeDotThree = 3;
    public static final int amountDotLength = 4;

    public static final String USER_AGENT = "M:huobiapp:phone:android";

    public static final String FIELD_EXCHANGE_TRADE_TYPE = "echange_trade_type";

    /**
     * Today is 0 and history is 1.
     */
    public static final int FIELD_TRADE_TYPE_TODAY = 0;
    public static final int FIELD_TRADE_TYPE_HISTORY = 1;

    public static final String DEFAULT_HOTGOODS_VALUE = "0";

    /**
     * In is 0 and out is 1.
     */
    public static final int TRANSFER_TYPE_IN = 0;
    public static final int TRANSFER_TYPE_OUT = 1;

    /**
     * Money is 0 and digit is 1, read together with CONFIG_FUTURES_CURRENCY by name only.
     */
    public static final int FUTURES_CURRENCY_MONEY = 0;
    public static final int FUTURES_CURRENCY_DIGIT = 1;
}
