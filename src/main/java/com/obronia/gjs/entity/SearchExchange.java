package com.obronia.gjs.entity;

/**
 * 搜索信息
 */
public class SearchExchange {
}
