/*
 * Runs a trading screen that hosts three child pages (position, bid, ask) in a swipeable pager
 * under a tab strip, with a header radio pair that switches between two exchanges. The chosen
 * exchange lives in the static isNanJiaoSuo flag, which is seeded from AppData and written back to
 * preferences and AppData when the user checks a radio. The selected page lives in the static
 * currentTab. onPause and onPageSelected save both values through TradeUtils, and onResume
 * restores them when TradeUtils reports the trade UI is active. Each time the screen is shown or
 * the pager settles, the visible page is told to refresh and the others to stop, and a server
 * query decides whether a notice banner appears.
 */
package com.obronia.gjs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.AccountPicActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.constanst.Fields;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.entity.TradeConfig;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.observer.ExchangeCorperation;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.CommonFunc;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.PagerSlidingTab.CustomViewPager;
import com.obronia.gjs.view.PagerSlidingTab.PagerAdapter;
import com.obronia.gjs.view.PagerSlidingTab.PagerSlidingTabStrip;
import com.obronia.gjs.view.ScrollTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易主页
 */

public class TradeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "TradeFragment";

    /**
     * Page indices, in the same order as the fragment array and the titles: 0 is position, 1 is
     * bid, 2 is ask.
     */
    public static final int tab0 = 0;
    public static final int tab1 = 1;
    public static final int tab2 = 2;

    /**
     * Static, so it outlives the instance. Only onPageSelected writes it; onPause,
     * onHiddenChanged, the refresh/stop helpers and the observer notification all read it.
     */
    public static int currentTab = tab0;

    private View contentView;
    private RadioGroup tradeGroupRadio;
    /**
     * Holds the most recent instance whose view was created. getInstance returns null until
     * onCreateView has run.
     */
    private static TradeFragment mContext;

    //购买、出售、撤销、持仓
    private RadioButton radioBuyButton, radioSellButton, radioPositionButton, radionRevokeButton;
    // 撤销fragment
    private TradeRevokeFragment tradeRevokeFragment;
    private TradeBuyFragment tradeBuyFragment;
    private TradeBuyFragment tradeSellFragment;
    private TradePositionFragment tradePositionFragment;
    private PagerSlidingTabStrip tabs;

    private View tipView;
    private ImageView tipIcon;
    private ScrollTextView tipTx;

    /**
     * Read from the "isbuy" argument, with true as the default when the key is absent.
     */
    private boolean isBuyType;//是否点击购买

    private FragmentManager fragmentManager;

    private ExchangeCorperation instance;

    private GJSAccountEntity exchangeAccount;

    private TextView mRightBtn;

    private RadioGroup mRadioGroup;
    private RadioButton radioButtonS, radioButtonN;
    /**
     * Array order fixes each page's position in the pager and must match the titles array built in
     * initView.
     */
    private Fragment[] fragment;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {

        }
    };

    /**
     * True selects the left header radio and the "NJS" side; false selects the right radio and
     * "SJS". It is overwritten from AppData.GJSTradeBool in setView and in onHiddenChanged.
     */
    public static boolean isNanJiaoSuo = true;//上次退出时的交易所

    /**
     * Tapping the tip banner opens the picture upload screen only while this is true.
     */
    protected boolean isUploadMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");
        contentView = inflater.inflate(R.layout.fragment_trade, container, false);
        // Set before initView so getInstance already returns this instance while the child pages
        // are being built.
        mContext = this;
        initView();
        tipView.setVisibility(View.GONE);
        return contentView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observer hub used in onCheckedChanged to tell listeners the exchange changed, passing
        // the current tab.
        instance = ExchangeCorperation.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static synchronized TradeFragment getInstance() {
        return mContext;
    }

    /**
     * The order matters: the header radios must be found before setView, because changeHeadRadio
     * checks mRadioGroup. The pager is wired only after that.
     */
    private void initView() {
        tipView = contentView.findViewById(R.id.tips_view);
        tipView.setVisibility(View.GONE);
        tipView.setOnClickListener(this);
        tipIcon = (ImageView) contentView.findViewById(R.id.tips_icon);
        tipTx = (ScrollTextView) contentView.findViewById(R.id.tips_content);


        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.head_radio_group);

        mRadioGroup.setVisibility(View.VISIBLE);
        radioButtonN = (RadioButton) contentView.findViewById(R.id.head_left_radio);
        radioButtonS = (RadioButton) contentView.findViewById(R.id.head_right_radio);
        radioButtonN.setText(getString(R.string.string_stock_exchange_n));
        radioButtonS.setText(getString(R.string.string_stock_exchange_s));
        initHead(contentView, View.INVISIBLE, View.GONE);
        // The view is looked up and cast as a Button but is stored as a TextView, so only TextView
        // methods are used on it.
        mRightBtn = (Button) contentView
                .findViewById(R.id.title_bar_right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setTextColor(getResources().getColor(R.color.color_009cee));
        mRightBtn.setText(getString(R.string.string_customer_text));
        mRightBtn.setOnClickListener(this);

        setView();

        // The child manager makes the three pages nested fragments of this one.
        fragmentManager = getChildFragmentManager();

        tabs = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        final CustomViewPager pager = (CustomViewPager) contentView.findViewById(R.id.pager);
        // Titles run position, bid, ask, matching the fragment array below index for index.
        final String[] tiles = {getResources().getString(R.string.string_trade_position),
                getResources().getString(R.string.string_bid),
                getResources().getString(R.string.string_ask)
        };




        tradePositionFragment = new TradePositionFragment();
        // A single class serves both the bid page and the ask page; 1 and 2 match the tradeType
        // values that changeFragment(GoodsEntity, …) maps to pages 1 and 2.
        tradeBuyFragment = new TradeBuyFragment(1);
        tradeSellFragment = new TradeBuyFragment(2);

        fragment = new Fragment[]{
                tradePositionFragment,
                tradeBuyFragment,
                tradeSellFragment};

        PagerAdapter adapter = new PagerAdapter(fragmentManager, tiles, fragment);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(this);

    }

    /**
     * The null guard covers calls made before the view has been built.
     */
    public void setTipsFocus() {
        if (tipTx != null)
            tipTx.setFocusable(true);
    }

    /**
     * Expects an arguments bundle to be set. The head radio is checked before the listeners are
     * attached, so this first check does not write preferences or run the gesture check.
     */
    private void setView() {

        Bundle bundle = getArguments();
        isNanJiaoSuo = AppData.GJSTradeBool;
        changeHeadRadio(isNanJiaoSuo);
        isBuyType = bundle.getBoolean("isbuy", true);
        radioButtonN.setOnCheckedChangeListener(this);
        radioButtonS.setOnCheckedChangeListener(this);
    }

    /**
     * Moves the pager through the tab strip. onPageSelected then updates currentTab and saves the
     * config.
     */
    private void changeFragment(int tab) {
        tabs.setCurrentItem(tab);
    }

    /**
     * Only the goods' trade type is used. For example, tradeType 1 jumps to the bid page, while 2,
     * 0 or any other value jumps to the ask page.
     */
    public void changeFragment(GoodsEntity goods, boolean isFirst, boolean isPosition) {

        int tradeType = goods.getTradeType();
        if (tradeType == 1) {
            changeFragment(1);
        } else {
            changeFragment(2);
        }

    }

    /**
     * Hiding stops every page's refresh. Showing re-reads the exchange from AppData, restores the
     * tab, queries the trade status and refreshes the visible page. Any exception is printed and
     * swallowed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            super.onHiddenChanged(hidden);
            isNanJiaoSuo = AppData.GJSTradeBool;
            LogUtil.e(TAG, "onHiddenChanged " + hidden);
            if(hidden){
                destroyTabData();
            }else{
                // The listeners are attached by now, so if this changes the checked radio,
                // onCheckedChanged runs with its preference write and gesture check.
                changeHeadRadio(isNanJiaoSuo);
                tabs.setCurrentItem(currentTab);
                queryIsTrade();
                refreshTabData();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeHeadRadio(boolean nanJiaoSuo) {

        if (nanJiaoSuo) {
            mRadioGroup.check(R.id.head_left_radio);
        } else {
            mRadioGroup.check(R.id.head_right_radio);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
        switch (cb.getId()) {
            case R.id.head_left_radio:
                if (isCheck) {
                    isNanJiaoSuo = true;
                    ConfigPreferences.setLastExchange(activity, isNanJiaoSuo);

                    // The observers are notified and the status is queried only when the
                    // exchange's account status and login flags are both set. AppData and the
                    // gesture check are updated either way.
                    if (ExchangeData.NJSAccountStatus && ExchangeData.NJSLogin) {// 切换到南交所后直重新请求南交所数据
                        instance.notifyUpdate(currentTab, isNanJiaoSuo);
                        queryIsTrade();
                    }

                    AppData.setCurrentTrade(getActivity(), isNanJiaoSuo);


                    checkGesture(isNanJiaoSuo);

                }
                break;
            case R.id.head_right_radio:
                if (isCheck) {
                    Log.e("TRADE", "SJS");
                    isNanJiaoSuo = false;
                    ConfigPreferences.setLastExchange(activity, isNanJiaoSuo);
                    if (ExchangeData.SJSAccountStatus && ExchangeData.SJSLogin) {// 切换到上海后重新请求上海数据
                        instance.notifyUpdate(currentTab, isNanJiaoSuo);
                        queryIsTrade();
                    }
                    AppData.setCurrentTrade(getActivity(), isNanJiaoSuo);
                    checkGesture(isNanJiaoSuo);
                }
                break;
            default:
                break;
        }
    }


    /**
     * With a stored gesture for the exchange, the host opens gesture verification only when the
     * lock flag is set. Without one, an existing but logged-out account leads to login, no account
     * leads to the account screen, and a logged-in account does nothing. The host activity must be
     * a MenuActivity for these casts.
     */
    private void checkGesture(boolean isNanJiaoSuo) {
        if (isNanJiaoSuo) {
            if (MD5Utils.hasGesture("NJS", getActivity())) {
                if (ExchangeData.NJSLock) {
                    ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "NJS");
                }

            } else {
                if (ExchangeData.NJSAccountStatus) {
                    if (!ExchangeData.NJSLogin) {
                        ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                    }
                } else {
                    ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                }
            }

        } else {
            if (MD5Utils.hasGesture("SJS", getActivity())) {
                if (ExchangeData.SJSLock) {
                    ((MenuActivity) getActivity()).turnGestureVer(isNanJiaoSuo, "SJS");
                }

            } else {
                if (ExchangeData.SJSAccountStatus) {
                    if (!ExchangeData.SJSLogin) {
                        ((MenuActivity) getActivity()).turnLogin(isNanJiaoSuo);
                    }
                } else {
                    ((MenuActivity) getActivity()).turnAccount(isNanJiaoSuo);
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
        // Restores the exchange and tab saved in onPause or onPageSelected, then queries the
        // status and refreshes, but only when TradeUtils says the trade UI is active.
        if (TradeUtils.isAtTradeUI()) {
            TradeConfig tc = TradeUtils.getLastTradeConfig(getActivity());//有可能再交易页面而且没有退出,就使用退出时保存的交易配置信息
            changeHeadRadio(tc.isNJS());
            changeFragment(tc.getCurrentTab());
            queryIsTrade();
            refreshTabData();
        }

    }

    /**
     * Sends no request when the selected exchange has no account. Otherwise it sends the exchange
     * name as the only parameter.
     */
    private void queryIsTrade() {

        GJSAccountEntity exAccount;
        if (isNanJiaoSuo) {
            exAccount = ExchangeData.NJSAccount;
        } else {
            exAccount = ExchangeData.SJSAccount;
        }
        if (exAccount != null) {
            LogUtil.w("TRADE", "queryIsTrade");
            Map<String, String> params = new HashMap<String, String>();

            params.put("exchange", Fields.getExhcangeName(isNanJiaoSuo));

            String headUrl = Urls.URL_TRADE_ISTRADE;

            VolleyUtil.getJsonObject(getActivity(), headUrl, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ResponseResult response1 = ParseUtil.parse(response.toString());
                    if (response1.isSuccess()) {
                        String status = (String) response1.getData().get("status");
                        if (status != null && !status.equals("")) {

                            // The banner shows only for status "2" with a non-empty message. A
                            // missing or empty status, any other status, a failed parse result or
                            // a network error hides it.
                            if (status.equals("2")) {
                                String message = (String) response1.getData().get("message");
                                if (message != null && !message.equals("")) {
                                    isUploadMode = false;
                                    tipView.setVisibility(View.VISIBLE);
                                    tipTx.setText(message);
                                    // Horizontal scrolling keeps a long message on one line inside
                                    // the banner.
                                    tipTx.setHorizontallyScrolling(true);
                                    tipTx.setFocusable(true);
                                } else {
                                    isUploadMode = false;
                                    tipView.setVisibility(View.GONE);
                                }
                            } else {
                                tipView.setVisibility(View.GONE);
                            }

                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.w("VolleyError", error.toString());
                    tipView.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Saves the tab and exchange so onResume can restore them. from is 1 here and 0 in
     * onPageSelected, which separates the two save points.
     */
    public void onPause() {
        super.onPause();

        LogUtil.e(TAG, "onPause");

        TradeConfig config = new TradeConfig();
        config.setCurrentTab(currentTab);
        config.setFrom(1);
        config.setNJS(isNanJiaoSuo);

        TradeUtils.saveLastTradeConfig(getActivity(), config);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips_view:

                // 点击TipView后，跳转至图片上传页面

                if (isUploadMode) {
                    Intent intent = new Intent(activity,
                            AccountPicActivity.class);
                    if (isNanJiaoSuo) {
                        // The receiving activity reads the exchange under the key "echange_no",
                        // spelled exactly as written here.
                        intent.putExtra("echange_no", "NJS");
                    } else {
                        intent.putExtra("echange_no", "SJS");
                    }

                    startActivity(intent);
                }

                break;
            case R.id.title_bar_right_btn:
                // The title-bar button opens customer service.
                CommonFunc.callService(activity);
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // Refreshes only when the pager comes to rest. currentTab was already updated in
        // onPageSelected, so a drag that settles back on the same page still refreshes that page.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            refreshTabData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection is saved at once, so the last page survives even if onPause never runs.
        currentTab = position;
        TradeConfig config = new TradeConfig();
        config.setFrom(0);
        config.setNJS(isNanJiaoSuo);
        config.setCurrentTab(position);
        TradeUtils.saveLastTradeConfig(getActivity(), config);
    }

    /**
     * Exactly one page is started and the other two are stopped. For example, with currentTab 2
     * the position and bid pages stop and the ask page refreshes. A currentTab outside 0 to 2
     * matches no case and changes nothing. The null checks cover calls made before initView.
     */
    private void refreshTabData() {
        switch (currentTab) {
            case 0:
                if (tradePositionFragment != null) {
                    tradePositionFragment.refreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.stopRefreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.stopRefreshUI(currentTab);
                }
                break;
            case 1:
                if (tradePositionFragment != null) {
                    tradePositionFragment.stopRefreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.refreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.stopRefreshUI(currentTab);
                }
                break;
            case 2:
                if (tradePositionFragment != null) {
                    tradePositionFragment.stopRefreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.stopRefreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.refreshUI(currentTab);
                }
                break;
        }
    }

    /**
     * Every case stops all three pages, so the result is the same for tabs 0 to 2. Any other value
     * matches no case and stops nothing.
     */
    private void destroyTabData(){
        switch (currentTab) {
            case 0:
                if (tradePositionFragment != null) {
                    tradePositionFragment.stopRefreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.stopRefreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.stopRefreshUI(currentTab);
                }
                break;
            case 1:
                if (tradePositionFragment != null) {
                    tradePositionFragment.stopRefreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.stopRefreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.stopRefreshUI(currentTab);
                }
                break;
            case 2:
                if (tradePositionFragment != null) {
                    tradePositionFragment.stopRefreshUI(currentTab);
                }

                if (tradeBuyFragment != null) {
                    tradeBuyFragment.stopRefreshUI(currentTab);
                }

                if (tradeSellFragment != null) {
                    tradeSellFragment.stopRefreshUI(currentTab);
                }
                break;
        }
    }

}
