/*
 * Shows the landscape intraday chart for the market item held by LineDataApp. For every exchange
 * except LIFFE it also shows an order book list fetched over Volley. onCreateView inflates the
 * layout, binds the detail views, requests the order book, and installs a tap handler and a
 * one-time hint. onResume sets the session time axis by exchange and asks LineDataApp to draw the
 * chart. As the user inspects a point, the chart calls changeWindow, which places the floating
 * detail window and fills it from the reported OHLCEntity. The "init" flag in the "landTime"
 * preferences records whether the hint has been dismissed.
 */
package com.obronia.common.kline.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.common.adapter.BuySellAdapter;
import com.obronia.common.kline.LineDataApp;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.view.GridChart;
import com.obronia.common.kline.view.TimesChart;
import com.obronia.common.utils.PixelUtil;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.LandKLineActivity;
import com.obronia.gjs.entity.BuySellEntity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.content.SnapshotTrickRes;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements GridChart.ChangeWindow so the TimesChart can report the highlighted point; the
 * fragment registers itself with the chart both in onCreateView and in onResume.
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class LandTimesFragment extends Fragment implements GridChart.ChangeWindow {

	private TextView jiaGeTv;

	private TextView junJiaTv;

	private TextView zhangDieTv;

	private TextView zhangDieFuTv;

	private TextView chengJiaoEtv;

	private TextView chengJiaoLiangTv;

	private TimesChart timesChart;

	private RelativeLayout windowLayout;

	LineDataApp app;

	private View contentView;

	private TextView shiJianTv;

	// Chooses the date format shown in the detail window: 1, 2 and 3 select longer formats, and
	// any other value keeps HH:mm; it is public and is not assigned in this class.
	public int kType;

	private LinearLayout tipsLayout;

	private ListView buySellView;

	private TextView buySellTv;

	private ImageView buySellImg;

	// Only assigned inside TipsClickListener, when the hint is dismissed.
	SharedPreferences.Editor editor;
	// Only set when the exchange is not LIFFE, which is also the only case where TipsClickListener
	// is installed, so the listener always finds it set.
	private SharedPreferences myShared;
	private TextView junJia;
	private ImageView mLoadingImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up on a fresh create or when this instance has none yet; when state is
		// restored on an instance that already holds them, contentView and the text fields are kept.
		if (savedInstanceState == null || contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_land_times,
					container, false);
			shiJianTv = (TextView) contentView.findViewById(R.id.shijian);
			jiaGeTv = (TextView) contentView.findViewById(R.id.jiage);
			junJia = (TextView) contentView.findViewById(R.id.junjia);
			junJiaTv = (TextView) contentView.findViewById(R.id.junjiaTv);
			zhangDieTv = (TextView) contentView.findViewById(R.id.zhangdiee);
			zhangDieFuTv = (TextView) contentView.findViewById(R.id.zhangdiefu);
			chengJiaoEtv = (TextView) contentView.findViewById(R.id.chengjiaoe);
			chengJiaoLiangTv = (TextView) contentView.findViewById(R.id.chengjiaoliang);
			timesChart = (TimesChart) contentView.findViewById(R.id.fenshi_view);
			timesChart.setChangeWindow(this);
		}

		// The singleton's marketItem must already be set here, because its exchange is read on the
		// next line and its codes are read by getBuySellContent.
		app = LineDataApp.getInstance();
		buySellView = (ListView) contentView.findViewById(R.id.list);
		// For LIFFE no order book is requested, and no touch toggle or hint is installed.
		if (!app.marketItem.getExchange().equals("LIFFE")) {
			getBuySellContent();
			buySellView.setVisibility(View.VISIBLE);
			// Display width in pixels, captured once; the touch listener measures the distance
			// from the right edge against it.
			final float width = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth();
			Log.e("", "fragment中的width=" + width);
			timesChart.setOnTouchListener(new View.OnTouchListener() {

				long down = 0;

				@SuppressWarnings("unused")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						down = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						// Example: with width 1920, a 300 ms tap released at x = 1600 is 320 px
						// from the edge, which is within 400, so the list toggles; a tap at x =
						// 1000 or a 600 ms press does nothing.
						final long up = System.currentTimeMillis();
						// a short tap near the right edge toggles the order book
						if (up - down < 500 && (width - event.getX()) <= 400) {
							if (buySellView.getVisibility() == View.GONE) {
								buySellView.setVisibility(View.VISIBLE);
							} else {
								buySellView.setVisibility(View.GONE);
							}
						}
						break;
					}
					// Returning false leaves the event unconsumed, so the chart still runs its own
					// touch handling for every gesture.
					return false;
				}

			});

			// Mode 0 is a private preferences file; "init" stays 0 until TipsClickListener writes
			// 1.
			myShared = getActivity().getSharedPreferences("landTime", 0);
			if (myShared.getInt("init", 0) == 0) {
				tipsLayout = (LinearLayout) contentView
						.findViewById(R.id.tips_layout);
				buySellTv = (TextView) contentView.findViewById(R.id.buysellTv);
				tipsLayout.setVisibility(View.VISIBLE);
				tipsLayout.setOnClickListener(new TipsClickListener());
				buySellImg = (ImageView) contentView
						.findViewById(R.id.touchView);
				// The hint icon fades from 0.1 to full opacity while scaling from 0 to 1.4 around
				// its center, each over 3000 ms, repeating forever until the hint is dismissed.
				Animation alpha = new AlphaAnimation(0.1f, 1.0f);

				alpha.setDuration(3000);
				alpha.setRepeatMode(Animation.RESTART);
				alpha.setRepeatCount(Animation.INFINITE);

				ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.4f,
						0.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				scaleAnimation.setDuration(3000);
				scaleAnimation.setRepeatMode(Animation.RESTART);
				scaleAnimation.setRepeatCount(Animation.INFINITE);

				// Passing true makes both child animations share the set's interpolator.
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(alpha);
				animationSet.addAnimation(scaleAnimation);
				animationSet.setRepeatMode(Animation.RESTART);
				animationSet.setRepeatCount(Animation.INFINITE);

				buySellImg.setAnimation(animationSet);
				buySellImg.startAnimation(animationSet);
			}
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Tapping any row of the order book hides it again.
		buySellView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						buySellView.setVisibility(View.GONE);
					}
				});
		// The cast requires the host to be LandKLineActivity; its exchange picks the time axis.
		LandKLineActivity activity = (LandKLineActivity) getActivity();
		if (activity.exChange.equals("SJS")) {
			timesChart.setQuantums(new String[] { " 20:00", "22:00", "0:00",
					"2:30/9:00", "11:30/13:30", "15:30 " });
			timesChart.setTotalTime(11);
			timesChart.setQuantumLength(new float[] { 0.0f, 2, 2, 2.5f, 2.5f,
					2 });
		} else {
			timesChart.setQuantums(new String[] { " 9:00", "16:00", "23:00",
					"6:00 " });
			timesChart.setTotalTime(21);
			timesChart.setQuantumLength(new float[] { 0.0f, 7, 7, 7 });
		}
		// Drawing is handed to LineDataApp together with the activity's loading image.
		app.showTimeChart(timesChart, app.marketItem, ((LandKLineActivity) getActivity()).mLoadingImg);
		timesChart.setChangeWindow(this);
		// changeWindow uses this layout as the floating detail window.
		windowLayout = (RelativeLayout) contentView
				.findViewById(R.id.left_window);
	}

	@Override
	public void changeWindow(int direction, int vOrGone, OHLCEntity ohlcEntity) {

		// The window is positioned and shown before its text is filled.
		changeDriection(direction, vOrGone, windowLayout);
		setWindowContent(ohlcEntity);

	}

	private void changeDriection(int direction, int vOrGone,
			RelativeLayout windowLayout) {
		// The window is a fixed 90 dp wide, and its height follows its content.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				PixelUtil.dp2px(getActivity(), 90), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// vOrGone 0 shows the window: direction 0 pins it to the right edge, and any other
		// direction pins it to the left. Any other vOrGone value hides it.
		if (vOrGone == 0) {
			if (direction == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			windowLayout.setLayoutParams(params);
			windowLayout.setVisibility(View.VISIBLE);
		} else {

			windowLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	private void setWindowContent(OHLCEntity ohlcEntity) {
		int color;
		// A null entity leaves the window text unchanged.
		if (ohlcEntity != null) {
			// The change views use color_56c054 for a negative change and color_ff5949 for zero or
			// positive.
			if (ohlcEntity.getPxChange() < 0) {
				color = getResources().getColor(R.color.color_56c054);
			} else {
				color = getResources().getColor(R.color.color_ff5949);
			}
			setTextColor(jiaGeTv, ohlcEntity.getClose(),
					ohlcEntity.getPreClose());
			jiaGeTv.setText(MiscUtil.roundFormat(ohlcEntity.getClose(), 2));
			// A NaN average hides both the average value and its label; otherwise both are shown
			// and colored against the previous close.
			if (Double.isNaN(ohlcEntity.getAveragePrice())) {
				junJia.setVisibility(View.GONE);
				junJiaTv.setVisibility(View.GONE);
			} else {
				junJia.setVisibility(View.VISIBLE);
				junJiaTv.setVisibility(View.VISIBLE);
				setTextColor(junJia, ohlcEntity.getAveragePrice(), ohlcEntity.getPreClose());
				junJia.setText(MiscUtil.roundFormatUpMode(ohlcEntity.getAveragePrice(), 2));
			}

			zhangDieTv.setText(MiscUtil.roundFormatUpMode(
					ohlcEntity.getPxChange(), 2));
			zhangDieTv.setTextColor(color);
			zhangDieFuTv.setText(MiscUtil.roundFormatUpMode(
					ohlcEntity.getPxChangeRate(), 2) + "%");
			zhangDieFuTv.setTextColor(color);
			chengJiaoEtv.setText(MiscUtil.roundFormat2(
					ohlcEntity.getAmountPrice(), 2));
			chengJiaoLiangTv.setText(MiscUtil.roundFormat2(ohlcEntity.getAmount(), 2));
			int jiaGeTvColor;
			if (ohlcEntity.getAveragePrice() < ohlcEntity.getPreClose()) {
				jiaGeTvColor = getResources().getColor(R.color.color_56c054);
			} else {
				jiaGeTvColor = getResources().getColor(R.color.color_ff5949);
			}
			shiJianTv.setText(MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),
					"yyyyMMddHHmm", "HH:mm"));
			// The HH:mm text set just above is replaced only for kType 1, 2 or 3.
			switch (kType) {
			case 1:
				shiJianTv.setText(MiscUtil.getSimpleTimeFormat(
						ohlcEntity.getDate(), "yyyyMMddHHmm", "MM-dd HH:mm"));
				break;
			case 2:
				shiJianTv.setText(MiscUtil.getSimpleTimeFormat(
						ohlcEntity.getDate(), "yyyyMMddHHmm", "yyyy MM-dd"));
				break;
			case 3:
				shiJianTv.setText(MiscUtil.getSimpleTimeFormat(
						ohlcEntity.getDate(), "yyyyMMddHHmm", "yyyy MM"));
				break;
			default:
				break;

			}

		}

	}
	
	/**
	 * 获取买卖盘内容
	 */
	private void getBuySellContent(){
		// The product code is URL-encoded and joined to the exchange with a dot; for example, code
		// ABC on exchange SJS is sent as ABC.SJS.
		Map<String, String> params = new HashMap<String, String>();
		String prodCode = URLEncoder.encode(app.marketItem.getProdCode());
		params.put("prodCode", prodCode + "." + app.marketItem.getExchange());

		VolleyUtil.getJsonObject(getActivity(), Urls.URL_TICKER_QUERY, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObj) {
				Log.e("买卖盘", jsonObj.toString() + "!!!!!!!!!!!!!!");
				// If the result does not report success, the list keeps whatever adapter it had.
				ResponseResultObject bsResult = ParseUtil.parseObject(jsonObj.toString());
				if(bsResult.isSuccess()){
					Type type = new TypeToken<SnapshotTrickRes>() {}.getType();
					List<BuySellEntity> buyList = new ArrayList<BuySellEntity>();
					SnapshotTrickRes tiker = (SnapshotTrickRes) ParseUtil.j2mForMapValue(type,
							bsResult.getData(), null);
					// Each group is "price,hand" entries separated by "|"; an entry without a
					// comma is skipped.
					String[] prices = tiker.getBidGrp() == null ? new String[0] : tiker.getBidGrp().split("\\|");
					// The group lists the best bid first, so it is read from the fifth level up.
					Collections.reverse(Arrays.asList(prices));
					// Labels count down from 5 by index. With five entries, i = 0 becomes 买5 and i
					// = 4 becomes 买1. Bids come first in the combined list, followed by offers.
					for(int i = 0; i < prices.length; i++) {
						if (!prices[i].contains(",")) continue;
						BuySellEntity entity = new BuySellEntity();
						entity.price = prices[i].split(",")[0];
						entity.hand = prices[i].split(",")[1];
						entity.buySell = "买" + (5 - i);
						buyList.add(entity);
					}
					// Offers are kept in the order received and labelled 卖1, 卖2 and so on by
					// index.
					String[] sells = tiker.getOfferGrp() == null ? new String[0] : tiker.getOfferGrp().split("\\|");
					for(int i = 0; i < sells.length; i++) {
						if (!sells[i].contains(",")) continue;
						BuySellEntity entity = new BuySellEntity();
						entity.price = sells[i].split(",")[0];
						entity.hand = sells[i].split(",")[1];
						entity.buySell = "卖" + (i + 1);
						buyList.add(entity);
					}
					// A new adapter replaces the list contents on every successful response.
					buySellView.setAdapter(new BuySellAdapter(getActivity(), buyList));
				}
				
			}

		}, new Response.ErrorListener() {

			// Request errors are ignored, so the list keeps its previous state.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
			
		});
	};
	
	// Equal prices count as at or above the previous close and take color_ff5949; only a lower
	// price gets color_56c054.
	public void setTextColor(TextView tv, double currentPrice, double pxClose) {
		if (currentPrice >= pxClose) {
			tv.setTextColor(getResources().getColor(R.color.color_ff5949));
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_56c054));
		}
	}
	
	// Handles taps on the first-run hint. While "init" is 0 and the label reads the buysellClose
	// text, a tap only switches the label to buysellOpen. Any other tap stops the icon animation,
	// stores init = 1, and hides both the hint and the order book, so the hint is not shown again.
	private class TipsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (myShared.getInt("init", 0) == 0
					&& buySellTv.getText().toString()
							.equals(getResources().getString(R.string.buysellClose))) {
				buySellTv.setText(getResources().getString(R.string.buysellOpen));
			} else {
				editor = myShared.edit();
				buySellImg.clearAnimation();
				editor.putInt("init", 1);
				editor.commit();
				tipsLayout.setVisibility(View.GONE);
				buySellView.setVisibility(View.GONE);
			}
		}

	}

	
	
	
}
