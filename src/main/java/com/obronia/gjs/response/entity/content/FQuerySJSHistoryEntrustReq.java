package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 上期所历史委托
 *
 */
public class FQuerySJSHistoryEntrustReq extends FQueryHistoryGenericReq<GjsSJSHistoryEntrustEntity> implements Serializable {
}
