/*
 * Shows the price screen for one market item that arrives in the launching intent, with a header
 * of prices, a row of period tabs, and a chart area that swaps between a TimesFragment and a
 * lazily created KLineFragment. On start, requestBaseInfo fetches the latest quote and posts
 * UPDATE_DATA_STATUS to the handler, which draws into whichever fragment is visible. A Timer then
 * re-queries the quote and the trading status one second later and every five seconds after that,
 * refreshing only the header. State is shared through the LineDataApp singleton: its marketItem
 * mirrors the local field, and its markKey picks the chart cycle that tabs write and reloads read.
 * Buy, sell and notify either hand off to the trade or alert screens or, for a logged-out user,
 * park a request in AppData and open the login screen.
 */
package com.obronia.gjs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obronia.common.adapter.TitleAdapter;
import com.obronia.common.kline.LineDataApp;
import com.obronia.common.kline.dao.HttpRequestDao;
import com.obronia.common.kline.dao.MarketDao;
import com.obronia.common.kline.entity.KLineData;
import com.obronia.common.kline.fragment.KLineFragment;
import com.obronia.common.kline.fragment.TimesFragment;
import com.obronia.common.utils.PixelUtil;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.NotifyRequest;
import com.obronia.gjs.entity.TradeRequest;
import com.obronia.gjs.mymarket.MarketNotifyActivity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Touch listeners on the title, the dropdown arrow and the more tab react to ACTION_DOWN
 * themselves and never call performClick, which is why this lint check is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
public class KLineActivity extends BaseActivity implements OnClickListener {

    /**
     * Both fragments are created on first use by showFragment, so kLineFragment stays null until a
     * non-first tab, a more-menu item or a landscape result asks for it.
     */
    private TimesFragment timesFragment;
    private KLineFragment kLineFragment;

    /**
     * Process-wide chart state shared with the fragments; onCreate must initialise it before
     * initView writes its marketItem, and onDestroy clears and destroys it.
     */
    private LineDataApp lineDataApp;

    /**
     * Passed to both showTimeChart and showKlineChart so the chart code can drive the loading
     * indicator.
     */
    public ImageView mLoadingImg;

    /**
     * Set once from the starting item in initView; picking another product from the title list
     * does not change it.
     */
    public String exChange;
    /**
     * Tab row: child 0 is the first tab and the last child is the more tab; setTabSelect and
     * resetTab index up to child 5, so at least six children are assumed.
     */
    private LinearLayout lin;
    private ImageView backImg;
    private TextView backTv;
    private TextView titleTv;

    /**
     * The header views here and below are written only by setTitleContent.
     */
    private TextView jinKaiTv;
    private TextView zuiGaoTv;
    private TextView zuoShouTv;
    private TextView zuiDiTv;
    private TextView lastUpdate, lastUpdateTime, zuiXinPrice, zhangFuTv,
            zhangFuRateTv;

    /**
     * Used for the one-off base-info query and for the repeating quote and trading-status queries.
     */
    private MarketDao marketDao;

    /**
     * Buy and sell are enabled or greyed out per item by MiscUtil.isBuyAvailable, both at start
     * and on each product switch.
     */
    private TextView sellBtn;
    private TextView buyBtn;
    private TextView zuoshou;

    private Button button;
    /**
     * The product on screen; each successful quote reply replaces it, and the same object is also
     * stored in lineDataApp.marketItem.
     */
    private GjsMarketItem marketItem;
    /**
     * Comes from the "list" extra and feeds the title dropdown; a row position picks the new
     * product.
     */
    private ArrayList<GjsMarketItem> listData;
    /**
     * popupWindow is the title dropdown and moreWindo the more menu; each is built on its first
     * ACTION_DOWN and then only shown or dismissed.
     */
    private PopupWindow popupWindow, moreWindo;
    private ImageView title_select;
    private LayoutInflater layoutInflater;
    /**
     * Looked up on every resume; clicks are re-armed there after a 400 ms delay.
     */
    private ImageView fullScreen;

    /**
     * Portrait tips dialog; once created it stays non-null, so onResume builds and shows it at
     * most once per activity instance.
     */
    private Dialog dialog;

    /**
     * Order matters: LineDataApp is initialised and marketDao created before initView, because
     * initView stores the item in LineDataApp and calls requestBaseInfo through marketDao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k_main);

        marketDao = new MarketDao(this);
        lineDataApp = LineDataApp.getInstance();
        lineDataApp.init(getApplicationContext());
        Log.e("KlineActivity", "onCreate()");
        initView();
    }

    /**
     * Every price is formatted with MiscUtil.roundFormatUpMode to two places, and the change rate
     * gets a trailing "%".
     */
    private void setTitleContent(GjsMarketItem marketItem) {

        jinKaiTv.setText(MiscUtil.roundFormatUpMode(marketItem.getOpenPx(), 2));
        zuiGaoTv.setText(MiscUtil.roundFormatUpMode(marketItem.getHighPx(), 2));
        zuoShouTv.setText(MiscUtil.roundFormatUpMode(
                marketItem.getPreClosePx(), 2));
        zuiDiTv.setText(MiscUtil.roundFormatUpMode(marketItem.getLowPx(), 2));
        zuiXinPrice.setText(MiscUtil.roundFormatUpMode(marketItem.getLastPx(),
                2));
        zhangFuTv.setText(MiscUtil.roundFormatUpMode(marketItem.getPxChange(),
                2));
        zhangFuRateTv.setText(MiscUtil.roundFormatUpMode(
                marketItem.getPxChangeRate(), 2) + "%");

        // The comparison is strict, so when the last price equals the previous close the
        // color_ff5949 branch is taken; for example, preClose 12.00 and last 11.50 give
        // color_56c156 for the change, rate and latest price.
        if (marketItem.getPreClosePx() > marketItem.getLastPx()) {

            zhangFuTv.setTextColor(getResources().getColor(R.color.color_56c156));
            zhangFuRateTv.setTextColor(getResources().getColor(
                    R.color.color_56c156));
            zuiXinPrice.setTextColor(getResources().getColor(R.color.color_56c156));
        } else {

            zhangFuTv.setTextColor(getResources().getColor(R.color.color_ff5949));
            zhangFuRateTv.setTextColor(getResources().getColor(R.color.color_ff5949));
            zuiXinPrice.setTextColor(getResources().getColor(R.color.color_ff5949));
        }

        // For an SJS item, AppData.dataMap is keyed by exchange plus product code, so product code
        // X looks up "SJSX". If that entry has trade type 2, the label becomes string_zuojie_j and
        // the value becomes lastSettle instead of the previous close, while the colour test above
        // still uses the previous close.
        if (marketItem.getExchange().equals("SJS")) {
            String code = marketItem.getExchange() + marketItem.getProdCode();
            GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(code);
            if (goodsEntity != null && goodsEntity.getTradeType() == 2) {
                zuoshou.setText(getString(R.string.string_zuojie_j));
                zuoShouTv.setText(MiscUtil.roundFormatUpMode(
                        marketItem.getLastSettle(), 2));

            }
        }

    }


    /**
     * Needs intent extras "marketItem" and "list" to be present and non-null; both are
     * dereferenced without checks.
     */
    private void initView() {
        mLoadingImg = (ImageView) findViewById(R.id.loading_img);
        backImg = (ImageView) findViewById(R.id.back_img);
        backTv = (TextView) findViewById(R.id.back_tv);
        backTv.setOnClickListener(new BackTvClickListener());
        backImg.setOnClickListener(new BackTvClickListener());
        titleTv = (TextView) findViewById(R.id.title);

        titleTv.setOnTouchListener(new MyTitleTouchListener());

        marketItem = (GjsMarketItem) getIntent().getExtras().getSerializable(
                "marketItem");
        // Stored in LineDataApp so the chart code and the trading-status callback can read the
        // same item.
        lineDataApp.marketItem = marketItem;
        listData = (ArrayList<GjsMarketItem>) getIntent().getExtras()
                .getSerializable("list");
        position = getIntent().getExtras().getInt("position");

        exChange = marketItem.getExchange();
        String exChangeN = MiscUtil.getExchangeName(this,
                marketItem.getExchange());
        titleTv.setText(exChangeN + marketItem.getProdName()
                + marketItem.getProdCode());

        // Matches by product name plus code. With no match, itemSelection keeps its default 0, so
        // the dropdown highlights the first row.
        for (int i = 0; i < listData.size(); i++) {
            if ((marketItem.getProdName() + marketItem.getProdCode()).equals(listData.get(i).getProdName() +
                    listData.get(i).getProdCode())) {
                itemSelection = i;
                break;
            }
        }

        jinKaiTv = (TextView) findViewById(R.id.jinkaiprice);
        zuiGaoTv = (TextView) findViewById(R.id.zuigaoPrice);
        zuoShouTv = (TextView) findViewById(R.id.zuoshouPrice);
        zuoshou = (TextView) findViewById(R.id.zuoshou);
        zuiDiTv = (TextView) findViewById(R.id.zuidiPrice);
        lastUpdate = (TextView) findViewById(R.id.last_update);
        lastUpdateTime = (TextView) findViewById(R.id.last_update_time);
        zuiXinPrice = (TextView) findViewById(R.id.zoushiTv);
        zhangFuTv = (TextView) findViewById(R.id.zhangTv);
        zhangFuRateTv = (TextView) findViewById(R.id.zhangRateTv);

        findViewById(R.id.market_notify_btn).setOnClickListener(this);

        buyBtn = (TextView) findViewById(R.id.market_buy_btn);
        sellBtn = (TextView) findViewById(R.id.market_sell_btn);

        // Only the enabled branch attaches the click listener; disabled buttons keep the grey
        // colour and k_disable background.
        if (MiscUtil.isBuyAvailable(this, marketItem)) {
            sellBtn.setClickable(true);
            buyBtn.setClickable(true);
            sellBtn.setOnClickListener(this);
            buyBtn.setOnClickListener(this);
            buyBtn.setBackgroundResource(R.drawable.k_buy);
            sellBtn.setBackgroundResource(R.drawable.k_sell);
        } else {
            sellBtn.setClickable(false);
            buyBtn.setClickable(false);
            buyBtn.setBackgroundResource(R.drawable.k_disable);
            sellBtn.setBackgroundResource(R.drawable.k_disable);
            buyBtn.setTextColor(getResources().getColor(R.color.color_5d626e));
            sellBtn.setTextColor(getResources().getColor(R.color.color_5d626e));
        }

        // Starts on the times chart, which also guarantees timesFragment is non-null before the
        // handler checks its visibility.
        showFragment(0);
        layoutInflater = getLayoutInflater();
        title_select = (ImageView) findViewById(R.id.title_select);
        button = (Button) findViewById(R.id.fenshiBtn);
        lin = (LinearLayout) findViewById(R.id.lin);

        // A LIFFE item keeps only the first two tabs, relabels the second, and hides the sanjiao
        // image; the more tab gets no touch listener.
        if (marketItem.getExchange().equals("LIFFE")) {
            for (int i = 2; i < lin.getChildCount(); i++) {
                lin.getChildAt(i).setVisibility(View.GONE);
            }
            ((Button) lin.getChildAt(1)).setText(getString(R.string.string_market_oneday));
            ImageView sanJiao = (ImageView) findViewById(R.id.sanjiao);
            sanJiao.setVisibility(View.GONE);
        } else {
            lin.getChildAt(lin.getChildCount() - 1).setOnTouchListener(new MoreTouchListener());
        }

        // Every tab except the last gets a click listener; the last child is the more tab, which
        // reacts to touches instead.
        for (int i = 0; i < lin.getChildCount() - 1; i++) {
            lin.getChildAt(i).setOnClickListener(new TabBtnClickListener());
        }

        ((Button) lin.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_568eff));
        // Marks the first tab as current, matching the times chart shown above.
        lin.getChildAt(0).setSelected(true);

        title_select.setOnTouchListener(new MyTitleTouchListener());
        // One immediate base-info fetch draws the chart; the timer task then refreshes only the
        // header, on the timer thread, after 1000 ms and every 5000 ms. onDestroy cancels both the
        // task and the timer.
        requestBaseInfo(marketItem);
        timer = new Timer();
        myTitleTimeTask = new MyTitleTimeTask();
        timer.schedule(myTitleTimeTask, 1000, 5000);
    }

    /**
     * num 0 hides the k-line fragment and adds or shows the times fragment; num 1 hides the times
     * fragment and adds or shows the k-line fragment. Any other value commits with only the times
     * fragment hidden. Each fragment is added to R.id.main_fragment once and afterwards only
     * toggled.
     */
    private void showFragment(int num) {
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);

        switch (num) {
            case 0:
                if (null != kLineFragment) {
                    fragmentTransaction.hide(kLineFragment);
                }
                if (null == timesFragment) {
                    timesFragment = new TimesFragment();
                    fragmentTransaction.add(R.id.main_fragment, timesFragment);
                } else {
                    fragmentTransaction.show(timesFragment);
                }
                break;
            case 1:
                if (null == kLineFragment) {
                    kLineFragment = KLineFragment.newInstance("", "");
                    fragmentTransaction.add(R.id.main_fragment, kLineFragment);
                } else {
                    fragmentTransaction.show(kLineFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides only the times fragment; case 0 of showFragment hides the k-line fragment itself.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (null != timesFragment) {
            fragmentTransaction.hide(timesFragment);
        }
    }

    /**
     * Empty callback; nothing in this class calls it.
     */
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The "por" flag in the "landTime" preferences defaults to 1, so a fresh install sees the tips
     * dialog until the user confirms it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("KLieActivity", " onResume()");

        myShared = getSharedPreferences("landTime", Activity.MODE_PRIVATE);
        int por = myShared.getInt("por", 1);

        // show the portrait tips dialog until the user has confirmed it once
        if (por == 1 && dialog == null) {

            // The title and its dropdown arrow are hidden while the tips dialog covers the screen.
            // The confirm handler and the cancel listener make them visible again.
            titleTv.setVisibility(View.GONE);
            title_select.setVisibility(View.GONE);
            // A full-screen styled dialog whose title shows the product name plus code.
            dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            View v = layoutInflater.inflate(R.layout.dialog_kline_portrait, null);
            TextView titleTips = (TextView) v.findViewById(R.id.tips_title);
            titleTips.setText(marketItem.getProdName() + marketItem.getProdCode());

            ImageView knowImg = (ImageView) v.findViewById(R.id.tips_know);
            knowImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    titleTv.setVisibility(View.VISIBLE);
                    title_select.setVisibility(View.VISIBLE);
                    // Only the confirm image stores por = 0; closing with the back key leaves por
                    // at 1, so the tips return on the next launch.
                    editor = myShared.edit();
                    editor.putInt("por", 0);
                    editor.commit();
                }
            });
            // Sets the dialog window's opacity to 0.7, so the chart stays faintly visible behind
            // the tips.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = 0.7f;

            dialog.getWindow().setAttributes(lp);
            // Closing the tips with the back key shows the title and its arrow again too.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    titleTv.setVisibility(View.VISIBLE);
                    title_select.setVisibility(View.VISIBLE);
                }
            });
            dialog.setContentView(v);
            dialog.show();
        }

        // Resets the static KLineData.KLINE_ORIENTATION to 1 on every resume, including on return
        // from LandKLineActivity.
        KLineData.KLINE_ORIENTATION = 1;
        fullScreen = (ImageView) findViewById(R.id.fullScreen);
        // FullScreenOnClickListener disables the button on click, and it is enabled and given its
        // listener again only 400 ms after a resume.
        fullScreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreen.setClickable(true);
                fullScreen.setEnabled(true);
                fullScreen.setOnClickListener(new FullScreenOnClickListener());
            }
        }, 400);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the shared chart data, resets isKlineInit to 0 for the next k-line screen, and
     * removes queued handler messages so a pending UPDATE_DATA_STATUS cannot draw after
     * destruction. Finally it stops the refresh task and its timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LineDataApp app = LineDataApp.getInstance();
        app.clearData();
        app.destroy();
        LineDataApp.isKlineInit = 0;
        hanlder.removeCallbacksAndMessages(null);
        myTitleTimeTask.cancel();
        timer.cancel();
    }

    /**
     * Result code 0 (the value of Activity.RESULT_CANCELED) brings back the times view with the
     * first tab highlighted. Any other code shows the k-line view; if the fragment already exists,
     * isKlineInit is set to 1 and the fragment reloads with the current markKey. The tabs are then
     * synced by setTabSelect. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 0) {
            showFragment(0);
            for (int i = 0; i < lin.getChildCount(); i++) {
                lin.getChildAt(i).setSelected(false);
                ((Button) lin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
            }
            lin.getChildAt(0).setSelected(true);
            ((Button) lin.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_568eff));

        } else {

            if (kLineFragment != null) {
                LineDataApp.isKlineInit = 1;
                showFragment(1);
                kLineFragment.loadData(lineDataApp);
            } else {
                showFragment(1);
            }
            setTabSelect();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps LineDataApp.markKey to a tab: 1 to tab 5 relabelled one_min; 2, 4 and 5 to tabs 1, 2
     * and 3; 6 to tab 4; 7 and 8 to tab 5 with their labels. For example, markKey 4 highlights the
     * third tab, and a key not listed leaves every tab unselected.
     */
    private void setTabSelect() {
        for (int i = 0; i < lin.getChildCount(); i++) {
            lin.getChildAt(i).setSelected(false);
            ((Button) lin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
        }

        switch (lineDataApp.markKey) {

            case 1:
                ((Button) lin.getChildAt(5)).setSelected(true);
                ((Button) lin.getChildAt(5)).setText(getResources().getString(R.string.one_min));
                ((Button) lin.getChildAt(5)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 2:
                ((Button) lin.getChildAt(1)).setSelected(true);
                ((Button) lin.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 4:
                ((Button) lin.getChildAt(2)).setSelected(true);
                ((Button) lin.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 5:
                ((Button) lin.getChildAt(3)).setSelected(true);
                ((Button) lin.getChildAt(3)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 6:
                ((Button) lin.getChildAt(4)).setSelected(true);
                ((Button) lin.getChildAt(4)).setText("日K");
                ((Button) lin.getChildAt(4)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 7:
                ((Button) lin.getChildAt(5)).setSelected(true);
                ((Button) lin.getChildAt(5)).setText("周K");
                ((Button) lin.getChildAt(5)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
            case 8:
                ((Button) lin.getChildAt(5)).setSelected(true);
                ((Button) lin.getChildAt(5)).setText("月K");
                ((Button) lin.getChildAt(5)).setTextColor(getResources().getColor(R.color.color_568eff));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.market_buy_btn:

                // True only for NJS items; the flag goes to getExchangeSimpleName,
                // saveLastTradeCommidtiy, showTrade and the pending TradeRequest.
                boolean temp = true;

                if (marketItem.getExchange().equals("NJS")) {
                    temp = true;
                } else {
                    temp = false;
                }

                // Saved as the last traded commodity with trade type 1; the name and code are
                // copied only when the product code is non-empty.
                GoodsEntity goods1 = new GoodsEntity();
                goods1.setExchange(TradeUtils.getExchangeSimpleName(this, temp));
                if (!TextUtils.isEmpty(marketItem.getProdCode())) {
                    goods1.setProdCode(marketItem.getProdCode());
                    goods1.setProdName(marketItem.getProdName());
                }
                goods1.setTradeType(1);

                TradeUtils.saveLastTradeCommidtiy(this, goods1.getTradeType(),
                        temp, goods1);

                // A logged-in user goes straight to the trade view with direction 1 through the
                // MenuActivity singleton, and this screen closes. Otherwise a fresh TradeRequest
                // and this activity are parked in AppData for the login screen's "turn_trade"
                // mode.
                if (UserAccountData.isLogin()) {
                    MenuActivity.getInstance().showTrade(temp,
                            marketItem.getProdCode(), marketItem.getProdName(),
                            1, 0);
                    finish();

                } else {
                    AppData.tradeData = null;
                    AppData.tradeData = new TradeRequest();
                    AppData.tradeData.setBuy(true);
                    AppData.tradeData.setNanjiaosuo(temp);
                    AppData.tradeData.setName(marketItem.getProdName());
                    AppData.tradeData.setCode(marketItem.getProdCode());
                    AppData.tempActivity = this;
                    Intent intent = new Intent(getApplicationContext(),
                            UserLoginActivity.class);
                    intent.putExtra("turn_mode", "turn_trade");
                    startActivity(intent);
                }
                break;
            case R.id.market_sell_btn:
                // Same flow as buy, but with trade type and showTrade direction 2 and
                // setBuy(false).
                boolean temp1 = true;

                if (marketItem.getExchange().equals("NJS")) {
                    temp1 = true;
                } else {
                    temp1 = false;
                }

                GoodsEntity goods = new GoodsEntity();
                goods.setExchange(TradeUtils
                        .getExchangeSimpleName(this, temp1));
                if (!TextUtils.isEmpty(marketItem.getProdCode())) {
                    goods.setProdCode(marketItem.getProdCode());
                    goods.setProdName(marketItem.getProdName());
                }
                goods.setTradeType(2);
                TradeUtils.saveLastTradeCommidtiy(this, goods.getTradeType(),
                        temp1, goods);

                if (UserAccountData.isLogin()) {
                    MenuActivity.getInstance().showTrade(temp1,
                            marketItem.getProdCode(), marketItem.getProdName(),
                            2, 0);
                    finish();
                } else {
                    AppData.tradeData = null;
                    AppData.tradeData = new TradeRequest();
                    AppData.tradeData.setBuy(false);
                    AppData.tradeData.setNanjiaosuo(temp1);
                    AppData.tradeData.setName(marketItem.getProdName());
                    AppData.tradeData.setCode(marketItem.getProdCode());
                    AppData.tempActivity = this;
                    Intent intent2 = new Intent(getApplicationContext(),
                            UserLoginActivity.class);
                    intent2.putExtra("turn_mode", "turn_trade");
                    startActivity(intent2);
                }
                break;
            // Replaces AppData.notifyData with a new request; any exchange other than NJS, LIFFE
            // included, is recorded as SJS.
            case R.id.market_notify_btn:

                AppData.notifyData = null;
                AppData.notifyData = new NotifyRequest();

                if (marketItem.getExchange().equals("NJS")) {
                    AppData.notifyData.setExchange("NJS");
                } else {
                    AppData.notifyData.setExchange("SJS");
                }
                AppData.notifyData.setLastPx(marketItem.getLastPx());
                AppData.notifyData.setProdCode(marketItem.getProdCode());
                AppData.notifyData.setProdName(marketItem.getProdName());
                AppData.notifyData.setPxChange(marketItem.getPxChangeRate());
                // Logged-in users open the alert screen directly; others log in first, with
                // "turn_notify" telling the login screen where to go next.
                if (UserAccountData.isLogin()) {
                    Intent intent = new Intent(getApplicationContext(),
                            MarketNotifyActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            UserLoginActivity.class);
                    intent.putExtra("turn_mode", "turn_notify");
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancels the tips dialog if one was ever built before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (dialog != null) {
            dialog.cancel();
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    /**
     * Shared by the back image and the back text; both simply finish the activity.
     */
    private class BackTvClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            KLineActivity.this.finish();
        }
    }

    /**
     * Clears every tab's highlight, then chooses by the button's literal text. "分时" shows the
     * times chart; any other label shows the k-line fragment and sets kType and markKey. For
     * example, "30分" gives kType 1 and markKey 4, while a label matching none of the literals
     * leaves both unchanged.
     */
    private class TabBtnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < lin.getChildCount(); i++) {
                lin.getChildAt(i).setSelected(false);
                ((Button) lin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
            }
            if (((Button) v).getText().toString().equals("分时")) {
                showFragment(0);

            } else {
                // showFragment(1) assigns kLineFragment before its commit runs, so the kType
                // writes below do not see null even on the first k-line tab.
                showFragment(1);
                if (((Button) v).getText().toString().equals("5分")) {
                    kLineFragment.kType = 1;
                    lineDataApp.markKey = 2;
                } else if (((Button) v).getText().toString().equals("30分")) {
                    kLineFragment.kType = 1;
                    lineDataApp.markKey = 4;
                } else if (((Button) v).getText().toString().equals("1小时")) {
                    kLineFragment.kType = 1;
                    lineDataApp.markKey = 5;
                } else if (((Button) v).getText().toString().equals("日K")) {
                    kLineFragment.kType = 2;
                    lineDataApp.markKey = 6;
                }
                // The fragment is reloaded here only once isKlineInit is 1; onDestroy resets that
                // flag to 0 and onActivityResult sets it to 1.
                if (LineDataApp.isKlineInit == 1) {
                    kLineFragment.loadData(lineDataApp);
                }
            }
            ((Button) v).setSelected(true);
            ((Button) v).setTextColor(getResources().getColor(R.color.color_568eff));
            ((Button) lin.getChildAt(lin.getChildCount() - 1)).setText("更多");
        }
    }

    /**
     * Acts only on ACTION_DOWN and returns true for every event, so the more tab gets no click
     * handling. The first press builds the menu from k_more_two_dialog, 80 dp wide, and later
     * presses toggle it.
     */
    private class MoreTouchListener implements android.view.View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (null == moreWindo) {
                    moreWindo = new PopupWindow(KLineActivity.this);
                    LinearLayout popView = (LinearLayout) layoutInflater
                            .inflate(R.layout.k_more_two_dialog, null);
                    // Only TextView children with non-empty text get MoreItemClickListener; empty
                    // children stay inert.
                    for (int i = 0; i < popView.getChildCount(); i++) {
                        if (!((TextView) popView.getChildAt(i)).getText().toString().equals("")) {

                            ((TextView) popView.getChildAt(i))
                                    .setOnClickListener(new MoreItemClickListener());
                        }

                    }
                    moreWindo = new PopupWindow(popView, PixelUtil.dp2px(KLineActivity.this, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The transparent background drawable lets setOutsideTouchable dismiss the
                    // popup on a touch outside it, which PopupWindow needs on older platform
                    // versions.
                    moreWindo.setBackgroundDrawable(new ColorDrawable(0));
                    moreWindo.setContentView(popView);
                    moreWindo.setOutsideTouchable(true);
                    // Drops down 30 px to the left, with a vertical offset of the tab's y minus 30
                    // px.
                    moreWindo.showAsDropDown(v, -30, (int) v.getY() - 30);
                    return true;
                } else {
                    if (moreWindo.isShowing()) {
                        moreWindo.dismiss();
                    } else {
                        moreWindo.showAsDropDown(v, -30, (int) v.getY() - 30);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Shows the k-line fragment if it is missing or hidden; showFragment sets the field at once,
     * so the kType writes below are safe even on first use.
     */
    private class MoreItemClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null == kLineFragment || kLineFragment.isHidden()) {
                showFragment(1);
            }
            TextView textView = (TextView) v;
            // Un-highlights every tab except the more tab, which is highlighted and renamed to the
            // chosen item's text.
            for (int i = 0; i < lin.getChildCount() - 1; i++) {
                lin.getChildAt(i).setSelected(false);
                ((Button) lin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
            }
            ((Button) lin.getChildAt(lin.getChildCount() - 1))
                    .setTextColor(getResources().getColor(R.color.color_568eff));
            // "周K" gives kType 2 and markKey 7, "月K" gives 3 and 8, and "1分" gives 1 and 1;
            // setTabSelect maps these keys back to the more tab after a landscape return.
            if (textView.getText().toString().equals("周K")) {

                kLineFragment.kType = 2;
                lineDataApp.markKey = 7;
            } else if (textView.getText().toString().equals("月K")) {
                kLineFragment.kType = 3;
                lineDataApp.markKey = 8;
            } else if (textView.getText().toString().equals("1分")) {
                kLineFragment.kType = 1;
                lineDataApp.markKey = 1;
            }
            lin.getChildAt(lin.getChildCount() - 1).setSelected(true);
            ((Button) lin.getChildAt(lin.getChildCount() - 1)).setText(textView.getText().toString());
            if (LineDataApp.isKlineInit == 1) {
                kLineFragment.loadData(lineDataApp);
            }
            moreWindo.dismiss();
        }
    }

    /**
     * The only message code MainHandler acts on; requestBaseInfo sends it after each successful
     * base-info reply.
     */
    private final int UPDATE_DATA_STATUS = 1;
    private Boolean isShow = false;

    /**
     * Opened in onResume and used by the tips confirm handler to store por = 0.
     */
    private SharedPreferences myShared;

    private SharedPreferences.Editor editor;

    private int position;

    /**
     * Row of the starting item in listData, used as the dropdown's first highlighted row; later
     * picks change only the adapter's own copy.
     */
    private int itemSelection;



    /**
     * A fresh Timer is created on every product switch, because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private Timer timer;
    /**
     * Built during activity construction on the main thread, so its messages run on the main
     * looper.
     */
    private Handler hanlder = new MainHandler(this);

    /**
     * Draws the chart for the current item into whichever fragment is showing.
     */
    public class MainHandler extends Handler {
        private final WeakReference<KLineActivity> mActivity;

        public MainHandler(KLineActivity activity) {
            mActivity = new WeakReference<KLineActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_DATA_STATUS:

                    // If the times chart is visible it is drawn from the item. Otherwise a k-line
                    // request is built with prodCode as the URL-encoded code plus "." plus
                    // exchange, cycle as markKey, version 2 and number 300. For example, code AB
                    // on SJS with markKey 6 sends prodCode=AB.SJS and cycle=6.
                    if (timesFragment.isVisible()) {

                        lineDataApp.showTimeChart(timesFragment.timesChart, marketItem, mLoadingImg);

                    } else {
                        Map<String, String> params = new HashMap<>();
                        try {
                            String prodCode = URLEncoder.encode(marketItem.getProdCode(), "UTF-8");
                            params.put("prodCode", prodCode + "." + marketItem.getExchange());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        params.put("cycle", String.valueOf(lineDataApp.markKey));
                        params.put("version", "2");
                        params.put("number", "300");
                        lineDataApp.showKlineChart(lineDataApp.markKey, kLineFragment.klineChart, params, 101, 1, mLoadingImg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaced on each product switch; callbacks compare their owning task with this field to drop
     * replies meant for an earlier product.
     */
    private MyTitleTimeTask myTitleTimeTask;

    /**
     * Runs on the timer thread and only starts two requests. It sends a latest-quote query with
     * cycle=6 for the current item, plus a trading-status query for its exchange.
     */
    private class MyTitleTimeTask extends TimerTask {
        @Override
        public void run() {
            StringBuffer urlTime = new StringBuffer(
                    Urls.URL_CANDLE_QUERYLAST);
            String code = "";
            try {
                code = URLEncoder.encode(marketItem.getProdCode(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlTime.append("?prodCode=").append(code).append(".")
                    .append(marketItem.getExchange()).append("&cycle=6");
            marketDao.queryItemData(new HttpRequestDao() {
                @Override
                public void success(int id, Object object) {
                    // A reply that returns after a product switch or once the screen is closing
                    // is dropped.
                    if (MyTitleTimeTask.this != myTitleTimeTask || isFinishing()) {
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    List<GjsMarketItem> list = (List<GjsMarketItem>) object;
                    marketItem = list.get(0);
                    marketItem.setIsTrade(lineDataApp.marketItem.getIsTrade());
                    lineDataApp.marketItem = marketItem;
                    setTitleContent(marketItem);
                }

                @Override
                public void fail(int id, Object object) {
                }
            }, urlTime.toString());

            // Stores the raw status on the shared item. "1" shows trade_is_text with the current
            // time, any other non-null value shows trade_no_text, and null leaves the label
            // unchanged.
            marketDao.requestIsTrade(new HttpRequestDao() {
                @Override
                public void success(int id, Object object) {
                    if (MyTitleTimeTask.this != myTitleTimeTask || isFinishing()) {
                        return;
                    }
                    String isTrade = (String) object;
                    lineDataApp.marketItem.setIsTrade(isTrade);
                    if (isTrade != null && isTrade.equals("1")) {
                        lastUpdate.setText(getString(R.string.trade_is_text) + " "
                                + MiscUtil.getSimpleTimeString5(System.currentTimeMillis()));
                    } else if (isTrade != null && !isTrade.equals("1")) {
                        lastUpdate.setText(getString(R.string.trade_no_text) + " "
                                + MiscUtil.getSimpleTimeString5(System.currentTimeMillis()));
                    }
                }

                @Override
                public void fail(int id, Object object) {
                }
            }, Urls.URL_TRADE_ISTRADE, marketItem.getExchange());
        }
    }

    private String tag = "KLineActivity";

    /**
     * Shared by the title text and the arrow image; both open and close the same popupWindow. It
     * returns false, so the touch still reaches the view's other handling.
     */
    private class MyTitleTouchListener implements android.view.View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (popupWindow == null) {
                    View popView = layoutInflater.inflate(
                            R.layout.k_title_select_dialog, null);
                    ListView popListView = (ListView) popView
                            .findViewById(R.id.popListView);
                    // The adapter starts on itemSelection and afterwards tracks picks in its own
                    // itemSelection field.
                    final TitleAdapter adapter = new TitleAdapter(KLineActivity.this,
                            listData, itemSelection);
                    popListView.setAdapter(adapter);
                    // A semi-transparent image, at alpha 0.8, that closes the dropdown and resets
                    // the arrow when tapped.
                    ImageView view = (ImageView) popView.findViewById(R.id.view);
                    view.setAlpha(0.8f);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            popupWindow.dismiss();
                            title_select.setImageResource(R.drawable.k_xiala);
                        }

                    });

                    // Reshapes the tabs (LIFFE keeps two, others are restored by resetTab) and
                    // re-evaluates buy and sell for the picked row before deciding whether to
                    // switch products.
                    popListView.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            popupWindow.dismiss();
                            adapter.itemSelection = position;
                            title_select.setImageResource(R.drawable.k_xiala);
                            adapter.notifyDataSetChanged();
                            GjsMarketItem gjsMarketItem = listData.get(position);

                            if (gjsMarketItem.getExchange().equals("LIFFE")) {
                                for (int i = 2; i < lin.getChildCount(); i++) {
                                    lin.getChildAt(i).setVisibility(View.GONE);
                                }
                                ((Button) lin.getChildAt(1)).setText(getString(R.string.string_market_oneday));

                            } else {
                                resetTab();
                            }

                            if (MiscUtil.isBuyAvailable(KLineActivity.this, gjsMarketItem)) {
                                sellBtn.setClickable(true);
                                buyBtn.setClickable(true);
                                sellBtn.setOnClickListener(KLineActivity.this);
                                buyBtn.setOnClickListener(KLineActivity.this);
                                buyBtn.setBackgroundResource(R.drawable.k_buy);
                                buyBtn.setTextColor(getResources().getColor(R.color.color_ff5949));
                                sellBtn.setBackgroundResource(R.drawable.k_sell);
                                sellBtn.setTextColor(getResources().getColor(R.color.color_56c158));
                            } else {
                                sellBtn.setClickable(false);
                                buyBtn.setClickable(false);
                                buyBtn.setBackgroundResource(R.drawable.k_disable);
                                sellBtn.setBackgroundResource(R.drawable.k_disable);
                                buyBtn.setTextColor(getResources().getColor(R.color.color_5d626e));
                                sellBtn.setTextColor(getResources().getColor(R.color.color_5d626e));
                            }
                            // A product switch clears the chart data, then replaces the timer and
                            // task together so replies from the old task fail the identity check.
                            // It ends with a base-info fetch for the new row.
                            if (!titleTv.getText().toString().equals(gjsMarketItem.getProdName() + gjsMarketItem.getProdCode())) {
                                String formerCode = MiscUtil.getExchangeName(KLineActivity.this, gjsMarketItem.getExchange());
                                titleTv.setText(formerCode + gjsMarketItem.getProdName() + gjsMarketItem.getProdCode());
                                lineDataApp.clearData();
                                timer.cancel();
                                myTitleTimeTask.cancel();
                                timer = new Timer();
                                myTitleTimeTask = new MyTitleTimeTask();
                                timer.schedule(myTitleTimeTask, 1000, 5000);
                                requestBaseInfo(listData.get(position));
                            }
                        }
                    });
                    // Fills the screen and is focusable, so it takes key input such as back;
                    // outside touches do not dismiss it.
                    popupWindow = new PopupWindow(popView,
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setContentView(popView);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(true);

                    popupWindow
                            .showAsDropDown(v, (int) v.getX(), (int) v.getY() + 20);
                    // The arrow shows k_shangla while the list is open, and the dismiss listener
                    // restores k_xiala however the popup closes.
                    title_select.setImageResource(R.drawable.k_shangla);
                    popupWindow.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            title_select.setImageResource(R.drawable.k_xiala);
                        }
                    });
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        title_select.setImageResource(R.drawable.k_xiala);
                    } else {
                        popupWindow
                                .showAsDropDown(v, (int) v.getX(),
                                        (int) v.getY() + 20);
                        title_select.setImageResource(R.drawable.k_shangla);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Fetches the latest quote for the given item, makes the first element of the reply the
     * current item, and queues UPDATE_DATA_STATUS so the chart is drawn through MainHandler before
     * the header is refreshed. Replies arriving while the activity is finishing are ignored.
     */
    private void requestBaseInfo(GjsMarketItem gjsMarketItem) {

        StringBuffer urlTime = new StringBuffer(
                Urls.URL_CANDLE_QUERYLAST);
        String code = "";
        try {
            code = URLEncoder.encode(gjsMarketItem.getProdCode(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlTime.append("?prodCode=").append(code).append(".")
                .append(gjsMarketItem.getExchange()).append("&cycle=6");
        marketDao.queryItemData(new HttpRequestDao() {
            @Override
            public void success(int id, Object object) {
                // A reply that returns once the screen is closing is dropped: its chart is gone.
                if (isFinishing()) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<GjsMarketItem> list = (List<GjsMarketItem>) object;
                marketItem = list.get(0);
                lineDataApp.marketItem = marketItem;

                Message message = hanlder.obtainMessage();
                message.what = UPDATE_DATA_STATUS;
                hanlder.sendMessage(message);

                setTitleContent(marketItem);
            }

            @Override
            public void fail(int id, Object object) {
            }
        }, urlTime.toString());
    }

    /**
     * Returns the exchange of the item the screen opened with.
     */
    public String getExChange() {
        return exChange;
    }

    /**
     * The isClickable guard, together with disabling the button at once, lets one tap start at
     * most one landscape screen until onResume re-arms it.
     */
    private class FullScreenOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (fullScreen.isClickable()) {
                fullScreen.setClickable(false);
                fullScreen.setEnabled(false);
                Intent intent = new Intent(KLineActivity.this, LandKLineActivity.class);
                intent.putExtra("exChange", marketItem.getExchange());
                // Sends "show" 0 when the times chart is on screen and 1 otherwise; the landscape
                // result comes back to onActivityResult under request code 200.
                if (!timesFragment.isHidden()) {
                    intent.putExtra("show", 0);
                } else {
                    intent.putExtra("show", 1);
                }
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Restores the six standard tabs, their labels and listeners after a LIFFE product hid or
     * changed them. It assumes the tab row has at least six children.
     */
    private void resetTab() {
        // Each call attaches fresh listener instances; a view keeps only its latest click or touch
        // listener, so repeated resets do not stack handlers.
        for (int i = 0; i < lin.getChildCount() - 1; i++) {
            lin.getChildAt(i).setOnClickListener(new TabBtnClickListener());
            lin.getChildAt(i).setVisibility(View.VISIBLE);
        }
        // The more tab gets its touch listener back here, because a LIFFE layout at start never
        // set one.
        lin.getChildAt(lin.getChildCount() - 1).setOnTouchListener(new MoreTouchListener());
        lin.getChildAt(lin.getChildCount() - 1).setVisibility(View.VISIBLE);
        findViewById(R.id.sanjiao).setVisibility(View.VISIBLE);
        ((Button) lin.getChildAt(0)).setText(getResources().getString(R.string.fenshi));
        ((Button) lin.getChildAt(1)).setText(getResources().getString(R.string.five_min));
        ((Button) lin.getChildAt(2)).setText(getResources().getString(R.string.thirty_min));
        ((Button) lin.getChildAt(3)).setText(getResources().getString(R.string.oneHour));
        ((Button) lin.getChildAt(4)).setText(getResources().getString(R.string.kline_oneday));
        ((Button) lin.getChildAt(5)).setText(getResources().getString(R.string.more));
    }

}
