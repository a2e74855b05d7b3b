package com.obronia.gjs.entity;

/**
 * Global device data; the static fields stay at their defaults until filled at startup.
 */
public class Phone {

    public static String IMEI;// *手机IMEI
    public static String model;// *手机设备型号
    public static String versionName;
    public static int versionCode;// 版本号
     
    /**获取屏幕宽度 px*/
    public static int screenWidth = 0;
    /**获取屏幕高度 px*/
    public static int screenHeight = 0;
    /**状态栏高度*/
    public static int statusHeight = 0;
    public static String release;// 手机系统版本号
    
    /**像素密度、分辨率*/
    public static float scale = 0.0f;
}
