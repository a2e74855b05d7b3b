/*
 * Loads a properties file from an app resource found by name and returns the value of one key.
 */
package com.obronia.gjs.utils;

import android.content.Context;

import java.util.Properties;

public class ReadProperties {
	

	public static String getPropertiesString(Context context,String fileName,String type,String key){
		
		String  respones ="";
	    try
	    {
	        Properties props = new Properties();
	        // getIdentifier gives 0 for an unknown name, so openRawResource throws and the method
	        // returns null; a missing key also gives null.
	        int id = context.getResources().getIdentifier(fileName, type, context.getPackageName());
	        props.load(context.getResources().openRawResource(id));
	        respones = props.getProperty(key);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace(); 
	        respones = null;
	    }
	     	
		return respones;
	}
	
	public static String getService(Context context,String key){
		
		Properties props = new Properties();
		String  respones ="";
	    try
	    {
	        // Reads the raw resource named service; on failure the initial empty string is
	        // returned rather than null.
	        int id = context.getResources().getIdentifier("service", "raw", context.getPackageName());
	        props.load(context.getResources().openRawResource(id));
	        respones = props.getProperty(key);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	     
		return respones;
	}
	
}
