package com.obronia.gjs.entity;

/**
 * MarketTrade中的一行
 */
public class MarketTradeDetail {
}
