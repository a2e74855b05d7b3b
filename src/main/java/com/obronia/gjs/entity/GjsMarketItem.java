package com.obronia.gjs.entity;

import com.obronia.common.kline.entity.OHLCEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品行情
 */
public class GjsMarketItem implements Serializable {

	private String prodCode;
	private String prodName;
	private String exchange;// NJS、SJS、LIFFE
	private double lastPx;// 最新价
	private double pxChange;// 涨跌
	private double pxChangeRate;// 涨跌幅(%)
	private double preClosePx;// 昨收
	private double preclosePx;// 昨收，与preClosePx同值，两种写法都有调用方读
	private double lastSettle;// 昨结算
	private double openPx;
	private double highPx;
	private double lowPx;
	private double businessAmount;// 成交量
	private double businessBalance;// 成交额
	private String minTime;// 分时快照的时间 yyyyMMddHHmm
	private String isTrade;// 1为可交易
	private String ownProductId;
	private String type;// 本地自选表的类型
	private Integer position;
	private String userId;
	private boolean selected;// 编辑列表中是否勾选

	/**
	 * 分时快照（每分钟一个，成交量和成交额为该分钟的）转成分时图的点；
	 * 开盘价取上一分钟的最新价，第一个点取昨收
	 */
	public static List<OHLCEntity> getOHLCEntity(List<GjsMarketItem> list) {
		List<OHLCEntity> ohlcList = new ArrayList<OHLCEntity>();
		for (int i = 0; i < list.size(); i++) {
			GjsMarketItem item = list.get(i);
			OHLCEntity ohlc = new OHLCEntity();
			ohlc.setDate(item.minTime);
			ohlc.setOpen(i == 0 ? item.preClosePx : list.get(i - 1).lastPx);
			ohlc.setClose(item.lastPx);
			ohlc.setAmount(item.businessAmount);
			ohlc.setAmountPrice(item.businessBalance);
			ohlc.setPxChange(item.pxChange);
			ohlc.setPxChangeRate(item.pxChangeRate);
			ohlc.setPreClose(item.preClosePx);
			ohlcList.add(ohlc);
		}
		return ohlcList;
	}

	public String getProdCode() {
		return prodCode;
	}

	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public double getLastPx() {
		return lastPx;
	}

	public double getPxChange() {
		return pxChange;
	}

	public double getPxChangeRate() {
		return pxChangeRate;
	}

	public double getPreClosePx() {
		return preClosePx;
	}

	/** float：TradeStopActivity 把它作为 Float 存进 AppData.zsMap */
	public float getPreclosePx() {
		return (float) preclosePx;
	}

	public double getLastSettle() {
		return lastSettle;
	}

	public double getOpenPx() {
		return openPx;
	}

	public double getHighPx() {
		return highPx;
	}

	public double getLowPx() {
		return lowPx;
	}

	public double getBusinessAmount() {
		return businessAmount;
	}

	public double getBusinessBalance() {
		return businessBalance;
	}

	public String getIsTrade() {
		return isTrade;
	}

	public void setIsTrade(String isTrade) {
		this.isTrade = isTrade;
	}

	public String getOwnProductId() {
		return ownProductId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getPosition() {
		return position;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
