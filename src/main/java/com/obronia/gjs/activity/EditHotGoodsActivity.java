/*
 * Lets the user edit their frequently used goods: chosen goods come first with drag handles, and
 * the remaining goods follow, grouped under exchange header rows. On every resume, the chosen
 * goods are loaded from local storage or from the presenter. setFirstAdapterData marks them
 * selected and indexes them in AppData.hotMap. getHotGoodsList then delivers the full exchange
 * catalogue, first from a cached response string and then from the network, to onSuccess, which
 * appends the unchosen goods after the chosen ones. Checkbox clicks move goods between
 * selectedList and allExchangeGoodsList and rebuild the shared allGoodsList. On back, sortAction
 * saves the chosen order locally or sends it through the presenter.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.fragment.GoodsMarketFragment;
import com.obronia.gjs.mvp.view.HotGoodsEditorView;
import com.obronia.gjs.mvp.view.presenter.EditorHotGoodsPresenter;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ExchangeEntity;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑常用商品
 */
public class EditHotGoodsActivity extends BaseActivity implements HotGoodsEditorView, View.OnClickListener, GoodsMarketFragment.GoodsMarket, AdapterView.OnItemClickListener {
    
    private Context mContext;
    private Button titleBaRightBtn;
    /** 常用商品数量 */
    public static final int DEFAULT_EDIT_SORT_NUM = ConfigConstant.DEFAULT_MAX_HOT_GOODS_NUM;
    /** 已选商品的数据集合 */
    private LinkedList<GjsMarketItem> selectedList;
    
    /** 将所有商品集合列表按照交易所分组进行展现 */
    private LinkedList<GjsMarketItem> allGoodsList;
    /** 将所有未选商品集合列表按照交易所分组进行展现 */
    private LinkedList<GjsMarketItem> allExchangeGoodsList;
    /** 编辑商品列表 */
    private DragSortListView dragSortListView;
    /**
     * Built around allGoodsList; setFirstAdapterData, onSuccess and the checkbox listener keep its
     * mList pointing at the same list object that getView reads.
     */
    private MarketItemAdpter hotGoodsAdapter;
    private View footerView;
    private LinearLayout emptyView;
    /** 删除商品字符串 */
    private StringBuffer deleteId;
    /** 默认的Key */
    private static final String TYPE_TAG = "TYPE_TAG";
    /**
     * Runs the hot-goods query, edit and delete requests and reports back through the
     * HotGoodsEditorView callbacks this activity implements.
     */
    private EditorHotGoodsPresenter editorPresenter;
    
    private TextView emptyViewHintTx ;
    
    /** 确认删除监听 */
    private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            editorPresenter.deleteHotGoods(deleteId.toString());
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjs_editor_hot_goods);
        mContext = this;
        setTheme(R.style.DayTheme);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so that this pass's cache read decides again whether the network
        // response in getHotGoodsList should also be delivered to onSuccess.
        isGetCacheGoodsList = false ;
        loadData();
    }
    
    private void initView() {
        initHead(0, 0, 0, getString(R.string.string_reference_goods));
        titleBaRightBtn = (Button) findViewById(R.id.title_bar_right_btn);
        titleBaRightBtn.setText("");
        titleBaRightBtn.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);
        selectedList = new  LinkedList<GjsMarketItem>();
        allExchangeGoodsList = new LinkedList<GjsMarketItem>();
        allGoodsList = new LinkedList<GjsMarketItem>();
        editorPresenter = new EditorHotGoodsPresenter(this, this);
        dragSortListView = (DragSortListView) findViewById(R.id.optional_items_layout);
        // Only the empty view inside this inflated layout is used; it becomes the list's empty
        // view, showing the no-goods hint while the adapter reports zero rows.
        footerView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
        emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
        emptyViewHintTx = (TextView) footerView.findViewById(R.id.empty_view_hint_text);
        emptyViewHintTx.setText(getString(R.string.string_no_goods));
        dragSortListView.setEmptyView(emptyView);
        dragSortListView.setDragEnabled(true);
        // The adapter is created while allGoodsList is still empty, so its divider position and
        // sortNum start at 0 until setEditSortNum is called.
        hotGoodsAdapter = new MarketItemAdpter(allGoodsList);
        dragSortListView.setDropListener(onDragListener);
        
        // The adapter implements DropListener itself and is registered after onDragListener.
        dragSortListView.setDropListener(hotGoodsAdapter);
        dragSortListView.setAdapter(hotGoodsAdapter);
        dragSortListView.setOnItemClickListener(this);
        
    }
    
    private void loadData() {
        // When the stored flag for the hot-goods key is set, the locally saved list is used and no
        // hot-goods query is made; otherwise the presenter fetches it and answers through
        // updateGoodsList.
        if (TradeUtils.getFlag(mContext, TradeUtils.getHotGoodsKey())) {
            LinkedList<GjsMarketItem> lLinkedList = TradeUtils.getGson(mContext,
                    TradeUtils.getHotGoodsKey());
            setFirstAdapterData(lLinkedList);
        } else {
            
            editorPresenter.queryHotGoods("0");
            
        }
    }
    
    @Override
    public void updateGoodsList(LinkedList<GjsMarketItem> list) {
        setFirstAdapterData(list);
    }
    
    private void setFirstAdapterData(LinkedList<GjsMarketItem> list) {
        // Items loaded from cache or the server are all treated as selected; selectedList is
        // cleared first, so each onResume rebuilds it from the loaded items.
        selectedList.clear();
        for (int i = 0; i < list.size(); i++) {
            GjsMarketItem item = list.get(i);
            item.setSelected(true);
            selectedList.add(item);
        }
        // From here on, allGoodsList is the loaded list itself, so onSuccess later appends the
        // unchosen catalogue goods after these chosen items.
        allGoodsList = list;
        // Keys are exchange and product code joined with no separator, for example exchange "E"
        // and code "c1" give "Ec1"; the map is rebuilt from scratch on every load.
        AppData.hotMap.clear();
        if (allGoodsList != null && allGoodsList.size() > 0) {
            for (GjsMarketItem item : allGoodsList) {
                AppData.hotMap.put(item.getExchange() + item.getProdCode(), item);
            }
        }
        if (list != null) {
            // The number of loaded items becomes the adapter's divider index; rows before it are
            // the chosen section.
            hotGoodsAdapter.setEditSortNum(list.size());
        }
        hotGoodsAdapter.setmList(list);
        hotGoodsAdapter.notifyDataSetChanged();

        // Starts loading the full catalogue only after the chosen items are in place, because
        // onSuccess filters the catalogue against selectedList.
        getHotGoodsList("", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            // Saves the selection before closing, so the current choice and order are kept or sent
            // when leaving by the title-bar back button.
            sortAction();
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saves the selection again for the hardware back key, then lets the default key
            // handling run.
            sortAction();
        }
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * 保存已选商品及其排序
     */
    private void sortAction() {
        // Each chosen item becomes "code.exchange.index," in selectedList order, so two items give
        // "c1.E1.0,c2.E2.1,"; an empty selection sends an empty string.
        StringBuffer codes = new StringBuffer("");
        if (selectedList != null && selectedList.size() > 0) {
            int i = 0;
            for (GjsMarketItem item : selectedList) {
                codes.append(item.getProdCode()).append(".").append(item.getExchange()).append(".").append(i++).append(",");
            }
        }
        // Without a stored token, the list is saved only on the device; with one, it is sent to
        // the server, and updateOnEditGoods saves it locally afterwards.
        if (!TradeUtils.isExistToken()) {
            TradeUtils.saveData(mContext, selectedList);
        } else {
            editorPresenter.editHotGoods(codes.toString());
        }
    }
    
    @Override
    public void updateOnEditGoods() {
        // Called after a successful server edit, so local storage mirrors what was sent.
        TradeUtils.saveData(mContext, selectedList);
    }
    
    /**
    * 将商品插入到同一交易所的第一个条目之后
    * @param list 目标列表
    * @param item 要插入的商品
    */
    protected void addLinkedItem(LinkedList<GjsMarketItem> list, GjsMarketItem item) {
        // The item is inserted directly after the first entry with the same exchange value; if no
        // entry matches, the list is left unchanged.
        String exchange = item.getExchange();
        GjsMarketItem goodsItem;
        for (int i = 0; i < list.size(); i++) {
            goodsItem = list.get(i);
            String exchange2 = goodsItem.getExchange();
            if (exchange.equals(exchange2)) {
                /**
                 * 增加列表项
                 */
                list.add(i + 1, item);
                break;
            }
        }
    }
    
    /**
    * 排序
    * @param goodsList 要排序的商品列表
    */
    protected void sortList(List<GjsMarketItem> goodsList) {
        // Ordering is by exchange, then product name, then product code, so ("A","x","2") sorts
        // before ("A","y","1") and after ("A","x","1").
        Collections.sort(goodsList, new Comparator<GjsMarketItem>() {
            @Override
            public int compare(GjsMarketItem o1, GjsMarketItem o2) {
                int i = o1.getExchange().compareTo(o2.getExchange());
                if (i == 0) {
                    i = o1.getProdName().compareTo(o2.getProdName());
                    if (i == 0) {
                        /*
                         * 再次比较合约
                         */
                        i = o1.getProdCode().compareTo(o2.getProdCode());
                    }
                }
                return i;
            }
            
        });
    }
    
    protected void removeLinkedItem(LinkedList<GjsMarketItem> list, GjsMarketItem item) {
        // Items are matched by exchange plus product name, not by code, so every entry whose
        // exchange and name both match is a candidate for removal.
        String compareStr = item.getExchange() + item.getProdName();
        GjsMarketItem tempItem;
        for (int i = 0; i < list.size(); i++) {
            tempItem = list.get(i);
            String tempCompareStr = tempItem.getExchange() + tempItem.getProdName();
            if (compareStr.equals(tempCompareStr)) {
                /**
                 * 删除匹配项
                 */
                list.remove(i);
            }
        }
    }
    
    @Override
    public void onFailure(String status, Object msg) {
        MiscUtil.showDIYToast(this, (String) msg);
        // Only a failed "edit" (saving the chosen codes) closes the screen; other failures just
        // show the message.
        if (status.equals("edit")) {
            /**
             * 保存常用商品代码不成功
             */
            finish();
        }
    }
    
    @Override
    public void onSuccess(Object msg) {
    }
    
    /**
     * Set when the cached catalogue was delivered, so the later network response only refreshes
     * the cache and does not call onSuccess a second time.
     */
    private boolean isGetCacheGoodsList = false ;  // 是否已获取到缓存中的常用商品数据。  初始值为false
    
    protected void getHotGoodsList(String mGoodsType, final GoodsMarketFragment.GoodsMarket goodsMarket) {
        
        // The cached raw response, if present, is parsed first so the catalogue can appear before
        // the network answers; an empty cached list reports failure instead.
        String lResultStr = TradeUtils.getDataStr(mContext, "hotgoodslist");
        if (lResultStr != null && !lResultStr.equals("")) {
            ResponseResult responseResult = ParseUtil.parse(lResultStr, mContext);
            if (responseResult.isSuccess()) {
                Type type = new TypeToken<List<ExchangeEntity>>() {}.getType();
                List<ExchangeEntity> itemList = (List<ExchangeEntity>) ParseUtil.j2mForMapValue(type, responseResult.getData().get("result"), null);
                if (itemList.size() > 0) {
                    isGetCacheGoodsList = true ;
                    goodsMarket.onSuccess(itemList);
                }else {
                    goodsMarket.onFailed(responseResult.getMsg());
                }
            }
        }
        // The catalogue is always requested as well, with an empty exchange and dataType "2", so
        // the cache is refreshed on every load.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("exchange", "");
        params.put("dataType", "2");
        VolleyUtil.getJsonObject(mContext,
                Urls.URL_EXCHANGE_QUERY_GOODS_LIST,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseResult responseResult = ParseUtil.parse(response.toString(), mContext);
                        if (responseResult.isSuccess()) {
                            Type type = new TypeToken<List<ExchangeEntity>>() {}.getType();
                            List<ExchangeEntity> itemList = (List<ExchangeEntity>) ParseUtil.j2mForMapValue(type, responseResult.getData().get("result"), null);
                            if (itemList.size() > 0) {
                                // Delivers the network result only when no cached list was shown
                                // this time; in either case a non-empty response replaces the
                                // cached string.
                                if (!isGetCacheGoodsList) {
                                    goodsMarket.onSuccess(itemList);
                                }
                                TradeUtils.saveDataStr(mContext, "hotgoodslist", response.toString());
                            }
                        } else {
                            goodsMarket.onFailed(responseResult.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors report an empty message, and this activity's onFailed
                        // ignores it.
                        goodsMarket.onFailed("");
                    }
                });
        
    }
    /** 拖动监听 */
    private DragSortListView.DropListener onDragListener = new DragSortListView.DropListener() {
        
        @Override
        public void drop(int from, int to) {
            // Moves the item within the adapter's list, inserts it into selectedList at the target
            // index, and moves the list's check state to match.
            GjsMarketItem item = selectedList.get(from);
            hotGoodsAdapter.remove(from);
            hotGoodsAdapter.insert(item, to);
            selectedList.add(to, item);
            dragSortListView.moveCheckState(from, to);            
        }
    };
    
    @Override
    public <E> void onSuccess(List<E> list) {
        // Rebuilds the unchosen catalogue from scratch on each delivery: one header row per
        // exchange, followed by that exchange's goods.
        List<ExchangeEntity> lExchangeEntities = (List<ExchangeEntity>) list ;
        allExchangeGoodsList.clear();
        for (int i = 0; i < lExchangeEntities.size(); i++) {
            ExchangeEntity exchangeEntity = lExchangeEntities.get(i);
            // 交易所条目信息
            LinkedList<GjsMarketItem> exchangeList = new LinkedList<GjsMarketItem>();
            // Header rows carry the exchange short name and a product name prefixed with TYPE_TAG;
            // getView detects that prefix to draw a section title instead of a goods row.
            GjsMarketItem exItem = new GjsMarketItem();
            exItem.setExchange(exchangeEntity.getShort_name());
            exItem.setProdName(TYPE_TAG + exchangeEntity.getName());
            exchangeList.add(exItem);
            LinkedList<GjsMarketItem> exchangeGoodsList = exchangeEntity.getData();
            // The header and goods are added only when the exchange has a goods list.
            if (exchangeGoodsList != null) {
                exchangeList.addAll(exchangeGoodsList);
                allExchangeGoodsList.addAll(exchangeList);
            }
        }
        /**
         * 去掉已选商品
         */
        if (selectedList != null) {
            // Removes from the catalogue any entry whose exchange plus product name matches a
            // chosen item, so a good is not listed in both sections.
            for (int i = 0; i < selectedList.size(); i++) {
                GjsMarketItem item = selectedList.get(i);
                String compareStr = item.getExchange() + item.getProdName();
                for (int j = 0; j < allExchangeGoodsList.size(); j++) {
                    GjsMarketItem tempItem = allExchangeGoodsList.get(j);
                    String tempCompareStr = tempItem.getExchange() + tempItem.getProdName();
                    if (compareStr.equals(tempCompareStr)) {
                        allExchangeGoodsList.remove(j);
                    }
                }
            }
        }
        // Appends after whatever allGoodsList already holds, which after setFirstAdapterData is
        // the chosen items.
        allGoodsList.addAll(allExchangeGoodsList);
        hotGoodsAdapter.setmList(allGoodsList);
        hotGoodsAdapter.notifyDataSetChanged();
        
    }
    
    @Override
    public void onFailed(String msg) {
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Removes the clicked row from the adapter's list, which is the same object as
        // allGoodsList, and redraws.
        LinkedList<GjsMarketItem> getmList = hotGoodsAdapter.getmList();
        getmList.remove(position);
        hotGoodsAdapter.setmList(getmList);
        hotGoodsAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void updateHotGoodMarket(List<GjsMarketItem> items) {
    }
    
    @Override
    public void updateHotGoodsMarketFailed() {
    }
    
    
    /**
     * Drag controller that limits dragging to the right third of goods rows and keeps the floating
     * row on its own side of the divider row.
     */
    private class SectionController extends DragSortController {
        
        DragSortListView mDslv;
        private int mPos; // where was it dragged from
        private int mDivPos;
        private int origHeight = -1;
        
        private MarketItemAdpter mAdapter;
        
        public SectionController(DragSortListView dslv, MarketItemAdpter adapter) {
            // Drags start from the view with id drag_handle; drag removal is turned off.
            super(dslv, R.id.drag_handle, 0, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
            // The divider position is read once here and is not updated by later setEditSortNum
            // calls.
            mDivPos = adapter.getDivPosition();
        }
        
        @Override
        public int startDragPosition(MotionEvent ev) {
            // Returns -1 to refuse a drag for SECTION_TWO rows, for the divider row, or for a
            // touch outside the right third of the list.
            int res = super.dragHandleHitPosition(ev);
            if (mAdapter.getItemViewType(res) == MarketItemAdpter.SECTION_TWO) {
                res = -1;
            } else if (res == mDivPos) {
                res = -1;
            } else {
                int width = mDslv.getWidth();
                int x = (int) ev.getX();
                // With a 900px-wide list, handleWidth is 300, so only touches with x greater than
                // 600 can start a drag.
                int handleWidth = width / 3;
                // only the right third of the row starts a drag
                if (x <= 2 * handleWidth) {
                    res = -1;
                }
            }
            return res;
        }
        
        @Override
        public View onCreateFloatView(int position) {
            mPos = position;
            View v = mAdapter.getView(position, null, mDslv);
            // Both branches apply the same color, so rows from either side of the divider float
            // with one background.
            if (position < mDivPos) {
                v.setBackgroundColor(getResources().getColor(R.color.color_009cee));
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.color_009cee));
            }
            // Level 10000 is the maximum Drawable level.
            v.getBackground().setLevel(10000);
            return v;
        }
        
        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            int first = mDslv.getFirstVisiblePosition();
            int lvDivHeight = mDslv.getDividerHeight();
            // The first measured height is kept as the base for the width-based stretching below.
            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }
            
            // Is null when the divider row is scrolled out of view; the clamping below is then
            // skipped.
            View div = mDslv.getChildAt(mDivPos - first);
            
            // In the right half, the height grows with distance from the centre: for a width of
            // 1000 and touch x 800, scale is 300/200 = 1.5, so the height is 1.5 times the
            // original, never less than the original.
            if (touchPoint.x > mDslv.getWidth() / 2) {
                float scale = touchPoint.x - mDslv.getWidth() / 2;
                scale /= (float) (mDslv.getWidth() / 5);
                ViewGroup.LayoutParams lp = floatView.getLayoutParams();
                lp.height = Math.max(origHeight, (int) (scale * origHeight));
                Log.d("mobeta", "setting height " + lp.height);
                floatView.setLayoutParams(lp);
            }
            
            if (div != null) {
                // A row dragged from below the divider is held under the divider's bottom edge;
                // any other row is held above its top, minus the float view's own height.
                if (mPos > mDivPos) {
                    // don't allow floating View to go above
                    // section divider
                    final int limit = div.getBottom() + lvDivHeight;
                    if (floatPoint.y < limit) {
                        floatPoint.y = limit;
                    }
                } else {
                    // don't allow floating View to go below
                    // section divider
                    final int limit = div.getTop() - lvDivHeight - floatView.getHeight();
                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    }
                }
            }
        }
        
        @Override
        public void onDestroyFloatView(View floatView) {
            // do nothing
        }
    }
    
    /**
     * Single list adapter for both sections: positions below sortNum are chosen goods, later
     * positions are exchange headers and unchosen goods.
     */
    private class MarketItemAdpter extends BaseAdapter implements DragSortListView.DropListener {
        
        private int mDivPos;
        private int sortNum = 0;
        private LinkedList<GjsMarketItem> mList;
        private static final int SECTION_DIV = 0;
        private static final int SECTION_ONE = 1;
        private static final int SECTION_TWO = 2;
        
        public MarketItemAdpter(LinkedList<GjsMarketItem> list) {
            mList = list;
            // sortNum is still 0 here, so the divider starts at position 0 until setEditSortNum
            // runs.
            mDivPos = sortNum;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        public int getDivPosition() {
            return mDivPos;
        }
        
        
        @Override
        public int getViewTypeCount() {
            // Matches the three view type constants 0, 1 and 2, which must all stay below this
            // count.
            return 3;
        }
        
        public void insert(GjsMarketItem item, int pos) {
            mList.add(pos, item);
        }
        
        public void remove(int pos) {
            mList.remove(pos);
        }
        
        @Override
        public void drop(int from, int to) {
            // Only reorders when the target lies in the chosen section; drops onto the divider or
            // below it are ignored, and selectedList is updated at the same indices.
            if (from != to && to < sortNum) {
                GjsMarketItem data = mList.remove(dataPosition(from));
                mList.add(dataPosition(to), data);
                selectedList.remove(from);
                selectedList.add(to, data);
                notifyDataSetChanged();
            }
        }
        
        private int dataPosition(int pos) {
            // Positions after the divider shift down by one; with mDivPos 3, position 5 maps to 4,
            // while positions 3 and below map unchanged.
            return pos > mDivPos ? pos - 1 : pos;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Chosen rows are SECTION_ONE; all others, headers included, report SECTION_DIV.
            return position < sortNum ? SECTION_ONE : SECTION_DIV;
        }
        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }
        
        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }
        
        @Override
        public long getItemId(int i) {
            return i;
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so selection changes go through each row's checkbox
            // listener.
            return false;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // Rows are read from the activity's allGoodsList rather than mList; a new view is
            // inflated on every call without reusing convertView.
            GjsMarketItem item = allGoodsList.get(position);
            // A TYPE_TAG prefix marks an exchange header; the prefix is stripped to display the
            // exchange name.
            if (item.getProdName().contains(TYPE_TAG)) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_goods_exchange, null);
                TextView exchangeName = (TextView) v.findViewById(R.id.exchange_name);
                exchangeName.setText(item.getProdName().replace(TYPE_TAG, ""));
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.hotgoods_sort_item, null);
                View handle = v.findViewById(R.id.drag_handle);
                CheckBox itemBox = (CheckBox) v.findViewById(R.id.config_item_box);
                itemBox.setOnClickListener(onClickListener);
                itemBox.setTag(new Integer(position));
                // Rows at positions up to and including sortNum are shown checked; with sortNum 3,
                // positions 0 to 3 are checked.
                if (position <= sortNum) {
                    itemBox.setChecked(true);
                }
                TextView itemName = (TextView) v.findViewById(R.id.config_item_name);
                String prodName = item.getProdName();
                if (prodName != null) {
                    // Goods from the SJS and NJS exchanges get a localized exchange name put
                    // before the product name.
                    if (item.getExchange().equals("SJS")) {
                        itemName.setText(getString(R.string.string_exchange_SJS) + prodName);
                    } else if (item.getExchange().equals("NJS")) {
                        itemName.setText(getString(R.string.string_exchange_NJS) + prodName);
                    } else {
                        itemName.setText(prodName);
                    }
                }
                View divider = v.findViewById(R.id.divider);
                divider.setBackgroundColor(getResources().getColor(R.color.color_ececeb));
                TextView itemCode = (TextView) v.findViewById(R.id.config_item_code);
                String prodCode = item.getProdCode();
                if (prodCode != null) {
                    itemCode.setText(prodCode);
                }
                // Rows after sortNum hide the drag handle, leaving it visible from position 0
                // through sortNum.
                if (position > sortNum) {
                    handle.setVisibility(View.GONE);
                } else {
                    handle.setVisibility(View.VISIBLE);
                }
            }
            
            return v;
        }
        
        /**
        * 修改排序数量
        * @param num 已选商品数量
        */
        public void setEditSortNum(int num) {
            // Keeps the divider position and the chosen-section size equal; the number of chosen
            // goods sets both.
            mDivPos = num;
            sortNum = num;
        }
        public LinkedList<GjsMarketItem> getmList() {
            return mList;
        }
        public void setmList(LinkedList<GjsMarketItem> list) {
            mList = list;
        }        
        
    }
    
    /** 选中数量监听 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The row position stored in the checkbox tag indexes allGoodsList, which is valid
            // because every click ends by rebuilding that list and redrawing.
            CheckBox configItemBox = (CheckBox) v;
            int position = (Integer) configItemBox.getTag();
            GjsMarketItem item = allGoodsList.get(position);
            // Deselecting returns the item to the catalogue after the first entry with its
            // exchange and removes it from selectedList by exchange plus name.
            if (item.isSelected()) {
                configItemBox.setChecked(false);
                item.setSelected(false);
                addLinkedItem(allExchangeGoodsList, item);
                removeLinkedItem(selectedList, item);
            } else {
                // A new choice is refused once selectedList holds exactly DEFAULT_EDIT_SORT_NUM
                // items; the box is unchecked again and the limit is shown.
                if (selectedList != null && selectedList.size() == DEFAULT_EDIT_SORT_NUM) {
                    configItemBox.setChecked(false);
                    MiscUtil.showDIYToast(mContext, String.format(mContext.getResources().getString(R.string.string_max_select_goods_hint), DEFAULT_EDIT_SORT_NUM + ""));
                } else {
                    configItemBox.setChecked(true);
                    item.setSelected(true);
                    selectedList.add(item);
                    removeLinkedItem(allExchangeGoodsList, item);
                }
            }
            // Rebuilds the shared list as chosen items followed by unchosen catalogue entries,
            // then moves the divider to the new count.
            allGoodsList.clear();
            allGoodsList.addAll(selectedList);
            allGoodsList.addAll(allExchangeGoodsList);
            hotGoodsAdapter.setEditSortNum(selectedList.size());
            hotGoodsAdapter.setmList(allGoodsList);
            hotGoodsAdapter.notifyDataSetChanged();
        }
    };
    
}
