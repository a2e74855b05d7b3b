/*
 * Small string helpers; handleGoodsReqUrlParam builds the product list parameter for a quote
 * request.
 */
package com.obronia.gjs.utils;

import com.obronia.gjs.response.entity.content.HotGoods;

import java.util.List;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 拼接行情查询参数，如 "Ag.NJS,Au(T+D).SJS,"
	 */
	public static String handleGoodsReqUrlParam(List<HotGoods> goodsList) {
		StringBuilder sb = new StringBuilder();
		for (HotGoods goods : goodsList) {
			// Every item, the last included, is followed by a comma; an empty list gives "".
			sb.append(goods.getProdCode()).append(".").append(goods.getExchange()).append(",");
		}
		return sb.toString();
	}
}
