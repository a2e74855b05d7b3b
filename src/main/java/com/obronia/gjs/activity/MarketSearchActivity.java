/*
 * Lets the user search products by text and mark or unmark each result as a watched market item.
 * Each edit of the search box sends a query whose JSON reply replaces searchListData, which
 * SearchAdapter draws. The watched set is held in optionListData: a logged-in user's set comes
 * from the server and is re-fetched after each add or delete, while a logged-out user's set is
 * read from the local database under user "1". Row icons and the toggle in itemClickListener both
 * check membership against optionListData, so any change to it must be followed by
 * notifyDataSetChanged to redraw the icons.
 */
package com.obronia.gjs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.market.MarketDetailActivity;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSearchActivity extends BaseActivity {

	private Button m_cancelBtn;
	private ImageButton m_revokeBtn;
	private ListView searchListView;
	private SearchAdapter searchAdapter;
	/**
	 * Current search results, replaced on each reply; it is also passed whole to the detail
	 * screen.
	 */
	private ArrayList<GjsMarketItem> searchListData;
	private EditText m_inputSearch;// 搜索框
	private DatabaseAdapter mDb;
	/**
	 * Watched items used for membership checks; stays null until the first query finishes, in
	 * which case no row shows as selected.
	 */
	private List<GjsMarketItem> optionListData;
	private Gson mGson;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_search);
		initView();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_inputSearch.getWindowToken(), 0);
				Intent intent = new Intent();
				// Both ways out of this screen report result code 100 to the caller.
				setResult(100, intent);
				finish();
				break;
			case R.id.revoke_btn:
				m_inputSearch.setText("");
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		m_cancelBtn = (Button) findViewById(R.id.cancel_btn);
		m_revokeBtn = (ImageButton) findViewById(R.id.revoke_btn);
		m_inputSearch = (EditText) findViewById(R.id.et_input_search);
		m_revokeBtn.setOnClickListener(onClickListener);
		m_cancelBtn.setOnClickListener(onClickListener);

		searchListView = (ListView) findViewById(R.id.search_listview);
		searchListData = new ArrayList<GjsMarketItem>();
		searchAdapter = new SearchAdapter(this);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(onItemClickListener);
		searchListView.setOnScrollListener(mOnScrollListener);
		m_inputSearch.addTextChangedListener(searchChangeListener);
		mDb = MenuActivity.getDatabaseInstance();
		mGson = new Gson();
		// Loads the watched set once at start so the first search results can show selected icons.
		queryOwnMarketItem();
	}

	private TextWatcher searchChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Trimmed so that input made only of spaces counts as empty; then no request is
				// sent and the previous results stay on screen.
				String field = m_inputSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(field)) {
					Map<String, String> datas = new HashMap<String, String>();
					// The text is URL-encoded before it goes into the query string, so spaces and
					// non-ASCII input survive the request.
					datas.put("field", URLEncoder.encode(field, "UTF-8"));
					// A request is sent on every edit with no debounce, and the replies update the
					// list in whatever order they arrive.
					VolleyUtil.getJsonObject(MarketSearchActivity.this,
							MiscUtil.mapToString(Urls.URL_PRODUCT_WIZARD, datas),
							marketSearchListener, errorListener);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private Response.Listener<JSONObject> marketSearchListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			JSONArray goodArray;
			try {
				goodArray = jsonObject.getJSONArray("data");
				// An empty data array clears the list, so a search with no matches shows no rows
				// instead of the old results.
				if (goodArray == null || goodArray.length() <= 0) {
					searchListData.clear();
					searchAdapter.notifyDataSetChanged();
				} else {
					searchListData.clear();
					for (int i = 0; i < goodArray.length(); i++) {
						// Only exchange, prodName and prodCode are read; a row missing any of them
						// throws JSONException, and rows added before the throw stay in the list.
						JSONObject itemObject = (JSONObject) goodArray.getJSONObject(i);
						GjsMarketItem marketItem = new GjsMarketItem();
						marketItem.setExchange(itemObject.getString("exchange"));
						marketItem.setProdName(itemObject.getString("prodName"));
						marketItem.setProdCode(itemObject.getString("prodCode"));
						searchListData.add(marketItem);
					}
					searchAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				searchAdapter.notifyDataSetChanged();
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The id equals the position because getItemId returns the position, so it indexes
			// searchListData directly.
			GjsMarketItem marketItem = searchListData.get((int) id);

			Bundle bundle = new Bundle();
			bundle.putSerializable("marketItem", marketItem);
			bundle.putSerializable("list", searchListData);
			// The full result list and index go along so the detail screen can move between
			// results.
			bundle.putInt("position", (int) id);
			Intent intent = new Intent(MarketSearchActivity.this, MarketDetailActivity.class);
			intent.putExtras(bundle);
			// When the detail screen returns, onActivityResult reloads the watched set, because it
			// may have been changed there.
			startActivityForResult(intent, 0);
		}
	};

	private class SearchAdapter extends BaseAdapter {
		private Context context;

		public SearchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return searchListData.size();
		}

		@Override
		public Object getItem(int position) {
			return searchListData.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so the selected background set below never
			// carries over to another position.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_search_item, null);
			GjsMarketItem marketItem = searchListData.get(position);
			TextView productCode = (TextView) convertView
					.findViewById(R.id.product_code);
			TextView productName = (TextView) convertView
					.findViewById(R.id.product_name);
			ImageView productAction = (ImageView) convertView
					.findViewById(R.id.product_action);
			productAction.setOnClickListener(itemClickListener);
			productCode.setText(marketItem.getProdCode());
			// The exchange's display name is put in front of the product name, both shown in one
			// text view.
			String exChange = MiscUtil.getExchangeName(MarketSearchActivity.this, marketItem.getExchange());
			productName.setText(exChange+marketItem.getProdName());
			// The tag holds the row's item so the shared itemClickListener knows which product was
			// tapped.
			productAction.setTag(marketItem);
			if (hasMarketItem(marketItem)) {
				productAction.setBackgroundResource(R.drawable.icon_selected);
			}
			return convertView;
		}
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView productAction = (ImageView) v;
			GjsMarketItem marketItem = (GjsMarketItem) v.getTag();
			// Logged-in toggles go to the server, and the redraw happens once queryOwnMarketItem's
			// reply arrives; logged-out toggles change the local database and redraw at once.
			if (UserAccountData.isLogin()) {
				if (hasMarketItem(marketItem)) {
					deleteOptionRequest(marketItem);
				} else {
					addOptionRequest(marketItem);
				}
			} else {
				// The local lookup matches on both code and exchange, but the delete takes only
				// the product code.
				if (mDb.queryMarketItem(marketItem.getProdCode(), marketItem.getExchange()) > 0) {
					mDb.deleteMarketItem(marketItem.getProdCode());
				} else {
					mDb.saveMarketItem(marketItem);
				}
				// Reloads the local set so that hasMarketItem sees the change before the redraw.
				optionListData = mDb.listMarketByUser("1");
				searchAdapter.notifyDataSetChanged();
			}
		}
	};

	private boolean hasMarketItem(GjsMarketItem marketItem) {
		boolean hasItem = false;
		if (optionListData != null && optionListData.size() > 0) {
			for (GjsMarketItem item : optionListData) {
				// Items match on the key "exchange_prodCode"; for example, exchange "A" with code
				// "B1" gives "A_B1", so the same code under two exchanges counts as two items.
				String key =item.getExchange() + "_" +item.getProdCode();
				String key1 =marketItem.getExchange() + "_" +marketItem.getProdCode();
				if (key.equals(key1)) {
					hasItem = true;
					break;
				}
			}
		}
		return hasItem;
	}
	
	/**
	 * Finds the server-side id of a watched item by the same exchange_prodCode key, returning ""
	 * when it is not in optionListData.
	 */
	private String getMarketItemProdId(GjsMarketItem marketItem){
		String prodId = "";
		if(optionListData != null && optionListData.size() > 0){
			for(GjsMarketItem item : optionListData){
				String key =item.getExchange() + "_" +item.getProdCode();
				String key1 =marketItem.getExchange() + "_" +marketItem.getProdCode();
				if (key.equals(key1)) {
					prodId = item.getOwnProductId();
					break;
				}
			}
		}
		return prodId;
	}
	
	private void queryOwnMarketItem() {
		if(UserAccountData.isLogin()){
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", UserAccountData.mToken);
			VolleyUtil.getJsonObject(MarketSearchActivity.this,
					MiscUtil.mapToString(Urls.URL_SELF_MARKET_LIST, datas),
					queryOwnListener, errorListener);
		}else{
			// The local query is synchronous, so optionListData is ready when this returns; the
			// logged-in branch fills it only later in queryOwnListener.
			optionListData = mDb.listMarketByUser("1");
		}
	}
	
	private  Response.Listener<JSONObject> queryOwnListener= new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject jsonObject) {
			
			try {
				boolean success = jsonObject.getBoolean("success");
				// A reply without success leaves the previous optionListData in place.
				if(success){
					JSONArray dataArray = jsonObject.getJSONArray("data");
					// Gson reads the whole data array, so the server's own product ids come with
					// each item, which deleteOptionRequest needs later.
					optionListData = mGson.fromJson(
							jsonObject.getString("data"),
							new TypeToken<List<GjsMarketItem>>() {
							}.getType());
					searchAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	private void addOptionRequest(GjsMarketItem marketItem) {
		try {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("token", UserAccountData.mToken);
			datas.put("exchange", marketItem.getExchange());
			datas.put("prodCode", URLEncoder.encode(marketItem.getProdCode(),"UTF-8"));
			datas.put("prodName", URLEncoder.encode(marketItem.getProdName(),"UTF-8"));
			VolleyUtil.getJsonObject(MarketSearchActivity.this,
					MiscUtil.mapToString(Urls.URL_SELF_MARKET_ADD, datas),
					mAddListener, errorListener);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	Response.Listener<JSONObject> mAddListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			// The reply body is not checked; the watched set is simply fetched again, and that
			// reply redraws the rows.
			queryOwnMarketItem();
		}
	};
	
	private void deleteOptionRequest(GjsMarketItem marketItem){
		try {
			// The delete is addressed by the server's ownProductId, so it depends on
			// optionListData from the server being current.
			String prodId = getMarketItemProdId(marketItem);
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("ownProductId", prodId);
			datas.put("token", UserAccountData.mToken);
			VolleyUtil.getJsonObject(MarketSearchActivity.this,
					MiscUtil.mapToString(Urls.URL_SELF_MARKET_DEL, datas),
					mDelListener, errorListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Response.Listener<JSONObject> mDelListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			queryOwnMarketItem();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		queryOwnMarketItem();
		// Only the local path needs a redraw here, since the logged-in path redraws when its reply
		// arrives.
		if(!UserAccountData.isLogin())
			searchAdapter.notifyDataSetChanged();
	}



	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change in scroll state, including the start of a drag, hides the keyboard so the
			// results can be seen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(m_inputSearch.getWindowToken(
					), 0);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(100, intent);
			finish();
		}
		// Returning false for every key, Back included, after finishing with result 100.
		return false;
	}

}
