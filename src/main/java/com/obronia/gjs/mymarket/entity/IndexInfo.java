package com.obronia.gjs.mymarket.entity;

/**
 * Index quote for one contract; the limit prices are its upper and lower price limits.
 */
public class IndexInfo {
	private String coinType ; // 币种类型
	private String contractType ; // 合约类型
	private float price ; // 指数
	/**
	 * Server time as sent, kept apart from device time so the settlement countdown can use the
	 * server's clock.
	 */
	private long current_time ; // 服务器系统时间
	private long settle_time ; // 结算时间
	private float limit_highest_price ; // 涨停价
	private float limit_lowest_price ;// 跌停价
	/**
	 * Display name; has no field comment like the others and only plain accessors.
	 */
	private String name ;
	/**
	 * @return the limit_lowest_price
	 */
	public float getLimit_lowest_price() {
		return limit_lowest_price;
	}
	/**
	 * @param limit_lowest_price the limit_lowest_price to set
	 */
	public void setLimit_lowest_price(float limit_lowest_price) {
		this.limit_lowest_price = limit_lowest_price;
	}
	/**
	 * @return the settle_time
	 */
	public long getSettle_time() {
		return settle_time;
	}
	/**
	 * @param settle_time the settle_time to set
	 */
	public void setSettle_time(long settle_time) {
		this.settle_time = settle_time;
	}

	/**
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}
	/**
	 * @return the limit_highest_price
	 */
	public float getLimit_highest_price() {
		return limit_highest_price;
	}
	/**
	 * @param limit_highest_price the limit_highest_price to set
	 */
	public void setLimit_highest_price(float limit_highest_price) {
		this.limit_highest_price = limit_highest_price;
	}
	/**
	 * @return the coinType
	 */
	public String getCoinType() {
		return coinType;
	}
	/**
	 * @param coinType the coinType to set
	 */
	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the contractType
	 */
	public String getContractType() {
		return contractType;
	}
	/**
	 * @param contractType the contractType to set
	 */
	public void setContractType(String contractType) {
		this.contractType = contractType;
	}
	/**
	 * @return the current_time
	 */
	public long getCurrent_time() {
		return current_time;
	}
	/**
	 * @param current_time the current_time to set
	 */
	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

}
