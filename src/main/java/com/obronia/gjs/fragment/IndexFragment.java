/*
 * Shows a home screen: a pull-to-refresh news list grouped under label rows, a list header holding
 * a paged strip of hot-goods quotes, a banner carousel, and a title bar that fades in as the list
 * scrolls. onActivityCreated builds both presenters and fires the first goods, banner and news
 * queries. The presenters answer through the IndexView and HotGoodsEditorView callbacks, which
 * rebuild the header pages, banner or news rows. A handler loop re-queries quotes every five
 * seconds while MenuActivity.FLAG is 1. onResume, unhiding and pull-refresh start that loop;
 * onStop and hiding remove it.
 */
package com.obronia.gjs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.EditHotGoodsActivity;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.adapter.IndexAdapter;
import com.obronia.gjs.adapter.IndexGoodsPageAdapter;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.customview.MeasureHeightViewPager;
import com.obronia.gjs.customview.imageautoplay.AutoPlayManager;
import com.obronia.gjs.customview.imageautoplay.ImageIndicatorView;
import com.obronia.gjs.customview.imageautoplay.ImageViewBean;
import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.Phone;
import com.obronia.gjs.mvp.view.HotGoodsEditorView;
import com.obronia.gjs.mvp.view.IndexView;
import com.obronia.gjs.mvp.view.presenter.EditorHotGoodsPresenter;
import com.obronia.gjs.mvp.view.presenter.IndexPresenter;
import com.obronia.gjs.mymarket.utils.NetworkStatus;
import com.obronia.gjs.response.entity.content.BanaBannerEntity;
import com.obronia.gjs.statistics.BdStatistics;
import com.obronia.gjs.utils.BitmapUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.view.XListView;
import com.obronia.gjs.view.XListViewHeader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class IndexFragment extends com.obronia.gjs.fragment.BaseFragment implements View.OnClickListener, XListView.IXListViewListener,
        AbsListView.OnScrollListener, IndexView, HotGoodsEditorView,ViewPager.OnPageChangeListener {
    
    /**
     * Created anew each time banner images are loaded; it drives the carousel's automatic paging.
     */
    private AutoPlayManager autoBrocastManager;
    private View contentView;
    private TextView titleText;
    private RelativeLayout headerView;
    private XListView listView;
    private LinearLayout headerLayout;
    private TextView goodsPage;
    private MeasureHeightViewPager goodsViewPager;
    private RelativeLayout relativeLayout;
    private RelativeLayout bannerRelative;
    private ImageIndicatorView imageIndicatorView;
    private IndexAdapter indexAdapter;
    /**
     * Mixed rows shared with indexAdapter: article objects plus the label objects inserted before
     * each group of unflagged articles in updateIndexNews.
     */
    private List<Object> listData;
    /**
     * Title bar opacity from 0 to 1, derived from scroll distance in onScroll.
     */
    private float alpha = 0f;
    /**
     * Next news page to request: set back to 1 on refresh and raised after each page whose status
     * is null.
     */
    private int currentPage = 1;
    private IndexPresenter indexPresenter;
    private EditorHotGoodsPresenter editorHotGoodsPresenter;
    
    private IndexGoodsPageAdapter indexGoodsPageAdapter;
    private AdapterView.OnItemClickListener onItemNewsClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The ListView's header wrapper reports id -1 for header rows, so this check skips
            // them. The id is then used as a listData index, which relies on the adapter returning
            // each row's position as its id. A label row is not an FQueryArticleIndexReq, so the
            // cast throws and the catch leaves the tap without effect.
            if(id >= 0){
                try {
                    FQueryArticleIndexReq entitiy = (FQueryArticleIndexReq) listData.get((int) id);
                    WebViewActivity.showWebView2(activity, entitiy.getHref(), "",
                            getString(R.string.app_channel_home), false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    };
    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque; set to Phone.scale *
     * 150 in initView.
     */
    private float scrollHeight;
    private Runnable timerRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop only reposts itself while FLAG is 1; otherwise it ends until timerStart is
            // called again.
            if(MenuActivity.FLAG==1){
                // With a saved hot-goods list, quotes are fetched for that list, and an empty
                // saved list shows the empty page with an add button. Without one, the hot-goods
                // list itself is queried again.
                if (TradeUtils.getFlag(activity,TradeUtils.getHotGoodsKey())) {
                    LinkedList<GjsMarketItem> list = TradeUtils.getGson(activity,TradeUtils.getHotGoodsKey());
                    if(list != null && list.size() > 0){
                        editorHotGoodsPresenter.queryMarket(list);
                    }else{
                        setGoodsMarketAdapter(null,true);
                    }
                } else {
                    editorHotGoodsPresenter.queryHotGoods("0");
                }
                mHandler.postDelayed(this, 5 * 1000);
            }
            
        }
    };
    
    /**
     * handleMessage only delegates to the superclass, so this handler serves only to post and
     * remove timerRefreshRunnable on the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
    /**
     * Status of the last non-empty news page; when it was "1", the next non-empty page replaces
     * listData instead of being appended.
     */
    private String cacheMethod;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Not attached here (attachToRoot false); the fragment manager adds the returned view to
        // the container.
        contentView = inflater.inflate(R.layout.fragment_index, container,false);
        return contentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        listData = new ArrayList<Object>();
        marketList = new ArrayList<GjsMarketItem>();
        bannerList = new ArrayList<BanaBannerEntity>();
        for (int i = 0; i < 3; i++) {
            GjsMarketItem marketItem = new GjsMarketItem();
            marketList.add(marketItem);
        }
        // Adapter and presenters must exist before initView, which sets the adapter, and before
        // the queries whose callbacks use them.
        indexAdapter = new IndexAdapter(activity, listData);
        indexPresenter = new IndexPresenter(activity, this);
        editorHotGoodsPresenter = new EditorHotGoodsPresenter(activity, this);
        initView();
        
        // These three requests fill the goods header, the banner and the first news page through
        // the callbacks below.
        editorHotGoodsPresenter.queryHotGoods("0");
        indexPresenter.queryBanner();
        indexPresenter.queryIndexNewsList(currentPage + "");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stops the quote loop while the fragment is not visible; onResume starts it again.
        mHandler.removeCallbacks(timerRefreshRunnable);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        timerStart();
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONRESUME);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        BdStatistics.bdTjFragment(this, BdStatistics.TYPE_ONPAUSE);
    }
    
    // 初始化视图
    private void initView() {
        titleText = (TextView) contentView.findViewById(R.id.title_bar_text);
       
        
        titleText.setVisibility(View.VISIBLE);
        
        listView = (XListView) contentView.findViewById(R.id.index_listview);
        headerView = (RelativeLayout) contentView.findViewById(R.id.main_head_layout);
        // Setting even a null listener makes the bar clickable, so touches on it are consumed
        // instead of reaching the list. bringToFront keeps it drawn above the list.
        headerView.setOnClickListener(null);
        headerView.bringToFront();
        
        // Inflated without a parent because it becomes a list header view.
        headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_index_head, null);
        
        headerLayout.findViewById(R.id.btn_edit_hotgoods).setOnClickListener(this);
        goodsPage = (TextView) headerLayout.findViewById(R.id.index_goods_page);
        goodsViewPager = (MeasureHeightViewPager) headerLayout.findViewById(R.id.goods_viewpager);
        goodsViewPager.setOnPageChangeListener(this);
        
        // When a saved hot-goods list exists, its pages are shown at once with "--" placeholders
        // until live quotes arrive.
        if (TradeUtils.getFlag(activity,TradeUtils.getHotGoodsKey())) {
            LinkedList<GjsMarketItem> list = TradeUtils.getGson(activity,TradeUtils.getHotGoodsKey());
            setGoodsMarketAdapter(list, true);
        } 
        
        listView.setOnItemClickListener(onItemNewsClickListener);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerLayout);
        listView.setAdapter(indexAdapter);
        listView.setXListViewListener(this);
        // Load-more stays off until updateIndexNews has at least two rows.
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(this);
        
        bannerRelative = (RelativeLayout) contentView.findViewById(R.id.home_banner_layout);
        // Placeholder banner until updateBanner supplies real images.
        addBannerView();
        scrollHeight = Phone.scale * 150;
        
    }
    
    @Override
    public void updateGoodCode(List<GjsMarketItem> list) {
        
    }


    /**
     * Rebuilds every page and a new adapter on each call, then restores the last selected page so
     * a five-second refresh does not jump back to page one. ViewPager clamps the index when there
     * are now fewer pages.
     */
    private void setGoodsMarketAdapter(List<GjsMarketItem> list,boolean isLocalData) {
        List<View> updateGoodsMarket = updateGoodsMarket(list,isLocalData);
        indexGoodsPageAdapter = new IndexGoodsPageAdapter(updateGoodsMarket);
        goodsViewPager.setAdapter(indexGoodsPageAdapter);
        goodsViewPager.setCurrentItem(currentViewPageItem);
    }

    @Override
    public void updateHotGoodMarket(List<GjsMarketItem> list) {
        setGoodsMarketAdapter(list,false);
    }
    
    private List<BanaBannerEntity> bannerList;
    
    @Override
    public void updateBanner(List<BanaBannerEntity> list) {
        // Entries with an empty app picture are dropped. If every entry is dropped, addBannerView2
        // changes nothing and the placeholder stays.
        if (list != null && list.size() > 0) {
            bannerList.clear();
            for (BanaBannerEntity bannerEntity : list) {
                if(!TextUtils.isEmpty(bannerEntity.getAppPic())){
                    bannerList.add(bannerEntity);
                }
            }
            addBannerView2(bannerRelative, bannerList);
        }
        // Always runs, even for an empty list, and is the only shown place that ends the
        // pull-refresh and load-more indicators.
        onLoadAndStop();
        
    }
    
    @Override
    public void updateIndexNews(List<FQueryArticleIndexReq> list,String status) {
        // Empty or null pages change no rows but still update load-more and the adapter. Articles
        // with status > 0 are added bare. Others are preceded by their label whenever they start a
        // run or their label differs from the previous unflagged article. Example: A(status 1),
        // B(0, label X), C(0, X), D(0, Y) gives rows A, X, B, C, Y, D.
        if (list != null && list.size() > 0) {

            // The previous page's status decides clearing. If page 1 came with "1" and page 2
            // arrives, page 2 replaces page 1's rows.
            if(cacheMethod != null && cacheMethod.equals("1")){
                listData.clear();
            }
            cacheMethod=status;
            
            // Only null-status pages advance paging; any other status leaves the next request on
            // the same page number.
            if(status == null){
                currentPage++;
            }
            
            for (FQueryArticleIndexReq item : list) {
                if(item.getStatus().intValue() > 0){
                    listData.add(item);
                }else{
                    if(listData.size() == 0){
                        listData.add(item.getLabel());
                        listData.add(item);
                    }else{
                        Object object = listData.get(listData.size()-1);
                        if(object instanceof FQueryArticleIndexReq){
                            FQueryArticleIndexReq pitem = (FQueryArticleIndexReq)object;
                            if(pitem.getStatus().intValue() > 0){
                                listData.add(item.getLabel());
                                listData.add(item);
                            }else{
                                if(item.getLabel().equals(pitem.getLabel())){
                                    listData.add(item);
                                }else{
                                    listData.add(item.getLabel());
                                    listData.add(item);
                                }
                            }
                        }
                    }
                }
                
            }
        }
        // Runs even when nothing was added, so a refresh that cleared the list and then got an
        // empty page turns load-more off.
        listView.setPullLoadEnable(listData.size() >= 2);
        indexAdapter.setmList(listData);
        indexAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * 增加banner1
     */
    private void addBannerView() {
        
        // Sized by BitmapUtil.calImgWH and shown with the default image; addBannerView2 later
        // reuses this container for the carousel and close button.
        relativeLayout = new RelativeLayout(activity);
        BitmapUtil.HBBitMap calImgWH = BitmapUtil.calImgWH(activity, new BitmapUtil.HBBitMap(), true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(calImgWH.getWidth(), calImgWH.getHeight());
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundResource(R.drawable.default_banner_image);
        bannerRelative.addView(relativeLayout);
        
    }
    
    /**
     * 增加banner
     */
    private void addBannerView2(final RelativeLayout bannerView, final List<BanaBannerEntity> srclist) {
        // Clears the container's previous carousel and close button before rebuilding.
        if (srclist.size() > 0) {
            relativeLayout.removeAllViews();
            imageIndicatorView = new ImageIndicatorView(getActivity());
            imageIndicatorView.setIndicateStyle(0);
            imageIndicatorView.setIndicateDot(R.drawable.image_indicator_focus, R.drawable.image_indicator, 8);
            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    // srclist is the bannerList field, which updateBanner clears and refills, so a
                    // tap reads the current entries at that position.
                    BanaBannerEntity bannerEntiy = srclist.get(position);
                    String url2 = bannerEntiy.getAppJumpUrl();
                    if (url2 != null && !url2.equals("")) {
                        // Jump URLs containing TURN_TRADE_URL or GO_TRADE_URL switch MenuActivity
                        // to its trade screen, the latter after loading the current trade. Any
                        // other non-empty URL opens the web view; null or empty URLs do nothing.
                        if(url2.contains(ConfigConstant.TURN_TRADE_URL)){
                            MenuActivity.getInstance().showTrade(false);
                        }else if(url2.contains(ConfigConstant.GO_TRADE_URL)){
                            AppData.getCurrentTrade(getActivity());
                            MenuActivity.getInstance().showTrade(AppData.currentTrade);
                        }else{
                            WebViewActivity.showWebView2(activity, url2, "",
                                    getString(R.string.app_channel_home), false, true);
                        }
                        
                    }
                }
            });
            loadNetImagesAndshow(srclist);
            relativeLayout.addView(imageIndicatorView);
            TextView textview = new TextView(getActivity());
            textview.setBackgroundResource(R.drawable.btn_homeactivity_close);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Raw pixels, not density-scaled.
            layoutParams.rightMargin = 12;
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textview.setLayoutParams(layoutParams);
            
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the whole banner container from the screen and records the close
                    // time in preferences.
                    bannerRelative.removeView(relativeLayout);
                    ConfigPreferences.setHomeActivityShowTime(activity);
                }
            });
            relativeLayout.addView(textview);
        }
    }
    
    /**
     * 加载网络图片并显示
     */
    private void loadNetImagesAndshow(final List<BanaBannerEntity> bannerList) {
        // One image bean per banner, in the same order as the list, so carousel positions match
        // srclist indexes in the click handler.
        List<ImageViewBean> imagesList = new ArrayList<ImageViewBean>();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageViewBean imageViewBean = new ImageViewBean();
            imageViewBean.setUri(bannerList.get(i).getAppPic());
            imageViewBean.setRounder(0);
            imageViewBean.setLoadingRes(R.drawable.default_banner_image);
            imageViewBean.setLoadFailRes(R.drawable.default_banner_image);
            imagesList.add(imageViewBean);
        }
        imageIndicatorView.setupLayoutByNetworkDrawable(imagesList);
        imageIndicatorView.show();
        bannerRelative.setVisibility(View.VISIBLE);
        autoBrocastManager = new AutoPlayManager(imageIndicatorView);
        autoBrocastManager.setBroadcastEnable(true);
        autoBrocastManager.setBroadCastTimes(-1);// 循环广播图片次数
        // Five seconds per image.
        autoBrocastManager.setBroadcastTimeIntevel(5 * 1000, 5 * 1000);
        autoBrocastManager.loop();// 开始循环播放
    }
    
    // 下拉刷新
    @Override
    public void onRefresh() {
        // Offline refreshes only stop the indicators and show a toast. Online ones reset paging,
        // clear rows (the adapter is only notified when the new page arrives) and restart the
        // quote loop. They also refetch the banner and page 1.
        if (NetworkStatus.isConnected(activity)) {
            currentPage = 1;
            listData.clear();
            listView.setPullLoadEnable(false);
            timerStart();
            indexPresenter.queryBanner();
            indexPresenter.queryIndexNewsList(currentPage+"");
        } else {
            onLoadAndStop();
            MiscUtil.showDIYToast(activity, getString(R.string.request_message_error));
        }
    }
    
    // 加载更多
    @Override
    public void onLoadMore() {
       // currentPage was already advanced after the previous null-status page, so this asks for
       // the following page.
       indexPresenter.queryIndexNewsList(currentPage+"");
    }
    
    private void onLoadAndStop() {
        listView.stopRefresh();
        listView.stopLoadMore();
        updateRefreshTime();
    }
    
    private void updateRefreshTime() {
        long nowTime = MiscUtil.getDateTimeNow();
        String strTime = MiscUtil.getSimpleTimeString3(nowTime);
        listView.setRefreshTime(strTime);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the quote loop and showing starts it, the same as onStop and onResume.
        if (hidden) {
            mHandler.removeCallbacks(timerRefreshRunnable);
        } else {
            timerStart();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Opacity grows linearly up to scrollHeight. With scrollHeight 300 and y 150, alpha is
        // 0.5; at 300 or more it stays 1.
        int y = getScrollY();
        if (y < scrollHeight) {
            alpha = y / scrollHeight;
        } else {
            alpha = 1f;
        }
        headerView.setAlpha(alpha);
    }
    
    public int getScrollY() {
        // Measures only the first visible child. A LinearLayout, as the goods header is, gives its
        // absolute top offset. An XListViewHeader gives its top. Any other child returns
        // scrollHeight, which onScroll turns into full opacity.
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        if (c instanceof LinearLayout) {
            return Math.abs(c.getTop());
        } else if (c instanceof XListViewHeader) {
            return c.getTop();
        }
        return (int) scrollHeight;
    }
    
    private void timerStart() {
        // Removing first keeps repeated calls from resume, unhide and refresh from stacking
        // several loops; the first tick comes after one second.
        mHandler.removeCallbacks(timerRefreshRunnable);
        mHandler.postDelayed(timerRefreshRunnable, 1000);
    }
    
    private ArrayList<GjsMarketItem> marketList;
    private int position = 0;
    
    private List<View> updateGoodsMarket(final List<GjsMarketItem> goodsList,boolean isLocalData) {
        
        // A list whose size equals DEFAULT_MAX_HOT_GOODS_NUM (when that is not -1) and is a
        // multiple of 3 gets exactly size / 3 pages with no add-button page. Otherwise one extra
        // slot set is counted. For example, 5 items give 2 pages and 6 items below the maximum
        // give 3.
        if (goodsList != null && goodsList.size() > 0) {
            if(ConfigConstant.DEFAULT_MAX_HOT_GOODS_NUM != -1 && goodsList.size() == ConfigConstant.DEFAULT_MAX_HOT_GOODS_NUM && goodsList.size() % 3 == 0){
                pageCount = goodsList.size() / 3; 
            }else{
                pageCount = goodsList.size() / 3 + 1;
            }
        }else{
            pageCount = 1;
        }
        // Uses the pager's current index before the new adapter is set; onPageSelected updates the
        // text afterwards.
        goodsPage.setText((goodsViewPager.getCurrentItem() + 1) + "/" + pageCount);
        
        List<View> mList = new ArrayList<View>();
        LinearLayout linearLayout = null;
        if (goodsList != null && goodsList.size() > 0) {
            int size = goodsList.size();
            // viewCount rounds up to the next multiple of 3, always leaving at least one spare
            // slot. Size 5 gives 6 slots: goods 0 to 4 and the add button at 5. Size 6 gives 9:
            // six goods, the add button, then two blanks. A full maximum list drops those 3 spare
            // slots.
            int viewCount = 3 - size % 3 + size;
            if(ConfigConstant.DEFAULT_MAX_HOT_GOODS_NUM != -1 && size == ConfigConstant.DEFAULT_MAX_HOT_GOODS_NUM && size % 3 == 0){
                viewCount = viewCount - 3;
            }
            for (int i = 0; i < viewCount; i++) {
                position = i;
                // Each group of three slots forms one page row; because viewCount is a multiple of
                // 3, the last row is always closed and added at i % 3 == 2.
                if (i % 3 == 0) {
                    linearLayout = new LinearLayout(activity);
                    linearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setLayoutParams(layoutParams);
                }
                if (i < goodsList.size()) {
                    View item = generateItem(goodsList, i, isLocalData);
                    linearLayout.addView(item);
                }else{
                    // Only the first slot after the goods holds the add button; later spare slots
                    // are blank items.
                    if(i == goodsList.size()){
                        View addAddBtn = addAddBtn();
                        addAddBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
                        linearLayout.addView(addAddBtn);
                    }else{
                        View item = generateItem(null, i, true);
                        linearLayout.addView(item);
                    }
                }
                if (i % 3 == 2) {
                    mList.add(linearLayout);
                }
            }
            return mList;
        } else {
            // With no goods, the single page shows the add button followed by two blank items.
            LinearLayout linearLayout1 = new LinearLayout(activity);
            linearLayout1.setHorizontalGravity(Gravity.NO_GRAVITY);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout1.setGravity(Gravity.CENTER);
            linearLayout1.setLayoutParams(layoutParams);
            for (int j = 0; j < 3; j++) {
                if(j==0){
                    View addAddBtn = addAddBtn();
                    addAddBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
                    linearLayout1.addView(addAddBtn);
                }else{
                    View item = generateItem(null, j, true);
                    linearLayout1.addView(item);
                }
            }
            mList.add(linearLayout1);
            return mList;
        }
        
    }
    
    /**
     * Three modes: a null or empty list gives a blank cell. Local data gives "--" texts without a
     * click handler. Live data fills in the quote, colors and the tap to the K-line screen.
     */
    private View generateItem(final List<GjsMarketItem> goodsList, final int i, final boolean isLocalData) {
        
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null, false);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
        TextView goodsName = (TextView) itemView.findViewById(R.id.goods_name);
        TextView goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
        TextView fluctuatePrice = (TextView) itemView.findViewById(R.id.fluctuate_price);
        TextView fluctuatePercent = (TextView) itemView.findViewById(R.id.fluctuate_percent);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.goods_main);
        RelativeLayout goodsMainLayout2 = (RelativeLayout) itemView.findViewById(R.id.goods_main2);
        if (goodsList != null && goodsList.size() > 0) {
            if(isLocalData){
                goodsName.setText("--");
                goodsPrice.setText("--");
                fluctuatePrice.setText("--");
                fluctuatePercent.setText("--");
            }else{
                final GjsMarketItem marketItem = goodsList.get(i);
                
                String exchangeName = MiscUtil.getExchangeName(getActivity(), marketItem.getExchange());
                if (!TextUtils.isEmpty(marketItem.getProdName())) {
                    goodsName.setText(exchangeName+ marketItem.getProdName());
                }
                int color = 0;
                String lastPx = goodsPrice.getText().toString();
                int orginColor = getActivity().getResources().getColor(R.color.color_014d88);
                // A negative change rate uses the color_56c156 text and color_f5fbf5 background.
                // Zero or positive uses color_ff5949 and color_fef5f6.
                if (marketItem.getPxChangeRate() < 0) {
                    color = getActivity().getResources().getColor(R.color.color_56c156);
                    goodsMainLayout2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_f5fbf5));
                } else {
                    
                    color = getActivity().getResources().getColor(R.color.color_ff5949);
                    goodsMainLayout2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_fef5f6));
                }
                
                // A price that differs from the text now in the cell runs the alpha animation, and
                // AnimationListenerXX resets the background to white when it ends. An unchanged
                // price resets it to white at once.
                if (!lastPx.equals(MiscUtil.roundFormat(marketItem.getLastPx(), 2))) {
                    Animation alpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                    goodsMainLayout2.startAnimation(alpha);
                    AnimationListenerXX ax = new AnimationListenerXX(goodsMainLayout2);
                    alpha.setAnimationListener(ax);
                } else {
                    goodsMainLayout2.setBackgroundColor(getActivity().getResources().getColor(R.color.color_white));
                }
                
                goodsPrice.setTextColor(color);
                fluctuatePrice.setTextColor(color);
                fluctuatePercent.setTextColor(color);
                goodsPrice.setText(MiscUtil.roundFormat(marketItem.getLastPx(), 2));
                fluctuatePrice.setText(MiscUtil.roundFormat(marketItem.getPxChange(), 2));
                fluctuatePercent.setText(MiscUtil.getPercentFormat(marketItem.getPxChangeRate()));
                
                itemView.setId(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!TextUtils.isEmpty(marketItem.getProdCode())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("marketItem", marketItem);
                                // The cast needs goodsList to be an ArrayList; another List type
                                // throws here and the catch leaves the tap without effect.
                                bundle.putSerializable("list", (ArrayList<GjsMarketItem>) goodsList);
                                bundle.putInt("position", i);
                                Intent intent = new Intent(activity,
                                        KLineActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            goodsName.setText("");
            goodsPrice.setText("");
            fluctuatePrice.setText("");
            fluctuatePercent.setText("");
        }
        return itemView;
    }
    
    
    /**
     * Wraps the add-button layout in a plain LinearLayout so the caller can give the wrapper
     * weighted layout params.
     */
    private View addAddBtn() {
        LinearLayout linearLayout = new LinearLayout(activity);
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_hotgoods_add, null, false);
        Button addBtn = (Button) itemView.findViewById(R.id.index_hot_item_add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, EditHotGoodsActivity.class));
            }
        });
        linearLayout.addView(itemView);
        return linearLayout;
    }
    
    /**
     * Clears the quote cell's colored background once its flash animation finishes.
     */
    private class AnimationListenerXX implements Animation.AnimationListener {
        
        private View view;
        
        public AnimationListenerXX(View view) {
            this.view = view;
        }
        
        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
        }
    }
    
    @Override
    public void onSuccess(Object msg) {
        
    }
    
    @Override
    public void onFailure(String status, Object msg) {
        
    }
    
    @Override
    public void updateHotGoodsMarketFailed() {
        // On a failed quote request, the saved list is shown again with "--" placeholders so the
        // strip keeps its pages.
        LinkedList<GjsMarketItem> list = TradeUtils.getGson(activity, TradeUtils.getHotGoodsKey());
        setGoodsMarketAdapter(list, true);
    }

    @Override
    public void onClick(View v) {
        // Only the header's edit button is routed here; the add buttons in the pages have their
        // own listeners.
        switch (v.getId()) {
            case R.id.btn_edit_hotgoods:
                startActivity(new Intent(activity, EditHotGoodsActivity.class));
                break;
    
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    
    private int currentViewPageItem = 0;
    private int pageCount = 1;
    
    @Override
    public void onPageSelected(int index) {
        // Remembered so setGoodsMarketAdapter can restore this page after rebuilding the adapter.
        currentViewPageItem = index;
        goodsPage.setText((currentViewPageItem + 1) + "/" + pageCount);
    }
    
    @Override
    public void updateGoodsList(LinkedList<GjsMarketItem> list) {
        // An edited goods list triggers a fresh quote query for exactly those goods.
        editorHotGoodsPresenter.queryMarket(list);
    }

    @Override
    public void updateOnEditGoods() {
        
    }
    
}
