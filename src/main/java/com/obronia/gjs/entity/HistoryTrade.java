package com.obronia.gjs.entity;

import com.obronia.gjs.response.entity.content.FQueryHistoryGenericReq;

/**
 * 分页的成交记录
 */
public class HistoryTrade extends FQueryHistoryGenericReq<FQueryMatchRes> {
}
