package com.obronia.gjs.mymarket.entity;

import java.util.Arrays;

/**
 * Same shape as MarketDepthDiffPayload without the percent field, for the top levels of the book.
 */
public class MarketDepthTopDiffPayload {
    private int[] bidDelete;
    private String symbolId;
    private int[] askDelete;
    /**
     * As with the full diff, versionOld to version gives the range this change covers.
     */
    private int versionOld;
    private int version;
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
        // Delete lists print by content; a null AmountRowPrice shows as "null".
        return "MarketDepthTopDiffPayload [bidDelete=" + Arrays.toString(bidDelete) + ", symbolId=" + symbolId + ", askDelete=" + Arrays.toString(askDelete) + ", versionOld=" + versionOld
                + ", version=" + version + ", askUpdate=" + askUpdate + ", bidUpdate=" + bidUpdate + ", askInsert=" + askInsert + ", bidInsert=" + bidInsert + "]";
    }

}
