/*
 * Draws the price, volume and indicator panels from an in-memory list of bars kept in time order,
 * and turns touch input into scrolling, zooming and a crosshair. Setters, addData and clearData
 * only change state; the caller must invalidate to see the change, while resetKline posts an
 * invalidate itself. Each onDraw reloads bars from the local database when in stored mode and
 * recalculates indicators when the data changed. It then clamps the scroll offset and fixes the
 * visible window and slot width that the draw helpers and touch handlers share. Indicator and
 * average lists are matched to bars from the newest end, so a list shorter than the data covers
 * only the latest bars.
 */
package com.obronia.gjs.mymarket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.mymarket.entity.Boll;
import com.obronia.gjs.mymarket.entity.LastKlinePayload;
import com.obronia.gjs.mymarket.entity.LineEntity;
import com.obronia.gjs.mymarket.utils.CalculateUtils;
import com.obronia.gjs.mymarket.utils.DateTimeUtils;
import com.obronia.gjs.mymarket.utils.MarketInitUtils;
import com.obronia.gjs.mymarket.utils.SocketMarketUtils;
import com.obronia.gjs.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * K线图：上部为蜡烛图（或分时线）叠加均线/布林线，中部为成交量及量均线，下部为副指标
 * （1 MACD、2 KDJ、3 RSI、4 WR）。数据由addData逐根加入（时间为秒级时间戳，同一时间的替换），
 * 均线由调用方按同一批数据算好传入，按最新一根对齐；副指标和布林线用CalculateUtils计算。
 * 手势：拖动看历史，双指缩放根数，长按出十字线；双击请宿主切换横竖屏。
 */
public class MACandleStickChart extends View {

    /**
     * Colors are ARGB ints with full alpha; the grid and text colors are shared by all panels.
     */
    private static final int COLOR_GRID = 0xFF2C2C34;
    private static final int COLOR_TEXT = 0xFF5D626E;
    /**
     * A bar whose close is at least its open uses COLOR_RISE in both the candle and volume panels;
     * any other bar uses COLOR_FALL.
     */
    private static final int COLOR_RISE = 0xFFFF5949;
    private static final int COLOR_FALL = 0xFF56C054;
    private static final int COLOR_TIME_LINE = 0xFF578FFE;
    private static final int COLOR_CROSS = 0xFFC7C7C8;
    /** 指标线颜色，依次用于第1、2、3条 */
    private static final int[] COLOR_TARGET = {0xFFC7C7C8, 0xFFE4EF51, 0xFFCD72C9};
    /**
     * setMaxCandleSticksNum clamps to these bounds, and pinch zoom goes through it, so a screen
     * always has between 12 and 200 slots.
     */
    private static final int MIN_CANDLE_NUM = 12;
    private static final int MAX_CANDLE_NUM = 200;

    private Context mContext;
    private ITouchEventResponse mTouchResponse;

    /** 按时间升序的K线 */
    private final List<KlinePayload> mData = new ArrayList<KlinePayload>();
    /**
     * Cap on kept bars, 300 by default. trimData drops the oldest bars above it, and loadStored
     * asks the database for at most this many.
     */
    private int mMaxDisplayNum = MarketInitUtils.MaxNum;
    /**
     * Number of slots across the width. Each slot is width divided by this value even when fewer
     * bars exist, so a short series is drawn from the left edge and leaves space on the right.
     */
    private int mMaxCandleSticksNum = 48;
    /** 最右一根可见K线离最新一根的根数，0为显示到最新 */
    private int mOffsetFromEnd = 0;
    /**
     * Not copied; valueAt matches each line to the bars from the newest end.
     */
    private List<LineEntity> mLineData;
    private List<LineEntity> mCountLineData;

    private boolean mDisplayAxisTitle = true;
    /**
     * Vertical grid divisions across the main panel only; they do not depend on how many bars are
     * shown.
     */
    private int mLatitudeNum = 48;
    private int mLongtitudeNum = 4;
    /**
     * Used only when no bar is visible. Both default to 0, which the flat-range rule in drawMain
     * widens to -1..1 before padding.
     */
    private float mMaxPrice;
    private float mMinPrice;
    private boolean mDragChart;
    /**
     * True by default, so a new bar pulls a scrolled-back view to the newest bar.
     */
    private boolean mJump = true;
    private boolean mCanTouchChange;
    private boolean mLandscape;
    private boolean mDayFormat;
    private boolean mTimeLine;
    private boolean mMA = true;
    private boolean mBOLL;
    private boolean mCountMA = true;
    private boolean mDrawTarget = true;
    /**
     * 1 (MACD) by default. A value outside 1..4 makes drawTarget draw nothing, not even its grid.
     */
    private int mChooseTarget = 1;
    private boolean mLoadingComplete;
    /**
     * Also serves as the database key in stored mode and as the landscape title when there is no
     * product name.
     */
    private String mSymbolId;
    /** 画本地库里存的K线（见resetKline） */
    private boolean mStored;

    private String mProdName;
    private String mExchange;
    /**
     * Drawn only in landscape; the sign of the change sets the header color and the plus signs.
     */
    private double mLastPx, mPxChangeRate, mPxChange;
    private GjsMarketItem mMarketItem;

    /** 由数据算出的布林线和副指标，数据变化后重算 */
    private boolean mIndicatorDirty = true;
    /**
     * Empty until the first calculation. mMACD to mWR start as null but are filled before any
     * panel reads them, because mIndicatorDirty starts true and onDraw recalculates first.
     */
    private List<Boll> mBollList = new ArrayList<Boll>();
    private List<List<Float>> mMACD, mKDJ, mRSI, mWR;

    /**
     * One paint shared by every shape. Style and color carry over between calls, so each draw
     * routine sets both before use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10sp converted to pixels. It also sets the row height used for legends, the time axis and
     * the landscape header.
     */
    private float mTextSize;
    private float mDensity;

    /** 十字线所在K线的下标，-1为不显示 */
    private int mCrossIndex = -1;
    /**
     * Raw finger y; drawCross clamps it into the main panel.
     */
    private float mCrossY;
    private float mLastTouchX;
    /**
     * The part of a slot that has been dragged but not yet turned into a bar shift. It carries
     * over to the next move so slow drags still scroll: with 20 px slots and 8 px moves, the
     * totals go 8, 16, then 24, which is one bar with 4 px left over.
     */
    private float mDragRemainder;
    /**
     * Set once a drag has shifted at least one bar. It blocks the long-press crosshair and is
     * cleared when the finger lifts.
     */
    private boolean mDragging;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    /** 本次绘制的可见范围 [mStart, mEnd) 和每根K线所占宽度 */
    private int mStart, mEnd;
    /**
     * Computed on each draw and read by xOf, moveCross and the drag code. Dragging is ignored
     * while it is still 0 before the first draw.
     */
    private float mSlotWidth;
    /**
     * Kept as a field because drawCross needs the main panel bounds after drawMain has run.
     */
    private final RectF mMainRect = new RectF();

    public MACandleStickChart(Context context) {
        super(context);
        init(context);
    }

    public MACandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Density converts dp sizes to pixels throughout the class.
        mDensity = getResources().getDisplayMetrics().density;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(mTextSize);
        // Lines are 1 dp wide but never thinner than 1 px.
        mPaint.setStrokeWidth(Math.max(1f, mDensity));
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    // ---------------- 设置 ----------------

    public void setContext(Context context, ITouchEventResponse touchResponse) {
        // Replaces the constructor's context; drawBaseInfo uses it for the exchange name.
        // touchResponse may stay null, and every callback checks for that.
        mContext = context;
        mTouchResponse = touchResponse;
    }

    /** 是否显示价格和时间刻度 */
    public void setDisplayAxisTitle(boolean displayAxisTitle) {
        mDisplayAxisTitle = displayAxisTitle;
    }

    /** 一屏显示的K线根数 */
    public void setMaxCandleSticksNum(int maxCandleSticksNum) {
        // Example: 5 becomes 12 and 500 becomes 200.
        mMaxCandleSticksNum = Math.max(MIN_CANDLE_NUM, Math.min(MAX_CANDLE_NUM, maxCandleSticksNum));
    }

    public int getMaxCandleSticksNum() {
        return mMaxCandleSticksNum;
    }

    /** 纵向网格线把横轴分成的份数（一根K线一格） */
    public void setLatitudeNum(int latitudeNum) {
        // A value of 0 or 1 draws no inner vertical lines.
        mLatitudeNum = latitudeNum;
    }

    /** 横向网格线把价格轴分成的份数 */
    public void setLongtitudeNum(int longtitudeNum) {
        // A value below 1 is drawn as a single row.
        mLongtitudeNum = longtitudeNum;
    }

    /** 没有数据时价格轴的上限 */
    public void setMaxPrice(int maxPrice) {
        mMaxPrice = maxPrice;
    }

    /** 没有数据时价格轴的下限 */
    public void setMinPrice(int minPrice) {
        mMinPrice = minPrice;
    }

    /** 最多保留的K线根数，超出时丢弃最早的 */
    public void setMaxDisplayNum(int maxDisplayNum) {
        // At least one bar is always kept. Trimming right away applies a smaller cap before the
        // next draw.
        mMaxDisplayNum = Math.max(1, maxDisplayNum);
        trimData();
    }

    /** 能否左右拖动看历史 */
    public void setDragChart(boolean dragChart) {
        // When this is off, a horizontal move does nothing unless the crosshair is shown.
        mDragChart = dragChart;
    }

    /** 来了新的一根K线时是否跳回最新（false时保持正在看的历史位置） */
    public void setJump(boolean jump) {
        // When false, each new bar raises the offset by one, so the same bars stay on screen.
        mJump = jump;
    }

    /** 能否双指缩放一屏的根数 */
    public void setCanTouchChange(boolean canTouchChange) {
        // When false, the scale detector receives no events at all.
        mCanTouchChange = canTouchChange;
    }

    /** 行情代码，横屏标题没有品种名时显示 */
    public void setSymbolId(String symbolId) {
        mSymbolId = symbolId;
    }

    /** 横屏时顶部显示品种行情（setBaseInfo） */
    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    /** 时间刻度显示日期（日、周线）还是时分 */
    public void setDayFormat(boolean dayFormat) {
        mDayFormat = dayFormat;
    }

    /** 画分时线（收盘价连线）而不是蜡烛 */
    public void setTimeLineFlag(boolean timeLineFlag) {
        mTimeLine = timeLineFlag;
    }

    /** 同setTimeLineFlag，按接口取数的页面用 */
    public void setTimeFlag(boolean timeFlag) {
        // Writes the same field as setTimeLineFlag, so whichever is called last wins.
        mTimeLine = timeFlag;
    }

    public void setMA(boolean ma) {
        mMA = ma;
    }

    public void setBOLL(boolean boll) {
        mBOLL = boll;
    }

    /** 成交量上是否画量均线 */
    public void setCountMA(boolean countMA) {
        mCountMA = countMA;
    }

    /** 是否画副指标 */
    public void setDrawTarget(boolean drawTarget) {
        mDrawTarget = drawTarget;
    }

    /** 副指标：1 MACD，2 KDJ，3 RSI，4 WR */
    public void setChooseTarget(int chooseTarget) {
        mChooseTarget = chooseTarget;
    }

    /** 主图均线，每条与K线一一对应（前面不足周期的为0） */
    public void setLineData(List<LineEntity> lineData) {
        mLineData = lineData;
    }

    /** 成交量均线 */
    public void setCountLineData(List<LineEntity> countLineData) {
        // Drawn only while mCountMA is true, and aligned the same way as the main averages.
        mCountLineData = countLineData;
    }

    /** 数据已加载完；之后没有数据时显示“暂无数据”而不是“加载中” */
    public void setLoadingComPlete(boolean loadingComplete) {
        // addData also sets this, so the first bar received switches the empty hint to the no-data
        // text.
        mLoadingComplete = loadingComplete;
    }

    /** 横屏顶部显示的品种行情 */
    public void setBaseInfo(String prodName, double lastPx, double pxChangeRate, double pxChange, String exchange,
                            GjsMarketItem marketItem) {
        mProdName = prodName;
        mLastPx = lastPx;
        mPxChangeRate = pxChangeRate;
        mPxChange = pxChange;
        mExchange = exchange;
        mMarketItem = marketItem;
    }

    // ---------------- 数据 ----------------

    /**
     * 加入一根K线：比最后一根新的追加，时间相同的替换，更早的按时间插入
     */
    public void addData(KlinePayload payload) {
        // A null bar is ignored and changes nothing.
        if (payload == null) {
            return;
        }
        // Live data ends stored mode, so the next draw does not replace these bars with database
        // rows.
        mStored = false;
        long time = payload.getDate();
        int size = mData.size();
        // A bar newer than the last one, or the first bar, is appended.
        if (size == 0 || time > mData.get(size - 1).getDate()) {
            mData.add(payload);
            // At offset 0 the view keeps following the newest bar. When scrolled back, mJump
            // either returns the view to the newest bar or raises the offset by one to keep the
            // same bars in view.
            if (mOffsetFromEnd > 0) {
                mOffsetFromEnd = mJump ? 0 : mOffsetFromEnd + 1;
            }
        } else {
            // Linear scan to the first bar that is not older than time. It stops before size
            // because reaching this branch means the last bar is not older. With dates 10, 20, 30:
            // time 20 stops at index 1 and replaces that bar; time 15 stops at 1 and inserts,
            // giving 10, 15, 20, 30.
            int i = 0;
            while (i < size && mData.get(i).getDate() < time) {
                i++;
            }
            if (mData.get(i).getDate() == time) {
                mData.set(i, payload);
            } else {
                mData.add(i, payload);
            }
        }
        // Trims after inserting: with a cap of 3 and dates 10, 20, 30, a bar at 5 is inserted at
        // index 0 and removed again at once.
        trimData();
        mLoadingComplete = true;
        // Any change marks the indicators for recalculation at the next draw.
        mIndicatorDirty = true;
    }

    /**
     * Leaves mLoadingComplete and mStored as they are, and does not redraw.
     */
    public void clearData() {
        mData.clear();
        mOffsetFromEnd = 0;
        mCrossIndex = -1;
        mIndicatorDirty = true;
    }

    /**
     * 回到最新的K线，收起十字线。清空后不经addData就调用的页面（socket行情的MarketInfoActivity）
     * 此后画SocketMarketUtils按行情代码和当前周期存进本地库的K线：请求到的历史和推送的最新一根
     */
    public void resetKline() {
        // Stored mode starts only when no bars are loaded and a symbol is known. It then stays on,
        // reloading on every draw, until addData turns it off.
        mStored = mData.isEmpty() && mSymbolId != null;
        mOffsetFromEnd = 0;
        mCrossIndex = -1;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    /**
     * Replaces mData with the stored bars for mSymbolId and the current period, up to
     * mMaxDisplayNum. Each row's date fills both date fields and its close fills both the close
     * and current price. Its volume goes to totalAmount (the drawn volume) and its amount to
     * totalMoney, all narrowed from double to float.
     */
    private void loadStored() {
        mData.clear();
        for (LastKlinePayload bar : MenuActivity.getDatabaseInstance().kline_getAllByType(mSymbolId,
                SocketMarketUtils.getCurrent_period(), mMaxDisplayNum)) {
            KlinePayload p = new KlinePayload();
            p.setDate(bar.getDate());
            p.setDatetime(bar.getDate());
            p.setOpenPrice((float) bar.getOpen());
            p.setHighPrice((float) bar.getHigh());
            p.setLowPrice((float) bar.getLow());
            p.setClosePrice((float) bar.getClose());
            p.setCurPrice((float) bar.getClose());
            p.setTotalAmount((float) bar.getVolume());
            p.setTotalMoney((float) bar.getAmount());
            mData.add(p);
        }
        // Set on every load, so indicators are recalculated on every draw while stored mode lasts.
        mIndicatorDirty = true;
    }

    private void trimData() {
        while (mData.size() > mMaxDisplayNum) {
            // Index 0 holds the oldest bar, because mData is kept in ascending time order.
            mData.remove(0);
            mIndicatorDirty = true;
        }
    }

    private void calculateIndicators() {
        // Keyed by date, so the map is ascending with one bar per date. The indicator lists
        // therefore come out oldest first like mData, which lets valueAt align them from the end.
        TreeMap<Long, KlinePayload> ohlc = new TreeMap<Long, KlinePayload>();
        for (KlinePayload payload : mData) {
            ohlc.put(payload.getDate(), payload);
        }
        mBollList = CalculateUtils.getBollList(ohlc);
        mMACD = CalculateUtils.getMACD(ohlc);
        mKDJ = CalculateUtils.getKDJ(ohlc);
        mRSI = CalculateUtils.getRSI(ohlc);
        mWR = CalculateUtils.getWR(ohlc);
        mIndicatorDirty = false;
    }

    /**
     * 按最新一根对齐取第index根K线对应的值；没有或还在前面不足周期的0里时返回null
     */
    private Float valueAt(List<Float> values, int index) {
        if (values == null) {
            return null;
        }
        // Shifts the index so the last entry meets the newest bar. With 300 bars and 290 values,
        // bar 10 maps to entry 0 and bar 299 to entry 289; a list longer than the data is shifted
        // the other way.
        int i = index - (mData.size() - values.size());
        // Entries before the first non-zero one are warm-up padding and count as missing, so lines
        // start where the average has data instead of dropping to zero. A real 0 at the very start
        // is skipped in the same way.
        if (i < 0 || i >= values.size() || i < leadingZeros(values)) {
            return null;
        }
        return values.get(i);
    }

    private static int leadingZeros(List<Float> values) {
        int i = 0;
        while (i < values.size() && values.get(i) == 0f) {
            i++;
        }
        return i;
    }

    /**
     * 0 selects the middle band, 1 the upper band and any other value the lower band; each call
     * builds a new list.
     */
    private List<Float> bollValues(int which) {
        List<Float> values = new ArrayList<Float>();
        for (Boll boll : mBollList) {
            values.add(which == 0 ? boll.getBoll() : which == 1 ? boll.getUboll() : boll.getLboll());
        }
        return values;
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Nothing can be laid out before the view has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mStored) {
            // Loaded before the indicators are calculated, so they use the database bars.
            loadStored();
        }
        if (mIndicatorDirty) {
            calculateIndicators();
        }
        int size = mData.size();
        // Visible window. With 300 bars, 48 slots and offset 5, start is 247 and end is 295; with
        // 30 bars the offset is forced to 0 and the window is 0..30.
        int count = Math.min(mMaxCandleSticksNum, size);
        // The only place the offset is bounded. Drags and addData may push it past either end, and
        // this pulls it back into 0..size-count.
        mOffsetFromEnd = Math.max(0, Math.min(mOffsetFromEnd, size - count));
        mEnd = size - mOffsetFromEnd;
        mStart = mEnd - count;
        // Divided by the slot count, not by the visible bars, so a bar's width depends only on the
        // zoom, not on how much data exists.
        mSlotWidth = width / mMaxCandleSticksNum;
        // A crosshair whose bar has scrolled out of view is dropped.
        if (mCrossIndex >= mEnd || mCrossIndex < mStart) {
            mCrossIndex = -1;
        }

        // One text row plus 6 dp. It is used for the landscape header, the time axis and the
        // legend band at the top of each panel.
        float rowHeight = mTextSize + 6 * mDensity;
        float top = 0;
        if (mLandscape) {
            drawBaseInfo(canvas, rowHeight);
            top += rowHeight;
        }
        float axisHeight = mDisplayAxisTitle ? rowHeight : 0;
        float remain = height - top - axisHeight;
        // Splits the height left after the header and axis. With indicators: main 58%, volume 20%,
        // indicator 22% (1000 px gives 580, 200 and 220). Without them: main 75% and volume 25%.
        float volumeHeight = remain * (mDrawTarget ? 0.2f : 0.25f);
        float targetHeight = mDrawTarget ? remain * 0.22f : 0;
        float mainHeight = remain - volumeHeight - targetHeight;

        // The panel starts one row below its top, so the legend drawn at top sits above the grid.
        mMainRect.set(0, top + rowHeight, width, top + mainHeight);
        drawMain(canvas, mMainRect, top);
        if (mDisplayAxisTitle) {
            drawTimeAxis(canvas, mMainRect.bottom, rowHeight);
        }
        // The volume block starts below the time-axis row.
        float volumeTop = top + mainHeight + axisHeight;
        drawVolume(canvas, new RectF(0, volumeTop + rowHeight, width, volumeTop + volumeHeight), volumeTop);
        if (mDrawTarget) {
            float targetTop = volumeTop + volumeHeight;
            drawTarget(canvas, new RectF(0, targetTop + rowHeight, width, targetTop + targetHeight), targetTop);
        }
        // Drawn after all the panels so it lies on top of them.
        drawCross(canvas, height);

        // The hint is drawn over the empty main panel.
        if (size == 0) {
            mTextPaint.setColor(COLOR_TEXT);
            String hint = mLoadingComplete ? "暂无数据" : "加载中...";
            canvas.drawText(hint, (width - mTextPaint.measureText(hint)) / 2, mMainRect.centerY(), mTextPaint);
        }
    }

    /**
     * Returns the centre of the bar's slot, measured from the window start. It is valid only after
     * onDraw has set mStart and mSlotWidth. Example: start 247, 20 px slots and index 250 give 70
     * px.
     */
    private float xOf(int index) {
        return (index - mStart + 0.5f) * mSlotWidth;
    }

    /**
     * Linear map that puts min on the bottom edge and max on the top edge. Callers widen equal
     * bounds first, because max equal to min would divide by zero.
     */
    private static float yOf(float value, RectF rect, float max, float min) {
        return rect.bottom - (value - min) / (max - min) * rect.height();
    }

    /**
     * Draws the border plus rows - 1 evenly spaced horizontal lines; rows = 1 gives only the
     * border.
     */
    private void drawGrid(Canvas canvas, RectF rect, int rows) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR_GRID);
        canvas.drawRect(rect, mPaint);
        for (int i = 1; i < rows; i++) {
            float y = rect.top + rect.height() * i / rows;
            canvas.drawLine(rect.left, y, rect.right, y, mPaint);
        }
    }

    private void drawMain(Canvas canvas, RectF rect, float legendTop) {
        // 价格范围取可见K线和要画的均线、布林线
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        List<List<Float>> mainLines = mainLines();
        for (int i = mStart; i < mEnd; i++) {
            KlinePayload p = mData.get(i);
            // In time-line mode only closes are drawn, so highs and lows do not stretch the range.
            max = Math.max(max, mTimeLine ? p.getClosePrice() : p.getHighPrice());
            min = Math.min(min, mTimeLine ? p.getClosePrice() : p.getLowPrice());
            for (List<Float> line : mainLines) {
                Float v = valueAt(line, i);
                if (v != null) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        // Empty window: the configured bounds are used instead.
        if (mStart >= mEnd) {
            max = mMaxPrice;
            min = mMinPrice;
        }
        // A flat range is widened so yOf does not divide by zero; closes that are all 50 become
        // 49..51 before padding.
        if (max <= min) {
            max += 1;
            min -= 1;
        }
        // 上下各留5%
        float pad = (max - min) * 0.05f;
        // Example: 100..200 gets a pad of 5 and becomes 95..205.
        max += pad;
        min -= pad;

        drawGrid(canvas, rect, Math.max(1, mLongtitudeNum));
        mPaint.setColor(COLOR_GRID);
        if (mLatitudeNum > 1) {
            for (int i = 1; i < mLatitudeNum; i++) {
                float x = rect.left + rect.width() * i / mLatitudeNum;
                canvas.drawLine(x, rect.top, x, rect.bottom, mPaint);
            }
        }

        if (mTimeLine) {
            drawTimeLine(canvas, rect, max, min);
        } else {
            drawCandles(canvas, rect, max, min);
        }
        // Averages are drawn after the candles so they lie on top.
        if (mMA && mLineData != null) {
            for (LineEntity line : mLineData) {
                drawLine(canvas, line.getLineData(), line.getLineColor(), rect, max, min);
            }
        }
        if (mBOLL) {
            for (int i = 0; i < 3; i++) {
                drawLine(canvas, bollValues(i), COLOR_TARGET[i], rect, max, min);
            }
        }

        if (mDisplayAxisTitle) {
            // 价格刻度：文字太密时隔几条线标一个
            int rows = Math.max(1, mLongtitudeNum);
            // Each label needs about two text heights. With 30 px text, 4 rows and a 300 px panel,
            // the step is ceil(0.8) = 1 and all five labels show; a 100 px panel gives ceil(2.4) =
            // 3, so only labels 0 and 3 show.
            int step = Math.max(1, (int) Math.ceil(2 * mTextSize * rows / rect.height()));
            mTextPaint.setColor(COLOR_TEXT);
            for (int i = 0; i <= rows; i += step) {
                float value = max - (max - min) * i / rows;
                float y = rect.top + rect.height() * i / rows;
                // The top label sits under its line so it stays inside the panel; the others sit
                // above their lines.
                canvas.drawText(MiscUtil.roundFormat(value, 2), rect.left + 2 * mDensity,
                        i == 0 ? y + mTextSize : y - 2 * mDensity, mTextPaint);
            }
        }

        // 图例：十字线所在或最右一根的均线/布林值
        int focus = focusIndex();
        List<String> texts = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        if (mMA && mLineData != null) {
            for (LineEntity line : mLineData) {
                // focus is -1 only when nothing is visible, and then every value shows as "--".
                Float v = focus < 0 ? null : valueAt(line.getLineData(), focus);
                texts.add(line.getTitle() + ":" + (v == null ? "--" : MiscUtil.roundFormat(v, 2)));
                colors.add(line.getLineColor());
            }
        }
        if (mBOLL) {
            String[] titles = {"BOLL", "UB", "LB"};
            for (int i = 0; i < 3; i++) {
                Float v = focus < 0 ? null : valueAt(bollValues(i), focus);
                texts.add(titles[i] + ":" + (v == null ? "--" : MiscUtil.roundFormat(v, 2)));
                colors.add(COLOR_TARGET[i]);
            }
        }
        drawLegend(canvas, texts, colors, legendTop);
    }

    private List<List<Float>> mainLines() {
        List<List<Float>> lines = new ArrayList<List<Float>>();
        if (mMA && mLineData != null) {
            for (LineEntity line : mLineData) {
                lines.add(line.getLineData());
            }
        }
        if (mBOLL) {
            // Only the upper and lower bands enter the price range, since the middle band lies
            // between them.
            lines.add(bollValues(1));
            lines.add(bollValues(2));
        }
        return lines;
    }

    private void drawCandles(Canvas canvas, RectF rect, float max, float min) {
        // The body fills 70% of the slot, and is at least 1 px wide.
        float bodyWidth = Math.max(1f, mSlotWidth * 0.7f);
        for (int i = mStart; i < mEnd; i++) {
            KlinePayload p = mData.get(i);
            float x = xOf(i);
            // A bar whose close equals its open counts as rising.
            boolean rise = p.getClosePrice() >= p.getOpenPrice();
            mPaint.setColor(rise ? COLOR_RISE : COLOR_FALL);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawLine(x, yOf(p.getHighPrice(), rect, max, min), x, yOf(p.getLowPrice(), rect, max, min), mPaint);
            float openY = yOf(p.getOpenPrice(), rect, max, min);
            float closeY = yOf(p.getClosePrice(), rect, max, min);
            float bodyTop = Math.min(openY, closeY);
            // The body is at least 1 px tall, so a bar with open equal to close still shows.
            float bodyBottom = Math.max(Math.max(openY, closeY), bodyTop + 1);
            canvas.drawRect(x - bodyWidth / 2, bodyTop, x + bodyWidth / 2, bodyBottom, mPaint);
        }
    }

    private void drawTimeLine(Canvas canvas, RectF rect, float max, float min) {
        if (mStart >= mEnd) {
            return;
        }
        Path line = new Path();
        for (int i = mStart; i < mEnd; i++) {
            float x = xOf(i);
            float y = yOf(mData.get(i).getClosePrice(), rect, max, min);
            if (i == mStart) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        // 线下填充浅色
        Path area = new Path(line);
        // Closes a copy of the close line down to the bottom edge so the area under it is filled
        // in the line color at low alpha.
        area.lineTo(xOf(mEnd - 1), rect.bottom);
        area.lineTo(xOf(mStart), rect.bottom);
        area.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33578FFE);
        canvas.drawPath(area, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR_TIME_LINE);
        canvas.drawPath(line, mPaint);
    }

    private void drawLine(Canvas canvas, List<Float> values, int color, RectF rect, float max, float min) {
        Path path = null;
        for (int i = mStart; i < mEnd; i++) {
            // Missing values are skipped, so the path starts at the first visible bar that has
            // data.
            Float v = valueAt(values, i);
            if (v == null) {
                continue;
            }
            float x = xOf(i);
            // Clamped so an out-of-range point stays on the panel edge instead of leaving the
            // panel.
            float y = Math.max(rect.top, Math.min(rect.bottom, yOf(v, rect, max, min)));
            if (path == null) {
                path = new Path();
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (path != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(color);
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * Places the items left to right on one line, with 8 dp between them.
     */
    private void drawLegend(Canvas canvas, List<String> texts, List<Integer> colors, float top) {
        float x = 2 * mDensity;
        float y = top + mTextSize + 2 * mDensity;
        for (int i = 0; i < texts.size(); i++) {
            mTextPaint.setColor(colors.get(i));
            canvas.drawText(texts.get(i), x, y, mTextPaint);
            x += mTextPaint.measureText(texts.get(i)) + 8 * mDensity;
        }
    }

    /**
     * Crosshair text and axis text use different formatters, each with a day variant and a
     * time-of-day variant.
     */
    private String formatTime(KlinePayload p, boolean cross) {
        long time = p.getDate();
        if (cross) {
            return mDayFormat ? DateTimeUtils.getCrossLineDayData(time) : DateTimeUtils.getCrossLineData(time);
        }
        return mDayFormat ? DateTimeUtils.getKLineDayData(time) : DateTimeUtils.getKLineData(time);
    }

    /**
     * Shows the first visible bar's time at the left and the last one under its bar but kept
     * inside the width. The middle one shows only if it fits between the two with 8 dp gaps.
     */
    private void drawTimeAxis(Canvas canvas, float top, float rowHeight) {
        if (mStart >= mEnd) {
            return;
        }
        mTextPaint.setColor(COLOR_TEXT);
        float y = top + rowHeight - 4 * mDensity;
        String first = formatTime(mData.get(mStart), false);
        canvas.drawText(first, 2 * mDensity, y, mTextPaint);
        String last = formatTime(mData.get(mEnd - 1), false);
        // Centred on its bar but pushed left so its right end stays 2 dp from the edge. Example: a
        // bar at 470, a 60 px label and a 480 px width give min(500, 478) - 60 = 418.
        float lastX = Math.min(xOf(mEnd - 1) + mTextPaint.measureText(last) / 2, getWidth() - 2 * mDensity)
                - mTextPaint.measureText(last);
        // Skipped when it would overlap the first label.
        if (lastX > mTextPaint.measureText(first) + 8 * mDensity) {
            canvas.drawText(last, lastX, y, mTextPaint);
        }
        int middle = (mStart + mEnd) / 2;
        String mid = formatTime(mData.get(middle), false);
        float midX = xOf(middle) - mTextPaint.measureText(mid) / 2;
        if (midX > mTextPaint.measureText(first) + 8 * mDensity
                && midX + mTextPaint.measureText(mid) + 8 * mDensity < lastX) {
            canvas.drawText(mid, midX, y, mTextPaint);
        }
    }

    private void drawVolume(Canvas canvas, RectF rect, float legendTop) {
        // The volume axis runs from 0 to the tallest visible bar or volume average. If every
        // volume is zero, max becomes 1 so the bars stay flat.
        float max = 0;
        for (int i = mStart; i < mEnd; i++) {
            max = Math.max(max, mData.get(i).getTotalAmount());
            if (mCountMA && mCountLineData != null) {
                for (LineEntity line : mCountLineData) {
                    Float v = valueAt(line.getLineData(), i);
                    if (v != null) {
                        max = Math.max(max, v);
                    }
                }
            }
        }
        if (max <= 0) {
            max = 1;
        }
        // One row draws just the border.
        drawGrid(canvas, rect, 1);
        float barWidth = Math.max(1f, mSlotWidth * 0.7f);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = mStart; i < mEnd; i++) {
            KlinePayload p = mData.get(i);
            mPaint.setColor(p.getClosePrice() >= p.getOpenPrice() ? COLOR_RISE : COLOR_FALL);
            float x = xOf(i);
            // Bars grow up from the bottom edge, in the same color as the candle above them.
            canvas.drawRect(x - barWidth / 2, yOf(p.getTotalAmount(), rect, max, 0), x + barWidth / 2, rect.bottom, mPaint);
        }
        int focus = focusIndex();
        List<String> texts = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        // Volume and its averages are shown with no decimals.
        texts.add("VOL:" + (focus < 0 ? "--" : MiscUtil.roundFormat(mData.get(focus).getTotalAmount(), 0)));
        colors.add(COLOR_TEXT);
        if (mCountMA && mCountLineData != null) {
            for (LineEntity line : mCountLineData) {
                // The averages are drawn over the bars in the same loop that builds their legend.
                drawLine(canvas, line.getLineData(), line.getLineColor(), rect, max, 0);
                Float v = focus < 0 ? null : valueAt(line.getLineData(), focus);
                texts.add(line.getTitle() + ":" + (v == null ? "--" : MiscUtil.roundFormat(v, 0)));
                colors.add(line.getLineColor());
            }
        }
        drawLegend(canvas, texts, colors, legendTop);
    }

    private void drawTarget(Canvas canvas, RectF rect, float legendTop) {
        List<List<Float>> lines;
        String[] titles;
        // Picks the indicator lists and legend titles; an unknown choice returns before any grid
        // is drawn.
        switch (mChooseTarget) {
            case 1:
                lines = mMACD;
                titles = new String[]{"DIF", "DEA", "MACD"};
                break;
            case 2:
                lines = mKDJ;
                titles = new String[]{"K", "D", "J"};
                break;
            case 3:
                lines = mRSI;
                titles = new String[]{"RSI" + CalculateUtils.RSI_N1, "RSI" + CalculateUtils.RSI_N2,
                        "RSI" + CalculateUtils.RSI_N3};
                break;
            case 4:
                lines = mWR;
                titles = new String[]{"WR" + CalculateUtils.WR_N, "WR" + CalculateUtils.WR_N1};
                break;
            default:
                return;
        }
        // The grid with its middle line is drawn even when there is no indicator data.
        drawGrid(canvas, rect, 2);
        if (lines == null || lines.isEmpty()) {
            return;
        }
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (List<Float> line : lines) {
            for (int i = mStart; i < mEnd; i++) {
                Float v = valueAt(line, i);
                if (v != null) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        // Keeps the zero axis inside the panel for the MACD bars.
        if (mChooseTarget == 1) {
            // MACD以0轴为中线
            max = Math.max(max, 0);
            min = Math.min(min, 0);
        }
        // Flat or empty range. With no visible values, max and min are still at their starting
        // values and become 1 and -1; values all at 50 give 51 and 49.
        if (max <= min) {
            max = Math.max(max, 0) + 1;
            min = max - 2;
        }
        int lineCount = lines.size();
        // The third MACD list is drawn as bars from the zero axis before the lines are drawn, so
        // only the first two lists are drawn as lines.
        if (mChooseTarget == 1 && lineCount == 3) {
            // MACD柱：0轴以上红，以下绿，画在两条线下面
            lineCount = 2;
            float zeroY = yOf(0, rect, max, min);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = mStart; i < mEnd; i++) {
                Float v = valueAt(lines.get(2), i);
                if (v == null) {
                    continue;
                }
                float x = xOf(i);
                mPaint.setColor(v >= 0 ? COLOR_RISE : COLOR_FALL);
                canvas.drawLine(x, zeroY, x, yOf(v, rect, max, min), mPaint);
            }
        }
        for (int i = 0; i < lineCount; i++) {
            // Colors cycle through COLOR_TARGET in the same order as the legend.
            drawLine(canvas, lines.get(i), COLOR_TARGET[i % COLOR_TARGET.length], rect, max, min);
        }
        int focus = focusIndex();
        List<String> texts = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        // The legend covers every list that has a title, including the MACD bar value.
        for (int i = 0; i < lines.size() && i < titles.length; i++) {
            Float v = focus < 0 ? null : valueAt(lines.get(i), focus);
            texts.add(titles[i] + ":" + (v == null ? "--" : MiscUtil.roundFormat(v, 2)));
            colors.add(COLOR_TARGET[i % COLOR_TARGET.length]);
        }
        drawLegend(canvas, texts, colors, legendTop);
    }

    /**
     * 横屏顶部：交易所+品种名、最新价、涨跌、涨跌幅，以及开高低
     */
    private void drawBaseInfo(Canvas canvas, float rowHeight) {
        // The name is the exchange name plus the product name; failing that, the symbol id;
        // failing both, an empty string.
        String name = mProdName != null ? MiscUtil.getExchangeName(mContext, mExchange) + mProdName
                : (mSymbolId != null ? mSymbolId : "");
        StringBuilder info = new StringBuilder(name);
        if (mProdName != null) {
            // Plus signs are added only to positive values; negative values carry their own minus
            // sign.
            info.append("  ").append(MiscUtil.roundFormat(mLastPx, 2))
                    .append("  ").append(mPxChange > 0 ? "+" : "").append(MiscUtil.roundFormat(mPxChange, 2))
                    .append("  ").append(mPxChangeRate > 0 ? "+" : "").append(MiscUtil.roundFormat(mPxChangeRate, 2)).append("%");
        }
        if (mMarketItem != null) {
            info.append("  开 ").append(MiscUtil.roundFormat(mMarketItem.getOpenPx(), 2))
                    .append("  高 ").append(MiscUtil.roundFormat(mMarketItem.getHighPx(), 2))
                    .append("  低 ").append(MiscUtil.roundFormat(mMarketItem.getLowPx(), 2));
        }
        // The whole line takes the color of the price change: rise, fall, or white when unchanged.
        mTextPaint.setColor(mPxChange > 0 ? COLOR_RISE : mPxChange < 0 ? COLOR_FALL : Color.WHITE);
        canvas.drawText(info.toString(), 2 * mDensity, rowHeight - 4 * mDensity, mTextPaint);
    }

    /**
     * 十字线：竖线在所选K线上，横线跟手指；左上或右上角显示这根K线的时间和开高低收
     */
    private void drawCross(Canvas canvas, float height) {
        if (mCrossIndex < 0) {
            return;
        }
        // onDraw has already dropped any crosshair outside the window, so this bar is visible.
        KlinePayload p = mData.get(mCrossIndex);
        float x = xOf(mCrossIndex);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR_CROSS);
        // The vertical line runs from the top of the main panel to the bottom of the view, through
        // the volume and indicator panels.
        canvas.drawLine(x, mMainRect.top, x, height, mPaint);
        float y = Math.max(mMainRect.top, Math.min(mMainRect.bottom, mCrossY));
        canvas.drawLine(0, y, getWidth(), y, mPaint);

        String[] lines = {formatTime(p, true), "开 " + MiscUtil.roundFormat(p.getOpenPrice(), 2),
                "高 " + MiscUtil.roundFormat(p.getHighPrice(), 2), "低 " + MiscUtil.roundFormat(p.getLowPrice(), 2),
                "收 " + MiscUtil.roundFormat(p.getClosePrice(), 2),
                "量 " + MiscUtil.roundFormat(p.getTotalAmount(), 0)};
        float boxWidth = 0;
        for (String line : lines) {
            boxWidth = Math.max(boxWidth, mTextPaint.measureText(line));
        }
        float pad = 4 * mDensity;
        boxWidth += 2 * pad;
        float lineHeight = mTextSize + 2 * mDensity;
        // The box goes on the side away from the crosshair, so a line in the left half puts it on
        // the right.
        float left = x < getWidth() / 2f ? getWidth() - boxWidth - pad : pad;
        RectF box = new RectF(left, mMainRect.top + pad, left + boxWidth, mMainRect.top + pad + lineHeight * lines.length + pad);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xCC1F1D28);
        canvas.drawRect(box, mPaint);
        mTextPaint.setColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], box.left + pad, box.top + lineHeight * (i + 1), mTextPaint);
        }
    }

    /** 图例取值的K线：十字线所在的，否则最右一根 */
    private int focusIndex() {
        // Returns -1 when nothing is visible, which makes the legends show "--".
        return mCrossIndex >= 0 ? mCrossIndex : mEnd - 1;
    }

    // ---------------- 手势 ----------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector gets events only when zoom is enabled; long press and double tap are
        // always detected.
        if (mCanTouchChange) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mDragRemainder = 0;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch or with several fingers neither scroll the chart nor move
                // the crosshair.
                if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    break;
                }
                // While the crosshair shows, moving the finger slides the crosshair instead of
                // scrolling.
                if (mCrossIndex >= 0) {
                    moveCross(event.getX(), event.getY());
                } else if (mDragChart && mSlotWidth > 0) {
                    // 向右拖看更早的K线
                    float dx = event.getX() - mLastTouchX + mDragRemainder;
                    // A drag to the right gives a positive dx and raises the offset, which shows
                    // older bars; onDraw clamps the offset later.
                    int bars = (int) (dx / mSlotWidth);
                    mDragRemainder = dx - bars * mSlotWidth;
                    if (bars != 0) {
                        mDragging = true;
                        mOffsetFromEnd += bars;
                        // Stops parent views from taking over the gesture once scrolling has
                        // started.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        invalidate();
                        if (mTouchResponse != null) {
                            mTouchResponse.onTouchMove();
                        }
                    }
                }
                // Updated on every move; the unused part of the distance is kept in
                // mDragRemainder.
                mLastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The crosshair lasts only while the finger is down; lifting the finger hides it.
                if (mCrossIndex >= 0 || mDragging) {
                    mCrossIndex = -1;
                    mDragging = false;
                    invalidate();
                }
                break;
        }
        // Always consumes the event so that the later moves of the gesture arrive here.
        return true;
    }

    private void moveCross(float x, float y) {
        if (mStart >= mEnd || mSlotWidth <= 0) {
            return;
        }
        // Example: 20 px slots, x = 95 and start 247 give bar 251; the clamp keeps the result
        // inside the window.
        int index = mStart + (int) (x / mSlotWidth);
        mCrossIndex = Math.max(mStart, Math.min(mEnd - 1, index));
        mCrossY = y;
        invalidate();
        if (mTouchResponse != null) {
            mTouchResponse.onTouchMove();
        }
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            // No crosshair appears once a drag has scrolled the chart, or while a pinch is in
            // progress.
            if (!mDragging && !mScaleDetector.isInProgress()) {
                getParent().requestDisallowInterceptTouchEvent(true);
                moveCross(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mTouchResponse != null) {
                // The host performs the switch; the view only asks for the opposite of its current
                // flag.
                mTouchResponse.landscapeChange(!mLandscape);
            }
            return true;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // The count and total scale at the start of the gesture. The running product of
                // scale factors is applied to the start count so rounding errors do not build up:
                // 48 slots with the fingers spread to twice their distance give 24, and pinched to
                // half give 96.
                private int mStartNum;
                private float mTotalScale;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    mStartNum = mMaxCandleSticksNum;
                    mTotalScale = 1f;
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // 张开手指放大（根数变少）
                    mTotalScale *= detector.getScaleFactor();
                    int num = Math.round(mStartNum / mTotalScale);
                    if (num != mMaxCandleSticksNum) {
                        setMaxCandleSticksNum(num);
                        // Slot positions change with the count, so the crosshair is dropped.
                        mCrossIndex = -1;
                        invalidate();
                        if (mTouchResponse != null) {
                            mTouchResponse.onTouchMove();
                        }
                    }
                    return true;
                }
            };
}
