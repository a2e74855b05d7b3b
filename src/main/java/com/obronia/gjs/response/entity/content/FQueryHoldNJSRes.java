/*
 * Carries one holding row in which every field is a String. The row covers buy and sell amounts
 * and average prices, several value and money figures, reference flat and market figures, latest
 * price, and product name and code. Getters and setters only read and write the fields, so numbers
 * stay text and remain null until set. Because all fields are Strings, the whole object can be
 * serialized as it is.
 */
package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 查询持仓（原油）
 *
 */
public class FQueryHoldNJSRes implements Serializable {

    /**
     * Amounts and prices are text, so any arithmetic, such as buy minus sell, needs parsing and
     * handling of null or empty strings by the caller.
     */
    private String buyAmount;
    private String goodsValue;
    private String rzMoney;
    private String sellAmount;
    private String rhValue;
    /**
     * Buy and sell averages are stored separately and are never combined here.
     */
    private String buyAvgPrice;
    private String sellAvgPrice;
    private String consultFlat;
    private String flatScale;
    /**
     * These reference figures are stored as given; nothing in this class recomputes them from
     * amounts and prices.
     */
    private String consultMarketValue;
    private String consultCost;
    /**
     * The latest price is held as plain text alongside the averages, and no comparison with them
     * happens in this class.
     */
    private String newPrice;
    /**
     * Name and code identify the product the row belongs to, and both are free text with no format
     * check.
     */
    private String prodName;
    private String prodCode;

    /**
     * Each accessor is a direct pass-through with no trimming, defaulting or conversion.
     */
    public String getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public String getGoodsValue() {
        return goodsValue;
    }

    public void setGoodsValue(String goodsValue) {
        this.goodsValue = goodsValue;
    }

    public String getRzMoney() {
        return rzMoney;
    }

    public void setRzMoney(String rzMoney) {
        this.rzMoney = rzMoney;
    }

    public String getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(String sellAmount) {
        this.sellAmount = sellAmount;
    }

    public String getRhValue() {
        return rhValue;
    }

    public void setRhValue(String rhValue) {
        this.rhValue = rhValue;
    }

    public String getBuyAvgPrice() {
        return buyAvgPrice;
    }

    public void setBuyAvgPrice(String buyAvgPrice) {
        this.buyAvgPrice = buyAvgPrice;
    }

    public String getSellAvgPrice() {
        return sellAvgPrice;
    }

    public void setSellAvgPrice(String sellAvgPrice) {
        this.sellAvgPrice = sellAvgPrice;
    }

    public String getConsultFlat() {
        return consultFlat;
    }

    public void setConsultFlat(String consultFlat) {
        this.consultFlat = consultFlat;
    }

    public String getFlatScale() {
        return flatScale;
    }

    public void setFlatScale(String flatScale) {
        this.flatScale = flatScale;
    }

    public String getConsultMarketValue() {
        return consultMarketValue;
    }

    public void setConsultMarketValue(String consultMarketValue) {
        this.consultMarketValue = consultMarketValue;
    }

    public String getConsultCost() {
        return consultCost;
    }

    public void setConsultCost(String consultCost) {
        this.consultCost = consultCost;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }
}
