/*
 * Keeps one shared holder that loads data for an intraday time-share chart and for candlestick
 * charts, caches the bars in date-keyed insertion-ordered maps, and polls for newer bars every
 * 5000 ms on one shared Timer. init must run before any show method because it creates the caches,
 * the MarketDao and the Timer. A show call either redraws from its cache or fetches history,
 * caches it, and then schedules a polling TimerTask that merges each reply into the same cache.
 * clearData cancels the polling tasks, replaces the Timer and empties both caches.
 */
package com.obronia.common.kline;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obronia.common.kline.dao.HttpRequestDao;
import com.obronia.common.kline.dao.MarketDao;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.view.KLineChart;
import com.obronia.common.kline.view.TimesChart;
import com.obronia.common.utils.MiscUtil;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.content.GoodsEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LineDataApp {
	/**
	 * When 0, each intraday poll both merges and redraws the chart; any other value lets polls
	 * keep updating timeMap without drawing.
	 */
	public int isTimeChart = 0;

	public boolean isShowKlie;
	/**
	 * Period key of the candlestick chart on screen; it is passed to the chart, and a candlestick
	 * poll redraws only when its own key equals this value.
	 */
	public int markKey;
	public MyKlineTimer myKlineTimer;
	public boolean isLoop;
	private String prodCode;

	private MyTimeTaskS myTimeTasks;
	/*
	 * 日k和分时的数据都使用LinkedHashMap，保持插入顺序。
	 */
	private volatile static LineDataApp instance = null;
	private Context mContext;
	private MarketDao marketDao;
	private Timer timer;
	public static int isKlineInit;
	public GjsMarketItem marketItem;
	public int MaBoolDetail;
	public int boolOrMa;

	private LineDataApp() {
	}

	/**
	 * Double-checked locking on the class, with the volatile instance field, so concurrent first
	 * calls still create only one object.
	 */
	public static LineDataApp getInstance() {
		if (instance == null) {
			synchronized (LineDataApp.class) {
				if (instance == null) {
					instance = new LineDataApp();
				}
			}
		}
		return instance;
	}
	/**
	 * Candlestick cache: period key to bars keyed by date string, in the order they were first
	 * inserted.
	 */
	private HashMap<Integer, LinkedHashMap<String, OHLCEntity>> map = null;
	LinkedHashMap<String, OHLCEntity> timeMap = null;

	/**
	 * Creates fresh caches and a new Timer, so calling it again discards any cached bars.
	 */
	public void init(Context context) {
		map = new HashMap<Integer, LinkedHashMap<String, OHLCEntity>>();
		marketDao = new MarketDao(context);
		timer = new Timer();
		timeMap = new LinkedHashMap<String, OHLCEntity>();
		mContext = context;

	}

	/**
	 * 显示分时图：已有缓存时直接使用缓存数据，否则请求数据后开始轮询。
	 * @param timesChart
	 * @param marketItem
	 * @param loadingImg
	 */
	public void showTimeChart(final TimesChart timesChart,
			final GjsMarketItem marketItem,final ImageView loadingImg) {
		Log.e("LineDataApp", "进入了分时showTimeChart");
		// Cache hit: redraws from timeMap without a request and without scheduling another polling
		// task.
		if (timeMap.size() != 0) {
			List<OHLCEntity> ohlcList = new ArrayList<OHLCEntity>();
			Iterator<Map.Entry<String, OHLCEntity>> iter = timeMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, OHLCEntity> pairs = (Map.Entry<String, OHLCEntity>) iter
						.next();
				ohlcList.add(pairs.getValue());
			}
			timesChart.setOhlcList(ohlcList);
			// For exchange SJS, when the goods entry under key exchange+prodCode has trade type 2,
			// the baseline is the last settlement price; in every other case it is the previous
			// close.
			if (marketItem.getExchange().equals("SJS")) {
				String code = marketItem.getExchange()+ marketItem.getProdCode();
				GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(code);
				if (goodsEntity != null&& goodsEntity.getTradeType() == 2) {
					timesChart.setPreClosePrice(marketItem.getLastSettle());
				} else {
					timesChart.setPreClosePrice(marketItem.getPreClosePx());
				}
			} else {
				timesChart.setPreClosePrice(marketItem.getPreClosePx());
			}
			timesChart.setExChange(marketItem.getExchange());
			timesChart.postInvalidate();
			return;
		}
		 /*用来发起请求*/
		  showProgressBar(loadingImg);
		  // Builds e.g. URL_GETMULTIDAY?prodCode=<encoded code>.<exchange>&type=1.
		  StringBuffer urlTime = new StringBuffer(Urls.URL_GETMULTIDAY);
		  String code = "";
		  // If encoding throws, code stays empty and the request is still sent.
		  try {
		   code = URLEncoder.encode(marketItem.getProdCode(), "UTF-8");
		  } catch (Exception e1) { }
		  urlTime.append("?prodCode=")
		     .append(code)
		     .append(".")
		     .append(marketItem.getExchange()).append("&type=1");
		  Log.d("marketFragment", "urlTime==" + urlTime.toString());
		  marketDao.queryTime(new HttpRequestDao() {
		   @SuppressWarnings("unchecked")
		   @Override
		   public void success(int status, Object object) {
		    hideProgressBar(loadingImg);
		    List<GjsMarketItem> list = (List<GjsMarketItem>) object;
		    List<OHLCEntity> ohlcList = GjsMarketItem.getOHLCEntity(list);
		    timesChart.setOhlcList(ohlcList);
		    
		    if (marketItem.getExchange().equals("SJS")) {
				String code = marketItem.getExchange()
						+ marketItem.getProdCode();
				GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(code);
				if (goodsEntity != null
						&& goodsEntity.getTradeType() == 2) {
					timesChart.setPreClosePrice(marketItem
							.getLastSettle());
				} else {
					timesChart.setPreClosePrice(marketItem
							.getPreClosePx());
				}
			} else {
				timesChart.setPreClosePrice(marketItem.getPreClosePx());
			}
		    // Axis segments in hours: for SJS 2+2+2.5+2.5+2 = 11, matching setTotalTime(11);
		    // otherwise 7+7+7 = 21, matching setTotalTime(21).
		    if (marketItem.getExchange().equals("SJS")) {
		     timesChart.setQuantums(new String[] { " 20:00", "22:00", "0:00",
		       "2:30/9:00", "11:30/13:30", "15:30 " });
		     timesChart.setTotalTime(11);
		     timesChart.setQuantumLength(new float[] { 0, 2, 2, 2.5f, 2.5f, 2 });// 每个时间段的 数值对应上面x轴的坐标数字
		    } else {
		     timesChart.setQuantums(new String[] { " 9:00", "16:00", "23:00", "6:00 " });
		     timesChart.setTotalTime(21);// 多少时
		     timesChart.setQuantumLength(new float[] { 0, 7, 7, 7 });
		    }
		    timesChart.setExChange(marketItem.getExchange());
		    timesChart.postInvalidate();
		    // Fills the cache after drawing so the next showTimeChart takes the cache path.
		    for (int i = 0; i < ohlcList.size(); i++) {
		     timeMap.put(ohlcList.get(i).getDate(), ohlcList.get(i));
		    }
		    // Poll parameters use cycle 1 and version 2; number=300 is added and, unlike the
		    // candlestick path, stays in the params for every poll.
		    Map<String, String> params = new HashMap<String, String>();
		    String prodCode = URLEncoder.encode(marketItem.getProdCode());
		    params.put("prodCode", prodCode + "." + marketItem.getExchange());
		    params.put("cycle", String.valueOf(1));
		    params.put("version", "2");
		    MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, params);
		    params.put("number", "300");
		    getTimeLastDatas(timesChart, marketItem, params);
		   }

		   @Override
		   public void fail(int status, Object object) {
		    hideProgressBar(loadingImg);
		    timesChart.setOhlcList(null);
		    timesChart.postInvalidate();
		   }
		  }, urlTime.toString());
		 }

	/**
	 * Draws the candlestick chart for one period key, from the cache if present, otherwise from a
	 * history request built from params, after which polling starts for that key.
	 */
	public void showKlineChart(final int key, final KLineChart kLineChart,
			final Map<String, String> params, int maOrBoll,int macd,final ImageView loadingImg) {
		// On a cache hit the chart's start index and visible count are reset, as on a fresh load,
		// and no new poll is scheduled.
		if (map.get(key) != null) {
			HashMap<String, OHLCEntity> mapList = map.get(key);
			List<OHLCEntity> list = new ArrayList<OHLCEntity>();
			for (Map.Entry<String, OHLCEntity> e : mapList.entrySet()) {
				list.add(e.getValue());
			}
			kLineChart.setMarkKey(markKey);
			kLineChart.setOHLCData(list);
			kLineChart.resetmDataStartIndex();
			kLineChart.resetmShowDataNum();
			kLineChart.postInvalidate();
			return;
		}
		showProgressBar(loadingImg);
		marketDao.queryKLineData(new HttpRequestDao() {
			public void success(int status, Object object) {
				List<OHLCEntity> list = (List<OHLCEntity>) object;
				// The reply is reversed before drawing, and the cache is filled in this reversed
				// order, so later cache hits draw the same sequence.
				Collections.reverse(list);
				kLineChart.setMarkKey(markKey);
				kLineChart.setOHLCData(list);
				kLineChart.resetmDataStartIndex();
				kLineChart.resetmShowDataNum();
				kLineChart.postInvalidate();
				LinkedHashMap<String, OHLCEntity> mapEntity = new LinkedHashMap<String, OHLCEntity>();
				// 得到了正序xTime，需要存储进去。
				for (int i = 0; i < list.size(); i++) {
					mapEntity.put(list.get(i).getDate(), list.get(i));
				}
				map.put(key, mapEntity);
				Log.e("app", "数据请求回来了");
				hideProgressBar(loadingImg);
				// Polling starts only after map.put, so the first poll finds an entry to merge
				// into.
				getLastData(key, kLineChart, params);
			}

			@Override
			public void fail(int status, Object object) {
				hideProgressBar(loadingImg);
				kLineChart.setOHLCData(null);
				kLineChart.postInvalidate();
			}
		}, MiscUtil.mapToString(Urls.URL_QUERYHISTORY, params));
	}



	/**
	 * 定时轮询最新的K线数据，一直在循环
	 * 
	 * @param params
	 */
	public void getLastData(int key, final KLineChart kLineChart,
			Map<String, String> params) {
		// Mutates the caller's params map, so polls are sent without the number parameter.
		params.remove("number");
		// The field keeps only the latest task, so clearData cancels only the most recently
		// scheduled candlestick poll.
		myKlineTimer = new MyKlineTimer(key, kLineChart, params);
		// 首次延迟为5000ms，延迟间隔为5000ms
		timer.schedule(myKlineTimer, 5000, 5000);
	}

	/**
	 * Schedules intraday polling: first run after 5000 ms, then every 5000 ms on the shared Timer.
	 */
	public void getTimeLastDatas(TimesChart timesChart,
			GjsMarketItem marketItem, Map<String, String> params) {
		myTimeTasks = new MyTimeTaskS(timesChart, marketItem.getExchange(),
				marketItem, params);
		// 首次延迟为5000ms，延迟间隔为5000ms
		timer.schedule(myTimeTasks, 5000, 5000);
	}

	/**
	 * Intraday polling task: each run queries the latest bars with its fixed params and merges
	 * them into timeMap.
	 */
	private class MyTimeTaskS extends TimerTask {
		private TimesChart timesChart;
		String exChange;
		GjsMarketItem marketItem;
		Map<String, String> params;

		public MyTimeTaskS(TimesChart timesChart, String exChange,
				GjsMarketItem marketItem, Map<String, String> params) {
			this.timesChart = timesChart;
			this.exChange = exChange;
			this.marketItem = marketItem;
			this.params = params;
		}

		@Override
		public void run() {
			marketDao.queryKLineData(new HttpRequestDao() {
				public void success(int status, Object object) {
					List<OHLCEntity> ohlcList = (List<OHLCEntity>) object;
					// Merging by date: a date already present is replaced in its original
					// position, and a new date is appended at the end.
					for (int i = 0; i < ohlcList.size(); i++) {
						timeMap.put(ohlcList.get(i).getDate(), ohlcList.get(i));
					}

					// The chart gets a fresh list copied from timeMap rather than the map itself.
					if (isTimeChart == 0) {
						List<OHLCEntity> ohlcEntities = new ArrayList<OHLCEntity>();
						Iterator<Map.Entry<String, OHLCEntity>> iter = timeMap
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, OHLCEntity> pairs = (Map.Entry<String, OHLCEntity>) iter
									.next();
							ohlcEntities.add(pairs.getValue());
						}
						if (marketItem.getExchange().equals("SJS")) {
							String code = marketItem.getExchange()+ marketItem.getProdCode();
							GoodsEntity goodsEntity = (GoodsEntity) AppData.dataMap.get(code);
							if (goodsEntity != null&& goodsEntity.getTradeType() == 2) {
								timesChart.setPreClosePrice(marketItem.getLastSettle());
							} else {
								timesChart.setPreClosePrice(marketItem.getPreClosePx());
							}
						} else {
							timesChart.setPreClosePrice(marketItem.getPreClosePx());
						}
						timesChart.setExChange(exChange);
						timesChart.setOhlcList(ohlcEntities);
						timesChart.postInvalidate();
					}
				}

				@Override
				public void fail(int status, Object object) {
				}
			}, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, params));
		}
	}

	/**
	 * Candlestick polling task bound to one period key and its params.
	 */
	private class MyKlineTimer extends TimerTask {
		private int key;
		private Map<String, String> params;
		private KLineChart kLineChart;

		protected MyKlineTimer(int key, KLineChart kLineChart,
				Map<String, String> params) {
			this.key = key;
			this.params = params;
			this.kLineChart = kLineChart;
		}

		@Override
		public void run() {
			marketDao.queryKLineData(new HttpRequestDao() {
				public void success(int status, Object object) {
					List<OHLCEntity> list = (List<OHLCEntity>) object;
					// If clearData emptied the cache while this request was in flight, the reply
					// is dropped instead of recreating the entry.
					if (map.get(key) == null) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						map.get(key).put(list.get(i).getDate(), list.get(i));
					}
					// Polls for periods not on screen still update their cache, so switching back
					// later shows the merged bars.
					if (key == markKey) {
						LinkedHashMap<String, OHLCEntity> mapList = map.get(key);
						List<OHLCEntity> listData = new ArrayList<OHLCEntity>();
						Iterator<Map.Entry<String, OHLCEntity>> iter = mapList
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, OHLCEntity> pairs = (Map.Entry<String, OHLCEntity>) iter
									.next();
							listData.add(pairs.getValue());
						}
						kLineChart.setOHLCData(listData);
						kLineChart.postInvalidate();
					}
				}

				@Override
				public void fail(int status, Object object) {
				}
			}, MiscUtil.mapToString(Urls.URL_CANDLE_QUERYLAST, params));
		}
	}

	public void clearData() {
		if (myTimeTasks != null) {
			myTimeTasks.cancel();
		}
		if (myKlineTimer != null) {
			myKlineTimer.cancel();
		}
		// A cancelled Timer cannot schedule again, so a new one replaces it before the next show
		// call.
		timer.cancel();
		timer = new Timer();
		timeMap.clear();
		map.clear();
	}

	/**
	 * Resets only these two fields; timers and caches are left to clearData.
	 */
	public void destroy() {
		isKlineInit = 0;
		marketItem = null;
	}

	/**
	 * 显示进度条
	 */
	private void showProgressBar(ImageView loadingImg) {
		loadingImg.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(
				mContext, com.obronia.gjs.R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		loadingImg.setAnimation(operatingAnim);
		loadingImg.startAnimation(operatingAnim);
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgressBar(ImageView loadingImg) {
		// Clears the animation before hiding so the view does not keep running it while gone.
		loadingImg.clearAnimation();
		loadingImg.setVisibility(View.GONE);
	}
}
