/*
 * Describes one tradable product as a Serializable bean. It holds code, name, category, a
 * combination flag, fee, lot and price steps, price limit, price add-on, margin, an amount string
 * and a trade type. Getters and setters only copy values in and out, with no checks or
 * calculations.
 */
package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 贵金属商品实体
 *
 */
public class GoodsEntity implements Serializable {
    private String prodCode;//商品订货号
    private String prodName;//商品名称
    private String exchange;//分类
    private String isGoods;//是否组合商品
    /**
     * Numeric fields are primitives, so an unset fee, lot, price step, limit, add-on or margin
     * reads as 0, not null; a zero may mean the value was never filled.
     */
    private double feeRate;//手续费
    /**
     * Lot size and price step are int, while the price add-on below is double, so fractional steps
     * fit only in priceChangeUnit.
     */
    private int handUnit;//最小手
    private int priceUnit;//最小价位
    private double priceLimit;//涨跌幅
    private double priceChangeUnit;//加点价格
    private double marginRatio;//保证金

    /**
     * Unlike the numeric fields, amount is a String, so it stays null until set and callers must
     * parse it.
     */
    private String amount;
    /**
     * Primitive int, so a fresh object reports trade type 0 until setTradeType is called.
     */
    private int tradeType;//买卖类型

    /**
     * Accessors appear in a different order from the fields, but each one maps directly to the
     * field of the same name.
     */
    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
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

    public int getHandUnit() {
        return handUnit;
    }

    public void setHandUnit(int handUnit) {
        this.handUnit = handUnit;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(double priceLimit) {
        this.priceLimit = priceLimit;
    }

    public double getMarginRatio() {
        return marginRatio;
    }

    public void setMarginRatio(double marginRatio) {
        this.marginRatio = marginRatio;
    }

    public double getPriceChangeUnit() {
        return priceChangeUnit;
    }

    public void setPriceChangeUnit(double priceChangeUnit) {
        this.priceChangeUnit = priceChangeUnit;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getIsGoods() {
        return isGoods;
    }

    public void setIsGoods(String isGoods) {
        this.isGoods = isGoods;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(double feeRate) {
        this.feeRate = feeRate;
    }

}
