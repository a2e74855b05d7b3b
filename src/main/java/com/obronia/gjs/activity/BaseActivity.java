/*
 * Base for the app's screens. On create it registers the instance with ActivityCache and registers
 * a HomeKeyEventBroadCastReceiver, and onDestroy undoes both; resume and pause are reported to
 * MobclickAgent. Each resume checks ExchangeCodeData.HOME_TIME: if it is set and more than two
 * hours old, it is cleared, both exchange sessions in ExchangeData are locked and logged out, and
 * the cached activities are finished when isExchange is set. A full-screen loading popup is
 * guarded by a 15-second Handler timer, which dismisses it and shows a timeout toast unless
 * cancelingDialog stops the timer first.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.account.SecurityVerificationFragment.HomeKeyEventBroadCastReceiver;
import com.obronia.gjs.R;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.mymarket.ExchangeCodeData;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MiscUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {
    protected Button titleBarLeftBtn;
    protected ImageView titleBarLeftImage;
    protected TextView titleBarLeftText;
    protected TextView titleBarText;
    protected RelativeLayout backLayout;

    protected PopupWindow m_popupLoading = null; //loading 动画
    private Handler mHandler = new Handler();
    protected Gson mGson = new Gson();

    /**
     * Static, so one value is shared by every subclass instance.
     */
    public static boolean isExchange = false;//是否处于交易页面，用于处理状态下不同时直接退出至首页

    private HomeKeyEventBroadCastReceiver recevier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExchangeData.isBase = true;
        ActivityCache.getInstance().addActivity(this);
        recevier = new HomeKeyEventBroadCastReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system dialogs
        // close. The matching unregisterReceiver is in onDestroy, so these two calls must stay
        // paired.
        registerReceiver(recevier, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ExchangeData.isBase = true;

        // 120 * 60 * 1000 = 7,200,000 ms, which is two hours. When HOME_TIME is 0 the difference
        // is huge, so the inner != 0 check stops an unset time from locking anything. A time
        // within two hours is reset to 0 below, so each stored time is checked on one resume only.
        if (System.currentTimeMillis() - ExchangeCodeData.HOME_TIME > 120 * 60 * 1000) {
            if (ExchangeCodeData.HOME_TIME != 0) {
                ExchangeCodeData.HOME_TIME = 0;
                ExchangeData.NJSLock = true;
                ExchangeData.SJSLock = true;//是否锁定
                ExchangeData.NJSLogin = false;
                ExchangeData.SJSLogin = false;//是否登陆
                if (isExchange) {
                    ActivityCache.getInstance().finishActivity();
                }
            }
        } else {
            ExchangeCodeData.HOME_TIME = 0;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void showLoadingDialog(Context context, View view) {
        // The timer starts before the popup is shown, and any earlier popup is dismissed first, so
        // at most one loading popup is tracked at a time.
        startNetTimer();
        if (m_popupLoading != null) {
            m_popupLoading.dismiss();
            m_popupLoading = null;
        }
        View loadingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_loading, null, false);
        // MATCH_PARENT in both directions with focusable true makes the popup cover the screen and
        // take input while loading.
        m_popupLoading = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        m_popupLoading.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    public void cancelingDialog() {
        // The timer is stopped before dismissing the popup, so a normal cancel never triggers the
        // timeout toast afterwards.
        stopNetTimer();
        try {
            if ((m_popupLoading != null)) {
                m_popupLoading.dismiss();
                m_popupLoading = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 15秒超时
    private void startNetTimer() {
        // Removing before posting makes repeated showLoadingDialog calls restart the 15 seconds
        // rather than queue several timeouts.
        mHandler.removeCallbacks(m_runnableNetTimer);
        mHandler.postDelayed(m_runnableNetTimer, 15 * 1000);
    }

    //停止计时器
    public void stopNetTimer() {
        try {
            mHandler.removeCallbacks(m_runnableNetTimer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Runnable m_runnableNetTimer = new Runnable() {

        @Override
        public void run() {
            try {
                // Runs on mHandler's thread, the one that built the activity, so the popup and
                // toast are touched there.
                if (m_popupLoading != null) {
                    m_popupLoading.dismiss();
                    m_popupLoading = null;
                }
                MiscUtil.showDIYToast(BaseActivity.this, getString(R.string.string_login_timeout));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * 初始化头
     */
    protected void initHead(int left, int middle, int right, String text) {
        titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
        titleBarLeftBtn.setBackgroundResource(R.drawable.btn_back_title);

        titleBarLeftText = (TextView) findViewById(R.id.title_bar_left_text);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setVisibility(left);
        backLayout.setOnClickListener(backClickListener);

        titleBarText = (TextView) findViewById(R.id.title_bar_text);
        titleBarText.setVisibility(middle);
        titleBarText.setText(text);
    }

    /*信息返回*/
    protected void setBackText(String backText) {
        // Depends on initHead having run, because backLayout and titleBarLeftText are assigned
        // there.
        backLayout.setVisibility(View.VISIBLE);
        titleBarLeftText.setText(backText);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 释放activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addActivity call in onCreate, so the cache only holds live screens.
        ActivityCache.getInstance().removeActivity(this);
        unregisterReceiver(recevier);//释放广播
    }
}
