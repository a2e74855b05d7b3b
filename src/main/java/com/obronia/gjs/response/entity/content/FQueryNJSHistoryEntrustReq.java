package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 原油历史委托
 *
 */
public class FQueryNJSHistoryEntrustReq extends FQueryHistoryGenericReq<GjsNJSHistoryEntrustEntity> implements Serializable {
}
