package com.obronia.gjs.entity;

import com.obronia.gjs.response.entity.content.FQueryEntrustRes;
import com.obronia.gjs.response.entity.content.FQueryHistoryGenericReq;

/**
 * 分页的委托记录
 */
public class DelegateTrade extends FQueryHistoryGenericReq<FQueryEntrustRes> {
}
