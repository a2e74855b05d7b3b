// Stand-in for the GJS quote service: products, their price paths, snapshots, candles, goods lists, watch lists and price alerts.
package com.obronia.gjs.server;

import static com.obronia.gjs.server.GjsServer.Fail;
import static com.obronia.gjs.server.GjsServer.Req;
import static com.obronia.gjs.server.GjsServer.m;
import static com.obronia.gjs.server.GjsServer.now;
import static com.obronia.gjs.server.GjsServer.num;
import static com.obronia.gjs.server.GjsServer.ok;
import static com.obronia.gjs.server.GjsServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each product has one price path, a deterministic function of time: a sum of sines around its base
 * price, sampled every KNOT seconds and joined by straight lines, rounded to the tick. Quotes,
 * candles of every cycle and the time-share line are all read off that path, over the trading
 * sessions only, so they agree; volumes come from a hash of the sample index.
 */
final class Market {
	static final int KNOT = 30;
	private static final long OFFSET = 8 * 3600;
	/** Minutes of each minute-based cycle (1=1min ... 5=60min, 10=time-share, 11=five-day). */
	private static final int[] CYCLE_MINUTES = {0, 1, 5, 15, 30, 60, 0, 0, 0, 0, 1, 1};
	/** Finished trading days, by product and day: the path never changes, so they stay valid. */
	private static final Map<String, Stats> DAYS = new ConcurrentHashMap<>();

	static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
	static final Map<String, int[][]> SESSIONS = new LinkedHashMap<>();
	static long listedDay;

	static final class Product {
		String exchange, prodCode, prodName, isGoods;
		double base, tick, marginRatio, feeRate, priceLimit;
		int handUnit, priceUnit, tradeType, decimals, volume;
		double[] phase = new double[6];

		String key() {
			return prodCode + "." + exchange;
		}

		/** Value of one hand at a price. */
		double hand(double price) {
			return price * handUnit / priceUnit;
		}

		Object px(double v) {
			return num(v, decimals);
		}

		boolean tradable() {
			return !"LIFFE".equals(exchange);
		}
	}

	/** Open, high, low, close, volume and turnover of a stretch of the path. */
	static final class Stats {
		double open, high, low, close, turnover;
		long vol, start;

		Stats add(Stats later) {
			Stats s = new Stats();
			s.start = start;
			s.open = open;
			s.close = later.close;
			s.high = Math.max(high, later.high);
			s.low = Math.min(low, later.low);
			s.vol = vol + later.vol;
			s.turnover = turnover + later.turnover;
			return s;
		}
	}

	static void init() {
		if (PRODUCTS.isEmpty()) {
			for (JsonElement e : GjsServer.seedArray("products")) {
				JsonObject o = e.getAsJsonObject();
				Product p = new Product();
				p.exchange = str(o, "exchange");
				p.prodCode = str(o, "prodCode");
				p.prodName = str(o, "prodName");
				p.isGoods = str(o, "isGoods");
				p.base = o.get("base").getAsDouble();
				p.tick = o.get("tick").getAsDouble();
				p.marginRatio = o.get("marginRatio").getAsDouble();
				p.feeRate = o.get("feeRate").getAsDouble();
				p.priceLimit = o.get("priceLimit").getAsDouble();
				p.handUnit = o.get("handUnit").getAsInt();
				p.priceUnit = o.get("priceUnit").getAsInt();
				p.tradeType = o.get("tradeType").getAsInt();
				p.volume = o.get("volume").getAsInt();
				p.decimals = Math.max(0, (int) Math.round(-Math.log10(p.tick)));
				int h = p.key().hashCode();
				for (int i = 0; i < p.phase.length; i++) {
					p.phase[i] = ((h >>> (i * 5)) & 31) / 31.0 * 2 * Math.PI;
				}
				PRODUCTS.put(p.key(), p);
			}
			JsonObject sessions = GjsServer.seed.getAsJsonObject("sessions");
			for (String exchange : sessions.keySet()) {
				List<String> list = GjsServer.strings(sessions.getAsJsonArray(exchange));
				int[][] spans = new int[list.size()][];
				for (int i = 0; i < spans.length; i++) {
					String[] ends = list.get(i).split("-");
					int s = minutes(ends[0]), e = minutes(ends[1]);
					if (e <= s) {
						e += 1440;
					}
					if (s >= 18 * 60) {
						s -= 1440;
						e -= 1440;
					}
					spans[i] = new int[] {s, e};
				}
				SESSIONS.put(exchange, spans);
			}
			listedDay = LocalDate.parse(GjsServer.seed.get("listedSince").getAsString()).toEpochDay();
		}
		GjsServer.pureRoute("/api/gjshq/snapshot/query", Market::snapshotQuery);
		GjsServer.pureRoute("/api/gjshq/snapshot/getMultiDaySnapshot", Market::multiDay);
		GjsServer.pureRoute("/api/gjshq/candle/queryLast", r -> candles(r, true));
		GjsServer.pureRoute("/api/gjshq/candle/queryHistory", r -> candles(r, false));
		GjsServer.pureRoute("/api/gjshq/ticker/query", Market::ticker);
		GjsServer.pureRoute("/api/gjshq/ownProduct/wizard", Market::wizard);
		GjsServer.pureRoute("/api/gjs_trade/isTrade", Market::isTrade);
		GjsServer.pureRoute("/api/gjs_trade/queryGoodsList", Market::goodsList);
		GjsServer.pureRoute("/api/gjs_trade/queryHotGoodsList", r -> ok(m("result", names(GjsServer.strings(GjsServer.seedArray("hotGoods"))))));
		GjsServer.route("/api/gjs_data/queryProduct", Market::queryProduct);
		GjsServer.route("/api/gjs_data/doEditProduct", Market::editProduct);
		GjsServer.route("/api/gjs_data/doDeleteProduct", Market::deleteProduct);
		GjsServer.route("/api/gjshq/ownProduct/get", r -> ok(snapshots(Users.user(r).self, true)));
		GjsServer.route("/api/gjshq/ownProduct/save", Market::ownSave);
		GjsServer.route("/api/gjshq/ownProduct/delete", r -> {
			Users.user(r).self.remove(r.s("ownProductId"));
			return ok(null);
		});
		GjsServer.route("/api/gjshq/ownProduct/update", Market::ownUpdate);
		GjsServer.route("/api/gjshq/price_alert_list", Market::alertList);
		GjsServer.route("/api/gjshq/set_price_alert", Market::setAlert);
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	// ---- the path

	private static double path(Product p, long s) {
		double[] f = p.phase;
		double x = 0.08 * Math.sin(2 * Math.PI * s / 31557600.0 + f[0])
				+ 0.03 * Math.sin(2 * Math.PI * s / 604800.0 + f[1])
				+ 0.012 * Math.sin(2 * Math.PI * s / 86400.0 + f[2])
				+ 0.004 * Math.sin(2 * Math.PI * s / 7200.0 + f[3])
				+ 0.0015 * Math.sin(2 * Math.PI * s / 600.0 + f[4])
				+ 0.0006 * Math.sin(2 * Math.PI * s / 97.0 + f[5]);
		return p.base * (1 + x);
	}

	/** The price at an epoch second. */
	static double price(Product p, long sec) {
		long n = Math.floorDiv(sec, KNOT);
		double a = path(p, n * KNOT), b = path(p, (n + 1) * KNOT);
		return round(p, a + (b - a) * (sec - n * KNOT) / KNOT);
	}

	static double round(Product p, double v) {
		double scale = Math.pow(10, p.decimals);
		return Math.round(Math.round(v / p.tick) * p.tick * scale) / scale;
	}

	private static long volume(Product p, long n) {
		double h = Math.sin(n * 12.9898 + p.phase[0] * 78.233) * 43758.5453;
		return Math.max(1, Math.round(p.volume * (0.4 + 1.2 * (h - Math.floor(h)))));
	}

	/** The path over [a, e) in epoch seconds; e is past a. */
	static Stats stats(Product p, long a, long e) {
		return stats(p, a, e, 1);
	}

	/** Sampling every step-th knot (volumes scaled up to match): used for days a month old and more. */
	private static Stats stats(Product p, long a, long e, int step) {
		Stats s = new Stats();
		s.start = a;
		s.open = price(p, a);
		s.close = price(p, e - 1);
		s.high = Math.max(s.open, s.close);
		s.low = Math.min(s.open, s.close);
		for (long n = Math.floorDiv(a + KNOT - 1, KNOT); n * KNOT < e; n += step) {
			double v = round(p, path(p, n * KNOT));
			long vol = volume(p, n) * step;
			s.high = Math.max(s.high, v);
			s.low = Math.min(s.low, v);
			s.vol += vol;
			s.turnover += vol * p.hand(v);
		}
		return s;
	}

	// ---- trading sessions; a trading day D is the local date it ends on (SJS opens the evening before)

	static int[][] sessions(String exchange) {
		int[][] s = SESSIONS.get(exchange);
		return s != null ? s : SESSIONS.get("NJS");
	}

	/** The session spans of day D in epoch seconds. */
	static long[][] spans(String exchange, long day) {
		int[][] s = sessions(exchange);
		long[][] spans = new long[s.length][];
		for (int i = 0; i < s.length; i++) {
			spans[i] = new long[] {day * 86400 + s[i][0] * 60L - OFFSET, day * 86400 + s[i][1] * 60L - OFFSET};
		}
		return spans;
	}

	/** The trading day that has opened last at an epoch second. */
	static long tradingDay(String exchange, long sec) {
		long d = Math.floorDiv(sec + OFFSET, 86400) + 1;
		while (spans(exchange, d)[0][0] > sec) {
			d--;
		}
		return d;
	}

	static boolean inSession(String exchange, long sec) {
		for (long[] span : spans(exchange, tradingDay(exchange, sec))) {
			if (sec >= span[0] && sec < span[1]) {
				return true;
			}
		}
		return false;
	}

	static long nowSec() {
		return now() / 1000;
	}

	/** Day D of a product, up to now; null before its first session. Days over a month old are sampled every ten knots. */
	static Stats day(Product p, long d) {
		String key = p.key() + "@" + d;
		long now = nowSec();
		long[][] spans = spans(p.exchange, d);
		// a test may set the clock back: a kept day counts only once it has ended at the clock's now
		Stats cached = spans[spans.length - 1][1] <= now ? DAYS.get(key) : null;
		if (cached != null) {
			return cached;
		}
		Stats s = null;
		for (long[] span : spans) {
			if (span[0] <= now) {
				Stats part = stats(p, span[0], Math.min(span[1], now + 1), d < tradingDay(p.exchange, now) - 30 ? 10 : 1);
				s = s == null ? part : s.add(part);
			}
		}
		if (s != null && spans[spans.length - 1][1] <= now) {
			DAYS.put(key, s);
		}
		return s;
	}

	static String date(long day) {
		return LocalDate.ofEpochDay(day).toString().replace("-", "");
	}

	// ---- quotes

	static Product product(String key) {
		Product p = PRODUCTS.get(key.replace(' ', '+'));
		if (p == null) {
			throw new GjsServer.Fail("没有此品种：" + key);
		}
		return p;
	}

	static Product product(String code, String exchange) {
		return product(code + "." + exchange);
	}

	/** The last traded price (frozen between sessions). */
	static double last(Product p) {
		return day(p, tradingDay(p.exchange, nowSec())).close;
	}

	static double preClose(Product p) {
		return day(p, tradingDay(p.exchange, nowSec()) - 1).close;
	}

	static double lastSettle(Product p) {
		Stats prev = day(p, tradingDay(p.exchange, nowSec()) - 1);
		return round(p, prev.turnover / p.hand(prev.vol));
	}

	/** The change is against the last settlement for SJS deferred products, else the previous close. */
	static double reference(Product p) {
		return "SJS".equals(p.exchange) && p.tradeType == 2 ? lastSettle(p) : preClose(p);
	}

	/** A quote (MI): the product's trading day so far, or one stretch of it. */
	static Map<String, Object> item(Product p, Stats s, String minTime) {
		double pre = preClose(p), settle = lastSettle(p), ref = reference(p);
		Map<String, Object> m = m("prodCode", p.prodCode, "prodName", p.prodName, "exchange", p.exchange,
				"lastPx", p.px(s.close), "pxChange", p.px(s.close - ref), "pxChangeRate", num((s.close - ref) / ref * 100, 2),
				"preClosePx", p.px(pre), "preclosePx", p.px(pre), "lastSettle", p.px(settle),
				"openPx", p.px(s.open), "highPx", p.px(s.high), "lowPx", p.px(s.low), "closePx", p.px(s.close),
				"businessAmount", s.vol, "businessBalance", num(s.turnover, 2),
				"isTrade", p.tradable() && inSession(p.exchange, nowSec()) ? "1" : "0");
		if (minTime != null) {
			m.put("minTime", minTime);
			m.put("date", minTime);
		}
		return m;
	}

	static Map<String, Object> snapshot(Product p) {
		return item(p, day(p, tradingDay(p.exchange, nowSec())), null);
	}

	/** Quotes of products given as "CODE.EX" keys; unknown keys are skipped. */
	static List<Object> snapshots(List<String> keys, boolean own) {
		List<Object> list = new ArrayList<>();
		for (String key : keys) {
			Product p = PRODUCTS.get(key);
			if (p != null) {
				Map<String, Object> item = snapshot(p);
				if (own) {
					item.put("ownProductId", key);
				}
				list.add(item);
			}
		}
		return list;
	}

	private static Object snapshotQuery(Req r) {
		List<String> keys = new ArrayList<>();
		if (!r.s("prodCode").isEmpty()) {
			for (String key : r.s("prodCode").split(",")) {
				keys.add(key.trim().replace(' ', '+'));
			}
		} else {
			for (Product p : PRODUCTS.values()) {
				if (p.exchange.equals(r.s("exchange"))) {
					keys.add(p.key());
				}
			}
		}
		return ok(snapshots(keys, false));
	}

	/** Order book around the last price: five levels a tick apart, "price,volume" joined by "|". */
	private static Object ticker(Req r) {
		Product p = product(r.s("prodCode"));
		double last = last(p);
		long n = Math.floorDiv(nowSec(), KNOT);
		StringBuilder bids = new StringBuilder(), offers = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			bids.append(i > 1 ? "|" : "").append(p.px(last - i * p.tick)).append(',').append(volume(p, n + i) / 3 + 1);
			offers.append(i > 1 ? "|" : "").append(p.px(last + i * p.tick)).append(',').append(volume(p, n - i) / 3 + 1);
		}
		Map<String, Object> data = snapshot(p);
		data.put("bidGrp", bids.toString());
		data.put("offerGrp", offers.toString());
		data.put("isGoods", Integer.parseInt(p.isGoods));
		return ok(data);
	}

	/** Best bid and offer at a second: a tick either side of the path. */
	static double bid(Product p, long sec) {
		return round(p, price(p, sec) - p.tick);
	}

	static double offer(Product p, long sec) {
		return round(p, price(p, sec) + p.tick);
	}

	private static Object isTrade(Req r) {
		String exchange = r.s("exchange");
		if (inSession(exchange, nowSec())) {
			return ok(m("status", "1", "message", ""));
		}
		return ok(m("status", "2", "message", breakMessage(exchange)));
	}

	static String breakMessage(String exchange) {
		StringBuilder hours = new StringBuilder();
		for (String span : GjsServer.strings(GjsServer.seed.getAsJsonObject("sessions").getAsJsonArray(exchange))) {
			hours.append(hours.length() > 0 ? "，" : "").append(span);
		}
		return "当前为休市时间，交易时间：" + hours;
	}

	// ---- time-share and candles

	/** type = number of trading days; data[i] is the minute line of the i-th last day (MI with minTime). */
	private static Object multiDay(Req r) {
		Product p = product(r.s("prodCode"));
		long today = tradingDay(p.exchange, nowSec()), now = nowSec();
		List<Object> days = new ArrayList<>();
		for (int i = 0; i < Math.max(1, r.i("type", 1)); i++) {
			List<Object> line = new ArrayList<>();
			for (long[] span : spans(p.exchange, today - i)) {
				for (long t = span[0]; t < span[1] && t <= now; t += 60) {
					line.add(item(p, stats(p, t, Math.min(t + 60, now + 1)), GjsServer.time(t * 1000, "yyyyMMddHHmm")));
				}
			}
			days.add(line);
		}
		return ok(days);
	}

	/**
	 * version=2: [{prodCode, cycle, ret:[ROW]}], a ROW being [date, open, high, low, close, previous
	 * close, volume, turnover, average, change, change %]; history is newest first, the last candles
	 * (default 2, within the current trading day for minute cycles) oldest first. Without version:
	 * the candles as objects (quote fields plus date), newest first; queryLast gives the snapshot.
	 */
	private static Object candles(Req r, boolean last) {
		Product p = product(r.s("prodCode"));
		int cycle = r.i("cycle", 6);
		boolean rows = !r.s("version").isEmpty();
		if (last && !rows) {
			return ok(Collections.singletonList(snapshot(p)));
		}
		int number = Math.max(1, Math.min(1000, r.i("number", last ? 2 : 300)));
		List<Stats> list = cycle > 0 && cycle < CYCLE_MINUTES.length && CYCLE_MINUTES[cycle] > 0
				? minuteCandles(p, CYCLE_MINUTES[cycle], number + 1, last)
				: dayCandles(p, cycle, number + 1);
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < list.size() && i < number; i++) {
			Stats s = list.get(i);
			double pre = i + 1 < list.size() ? list.get(i + 1).close : s.open;
			String date = GjsServer.time(s.start * 1000, "yyyyMMddHHmm");
			if (rows) {
				double avg = s.vol > 0 ? s.turnover / p.hand(s.vol) : s.close;
				out.add(new Object[] {date, p.px(s.open), p.px(s.high), p.px(s.low), p.px(s.close), p.px(pre), s.vol,
						num(s.turnover, 2), p.px(avg), p.px(s.close - pre), num((s.close - pre) / pre * 100, 2)});
			} else {
				out.add(item(p, s, date));
			}
		}
		if (!rows) {
			return ok(out);
		}
		if (last) {
			Collections.reverse(out);
		}
		return ok(Collections.singletonList(m("prodCode", p.key(), "cycle", cycle, "ret", out)));
	}

	/** Newest first; buckets of the given minutes, aligned to the local clock, over session minutes. */
	private static List<Stats> minuteCandles(Product p, int minutes, int number, boolean today) {
		long now = nowSec();
		long first = today ? spans(p.exchange, tradingDay(p.exchange, now))[0][0] : (listedDay * 86400 - OFFSET);
		List<Stats> list = new ArrayList<>();
		Stats bucket = null;
		long bucketKey = Long.MIN_VALUE;
		for (long t = Math.floorDiv(now, 60) * 60; t >= first && list.size() < number; t -= 60) {
			if (!inSession(p.exchange, t)) {
				continue;
			}
			long key = Math.floorDiv(t + OFFSET, minutes * 60L);
			Stats s = stats(p, t, Math.min(t + 60, now + 1));
			if (key != bucketKey) {
				if (bucket != null) {
					list.add(bucket);
				}
				bucket = s;
				bucketKey = key;
			} else {
				bucket = s.add(bucket);
			}
		}
		if (bucket != null && list.size() < number) {
			list.add(bucket);
		}
		return list;
	}

	/** Newest first; day (6), week (7), month (8) or year (9) candles built from whole trading days. */
	private static List<Stats> dayCandles(Product p, int cycle, int number) {
		List<Stats> list = new ArrayList<>();
		Stats group = null;
		long groupKey = Long.MIN_VALUE;
		for (long d = tradingDay(p.exchange, nowSec()); d >= listedDay && list.size() < number; d--) {
			Stats s = day(p, d);
			if (s == null) {
				continue;
			}
			s = copyAt(s, d * 86400 - OFFSET);
			LocalDate date = LocalDate.ofEpochDay(d);
			long key = cycle == 7 ? Math.floorDiv(d + 3, 7) : cycle == 8 ? date.getYear() * 12L + date.getMonthValue()
					: cycle == 9 ? date.getYear() : d;
			if (key != groupKey) {
				if (group != null) {
					list.add(group);
				}
				group = s;
				groupKey = key;
			} else {
				group = copyAt(s.add(group), s.start);
			}
		}
		if (group != null && list.size() < number) {
			list.add(group);
		}
		return list;
	}

	/** The same figures labelled with another start (a day candle is dated by its day, not its first session). */
	private static Stats copyAt(Stats s, long start) {
		Stats c = s.add(s);
		c.vol = s.vol;
		c.turnover = s.turnover;
		c.start = start;
		return c;
	}

	// ---- products and lists

	/** A tradable product's settings (GE). */
	static Map<String, Object> goods(Product p) {
		return m("prodCode", p.prodCode, "prodName", p.prodName, "exchange", p.exchange, "isGoods", p.isGoods,
				"feeRate", plain(p.feeRate), "handUnit", p.handUnit, "priceUnit", p.priceUnit, "priceLimit", plain(p.priceLimit),
				"priceChangeUnit", plain(p.tick), "marginRatio", plain(p.marginRatio), "amount", "1", "tradeType", p.tradeType);
	}

	private static BigDecimal plain(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros();
	}

	/**
	 * dataType 0 without exchange: [{name, short_name, data:[GE]}] of the tradable products of every
	 * exchange; 0 with an exchange: its quotes [MI]; 1: its tradable products [GE]; 2: [{name,
	 * short_name, data:[MI]}].
	 */
	private static Object goodsList(Req r) {
		String type = r.s("dataType"), exchange = r.s("exchange");
		List<Object> result = new ArrayList<>();
		if (("0".equals(type) && exchange.isEmpty()) || "2".equals(type)) {
			for (JsonElement e : GjsServer.seedArray("exchanges")) {
				String code = str(e.getAsJsonObject(), "code");
				if (exchange.isEmpty() || exchange.equals(code)) {
					List<Object> data = new ArrayList<>();
					for (Product p : PRODUCTS.values()) {
						if (p.exchange.equals(code) && ("2".equals(type) || p.tradable())) {
							data.add("2".equals(type) ? snapshot(p) : goods(p));
						}
					}
					result.add(m("name", str(e.getAsJsonObject(), "name"), "short_name", code, "data", data));
				}
			}
		} else {
			for (Product p : PRODUCTS.values()) {
				if (p.exchange.equals(exchange) && ("0".equals(type) || p.tradable())) {
					result.add("0".equals(type) ? snapshot(p) : goods(p));
				}
			}
		}
		return ok(m("result", result));
	}

	private static List<Object> names(List<String> keys) {
		List<Object> list = new ArrayList<>();
		for (String key : keys) {
			Product p = PRODUCTS.get(key);
			if (p != null) {
				list.add(m("exchange", p.exchange, "prodName", p.prodName, "prodCode", p.prodCode));
			}
		}
		return list;
	}

	private static Object wizard(Req r) {
		String field = GjsServer.lower(r.s("field"));
		List<String> keys = new ArrayList<>();
		for (Product p : PRODUCTS.values()) {
			if (GjsServer.lower(p.prodCode).contains(field) || p.prodName.contains(r.s("field"))) {
				keys.add(p.key());
			}
		}
		return ok(names(keys));
	}

	/** type 0: the home hot goods, 1: the watch list; the user's with a token, else the defaults. */
	private static Object queryProduct(Req r) {
		Users.User u = Users.userOrNull(r);
		boolean self = "1".equals(r.s("type"));
		List<String> keys = u == null ? GjsServer.strings(GjsServer.seedArray(self ? "selfGoods" : "hotGoods")) : self ? u.self : u.hot;
		return ok(snapshots(keys, false));
	}

	/** products "CODE.EX.index,..." (or all=1) replaces the list in that order. Without a token nothing is kept. */
	private static Object editProduct(Req r) {
		Users.User u = Users.userOrNull(r);
		List<String> keys = new ArrayList<>();
		if ("1".equals(r.s("all"))) {
			keys.addAll(PRODUCTS.keySet());
		} else {
			Map<Integer, String> ordered = new java.util.TreeMap<>();
			for (String entry : r.s("products").split(",")) {
				int dot = entry.lastIndexOf('.');
				if (dot > 0) {
					ordered.put(Integer.parseInt(entry.substring(dot + 1).trim()), product(entry.substring(0, dot).trim()).key());
				}
			}
			for (String key : ordered.values()) {
				if (!keys.contains(key)) {
					keys.add(key);
				}
			}
		}
		if (u != null) {
			List<String> list = "1".equals(r.s("type")) ? u.self : u.hot;
			list.clear();
			list.addAll(keys);
		}
		return ok(null, "保存成功");
	}

	private static Object deleteProduct(Req r) {
		Users.User u = Users.userOrNull(r);
		if (u != null) {
			List<String> list = "1".equals(r.s("type")) ? u.self : u.hot;
			for (String key : r.s("products").split(",")) {
				if (!key.trim().isEmpty()) {
					list.remove(product(key.trim()).key());
				}
			}
		}
		return ok(null, "删除成功");
	}

	private static Object ownSave(Req r) {
		Users.User u = Users.user(r);
		String key = product(r.s("prodCode"), r.s("exchange")).key();
		if (!u.self.contains(key)) {
			u.self.add(key);
		}
		return ok(m("ownProductId", key));
	}

	/** data = [{exchange, prodCode, sort, ownProductId}]: the list ordered by sort. */
	private static Object ownUpdate(Req r) {
		Users.User u = Users.user(r);
		Map<Integer, String> ordered = new java.util.TreeMap<>();
		for (JsonElement e : JsonParser.parseString(r.s("data")).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			ordered.put(Integer.parseInt(str(o, "sort")), product(str(o, "prodCode"), str(o, "exchange")).key());
		}
		u.self.clear();
		u.self.addAll(ordered.values());
		return ok(null);
	}

	// ---- price alerts: condition 1 price at or above, 2 at or below, 3 change % at or beyond; on "1"/"0"

	/** An alert's product; where the exchange sent has no such code (the app files LIFFE under SJS), by code alone. */
	static Product alertProduct(Req r) {
		for (Product p : PRODUCTS.values()) {
			if (p.prodCode.equals(r.s("prodCode")) && !PRODUCTS.containsKey(p.prodCode + "." + r.s("exchange"))) {
				return p;
			}
		}
		return product(r.s("prodCode"), r.s("exchange"));
	}

	private static Object alertList(Req r) {
		Users.User u = Users.user(r);
		checkAlerts(u);
		JsonArray set = u.alerts.get(alertProduct(r).key());
		return ok(m("result", set != null ? set : new JsonArray()));
	}

	private static Object setAlert(Req r) {
		Users.User u = Users.user(r);
		Product p = alertProduct(r);
		JsonArray set = JsonParser.parseString(r.s("alertSet")).getAsJsonArray();
		for (JsonElement e : set) {
			JsonObject o = e.getAsJsonObject();
			if ("1".equals(str(o, "on"))) {
				try {
					Double.parseDouble(str(o, "price"));
				} catch (NumberFormatException ex) {
					throw new Fail("请输入提醒价格");
				}
			}
		}
		u.alerts.put(p.key(), set);
		return ok(null, "设置成功");
	}

	/** Alerts the price has reached are sent to the user's messages once and switched off. */
	static void checkAlerts(Users.User u) {
		for (Map.Entry<String, JsonArray> entry : u.alerts.entrySet()) {
			Product p = PRODUCTS.get(entry.getKey());
			for (JsonElement e : entry.getValue()) {
				JsonObject o = e.getAsJsonObject();
				if (p == null || !"1".equals(str(o, "on"))) {
					continue;
				}
				double level = Double.parseDouble(str(o, "price")), last = last(p);
				double rate = (last - reference(p)) / reference(p) * 100;
				String c = str(o, "condition");
				if (("1".equals(c) && last >= level) || ("2".equals(c) && last <= level) || ("3".equals(c) && Math.abs(rate) >= level)) {
					o.addProperty("on", "0");
					Users.notify(u, "13", p.prodName + "价格提醒", p.prodName + "最新价" + p.px(last) + "，涨跌幅"
							+ num(rate, 2) + "%，已达到您设置的提醒条件。");
				}
			}
		}
	}
}
