package com.obronia.gjs.statistics;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;

/**
 * Thin wrappers over Baidu StatService. Each picks one of a paired start/stop call from an int
 * flag.
 */
public class BdStatistics {
	
	public static int TYPE_ONRESUME = 0;
	public static int TYPE_ONPAUSE = 1;

	
	/** 百度统计
	 * 	type 为 0 时 StatService.onResume(activity)
	 *	否则 StatService.onPause(activity);
	 */
	public static void bdTjActivity(Activity context, int type){
		
		// Only 0 means resume. Every other value goes to onPause, not just TYPE_ONPAUSE.
		if( type == 0 )
			StatService.onResume(context);
		else
			StatService.onPause(context);
	}  
	 
	
	/** 百度统计
	 * 	type 为 0 时 StatService.onResume(fragment)
	 *	否则 StatService.onPause(fragment);
	 */
	public static void bdTjFragment(Fragment context, int type){
		
		if( type == 0 )
			StatService.onResume(context);
		else
			StatService.onPause(context);
	} 
	 
	
	
	
	/**  百度统计 页面统计
	 * 页面开始
	 *	StatService.onPageStart(context, pageName);
	 * 页面结束
	 * 	StatService.onPageEnd(context, pageName);
	 *	@param context
	 *	@param type 
	 *  @param pageName 
	 */
	public static void bdTjPage(Context context, int type, String pageName){
		
		// Same flag rule: 0 starts the page and any other value ends it.
		if( type == 0 )
			StatService.onPageStart(context, pageName);
		else
			StatService.onPageEnd(context, pageName);
	}  
	
	
	
	/**
	 * 百度统计 事件统计
	 * count 为 0 时不带次数上报
	 */
	public static void bdTjEvent(Context context,String event_id,String lable, int count){
		
		// A count of 0 selects the overload without a count. Any other value, including a negative
		// one, is passed on as the count.
		if( count == 0 )
			StatService.onEvent(context, event_id, lable);
		else
			StatService.onEvent(context, event_id, lable, count);
	}
	
	
	
	/**
	 * 事件的流转，分为两部分：
	 * 	事件开始 StatService.onEventStart(context,eventId,eventLable)
	 * 	事件结束 StatService.onEventEnd(context,eventId,eventLable)
	 * 
	 * @param context
	 * @param type 
	 * @param event_id
	 * @param lable
	 */
	public static void bdTjEventDuration(Context context, int type, String event_id,String lable){
		
		// 0 starts the timed event and any other value ends it. This overload differs from the one
		// below only in where the int sits.
		if( type == 0 )
			StatService.onEventStart(context, event_id, lable);
		else
			StatService.onEventEnd(context, event_id, lable);
	}

	
	/**
	 * 事件时长统计  StatService.onEventDuration(context, eventId, eventLabel, millisecond)
	 * 
	 * @param context
	 * @param event_id
	 * @param lable
	 * @param duration
	 */
	public static void bdTjEventDuration(Context context, String event_id,String lable, int duration){
		// The duration is passed through unchanged, in milliseconds as the comment above says.
		StatService.onEventDuration(context, event_id, lable, duration);
	}
	
}
