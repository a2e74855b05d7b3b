/*
 * Shows a pull-to-refresh list of flash news that NewsPresenter fills page by page. initView
 * builds the list and asks for page 1, and the presenter answers through updateFlashNews, which
 * appends rows, turns on load-more and stops the list's indicators. onRefresh restarts from page 1
 * with an empty list, while onLoadMore asks for currentPage; with no connection both only stop the
 * indicators and show a toast.
 */
package com.obronia.gjs.activity;

import android.os.Bundle;

import com.obronia.gjs.R;
import com.obronia.gjs.adapter.FlashNewsAdapter;
import com.obronia.gjs.entity.FlashNews;
import com.obronia.gjs.mvp.view.NewsView;
import com.obronia.gjs.mvp.view.presenter.NewsPresenter;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.response.entity.content.GjsArticleEntity;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FlashNewsActivity extends  BaseActivity implements NewsView, XListView.IXListViewListener {
	
	private FlashNewsAdapter flashNewsAdapter;
	
	private XListView listView;
	
	/**
	 * Method tag of the previous updateFlashNews call; it decides whether the next batch clears
	 * the list first.
	 */
	private String cacheMethod;
	
	/**
	 * Next page to request; starts at 1 and goes back to 1 on refresh.
	 */
	private int currentPage = 1;
	
	private NewsPresenter newsPresenter;
	
	private List<FlashNews> flashList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
	}

	private void   initView(){
		initHead(0, 0, 4, getString(R.string.news_realtime_text));
		
		flashList = new ArrayList<FlashNews>();
		listView = (XListView)findViewById(R.id.news_listview);
		listView.setXListViewListener(this);
		// Loading more stays off until the first batch arrives, because updateFlashNews is what
		// turns it on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		flashNewsAdapter = new FlashNewsAdapter(this, flashList);
		listView.setAdapter(flashNewsAdapter);

		newsPresenter = new NewsPresenter(this, this);
		newsPresenter.listFlashNews(currentPage+"");
	
	}
	
	@Override
	public void updateFlashNews(List<FlashNews> flashNews, String method) {
		
		// When the previous batch came with method "1", the list is emptied first, so this batch
		// replaces it instead of being appended.
		if (cacheMethod != null) {
			if (cacheMethod.equals("1")) {
				flashList.clear();
			}
		}
		
		cacheMethod = method;
		
		// Only the network reply (method null) moves currentPage on, so from page 1 the next
		// request is page 2.
		if (method == null){
			currentPage++;
		}
		
		flashList.addAll(flashNews);
		listView.setPullLoadEnable(true);
		onLoadAndStop();
		flashNewsAdapter.setmList(flashList);
		flashNewsAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateFinanciaNews(List<GjsArticleEntity> articleList, String method) {
	}

	@Override
	public void onRefresh() {
		if (NetworkStatus.isConnected(this)) {
			// The list is cleared before the request, so rows from the old pages never mix with
			// the new page 1.
			currentPage = 1;
			flashList.clear();
			listView.setPullLoadEnable(false);
			newsPresenter.listFlashNews(currentPage+"");
		}else{
			onLoadAndStop();
			MiscUtil.showDIYToast(this, getString(R.string.request_message_error));
		}

	}

	@Override
	public void onLoadMore() {
		if (NetworkStatus.isConnected(this)) {
			newsPresenter.listFlashNews(currentPage+"");
		}else{
			onLoadAndStop();
			MiscUtil.showDIYToast(this, getString(R.string.request_message_error));
		}
	}
	
	/**
	 * Both indicators are stopped because the caller can be either a refresh or a load-more, and
	 * the shown refresh time is set to now.
	 */
	private void onLoadAndStop() {
		listView.stopRefresh();
		listView.stopLoadMore();
		updateRefreshTime();
	}
	
	private void updateRefreshTime()
	{
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		listView.setRefreshTime(strTime);
	}

}
