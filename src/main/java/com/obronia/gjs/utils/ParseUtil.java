/*
 * Turns JSON response text into a ResponseResultObject or ResponseResult with Gson, and pulls
 * typed values out of a keyed JSON field. Overloads that take a Context return a fresh empty
 * result when parsing fails or yields null, and they toast the server message when isSuccess is
 * false. The isNjs forms also send login-expired codes to CommonFunc.jumpLogin and trade-session
 * codes to jumpTradeLogin. The j2m helpers parse the whole text when the key is empty and only
 * that field otherwise, and each call builds its own Gson, so no state is shared.
 */
package com.obronia.gjs.utils;

import android.content.Context;

import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.response.entity.ResponseResultObject;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

	/**
	 * 功能：解析json报文，填充ResponseResultObject内容
	 * @param content	传入的json报文
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResultObject parseObject(String content){
		
		// There is no null check or toast: a thrown exception yields an empty object, but a null
		// from Gson, as for empty text, is returned as it is.
		ResponseResultObject bd = new ResponseResultObject();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResultObject.class);
		} catch (Exception e) {
			bd = new ResponseResultObject();
		}
		return bd;
	}
	
	
	/**
	 * 功能：解析json报文，填充ResponseResultObject内容
	 * @param content	传入的json报文
	 * @param context
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResultObject parseObject(String content, Context context){
		
		ResponseResultObject bd = new ResponseResultObject();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResultObject.class);
			// Gson gives null for empty text; this guard returns an empty result instead and skips
			// the toast.
			if (bd == null) return new ResponseResultObject();
		} catch (Exception e) {
			bd = new ResponseResultObject();
			return bd;
		}
		if (!bd.isSuccess()){		
			MiscUtil.showDIYToast(context, bd.getMsg());
        }
		return bd;
	}
	
	
	/**
	 * 功能：解析json报文，填充ResponseResultObject内容
	 * @param content	传入的json报文
	 * @param context
	 * @param isNjs	交易所 true:NJS false:SJS
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResultObject parseObject(String content, Context context, boolean isNjs){
		
		ResponseResultObject bd = new ResponseResultObject();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResultObject.class);
			if (bd == null) return new ResponseResultObject();
		} catch (Exception e) {
			bd = new ResponseResultObject();
			return bd;
		}
		
		if (!bd.isSuccess()){		
            String code = bd.getCode();

            // A null code still toasts; only the exact ERROR_CODE_300021 code stays silent.
            if( code == null || !code.equals(ERROR_CODE.ERROR_CODE_300021.getCode())){//可自己在相应地方处理,这里不显示
            	MiscUtil.showDIYToast(context, bd.getMsg());
            }
            
            if(code != null && !code.equals(""))
            {
            	// NO_LOGIN and ERROR_CODE_100002 end the whole login via jumpLogin, while
            	// NO_LOGIN_TRADE only resets the chosen exchange's trade session; the toast above
            	// runs first, so the message appears before navigation.
            	if (code.equals(ERROR_CODE.NO_LOGIN.getCode())||code.equals(ERROR_CODE.ERROR_CODE_100002.getCode())) {
					
            		CommonFunc.jumpLogin(context,isNjs);
				}
            	
            	if (code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
					CommonFunc.jumpTradeLogin(context, isNjs);
				}
            }
        }
		return bd;
	}
	/**
	 * 功能：解析json报文，填充ResponseResult内容
	 * @param content	传入的json报文
	 * @param context
	 * @param isNjs	交易所 true:NJS false:SJS
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResult parse(String content, Context context, boolean isNjs){
		
		ResponseResult bd = new ResponseResult();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResult.class);
			if (bd == null) return new ResponseResult();
		} catch (Exception e) {
			bd = new ResponseResult();
			return bd;
		}
		// Routes the same way as the isNjs parseObject, except that every failure toasts,
		// ERROR_CODE_300021 included.
		if (!bd.isSuccess()){		
			MiscUtil.showDIYToast(context, bd.getMsg());
            String code = bd.getCode();
            if(code != null && !code.equals(""))
            {
            	if (code.equals(ERROR_CODE.NO_LOGIN.getCode())||code.equals(ERROR_CODE.ERROR_CODE_100002.getCode())) {
					
            		CommonFunc.jumpLogin(context,isNjs);
				}
            	
            	if (code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
					CommonFunc.jumpTradeLogin(context, isNjs);
				}
            	
            }
        }
		return bd;
	}
	
	
	/**
	 * 功能：解析json报文，填充ResponseResult内容
	 * @param content	传入的json报文
	 * @param context
	 * @param isNjs	交易所 true:NJS false:SJS
	 * @param isShowMsg 是否显示错误消息
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResult parse(String content, Context context, boolean isNjs, boolean isShowMsg){
		
		ResponseResult bd = new ResponseResult();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResult.class);
			if (bd == null) return new ResponseResult();
		} catch (Exception e) {
			bd = new ResponseResult();
			return bd;
		}
		if (!bd.isSuccess()){		
			// isShowMsg only suppresses the toast; login redirects still happen.
			if (isShowMsg) {
				MiscUtil.showDIYToast(context, bd.getMsg());
			}
            String code = bd.getCode();
            if(code != null && !code.equals(""))
            {
            	if (code.equals(ERROR_CODE.NO_LOGIN.getCode())||code.equals(ERROR_CODE.ERROR_CODE_100002.getCode())) {
					
            		CommonFunc.jumpLogin(context,isNjs);
				}
            	
            	if (code.equals(ERROR_CODE.NO_LOGIN_TRADE.getCode())) {
					CommonFunc.jumpTradeLogin(context, isNjs);
				}
            	
            }
        }
		return bd;
	}
	
	
	/**
	 * 功能：解析json报文，填充ResponseResult内容
	 * @param content	传入的json报文
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResult parse(String content){
		
		// Works like the one-argument parseObject: there is no toast, and a null from Gson reaches
		// the caller.
		ResponseResult bd = new ResponseResult();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResult.class);
		} catch (Exception e) {
			bd = new ResponseResult();
		}
		return bd;
	}
	
	/**
	 * 功能：解析json报文，填充ResponseResult内容
	 * @param content	传入的json报文
	 * @param context
	 * @return	里面包含一个JSONObject类型
	 */
	public static ResponseResult parse(String content, Context context){
		
		ResponseResult bd = new ResponseResult();
		try {
			Gson gson = new Gson();
			bd = gson.fromJson(content, ResponseResult.class);
			if (bd == null) return new ResponseResult();
		} catch (Exception e) {
			bd = new ResponseResult();
			return bd;
		}
		// Toasts the message but never redirects, whatever the code.
		if (!bd.isSuccess()){		
			MiscUtil.showDIYToast(context, bd.getMsg());
            bd.getCode();
        }
		return bd;
	}
    


	/**
	 * json对取出来的数据进行映射
	 * @param type
	 * @param src data里面的内容
	 * @param key "" 应该是整个data的json串
	 * @return
	 */
    @SuppressWarnings("unchecked")
	public static <T> T j2mForMapValue(Type type, Object src, String key){
    	
    	T result = null;
    	
    	// Only JSONException is caught, from malformed text or a key absent from the object, and
    	// it yields null; Gson errors such as a syntax mismatch propagate to the caller.
    	try {
    		
    		Gson gson = new Gson();
        	// src, such as already-decoded maps or lists, is written back to JSON text so Gson can
        	// bind it to type; e.g. a src whose data entry holds a=1, with key data, binds
        	// {"a":1}.
        	String content = gson.toJson(src);
        	if (content == null)
        		result = null;
        	else{
        		
        		if (StringUtil.isEmpty(key)) {
        			
        			result = (T) gson.fromJson(content, type);
        			
        		}else{
	    			 JSONObject jb = new JSONObject(content);
	    			result  =  (T) gson.fromJson(jb.get(key).toString(),type);
        		}
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        	
        return result;
    }
    
    
    

    @SuppressWarnings("unchecked")
	public static <T> T j2mForKey(Type type, String content, String key){
    	
    	T result = null;
    	
    	try {
    		
    		Gson gson = new Gson();
        	
        	// Works the same as j2mForMapValue but starts from JSON text; e.g. content with a
        	// field list holding [1,2], with key list, parses only [1,2].
        	if (StringUtil.isEmpty(key)) {
    			
    			result = (T) gson.fromJson(content, type);
    			
    		}else{
    			 JSONObject jb = new JSONObject(content);
    			result  =  (T) gson.fromJson(jb.get(key).toString(),type);
    		}
    		
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        	
        return result;
    }
    
    

        
    /**
     * json对取出来的数据进行映射
     * @param classzz
     * @param content
     * @param key
     * @return
     */
    public static <T> T j2mForKey(Class<T> classzz , String content , String key){
    	
    	T result = null;
    	
    	// The Class overload needs no unchecked cast; as in the Type forms, a missing key is
    	// caught and gives null.
    	try {
    		Gson gson = new Gson();
        	
        	if (StringUtil.isEmpty(key)) {
    			
    			result = gson.fromJson(content, classzz);
    			
    		}else{
    			 JSONObject jb = new JSONObject(content);
    			result  =  gson.fromJson(jb.get(key).toString(), classzz);
    		}
    		 
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
        return result;
    }
    
	
}
