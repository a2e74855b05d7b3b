package com.obronia.gjs.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * K线接口返回的一根K线
 */
public class GjsKlinePayload {

	private String date;// yyyyMMddHHmm
	private float openPx;
	private float highPx;
	private float lowPx;
	private float closePx;
	private float businessAmount;// 成交量
	private float businessBalance;// 成交额

	/**
	 * 转成图表用的KlinePayload，时间为秒级时间戳；有一根的时间不能解析则整批失败
	 */
	public static List<KlinePayload> transformKlinePayload(List<GjsKlinePayload> list) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		List<KlinePayload> payloads = new ArrayList<KlinePayload>();
		for (GjsKlinePayload item : list) {
			long time = format.parse(item.date).getTime() / 1000;
			KlinePayload payload = new KlinePayload();
			payload.setDate(time);
			payload.setDatetime(time);
			payload.setOpenPrice(item.openPx);
			payload.setHighPrice(item.highPx);
			payload.setLowPrice(item.lowPx);
			payload.setClosePrice(item.closePx);
			payload.setCurPrice(item.closePx);
			payload.setTotalAmount(item.businessAmount);
			payload.setTotalMoney(item.businessBalance);
			payloads.add(payload);
		}
		return payloads;
	}
}
