/*
 * Draws an intraday price chart: a price line over a gradient-filled area, an average-price line,
 * volume bars, a grid with time and price labels, and a long-press crosshair. The setters supply
 * the previous close, total hours, time labels, their spacing and the OHLC list. setOhlcList also
 * builds the average line and the high, low and maximum volume. Each onDraw recomputes layout in
 * init(), then the vertical scale in maxAmplitude(), then draws every layer from those shared
 * fields. onTouchEvent turns a held move into a long press, stores touchX and redraws;
 * drawFingerCross maps touchX to a candle and reports it through ChangeWindow.
 */
package com.obronia.common.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obronia.common.kline.R;
import com.obronia.common.kline.entity.MALineEntity;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.utils.KlineConstants;
import com.obronia.common.utils.MAUtil;
import com.obronia.common.utils.MiscUtil;
import com.obronia.common.utils.PixelUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 分时图
 */

public class TimesChart extends GridChart {

    protected float mUperChartHeight;        // 主图高度
    protected float mLowerChartHeight;        // 交易量图表的高度
    protected float longitudeSpacing;            // 经度线之间的左右距离
    protected float latitudeSpacing;             // 纬度线之间的上下距离
    /**
     * Used in init() for both the hour grid spacing and the number of one-minute slots, so it must
     * be positive before the first draw or those divisions yield no finite width.
     */
    private int totalTime;           // 总的时长（小时）
    private int candleCount;        // 总的蜡烛数
    private String[] quantums;     // X轴时间刻度
    /**
     * Each value is a distance in hours (units of longitudeSpacing) from the previous grid line;
     * the values are summed, so {0, 2, 2} gives lines at hour 0, 2 and 4.
     */
    private float[] quantumLength;//X轴时间刻度的占比
    private List<OHLCEntity> ohlcList;
    /**
     * Average-price line with one Float per candle, built from ohlcList in initMALineData.
     */
    private MALineEntity MA;

    private float pixelPerMinute;       // 每分钟一个蜡烛 所占像素
    private float preClosePrice;       // 昨收
    private float pixelPerPrice;       // 每单位价格所占像素
    private float highPrice;          // 最高价格
    private float lowPrice;           // 最低价格
    private float maxAmount;
    private float maxAmplitudePrice;  // 最大振幅价格
    private Path paths;                // 当前分时图线path

    private float touchX;              // 持续触摸点X轴
    public  String exChange = "";

    private float lastX = 0;           // 上次一触摸点X轴
    private float lastY = 0;           // 上次一触摸点Y轴
    private long lastTime = 0;         // 上次触摸时间


    public TimesChart(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TimesChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TimesChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ohlcList == null || ohlcList.size() <= 0) {
            return;
        } else {
            // A fresh Path each frame stops drawLines from appending to the polygon left by the
            // previous frame.
            paths=new Path();
            // init must run before maxAmplitude, because pixelPerPrice is derived from
            // latitudeSpacing, which init computes from the current view height.
            init();
            maxAmplitude();
            //  绘制k线数据
            drawLatitudeLines(canvas);

            drawLongitudeLines(canvas);

            drawXTitle(canvas);

            drawYTitles(canvas);

            drawLines(canvas);

            drawAmount(canvas);

            drawAverageLine(canvas);

            // Drawn after the price, volume and average layers so the cross and its markers sit on
            // top.
            drawFingerCross(canvas);

            drawFillBackground(canvas);
        }
    }

    /**
     * 初始化变量
     */
    private void initView() {
        // A View subclass with no background may otherwise skip onDraw entirely.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The volume area has a fixed 65dp height; the price area gets whatever height is left
        // after the margins.
        mLowerChartHeight = PixelUtil.dp2px(mContext, 65);
        marginMiddle = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_MIDDLE);
        marginBottom = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_BOTTOM);
        marginLeft = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_LEFT);
        marginRight = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_RIGHT);
        marginTop = PixelUtil.dp2px(mContext, KlineConstants.DEFAULT_MARGIN_TOP);
        fontSize = PixelUtil.sp2px(mContext, 10);
    }

    /**
     * 初始化变量
     */
    private void init() {
        viewHeight = getHeight(); // 控件 h
        viewWidth = getWidth();  // 控件 w
        // latitudeSpacing is half of this height, so the previous close sits at marginTop +
        // latitudeSpacing, with maxAmplitudePrice above it and below it.
        mUperChartHeight = viewHeight - mLowerChartHeight - marginMiddle - marginBottom; //主图高度(包括所有有效绘制区域)
        latitudeSpacing = mUperChartHeight / 2; //x轴线间距离
        // Each candle takes one minute slot; for example, a width of 1080 with 30px margins and
        // totalTime 4 gives 240 slots, pixelPerMinute 1020 / 240 = 4.25 and longitudeSpacing 1020
        // / 4 = 255.
        candleCount = 60 * totalTime;     // 当前蜡烛点总个数
        longitudeSpacing = (viewWidth - 2 * marginLeft) / (totalTime);//y轴线间距离
        pixelPerMinute = (viewWidth - marginLeft - marginRight) / candleCount;
    }

    /**
     * 绘制经度线
     *
     * @param canvas Canvas
     */
    private void drawLongitudeLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_2c2c34));
        paint.setAntiAlias(true); // 去除锯齿
        paint.setStrokeWidth(2);

        float length=0;
        // Sums the offsets so each vertical line sits at the running total of hours; one line is
        // drawn in the price area and one in the volume area.
        for (int j = 0; j < quantumLength.length; j++) {
            length += quantumLength[j];

            canvas.drawLine(marginLeft + (longitudeSpacing) * length,
                            marginTop,
                            marginLeft + (longitudeSpacing) * length,
                            mUperChartHeight, paint);
            // Starts below the price area plus the middle gap, so the line does not cross the gap
            // between the two charts.
            canvas.drawLine(marginLeft + (longitudeSpacing) * length,
                            mUperChartHeight+marginTop+marginMiddle,
                            marginLeft + (longitudeSpacing) * length,
                            viewHeight - marginBottom, paint);
        }
    }

    /**
     * 绘制纬度线
     * @param canvas Canvas
     */
    private void drawLatitudeLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_2c2c34));
        paint.setAntiAlias(true); // 去除锯齿
        paint.setStrokeWidth(2);
        // Three lines bound the price area at the top, at the previous close and at the bottom;
        // the next two bound the volume area.
        canvas.drawLine(marginLeft,
                marginTop,
                viewWidth - marginRight,
                marginTop,
                paint);
        canvas.drawLine(marginLeft,
                latitudeSpacing + marginTop,
                viewWidth - marginRight,
                latitudeSpacing + marginTop,
                paint);
        canvas.drawLine(marginLeft,
                latitudeSpacing * 2 + marginTop,
                viewWidth - marginRight,
                latitudeSpacing * 2 + marginTop,
                paint);
        canvas.drawLine(marginLeft,
                latitudeSpacing * 2 + marginTop + marginMiddle,
                viewWidth - marginRight,
                latitudeSpacing * 2 + marginTop + marginMiddle,
                paint);
        canvas.drawLine(marginLeft,
                latitudeSpacing * 2 + marginTop + marginMiddle + mLowerChartHeight,
                viewWidth - marginRight,
                latitudeSpacing * 2 + marginTop + marginMiddle + mLowerChartHeight,
                paint);

    }

    /**
     * 绘制X轴时间刻度
     *
     *
     * @param canvas
     */
    public void drawXTitle(Canvas canvas) {
        Paint mPaintText = new Paint();
        mPaintText.setColor(getResources().getColor(R.color.color_5d626e));
        mPaintText.setTextSize(fontSize);
        mPaintText.setAntiAlias(true); // 去除锯齿

        float length=0;
        // The first label is left-aligned at the left margin, the last is right-aligned to the
        // right margin, and the others are centred on their grid line; quantums needs at least as
        // many entries as quantumLength.
        for (int i = 0; i < quantumLength.length; i++) {
            length += quantumLength[i];
            float textWidth= mPaintText.measureText(quantums[i]);
            if (i==0){
                canvas.drawText(quantums[i], marginLeft, viewHeight-marginBottom+fontSize, mPaintText);
            }else if (i==quantumLength.length-1){
                canvas.drawText(quantums[i], viewWidth-marginRight-textWidth, viewHeight-marginBottom+fontSize, mPaintText);
            }else {
                canvas.drawText(quantums[i], marginLeft + (longitudeSpacing) * length-textWidth /2.0f, viewHeight-marginBottom+fontSize, mPaintText);
            }
        }
    }


    /**
     * 底部数字Y轴刻度
     *
     * @param canvas
     */
    private void drawYTitles(Canvas canvas) {
        Paint mPaintText = new Paint();
        mPaintText.setTextSize(fontSize);
        mPaintText.setColor(getResources().getColor(R.color.color_5d626e));

        //右侧 Y轴 准备数据
        String rightHalf=MiscUtil.roundFormat(preClosePrice, 2, BigDecimal.ROUND_HALF_UP);
        // The width is measured once on the previous-close string with a trailing space, and all
        // three right-side labels reuse it so they share one x position.
        float textWidth= mPaintText.measureText(rightHalf+" ");

        // Adding fontSize/3 drops the text just under the middle line; at the bottom line the code
        // subtracts it so the text stays inside the chart.
        canvas.drawText(rightHalf+"", (float)(viewWidth-textWidth), marginTop+latitudeSpacing+fontSize/3, mPaintText);
        // The bottom label is previous close minus the amplitude and the top label is previous
        // close plus it, matching the symmetric scale set in maxAmplitude.
        rightHalf=MiscUtil.roundFormat((float)(preClosePrice-maxAmplitudePrice),2, BigDecimal.ROUND_HALF_UP);
        canvas.drawText(rightHalf+"", (float)(viewWidth-textWidth), marginTop+2*latitudeSpacing-fontSize/3, mPaintText);
        rightHalf=MiscUtil.roundFormat((float)(preClosePrice+maxAmplitudePrice),2, BigDecimal.ROUND_HALF_UP);
        canvas.drawText(rightHalf+"", (float)(viewWidth-textWidth), marginTop+fontSize, mPaintText);

        //左侧 Y轴 准备数据
        rightHalf=MiscUtil.roundFormat(-(maxAmplitudePrice/preClosePrice*100),2, BigDecimal.ROUND_HALF_UP);
        // The left labels show the amplitude as a percentage of the previous close; an amplitude
        // of 0.5 on a previous close of 10 gives -5.00% at the bottom and 5.00% at the top.
        rightHalf+="%";
        canvas.drawText(rightHalf+"", marginLeft, marginTop+2*latitudeSpacing-fontSize/3, mPaintText);
        rightHalf=MiscUtil.roundFormat((maxAmplitudePrice/preClosePrice*100),2, BigDecimal.ROUND_HALF_UP);
        rightHalf+="%";
        canvas.drawText(rightHalf+"", marginLeft, marginTop+fontSize, mPaintText);
    }

    /**
     * 绘制分时折线
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        if (ohlcList == null || ohlcList.size() < 1) {
            return;
        }

        Paint mPaintLine = new Paint();  // 分时线画笔
        mPaintLine.setStrokeWidth(2);
        mPaintLine.setAntiAlias(true);//去除锯齿 线宽度不小于1个像素时没有效果
        mPaintLine.setColor(getResources().getColor(R.color.color_528bf4));

        //准备数据
        float x = marginLeft; //起始坐标 x
        // Because mUperChartHeight equals 2 × latitudeSpacing, this starting y is the
        // previous-close line at marginTop + latitudeSpacing.
        float y = marginTop+mUperChartHeight-latitudeSpacing;  //起始坐标 y
        // Start of the fill polygon; the points added in the loop and the final drop to the bottom
        // complete its outline.
        paths.moveTo(marginLeft,mUperChartHeight); // 此点为多边形的起点

        // y is built up from differences: the first candle is measured from the previous close and
        // each later one from the candle before it, so every point ends at middle − (close −
        // preClose) × pixelPerPrice. For example, preClose 10, close 10.1 and pixelPerPrice 400
        // put the point 40px above the middle.
        for (int i = 0; i < ohlcList.size(); i++) {
            OHLCEntity ohlcEntity = ohlcList.get(i);
            float height;
            if (i == 0) {//第一个，与起始值做比较
                height =(float) ((ohlcEntity.getClose()-preClosePrice)*(pixelPerPrice));
            } else {
                OHLCEntity preohlcEntity= ohlcList.get(i-1);
                height =(float) ((ohlcEntity.getClose()-preohlcEntity.getClose())*(pixelPerPrice));
            }
            float x1=x+pixelPerMinute;
            float y1=y-height;

            // The first candle only sets the starting point; segments and polygon points begin
            // with the second candle.
            if (i!=0){
                canvas.drawLine(x,y,x1,y1, mPaintLine);
            }
            x=x1;
            y=y1;
            if (i!=0){
                paths.lineTo(x, y);
            }

        }
        // Drops from the last point to the bottom of the price area so that close() shuts the area
        // under the line.
        paths.lineTo(x, mUperChartHeight+marginTop);

        paths.close();

        mPaintLine.setColor(getResources().getColor(R.color.color_568eff));

        // Pixel height of the day's high above the previous close, so the gradient ends at the
        // high's y.
        float shaderHeight=(float) ((highPrice-preClosePrice)*pixelPerPrice);


        // The gradient runs from black at the price area's bottom to blue at the high, and the
        // closed path is drawn filled with it.
        Shader mShader = new LinearGradient(marginLeft,mUperChartHeight,marginLeft,marginTop+latitudeSpacing-shaderHeight,new int[]{
                getResources().getColor(R.color.color_000000), getResources().getColor(R.color.color_568eff)}, null, Shader.TileMode.MIRROR);
            mPaintLine.setShader(mShader);  // 填充线条
        canvas.drawPath(paths,mPaintLine);
    }

    /**
     * 绘制均价线
     * @param canvas
     */
    private void drawAverageLine(Canvas canvas) {
        // At least two averages are needed, because the first one only positions the start.
        if (MA==null||MA.getLineData()==null||MA.getLineData().size()<=1){
            return;
        }

        Paint mPaintLine = new Paint();  // 均线画笔
        mPaintLine.setStrokeWidth(2);
        mPaintLine.setAntiAlias(true);//去除锯齿 线宽度不小于1个像素时没有效果

        float x=marginLeft;
        // Starts on the previous-close line and accumulates price differences the same way
        // drawLines does.
        float y=marginTop+latitudeSpacing;

        mPaintLine.setColor(getResources().getColor(R.color.color_c29f5f));
        for (int i = 0; i <MA.getLineData().size() ; i++) {
            float price=(Float) MA.getLineData().get(i);
            float distance=0;
            if (i==0){
                distance=(price-preClosePrice)*(pixelPerPrice);
            }else {
                float rl=(Float) MA.getLineData().get(i-1);
                distance=(price-rl)*(pixelPerPrice);
            }
            // Negated because a higher price must move up, toward smaller y.
            distance=0-distance;
            float x1=x+pixelPerMinute;
            float y1=y+distance;
            if (i!=0){
                canvas.drawLine(x,y,x1,y1, mPaintLine);
            }
            x=x1;
            y=y1;
        }

    }


    /**
     * 成交量
     * @param canvas
     */
    private void drawAmount(Canvas canvas) {
        if (ohlcList == null || ohlcList.size() < 1) {
            return;
        }
        Paint mPaintText = new Paint();
        mPaintText.setAntiAlias(true); // 防锯齿
        mPaintText.setTextSize(fontSize);
        mPaintText.setStrokeWidth(pixelPerMinute*0.5f);
        mPaintText.setColor(getResources().getColor(R.color.color_5d626e));

        String amountString;
        // Below 10000 the maximum volume is shown as an integer with a trailing space; otherwise
        // MiscUtil.roundFormat2 formats it with 2 as its second argument.
        if (maxAmount<10000){
            amountString=((int)maxAmount)+" ";
        }else {
            amountString=MiscUtil.roundFormat2(maxAmount,2);
        }

        float textWidth= mPaintText.measureText(amountString);//max字符串宽度
        canvas.drawText(amountString+"", (float)(viewWidth-textWidth), viewHeight-mLowerChartHeight-marginBottom+fontSize, mPaintText);


        float amountY=viewHeight-marginBottom; //绘制出柱状起点y坐标
        // The scale maps maxAmount to the full volume height; with maxAmount 5000, an amount of
        // 2500 fills half the area.
        double amountDistance=mLowerChartHeight/maxAmount;//一个量占的像素
        float x=marginLeft;
        float y=amountY;
        for (int i = 0; i <ohlcList.size() ; i++) {
            OHLCEntity ohlcEntity=ohlcList.get(i);
            double picDistance= ohlcEntity.getAmount()*(amountDistance);
            // x moves forward before drawing, so the first bar sits one minute slot right of the
            // left margin, and bars are as wide as half a slot.
            x= x+pixelPerMinute;
            float x1=x;
            float y1=(float) (y-picDistance);
            // Red when the close is at or above the open, green otherwise.
            if (ohlcEntity.getClose()>=ohlcEntity.getOpen()){
                mPaintText.setColor(getResources().getColor(R.color.color_ff5949));
            }else {
                mPaintText.setColor(getResources().getColor(R.color.color_56c054));
            }
            // A zero amount would give a zero-length line, so it is skipped.
            if (ohlcEntity.getAmount() != 0) {
                canvas.drawLine(x, y, x1, y1, mPaintText);
            }
        }
    }


    /**
     * 长按图表时十字线
     * @param canvas
     */
    private void drawFingerCross(Canvas canvas) {
        //判断是否长按
        if (!mIsLongPressed) {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); //设置边框
        paint.setColor(getResources().getColor(R.color.color_578ffe));
        paint.setStrokeWidth(1);//设定边框宽度
        paint.setAntiAlias(false);//非抗锯齿的 虚线容易抗锯齿
        paint.setDither(false);
        paint.setTextSize(fontSize);

        // Truncates the touch position to a slot and clamps it to the list; touchX 460 with
        // marginLeft 30 and pixelPerMinute 4.25 gives 101.2, so index 101.
        int index=(int) ((touchX-marginLeft)/pixelPerMinute);
        if(index<0){
            index=0;
        }else if (index>=ohlcList.size()){
            index=ohlcList.size()-1;
        }
        //准备数据
        OHLCEntity ohlcEntity= ohlcList.get(index);//选中的蜡烛图
        // The vertical line spans both the price and volume areas, from the top margin to the
        // bottom margin.
        float startX=marginLeft+index*pixelPerMinute;
        float startY=marginTop;
        float endX=startX;
        float endY=viewHeight-marginBottom;
        //创建path
        Path path=new Path();
        path.moveTo(startX,startY);
        path.lineTo(endX,endY);

        float[] dash_dots = new float[] { 5,5,5,5 };
        DashPathEffect effects1=new DashPathEffect(dash_dots, 1);
        //以下小数点个数应该是偶数
        DashPathEffect effects = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
        // Dashes of 1, 2, 4 and 8 pixels, starting 1 pixel into the pattern.
        paint.setPathEffect(effects);

        //绘制垂直虚线
        canvas.drawLine(startX,startY,endX,endY,paint);

        //准备数据
        float startX1=marginLeft;
        float endX1=viewWidth-marginRight;
        double price=ohlcEntity.getClose()-preClosePrice;
        // Same price-to-y mapping as drawLines, taken directly from the difference to the previous
        // close.
        float startY1=(float)(marginTop+latitudeSpacing-(pixelPerPrice)*price);
        float endY1=startY1;
        //创建path
        path.moveTo(startX1,startY1);
        path.lineTo(endX1,endY1);
        //绘制水平虚线
        canvas.drawPath(path,paint);

        // The dash effect is removed so the marker circles draw solid.
        paint.setPathEffect(null);
        //绘制中心点
        paint.setStrokeWidth(3);
        // An 8px outlined ring with a 5px dark filled centre marks the selected close price.
        canvas.drawCircle(endX,endY1,8,paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_1f1d28));
        canvas.drawCircle(endX, endY1, 5, paint);

        //均线的中心点
        float endY2=marginTop+latitudeSpacing-((Float) MA.getLineData().get(index)-preClosePrice)*pixelPerPrice;
        // The average marker reads MA at the same index, so the average list must have an entry
        // for every candle index.
        paint.setColor(getResources().getColor(R.color.color_c29f5f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawCircle(endX,endY2,8,paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_1f1d28));
        canvas.drawCircle(endX, endY2, 5, paint);

        //绘制底部交叉点文字
        String dateStr = MiscUtil.getSimpleTimeFormat(ohlcEntity.getDate(), "yyyyMMddHHmm","MM-dd HH:mm");
        // The date text is converted from yyyyMMddHHmm to MM-dd HH:mm.
        float textWidth=paint.measureText(dateStr);
        paint.setColor(getResources().getColor(R.color.color_578ffe));

        // The label box is centred on the cross unless it would cross the left margin, where it is
        // left-aligned, or the right margin, where it is right-aligned.
        if (startX-textWidth/2.0f-fontPadding<marginLeft){  //向右边边靠
            //绘制四边形
            canvas.drawRect(marginLeft,viewHeight-marginBottom,marginLeft+textWidth+fontPadding,viewHeight-marginBottom+fontSize+fontPadding,paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(dateStr,marginLeft,viewHeight-marginBottom+fontSize,paint);
        }else if (startX+textWidth/2.0f+fontPadding>viewWidth-marginRight){ //向左边靠,防止超出右边距离
            canvas.drawRect(viewWidth-textWidth-marginRight,viewHeight-marginBottom,viewWidth-marginRight,viewHeight-marginBottom+fontSize+fontPadding,paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(dateStr,viewWidth-textWidth-marginRight,viewHeight-marginBottom+fontSize,paint);
        }else {//其他
            canvas.drawRect(startX-textWidth/2.0f-fontPadding,viewHeight-marginBottom,startX+textWidth/2.0f+fontPadding,viewHeight-marginBottom+fontSize+fontPadding,paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(dateStr,startX-textWidth/2.0f,viewHeight-marginBottom+fontSize,paint);
        }

        // side is 1 when the touch is in the right half of the view and 0 otherwise; type 0 sends
        // the selected candle.
        int side=0;
        if (touchX>viewWidth/2) side=1;

        //BSpace刷新数据
        changeWindow.changeWindow(side,0,ohlcEntity);
    }


    /**
     * 绘制面积
     *
     * @param canvas
     */
    private void drawFillBackground(Canvas canvas) {

    }

    /**
     * Rebuilt on every setOhlcList so the average line always matches the current list.
     */
    private void initMALineData(){
        MA=new MALineEntity();

        MA.setLineData(MAUtil.initAveragePrice(ohlcList));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, DOWN included, keeps the following MOVE and UP events
        // coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float thisX = event.getX();
                float thisY = event.getY();
                long thisTime = System.currentTimeMillis();

                // The long press becomes true once a move happens 300ms or more after DOWN, and it
                // stays true until UP; touchX follows the finger only after that.
                if (mIsLongPressed == false) {
                    mIsLongPressed = isLongPressed(lastX, lastY, thisX, thisY,
                            lastTime, thisTime, 300);

                }

                if(mIsLongPressed){
                    touchX = thisX;
                }

                // Redraws on every move so the cross follows the finger.
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release clears the cross and reports type 1 with side 1 and no entity.
                mIsLongPressed = false;
                //离开分时图后，通知窗口更新
                changeWindow.changeWindow(1,1,null);
                postInvalidate();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 设置当前交易所
     *
     * @param exChange
     */
    public void setExChange(String exChange) {
        this.exChange = exChange;
    }

    /**
     * Only the elapsed time decides the result; the coordinate arguments do not affect it.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY, long lastDownTime, long thisEventTime, long longPressTime) {

        long intervalTime = thisEventTime - lastDownTime;
        return intervalTime >= longPressTime ;
    }

    /**
     * 取最大振幅
     */
    private void maxAmplitude(){
        // The scale is set by the side where the midpoint of high and low lies; with high 10.5,
        // low 9.8 and preClose 10, the midpoint 10.15 is above, so the amplitude is 0.5.
        if ((highPrice+lowPrice)/2.0f>preClosePrice){
            maxAmplitudePrice=highPrice-preClosePrice;
        }else {
            maxAmplitudePrice=preClosePrice-lowPrice;
        }
        // With latitudeSpacing 200 and amplitude 0.5, one price unit is 400px; an amplitude of 0
        // would give no finite scale.
        pixelPerPrice=(float) ((latitudeSpacing)/maxAmplitudePrice);
    }

    //以下接收外部set变量
    public void setPreClosePrice(double preClosePrice) {
        this.preClosePrice = (float) preClosePrice;
    }

    public void setQuantums(String[] quantums) {
        this.quantums = quantums;
    }

    public void setQuantumLength(float[] quantumLength) {
        this.quantumLength = quantumLength;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * A null or empty list is ignored, and the previous data and extremes are kept.
     */
    public void setOhlcList(List<OHLCEntity> ohlcList) {
        if (ohlcList==null){
            return;
        }
        if (ohlcList.size()==0){
            return;
        }
        this.ohlcList = ohlcList;
        initMALineData();

        //循环计算最高价最低价
        highPrice=(float) ohlcList.get(0).getClose();
        lowPrice=(float)ohlcList.get(0).getClose();
        maxAmount=(float)ohlcList.get(0).getAmount();

        // The high and low include the average-line values, so both lines stay inside the drawn
        // range; the loop assumes MA has one entry per candle.
        for (int i = 0; i <ohlcList.size() ; i++) {
            OHLCEntity ohlc=ohlcList.get(i);
            if (ohlc.getClose()>highPrice){
                highPrice=(float) ohlc.getClose();
            }
            if ((Float) MA.getLineData().get(i)>highPrice){
                highPrice=(Float) MA.getLineData().get(i);
            }

            if (ohlc.getClose()<lowPrice){
                lowPrice=(float) ohlc.getClose();
            }
            if ((Float) MA.getLineData().get(i)<lowPrice){
                lowPrice=(Float) MA.getLineData().get(i);
            }

            if (ohlc.getAmount()>maxAmount){
                maxAmount=(float) ohlc.getAmount();
            }
        }
    }
}
