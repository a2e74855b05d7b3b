/*
 * Shows the logged-in user's messages in a pull-to-refresh list and loads more pages on request.
 * messsageList sends the token, page and limit, and messageListener appends the returned items to
 * list, marks all messages read, then stops the list indicators and redraws. A refresh clears list
 * and starts again from page 1, while load-more moves to the next page only if the last reply held
 * items. Errors and replies both close the loading popup if it is showing.
 */
package com.obronia.gjs.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.Message;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * One-based page number sent with each request; refreshData resets it to 1.
	 */
	private int currentPage = 1;
	private int limit = 20;
	private int pushTypes = 0;
	private XListView messageListView;
	private Gson mGson;
	public class MessageType {
		public static final String MessageType_10 = "10";
		public static final String MessageType_12 = "12";
		public static final String MessageType_13 = "13";
	}

	/**
	 * Items from the latest successful reply only; null after an error, which stops onLoadMore
	 * from going to the next page.
	 */
	private List<Message> reQessageList;
	/**
	 * All messages loaded so far across pages, and what the adapter draws.
	 */
	private List<Message> list;

	private PopupWindow popupWindow;
	private MessageAdapter messageAdapter;

	private Handler mHandler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		messsageList();
	}

	private void initView() {
		initHead(0, 0, 4, getString(R.string.string_mymessage));
		messageListView = (XListView) findViewById(R.id.message_listview);
		backLayout.setOnClickListener(backClickListener);
		list = new ArrayList<Message>();
		messageAdapter = new MessageAdapter();
		messageListView.setAdapter(messageAdapter);
		messageListView.setPullLoadEnable(false);
		// Load-more starts off and is turned on after the first reply, so the list cannot ask for
		// page 2 before page 1 has come back.
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(this);
		mGson = new Gson();
	}

	/**
	 * 获取消息列表
	 */
	public void messsageList() {
		Map<String, String> datas = new HashMap<String, String>();
		StringBuffer buffer = new StringBuffer();
		buffer.append(MessageType.MessageType_10).append(",")
				.append(MessageType.MessageType_12).append(",")
				.append(MessageType.MessageType_13);
		
		datas.put("token", UserAccountData.mToken);
		datas.put("appType", "2");
		datas.put("page", currentPage+"");
		datas.put("limit", limit+"");
		VolleyUtil.getJsonObject(MessageActivity.this,
				MiscUtil.mapToString(Urls.URL_ACCOUNT_MESSAGE, datas),
				messageListener, errorListener);
	}

	private Response.Listener<JSONObject> messageListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			try {
				boolean success = jsonObject.getBoolean("success");
				if (success) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONArray itemArray = dataObject.getJSONArray("items");
					
					Type type = new TypeToken<List<Message>>() {
					}.getType();
					// The items array is turned back into a string so that Gson can map it to
					// Message objects.
					reQessageList = mGson.fromJson(itemArray.toString(), type);
					
					// Items are appended, not replaced, so earlier pages stay shown; only
					// refreshData empties the list.
					for (Message msg : reQessageList) {
						list.add(msg);
					}
					// Every time a page loads, all messages are marked read on the server,
					// whatever page this is.
					updateMessageStatus();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Set to null after closing so that a later check does not dismiss a window that
				// is already gone.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Runs in finally, so load-more is on even after a failed or unsuccessful reply.
				messageListView.setPullLoadEnable(true);
				onLoadAndStop();
				messageAdapter.notifyDataSetChanged();
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			
			// The popup is closed and the refresh and load-more indicators are stopped on a
			// network error.
			reQessageList = null;
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			onLoadAndStop();
		}
	};

	/**
	 * 更新消息状态
	 */
	private void updateMessageStatus(){
		// Sends only the token, so the read status of all of the user's messages is changed at
		// once, not one page.
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("token", UserAccountData.mToken);
		// No error listener is given, and the reply is ignored by updateListener.
		VolleyUtil.getJsonObject(MessageActivity.this,
				MiscUtil.mapToString(Urls.URL_MSG_READ_ALL, datas), updateListener,
				null);
	}
	
	/**
	 * 消息状态修改回调
	 */
	private Response.Listener<JSONObject> updateListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
	
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * Both indicators are stopped because one callback serves refresh and load-more alike; the
	 * shown time is then set to now.
	 */
	private void onLoadAndStop() {
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		updateRefreshTime();
	}
	
	private void updateRefreshTime() {
		long nowTime = MiscUtil.getDateTimeNow();
		String strTime = MiscUtil.getSimpleTimeString3(nowTime);
		messageListView.setRefreshTime(strTime);
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		// The page goes up only when the last reply held items; after an empty or failed page the
		// same page is asked for again.
		if (reQessageList!=null&&reQessageList.size() > 0) {
			currentPage++;
		}
		messsageList();
	}

	public void refreshData() {
		// Clearing and redrawing before the request empties the screen at once, so the old rows do
		// not stay while waiting.
		list.clear();
		messageAdapter.notifyDataSetChanged();
		currentPage = 1;
		messsageList();
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			showDailg();
		}
	};

	private Runnable messageRunnable = new Runnable() {

		@Override
		public void run() {
			messsageList();
		}
	};

	private void showDailg() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.pop_loading_layout, null);
		// A full-screen focusable popup covers the window as a loading overlay until a reply or
		// error dismisses it.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow_view.setBackgroundColor(getResources().getColor(
				R.color.transparent_black));
		// A background drawable is set on the popup, on which older platform versions rely to
		// close it on outside touch or Back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Only Back is handled here, ending with RESULT_OK like the header back button; other
			// keys go to the base class.
			return super.onKeyUp(keyCode, msg);
		}
		return false;
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Message message = list.get(position);
			ViewHolder viewHolder = null;
			// Recycled rows reuse the views found once and stored in the tag, which saves a
			// findViewById on every call.
			if (null == convertView) {
				convertView = LayoutInflater.from(MessageActivity.this)
						.inflate(R.layout.message_item, null);
				viewHolder = new ViewHolder();
				viewHolder.messageTypeText = (TextView) convertView
						.findViewById(R.id.message_type_text);
				viewHolder.messageTime = (TextView) convertView
						.findViewById(R.id.message_time);
				viewHolder.messageContent = (TextView) convertView
						.findViewById(R.id.message_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.messageContent.setText(message.getPushMsgDigest());
			// The creation time goes through the same formatter as the list's refresh time.
			viewHolder.messageTime.setText(MiscUtil.getSimpleTimeString3(message.getCreateDatetime()));
			viewHolder.messageTypeText.setText(message.getTypeStr());
			return convertView;
		}

	}
	
	
	class ViewHolder {
		TextView messageTime;
		TextView messageContent;
		TextView messageTypeText;
	}
}
