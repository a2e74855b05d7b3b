package com.obronia.gjs.mymarket.entity;

/**
 * 推送消息marketDepthTopShort，只转交给界面
 */
public class MarketDepthTop {
}
