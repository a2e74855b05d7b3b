package com.obronia.gjs.response.entity.content;

import com.obronia.gjs.entity.FQueryMatchRes;

/**
 * SJS历史成交，字段与成交相同
 */
public class GjsSJSHistoryTradeEntity extends FQueryMatchRes {
}
