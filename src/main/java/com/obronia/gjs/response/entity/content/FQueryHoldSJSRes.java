/*
 * Holds one position row as Strings, with every quantity and price split into a long side and a
 * short side. The row has total and usable volumes, today's open, close and delivery volumes,
 * today's frozen volumes, opening and holding average prices, margins, the last settlement price,
 * and the product name and code. Getters and setters only read and write the fields, so each value
 * stays null until set and is never parsed. A caller doing arithmetic, for example adding longAmt
 * and shortAmt, must parse both strings and handle null or empty input.
 */
package com.obronia.gjs.response.entity.content;

import java.io.Serializable;

/**
 * 上期所持仓
 *
 */
public class FQueryHoldSJSRes implements Serializable {
    /**
     * Totals and usable amounts are stored independently; this class does not check or enforce any
     * relation between them.
     */
    private String longAmt;//多单
    private String shortAmt;//空单
    private String canUseLong;//多单可用持仓量
    private String canUseShort;//空单可用持仓量

    /**
     * Today's figures come in long and short pairs for three activities, opening, closing and
     * delivery, giving six fields.
     */
    private String dayOpenLong;//今日多开量
    private String dayOpenShort;//今日空开量
    private String dayCovLong;//今日多平量
    private String dayCovShort;//今日空平量
    private String dayDeliLong;//今日多交割量
    private String dayDeliShort;//今日空交割量

    /**
     * Frozen volumes are held apart from today's close and delivery counts above, and no
     * subtraction between them is done here.
     */
    private String dayCovLongFroz;//今日多平冻结量
    private String dayCovShortFroz;//今日空平冻结量
    private String deliLongFroz;//今日多交割冻结量
    private String deliShortFroz;//今日空交割冻结量

    /**
     * Opening average and holding average are two distinct prices for each side, and neither is
     * derived from the other in this class.
     */
    private String longOpenPrice;//多建均价
    private String shortOpenPrice;//空建均价
    private String longPosiPrice;//多持仓均价
    private String shortPosiPrice;//空持仓均价

    /**
     * Margins are kept per side; a total margin would have to be summed by the caller after
     * parsing.
     */
    private String longMargin;//多持仓保证金
    private String shortMargin;//空持仓保证金

    /**
     * A single settlement price serves both sides, unlike the paired fields above.
     */
    private String lastSettlePrice;//上次结算价

    /**
     * Product name and code identify the row's product, and both are free text.
     */
    private String prodName;
    private String prodCode;

    /**
     * Every accessor returns or assigns its field directly, with no trimming, defaulting or
     * validation.
     */
    public String getLongAmt() {
        return longAmt;
    }

    public void setLongAmt(String longAmt) {
        this.longAmt = longAmt;
    }

    public String getShortAmt() {
        return shortAmt;
    }

    public void setShortAmt(String shortAmt) {
        this.shortAmt = shortAmt;
    }

    public String getCanUseLong() {
        return canUseLong;
    }

    public void setCanUseLong(String canUseLong) {
        this.canUseLong = canUseLong;
    }

    public String getCanUseShort() {
        return canUseShort;
    }

    public void setCanUseShort(String canUseShort) {
        this.canUseShort = canUseShort;
    }

    public String getDayOpenLong() {
        return dayOpenLong;
    }

    public void setDayOpenLong(String dayOpenLong) {
        this.dayOpenLong = dayOpenLong;
    }

    public String getDayOpenShort() {
        return dayOpenShort;
    }

    public void setDayOpenShort(String dayOpenShort) {
        this.dayOpenShort = dayOpenShort;
    }

    public String getDayCovLong() {
        return dayCovLong;
    }

    public void setDayCovLong(String dayCovLong) {
        this.dayCovLong = dayCovLong;
    }

    public String getDayCovShort() {
        return dayCovShort;
    }

    public void setDayCovShort(String dayCovShort) {
        this.dayCovShort = dayCovShort;
    }

    public String getDayDeliLong() {
        return dayDeliLong;
    }

    public void setDayDeliLong(String dayDeliLong) {
        this.dayDeliLong = dayDeliLong;
    }

    public String getDayDeliShort() {
        return dayDeliShort;
    }

    public void setDayDeliShort(String dayDeliShort) {
        this.dayDeliShort = dayDeliShort;
    }

    public String getDayCovLongFroz() {
        return dayCovLongFroz;
    }

    public void setDayCovLongFroz(String dayCovLongFroz) {
        this.dayCovLongFroz = dayCovLongFroz;
    }

    public String getDayCovShortFroz() {
        return dayCovShortFroz;
    }

    public void setDayCovShortFroz(String dayCovShortFroz) {
        this.dayCovShortFroz = dayCovShortFroz;
    }

    public String getDeliLongFroz() {
        return deliLongFroz;
    }

    public void setDeliLongFroz(String deliLongFroz) {
        this.deliLongFroz = deliLongFroz;
    }

    public String getDeliShortFroz() {
        return deliShortFroz;
    }

    public void setDeliShortFroz(String deliShortFroz) {
        this.deliShortFroz = deliShortFroz;
    }

    public String getLongOpenPrice() {
        return longOpenPrice;
    }

    public void setLongOpenPrice(String longOpenPrice) {
        this.longOpenPrice = longOpenPrice;
    }

    public String getShortOpenPrice() {
        return shortOpenPrice;
    }

    public void setShortOpenPrice(String shortOpenPrice) {
        this.shortOpenPrice = shortOpenPrice;
    }

    public String getLongPosiPrice() {
        return longPosiPrice;
    }

    public void setLongPosiPrice(String longPosiPrice) {
        this.longPosiPrice = longPosiPrice;
    }

    public String getShortPosiPrice() {
        return shortPosiPrice;
    }

    public void setShortPosiPrice(String shortPosiPrice) {
        this.shortPosiPrice = shortPosiPrice;
    }

    public String getLongMargin() {
        return longMargin;
    }

    public void setLongMargin(String longMargin) {
        this.longMargin = longMargin;
    }

    public String getShortMargin() {
        return shortMargin;
    }

    public void setShortMargin(String shortMargin) {
        this.shortMargin = shortMargin;
    }

    public String getLastSettlePrice() {
        return lastSettlePrice;
    }

    public void setLastSettlePrice(String lastSettlePrice) {
        this.lastSettlePrice = lastSettlePrice;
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
