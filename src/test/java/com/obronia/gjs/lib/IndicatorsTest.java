package com.obronia.gjs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obronia.common.kline.entity.Boll;
import com.obronia.common.kline.entity.BollEntity;
import com.obronia.common.kline.entity.KDJEntity;
import com.obronia.common.kline.entity.MACDEntity;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.entity.RSIEntity;
import com.obronia.common.kline.entity.WREntity;
import com.obronia.common.kline.view.KLineChart;
import com.obronia.common.kline.view.TimesChart;
import com.obronia.common.utils.MAUtil;
import com.obronia.common.utils.MiscUtil;
import com.obronia.gjs.entity.KlinePayload;
import com.obronia.gjs.mymarket.utils.CalculateUtils;
import com.obronia.gjs.mymarket.view.MACandleStickChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The indicator maths: MAUtil, the K-line indicator entities, both CalculateUtils, and the charts that draw them. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {
    /**
     * This tolerance covers float sums checked against values written to two decimals.
     */
    private static final float E = 0.01f;

    /** 40 candles: close 10+k for k = 0..33, then 42 44 43 45 44 46; high close+1, low close-1. */
    private static List<OHLCEntity> candles(int n) {
        double[] tail = {42, 44, 43, 45, 44, 46};
        List<OHLCEntity> out = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            OHLCEntity e = new OHLCEntity();
            // The tail breaks the straight rise from index 34 on, so the indicators see falls as
            // well as rises.
            double c = k < 34 ? 10 + k : tail[k - 34];
            e.setClose(c);
            e.setOpen(c - 0.5);
            e.setHigh(c + 1);
            e.setLow(c - 1);
            e.setAmount(100 + k);
            // The two-digit minute keeps every date 12 characters long and in order, but only
            // while n stays under 100.
            e.setDate(String.format("2024010210%02d", k));
            out.add(e);
        }
        return out;
    }

    /** The same candles as the market screens hold them: a map keyed by time (put newest first). */
    private static TreeMap<Long, KlinePayload> payloads(List<OHLCEntity> candles) {
        TreeMap<Long, KlinePayload> map = new TreeMap<>();
        // The TreeMap sorts by time whatever the insertion order. Putting the newest first checks
        // that both utils rely on key order only.
        for (int k = candles.size() - 1; k >= 0; k--) {
            map.put(1700000000L + 60 * k, payload(candles.get(k), 1700000000L + 60 * k));
        }
        return map;
    }

    private static KlinePayload payload(OHLCEntity e, long time) {
        KlinePayload p = new KlinePayload();
        p.setOpenPrice((float) e.getOpen());
        p.setClosePrice((float) e.getClose());
        p.setHighPrice((float) e.getHigh());
        p.setLowPrice((float) e.getLow());
        p.setTotalAmount((float) e.getAmount());
        p.setDate(time);
        return p;
    }

    @Test
    public void indicatorsGiveTheStandardValuesInBothUtils() {
        List<OHLCEntity> s = candles(40);
        TreeMap<Long, KlinePayload> map = payloads(s);
        // MA5[4] = (10+11+12+13+14)/5 = 12; MA5[39] = (44+43+45+44+46)/5 = 44.4;
        // MA10[39] = (40+41+42+43+42+44+43+45+44+46)/10 = 43; MA30[39] = (20+..+43 = 756, + 264)/30 = 34
        List<Float> ma5 = MAUtil.initMA(s, 5);
        // MA5 stays 0 until five closes exist, which first happens at index 4.
        assertEquals(0, ma5.get(3), 0);
        assertEquals(12, ma5.get(4), E);
        assertEquals(44.4, ma5.get(39), E);
        assertEquals(43, MAUtil.initMA(s, 10).get(39), E);
        assertEquals(34, MAUtil.initMA(s, 30).get(39), E);

        // BOLL(20) at 19: closes 10..29, mean 19.5, population variance (20*20-1)/12 = 33.25, sd 5.766
        BollEntity.getBollList(s);
        for (List<? extends Boll> bolls : Arrays.asList(BollEntity.bolls, CalculateUtils.getBollList(map))) {
            assertEquals(40, bolls.size());
            // BOLL is 0 until twenty closes exist, so it first appears at index 19.
            assertEquals(0, bolls.get(18).getBoll(), 0);
            assertEquals(19.5, bolls.get(19).getBoll(), E);
            // 19.5 + 2 * 5.766 = 31.03, and 19.5 - 2 * 5.766 = 7.97.
            assertEquals(31.03, bolls.get(19).getUboll(), E);
            assertEquals(7.97, bolls.get(19).getLboll(), E);
        }

        // RSI = rises / all moves: at 6 six rises -> 100; at 39 RSI6 sees -1 +2 -1 +2 -1 +2 -> 6/9,
        // RSI12 six more +1 -> 12/15, RSI24 eighteen more +1 -> 24/27
        RSIEntity.getRSI(s);
        for (List<List<Float>> rsi : Arrays.asList(Arrays.asList(RSIEntity.rsiList1, RSIEntity.rsiList2,
                RSIEntity.rsiList3), CalculateUtils.getRSI(map))) {
            // RSI6 needs six moves, which is seven closes, so index 5 is still 0.
            assertEquals(0, rsi.get(0).get(5), 0);
            assertEquals(100, rsi.get(0).get(6), E);
            assertEquals(66.67, rsi.get(0).get(39), E);
            assertEquals(80, rsi.get(1).get(39), E);
            assertEquals(88.89, rsi.get(2).get(39), E);
            assertEquals(0, rsi.get(2).get(23), 0);
        }

        // WR = (highest high - close) / (highest - lowest): WR10[9] = (20-19)/(20-9); WR6[5] = (16-15)/(16-9);
        // WR10[39] = (47-46)/(47-39); WR6[39] = (47-46)/(47-41)
        WREntity.getWR(s);
        for (List<List<Float>> wr : Arrays.asList(Arrays.<List<Float>>asList(WREntity.wrList, WREntity.wroneList),
                CalculateUtils.getWR(map))) {
            assertEquals(0, wr.get(0).get(8), 0);
            // WR10[9] = 1/11 = 9.09%, and WR6[5] = 1/7 = 14.29%.
            assertEquals(9.09, wr.get(0).get(9), E);
            assertEquals(14.29, wr.get(1).get(5), E);
            // WR10[39] = 1/8 = 12.5%, and WR6[39] = 1/6 = 16.67%.
            assertEquals(12.5, wr.get(0).get(39), E);
            assertEquals(16.67, wr.get(1).get(39), E);
        }

        // KDJ(9,3,3): RSV = (close - lowest)/(highest - lowest) over 9 candles, K = mean of 3 RSV, D = mean
        // of 3 K, J = 3K-2D. Rising part: RSV = 9/10 -> K = D = J = 90 from 10 and 12. At 39 the RSVs of
        // 37, 38, 39 are (45-38)/8, (44-39)/7, (46-40)/7 -> K = (87.5+71.43+85.71)/3 = 81.55
        KDJEntity.getKDJ(s);
        for (List<List<Float>> kdj : Arrays.asList(Arrays.<List<Float>>asList(KDJEntity.K_data, KDJEntity.D_data,
                KDJEntity.J_data), com.obronia.common.utils.CalculateUtils.getKDJ(s), CalculateUtils.getKDJ(map))) {
            // Every KDJ list is padded with zeros to the full 40 entries.
            assertEquals(40, kdj.get(0).size());
            assertEquals(40, kdj.get(1).size());
            // The first RSV is at 8 and K needs three of them, so K starts at 10. D needs three
            // Ks, so it starts at 12.
            assertEquals(0, kdj.get(0).get(9), 0);
            assertEquals(90, kdj.get(0).get(10), E);
            assertEquals(0, kdj.get(1).get(11), 0);
            assertEquals(90, kdj.get(1).get(12), E);
            assertEquals(90, kdj.get(2).get(12), E);
            assertEquals(81.55, kdj.get(0).get(39), E);
        }

        // MACD: the code's EMA y = ((i-1)y + 2x)/(i+1) is the mean weighted 1..n, which on a straight line
        // lies (n-1)/3 below the last close: DIF = (c-11/3) - (c-25/3) = 14/3 from 25, DEA of it 14/3
        // from 33, MACD 0. Close 34 is 2 below the line: EMA12 drops 2*12/78, EMA26 2*26/351 ->
        // DIF34 = 4.507; DEA34 = (14/3*(1+..+8) + 4.507*9)/45 = 4.635; MACD34 = 2*(4.507-4.635) = -0.255
        MACDEntity.getMACD(s);
        for (List<List<Float>> macd : Arrays.asList(Arrays.asList(MACDEntity.DIFList, MACDEntity.DEAList,
                MACDEntity.MACDList), CalculateUtils.getMACD(map))) {
            assertEquals(40, macd.get(2).size());
            // DIF starts at 25, once 26 closes exist. DEA needs nine DIFs (25..33), so it starts
            // at 33.
            assertEquals(0, macd.get(0).get(24), 0);
            assertEquals(4.667, macd.get(0).get(25), E);
            assertEquals(0, macd.get(1).get(32), 0);
            assertEquals(4.667, macd.get(1).get(33), E);
            // On the straight line DIF equals DEA, so MACD is 0 at 33.
            assertEquals(0, macd.get(2).get(33), E);
            assertEquals(4.507, macd.get(0).get(34), E);
            assertEquals(4.635, macd.get(1).get(34), E);
            assertEquals(-0.255, macd.get(2).get(34), E);
        }
    }

    @Test
    public void chartsDrawWhatTheyCompute() {
        // K-line chart as KLineFragment sets it up: MA over candles, then each lower indicator
        KLineChart kline = new KLineChart(RuntimeEnvironment.getApplication());
        kline.setOHLCData(candles(40));
        kline.resetmDataStartIndex();
        kline.resetmShowDataNum();
        // Main target 101 draws the MA lines; 102 below draws BOLL.
        kline.setChooseMainTarget(101);
        List<String> texts = new ArrayList<>();
        // Targets 1 to 5 between them draw KDJ, RSI, WR, MACD and VOL.
        for (int target = 1; target <= 5; target++) {
            kline.setChooseTarget(target);
            texts.addAll(drawn(kline));
        }
        // Drawn values are cut, not rounded, to two decimals: K 81.548 shows 81.54 and RSI1 66.667
        // shows 66.66. VOL is the last amount, 100 + 39.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MA5:44.40 ", "MA10:43.00 ", "MA30:34.00 ",
                "KDJ(9,3,3) K:81.54", "RSI(6,12,24) RSI1:66.66", " RSI2:80.00", " RSI3:88.88", "WR(10,6) WR1:12.50", " WR2:16.66",
                "MACD(26,12,9) DIF:" + MiscUtil.roundFormat(MACDEntity.DIFList.get(39), 3), "VOL 139.00")));
        kline.setChooseMainTarget(102);
        // BOLL at 39: closes 30..43 and 42 44 43 45 44 46 -> 775/20 = 38.75
        assertTrue(drawn(kline).containsAll(Arrays.asList("BOLL:38.75",
                " UB:" + MiscUtil.roundFormat(BollEntity.bolls.get(39).getUboll(), 2))));

        // Time-share chart as TimesFragment sets it up for NJS; average = running amountPrice / amount:
        // 1000/100 = 10, 3200/300 = 10.67, 4200/400 = 10.5
        List<OHLCEntity> minutes = candles(3);
        // The columns are close, amount and amountPrice. Running sums are amounts 100, 300, 400
        // and money 1000, 3200, 4200.
        double[][] closeAmountMoney = {{10.5, 100, 1000}, {11, 200, 2200}, {10, 100, 1000}};
        for (int i = 0; i < 3; i++) {
            minutes.get(i).setClose(closeAmountMoney[i][0]);
            minutes.get(i).setAmount(closeAmountMoney[i][1]);
            minutes.get(i).setAmountPrice(closeAmountMoney[i][2]);
        }
        TimesChart times = new TimesChart(RuntimeEnvironment.getApplication());
        times.setQuantums(new String[] {" 9:00", "16:00", "23:00", "6:00 "});
        times.setTotalTime(21);
        times.setQuantumLength(new float[] {0.0f, 7, 7, 7});
        // The price and percent scales are laid out around this previous close.
        times.setPreClosePrice(10);
        times.setOhlcList(minutes);
        // widest move from the previous close 10 is the high 11: scale 9..11, -10%..10%
        assertEquals(Arrays.asList(" 9:00", "16:00", "23:00", "6:00 ", "10.00", "9.00", "11.00", "-10.00%",
                "10.00%", "200 "), drawn(times));
        // setOhlcList writes the running average back into the candles it is given.
        assertEquals(10.67, minutes.get(1).getAveragePrice(), E);
        assertEquals(10.5, minutes.get(2).getAveragePrice(), E);

        // the market screens' chart, on the same candles through mymarket's CalculateUtils
        MACandleStickChart chart = new MACandleStickChart(RuntimeEnvironment.getApplication());
        // values() yields the candles oldest first, whatever the order they were put in.
        for (KlinePayload p : payloads(candles(40)).values()) {
            chart.addData(p);
        }
        // Target 3 on this chart draws RSI; setBOLL(true) adds BOLL on the main area.
        chart.setChooseTarget(3);
        chart.setBOLL(true);
        assertTrue(drawn(chart).containsAll(Arrays.asList("BOLL:38.75", "RSI6:66.66", "RSI12:80.00", "RSI24:88.88")));
    }

    @Test
    public void emptyShortAndFlatSeriesGiveEmptyOrZeroValues() {
        // A period of 1 gives null, not a list.
        assertNull(MAUtil.initMA(candles(40), 1));
        assertNull(MAUtil.initMA(new ArrayList<OHLCEntity>(), 5));
        // With fewer candles than the period, the list keeps the input length and holds only
        // zeros.
        assertEquals(Arrays.asList(0f, 0f, 0f), MAUtil.initMA(candles(3), 5));
        // Null or empty input leaves the static lists empty rather than holding the previous
        // series.
        MACDEntity.getMACD(null);
        KDJEntity.getKDJ(new ArrayList<OHLCEntity>());
        RSIEntity.getRSI(null);
        WREntity.getWR(null);
        assertTrue(MACDEntity.DIFList.isEmpty() && KDJEntity.K_data.isEmpty() && RSIEntity.rsiList1.isEmpty()
                && WREntity.wrList.isEmpty());
        // The list shapes are 3 lists for MACD, KDJ and RSI, 2 for WR, and one flat list for BOLL.
        assertEquals("[[], [], []][[], [], []][[], [], []][[], []][][[], [], []]", "" + CalculateUtils.getMACD(null)
                + CalculateUtils.getKDJ(new TreeMap<Long, KlinePayload>()) + CalculateUtils.getRSI(null)
                + CalculateUtils.getWR(null) + CalculateUtils.getBollList(null)
                + com.obronia.common.utils.CalculateUtils.getKDJ(null));

        // fewer candles than the periods: only zeros, and the chart still draws
        List<OHLCEntity> few = candles(8);
        KDJEntity.getKDJ(few);
        WREntity.getWR(few);
        // Eight candles never fill the 9-candle KDJ window or the 10-candle WR window.
        assertEquals(0, KDJEntity.J_data.get(7), 0);
        assertEquals(0, WREntity.wrList.get(7), 0);
        KLineChart kline = new KLineChart(RuntimeEnvironment.getApplication());
        kline.setOHLCData(few);
        kline.resetmShowDataNum();
        kline.setChooseMainTarget(102);
        for (int target = 1; target <= 5; target++) {
            kline.setChooseTarget(target);
            // Every lower target must still draw the BOLL text, as 0.00.
            assertTrue(drawn(kline).contains("BOLL:0.00"));
        }

        // a flat window: KDJ and WR divide by 1 instead of 0, so RSV (close - low) is 0 and WR is a number;
        // RSI has no move at all and is 0
        List<OHLCEntity> flat = candles(12);
        for (OHLCEntity e : flat) {
            e.setHigh(10);
            e.setLow(10);
            e.setClose(10);
        }
        TreeMap<Long, KlinePayload> map = payloads(flat);
        KDJEntity.getKDJ(flat);
        WREntity.getWR(flat);
        assertEquals(0, KDJEntity.K_data.get(11) + CalculateUtils.getKDJ(map).get(0).get(11), 0);
        float wr = CalculateUtils.getWR(map).get(0).get(11);
        // The flat-window WR must be finite and the same in both utils.
        assertTrue(!Float.isNaN(wr) && !Float.isInfinite(wr) && wr == WREntity.wrList.get(11));
        RSIEntity.getRSI(flat);
        assertEquals(0, RSIEntity.rsiList1.get(11) + CalculateUtils.getRSI(map).get(0).get(11), 0);
    }

    private static List<String> drawn(View chart) {
        // layout() gives the view a size before draw(); an unlaid view would draw nothing.
        chart.layout(0, 0, 720, 900);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            out.add(shadow.getDrawnTextEvent(i).text);
        }
        return out;
    }
}
