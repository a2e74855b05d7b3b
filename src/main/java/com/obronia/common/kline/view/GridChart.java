/*
 * Base View for the K-line charts, holding the margins, paddings, font size, number format,
 * long-press flag and ChangeWindow callback that subclasses read and fill in while drawing.
 * Subclasses set the margin and font values in their own setup and report a selected OHLCEntity,
 * or the end of a touch, through ChangeWindow. The class also keeps an integer markKey with plain
 * accessors and gives onLayout an empty body.
 */
package com.obronia.common.kline.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.utils.PixelUtil;

import java.text.DecimalFormat;

/**
 * 用于承载K线图表数据的View基类
 */
public class GridChart extends View {

    protected Context mContext;
    protected Paint mPaintText;
    public float fontSize;

    //控件宽度和高度
    protected int viewHeight;
    protected int viewWidth;
    protected float screenWidth;

    protected float paddingBottom;
    protected float paddingTop;
    protected float paddingLeft;
    protected float paddingRight;
    protected float paddingLower;

    //坐标
    protected float marginMiddle;
    protected float marginBottom;
    protected float marginLeft;
    protected float marginRight;
    protected float marginTop;

    /**
     * Shared with subclass touch handling: it is set during a held move and cleared on release,
     * and the cross overlay is drawn only while it is true.
     */
    protected boolean mIsLongPressed = false;
    protected boolean mIslandspace = false;
    /**
     * Formats with two decimal places and at least one integer digit.
     */
    protected DecimalFormat df = new DecimalFormat("#0.00");
    protected float fontPadding;
    /**
     * Subclasses call this callback without a null check, so it has to be set before the chart
     * receives touches or shows a long-press cross.
     */
    protected ChangeWindow changeWindow;

    protected float lastLoctionX = 0;//最后停留的位置坐标

    protected int markKey = 1;

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor, the one Android uses when inflating from XML, sets
        // fontPadding; the other two leave it at 0, which makes the crosshair date box hug its
        // text.
        fontPadding = PixelUtil.dp2px(context, 3);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置BSpace窗口的变换类
     * @param snapShotChange
     */
    public void setChangeWindow(ChangeWindow snapShotChange) {
        this.changeWindow = snapShotChange;
    }

    public int getMarkKey() {
        return markKey;
    }

    public void setMarkKey(int markKey) {
        this.markKey = markKey;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * 为实现BSpace窗口的变换的接口
     */
    public interface ChangeWindow{
        /**
         * @param side 长按分时图或者离开分时图时，BSpace要放置于相应位置
         * @param type 0-长按细节 1-离开
         * @param ohlcEntity  细节数据
         */
        public void changeWindow(int side,int type,OHLCEntity ohlcEntity);
    }

}
