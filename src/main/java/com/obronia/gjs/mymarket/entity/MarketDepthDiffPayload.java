package com.obronia.gjs.mymarket.entity;

import java.util.Arrays;

/**
 * Change set for order book depth, moving a book from versionOld to version through deletes,
 * updates and inserts on each side.
 */
public class MarketDepthDiffPayload {

    /**
     * Delete lists are int arrays, separate from the price, amount and row data of the updates and
     * inserts.
     */
    private int[] bidDelete;
    private String symbolId;
    private String percent;
    private int[] askDelete;
    /**
     * Applying the diff assumes the local book is at versionOld; the pair lets a gap be found.
     */
    private int versionOld;
    private int version;
    /**
     * Each of the four change sets is an AmountRowPrice object and may be null when the side has
     * no such change.
     */
    private AmountRowPrice askUpdate;
    private AmountRowPrice bidUpdate;
    private AmountRowPrice askInsert;
    private AmountRowPrice bidInsert;
    /**
     * @return the bidDelete
     */
    public int[] getBidDelete() {
        return bidDelete;
    }
    /**
     * @param bidDelete the bidDelete to set
     */
    public void setBidDelete(int[] bidDelete) {
        this.bidDelete = bidDelete;
    }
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
     * @return the askDelete
     */
    public int[] getAskDelete() {
        return askDelete;
    }
    /**
     * @param askDelete the askDelete to set
     */
    public void setAskDelete(int[] askDelete) {
        this.askDelete = askDelete;
    }
    /**
     * @return the versionOld
     */
    public int getVersionOld() {
        return versionOld;
    }
    /**
     * @param versionOld the versionOld to set
     */
    public void setVersionOld(int versionOld) {
        this.versionOld = versionOld;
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
     * @return the askUpdate
     */
    public AmountRowPrice getAskUpdate() {
        return askUpdate;
    }
    /**
     * @param askUpdate the askUpdate to set
     */
    public void setAskUpdate(AmountRowPrice askUpdate) {
        this.askUpdate = askUpdate;
    }
    /**
     * @return the bidUpdate
     */
    public AmountRowPrice getBidUpdate() {
        return bidUpdate;
    }
    /**
     * @param bidUpdate the bidUpdate to set
     */
    public void setBidUpdate(AmountRowPrice bidUpdate) {
        this.bidUpdate = bidUpdate;
    }
    /**
     * @return the askInsert
     */
    public AmountRowPrice getAskInsert() {
        return askInsert;
    }
    /**
     * @param askInsert the askInsert to set
     */
    public void setAskInsert(AmountRowPrice askInsert) {
        this.askInsert = askInsert;
    }
    /**
     * @return the bidInsert
     */
    public AmountRowPrice getBidInsert() {
        return bidInsert;
    }
    /**
     * @param bidInsert the bidInsert to set
     */
    public void setBidInsert(AmountRowPrice bidInsert) {
        this.bidInsert = bidInsert;
    }
    @Override
    public String toString() {
        // Arrays.toString prints the delete lists by content and prints "null" when unset.
        return "MarketDepthDiffPayload [bidDelete=" + Arrays.toString(bidDelete) + ", symbolId=" + symbolId + ", percent=" + percent + ", askDelete=" + Arrays.toString(askDelete)
                + ", versionOld=" + versionOld + ", version=" + version + ", askUpdate=" + askUpdate + ", bidUpdate=" + bidUpdate + ", askInsert=" + askInsert + ", bidInsert=" + bidInsert
                + "]";
    }



}
