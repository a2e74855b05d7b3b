/*
 * Holds one global orientation value, static and shared, starting at 1.
 */
package com.obronia.common.kline.entity;

/**
 * 全局变量，画图形的关键信息
 * 
 */
public class KLineData {
	
	public static int KLINE_ORIENTATION = 1;
}
