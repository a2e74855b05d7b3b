package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 原油历史资金流水
 *
 */
public class FQueryNJSHistoryTransferReq extends FQueryHistoryGenericReq<GjsNJSHistoryTransferEntity> implements Serializable {
}
