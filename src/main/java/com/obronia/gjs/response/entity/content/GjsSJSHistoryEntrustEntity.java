package com.obronia.gjs.response.entity.content;

/**
 * SJS历史委托
 */
public class GjsSJSHistoryEntrustEntity extends FQueryHistoryEntrustRes {
}
