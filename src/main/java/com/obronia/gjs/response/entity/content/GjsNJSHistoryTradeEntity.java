package com.obronia.gjs.response.entity.content;

import com.obronia.gjs.entity.FQueryMatchRes;

/**
 * NJS历史成交，字段与成交相同
 */
public class GjsNJSHistoryTradeEntity extends FQueryMatchRes {
}
