/*
 * Shows the news tab: a title and six tappable rows, each leading to a news, flash news, economic
 * calendar, beginner school, help or customer-service action. Each tap is handled by one switch in
 * onClick, which opens an activity or a web page and logs a statistics event; the service row only
 * starts the service call. Resume and pause are reported to BdStatistics so time on this page is
 * tracked.
 */
package com.obronia.gjs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.account.QuestionActivity;
import com.obronia.gjs.activity.EconomicCalendarActivity;
import com.obronia.gjs.activity.FinancialNewsAcitivity;
import com.obronia.gjs.activity.FlashNewsActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.CommonFunc;

/**
 * 资讯项
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and used by every click case; it is null until the view has been
     * created.
     */
    private Context context;
    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        parentView = inflater.inflate(R.layout.activity_tab_news, container, false);
        initView();
        return parentView;
    }


    /**
     * One local is reused for every row; each row sends its taps to this fragment's onClick.
     */
    private void initView() {
        TextView title = (TextView) parentView.findViewById(R.id.title_bar_text);
        title.setVisibility(View.VISIBLE);
        title.setText(context.getResources().getString(R.string.app_channel_news));

        // 资讯项
        LinearLayout temp = (LinearLayout) parentView.findViewById(R.id.news_layout);
        temp.setOnClickListener(this);

        // 实时快讯
        temp = (LinearLayout) parentView.findViewById(R.id.realtime_layout);
        temp.setOnClickListener(this);

        temp = (LinearLayout) parentView.findViewById(R.id.economiccalendar_layout);
        temp.setOnClickListener(this);

        // 新手学堂
        temp = (LinearLayout) parentView.findViewById(R.id.newschool_layout);
        temp.setOnClickListener(this);

        temp = (LinearLayout) parentView.findViewById(R.id.help_layout);
        temp.setOnClickListener(this);

        temp = (LinearLayout) parentView.findViewById(R.id.service_layout);
        temp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, e.g. a tap on realtime_layout opens FlashNewsActivity and logs
        // the SSKX click event.
        switch (v.getId()) {

            case R.id.news_layout:
                // Declared in this first case and reassigned in the later ones, since all cases
                // share one switch scope.
                Intent intent = new Intent(context, FinancialNewsAcitivity.class);
                startActivity(intent);
                // The event is logged after the screen is started; its id and name both come from
                // the same enum constant.
                BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_FIND_CJYW_CLICK.getEventId(), STATISTICS_EVENT.EVENT_FIND_CJYW_CLICK.getName(), 0);
                break;
            case R.id.realtime_layout:
                intent = new Intent(context, FlashNewsActivity.class);
                startActivity(intent);
                BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_FIND_SSKX_CLICK.getEventId(), STATISTICS_EVENT.EVENT_FIND_SSKX_CLICK.getName(), 0);
                break;
            case R.id.economiccalendar_layout:
                intent = new Intent(context, EconomicCalendarActivity.class);
                startActivity(intent);
                BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_FIND_CJRL_CLICK.getEventId(), STATISTICS_EVENT.EVENT_FIND_CJRL_CLICK.getName(), 0);
                break;
            case R.id.newschool_layout:
                // The beginner school opens the URL constant in a web view with localized title
                // and back text instead of a local activity.
                WebViewActivity.showWebView(context, ConfigConstant.NEW_SCHOOL_URL, context.getResources().getString(R.string.string_newschool),
                        context.getResources().getString(R.string.string_return), false);
                BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_FIND_XSXT_CLICK.getEventId(), STATISTICS_EVENT.EVENT_FIND_XSXT_CLICK.getName(), 0);
                break;
            case R.id.help_layout: {
                intent = new Intent(context, QuestionActivity.class);
                startActivity(intent);
                BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_FIND_HELP_CLICK.getEventId(), STATISTICS_EVENT.EVENT_FIND_HELP_CLICK.getName(), 0);
            }
            break;
            // The only row that logs no statistics event.
            case R.id.service_layout:
                CommonFunc.callService(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the pause report below, so page time is recorded for this fragment.
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
    }

    /**
     * Does nothing beyond the base class; all setup is in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
    }


}
