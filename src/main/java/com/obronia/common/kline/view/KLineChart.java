/*
 * Draws a scrollable, zoomable candlestick chart with two panes that show the same window of
 * candles. The upper pane holds the candles plus a moving-average or Bollinger overlay, and the
 * lower pane shows MACD, KDJ, RSI, WR or volume bars. Each onDraw first recomputes the layout in
 * init and draws the grid and time axis. drawMainTarget then calls setCurrentData, which clamps
 * the window and finds its price range before the candles and overlay are drawn, so the lower
 * pane, legend and crosshair all use that clamped window. A one-finger drag moves mDataStartIndex,
 * a pinch changes the candle count, and a long press turns on a crosshair that reports the chosen
 * candle through changeWindow. Indicator values come from static lists on the entity classes,
 * filled by setOHLCData and drawTarget.
 */
package com.obronia.common.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.obronia.common.kline.R;
import com.obronia.common.kline.entity.Boll;
import com.obronia.common.kline.entity.BollEntity;
import com.obronia.common.kline.entity.KDJEntity;
import com.obronia.common.kline.entity.KLineData;
import com.obronia.common.kline.entity.MACDEntity;
import com.obronia.common.kline.entity.MALineEntity;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.entity.RSIEntity;
import com.obronia.common.kline.entity.WREntity;
import com.obronia.common.utils.CYCLE;
import com.obronia.common.utils.KlineConstants;
import com.obronia.common.utils.MAUtil;
import com.obronia.common.utils.MiscUtil;
import com.obronia.common.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * K线蜡烛视图
 */
public class KLineChart extends GridChart implements GestureDetector.OnGestureListener{

	/**
	 * Height of the price pane, set in init to the view height minus the lower pane, the middle
	 * gap and the bottom margin.
	 */
	protected float mUperChartHeight;
	/**
	 * Fixed at 65dp in initData and never recomputed, so a taller view gives all of its extra
	 * height to the price pane.
	 */
	protected float mLowerChartHeight;

	/**
	 * Index into mOHLCData of the leftmost visible candle. It starts at -1, so it is negative
	 * until setCurrentData clamps it or a caller sets it.
	 */
	private int mDataStartIndex = -1; // K线开始位置

	/**
	 * Number of candles that the draw loops iterate over. setCurrentData caps it at the data size,
	 * and a pinch keeps it within 20..300.
	 */
	private int mShowDataNum; // K线视图中最多显示的数据数量
	/**
	 * Divisor for the candle slot width in init. resetmShowDataNum and the pinch gesture set it;
	 * it is not tied to the data size.
	 */
	private int mScreenShowDataNum;
	
	protected float latitudeSpacing; // 纬线间距
	protected float longitudeSpacing; // 经线间距

	/**
	 * Price and amount range of the visible window, recomputed by setCurrentData on every frame
	 * that draws a main target.
	 */
	private double mMaxPrice;
	private double mMaxAmount;
	private double mMinPrice;
	/**
	 * Absolute indices into mOHLCData of the candles holding the window's highest high and lowest
	 * low; these are where the high and low price labels go.
	 */
	private int maxIndex;
	private int minIndex;

	/**
	 * Horizontal slot per candle in pixels. Bodies take 70% of the slot and the remaining 30% is
	 * the gap between candles.
	 */
	private double pixelPerCandle;
	/**
	 * Vertical pixels per unit of price in the upper pane, measured up from the baseline marginTop
	 * + mUperChartHeight - paddingBottom.
	 */
	private double pixelPerPrice;

	/**
	 * Touch state: 1 for a one-finger drag, 2 for a two-finger pinch, 0 after a second finger
	 * lifts, so the finger left down does not drag.
	 */
	public int mode = 0;
	/**
	 * X of the most recent touch event. drawFingerCross and drawText use it to pick the candle
	 * under the finger.
	 */
	private float touchX;
	/**
	 * Finger distance at the previous pinch step. It is reset after every move, so each step
	 * measures only the change since the last event.
	 */
	private float initDis = 1f;
	/**
	 * Candle width captured when the second finger goes down, so pinch offsets are measured
	 * against the width at the start of the gesture.
	 */
	private float pixelPerCandle0 = 0;
	private GestureDetector mGestureDetector;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;

	/**
	 * Lower-pane choice: 1 MACD, 2 KDJ, 3 RSI, 4 WR, 5 volume; any other value leaves the pane
	 * empty.
	 */
	private int chooseTarget;	//选中的因子
	/**
	 * Upper-pane choice: 101 draws candles with MA lines, 102 candles with Bollinger bands; any
	 * other value draws no candles.
	 */
	private int chooseMainTarget;	//选中的主图因子
	
	private List<OHLCEntity> mOHLCData;
	/**
	 * Three moving-average series, each as long as mOHLCData, rebuilt whenever setOHLCData accepts
	 * new data.
	 */
	private List<MALineEntity> MALineData;

	/**
	 * Time of the last ACTION_DOWN in milliseconds since the epoch.
	 */
	private long lastTime;
	
	public KLineChart(Context context) {
		super(context);
		// mContext must be assigned before initData, because initData converts every dp and sp
		// size through it.
		mContext = context;
		initData();
		mScroller = new Scroller(context);
	}

	public KLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
	}

	public KLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initData();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//渲染绘制图形与相关因子
		if (mOHLCData != null && mOHLCData.size() > 0) {
			// Layout depends on the current view size, so it is recomputed on every frame before
			// anything is drawn.
			init();
			//绘制纬线
			drawLatitudeLines(canvas);
			//绘制经线
			drawLongitudeLines(canvas);
			//绘制时间刻度
			drawXTimes(canvas);
			
			// Must run before drawTarget: setCurrentData, called from here, clamps mDataStartIndex
			// and mShowDataNum, and the lower pane's loops rely on that clamp to stay inside the
			// list.
			drawMainTarget(canvas);
			drawTarget(canvas);
			
			// The legend reads the indicator lists that drawTarget has just refreshed in this same
			// frame.
			drawText(canvas);

			//绘制十字线和移动线出现时的下方日期
			drawFingerCross(canvas);
		} else {
			//重新渲染，刷新
			postInvalidate();
		}
	}

	
	private void initData() {

		// Ensures the framework calls onDraw for this view.
		setWillNotDraw(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mLowerChartHeight = PixelUtil.dp2px(mContext, 65);

		marginMiddle = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_MIDDLE);
		marginBottom = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_BOTTOM);
		marginLeft = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_LEFT);
		marginRight = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_RIGHT);
		marginTop = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_TOP);
		
		fontSize = PixelUtil.sp2px(mContext, 10);
		
		paddingBottom = PixelUtil.sp2px(mContext, KlineConstants.DEFAULT_PADDING_BOTTOM);
		paddingTop = PixelUtil.sp2px(mContext, KlineConstants.DEFAULT_PADDING_TOP);
		paddingLower = PixelUtil.sp2px(mContext, KlineConstants.DEFAULT_PADDING_LOWER);
		
		//K线条数
		if(KLineData.KLINE_ORIENTATION==1){
			mShowDataNum = 48;
		}else{
			mShowDataNum = 100;
		}
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setStrokeWidth(2f);
		mPaintText.setDither(true);
		mPaintText.setTextSize(fontSize);

		mGestureDetector = new GestureDetector(mContext, this);
		
		// Full display width in pixels, which is not the width of this view.
		screenWidth =  mContext.getResources().getDisplayMetrics().widthPixels;
	}

	
	private void init() {
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();

		// Example: a 600 px view with a 130 px lower pane, a 20 px middle gap and a 30 px bottom
		// margin leaves 420 px for prices, so latitudeSpacing is 210.
		mUperChartHeight = viewHeight - mLowerChartHeight - marginMiddle
				- marginBottom;

		latitudeSpacing = mUperChartHeight / 2;
		longitudeSpacing = (viewWidth - 2f * marginLeft) / 4f;

		// Uses the price range left by the previous frame, because setCurrentData runs later in
		// onDraw; drawCandle recomputes this value once the current range is known.
		pixelPerPrice = (mUperChartHeight - paddingBottom - paddingTop)
				/ (mMaxPrice - mMinPrice);
		float dataWidth = viewWidth - (marginLeft + marginRight);
		
		// Example: 1000 px of data width and mScreenShowDataNum of 100 give 10 px per candle slot.
		pixelPerCandle = dataWidth / mScreenShowDataNum;
	}



	/**
	 * 纬线
	 */
	private void drawLatitudeLines(Canvas canvas) {
		// Draws five horizontal lines: the top, middle and bottom of the price pane, then the top
		// and bottom of the lower pane below the middle gap.
		mPaintText.setColor(getResources().getColor(R.color.color_2c2c34));
		canvas.drawLine(marginLeft , marginTop, viewWidth - marginRight, marginTop, mPaintText);
		canvas.drawLine(marginLeft , latitudeSpacing + marginTop, viewWidth - marginRight, latitudeSpacing+ marginTop, mPaintText);
		canvas.drawLine(marginLeft , 2 * latitudeSpacing+ marginTop, viewWidth - marginRight, 2 * latitudeSpacing+ marginTop, mPaintText);
		canvas.drawLine(marginLeft , 2 * latitudeSpacing+ marginTop + marginMiddle, viewWidth - marginRight, 2 * latitudeSpacing
				+ marginTop + marginMiddle, mPaintText);
		canvas.drawLine(marginLeft , 2 * latitudeSpacing + marginTop + marginMiddle + mLowerChartHeight, viewWidth - marginRight,
				2 * latitudeSpacing + marginTop + marginMiddle + mLowerChartHeight, mPaintText);
		
	}

	/**
	 * 经线
	 */
	private void drawLongitudeLines(Canvas canvas) {
		mPaintText.setColor(getResources().getColor(R.color.color_2c2c34));
		mPaintText.setAntiAlias(true);
		// This stroke width stays on the shared mPaintText, so later lines drawn with it in the
		// same frame (MA, Bollinger, indicators) use 1dp as well.
		mPaintText.setStrokeWidth(PixelUtil.dp2px(mContext, 1));
		// Four vertical lines at multiples of longitudeSpacing, measured from x = 0, drawn in the
		// price pane and again in the lower pane.
		canvas.drawLine(longitudeSpacing, marginTop, longitudeSpacing, mUperChartHeight, mPaintText);
		canvas.drawLine(2 * longitudeSpacing, marginTop, 2 * longitudeSpacing, mUperChartHeight, mPaintText);
		canvas.drawLine(3 * longitudeSpacing, marginTop, 3 * longitudeSpacing, mUperChartHeight, mPaintText);
		canvas.drawLine(4 * longitudeSpacing, marginTop, 4 * longitudeSpacing, mUperChartHeight, mPaintText);
		canvas.drawLine(longitudeSpacing, mUperChartHeight + marginMiddle, longitudeSpacing, viewHeight - marginBottom, mPaintText);
		canvas.drawLine(2 * longitudeSpacing, mUperChartHeight + marginMiddle, 2 * longitudeSpacing, viewHeight - marginBottom, mPaintText);
		canvas.drawLine(3 * longitudeSpacing, mUperChartHeight + marginMiddle, 3 * longitudeSpacing, viewHeight - marginBottom, mPaintText);
		canvas.drawLine(4 * longitudeSpacing, mUperChartHeight + marginMiddle, 4 * longitudeSpacing, viewHeight - marginBottom, mPaintText);
	}

	/**
	 * 纬线刻度
	 */
	private void drawYTitles(Canvas canvas) {
		// A local Paint that shadows the field, so these label settings do not change mPaintText.
		Paint mPaintText = new Paint();
		mPaintText.setTextSize(fontSize);
		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));

		// The top, middle and bottom price labels are right-aligned. Measuring each text with a
		// trailing space keeps a space-wide gap from the right edge.
		String topTitle = df.format(mMaxPrice);
		float topTitleWidth = mPaintText.measureText(topTitle + " ");
		canvas.drawText(topTitle, viewWidth - topTitleWidth, marginTop
				+ fontSize, mPaintText);

		String midTitle = df.format((mMinPrice + mMaxPrice) / 2);
		float midTitleWidth = mPaintText.measureText(midTitle + " ");
		canvas.drawText(midTitle, viewWidth - midTitleWidth, marginTop
				+ latitudeSpacing + fontSize / 2f, mPaintText);

		String lowerTitle = df.format(mMinPrice);
		float lowerTitleWidth = mPaintText.measureText(lowerTitle + " ");
		canvas.drawText(lowerTitle, viewWidth - lowerTitleWidth, marginTop
				+ mUperChartHeight - PixelUtil.dp2px(mContext, 3), mPaintText);
	}

	/**
	 * 经线刻度
	 */
	private void drawXTimes(Canvas canvas) {

		Paint mPaintText = new Paint();
		mPaintText.setTextSize(fontSize);
		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
		for (int i = 0; i <= 4; i++) {
			// Picks five evenly spaced candles. Example: mScreenShowDataNum 100 and start 50 give
			// 50, 75, 100, 125 and 150; 150 reaches start + mShowDataNum and is pulled back to
			// 149.
			int index = mScreenShowDataNum * i / 4 + mDataStartIndex;
			if (index >= mShowDataNum + mDataStartIndex) {
				index = mShowDataNum + mDataStartIndex - 1;
			} else if (index < 0) {
				// Covers the first frame, when mDataStartIndex is still -1 because setCurrentData
				// has not run yet.
				index = 0;
			}
			// Stops at the first label whose candle lies past the end of the data; any later
			// labels would be further out.
			if (index>= mOHLCData.size()) {
				break;
			}
			OHLCEntity ohlcEntity = mOHLCData.get(index);
			String time = null;
			// Cycles shorter than a day show month, day and time; day and week cycles show the
			// full date; longer cycles show only year and month.
			if (markKey < CYCLE.CYCLE_DAY.value()) {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "MM-dd HH:mm");
			} else if (markKey == CYCLE.CYCLE_DAY.value()||markKey == CYCLE.CYCLE_WEEK.value()) {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "yyyy-MM-dd");
			} else {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "yyyy-MM");
			}

			float timeWidth = mPaintText.measureText(time + " ");
			// The first label is left-aligned at marginLeft, the last is right-aligned to the view
			// edge, and the middle three are centred on their grid lines.
			if (i == 0) {
				canvas.drawText(time, marginLeft, viewHeight - marginBottom
						+ fontSize * 1.2f, mPaintText);
			} else if (i == 4) {
				canvas.drawText(time, viewWidth - timeWidth, viewHeight
						- marginBottom + fontSize * 1.2f, mPaintText);
			} else {
				canvas.drawText(time, marginLeft + i * longitudeSpacing - (timeWidth/2), viewHeight
						- marginBottom + fontSize * 1.2f, mPaintText);
			}
		}

	}

	/**
	 * 画蜡烛
	 */
	private void drawCandle(Canvas canvas) {
		// Recomputed here because init ran before setCurrentData had set this frame's mMaxPrice
		// and mMinPrice.
		pixelPerPrice = (mUperChartHeight - paddingBottom - paddingTop)
				/ (mMaxPrice - mMinPrice);
		Paint mPaintText = new Paint();
		mPaintText.setStrokeWidth(2f);
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(getResources().getColor(R.color.color_ff5949));

		if (mOHLCData != null && mOHLCData.size() > 0) {
			for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
				OHLCEntity ohlcEntity = mOHLCData.get(i);
				
				
				float startX = (float) (marginLeft + (i - mDataStartIndex)
						* pixelPerCandle);
				// Heights are measured up from the pane baseline. Example: min 100, max 110 and
				// 400 drawable px give 40 px per unit, so a close of 105 sits 200 px above the
				// baseline.
				float bodyTop = (float) ((ohlcEntity.getClose() - mMinPrice) * pixelPerPrice);
				float bodyBottom = (float) ((ohlcEntity.getOpen() - mMinPrice) * pixelPerPrice);
				float bodyRight = (float) (startX  + pixelPerCandle * 0.7f);
				// When open and close are within one pixel, the body is stretched by a pixel so a
				// flat candle still shows as a line.
				if (Math.abs(bodyTop - bodyBottom) <= 1) {
					bodyBottom = bodyBottom -1;
				}

				float upperTop = (float) ((ohlcEntity.getHigh() - mMinPrice) * pixelPerPrice);
				float lowerBottom = (float) ((ohlcEntity.getLow() - mMinPrice) * pixelPerPrice);

				// A close at or above the open counts as a rise and is drawn in the rise colour.
				// The rect's top is then the close and its bottom the open; the fall branch swaps
				// them.
				if (ohlcEntity.getClose() >= ohlcEntity.getOpen()) { // 涨-红
					mPaintText.setColor(getResources().getColor(
							R.color.color_ff5949));
					canvas.drawRect(startX, mUperChartHeight + marginTop
							- paddingBottom - bodyTop, bodyRight, mUperChartHeight
							+ marginTop - paddingBottom- bodyBottom, mPaintText);

					// The wick runs from high to low through the body centre, at 0.35 of the slot.
					canvas.drawLine((float) (startX + pixelPerCandle * 0.7f/ 2),
							mUperChartHeight + marginTop- paddingBottom - upperTop, (float) (startX+ pixelPerCandle * 0.7f / 2), mUperChartHeight
									+ marginTop - paddingBottom- lowerBottom, mPaintText);

				} else { // 跌-绿
					mPaintText.setColor(getResources().getColor(
							R.color.color_56c054));
					canvas.drawRect(startX, mUperChartHeight + marginTop- paddingBottom - bodyBottom, bodyRight, mUperChartHeight
							+ marginTop - paddingBottom- bodyTop, mPaintText);

					canvas.drawLine((float) (startX + pixelPerCandle * 0.7f/ 2), mUperChartHeight+ marginTop
									- paddingBottom - upperTop, (float) (startX+ pixelPerCandle * 0.7f / 2), mUperChartHeight	+ marginTop - paddingBottom- lowerBottom, mPaintText);
				}
			
			}
			/* 高价时的线 */
			float hStartX = (float) ((maxIndex - mDataStartIndex)
					* pixelPerCandle + pixelPerCandle * 0.7f / 2);
			float hBodyTop = (float) ((mOHLCData.get(maxIndex).getHigh() - mMinPrice) * pixelPerPrice);
			float startY = mUperChartHeight + marginTop - hBodyTop
					- paddingBottom;
			mPaintText.setTextSize(fontSize);
			mPaintText.setColor(Color.WHITE);
			String hPrice = MiscUtil.roundFormat(mOHLCData.get(maxIndex).getHigh(), 2, 1);
			// The high label is "—" followed by the price, starting at the candle centre. If it
			// would run past the view's right edge, it is mirrored to end at the candle instead.
			float startYLength = mPaintText.measureText("—" + hPrice);
			if ((hStartX + startYLength) > viewWidth) {// 右侧画不下
				canvas.drawText(hPrice + "—", hStartX - startYLength, fontSize
						/ 3f + startY, mPaintText);
			} else {
				canvas.drawText("—" + hPrice, hStartX, fontSize / 3f + startY,
						mPaintText);
			}

			/* 低价时的线 */
			float lBodyTop = (float) ((mOHLCData.get(minIndex).getLow() - mMinPrice) * pixelPerPrice);
			float lStartX = (float) ((minIndex - mDataStartIndex)
					* pixelPerCandle + pixelPerCandle * 0.7f / 2);
			float lStartY = mUperChartHeight + marginTop - lBodyTop
					- paddingBottom;
			String lPrice = MiscUtil.roundFormat(mOHLCData.get(minIndex).getLow(), 2, 1);
			// The low label's overflow test reuses the width measured for the high label.
			if ((lStartX + startYLength) > viewWidth) {
				canvas.drawText(lPrice + "—", lStartX - startYLength, fontSize
						/ 3f + lStartY, mPaintText);
			} else {
				canvas.drawText("—" + lPrice, lStartX, fontSize / 3f + lStartY,
						mPaintText);
			}
		}
	}

	/**
	 * 画交易量
	 */
	private void drawVOL(Canvas canvas) {
		Paint mPaintText = new Paint();
		mPaintText.setStrokeWidth(2f);
		mPaintText.setAntiAlias(true);
		mPaintText.setTextSize(fontSize);

		float startX = marginLeft;
		float bottom = viewHeight - marginBottom;
		// Pixels per unit of amount, scaled so the window's largest amount fills the lower pane.
		// Example: a max of 5000 and a 130 px pane give 0.026, so an amount of 2500 draws 65 px
		// tall.
		double amountPerPixel = mLowerChartHeight / mMaxAmount;

		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
			OHLCEntity ohlcEntity = mOHLCData.get(i);

			double height = ohlcEntity.getAmount() * amountPerPixel;
			float right = (float) (startX + pixelPerCandle * 0.7f);

			float top = (float) (viewHeight - marginBottom - height);

			// Bars shorter than one pixel grow by a pixel so that near-zero volumes stay visible.
			if ((bottom - top) < 1) {
				top = top - 1;
			}

			if (ohlcEntity.getClose() >= ohlcEntity.getOpen()) {
				mPaintText.setColor(getResources()
						.getColor(R.color.color_ff5949));
			} else {
				mPaintText.setColor(getResources().getColor(R.color.color_56c054));

			}

			canvas.drawRect(startX, top, right, bottom, mPaintText);

			// Advances by the full slot while each bar is 70% of it, which leaves the same gap as
			// between candles.
			startX = (float) (startX + pixelPerCandle);
		}

		try {
			mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
			String maxA = "";
			// Amounts under 10000 are printed as whole numbers; larger ones go through
			// roundFormat2 with two decimals.
			if (mMaxAmount < 10000) {
				maxA = (int)mMaxAmount + " ";
			} else {
				maxA = MiscUtil.roundFormat2((float) mMaxAmount, 2);
			}
			float maxHeight = mPaintText.measureText(maxA);
			canvas.drawText(maxA, viewWidth - maxHeight, viewHeight
					- mLowerChartHeight - marginBottom + fontSize, mPaintText);
			// During a long press drawFingerCross writes the VOL text for the touched candle, so
			// this default text for the last visible candle is skipped.
			if (!mIsLongPressed) {
				OHLCEntity mlOhlcEntity = mOHLCData.get(mDataStartIndex
						+ mShowDataNum - 1);
				String strMaxAmount = MiscUtil.roundFormat2((float) mlOhlcEntity
						.getAmount(), 2);
				strMaxAmount = "VOL " + strMaxAmount;
				canvas.drawText(strMaxAmount, marginLeft, mUperChartHeight + marginMiddle
						+ marginTop + fontSize, mPaintText);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 触摸事件-手机屏幕
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every event updates touchX, including the pointer events of a pinch.
		touchX = event.getX();
		
		int p = event.getAction() & MotionEvent.ACTION_MASK;
		switch (p) {

		case MotionEvent.ACTION_DOWN: // 单点触摸

			// lastLoctionX is where the next drag step is measured from.
			lastLoctionX = event.getX();
			lastTime = System.currentTimeMillis();
			mode = 1;

			break;

		case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
			// Keeps the slot width from the start of the pinch as the unit for the candle-count
			// change.
			pixelPerCandle0 = (float) pixelPerCandle;
			initDis = spacing(event);// 获取两点间的初始距离
			mode = 2;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
			

		case MotionEvent.ACTION_UP: // 非触摸状态
			// Lifting the last finger ends any long press, sends changeWindow(1, 1, null) and
			// redraws without the crosshair.
			mIsLongPressed = false;
			changeWindow.changeWindow(1,1,null);
			postInvalidate();
			break;

		case MotionEvent.ACTION_MOVE: // 触摸点移动

			if (mode == 1) { // 单个手指触摸，即滑动

				// While the crosshair is showing, moving only redraws it at the new touchX; the
				// window does not scroll.
				if (mIsLongPressed) {
					postInvalidate();// 重绘屏幕
				} else {
					changeWindow.changeWindow(1, 1, null);
					// Casting to int truncates toward zero. Example: a 35 px drag to the right
					// with 10 px slots gives 3, and the start index drops by 3 to show older
					// candles.
					int offsetNum = (int) ((touchX - lastLoctionX) / pixelPerCandle);

					Log.d("marketFragment", "offsetNum==" + offsetNum);

					// At index 0 only leftward drags, which give a negative offset, move the
					// window. setCurrentData later clamps it at the far end.
					if (mDataStartIndex != 0 || (mDataStartIndex == 0 && offsetNum < 0)) {
						mDataStartIndex = mDataStartIndex - offsetNum;
						postInvalidate();// 重绘屏幕
					}

					lastLoctionX = touchX;
				}

			} else if (mode == 2) {

				float newDis = spacing(event);
				// Spreading the fingers gives a positive offset and fewer candles. Example: 40 px
				// wider with a 10 px starting slot gives 4, so 100 candles become 96.
				int offSet = (int) ((newDis - initDis) / pixelPerCandle0);

				// mScreenShowDataNum changes before the test below, and the 20..300 clamp on it is
				// applied only inside the test's branch.
				mScreenShowDataNum =mScreenShowDataNum - offSet;
				
				
				if (offSet <= 0
						|| (viewWidth / mScreenShowDataNum * mShowDataNum >= viewWidth)) {
					
					mScreenShowDataNum = mScreenShowDataNum < 20 ? 20 : mScreenShowDataNum;
					mScreenShowDataNum = mScreenShowDataNum > 300 ?300: mScreenShowDataNum;
					
					
					mShowDataNum = mShowDataNum - offSet;
					mShowDataNum = mShowDataNum >= 20 ? mShowDataNum : 20;
					mShowDataNum = mShowDataNum <= 300 ? mShowDataNum : 300;
					
				}

				// Resetting the reference distance makes each move apply only its own change.
				initDis = spacing(event);
				postInvalidate();// 重绘屏幕

			}
			break;

		default:
			break;
		}
		// Every event goes to the GestureDetector, which is what delivers onLongPress.
		return mGestureDetector.onTouchEvent(event);
	}

	/** 两点的距离 */
	private float spacing(MotionEvent event) {
		float distance = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = FloatMath.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
		}

		return distance;
	}

	private void initMALineData() {
		// Builds 5-, 10- and 30-period averages, each indexed like mOHLCData. Other code treats a
		// value of 0 in these series as "no average yet".
		MALineEntity MA5 = new MALineEntity();
		MA5.setTitle("MA5");
		MA5.setLineColor(getResources().getColor(R.color.color_c7c7c8));
		MA5.setLineData(MAUtil.initMA(mOHLCData, 5));
		MALineEntity MA10 = new MALineEntity();
		MA10.setTitle("MA10");
		MA10.setLineColor(getResources().getColor(R.color.color_e4ef51));
		MA10.setLineData(MAUtil.initMA(mOHLCData, 10));
		MALineEntity MA30 = new MALineEntity();
		MA30.setTitle("MA30");
		MA30.setLineColor(getResources().getColor(R.color.color_cd72c9));
		MA30.setLineData(MAUtil.initMA(mOHLCData, 30));

		MALineData = new ArrayList<MALineEntity>();
		MALineData.add(MA5);
		MALineData.add(MA10);
		MALineData.add(MA30);
	}

	/**
	 * 获取每屏里面的最高、最低价,最高、最低交易量
	 */
	private void setCurrentData() {
		// Example: with 80 candles and mShowDataNum 100, the count drops to 80 and the start index
		// is forced to 0.
		if (mShowDataNum > mOHLCData.size()) {
			mShowDataNum = mOHLCData.size();
		}

		if (mDataStartIndex < 0) {
			mDataStartIndex = 0;
		} else if (mDataStartIndex > (mOHLCData.size() - mShowDataNum)) {
			mDataStartIndex = mOHLCData.size() - mShowDataNum;
		}
		

		// The range is seeded from the first visible candle, so the loop only has to widen it.
		mMaxPrice = mOHLCData.get(mDataStartIndex).getHigh();
		mMaxAmount = mOHLCData.get(mDataStartIndex).getAmount();
		mMinPrice = mOHLCData.get(mDataStartIndex).getLow();
		maxIndex = minIndex = mDataStartIndex;

		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
			OHLCEntity ohlcEntity = mOHLCData.get(i);
			if (ohlcEntity.getHigh() > mMaxPrice) {
				mMaxPrice = ohlcEntity.getHigh();
				maxIndex = i;
			}
			if (ohlcEntity.getLow() < mMinPrice) {
				mMinPrice = ohlcEntity.getLow();
				minIndex = i;
			}

			if (ohlcEntity.getAmount() > mMaxAmount) {
				mMaxAmount = ohlcEntity.getAmount();
			}
		}

		// With MA lines shown, the range also takes in every non-zero MA value in the window, so
		// the lines stay inside the pane.
		if (chooseMainTarget == 101) {
			for (int i = 0; i < MALineData.size(); i++) {
				MALineEntity lineEntity = MALineData.get(i);
				List<Float> lineData = lineEntity.getLineData();
				for (int j = 0; j < mShowDataNum; j++) {

					if (lineData.get(mDataStartIndex + j) != 0) {
						if (lineData.get(mDataStartIndex + j) > mMaxPrice) {
							mMaxPrice = lineData.get(mDataStartIndex + j);
						}
						if (lineData.get(mDataStartIndex + j) < mMinPrice) {
							mMinPrice = lineData.get(mDataStartIndex + j);
						}

					}

				}
			}

		} else if (chooseMainTarget == 102) {
			// With Bollinger bands shown, the middle, upper and lower bands widen the range
			// wherever the middle band is non-zero. The band values come from the static
			// BollEntity.bolls filled by setOHLCData.
			for (int i = 0; i < mShowDataNum; i++) {
				Boll boll = BollEntity.bolls.get(mDataStartIndex + i);
				if (boll.getBoll() != 0) {

					if (boll.getBoll() > mMaxPrice) {
						mMaxPrice = boll.getBoll();
					}
					if (boll.getBoll() < mMinPrice) {
						mMinPrice = boll.getBoll();
					}

					if (boll.getUboll() > mMaxPrice) {
						mMaxPrice = boll.getUboll();
					}
					if (boll.getUboll() < mMinPrice) {
						mMinPrice = boll.getUboll();
					}

					if (boll.getLboll() > mMaxPrice) {
						mMaxPrice = boll.getLboll();
					}
					if (boll.getLboll() < mMinPrice) {
						mMinPrice = boll.getLboll();
					}

				}
			}
		}
	}

	/**
	 * 画移动线
	 */
	private void drawFingerCross(Canvas canvas) {
		if (mIsLongPressed) {
			Paint paint = new Paint(Paint.DITHER_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(getResources().getColor(R.color.color_578ffe));
			paint.setAntiAlias(true);
			paint.setDither(true);

			// The touched slot is found by dividing touchX by the slot width, then clamped to
			// 0..mShowDataNum-1.
			int index = (int) (touchX / pixelPerCandle);
			if (index < 0) {
				index = 0;
			} else if (index >= mShowDataNum) {
				index = mShowDataNum - 1;
			}

			// The list index is also capped at the last element, in case the window runs past the
			// data.
			OHLCEntity ohlcEntity = mOHLCData.get(mDataStartIndex + index > mOHLCData.size() - 1?mOHLCData.size() - 1: mDataStartIndex + index);
			// The crosshair x is the candle centre, at 0.35 of its slot.
			float startX = (float) (marginLeft + index * pixelPerCandle + (pixelPerCandle * 0.7f) / 2);
			float startY = marginTop;
			float stopX = startX;

			float stopY = (float) (viewHeight - marginBottom);
			Path path = new Path();
			path.moveTo(startX, startY);
			path.lineTo(stopX, stopY);

			// The dashed vertical line runs from the chart top down to the time axis.
			PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
					1);
			paint.setPathEffect(effects);

			canvas.drawPath(path, paint);
			// 横线
			float stopStartX = marginLeft;
			// The horizontal line sits at the selected candle's close price, on the same scale as
			// the candles.
			float stopStartY = (float) (marginTop + mUperChartHeight
					- paddingBottom - pixelPerPrice
					* (ohlcEntity.getClose() - mMinPrice));
			float stopstopY = stopStartY;

			path.moveTo(stopStartX, stopStartY);
			path.lineTo(viewWidth - marginRight, stopstopY);

			canvas.drawPath(path, paint);

			paint.setPathEffect(null);
			paint.setStrokeWidth(3);
			// A ring with an 8 px radius is drawn, then filled at 5 px in the background colour,
			// which leaves a hollow marker at the crossing.
			canvas.drawCircle(stopX, stopstopY, 8, paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.color_1f1d28));
			canvas.drawCircle(stopX, stopstopY, 5, paint);

			paint.setTextSize(fontSize);
			paint.setColor(getResources().getColor(R.color.color_578ffe));
			String time = "";
			if (markKey < CYCLE.CYCLE_DAY.value()) {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "MM-dd HH:mm");
			} else if (markKey == CYCLE.CYCLE_DAY.value()||markKey == CYCLE.CYCLE_WEEK.value()) {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "yyyy-MM-dd");
			} else {
				time = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(),"yyyyMMddHHmm", "yyyy-MM");
			}

			float timeWidth = paint.measureText(time);

			// The date box under the axis is centred on the line, but at the left and right edges
			// it is pushed inside the chart. The text positions below use the same three cases.
			if (stopX - timeWidth / 2 <= marginLeft) {
				canvas.drawRect(marginLeft, stopY, marginLeft + timeWidth,
						stopY + marginBottom, paint);
			} else if ((timeWidth / 2 + stopX) > viewWidth - marginRight) {
				canvas.drawRect(viewWidth - timeWidth, stopY, viewWidth, stopY
						+ marginBottom, paint);
			} else {
				canvas.drawRect(stopX - timeWidth / 2, stopY, stopX + timeWidth
						/ 2, stopY + marginBottom, paint);
			}

			paint.setColor(Color.WHITE);
			if (stopX - timeWidth / 2 <= marginLeft) {
				canvas.drawText(time, marginLeft, viewHeight - marginBottom
						+ fontSize * 1.2f, paint);

			} else if ((timeWidth / 2 + stopX) > viewWidth - marginRight) {
				canvas.drawText(time, viewWidth - timeWidth, viewHeight
						- marginBottom + fontSize * 1.2f, paint);

			} else {
				canvas.drawText(time, stopX - timeWidth / 2, viewHeight
						- marginBottom + fontSize * 1.2f, paint);
			}

			// Shows the selected candle's volume in the lower-pane header, in place of the text
			// drawVOL skips during a long press.
			String amount = MiscUtil.roundFormat2((float) ohlcEntity.getAmount(), 2);
			amount = "VOL " + amount;
			paint.setColor(getResources().getColor(R.color.color_5d626e));
			canvas.drawText(amount, marginLeft, mUperChartHeight
					+ marginMiddle + marginTop + fontSize, paint);

			boolean isLeft = false;
			// Sends 1 when the touch is past the middle of the view and 0 otherwise, together with
			// the selected candle, to the changeWindow listener.
			if (touchX > viewWidth / 2) {
				isLeft = true;
			} else {
				isLeft = false;
			}
			changeWindow.changeWindow(isLeft?1:0,0,ohlcEntity);
		}
	}

	/**
	 * 画左上角的文字
	 */
	private void drawText(Canvas canvas) {
		mPaintText.setColor(getResources().getColor(R.color.white));
		int startIndex;
		// During a long press the legend shows the touched candle; otherwise it shows the last
		// visible one. Example: start 400 and 100 shown give index 499.
		if (mIsLongPressed) {
			startIndex = (int) (touchX / pixelPerCandle);
			if (startIndex < 0) {
				startIndex = 0;
			} else if (startIndex >= mShowDataNum) {
				startIndex = mShowDataNum - 1;
			}
		} else {
			startIndex = mShowDataNum - 1;
		}

		startIndex = mDataStartIndex + startIndex;
		if (chooseMainTarget == 101) {
			String ma5Str = "MA5:";
			// The three MA values are laid out left to right, each starting where the measured
			// width of the text before it ends.
			float price = MALineData.get(0).getLineData().get(startIndex);
			ma5Str = ma5Str + MiscUtil.roundFormat(price, 2) + " ";
			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			canvas.drawText(ma5Str, marginLeft, marginTop + fontSize,
					mPaintText);
			float ma5Width = mPaintText.measureText(ma5Str);

			String ma10Str = "MA10:";
			price = MALineData.get(1).getLineData().get(startIndex);
			ma10Str = ma10Str + MiscUtil.roundFormat(price, 2) + " ";
			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			canvas.drawText(ma10Str, marginLeft + ma5Width, marginTop
					+ fontSize, mPaintText);
			float ma5ma10Width = mPaintText.measureText(ma5Str + ma10Str);

			String ma30Str = "MA30:";
			price = MALineData.get(2).getLineData().get(startIndex);
			ma30Str = ma30Str + MiscUtil.roundFormat(price, 2) + " ";
			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			canvas.drawText(ma30Str, marginLeft + ma5ma10Width, marginTop
					+ fontSize, mPaintText);
		} else if (chooseMainTarget == 102) {
			float upperWidth = 0;
			float bollWidth = 0;
			// Bollinger values are read from the static band list, using the same absolute index
			// as the candles.
			Boll boll = BollEntity.bolls.get(startIndex);
			String bollStr = "BOLL:";
			bollStr = bollStr + MiscUtil.roundFormat(boll.getBoll(), 2);
			String upperStr = " UB:";
			upperStr = upperStr + MiscUtil.roundFormat(boll.getUboll(), 2);
			String lowerStr = " LB:";
			lowerStr = lowerStr + MiscUtil.roundFormat(boll.getLboll(), 2);

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			canvas.drawText(bollStr, marginLeft, marginTop + fontSize,
					mPaintText);
			bollWidth = mPaintText.measureText(bollStr);

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			canvas.drawText(upperStr, marginLeft + bollWidth, marginTop
					+ fontSize, mPaintText);
			upperWidth = mPaintText.measureText(upperStr);

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			canvas.drawText(lowerStr, marginLeft + bollWidth + upperWidth,
					marginTop + fontSize, mPaintText);
		}


		float textTop = marginTop + mUperChartHeight + marginMiddle + fontSize;
		// The lower-pane legend reads the static lists that drawTarget refreshed earlier in this
		// frame. The parameter text in each label is a fixed string, and choice 5 (volume) has no
		// legend here.
		if (chooseTarget == 1) {
			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));

			String difStr = " DIF:";

			difStr += MiscUtil.roundFormat(MACDEntity.DIFList.get(startIndex), 3);
			String paramsStr = "MACD(26,12,9)";

			canvas.drawText(paramsStr + difStr, marginLeft, textTop, mPaintText);
			float difWidth = mPaintText.measureText(paramsStr + difStr);

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			String deaStr = " DEA:";
			deaStr += MiscUtil.roundFormat(MACDEntity.DEAList.get(startIndex), 3);

			canvas.drawText(deaStr, marginLeft + difWidth, textTop, mPaintText);

		} else if (chooseTarget == 2) {
			String k_title = " K:";
			k_title += MiscUtil.roundFormat(KDJEntity.K_data.get(startIndex), 2);
			String d_title = " D:";
			d_title += MiscUtil.roundFormat(KDJEntity.D_data.get(startIndex), 2);
			String j_title = " J:";
			j_title += MiscUtil.roundFormat(KDJEntity.J_data.get(startIndex), 2);
			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			canvas.drawText("KDJ(9,3,3)" + k_title,
					marginLeft, textTop, mPaintText);
			float kdj_params_k_title_width = mPaintText.measureText("KDJ(9,3,3)"
					+ k_title);

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			canvas.drawText(d_title, marginLeft + kdj_params_k_title_width,
					textTop, mPaintText);
			float kdj_params_d_title_width = mPaintText.measureText(d_title);

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			canvas.drawText(j_title, marginLeft + kdj_params_k_title_width
					+ kdj_params_d_title_width, textTop, mPaintText);

		} else if (chooseTarget == 3) {
			String rsi_rsi1 = " RSI1:";
			rsi_rsi1 += MiscUtil.roundFormat(RSIEntity.rsiList1.get(startIndex), 2);
			String rsi_rsi2 = " RSI2:";
			rsi_rsi2 += MiscUtil.roundFormat(RSIEntity.rsiList2.get(startIndex), 2);
			String rsi_rsi3 = " RSI3:";
			rsi_rsi3 += MiscUtil.roundFormat(RSIEntity.rsiList3.get(startIndex), 2);
			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			canvas.drawText("RSI(6,12,24)" + rsi_rsi1,
					marginLeft, textTop, mPaintText);
			float width1 = mPaintText.measureText("RSI(6,12,24)"
					+ rsi_rsi1);

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			canvas.drawText(rsi_rsi2, marginLeft + width1, textTop, mPaintText);
			float width2 = mPaintText.measureText(rsi_rsi2);

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			canvas.drawText(rsi_rsi3, marginLeft + width1 + width2, textTop,
					mPaintText);

		} else if (chooseTarget == 4) {
			String wr1_title = " WR1:";
			wr1_title += MiscUtil.roundFormat(WREntity.wrList.get(startIndex), 2);
			String wr2_title = " WR2:";
			wr2_title += MiscUtil.roundFormat(WREntity.wroneList.get(startIndex), 2);

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			canvas.drawText("WR(10,6)" + wr1_title,
					marginLeft, textTop, mPaintText);
			float wr1Width = mPaintText.measureText("WR(10,6)"
					+ wr1_title);

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			canvas.drawText(wr2_title, marginLeft + wr1Width, textTop,
					mPaintText);
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param OHLCData
	 */
	public void setOHLCData(List<OHLCEntity> OHLCData) {
		// A null or empty list is ignored, so the chart keeps its previous data.
		if (OHLCData != null && OHLCData.size() > 0) {
			// When the new list is exactly one longer than the old one, a candle has been
			// appended. If the screen was already full, the start index moves by one to keep the
			// newest candle in view; otherwise one more candle is shown.
			if (mOHLCData != null && mOHLCData.size() > 0
					&& (OHLCData.size() - mOHLCData.size()) == 1) {
				if(mScreenShowDataNum<=mOHLCData.size()){
					mDataStartIndex++;
				}else{
					mShowDataNum++;
				}
				
			}
			// The caller's list is stored by reference and read directly on later frames.
			mOHLCData = OHLCData;
			
			/** 初始化line  **/
			initMALineData();
			
			// Refreshes the static Bollinger list that setCurrentData, drawText and drawBoll read.
			BollEntity.getBollList(mOHLCData);
		}

	}

	
	public void setChooseTarget(int chooseTarget) {
		this.chooseTarget = chooseTarget;
	}

	public void setChooseMainTarget(int chooseMainTarget) {
		this.chooseMainTarget = chooseMainTarget;
	}

	/**
	 * The value is stored as given; setCurrentData clamps it on the next frame that draws a main
	 * target.
	 */
	public void setmDataStartIndex(int mDataStartIndex) {
		this.mDataStartIndex = mDataStartIndex;
	}

	/**
	 * Jumps to the newest candles: 48 by default, or 100 when orientation is 2. Example: 300
	 * candles in orientation 1 give a start of 252.
	 */
	public void resetmDataStartIndex() {
		
		int showNumber = 48;
		if(KLineData.KLINE_ORIENTATION==2){
			showNumber = 100;
		}
		
		
		if (mOHLCData != null && mOHLCData.size() > showNumber) {
			mDataStartIndex = mOHLCData.size() - showNumber;
		} else {
			mDataStartIndex = 0;
		}
	}

	/**
	 * Sets the draw count and the screen count together, so slot width and loop length agree again
	 * after a pinch.
	 */
	public void resetmShowDataNum() {
		if(KLineData.KLINE_ORIENTATION==1){
			mShowDataNum = 48;
			mScreenShowDataNum = 48;
		}else{
			mShowDataNum = 100;
			mScreenShowDataNum = 100;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Stays true until ACTION_UP in onTouchEvent clears it. While it is set, drags move the
		// crosshair instead of the window.
		mIsLongPressed = true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void drawTarget(Canvas canvas) {
		// Each lower-pane indicator is recomputed over the whole data list on every frame before
		// drawing, so the static lists match mOHLCData.
		switch (chooseTarget) {
		case 1:
			MACDEntity.getMACD(mOHLCData);
			drawMACD(canvas);
			break;
		case 2:
			KDJEntity.getKDJ(mOHLCData);
			drawKDJ(canvas);
			break;

		case 3:
			RSIEntity.getRSI(mOHLCData);
			drawRSI(canvas);
			break;

		case 4:
			WREntity.getWR(mOHLCData);
			drawWR(canvas);
			break;
		case 5:
			drawVOL(canvas);
			break;
		default:
			break;
		}
	}

	
	private void drawMainTarget(Canvas canvas) {

		// Both main choices clamp the window and set the range before drawing. For any other value
		// nothing is drawn in the upper pane and the window is not clamped this frame.
		switch (chooseMainTarget) {
		case 101:
			
			setCurrentData();// 初始化数据 mMaxPrice mMinPrice

			drawCandle(canvas);// 蜡烛
			drawMA(canvas);
			drawYTitles(canvas);
			break;
		case 102:
			
			setCurrentData();// 初始化数据 mMaxPrice mMinPrice

			drawCandle(canvas);// 蜡烛
			drawBoll(canvas);
			drawYTitles(canvas);
			break;
		default:
			break;
		}
	}
	
	
	private void drawMA(Canvas canvas) {
		for (int j = 0; j < MALineData.size(); j++) {
			MALineEntity lineEntity = MALineData.get(j);
			float startX = 0;
			float startY = 0;
			mPaintText.setColor(lineEntity.getLineColor());
			// Each MA series is drawn as segments between neighbouring candle centres, using the
			// same price scale as the candles.
			for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
				float price = lineEntity.getLineData().get(i);
				float stopX = (float) (marginLeft + pixelPerCandle
						* (i - mDataStartIndex) + (pixelPerCandle * 0.7f) / 2);
				float stopY = (float) (marginTop + mUperChartHeight
						- paddingBottom - (price - mMinPrice) * pixelPerPrice);
				// When the previous value is 0 (no average yet), the segment starts at the current
				// point, so nothing is drawn.
				if (i > 0
						&& lineEntity.getLineData().get(i - 1) == 0) {
					startX = stopX;
					startY = stopY;
				}
				// The first visible point has no previous point inside the window, so no segment
				// ends there.
				if (i != mDataStartIndex) {
					canvas.drawLine(startX, startY, stopX, stopY, mPaintText);
				}
				startX = stopX;
				startY = stopY;
			}
		}
	}

	private void drawBoll(Canvas canvas) {
		// The same scale as pixelPerPrice, computed from the range setCurrentData produced after
		// including the bands.
		float pixelPerBoll = (float) ((mUperChartHeight - paddingBottom - paddingTop) / (mMaxPrice - mMinPrice));

		float startX = marginLeft;
		float boll_startY = viewHeight - marginBottom - marginTop;
		float uboll_startY = viewHeight - marginBottom - marginTop;
		float lboll_startY = viewHeight - marginBottom - marginTop;

		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
			Boll boll = BollEntity.bolls.get(i);

			float boll_Height = (float) ((boll.getBoll() - mMinPrice) * pixelPerBoll);
			float uboll_Height = (float) ((boll.getUboll() - mMinPrice) * pixelPerBoll);
			float lboll_Height = (float) ((boll.getLboll() - mMinPrice) * pixelPerBoll);

			float stopX = (float) ((i - mDataStartIndex) * pixelPerCandle + pixelPerCandle * 0.35f);

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			float boll_stopY = marginTop + mUperChartHeight - paddingBottom - boll_Height;
			// Segments are drawn only past index 20, as a fixed threshold, and never into the
			// first visible candle.
			if (i != mDataStartIndex && i > 20) {
				canvas.drawLine(startX, boll_startY, stopX, boll_stopY,mPaintText);
			}

			float uboll_stopY = marginTop + mUperChartHeight - paddingBottom - uboll_Height;
			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			if (i != mDataStartIndex && i > 20) {
				canvas.drawLine(startX, uboll_startY, stopX, uboll_stopY,mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			float lboll_stopY = marginTop + mUperChartHeight - paddingBottom - lboll_Height;
			if (i != mDataStartIndex && i > 20) {
				canvas.drawLine(startX, lboll_startY, stopX, lboll_stopY,mPaintText);
			}

			startX = stopX;
			boll_startY = boll_stopY;
			uboll_startY = uboll_stopY;
			lboll_startY = lboll_stopY;
		}
	}

	private void drawKDJ(Canvas canvas) {
		// Finds the K, D and J range over the visible window; the labels and the scale below use
		// it.
		KDJEntity.getMaxMin(mDataStartIndex, mDataStartIndex + mShowDataNum);

		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
		mPaintText.setTextSize(fontSize);
		
		String topTitle = df.format(KDJEntity.max);
		float topTitleWidth = mPaintText.measureText(topTitle + " ");
		canvas.drawText(topTitle, viewWidth - marginRight - topTitleWidth, viewHeight- marginBottom - mLowerChartHeight + fontSize,mPaintText);
		
		String minTitle;
		minTitle = df.format(KDJEntity.min == 0 ? 0 : KDJEntity.min);
		float minTitleWidth = mPaintText.measureText(minTitle + " ");
		canvas.drawText(minTitle, viewWidth - marginRight - minTitleWidth, viewHeight- marginBottom, mPaintText);

		mPaintText.setColor(Color.WHITE);

		float startX = marginLeft;
		float k_startY = viewHeight - marginBottom - paddingLower;
		float d_startY = viewHeight - marginBottom - paddingLower;
		float j_startY = viewHeight - marginBottom - paddingLower;

		// Maps the KDJ range onto the lower pane minus paddingLower at top and bottom.
		float pixelPerKdj = (mLowerChartHeight - 2 * paddingLower)/ (float) (KDJEntity.max - KDJEntity.min);
		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
			
			float k_Height = (float) ((KDJEntity.K_data.get(i) - KDJEntity.min) * pixelPerKdj);
			float d_Height = (float) ((KDJEntity.D_data.get(i) - KDJEntity.min) * pixelPerKdj);
			float j_Height = (float) ((KDJEntity.J_data.get(i) - KDJEntity.min) * pixelPerKdj);

			float stopX = (float) ((i - mDataStartIndex) * pixelPerCandle + pixelPerCandle* 0.35f);

			float k_stopY = viewHeight - marginBottom - paddingLower - k_Height;
			float d_stopY = viewHeight - marginBottom - paddingLower - d_Height;
			float j_stopY = viewHeight - marginBottom - paddingLower - j_Height;

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));// k
			// K lines begin after index KDJ_N + 1; D and J begin after KDJ_N + KDJ_M1.
			if (i != mDataStartIndex && i > KDJEntity.KDJ_N + 1) {
				canvas.drawLine(startX, k_startY, stopX, k_stopY, mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));// d
			if (i != mDataStartIndex
					&& i > (KDJEntity.KDJ_N + KDJEntity.KDJ_M1)) {
				canvas.drawLine(startX, d_startY, stopX, d_stopY, mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			if (i != mDataStartIndex
					&& i > (KDJEntity.KDJ_N + KDJEntity.KDJ_M1)) {
				canvas.drawLine(startX, j_startY, stopX, j_stopY, mPaintText);
			}

			startX = stopX;
			k_startY = k_stopY;
			d_startY = d_stopY;
			j_startY = j_stopY;
		}
	}

	private void drawMACD(Canvas canvas) {

		MACDEntity.getMACDMaxMin(mDataStartIndex, mDataStartIndex + mShowDataNum);

		// This is the zero line for the histogram. oriValue is scaled by pixelPerMacd, matching
		// the DIF and DEA lines.
		float oriValue = 0 - (float) MACDEntity.min;
		// Example: min -2, max 3 and 100 drawable px give 20 px per unit, so the zero line sits 40
		// px above the lower baseline.
		float pixelPerMacd = (mLowerChartHeight - paddingLower * 2)
				/ (float) (MACDEntity.max - MACDEntity.min);
		// 抽象为一个基准点（0，y）
		float oriStartY = viewHeight - marginBottom - paddingLower
				- (oriValue * pixelPerMacd);

		// The zero line is drawn before the bars so the bars cover it.
		mPaintText.setColor(getResources().getColor(R.color.color_2c2c34));
		canvas.drawLine(marginLeft, oriStartY, viewWidth - marginRight,
				oriStartY, mPaintText);

		float startX = marginLeft;
		float dif_startY = viewHeight - marginBottom - paddingLower;
		float dea_startY = viewHeight - marginBottom - paddingLower;
		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {
			
			float macd = MACDEntity.MACDList.get(i);
			float item_startX = marginLeft + (float) (pixelPerCandle* (i - mDataStartIndex));

			float item_stopX = marginLeft + (float) (pixelPerCandle* (i - mDataStartIndex) + pixelPerCandle * 0.7f);

			float item_startY = oriStartY;
			// Bars grow up from the zero line for positive values and down for negative ones.
			// Example: 1.5 at 20 px per unit draws a 30 px bar above the line.
			float item_stopY = oriStartY - macd * pixelPerMacd;

			if (macd >= 0) {
				mPaintText.setColor(getResources().getColor(R.color.color_ff5949));
				canvas.drawRect(item_startX, item_stopY, item_stopX,item_startY, mPaintText);
			} else {
				mPaintText.setColor(getResources().getColor( R.color.color_56c054));
				canvas.drawRect(item_startX, item_startY, item_stopX,item_stopY, mPaintText);
			}

			float dif_stopX = (float) (pixelPerCandle * (i - mDataStartIndex)+ (pixelPerCandle * 0.7f) / 2);

			// dif
			float dif = MACDEntity.DIFList.get(i);
			float dif_Height = (float) ((dif - MACDEntity.min) * pixelPerMacd);
			float dif_stopY = viewHeight - marginBottom - paddingLower - dif_Height;

			float dea_Height = (float) ((MACDEntity.DEAList.get(i) - MACDEntity.min) * pixelPerMacd);
			float dea_stopY = viewHeight - marginBottom - paddingLower - dea_Height;

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			// DIF lines begin at index MACD_N2 and DEA lines at MACD_N + MACD_N2 - 2.
			if (i != mDataStartIndex && i >= MACDEntity.MACD_N2 ) {
				canvas.drawLine(startX, dif_startY, dif_stopX, dif_stopY, mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			if (i != mDataStartIndex
					&& i >= MACDEntity.MACD_N + MACDEntity.MACD_N2 - 2) {

				canvas.drawLine(startX, dea_startY, dif_stopX, dea_stopY, mPaintText);
			}

			startX = dif_stopX;
			dea_startY = dea_stopY;
			dif_startY = dif_stopY;
		}

		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
		mPaintText.setTextSize(fontSize);
		// 最大值最小值
		String maxStr = MiscUtil.roundFormat(MACDEntity.max, 3);
		float topTitleWidth = mPaintText.measureText(maxStr + " ");
		canvas.drawText(maxStr, viewWidth - marginRight - topTitleWidth, viewHeight
				- marginBottom - mLowerChartHeight + fontSize, mPaintText);
		
		String minTitle = MiscUtil.roundFormat(MACDEntity.min, 3);
		float minTitleWidth = mPaintText.measureText(minTitle + " ");
		canvas.drawText(minTitle, viewWidth - marginRight - minTitleWidth,
				viewHeight - marginBottom, mPaintText);
	}

	private void drawWR(Canvas canvas) {
		// Finds the WR range over the visible window; the labels and the scale below use it.
		WREntity.getMaxMin(mDataStartIndex, mDataStartIndex + mShowDataNum);

		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
		mPaintText.setTextSize(fontSize);
		String maxStr = df.format(WREntity.wrMax);
		float topTitleWidth = mPaintText.measureText(maxStr + " ");
		canvas.drawText(maxStr, viewWidth - marginRight - topTitleWidth, viewHeight- marginBottom - mLowerChartHeight + fontSize, mPaintText);
		String minStr = df.format(WREntity.wrMin);
		float minTitleWidth = mPaintText.measureText(minStr + " ");
		canvas.drawText(minStr, viewWidth - marginRight - minTitleWidth, viewHeight- marginBottom, mPaintText);

		// Maps the WR range onto the lower pane minus paddingLower at top and bottom.
		float pixelPerWR = (mLowerChartHeight - 2 * paddingLower)/ (float) (WREntity.wrMax - WREntity.wrMin);

		float startX = marginLeft;
		float wr_startY = viewHeight - marginBottom - paddingLower;
		float wrone_startY = viewHeight - marginBottom - paddingLower;

		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {

			float stopX = (float) (pixelPerCandle * (i - mDataStartIndex)+ (pixelPerCandle * 0.7f) / 2);
			float wr_stopY = viewHeight - marginBottom - paddingLower- (float) ((WREntity.wrList.get(i) - WREntity.wrMin) * pixelPerWR);

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			// The first series begins after index WR_N and the second after WR_N1; neither is
			// drawn into the first visible candle.
			if ( i != mDataStartIndex && i > WREntity.WR_N) {
				canvas.drawLine(startX, wr_startY, stopX, wr_stopY,
						mPaintText);
			}
			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			float wrone_stopY = viewHeight - marginBottom - paddingLower
					- (float) ((WREntity.wroneList.get(i) - WREntity.wrMin) * pixelPerWR);
			if ( i != mDataStartIndex && i > WREntity.WR_N1) {
				canvas.drawLine(startX, wrone_startY, stopX, wrone_stopY,mPaintText);
			}

			startX = stopX;
			wr_startY = wr_stopY;
			wrone_startY = wrone_stopY;
		}

	}

	private void drawRSI(Canvas canvas) {
		// Finds the RSI range over the visible window; the labels and the scale below use it.
		RSIEntity.getMaxMin(mDataStartIndex, mDataStartIndex + mShowDataNum);

		mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
		mPaintText.setTextSize(fontSize);
		
		String maxStr = df.format(RSIEntity.max);
		float topTitleWidth = mPaintText.measureText(maxStr + " ");
		canvas.drawText(maxStr, viewWidth - marginRight - topTitleWidth, viewHeight
				- marginBottom - mLowerChartHeight + fontSize, mPaintText);
		String minStr = df.format(RSIEntity.min);
		float minTitleWidth = mPaintText.measureText(minStr + " ");
		canvas.drawText(minStr, viewWidth - marginRight - minTitleWidth,
				viewHeight - marginBottom, mPaintText);

		// Maps the RSI range onto the lower pane minus paddingLower at top and bottom.
		float pixelPerRSI = (mLowerChartHeight - 2 * paddingLower) / (float) (RSIEntity.max - RSIEntity.min);
		float startX = marginLeft;
		float r_startY = viewHeight - marginBottom - paddingLower;
		float s_startY = viewHeight - marginBottom - paddingLower;
		float i_startY = viewHeight - marginBottom - paddingLower;

		for (int i = mDataStartIndex; i < mDataStartIndex + mShowDataNum; i++) {

			float stopX = (float) (pixelPerCandle * (i - mDataStartIndex)+ (pixelPerCandle * 0.7f) / 2);
			
			// rsi1
			float r_stopY = viewHeight - marginBottom - paddingLower
					- (float) ((RSIEntity.rsiList1.get(i) - RSIEntity.min)* pixelPerRSI);

			// rsi2
			float s_stopY = viewHeight - marginBottom - paddingLower
					- (float) ((RSIEntity.rsiList2.get(i) - RSIEntity.min)* pixelPerRSI);

			// rsi3
			float i_stopY = viewHeight - marginBottom - paddingLower
					- (float) ((RSIEntity.rsiList3.get(i) - RSIEntity.min)* pixelPerRSI);

			mPaintText.setColor(getResources().getColor(R.color.color_c7c7c8));
			// Each RSI line begins after its own period index, RSI_N1, RSI_N2 or RSI_N3, and never
			// into the first visible candle.
			if (i != mDataStartIndex && i > RSIEntity.RSI_N1) {
				canvas.drawLine(startX, r_startY, stopX, r_stopY, mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_e4ef51));
			if (i != mDataStartIndex && i > RSIEntity.RSI_N2) {
				canvas.drawLine(startX, s_startY, stopX, s_stopY, mPaintText);
			}

			mPaintText.setColor(getResources().getColor(R.color.color_cd72c9));
			if (i != mDataStartIndex && i > RSIEntity.RSI_N3) {
				canvas.drawLine(startX, i_startY, stopX, i_stopY, mPaintText);
			}

			startX = stopX;

			r_startY = r_stopY;

			s_startY = s_stopY;

			i_startY = i_stopY;
		}
	}

}
