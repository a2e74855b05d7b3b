/*
 * Lets the user reorder, check and delete their chosen products, using EditorSelfPresenter to
 * load, save the order and delete. onResume reloads through querySelfProduct, and
 * updateSelfListProudct replaces dataList, refills AppData.selfMap and rebuilds deleteList from
 * the items' selected flags. Checkbox clicks and select-all keep deleteList and the delete and
 * select buttons in step. Deleting builds a comma list of code.exchange ids and asks in a dialog
 * before deleteSelfProduct runs. The right title button sends the new order to editSelfProduct,
 * and the activity finishes after that save or after an "edit" failure.
 */
package com.obronia.gjs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mvp.view.SelfEditorView;
import com.obronia.gjs.mvp.view.presenter.EditorSelfPresenter;
import com.obronia.gjs.utils.MiscUtil;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 编辑自选模块
 */
public class GjsEditOptionalActivity extends BaseActivity implements SelfEditorView, View.OnClickListener {
	
	/**
	 * Argument passed to querySelfProduct on each load.
	 */
	private final String DEFAULT_SELF_VALUE = "1";
	
	/**
	 * Rows in display order; drag and drop reorders this list, and each load replaces it.
	 */
	private ArrayList<GjsMarketItem> dataList;
	
	private DragSortListView dragSortListView;
	
	private Button deleteBtn;

	private Button selectBtn;

	private MarketItemAdpter selfAdapter;

	private EditorSelfPresenter editorPresenter;

	private Button titleBaRightBtn;
	
	/**
	 * Items whose selected flag is set; the delete count and the select button text are worked out
	 * from its size.
	 */
	private ArrayList<GjsMarketItem> deleteList;
	
	/**
	 * Ids built by deleteItem and read later by the dialog's positive button.
	 */
	private StringBuffer deleteId;
	
	private View footerView;
	
	private LinearLayout emptyView;
	
	private TextView emptyViewHintTx;
	
	/**
	 * 初始化监听拖动事件
	 */
	private DragSortListView.DropListener onDragListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The dragged row is moved: dragging from 0 to 3 puts it after the rows 1 to 3.
			dataList.add(to, dataList.remove(from));
			selfAdapter.notifyDataSetChanged();
		}
	};

	/** 列表item的监听 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView tags each checkbox with its row position, so the click maps back to its item
			// in dataList.
			CheckBox checkBox = (CheckBox) v;
			GjsMarketItem item = dataList.get((Integer) checkBox.getTag());
			item.setSelected(checkBox.isChecked());
			// deleteList is rebuilt from every item's flag on each click rather than changed by
			// one, e.g. two of five checked gives the label "删除(2)".
			deleteList.clear();
			for (GjsMarketItem items : dataList) {
				if (items.isSelected()) {
					deleteList.add(items);
				}
			}

			if (deleteList.size() > 0) {
				deleteBtn.setClickable(true);
				deleteBtn.setBackgroundColor(getResources().getColor(R.color.color_ff5949));
				deleteBtn.setText("删除" + "(" + deleteList.size() + ")");
				deleteBtn.setTextColor(getResources().getColor(R.color.color_white));
				// With every row checked, the select button offers to cancel the selection instead
				// of selecting all.
				if (deleteList.size() == dataList.size()) {
					selectBtn.setText(getString(R.string.string_cancel));
				} else {
					selectBtn.setText(getString(R.string.string_option_all));
				}
			} else {
				deleteBtn.setClickable(false);
				deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
				deleteBtn.setText(getString(R.string.string_delete));
				deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
			}
		}
	};
	
	private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			editorPresenter.deleteSelfProduct(deleteId.toString());
		}
	};

	/**
	 * 列表适配器
	 */
	private class MarketItemAdpter extends BaseAdapter {

		private List<GjsMarketItem> mList;

		public MarketItemAdpter(List<GjsMarketItem> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows themselves take no clicks; only the checkbox in each row reacts.
			return false;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// Rows are read from dataList, which holds the same list as mList because each load
			// hands the same reference to both.
			GjsMarketItem item = dataList.get(position);
			View view = LayoutInflater.from(GjsEditOptionalActivity.this).inflate(R.layout.optional_sort_item, null);

			CheckBox itemBox = (CheckBox) view.findViewById(R.id.config_item_box);
			itemBox.setOnClickListener(onClickListener);
			itemBox.setTag(new Integer(position));
			if (item.isSelected()) {
				itemBox.setChecked(true);
			}

			TextView itemName = (TextView) view.findViewById(R.id.config_item_name);
			// Products of the SJS and NJS exchanges get a prefix string before the name; others
			// show only the name.
			if(item.getExchange().equals("SJS")){
				itemName.setText(getString(R.string.string_exchange_SJS) + item.getProdName());
			}else if(item.getExchange().equals("NJS")){
				itemName.setText(getString(R.string.string_exchange_NJS) + item.getProdName());
			}else{
				itemName.setText(item.getProdName());
			}
			TextView itemCode = (TextView) view.findViewById(R.id.config_item_code);
			itemCode.setText(item.getProdCode());

			return view;
		}
		
	    public List<GjsMarketItem> getmList() {
			return mList;
		}
		
	    public void setmList(List<GjsMarketItem> mList) {
			this.mList = mList;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gjs_editor_optional);
		setTheme(R.style.DayTheme);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list current again after a return from
		// AddSelfActivity.
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initHead(0, 0, 0, getString(R.string.string_edit_optional));
		titleBaRightBtn = (Button) findViewById(R.id.title_bar_right_btn);
		titleBaRightBtn.setText(getString(R.string.complete));
		titleBaRightBtn.setVisibility(View.VISIBLE);
		titleBaRightBtn.setOnClickListener(this);
		//取消返回区域的点击事件
		backLayout.setOnClickListener(null);
		titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left_btn);
		titleBarLeftBtn.setVisibility(View.VISIBLE);
		titleBarLeftBtn.setTextColor(getResources().getColor(R.color.color_009cee));
		titleBarLeftBtn.setText(getString(R.string.string_market_add));
		titleBarLeftBtn.setBackgroundResource(0);
		titleBarLeftBtn.setOnClickListener(this);
		titleBarLeftBtn.setTextSize(16);
		titleBarLeftText.setVisibility(View.INVISIBLE);
		dataList = new ArrayList<GjsMarketItem>();
		deleteList = new ArrayList<GjsMarketItem>();
		dragSortListView = (DragSortListView) findViewById(R.id.optional_items_layout);
		dragSortListView.setDropListener(onDragListener);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		selectBtn = (Button) findViewById(R.id.select_all_btn);
		deleteBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);
		editorPresenter = new EditorSelfPresenter(GjsEditOptionalActivity.this, this);
		selfAdapter = new MarketItemAdpter(dataList);
		dragSortListView.setAdapter(selfAdapter);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		emptyView = (LinearLayout) footerView.findViewById(R.id.tp_empty_view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(layoutParams);
		emptyView.setVisibility(View.VISIBLE);
		emptyViewHintTx = (TextView) footerView.findViewById(R.id.empty_view_hint_text);
		emptyViewHintTx.setText(getString(R.string.string_empty_data));
		dragSortListView.setEmptyView(emptyView);
	}

	/**
	 * 查询自选商品
	 */
	private void loadData() {
		editorPresenter.querySelfProduct(DEFAULT_SELF_VALUE);
	}

	@Override
	public void updateSelfListProudct(List<GjsMarketItem> items) {
		// The list is replaced rather than filled in, so deleteList is rebuilt from the new list.
		this.dataList = (ArrayList<GjsMarketItem> ) items;
		deleteList.clear();
	
		/**
		 * 更新整个全局数据，处理相关业务
		 */
		AppData.selfMap.clear();
		if(dataList != null && dataList.size () > 0)
		{
			for(GjsMarketItem item : dataList)
			{
				// Keyed by exchange followed by product code with no separator.
				AppData.selfMap.put(item.getExchange() + item.getProdCode(),item);
				if (item.isSelected()) {
					deleteList.add(item);
				}
			}		
		}else{
			dragSortListView.setEmptyView(emptyView);
		}
		// With an empty list there is nothing to select or delete, so both buttons stop taking
		// clicks and the delete button gets its grey look.
		if(dataList.size() == 0){
			selectBtn.setText(getString(R.string.string_option_all));
			selectBtn.setClickable(false);
			deleteBtn.setClickable(false);
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));  
			deleteBtn.setText(getString(R.string.string_delete));  
			deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
		}else{
			selectBtn.setClickable(true);
			deleteBtn.setClickable(true);
		}
		
		selfAdapter.setmList(items);
		selfAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all_btn:
			selectAllItems(v);
			break;

		case R.id.delete_btn:
			deleteItem(v);
			break;

		case R.id.title_bar_left_btn:
			addSelfAction();
			break;

		case R.id.title_bar_right_btn:
        	sortAction();
			break;
		}
	}
	
	private void sortAction(){
		int i = 0;
		if (dataList != null && dataList.size() > 0){
			StringBuffer productCode = new StringBuffer("");
			for(GjsMarketItem marketItem : dataList){
				// Each item adds "code.exchange.index," with the index counting from 0 in display
				// order, e.g. items A on SJS and B on NJS give "A.SJS.0,B.NJS.1,".
				productCode.append(marketItem.getProdCode()).append(".").append(marketItem.getExchange()).append(".").append(i++).append(",");
			}
			
			editorPresenter.editSelfProduct(productCode.toString());
			
		}else{
			// With nothing to order, the screen closes without a save request.
			finish();
		}
	}

	/** 删除按钮监听 */
	public void deleteItem(View view) {
		StringBuffer sb = new StringBuffer();
		deleteId = new StringBuffer();
		for (GjsMarketItem items : deleteList) {
			if (items.isSelected()) {
				// sb collects the quoted names alongside the ids.
				sb.append("\'" + items.getProdName() + "\'" + ",");
				// Each selected item adds "code.exchange,", e.g. A on SJS and B on NJS give
				// "A.SJS,B.NJS,".
				deleteId.append(items.getProdCode()).append(".").append(items.getExchange()).append(",");
			}
		}

		if (deleteId.length()>0) {
			// The count in the prompt is deleteList's size.
			String tips = String.format("确认删除%s交易品吗?", deleteList.size() + "个");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(tips);
			builder.setPositiveButton(getString(R.string.string_sure), onPositiveClickListener);
			// Cancel only closes the dialog; deleteId is rebuilt on the next press.
			builder.setNeutralButton(getString(R.string.string_cancel), null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			MiscUtil.showDIYToast(this, getString(R.string.string_delete_optional_tip));
		}

	}

	/** 全选/取消监听 */
	public void selectAllItems(View view) {
		// Works as a toggle: if every row is already selected (and also when the list is empty)
		// all are cleared, otherwise all are selected, e.g. 3 of 5 checked becomes 5 of 5 with
		// "删除(5)".
		if (deleteList.size() == dataList.size()) {
			for (GjsMarketItem item : dataList) {
				item.setSelected(false);
			}
			
			deleteList.clear();

			deleteBtn.setClickable(false);
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
			deleteBtn.setText(getString(R.string.string_delete));
			deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));

			selectBtn.setText(getString(R.string.string_option_all));

		} else {
			deleteList.clear();
			for (GjsMarketItem item : dataList) {
				item.setSelected(true);
				deleteList.add(item);
			}

			deleteBtn.setClickable(true);
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.color_ff5949));
			deleteBtn.setText("删除" + "(" + deleteList.size() + ")");
			deleteBtn.setTextColor(getResources().getColor(R.color.color_white));
			selectBtn.setText(getString(R.string.string_cancel));
		}
		selfAdapter.notifyDataSetChanged();
	}

	private void addSelfAction() {
		// The map holds the same item objects as dataList after a load, so these flags also show
		// here.
		for (Map.Entry<String,GjsMarketItem> entry : AppData.selfMap.entrySet()){
			GjsMarketItem item = entry.getValue();
			item.setSelected(true);
		}
		
		Intent intent = new Intent(GjsEditOptionalActivity.this, AddSelfActivity.class);
		startActivity(intent);
	}

	
	/**
	 * Puts the delete button back to its disabled grey look.
	 */
	private void resetView(){
		
		deleteBtn.setClickable(false);
		deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
		deleteBtn.setText(getString(R.string.string_delete));
		deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
	}
	
	@Override
	public void updateOnEditSelfProduct() {
		// Called once the new order has been saved.
		finish();
	}

	@Override
	public void onFailure(String type, Object message) {
		MiscUtil.showDIYToast(this, (String) message);
		// Only a failed "edit" closes the screen; other failures leave it open after the toast.
		if(type.equals("edit")){
			finish();
		}
	}

	@Override
	public void onSuccess(Object message) {
		MiscUtil.showDIYToast(this, getString(R.string.string_delete_success));
		// The list is loaded again rather than trimmed locally, so it shows what remains after the
		// delete.
		loadData();
		resetView();
		
	}

}
