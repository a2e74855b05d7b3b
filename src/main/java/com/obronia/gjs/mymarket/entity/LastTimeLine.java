package com.obronia.gjs.mymarket.entity;

/**
 * 推送消息lastTimeLine，只转交给界面
 */
public class LastTimeLine {
}
