/*
 * Formats Unix timestamps given in seconds as date and time strings for chart labels, using the
 * device's default time zone and locale.
 */
package com.obronia.gjs.mymarket.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * 将秒级时间戳转化为 “HH:mm”
	 */
	public static String getKLineData(long l){
		Long s=Long.parseLong(l+"");
		// Multiplies by 1000 because Date takes milliseconds; input 0 is shown in UTC as 00:00.
		Long s2 = s*1000;
		String p=new SimpleDateFormat("HH:mm").format(new Date(s2));
		return p;
	}
	
	/**
	 * 将秒级时间戳转化为 “yyyy-MM-dd HH:mm:ss”
	 */
	public static String getCrossLineData(long l){
		Long s=Long.parseLong(l+"");
		Long s2 = s*1000;
		String p=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s2));
		return p;
	}
	
	public static String getCrossLineDayData(long l){
		Long s=Long.parseLong(l+"");
		Long s2 = s*1000;
		String p=new SimpleDateFormat("yyyy-MM-dd").format(new Date(s2));
		return p;
	}
	
	

	/**
	 * Takes an int number of seconds, so only times that fit in an int can be passed.
	 */
	public static String getTopData(int data) {
		Long s=Long.parseLong(data+"");
		Long s2 = s*1000;
		String p=new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(s2));
		return p;
	}

	public static String getKLineDayData(long l) {
		Long s=Long.parseLong(l+"");
		Long s2 = s*1000;
		String p=new SimpleDateFormat("MM-dd").format(new Date(s2));
		return p;
	}
}
