/*
 * Shows a market item's price header and hosts one of two chart fragments, a times view or a
 * K-line view, switched by a row of tab buttons. initView reads the item from the LineDataApp
 * singleton, picks the first fragment from the "show" extra, and starts a handler loop that
 * redraws the header every 5 seconds. The static LineDataApp.isKlineInit flag and the shared
 * markKey connect this screen to KLineFragment. Lifecycle methods stop and restart the refresh
 * loop and set that flag. On exit the result code tells the caller which fragment was showing: 0
 * for the times view, 1 otherwise.
 */
package com.obronia.gjs.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.common.kline.LineDataApp;
import com.obronia.common.kline.entity.KLineData;
import com.obronia.common.kline.fragment.KLineFragment;
import com.obronia.common.kline.fragment.LandTimesFragment;
import com.obronia.gjs.R;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.response.entity.content.GoodsEntity;
import com.obronia.gjs.utils.MiscUtil;

import java.util.TimerTask;

public class LandKLineActivity extends Activity {

	/**
	 * Header views filled by setTitleContent; zuoshou is the label beside zuoShouTv and is
	 * relabelled for SJS items with tradeType 2.
	 */
	private TextView baiyintv,jinKaiTv, zuiGaoTv, zuoShouTv,zuoshou, zuiDiTv,
			lastUpdate, zuiXinPrice, zhangFuTv;
	private ImageView finishImg;
	public ImageView mLoadingImg;
	/**
	 * Singleton whose marketItem feeds the header and whose markKey records the chosen chart
	 * period for KLineFragment.
	 */
	LineDataApp lineDataApp;

	private LinearLayout lin;
	public String exChange;

	/**
	 * Both fragments are created on first use in showFragment and then toggled with hide/show, so
	 * each keeps its state between switches.
	 */
	private KLineFragment kLineFragment;
	private LandTimesFragment timesFragment;
	private String tag = "LandKLineActivity";
	/**
	 * Created in initView with no Looper argument, so it posts to the thread that ran onCreate; it
	 * carries only the runable refresh loop.
	 */
	private MyHandler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_k_main);
		initView();
	}

	private void initView() {
		mLoadingImg = (ImageView) findViewById(R.id.loading_img);
		lin = (LinearLayout) findViewById(R.id.lin);

		// Every child of lin is cast to Button here and in the listeners, so the layout must hold
		// only Buttons.
		for (int i = 0; i < lin.getChildCount(); i++) {
			lin.getChildAt(i).setSelected(false);
			lin.getChildAt(i).setOnClickListener(
					new LinChildrenClickListener());
		}
		((Button) lin.getChildAt(0)).setSelected(true);

		jinKaiTv = (TextView) findViewById(R.id.jinkaiprice);
		zuiGaoTv = (TextView) findViewById(R.id.zuigaoPrice);
		zuoShouTv = (TextView) findViewById(R.id.zuoshouPrice);
		zuoshou=(TextView)findViewById(R.id.zuoshou);
		zuiDiTv = (TextView) findViewById(R.id.zuidiPricePrice);
		lastUpdate = (TextView) findViewById(R.id.last_update);
		zuiXinPrice = (TextView) findViewById(R.id.baiyin_price);
		zhangFuTv = (TextView) findViewById(R.id.zhangdiefu);
		baiyintv = (TextView) findViewById(R.id.baiyin_tv);
		myHandler=new MyHandler();
		myHandler.postDelayed(runable, 1000*5);

		// Reset to 0 so tab clicks do not call loadData until onRestart sets the flag to 1.
		LineDataApp.isKlineInit=0;
		Intent mIntent = getIntent();
		exChange = mIntent.getStringExtra("exChange");

		lineDataApp = LineDataApp.getInstance();
		LineDataApp.isKlineInit=0;
		// The exchange check below dereferences marketItem without a null test, so the singleton
		// must hold an item before this activity starts.
		setTitleContent(lineDataApp.marketItem);

		// An absent extra reads as 0 and opens the times view; any other value opens the K-line
		// view and highlights the tab for the current markKey.
		int show = mIntent.getIntExtra("show", 0);
		if (show == 0) {
			showFragment(0);
		} else {
			showFragment(1);
			setTabSelect();
		}
		
		// For LIFFE only the first two tabs stay visible, and the second is relabelled.
		if(lineDataApp.marketItem.getExchange().equals("LIFFE")){
			for (int i = 2; i < lin.getChildCount(); i++) {
				lin.getChildAt(i).setVisibility(View.GONE);
			}
			((Button) lin.getChildAt(1)).setText(getString(R.string.string_market_oneday));
		}

		finishImg = (ImageView) findViewById(R.id.exit_fullscreen);

		if(finishImg != null)
		{
			// The exit button becomes visible and clickable only 500 ms after creation.
			finishImg.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					finishImg.setVisibility(View.VISIBLE);
					finishImg.setOnClickListener(new ExitImgClickListener());
				}
			}, 500);
		}

	}

	/**
	 * 显示fragment
	 * 
	 * @param index
	 *            索引值
	 */
	private void showFragment(int index) {
		// Any index other than 0 or 1 commits an empty transaction.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			if (kLineFragment != null) {
				ft.hide(kLineFragment);
			}
			if (timesFragment == null) {
				timesFragment = new LandTimesFragment();
				ft.add(R.id.main_fragment, timesFragment);
			} else {
				ft.show(timesFragment);
				if (kLineFragment != null) {
					ft.hide(kLineFragment);
				}
			}

			break;
		case 1:

			if (timesFragment != null) {
				ft.hide(timesFragment);
			}
			if (kLineFragment == null) {
				// Added to the container on the first visit only; later visits just show it again.
				kLineFragment = KLineFragment.newInstance("", "");
				ft.add(R.id.main_fragment, kLineFragment);
			}
			ft.show(kLineFragment);

			break;

		}
		ft.commit();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Static orientation value shared with the chart code, set again on every resume.
		KLineData.KLINE_ORIENTATION = 2;
		// onRestart has already posted the loop, and onResume runs after it. Removing first keeps
		// a single pending refresh instead of two parallel 5-second loops.
		myHandler.removeCallbacks(runable);
		myHandler.postDelayed(runable, 1000*5);
	}
	
	@Override
	protected void onDestroy() {
		Log.e("LandKlineActivity", "onDestroy()");
		super.onDestroy();
	}

	// 设置头部的标题的内容
	private void setTitleContent(GjsMarketItem marketItem) {
		// If the item is null or the views were not found, the header is left unchanged.
		if (marketItem != null && baiyintv != null) {
			//赋值全名
			baiyintv.setText(marketItem.getProdName()+marketItem.getProdCode());
			jinKaiTv.setText(MiscUtil.roundFormatUpMode(
					marketItem.getOpenPx(), 2));
			zuiGaoTv.setText(MiscUtil.roundFormatUpMode(
					marketItem.getHighPx(), 2));
			zuoShouTv.setText(MiscUtil.roundFormatUpMode(
					marketItem.getPreClosePx(), 2));
			zuiDiTv.setText(MiscUtil.roundFormatUpMode(
					marketItem.getLowPx(), 2));
			zuiXinPrice.setText(MiscUtil.roundFormatUpMode(
					marketItem.getLastPx(), 2));
			// Joins change and change rate as "<change> <rate>%", each formatted by
			// roundFormatUpMode with argument 2.
			zhangFuTv.setText(MiscUtil.roundFormatUpMode(
					marketItem.getPxChange(), 2)
					+ " "
					+ MiscUtil.roundFormatUpMode(
							marketItem.getPxChangeRate(), 2)
					+ "%");

			// The time shown is the device clock at refresh, not a timestamp from the data.
			if (marketItem.getIsTrade() != null
					&& marketItem.getIsTrade().equals("1")) {
				lastUpdate.setText(getString(R.string.trade_is_text)
						+ " "
						+ MiscUtil.getSimpleTimeString5(System
								.currentTimeMillis()));
			} else {
				lastUpdate.setText(getString(R.string.trade_no_text)
						+ " "
						+ MiscUtil.getSimpleTimeString5(System
								.currentTimeMillis()));
			}

			// A price below the previous close uses color_56c156, while an equal or higher price
			// uses color_ff5949. For example, preClose 10.00 with last 9.50 gives 56c156, and last
			// 10.00 gives ff5949.
			if (marketItem.getPreClosePx() > marketItem.getLastPx()) {
				zhangFuTv.setTextColor(getResources().getColor(
						R.color.color_56c156));
				zuiXinPrice.setTextColor(getResources().getColor(
						R.color.color_56c156));
			} else {
				zhangFuTv.setTextColor(getResources().getColor(
						R.color.color_ff5949));
				zuiXinPrice.setTextColor(getResources().getColor(
						R.color.color_ff5949));
			}
			//SJS 的 tradeType 为 2 的品种显示昨结算
			if (marketItem.getExchange().equals("SJS")) {
				// The lookup key is the exchange name followed by the product code, and the stored
				// value is cast to GoodsEntity.
				String code = marketItem.getExchange() + marketItem.getProdCode();
				GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(code);

				if (goodsEntity != null && goodsEntity.getTradeType() == 2) {
					zuoshou.setText(getString(R.string.string_zuojie_j));
					zuoShouTv.setText(MiscUtil.roundFormatUpMode(marketItem.getLastSettle(),2));
				}
			}
		}
	}

	private class LinChildrenClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			for (int i = 0; i < lin.getChildCount(); i++) {
				lin.getChildAt(i).setSelected(false);
				((Button) lin.getChildAt(i)).setTextColor(getResources()
						.getColor(R.color.color_5d626e));
			}

			((Button) view).setSelected(true);
			((Button) view).setTextColor(getResources().getColor(
					R.color.color_568eff));

			// Tabs are matched by their literal label text. A label matching none of these opens
			// the K-line view and leaves markKey and kType unchanged. kType is 1 for minute and
			// hour periods, 2 for day and week, and 3 for month.
			if (((Button) view).getText().toString().equals("分时")) {
				showFragment(0);
			} else {
				// Must run before the kType writes below, because it creates kLineFragment on the
				// first visit.
				showFragment(1);
				if (((Button) view).getText().toString().equals("5分")) {
					lineDataApp.markKey = 2;
					kLineFragment.kType = 1;
				} else if (((Button) view).getText().toString().equals("30分")) {
					kLineFragment.kType = 1;
					lineDataApp.markKey = 4;
				} else if (((Button) view).getText().toString().equals("1小时")) {
					kLineFragment.kType = 1;
					lineDataApp.markKey = 5;
				} else if (((Button) view).getText().toString().equals("日K")) {
					kLineFragment.kType = 2;
					lineDataApp.markKey = 6;
				} else if (((Button) view).getText().toString().equals("周K")) {
					kLineFragment.kType = 2;
					lineDataApp.markKey = 7;
				} else if (((Button) view).getText().toString().equals("月K")) {
					kLineFragment.kType = 3;
					lineDataApp.markKey = 8;
				} else if (((Button) view).getText().toString().equals("1分")) {
					kLineFragment.kType = 1;
					lineDataApp.markKey = 1;
				}
				// Reloads only when the flag is 1, which onRestart sets and initView and onPause
				// clear.
				if(LineDataApp.isKlineInit==1){
					kLineFragment.loadData(lineDataApp);
				}

			}
		}

	}

	private class ExitImgClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stops the refresh loop before finishing so no posted header update runs afterwards.
			myHandler.removeCallbacksAndMessages(null);
			if (timesFragment != null&&timesFragment.isVisible()) {
				setResult(0);
			} else {
				setResult(1);
			}
			finish();
		}
	}
	private void setTabSelect() {

		for (int i = 0; i < lin.getChildCount(); i++) {
			lin.getChildAt(i).setSelected(false);
		}
		// Maps markKey to the tab index: 1→1, 2→2, 4→3, 5→4, 6→5, 7→6, 8→7. Tab 0 is the times
		// view. For example, markKey 6 highlights child 5, while any other value leaves no tab
		// selected.
		switch (lineDataApp.markKey) {

		case 1:
			((Button) lin.getChildAt(1)).setSelected(true);
			((Button) lin.getChildAt(1)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;
		case 2:
			((Button) lin.getChildAt(2)).setSelected(true);
			((Button) lin.getChildAt(2)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;

		case 4:
			((Button) lin.getChildAt(3)).setSelected(true);
			((Button) lin.getChildAt(3)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;
		case 5:
			((Button) lin.getChildAt(4)).setSelected(true);
			((Button) lin.getChildAt(4)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;

		case 6:
			((Button) lin.getChildAt(5)).setSelected(true);
			((Button) lin.getChildAt(5)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;
		case 7:
			((Button) lin.getChildAt(6)).setSelected(true);
			((Button) lin.getChildAt(6)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;
		case 8:
			((Button) lin.getChildAt(7)).setSelected(true);
			((Button) lin.getChildAt(7)).setTextColor(getResources().getColor(
					R.color.color_568eff));
			break;
		}

	}

	@Override
	protected void onStop() {

		Log.e("","进入了LandKlineActivity的  onStop（）");

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Sets the same result codes as the exit button.
		myHandler.removeCallbacksAndMessages(null);
		if (timesFragment != null&&timesFragment.isVisible()) {
			setResult(0);
		} else {
			setResult(1);
		}
		Log.e("","enter the onBackPressed");
		finish();
		super.onBackPressed();
	}
	// 每5秒刷新一次标题内容
	private Runnable runable=new Runnable(){
		@Override
		public void run() {
			setTitleContent(lineDataApp.marketItem);
			myHandler.postDelayed(this,1000*5);
		}
	};

	@Override
	protected void onRestart() {
		Log.e("","进入了LandKLineActivity的onRestart()");
		// Set before the fragments resume so tab clicks reload data directly from now on.
		LineDataApp.isKlineInit=1;
		myHandler.postDelayed(runable, 1000*5);
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Clears the refresh loop while paused; onResume posts it again.
		myHandler.removeCallbacksAndMessages(null);
		LineDataApp.isKlineInit=0;
		super.onPause();
	}

	private class MyTitleTimeTask extends TimerTask {

		@Override
		public void run() {
			setTitleContent(lineDataApp.marketItem);
		}
	}
	/**
	 * Declares no overrides, so it behaves as a plain Handler.
	 */
	private static class MyHandler extends Handler{

	}
}
