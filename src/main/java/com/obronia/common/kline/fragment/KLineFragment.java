/*
 * Drives a K-line chart view for the market item held in the shared LineDataApp singleton, along
 * with a floating detail panel that shows one OHLCEntity. onCreateView inflates the layout and
 * finds the chart and the panel's text views. It wires the indicator buttons of the bottom bar or
 * the right bar, depending on the host activity, sets the default indicators and calls loadData,
 * which builds request parameters and passes them with the chart to LineDataApp.showKlineChart.
 * The chart calls back changeWindow to place, show or hide the panel and to fill it. Click
 * listeners switch the chart's main or lower indicator by the tapped label and request a redraw.
 */
package com.obronia.common.kline.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.common.kline.LineDataApp;
import com.obronia.common.kline.dao.MarketDao;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.view.GridChart;
import com.obronia.common.kline.view.KLineChart;
import com.obronia.common.utils.CYCLE;
import com.obronia.common.utils.PixelUtil;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.activity.LandKLineActivity;
import com.obronia.gjs.utils.MiscUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Implements GridChart.ChangeWindow so that the chart, once given this fragment through
 * setChangeWindow, can drive the detail panel.
 */
public class KLineFragment extends Fragment implements GridChart.ChangeWindow {

    /**
     * Floating detail panel; changeWindow replaces its layout params on every call.
     */
    private RelativeLayout windowLayout;
    HorizontalScrollView mHorizontalScrollView;

    public KLineChart klineChart;
    private TextView openTvalue;
    private TextView highTvalue;
    private TextView lowTvalue;
    private TextView closeTvalue;
    private TextView shiJianTv;
    private TextView zhangDieTv;
    private TextView zhangDieFuTv;
    private TextView chengJiaoEtv;
    private TextView chengJiaoLiangTv;

    /**
     * Bottom indicator bar, set only when the host is a KLineActivity; the non-Right listeners
     * read only this bar.
     */
    private LinearLayout lin;
    /**
     * Right indicator bar, set for any other host; only the Right listeners read it.
     */
    private LinearLayout rightLin;

    private LineDataApp lineDataApp;
    public int kType;

    private MarketDao marketDao;
    private View contentView;
    /**
     * Loading image borrowed from the host activity and handed to showKlineChart with each load.
     */
    private ImageView loadingImg;

    public static KLineFragment newInstance(String method, String img) {
        KLineFragment fragment = new KLineFragment();
        return fragment;
    }

    /**
     * The host must be a KLineActivity or a LandKLineActivity, or the cast in the else branch
     * fails. The defaults and loadData run even when cached views are reused, so each view
     * creation resets the chart to indicators 5 and 101 and issues a new request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on a fresh creation or when this instance has none yet, since the
        // code below uses klineChart and contentView.
        if (savedInstanceState == null || contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_kline, container, false);
            klineChart = (KLineChart) contentView.findViewById(R.id.kline_chart);
            klineChart.setChangeWindow(this);
            windowLayout = (RelativeLayout) contentView.findViewById(R.id.left_window);
            shiJianTv = (TextView) contentView.findViewById(R.id.shijian);
            openTvalue = (TextView) contentView.findViewById(R.id.openTvalue);
            highTvalue = (TextView) contentView.findViewById(R.id.highTvalue);
            lowTvalue = (TextView) contentView.findViewById(R.id.lowTvalue);
            closeTvalue = (TextView) contentView.findViewById(R.id.closeTvalue);
            zhangDieTv = (TextView) contentView.findViewById(R.id.zhangdiee);
            zhangDieFuTv = (TextView) contentView.findViewById(R.id.zhangdiefu);
            chengJiaoEtv = (TextView) contentView.findViewById(R.id.chengjiaoe);
            chengJiaoLiangTv = (TextView) contentView.findViewById(R.id.chengjiaoliang);
            if (getActivity() instanceof KLineActivity) {
                lin = (LinearLayout) contentView.findViewById(R.id.bottom_linear);
                // Children 0 and 1 are the main-indicator toggles. Child 2 gets no listener, and
                // children from index 3 on are the lower-indicator labels, the same range that
                // VolSoOnClickListener recolours.
                lin.getChildAt(0).setOnClickListener(new MaOrBollClickListener());
                lin.getChildAt(1).setOnClickListener(new MaOrBollClickListener());
                for (int i = 3; i < lin.getChildCount(); i++) {
                    lin.getChildAt(i).setOnClickListener(new VolSoOnClickListener());
                }
                lin.setVisibility(View.VISIBLE);
                loadingImg = ((KLineActivity) getActivity()).mLoadingImg;
            } else {
                rightLin = (LinearLayout) contentView.findViewById(R.id.lin);
                rightLin.getChildAt(0).setOnClickListener(new RightMaOrBollClickListener());
                rightLin.getChildAt(1).setOnClickListener(new RightMaOrBollClickListener());
                for (int i = 3; i < rightLin.getChildCount(); i++) {
                    rightLin.getChildAt(i).setOnClickListener(new RightVolSoOnClickListener());
                }
                rightLin.setVisibility(View.VISIBLE);
                loadingImg = ((LandKLineActivity) getActivity()).mLoadingImg;
            }
        }
        // lineDataApp must be set before loadData, because loadData calls showKlineChart on this
        // field rather than on its parameter.
        lineDataApp = LineDataApp.getInstance();
        // Code 5 is what the VOL button selects and 101 is what the MA button selects, so the
        // chart starts as if VOL and MA had been tapped.
        klineChart.setChooseTarget(5);
        klineChart.setChooseMainTarget(101);
        LineDataApp.isKlineInit = 1;
        loadData(lineDataApp);
        return contentView;
    }

    /**
     * 设置K线图上窗口显示内容
     *
     * @param entity
     */
    private void setWindowContent(OHLCEntity entity) {
        // A null entity leaves the panel's previous text and colours unchanged.
        if (null != entity) {
            int curTextColor;
            // The change fields use one colour chosen by the sign of the change: below zero gets
            // 56c054, and zero or above gets ff5949. The four prices are coloured separately
            // against the previous close.
            if (entity.getPxChange() < 0) {
                curTextColor = getResources().getColor(R.color.color_56c054);
            } else {
                curTextColor = getResources().getColor(R.color.color_ff5949);
            }
            setTextColor(openTvalue, entity.getOpen(), lineDataApp.marketItem.getPreClosePx());
            // Prices are shown with 2 decimals through roundFormatUpMode; the amount fields below
            // use roundFormat2 instead.
            openTvalue.setText(MiscUtil.roundFormatUpMode(entity.getOpen(), 2));
            setTextColor(highTvalue, entity.getHigh(), lineDataApp.marketItem.getPreClosePx());
            highTvalue.setText(MiscUtil.roundFormatUpMode(entity.getHigh(), 2));
            setTextColor(lowTvalue, entity.getLow(), lineDataApp.marketItem.getPreClosePx());
            lowTvalue.setText(MiscUtil.roundFormatUpMode(entity.getLow(), 2));
            setTextColor(closeTvalue, entity.getClose(), lineDataApp.marketItem.getPreClosePx());
            closeTvalue.setText(MiscUtil.roundFormatUpMode(entity.getClose(), 2));

            zhangDieTv.setText(MiscUtil.roundFormatUpMode(entity.getPxChange(), 2));
            zhangDieTv.setTextColor(curTextColor);
            // The rate is shown as returned, with only "%" appended; no scaling by 100 happens
            // here.
            zhangDieFuTv.setText(MiscUtil.roundFormatUpMode(entity.getPxChangeRate(), 2) + "%");
            zhangDieFuTv.setTextColor(curTextColor);

            chengJiaoEtv.setText(MiscUtil.roundFormat2(entity.getAmountPrice(), 2));
            chengJiaoLiangTv.setText(MiscUtil.roundFormat2(entity.getAmount(), 2));
            // The date string is parsed as yyyyMMddHHmm. Cycles below the day value show month,
            // day and time; day and week show the full date; any other value, including ones above
            // week, falls to year-month.
            if (lineDataApp.markKey < CYCLE.CYCLE_DAY.value()) {
                shiJianTv.setText(MiscUtil.getSimpleTimeFormat(entity.getDate(), "yyyyMMddHHmm", "MM-dd HH:mm"));
            } else if (lineDataApp.markKey == CYCLE.CYCLE_DAY.value() || lineDataApp.markKey == CYCLE.CYCLE_WEEK.value()) {
                shiJianTv.setText(MiscUtil.getSimpleTimeFormat(entity.getDate(), "yyyyMMddHHmm", "yyyy-MM-dd"));
            } else {
                shiJianTv.setText(MiscUtil.getSimpleTimeFormat(entity.getDate(), "yyyyMMddHHmm", "yyyy-MM"));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests up to 300 records of the current cycle (markKey) with version 2. The product code
     * is URL-encoded with the platform default charset and joined to the exchange with a dot.
     */
    public void loadData(LineDataApp app) {
        Map<String, String> params = new HashMap<String, String>();
        String prodCode = URLEncoder.encode(app.marketItem.getProdCode());
        params.put("prodCode", prodCode + "." + app.marketItem.getExchange());
        params.put("cycle", String.valueOf(app.markKey));
        params.put("version", "2");
        params.put("number", "300");
        lineDataApp.showKlineChart(app.markKey, klineChart,
                params, 0x65, 1, loadingImg);
    }

    public void update(Observable observable, Object data) {
    }

    /**
     * The panel is 90 dp wide with wrapped height. vOrGone 0 shows it and any other value hides
     * it; direction 0 pins it to the parent's right edge and any other value to the left. Because
     * new params are built each time, an alignment rule from an earlier call never lingers. The
     * content is refreshed even when the panel is hidden.
     */
    @Override
    public void changeWindow(int direction, int vOrGone, OHLCEntity entity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PixelUtil.dp2px(getActivity(), 90.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (vOrGone == 0) {
            if (direction == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            windowLayout.setLayoutParams(params);
            windowLayout.setVisibility(View.VISIBLE);
        } else {
            windowLayout.setVisibility(View.GONE);
        }
        setWindowContent(entity);
    }

    /**
     * Same placement rules as changeWindow, but applied to the passed layout and without touching
     * any text.
     */
    public void changeDriection(int direction, int vOrGone, RelativeLayout windowLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PixelUtil.dp2px(getActivity(), 90.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (vOrGone == 0) {
            if (direction == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            windowLayout.setLayoutParams(params);
            windowLayout.setVisibility(View.VISIBLE);
        } else {
            windowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A label of exactly "MA" selects main indicator 101 and dims child 1; any other label selects
     * 102 and dims child 0. Either way the tapped view is highlighted and the chart is redrawn
     * through postInvalidate. Both toggles must be TextViews for the casts.
     */
    private class MaOrBollClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            if (tv.getText().toString().equals("MA")) {
                ((TextView) lin.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5d626e));
                klineChart.setChooseMainTarget(101);
                klineChart.postInvalidate();
            } else {
                ((TextView) lin.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_5d626e));
                klineChart.setChooseMainTarget(102);
                klineChart.postInvalidate();
            }
            tv.setTextColor(getResources().getColor(R.color.color_568eff));
        }

    }

    /**
     * Mirror of MaOrBollClickListener for the right bar, so it reads rightLin instead of lin.
     */
    private class RightMaOrBollClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            if (tv.getText().toString().equals("MA")) {
                ((TextView) rightLin.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_5d626e));
                klineChart.setChooseMainTarget(101);
                klineChart.postInvalidate();
            } else {
                ((TextView) rightLin.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_5d626e));
                klineChart.setChooseMainTarget(102);
                klineChart.postInvalidate();
            }
            tv.setTextColor(getResources().getColor(R.color.color_568eff));
        }
    }

    /**
     * First dims every label from index 3 on, then highlights the tapped one. It maps VOL to 5,
     * MACD to 1, KDJ to 2, WR to 4 and RSI to 3. An unmatched label is still highlighted, but the
     * chart's indicator stays unchanged and no redraw is posted.
     */
    private class VolSoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            for (int i = 3; i < lin.getChildCount(); i++) {
                ((TextView) lin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
            }
            tv.setTextColor(getResources().getColor(R.color.color_568eff));
            if (tv.getText().equals("VOL")) {
                klineChart.setChooseTarget(5);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("MACD")) {
                klineChart.setChooseTarget(1);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("KDJ")) {
                klineChart.setChooseTarget(2);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("WR")) {
                klineChart.setChooseTarget(4);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("RSI")) {
                klineChart.setChooseTarget(3);
                klineChart.postInvalidate();
            }
        }
    }

    /**
     * Mirror of VolSoOnClickListener for the right bar, using the same label-to-code table.
     */
    private class RightVolSoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            for (int i = 3; i < rightLin.getChildCount(); i++) {
                ((TextView) rightLin.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_5d626e));
            }
            tv.setTextColor(getResources().getColor(R.color.color_568eff));
            if (tv.getText().equals("VOL")) {
                klineChart.setChooseTarget(5);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("MACD")) {
                klineChart.setChooseTarget(1);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("KDJ")) {
                klineChart.setChooseTarget(2);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("WR")) {
                klineChart.setChooseTarget(4);
                klineChart.postInvalidate();
            } else if (tv.getText().equals("RSI")) {
                klineChart.setChooseTarget(3);
                klineChart.postInvalidate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs after onCreateView in the lifecycle, so klineChart is set here. Resetting the start
     * index and visible count returns the chart to its default window on every resume.
     */
    @Override
    public void onResume() {
        LineDataApp.isKlineInit = 1;
        klineChart.resetmDataStartIndex();
        klineChart.resetmShowDataNum();
        super.onResume();
    }

    /**
     * A price equal to or above the previous close gets ff5949, and a lower one gets 56c054. For
     * example, a price of 9.98 against a close of 10.00 gets 56c054, while 10.00 against 10.00
     * gets ff5949.
     */
    public void setTextColor(TextView tv, double currentPrice, double pxClose) {
        if (currentPrice >= pxClose) {
            tv.setTextColor(getResources().getColor(R.color.color_ff5949));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_56c054));
        }
    }
}
