/*
 * Supplies string helpers for chart labels: time formatting from epoch millis or compact digit
 * strings, decimal truncation with 万 and 亿 scaling for volumes, and joining a map onto a URL as a
 * query string.
 */
package com.obronia.common.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MiscUtil {
	
	/**
	 * 获取系统时间，格式为：13:20
	 * 
	 * @param currentTime
	 * @return
	 */
	public static String getSimpleTimeStringHM(long currentTime)
	{
		java.util.Date dateCreate = new java.util.Date(
				currentTime);
		SimpleDateFormat myFmt2 = new SimpleDateFormat(
				"HH:mm"); // 13:20
		myFmt2.setTimeZone(TimeZone.getDefault());
		return myFmt2.format(dateCreate); // 得到13:20
	}
	
	//把1124格式时间转换为11:24
	public static String getSimpleTimeStringHM(String timeString)
	{
		// Uses only the last four characters, so "201405211124" becomes "11:24"; input shorter
		// than four characters throws StringIndexOutOfBoundsException.
		String strTemp = timeString.substring(timeString.length()-4, timeString.length());
		strTemp = strTemp.substring(0, 2)+":"+strTemp.substring(2, 4);
		return strTemp;
	}
	
	//把20140521格式时间转换为2014-05-21
	public static String getSimpleTimeStringDay(String timeString)
	{
		String strTemp = timeString.substring(0, 4)+"-";
		strTemp = strTemp+timeString.substring(4, 6)+"-";
		strTemp = strTemp+timeString.substring(6, 8);
		return strTemp;
	}
	
	public static String getSimpleTimeFormat(String timeString, String formatStr1, String formatStr2)
	{
		SimpleDateFormat format = new SimpleDateFormat(formatStr1);
		Date date = null;
		try {
			// A parse failure is only printed, leaving date null when it is formatted below.
			date = format.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format1 = new SimpleDateFormat(formatStr2);
		String str = format1.format(date);
		return str;
	}
	
	//格式化成交量，如出现万、亿的
	public static String roundFormat2(float num,int len)
	{
		String temp="";
		// E.g. 123456 with len 2 gives "12.34万", since roundFormat truncates; negative numbers
		// always take this first branch.
		if(num < 10000){
			temp=roundFormat(num, len)+"";
		}else if(num>=10000 && num <100000000){
			temp=roundFormat(num/10000, len)+"万";
		}else{
			temp=roundFormat(num/100000000, len)+"亿";
		}
		
		return temp;
	}
	
	public static String roundFormat(float num,int len)
	{
		String strTemp = "";
		try{
			// String.valueOf gives the float's shortest decimal text, so 0.1f becomes 0.1 instead
			// of its binary expansion; ROUND_DOWN truncates toward zero, and NaN or infinity fails
			// parsing and returns an empty string.
			BigDecimal f1 = new BigDecimal(String.valueOf(num)).setScale(len,BigDecimal.ROUND_DOWN);
			strTemp = f1.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return strTemp;
	}
	
	public static String roundFormat(double num,int len,int roundMode)
	{
		String strTemp = "";
		try{
			BigDecimal b=new BigDecimal(String.valueOf(num));
			BigDecimal f1 = b.setScale(len,roundMode);
			strTemp = f1.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return strTemp;
	}
	
	/**
	 * 在一个URL后拼接Map对象
	 * 
	 * @param url
	 *            一个URL
	 * @param map
	 *            key-value
	 * @return 拼接后的URL
	 */
	public static String mapToString(String url, Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		sb.append(url).append("?");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		// Removes the trailing "&", or the "?" when the map is empty so the bare URL comes back;
		// keys and values are appended without encoding.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}
