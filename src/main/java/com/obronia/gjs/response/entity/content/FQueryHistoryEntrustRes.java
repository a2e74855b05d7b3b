package com.obronia.gjs.response.entity.content;

/**
 * 历史委托，字段与委托相同
 */
public class FQueryHistoryEntrustRes extends FQueryEntrustRes {
}
