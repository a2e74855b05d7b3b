/*
 * Shows one exchange's finished trades for a date range, either today's list or a history list
 * with a date picker. onCreate reads the intent extras and seeds a one-week range ending today,
 * and initView wires the views. onResume, pull-to-refresh and the date dialog each reset page to 1
 * and clear list, then getHistoryFinishTrade sends a Volley request whose listeners turn the
 * outcome into Handler messages. mHandler appends the returned items to the shared list, rebinds
 * the adapter and advances page, or shows a toast. startDate and endDate are shared between the
 * dialog callback and the request builder, so they must be set before a reload is triggered.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.adapter.ExchangeTradeSettleAdapter;
import com.obronia.gjs.customview.imageautoplay.DoubleDatePickerDialog;
import com.obronia.gjs.entity.FQueryMatchRes;
import com.obronia.gjs.entity.HistoryTradeData;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc:历史交易 记录页面
 * @package:com.obronia.gjs.activity
 */
public class HistroyTradeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private Context context;
    private TextView queryTime;
    private String exchangeName, exchangeNo;
    private int exchangeType;// 0 农交所 1 上金所
    /**
     * A value of 0 picks the today title and hides the date row; any other value picks the history
     * title and shows the row.
     */
    private int exchangeTradeType;// 当日交易记录 、历史交易记录
    private XListView tradeXlistView;
    /**
     * Holds items gathered across pages; it is cleared whenever page goes back to 1, so each
     * reload starts empty.
     */
    private List<FQueryMatchRes> list = new ArrayList<FQueryMatchRes>();
    private View listEmptyView;

    /**
     * Both values are sent with every request; page goes up by one after each non-empty response.
     */
    private int limit = 1000;
    private int page = 1;

    /**
     * These placeholders are overwritten in onCreate, and the yyyyMMdd form gives eight
     * characters, which the substring slicing in initView relies on.
     */
    private String startDate = "19700101";
    private String endDate = "19700101";
    private SimpleDateFormat simpleDateFormat;

    private Button goTrade;
    private View queryTimeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_trade);// 使用当日交易布局也可以
        context = this;
        Intent intent = getIntent();
        exchangeName = intent.getStringExtra("echange_name");
        exchangeNo = intent.getStringExtra("echange_no");
        exchangeType = intent.getIntExtra("echange_type", 0);
        // Missing extras default to 0, which means the first exchange type and the today mode.
        exchangeTradeType = intent.getIntExtra("echange_trade_type", 0);
        Calendar c = Calendar.getInstance();
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        endDate = simpleDateFormat.format(c.getTime());// 获取结束时间
        // Calendar handles month and year rollover, so the start is always the same weekday seven
        // days before the end.
        c.add(Calendar.WEEK_OF_MONTH, -1);
        startDate = simpleDateFormat.format(c.getTime());// 获取开始时间
        // Must run after both dates are set, because it builds the range label from them.
        initView(exchangeName);
    }

    private void initView(String exchangeName) {
        if (exchangeTradeType == 0) {
            initHead(0, 0, 0, getString(R.string.string_today_trade));
        } else {
            initHead(0, 0, 0, getString(R.string.string_history_trade));
        }
        queryTimeLayout = findViewById(R.id.query_time_layout);
        queryTimeLayout.setOnClickListener(this);
        // In today mode the user cannot open the date dialog, so the default one-week range from
        // onCreate is what gets queried.
        if (exchangeTradeType == 0) {
            queryTimeLayout.setVisibility(View.GONE);
        } else {
            queryTimeLayout.setVisibility(View.VISIBLE);
        }

        queryTime = (TextView) findViewById(R.id.query_time);
        listEmptyView = (View) findViewById(R.id.unsettle_tradelist_linear);

        goTrade = (Button) findViewById(R.id.go_trade);
        goTrade.setOnClickListener(this);

        tradeXlistView = (XListView) findViewById(R.id.unsettle_trade_listview);
        tradeXlistView.setEmptyView(listEmptyView);// 设置空数据时显示
        tradeXlistView.setOnItemClickListener(this);
        // With load-more off, only pull-to-refresh reaches onRefresh through this listener.
        tradeXlistView.setPullLoadEnable(false);// 设置不加载更多
        tradeXlistView.setXListViewListener(this);

        // Each date is split as characters 0-3, 4-5 and 6-7, so month and day keep their leading
        // zeros here, unlike the label built in the dialog callback.
        String textString = getResources()
                .getString(R.string.history_start_time) + startDate.substring(0, 4) + "-"
                + startDate.substring(4, 6) + "-" + startDate.substring(6, startDate.length()) + "\n"

                + getResources().getString(R.string.history_end_time) + endDate.substring(0, 4) + "-"
                + endDate.substring(4, 6) + "-" + endDate.substring(6, endDate.length());
        queryTime.setText(textString);
    }

    /**
     * Network listeners post their results here as messages, so list changes and adapter swaps all
     * happen in this one switch.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 200:// 请求成功
                HistoryTradeData data = (HistoryTradeData) msg.obj;
                // New items are added after those already held and the whole list is rebound, so a
                // second page shows below the first; an empty result binds a null list instead.
                if (data.getData().getItems() != null && data.getData().getItems().size() > 0) {
                    for (FQueryMatchRes temp : data.getData().getItems()) {
                        list.add(temp);
                    }
                    setTradeAdapter(list);
                    page += 1;
                } else {
                    setTradeAdapter(null);
                }
                break;
            case 601:// 请求失败
                MiscUtil.showDIYToast(getApplicationContext(), (String) msg.obj);
                break;
            // Sent by the date dialog after startDate and endDate change; it resets paging so the
            // new range is fetched from its first page.
            case 625:// 时间选择
                page = 1;
                list.clear();
                getHistoryFinishTrade(exchangeType);
                break;
            // Comes from the Volley error listener and carries no object, so a fixed string is
            // shown.
            case 701:
                MiscUtil.showDIYToast(getApplicationContext(), getString(R.string.server_error));
                break;
            }
        };
    };

    /**
     * Builds the token, exchange code, date range, limit and page parameters. An exchangeType of 0
     * selects one code and any other value selects the other.
     */
    private void getHistoryFinishTrade(int exchangeType) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserAccountData.mToken);
            if (exchangeType == 0) {
                params.put("exchange", "NJS");
            } else {
                params.put("exchange", "SJS");
            }

            params.put("token", UserAccountData.mToken);
            params.put("startDate", startDate + "");
            params.put("endDate", endDate + "");
            params.put("limit", limit + "");
            params.put("page", page + "");
            VolleyUtil.getJsonObject(context, Urls.URL_EXCHANGE_HISTORY_FINISH_TRADE, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response is dropped without sending a message, so the list
                            // stays as it was.
                            if (response != null) {
                                HistoryTradeData data = mGson.fromJson(response.toString(), HistoryTradeData.class);
                                Message msg = mHandler.obtainMessage();
                                // On success the parsed object travels as 200; otherwise the
                                // server message travels as 601 for a toast.
                                if (data.isSuccess()) {
                                    msg.what = 200;
                                    msg.obj = data;
                                } else {
                                    msg.what = 601;
                                    msg.obj = data.getMsg();
                                    String code = data.getCode();
                                    // For the first two codes, stored login data is cleared before
                                    // ActivityCache's finishActivity is called; the third code
                                    // only calls finishActivity. Both branches return before
                                    // sendToTarget, so no toast appears.
                                    if (code != null && !code.equals("") && (code.equals(ERROR_CODE.NO_LOGIN.getCode())
                                            || code.equals(ERROR_CODE.ERROR_CODE_100002.getCode()))) {
                                        UserAccountData.clearLoginInfo(getApplicationContext());
                                        ActivityCache.getInstance().finishActivity();
                                        return;
                                    } else if (code != null && !code.equals("")
                                            && code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
                                        ActivityCache.getInstance().finishActivity();
                                        return;
                                    }
                                }
                                msg.sendToTarget();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 701;
                            msg.sendToTarget();
                        }
                    });
        } catch (Exception e) {
            // A failure while building or queuing the request is only printed, and the handler is
            // never told.
            e.printStackTrace();
        }
    }

    private void setTradeAdapter(List<FQueryMatchRes> list) {
        // A new adapter is created on every call instead of an existing one being refreshed.
        ExchangeTradeSettleAdapter tradeSettleAdapter = new ExchangeTradeSettleAdapter(context, list);
        tradeXlistView.setAdapter(tradeSettleAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to the screen, so data is refetched each time;
        // clearing first keeps earlier rows from being duplicated.
        page = 1;
        list.clear();
        getHistoryFinishTrade(exchangeType);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // Resets to the first page before onLoad sends the request.
        page = 1;
        list.clear();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page, so the request asks for the page after the last non-empty one.
        onLoad();
    }

    private void onLoad() {
        // Both indicators stop at once, before the request completes, rather than when data
        // arrives.
        tradeXlistView.stopRefresh();// 停止刷新
        tradeXlistView.stopLoadMore();// 取消加载
        updateRefreshTime();// 更新刷新时间
        getHistoryFinishTrade(exchangeType);
    }

    /**
     * @desc: 更新刷新时间
     */
    private void updateRefreshTime() {
        // The current time is formatted by MiscUtil and shown as the list's last refresh time.
        long nowTime = MiscUtil.getDateTimeNow();
        String strTime;
        strTime = MiscUtil.getSimpleTimeString3(nowTime);
        tradeXlistView.setRefreshTime(strTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_trade:// 点击去交易
            // Result code 1 tells the caller the user chose to go and trade.
            setResult(1);
            finish();
            break;
        case R.id.query_time_layout:// 开始查询并选择时间
            Calendar c = Calendar.getInstance();
            // Today's year, month and day are passed as the dialog's starting values.
            DoubleDatePickerDialog doubleDatePickerDialog = new DoubleDatePickerDialog(context, 0,
                    new DoubleDatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
                                int endDayOfMonth) {
                            // Picker months are 0-based like Calendar's, so they are set directly;
                            // one Calendar is reused, first for the start date and then for the
                            // end date.
                            Calendar temp = Calendar.getInstance();
                            temp.set(Calendar.YEAR, startYear);
                            temp.set(Calendar.MONTH, startMonthOfYear);
                            temp.set(Calendar.DAY_OF_MONTH, startDayOfMonth);
                            startDate = simpleDateFormat.format(temp.getTime());// 获取开始时间
                            temp.set(Calendar.YEAR, endYear);
                            temp.set(Calendar.MONTH, endMonthOfYear);
                            temp.set(Calendar.DAY_OF_MONTH, endDayOfMonth);
                            endDate = simpleDateFormat.format(temp.getTime());// 获取结束时间
                            // This label adds 1 to each month for display, so a picker month of 2
                            // shows as 3; day and month are not zero-padded.
                            String textString = getResources().getString(R.string.history_start_time) + startYear + "-"
                                    + (startMonthOfYear + 1) + "-" + startDayOfMonth + "\n"
                                    + getResources().getString(R.string.history_end_time) + endYear + "-"
                                    + (endMonthOfYear + 1) + "-" + endDayOfMonth;
                            queryTime.setText(textString);
                            // Reloading goes through message 625 so the page reset and list clear
                            // happen before the new request.
                            mHandler.sendEmptyMessage(625);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
            doubleDatePickerDialog.show();
            break;
        }
    }
}
