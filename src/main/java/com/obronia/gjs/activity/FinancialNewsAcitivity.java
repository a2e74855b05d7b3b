/*
 * Lists financial news articles in an XListView with pull-to-refresh and load-more, fetched page
 * by page through NewsPresenter, which calls back updateFinanciaNews. currentPage holds the next
 * page to request and moves forward only on results whose method is null; a result with method "1"
 * is cleared from the list when the next result arrives. Tapping a row opens the article's detail
 * URL in a web view.
 */
package com.obronia.gjs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obronia.gjs.R;
import com.obronia.gjs.adapter.NoticeAdapter;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.mvp.view.NewsView;
import com.obronia.gjs.mvp.view.presenter.NewsPresenter;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FinancialNewsAcitivity extends BaseActivity implements XListView.IXListViewListener,NewsView {
    private NewsPresenter newsPresenter;
    private XListView listView;
    private List<GjsArticleEntity> entityList;
    private NoticeAdapter noticeAdapter;
    /**
     * The page number sent on the next request; starts at 1 and is reset to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * Method tag of the previous delivery, checked when the next list arrives.
     */
    private String cacheMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
    }
    private void initView(){
        initHead(0, 0, 4, getString(R.string.news_finance_text));
        entityList = new ArrayList<GjsArticleEntity>();
        listView = (XListView) findViewById(R.id.news_listview);
        listView.setXListViewListener(this);
        // Load-more stays off until the first result arrives, so no second page is requested
        // before page 1.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setPullRefreshEnable(true);
        noticeAdapter = new NoticeAdapter(this, entityList);
        listView.setAdapter(noticeAdapter);
        newsPresenter = new NewsPresenter(this,this);
        newsPresenter.listFinancialNews(currentPage+"");
    }
    @Override
    public void updateFlashNews(List<FlashNews> list, String method) {

    }

    @Override
    public void updateFinanciaNews(List<GjsArticleEntity> list, String method) {
        // A previous delivery tagged "1" is replaced: e.g. a "1" result then a null result leaves
        // only the null result's items.
        if (cacheMethod!=null&&cacheMethod.equals("1")){
            entityList.clear();
        }
        cacheMethod = method;
        // Only untagged results advance the page: first load with null moves page 1 to 2, so the
        // next load-more asks for "2".
        if (method==null)
            currentPage++;
        listView.setPullLoadEnable(true);
        entityList.addAll(list);
        onLoadAndStop();
        noticeAdapter.setList(entityList);
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if(NetworkStatus.isConnected(this))
        {
            currentPage = 1;
            // Clearing here and resetting the page makes the refreshed page 1 replace the old list
            // rather than append to it.
            entityList.clear();
            // Load-more is off until the refreshed page arrives and re-enables it.
            listView.setPullLoadEnable(false);
            newsPresenter.listFinancialNews(currentPage+"");
        }else{
            // Without a network the spinners still stop and a toast shows; the list and page are
            // left unchanged.
            onLoadAndStop();
            MiscUtil.showDIYToast(this, getString(R.string.request_message_error));
        }
    }

    @Override
    public void onLoadMore() {
        if(NetworkStatus.isConnected(this))
        {
            // currentPage was already advanced by the previous untagged result, so this requests
            // the following page.
            newsPresenter.listFinancialNews(currentPage+"");
        }else{
            onLoadAndStop();
            MiscUtil.showDIYToast(this, getString(R.string.request_message_error));
        }
    }

    /**
     * 加载完成 停止刷新
     */
    private void onLoadAndStop() {
        listView.stopRefresh();
        listView.stopLoadMore();
        updateRefreshTime();
    }
    /**
     * 刷新时间
     */
    private void updateRefreshTime() {
        long nowTime = MiscUtil.getDateTimeNow();
        String strTime = MiscUtil.getSimpleTimeString3(nowTime);
        listView.setRefreshTime(strTime);
    }
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Uses the row id cast to int, not the position, to pick the article from entityList.
            GjsArticleEntity noticeEntiy = entityList.get((int) id);
            long nid = noticeEntiy.getId();
            // Detail URL is NOTICE_DETAIL_URL with the article id appended, e.g. id 42 adds "42".
            WebViewActivity.showWebView2(FinancialNewsAcitivity.this, ConfigConstant.NOTICE_DETAIL_URL
                    + nid, "", getString(R.string.string_return), false, true);
        }
    };
}
