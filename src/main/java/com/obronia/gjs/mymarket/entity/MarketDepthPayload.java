package com.obronia.gjs.mymarket.entity;

import java.util.Arrays;

/**
 * Full order book snapshot for one symbol, with separate bid and ask columns.
 */
public class MarketDepthPayload {

    private String symbolId;
    private String percent;
    /**
     * Version of this snapshot; later diff payloads refer to it through versionOld.
     */
    private int version;
    private String bidName;
    /**
     * Price, total and amount arrays are parallel per side: index i in each describes the same
     * level.
     */
    private float[] bidPrice;
    private float[] bidTotal;
    private float[] bidAmount;
    /**
     * askName and bidName are labels kept apart from the numeric arrays.
     */
    private String askName;
    private float[] askPrice;
    private float[] askTotal;
    private float[] askAmount;
    /**
     * @return the symbolId
     */
    public String getSymbolId() {
        return symbolId;
    }
    /**
     * @param symbolId the symbolId to set
     */
    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }
    /**
     * @return the percent
     */
    public String getPercent() {
        return percent;
    }
    /**
     * @param percent the percent to set
     */
    public void setPercent(String percent) {
        this.percent = percent;
    }
    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }
    /**
     * @param version the version to set
     */
    public void setVersion(int version) {
        this.version = version;
    }
    /**
     * @return the bidName
     */
    public String getBidName() {
        return bidName;
    }
    /**
     * @param bidName the bidName to set
     */
    public void setBidName(String bidName) {
        this.bidName = bidName;
    }
    /**
     * @return the bidPrice
     */
    public float[] getBidPrice() {
        return bidPrice;
    }
    /**
     * @param bidPrice the bidPrice to set
     */
    public void setBidPrice(float[] bidPrice) {
        this.bidPrice = bidPrice;
    }
    /**
     * @return the bidTotal
     */
    public float[] getBidTotal() {
        return bidTotal;
    }
    /**
     * @param bidTotal the bidTotal to set
     */
    public void setBidTotal(float[] bidTotal) {
        this.bidTotal = bidTotal;
    }
    /**
     * @return the bidAmount
     */
    public float[] getBidAmount() {
        return bidAmount;
    }
    /**
     * @param bidAmount the bidAmount to set
     */
    public void setBidAmount(float[] bidAmount) {
        this.bidAmount = bidAmount;
    }
    /**
     * @return the askName
     */
    public String getAskName() {
        return askName;
    }
    /**
     * @param askName the askName to set
     */
    public void setAskName(String askName) {
        this.askName = askName;
    }
    /**
     * @return the askPrice
     */
    public float[] getAskPrice() {
        return askPrice;
    }
    /**
     * @param askPrice the askPrice to set
     */
    public void setAskPrice(float[] askPrice) {
        this.askPrice = askPrice;
    }
    /**
     * @return the askTotal
     */
    public float[] getAskTotal() {
        return askTotal;
    }
    /**
     * @param askTotal the askTotal to set
     */
    public void setAskTotal(float[] askTotal) {
        this.askTotal = askTotal;
    }
    /**
     * @return the askAmount
     */
    public float[] getAskAmount() {
        return askAmount;
    }
    /**
     * @param askAmount the askAmount to set
     */
    public void setAskAmount(float[] askAmount) {
        this.askAmount = askAmount;
    }
    @Override
    public String toString() {
        // Arrays are printed by content; a missing array shows as "null".
        return "MarketDepthPayload [symbolId=" + symbolId + ", percent=" + percent + ", version=" + version + ", bidName=" + bidName + ", bidPrice=" + Arrays.toString(bidPrice) + ", bidTotal="
                + Arrays.toString(bidTotal) + ", bidAmount=" + Arrays.toString(bidAmount) + ", askName=" + askName + ", askPrice=" + Arrays.toString(askPrice) + ", askTotal="
                + Arrays.toString(askTotal) + ", askAmount=" + Arrays.toString(askAmount) + "]";
    }


}
