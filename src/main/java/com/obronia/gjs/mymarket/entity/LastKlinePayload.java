/*
 * Carries one candlestick: open, high and low prices, the last price as close, and an int time,
 * plus cumulative trade count, volume and amount for a symbol and period. The date-style accessors
 * such as getOpen and getClose read and write the price fields directly. compareTo orders
 * instances by time, so sorting a list puts the candles in ascending time order.
 */
package com.obronia.gjs.mymarket.entity;

public class LastKlinePayload implements Comparable<LastKlinePayload>{
    @Override
    public String toString() {
        // The label reads "OHLCEntity" rather than the class name; version and keyId are not
        // printed.
        return "OHLCEntity [_id=" + _id + ", priceOpen=" + priceOpen
                + ", priceHigh=" + priceHigh + ", priceLow=" + priceLow
                + ", priceLast=" + priceLast + ", amount=" + amount
                + ", volume=" + volume + ", count=" + count + ", time=" + time
                + ", period=" + period + ", symbolId=" + symbolId + "]";
    }
    /**
     * @return the open
     */
    public double getOpen() {
        return priceOpen;
    }
    /**
     * @param open the open to set
     */
    public void setOpen(double open) {
        this.priceOpen = open;
    }
    /**
     * @return the high
     */
    public double getHigh() {
        return priceHigh;
    }
    /**
     * @param high the high to set
     */
    public void setHigh(double high) {
        this.priceHigh = high;
    }
    /**
     * @return the low
     */
    public double getLow() {
        return priceLow;
    }
    /**
     * @param low the low to set
     */
    public void setLow(double low) {
        this.priceLow = low;
    }
    /**
     * @return the close
     */
    public double getClose() {
        // Close is stored in priceLast, so getClose and setClose and the public field all refer to
        // the same value.
        return priceLast;
    }
    /**
     * @param close the close to set
     */
    public void setClose(double close) {
        this.priceLast = close;
    }
    /**
     * @return the date
     */
    public int getDate() {
        // The date accessors read and write the int time field that compareTo uses.
        return time;
    }
    /**
     * @param date the date to set
     */
    public void setDate(int date) {
        this.time = date;
    }
    /**
     * Public fields can be set directly, bypassing the setters; both paths change the same state.
     */
    public double priceOpen;
    public double priceHigh;
    public double priceLow;
    public double priceLast;
    public int time;

    public LastKlinePayload() {
    }

    /**
     * Argument order is open, high, low, close, date, with date stored in time; count, volume and
     * the ids keep their default of zero or null.
     */
    public LastKlinePayload(double open, double high, double low, double close, int date) {
        super();
        this.priceOpen = open;
        this.priceHigh = high;
        this.priceLow = low;
        this.priceLast = close;
        this.time = date;
    }

    public String symbolId; // 标的id
    public String period; // k线周期
    public int count; // 累积以来总成交笔数
    public double volume; // 累积以来的成交量
    public double amount; // 累积以来的成交额

    public int version;
    public int keyId;
    public int _id;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Integer.compare cannot overflow the way subtracting the times could; for example, time 5
     * against 3 gives a positive result, so the later candle sorts after the earlier one.
     */
    @Override
    public int compareTo(LastKlinePayload another) {
        // Orders by time; equal times compare as equal.
        return Integer.compare(this.time, another.time);
    }

}
