package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 上期所历史成交
 *
 */
public class FQuerySJSHistoryTradeReq extends FQueryHistoryGenericReq<GjsSJSHistoryTradeEntity> implements Serializable {
}
