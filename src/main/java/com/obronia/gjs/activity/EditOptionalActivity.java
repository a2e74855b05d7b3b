/*
 * Lets the user edit a list of watched market items: reorder rows by dragging, tick rows to
 * delete, select or clear all, and open a search screen to add more. The rows come from the server
 * when UserAccountData reports a login, and otherwise from the local DatabaseAdapter taken from
 * MenuActivity. dataList backs the adapter, while deleteList mirrors the rows whose selected flag
 * is set; the delete button, its count label and the select-all label are restyled after each
 * change. deleteItem builds deleteId and shows a dialog whose confirm button deletes locally or on
 * the server, and the finish button posts a logged-in user's current order before closing.
 */
package com.obronia.gjs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditOptionalActivity extends BaseActivity {

	@ViewInject(id = R.id.optional_items_layout)
	private DragSortListView dragSortListView;

	@ViewInject(id = R.id.option_add_layout,click = "searchAction")
	private RelativeLayout optionAddLayout;

	@ViewInject(id = R.id.title_bar_right_btn, click = "finishClick")
	private Button titleBaRightBtn;

	@ViewInject(id = R.id.select_all_btn, click = "selectAllItems")
	private TextView selectBtn;

	@ViewInject(id = R.id.delete_btn, click = "deleteItem")
	private Button deleteBtn;

	/**
	 * Rows in display order. Reloads replace this list rather than change it, so each reload also
	 * passes the new list to the adapter through setmList.
	 */
	private List<GjsMarketItem> dataList;

	/**
	 * Rows currently ticked. The checkbox listener rebuilds it from the selected flags, and
	 * selectAllItems fills or empties it.
	 */
	private List<GjsMarketItem> deleteList;

	private DatabaseAdapter mDb;

	private MarketItemAdpter mItemAdpter;

	/**
	 * Comma-separated ownProductId values with a trailing comma, e.g. ids 12 and 15 give "12,15,".
	 * deleteItem builds it and deleteOptionRequest sends it.
	 */
	private StringBuffer deleteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_optional);
		mDb = MenuActivity.m_databaseInstance;
		// 设置主题
		setTheme(R.style.DayTheme);
		initView();
	}

	private void initView() {
		mDb = MenuActivity.m_databaseInstance;
		deleteList = new ArrayList<GjsMarketItem>();
		dataList = new ArrayList<GjsMarketItem>();

		// When logged in, the request is asynchronous, so the adapter below starts with the empty
		// list and mListListener swaps in the server rows later. Offline, rows are read at once,
		// and an empty result disables delete and select-all.
		if (UserAccountData.isLogin()) {
			listOptionRequest();
		} else {
			dataList = mDb.listMarketByUser("1");
			if (dataList.size() == 0) {
				deleteBtn.setClickable(false);
				deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
				deleteBtn.setText(getString(R.string.string_delete));
				deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
				selectBtn.setClickable(false);
			}
		}

		mItemAdpter = new MarketItemAdpter(dataList);

		dragSortListView.setAdapter(mItemAdpter);
		dragSortListView.setDropListener(onDragListener);
		titleBaRightBtn.setText(getString(R.string.complete));
		titleBaRightBtn.setVisibility(View.VISIBLE);

		// 监听
		dragSortListView.setOnItemClickListener(onItemClickListener);
	}

	private class MarketItemAdpter extends BaseAdapter {

		public MarketItemAdpter(List<GjsMarketItem> mList) {
			this.mList = mList;
		}

		private List<GjsMarketItem> mList;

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
			// Rows never act as clickable list items, so selection happens only through each row's
			// checkbox.
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reads the row from the activity's dataList, which every reload also hands to the
			// adapter. A fresh view is inflated on each call and convertView is not reused.
			final GjsMarketItem item = dataList.get(position);
			View convert = LayoutInflater.from(EditOptionalActivity.this).inflate(R.layout.optional_sort_item, null);

			CheckBox itemBox = (CheckBox) convert.findViewById(R.id.config_item_box);
			itemBox.setOnClickListener(onClickListener);
			// The position is stored so the shared checkbox listener can find the matching row in
			// dataList.
			itemBox.setTag(new Integer(position));
			// Only sets the box when the row is selected; a freshly inflated box starts unchecked.
			if (item.isSelected()) {
				itemBox.setChecked(true);
			}

			// 获取交易所商品
			TextView itemName = (TextView) convert.findViewById(R.id.config_item_name);
			// Only SJS and NJS get a prefixed name; for any other exchange the name view keeps its
			// layout text.
			if (item.getExchange().equals("SJS")) {
				itemName.setText(getString(R.string.string_exchange_SJS) + item.getProdName());
			} else if (item.getExchange().equals("NJS")) {
				itemName.setText(getString(R.string.string_exchange_NJS) + item.getProdName());
			}
			// 商品代码
			TextView itemCode = (TextView) convert.findViewById(R.id.config_item_code);
			itemCode.setText(item.getProdCode());

			return convert;
		}

		public List<GjsMarketItem> getmList() {
			return mList;
		}

		public void setmList(List<GjsMarketItem> mList) {
			this.mList = mList;
		}
	}

	/** 删除选中条目 */
	public void deleteItem(View view) {

		StringBuffer buf = new StringBuffer();
		deleteId = new StringBuffer();

		// Only selected rows contribute. Two selected rows with ids 12 and 15 leave deleteId as
		// "12,15,".
		for (GjsMarketItem items : deleteList) {
			if (items.isSelected()) {
				buf.append("'").append(items.getProdName()).append("'").append(",");
				deleteId.append(items.getOwnProductId()).append(",");
			}
		}

		// With nothing selected, a toast replaces the dialog. The count in the prompt is taken
		// from deleteList.size().
		if (deleteId.length() > 0) {

			String tips = String.format("确认删除%s交易品吗?", deleteList.size() + "个");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(tips);
			// Confirming runs onPositiveClickListener; the neutral button has no listener and only
			// dismisses the dialog.
			builder.setPositiveButton(getString(R.string.string_sure), onPositiveClickListener);
			builder.setNeutralButton(getString(R.string.string_cancel), null);
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			MiscUtil.showDIYToast(this, "请选择您要删除的自选商品");
		}

	}

	private void refreshData() {

		// Offline, rows are reloaded at once. Online, the request answers later through
		// mListListener, which updates the adapter and buttons.
		if (!UserAccountData.isLogin()) {
			dataList = mDb.listMarketByUser("1");
			mItemAdpter.setmList(dataList);
			mItemAdpter.notifyDataSetChanged();
		} else {
			listOptionRequest();
		}

		if(dataList.size()==0){
			selectBtn.setText(getString(R.string.string_option_all));
			selectBtn.setClickable(false);
		}

		// The delete button is set back to its disabled look after each reload.
		deleteBtn.setClickable(false);
		deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
		deleteBtn.setText(getString(R.string.string_delete));
	}

	/** 完成 */
	public void finishClick(View view) {

		// Only a logged-in user's order is posted; offline reorders are already saved to the
		// database in drop.
		if (UserAccountData.isLogin()) {
			updateOptionRequest();
		}
		finish();

	}

	/** 全选 */
	public void selectAllItems(View view) {

		// Acts as a toggle. If every row is selected, all are cleared; otherwise all are selected.
		// With 3 rows and 1 ticked, 1 differs from 3, so all three are selected and the button
		// reads "删除(3)". With zero rows, 0 equals 0, so the clear branch runs.
		if (deleteList.size() == dataList.size()) {
			for (GjsMarketItem item : dataList) {
				item.setSelected(false);
			}
			deleteList.clear();
			deleteBtn.setClickable(false);
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
			deleteBtn.setText(getString(R.string.string_delete));
			deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
			mItemAdpter.notifyDataSetChanged();

		} else {
			deleteList.clear();
			for (GjsMarketItem item : dataList) {
				item.setSelected(true);
				deleteList.add(item);
			}

			deleteBtn.setClickable(true);
			deleteBtn.setBackgroundColor(getResources().getColor(R.color.color_ff5949));
			deleteBtn.setText("删除(" + deleteList.size() + ")");
			mItemAdpter.notifyDataSetChanged();
		}
		// The label shows the cancel text while every row is selected, and the select-all text
		// otherwise.
		selectBtn.setText(deleteList.size() == dataList.size() ? getString(R.string.string_cancel) : getString(R.string.string_option_all)) ;

	}
	
	public void searchAction(View view) {
		Intent intent = new Intent(this, MarketSearchActivity.class);
		// The search screen is opened with request code 0; onActivityResult reloads only for
		// result code 100.
		startActivityForResult(intent, 0);
	}	

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CheckBox checkBox = (CheckBox) view;
			// The tag set in getView gives the row's index in dataList.
			GjsMarketItem item = dataList.get(((Integer) checkBox.getTag()).intValue());
			item.setSelected(checkBox.isChecked());
			// deleteList is rebuilt from scratch on each click, so it follows dataList order and
			// never holds a row twice.
			deleteList.clear();
			for (GjsMarketItem marketItem : dataList) {
				if (marketItem.isSelected()) {
					deleteList.add(marketItem);
				}
			}
			if (deleteList.size() > 0) {
				deleteBtn.setClickable(true);
				deleteBtn.setBackgroundColor(getResources().getColor(R.color.color_ff5949));
				deleteBtn.setText("删除(" + deleteList.size() + ")");
				deleteBtn.setTextColor(getResources().getColor(R.color.color_white));
				// When the last unticked row is ticked, the select-all label switches to the
				// cancel text.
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
				selectBtn.setText(getString(R.string.string_option_all));
			}
		}
	};

	private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Offline, rows are deleted by prodCode and the list is reloaded. Online, the ids
			// gathered in deleteId by deleteItem are sent instead.
			if (!UserAccountData.isLogin()) {
				for (GjsMarketItem items : deleteList) {
					mDb.deleteMarketItem(items.getProdCode());
				}
				refreshData();
			} else {
				deleteOptionRequest();
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private DragSortListView.DropListener onDragListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The item is moved from its old position to the new one, so the rows between them
			// shift by one place.
			GjsMarketItem moved = dataList.remove(from);
			// Example: rows A,B,C,D with from=0 and to=2. Removing A leaves B,C,D, and inserting
			// at 2 gives B,C,A,D.
			dataList.add(to, moved);
			if (!UserAccountData.isLogin()) {
				// Offline, the whole reordered list is written back; a return code of 0 counts as
				// success, and anything else shows a failure toast.
				int code = mDb.updateAllMarketItem(dataList, "nfwjs");
				if (code == 0) {
					mItemAdpter.notifyDataSetChanged();
				} else {
					MiscUtil.showDIYToast(EditOptionalActivity.this, getString(R.string.request_message_fail));
				}
			}
			// The adapter is refreshed in every case, so the new order is shown even when the save
			// fails or the user is logged in.
			mItemAdpter.notifyDataSetChanged();
		}
	};

	Response.Listener<JSONObject> mListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			Gson gson = new Gson();
			try {
				// If the response lacks "success", or "data" is not a JSON array, an exception is
				// thrown and caught below, and the shown list stays as it was.
				boolean flag = jsonObject.getBoolean("success");
				if (flag) {
					jsonObject.getJSONArray("data");
					// Gson parses the "data" text into a new list that replaces dataList.
					dataList = gson.fromJson(jsonObject.getString("data"),
							new TypeToken<List<GjsMarketItem>>() {
							}.getType());

						// An empty server list disables select-all and greys out the delete
						// button; otherwise select-all is enabled again.
						if(dataList.size()==0){
							selectBtn.setText(getString(R.string.string_option_all));
							selectBtn.setClickable(false);
							deleteBtn.setClickable(false);
							deleteBtn.setBackgroundColor(getResources().getColor(R.color.bg_all));
							deleteBtn.setText(getString(R.string.string_delete));
							deleteBtn.setTextColor(getResources().getColor(R.color.color_grey));
						} else {
							selectBtn.setClickable(true);
						}

					mItemAdpter.setmList(dataList);
					mItemAdpter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	Response.ErrorListener listErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Failed list or update requests are only logged; the screen keeps its current rows.
			LogUtil.d("marketFragment", error.toString());

		}
	};

	Response.Listener<JSONObject> deleteListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				boolean flag = jsonObject.getBoolean("success");
				// On success, the list is reloaded from the server through refreshData.
				if (flag) {
					for (GjsMarketItem item : deleteList) {
					}

					refreshData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	Response.Listener<JSONObject> sortListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				LogUtil.d("marketFragment", jsonObject.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	private void listOptionRequest() {
		Map<String, String> map = new HashMap<String, String>();
		// The login token is the only parameter sent with the list request.
		map.put("token", UserAccountData.mToken);
		VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_SELF_MARKET_LIST, map), mListListener, listErrorListener);
	}

	private void deleteOptionRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ownProductId", deleteId.toString());
		map.put("token", UserAccountData.mToken);
		// No error listener is passed, so a failed delete leaves the list and selection as they
		// are.
		VolleyUtil.getJsonObject(this, MiscUtil.mapToString(Urls.URL_SELF_MARKET_DEL, map), deleteListListener, null);
	}

	private void updateOptionRequest() {
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < dataList.size(); i++) {
				GjsMarketItem marketItem = dataList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("exchange", marketItem.getExchange());
				jsonObject.put("prodCode", marketItem.getProdCode());
				// Sort values are 1-based strings taken from display order, so the third row is
				// sent as "3".
				jsonObject.put("sort", i + 1 + "");
				jsonObject.put("ownProductId", marketItem.getOwnProductId());
				jsonArray.put(jsonObject);
			}

			Map<String, String> data = new HashMap<String, String>();
			data.put("token", UserAccountData.mToken);
			data.put("data", jsonArray.toString());
			// Sent as a POST with the token and the JSON array text. The reply is only logged by
			// sortListListener.
			VolleyUtil.postJsonObject(this, Urls.URL_SELF_UPDATE, data, sortListListener, listErrorListener);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 100 triggers a reload; any other result leaves the list as it is.
		if (resultCode == 100) {
			if (UserAccountData.isLogin()) {
				listOptionRequest();
			} else {
				dataList = mDb.listMarketByUser("1");
				mItemAdpter.setmList(dataList);
				mItemAdpter.notifyDataSetChanged();
				// Select-all can be clicked only when at least one row exists.
				selectBtn.setClickable(dataList.size() > 0);
			}
		}
	}
}
