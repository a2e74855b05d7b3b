/*
 * Static Android helpers, with no fields, that start intents, read telephony identifiers, hide the
 * soft keyboard, show dialogs through DialogUtils and report events through BdStatistics. Session
 * handling runs through logOut: both jumpLogin forms call it, and it clears the stored login info
 * before opening GuidePagerActivity. jumpTradeLogin instead clears one exchange's data in
 * ExchangeData and then asks the MenuActivity instance to show its trade screen. getDeviceId
 * builds on getIMEI and getIMSI, falling back from the first to the second.
 */
package com.obronia.gjs.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.udesk.UdeskSDKManager;

import com.obronia.gjs.R;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.GuidePagerActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.response.entity.enums.STATISTICS_EVENT;
import com.obronia.gjs.statistics.BdStatistics;

public class CommonFunc {

	
	
	/**
	 * 打开浏览器页面
	 * @param context
	 */
	public static void openBrowser(Context context,String strUrl){
		
	    // A null context, null URL or empty URL returns quietly; a failure starting the view
	    // intent, such as no app being able to open the URI, is caught and printed.
	    try{
	    	
	    	if( context == null )
	    		return;
	    	
	    	if( strUrl == null )
	    		return;
	    	
	    	if( strUrl.equals("") )
	    		return;
	    	
	    	Uri uri = Uri.parse(strUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
	    }
	}
	
	
	
	/**
	 * 打开QQ
	 * @param context
	 */
	public static void openQQ(Context context,String strUrl){
		
	    try{
	    	
	    	if( context == null )
	    		return;
	    	
	    	if( strUrl == null )
	    		return;
	    	
	    	if( strUrl.equals("") )
	    		return;
	    	
	    	 // strUrl only gates the launch and is not put into the intent, which starts another
	    	 // app's main activity by a fixed package and class; NEW_TASK lets a non-Activity
	    	 // context start it, and an absent app is caught below.
	    	 Intent intent = new Intent();
	         ComponentName comp = new ComponentName("com.tencent.qq", "com.tencent.qq.SplashActivity");
	         intent.setComponent(comp);
	         intent.setAction("android.intent.action.MAIN");
	         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         context.startActivity(intent);
	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
	    }
	}		
	
	
	
	/**
	 * 功能：获取IMSI号
	 * 参数：Context context 传入参数
	 * @return 返回数据
	 */
	public static String getIMSI(Context context) {

		if (null == context) {
			return "";
		}

		// A null subscriber ID is passed straight through, while an exception such as a missing
		// permission gives an empty string.
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = mTelephonyMgr.getSubscriberId();
			return imsi;
		} catch (Exception e) {
			return "";
		}

	}
	
	
	
	
	/**
	 * 获取手机IMEI号
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context){
		
		if( context == null )
			return "";
		
		try{
			
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    String szImeiTel = telephonyManager.getDeviceId();
		    // Null and empty both become an empty string, so callers can test for emptiness alone.
		    if( szImeiTel == null || szImeiTel.equals("")){
		    	
		    	return "";
		    	
		    }
		    else{
		    	
		    	return szImeiTel;
		    }
		    
		}catch(Exception ex){
			return "";
		}
	}
	
	/**
	 * 功能：获取设备id
	 * 参数：
	 * @return
	 */
	public static String getDeviceId(Context context){
		
		try{
			
			String strDeviceId = "";
			String strIMEI = CommonFunc.getIMEI(context);
			// IMSI is consulted only when IMEI is empty; when both are empty the device id is an
			// empty string.
			if( strIMEI == null || strIMEI.equals("") ){
				
				strIMEI = CommonFunc.getIMSI(context);
				if( strIMEI == null || strIMEI.equals("") ){
					return "";
				}
			}
			
			// The identifier is repeated three times before hashing, e.g. IMEI abc hashes
			// abcabcabc, so one device yields the same id on each call.
			String strTemp = strIMEI + strIMEI + strIMEI;
			strDeviceId = MiscUtil.getMD5(strTemp.getBytes());

			return strDeviceId;
			
		}catch(Exception ex){
			return "";
		}
		
	}
	
	
	
	
	/** 客服
	 */
	public static void callService(Context context) {

		// Opens the support conversation, then logs a click; a count of 0 makes bdTjEvent report
		// without a count.
		UdeskSDKManager.getInstance().showRobotOrConversation(context);
		
		BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_SERVICE_CLICK.getEventId(), STATISTICS_EVENT.EVENT_SERVICE_CLICK.getName(), 0);
	}
	
	/** 拨打电话
	 */
	public static void callPhone(final Context context) {

		// The first button (cancel) does nothing; only the second places the call.
		DialogUtils.show_twoButton_dialog(context, "",
				"拨打客服电话\n400-000-0000", Gravity.CENTER,
				context.getString(R.string.string_cancel), context.getString(R.string.string_call), -1, context.getResources().getColor(R.color.color_black), context.getResources().getColor(R.color.color_black), new DialogUtils.BtnClick_callback() {

					@Override
					public void onBtn1Click(String string) {

					}

					@Override
					public void onBtn2Click() {

						// ACTION_CALL dials immediately, which needs the call-phone permission;
						// the event is logged only if startActivity returns without throwing.
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
						context.startActivity(callIntent);
						
						BdStatistics.bdTjEvent(context, STATISTICS_EVENT.EVENT_SERVICE_CALL_CLICK.getEventId(), STATISTICS_EVENT.EVENT_SERVICE_CALL_CLICK.getName(), 0);
					}
				});

	}
	
	
	/** 退出登陆，跳转到登陆页面
	 * @param context
	 */
	public static void jumpLogin(Context context) {

		//登录已失效，跳转登录页面
		CommonFunc.logOut(context);
		
	}
	
	/**
	 * Gives the same result as the one-argument form: isNjs does not affect it, and both end in
	 * logOut.
	 */
	public static void jumpLogin(Context context, boolean isNjs) {

		//登录已失效，跳转登录页面
		CommonFunc.logOut(context);

	}
	
	/** 每次有关交易的接口返回NO_LOGIN_TRADE时交易重新登录
	 * @param context
	 * @param isNjs
	 */
	public static void jumpTradeLogin(Context context, boolean isNjs) {// true:NJS,false:SJS
		
		// The chosen exchange's data is cleared before the trade screen is shown, so that screen
		// starts from a cleared session; the other exchange is left as it is.
		if (isNjs) {
			ExchangeData.clearNJSInfo();
		}else {
			ExchangeData.clearSJSInfo();
		}
		
		MenuActivity.getInstance().showTrade(isNjs);
	}
	
	
	public static void closeKeyBoard(Context context,View v){
		
		// A null view is skipped; flags of 0 hide the keyboard without the implicit-only
		// restriction.
		if(v!=null){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
		
	}
	
	/**
     *关闭键盘事件
     */
    public static void closeKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An Activity hides the keyboard through its decor view's window token; other contexts
        // have no window, so they toggle the input method, and only while it is active.
        if (context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity)context).getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (imm.isActive()) {
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	
	
	/**
	 * 功能：显示 提示身份证提交页面 dialog 
	 * 参数：Context context 传入参数
	 */
	public static void showIDUploadDialog(final Context context){
		
		// The single button reports through onBtn2Click, which opens the ID page in the in-app
		// WebView; onBtn1Click is left empty.
		DialogUtils.show_oneButton_dialog(context,"",
				context.getString(R.string.string_id_reload_tips),20.0F, 
				context.getResources().getString(R.string.string_sure),new DialogUtils.BtnClick_callback() {
					
					@Override
					public void onBtn2Click() {
						
						WebViewActivity.showWebView(context, "http://td.example/user/","", context.getResources().getString(R.string.string_return), false);
						
					}
					
					@Override
					public void onBtn1Click(String string) {
						
					}
				});
		
		
	}
	
	
	
	
	/**
	 * 功能：显示 帐户未照片审核dialog 
	 * 参数：Context context 传入参数
	 */
	public static void showIDCheckDialog(final Context context){
		
		// Both callbacks are empty, so pressing the button triggers no action here.
		DialogUtils.show_oneButton_dialog(context, "",
				context.getString(R.string.string_idcheck_wait),context.getResources().getString(R.string.string_sure),context.getResources().getColor(R.color.color_black), new DialogUtils.BtnClick_callback() {
					
					@Override
					public void onBtn2Click() {
						
					}
					
					@Override
					public void onBtn1Click(String string) {
						
					}
				});
		
		
		
	}
	
	
	/**
	 * 功能：渠道号
	 * 参数：
	 * @return
	 */
	public static String getChannel(Context context){
		String channel = ChannelUtil.getChannel(context, "obronia");
		return channel;
	}

	
	/** 注销登出，清除登录信息后跳转到引导页
	 * @param context
	 */
	public static void logOut(Context context) {

		// Login info is cleared before navigating, so the guide page sees a logged-out state;
		// CLEAR_TOP closes the activities above an existing guide page in the task.
		UserAccountData.clearLoginInfo(context);
		
		Intent intent = new Intent();
		intent.setClass(context, GuidePagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
