package com.obronia.gjs.response.entity.content;

import com.obronia.gjs.response.entity.FQueryTransferRes;

/**
 * NJS历史资金流水，字段与出入金记录相同
 */
public class GjsNJSHistoryTransferEntity extends FQueryTransferRes {
}
