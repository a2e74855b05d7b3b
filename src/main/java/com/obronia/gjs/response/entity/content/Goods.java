package com.obronia.gjs.response.entity.content;

/**
 * 交易商品，与GoodsEntity相同
 */
public class Goods extends GoodsEntity {
}
