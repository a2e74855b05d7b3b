package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 原油历史成交
 *
 */
public class FQueryNJSHistoryTradeReq extends FQueryHistoryGenericReq<GjsNJSHistoryTradeEntity> implements Serializable {
}
