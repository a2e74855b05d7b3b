/*
 * Holds layout, sizing, touch and indicator-selection constants for the K-line chart code. The
 * margin and padding fields are public static but not final, so any assignment changes them for
 * every later reader, while the rest are compile-time constants.
 */
package com.obronia.common.utils;

public class KlineConstants {

	//主界面边距
	public static float DEFAULT_MARGIN_LEFT = 0;
	public static float DEFAULT_MARGIN_RIGHT = 0;
	public static float DEFAULT_MARGIN_BOTTOM = 15;
	public static float DEFAULT_MARGIN_TOP = 0;
	public static float DEFAULT_MARGIN_MIDDLE =6;
	
	public static float DEFAULT_PADDING_TOP = 15;
	public static float DEFAULT_PADDING_BOTTOM = 15;
	public static float DEFAULT_PADDING_RIGHT = 0;
	public static float DEFAULT_PADDING_LEFT = 0;
	public static float DEFAULT_PADDING_LOWER =10;
	
	public static final int View_VISIBLE = 0;//主副图表显示
	public static final int View_GONE = 1;//主副图表隐藏
	//最大最小显示个数
	public static final int DEFAULT_MAX_NUMBER= 300;
	public static final int DEFAULT_MIN_NUMBER=20;
	
	public static final long DEFAULT_LONG_PRESS_TIME=300;//长按时间
	
	public static final int DEFAULT_FONT_PADDING=3;//字体距离
	//坐标轴文字大小
	public static final int DEFAULT_AXIS_TITLE_SIZE=10;
	//线条宽度
	public static final int DEFAULT_STROKE_WIDTH = 1;
	//蜡烛的宽度
	public static final float DEFAULT_CANDLE_WIDTH_SCALE = 0.7f;
	//图表高度
	public static final float DEFAULT_LOWERCHART_HEIGHT=65f;
	public static final int DEFAULT_MIN_HEIGHT=1;
	//图表中定义的线条数目
	public static final int DEFAULT_COLUMN_NUMBER=4;
	//K线初始显示个数
	public static final int DEFAULT_PORTRAIT_SHOWNUMBER=48;
	public static final int DEFAULT_LANDSCAPE_SHOWNUMBER=100;
	//数据排序
	public static final int DIRECTION_LEFT=0;
	public static final int DIRECTION_RIGHT=1;
	//触摸模式
	public static final int DEFAULT_MODE_DRAG = 1;
	public static final int DEFAULT_MODE_ZOOM = 2;
	//手机屏幕形式
	public static final int DEFAULT_ORIENTATION_PORTRAIT=1;
	public static final int DEFAULT_ORIENTATION_LANDSCAPE=2;
	//下层图标显示目标
	public static final int TARGET_MACD=1;
	public static final int TARGET_KDJ=2;
	public static final int TARGET_RSI=3;
	public static final int TARGET_WR=4;
	public static final int TARGET_VOL=5;
	//上层图标显示目标
	public static final int TARGET_MA=101;
	public static final int TARGET_BOLL=102;
	//KDJ J值颜色
	public static final int DEFAULT_KDJ_J_COLOR=0xffda108b;
    //成交量格式化长度
	public static final int volumeDotLength=2;//不含个、十、百、千位数的都保留两位小数;
	public static final int volumeThreeLength=3;//十万、亿以上的保留三位小数
}
