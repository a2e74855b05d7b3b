/*
 * Keeps per-user, per-exchange gesture hashes and trade passwords in the user_config preferences,
 * under keys of the form user_exchange_config_gesture or user_exchange_config_tradepwd, and binds
 * or unbinds the push client ID with the server. Writers that take an email build the user part
 * from it, while the readers and clearers use the shared UserAccountData.mPhone, so both must hold
 * the same value for entries to line up. Binding is remembered in a uid_bind_cid_status flag:
 * bindCid skips its work once the flag is 1, and unbindCid resets it to 0. clearTradePwd also
 * resets the matching ExchangeData login flag.
 */
package com.obronia.gjs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.network.Urls;
import com.igexin.sdk.PushManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class MD5Utils{
	
	public static String ExchangeName = "";
	
	/**
	 * Hashes the user, IMEI and gesture text with MiscUtil.getMD5, stores the digest and returns
	 * it; judgePassword later compares its first argument with getGesture's hex digest of the same
	 * kind of input.
	 */
	public static String saveGesture(String email,String exchangeName,String resultString, Context context)
	{
		try {
			String strTempUid = email;
			String temp = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            byte[] hash = (strTempUid + tm.getDeviceId() + resultString).getBytes("UTF-8");
            temp = MiscUtil.getMD5(hash);
            ConfigPreferences.saveConfigKeyInfo(context,"user_config",strTempUid+"_"+exchangeName+"_"+"config_gesture",temp);
            return temp;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only converts the checked exception
            // into an unchecked one.
            throw new RuntimeException("UTF-8 should be supported?", e);
        }
	}
	
	public static void saveTradePwd(String email,String exchangeName,String password,Context context)
	{
		String strTempUid = email;
        ConfigPreferences.saveConfigKeyInfo(context,"user_config",strTempUid+"_"+exchangeName+"_"+"config_tradepwd",password);
	}
	
	
	public static String getTradePwd(String email,String exchangeName,Context context)
	{
		String strTempUid = email;
        // Returns an empty string when nothing has been stored for this user and exchange.
        return ConfigPreferences.getConfigKeyInfo(context, "user_config", strTempUid+"_"+exchangeName+"_"+"config_tradepwd", "");		
	}
	
	
	public static void clearGesture(Context context, String ExchangeName)
	{
		String strTempUid = UserAccountData.mPhone;
        // Clearing writes an empty string instead of removing the key; hasGesture treats both the
        // same, as no gesture.
        ConfigPreferences.saveConfigKeyInfo(context,"user_config",strTempUid+"_"+ExchangeName+"_"+"config_gesture","");
	}
	
	
	public static void clearTradePwd(Context context, String ExchangeName)
	{
		// The match is exact and case-sensitive, so any other name, e.g. njs, resets SJSLogin.
		if("NJS".equals(ExchangeName))
			ExchangeData.NJSLogin = false;//退出交易需将交易登陆状态设为false，否则下次进行交易时候不会让登陆，而是直接做后面操作下面其实失败的
		else
			ExchangeData.SJSLogin = false;//退出交易需将交易登陆状态设为false，否则下次进行交易时候不会让登陆，而是直接做后面操作下面其实失败的
		
		String strTempUid = UserAccountData.mPhone;
		ConfigPreferences.saveConfigKeyInfo(context,"user_config",strTempUid+"_"+ExchangeName+"_"+"config_tradepwd","");
	}
	
	
	/**
	 * GT绑定CID
	 * @param context
	 */
	public static void bindCid(final Context context){
		
		// Skips when the user id or push client ID is unknown, or when the stored flag already
		// reads 1; an absent flag defaults to 0.
		if( TextUtils.isEmpty(UserAccountData.mUid) )
			 return;
		
		if( TextUtils.isEmpty(PushManager.getInstance().getClientid(context)) )
			return;
		
		//之前已经绑定cid，直接return
		int iBindCidFlag = ConfigPreferences.getConfigKeyInfoInt(context,"user_config",UserAccountData.mUid+"_"+"bind_cid_status","0");
		if( iBindCidFlag == 1)
			return;		
		
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", UserAccountData.mUid);
        data.put("cid", PushManager.getInstance().getClientid(context));
        // deviceType is always sent as 1, and deviceToken is the account's device id.
        data.put("deviceType", "1");
        data.put("deviceToken", UserAccountData.getDeviceId(context));
        
		VolleyUtil.postJsonObject(
        		context,
        		Urls.URL_BIND_CID,
        		data,
        		new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {
                    	// The flag becomes 1 only on a successful reply; a failed request leaves
                    	// it unchanged, so the next bindCid call tries again.
                    	ConfigPreferences.saveConfigKeyInfo(context,"user_config",UserAccountData.mUid+"_"+"bind_cid_status",1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });
	}
	
	
	/**
	 * 注销登录，解除cid绑定
	 * @param context
	 */
	public static void unbindCid(final Context context){

		// Unlike bindCid, this has no guards: the request is sent even when the uid or client ID
		// is empty.
		HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", UserAccountData.mUid);
        data.put("cid", PushManager.getInstance().getClientid(context));
        data.put("deviceType", "1");
        data.put("deviceToken", UserAccountData.getDeviceId(context));
        
		// The flag reset after this call does not wait for the reply, so even a failed unbind lets
		// the next bindCid bind again.
		VolleyUtil.postJsonObject(
        		context,
        		Urls.URL_UNBIND_CID,
        		data,
        		new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });
		
		//重置cid绑定值为0
		ConfigPreferences.saveConfigKeyInfo(context,"user_config",UserAccountData.mUid+"_"+"bind_cid_status",0);
	}
	
	
    /**
     * Uses the same input as saveGesture but keyed on UserAccountData.mPhone, and returns 32
     * lowercase hex chars; b & 0xFF removes sign extension, e.g. byte -1 becomes 255, written as
     * ff.
     */
    public static String getGesture(String resultString, Context context)
    {
    	String strTempUid = UserAccountData.mPhone;
        //get md5 instance
        MessageDigest md5 = null;
        byte[] hash;
        
        //this bytes string is used to return
        StringBuilder hex = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            md5 = MessageDigest.getInstance("MD5");
            hash = md5.digest((strTempUid + tm.getDeviceId() + resultString).getBytes("UTF-8"));
            hex = new StringBuilder(hash.length * 2);

            //convert bytes to hex
            for (byte b : hash) {
                // toHexString drops the leading zero, e.g. 0x0A gives a, so a 0 is prepended to
                // keep two chars per byte.
                if ((b & 0xFF) < 0x10) hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 should be supported?", e);
        }
    }
    
    

    
    
    //判断该登录手机号是否有输入手势密码进行登录，以便看是否需要输入手势密码
	@SuppressLint("NewApi")
	public static boolean hasGesture(String exchangeName,Context context)
	{
		String strTempUid = UserAccountData.mPhone;
		// A null or empty stored value both mean there is no gesture for this exchange.
		String temp = ConfigPreferences.getConfigKeyInfo(context, "user_config", strTempUid+"_"+exchangeName+"_"+"config_gesture", "");
		if (temp==null||temp.equals("")) {
			return false;
		}else {
			return true;
		}
	}

	public static boolean judgePassword(String mFirstPass, String password,Context context)
	{
		// mFirstPass must not be null; password is the raw gesture text, which is hashed here
		// before comparing.
		if (mFirstPass.equals(getGesture(password,context))) {
			return true;
		}else {
			return false;
		}
	}
	
}
