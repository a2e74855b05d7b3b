/*
 * Plain holder for one Bollinger point: middle, upper and lower band values with getters and
 * setters and no checks.
 */
package com.obronia.common.kline.entity;

/**
 * 布林线的一个点：中轨、上轨、下轨
 */
public class Boll {

	private float boll;// 中轨
	private float uboll;// 上轨
	private float lboll;// 下轨

	/**
	 * All three bands stay 0 until set.
	 */
	public Boll() {
	}

	public Boll(float boll, float uboll, float lboll) {
		this.boll = boll;
		this.uboll = uboll;
		this.lboll = lboll;
	}

	public float getBoll() {
		return boll;
	}

	public void setBoll(float boll) {
		this.boll = boll;
	}

	public float getUboll() {
		return uboll;
	}

	public void setUboll(float uboll) {
		this.uboll = uboll;
	}

	public float getLboll() {
		return lboll;
	}

	public void setLboll(float lboll) {
		this.lboll = lboll;
	}
}
