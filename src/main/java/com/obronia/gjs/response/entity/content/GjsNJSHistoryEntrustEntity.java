package com.obronia.gjs.response.entity.content;

/**
 * NJS历史委托
 */
public class GjsNJSHistoryEntrustEntity extends FQueryHistoryEntrustRes {
}
