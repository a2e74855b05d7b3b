// Stand-in for the socket.io market feed that mymarket/MarketInfoActivity reads through SocketMarketUtils:
// a netty-socketio server on loopback whose candles, quotes and depth are read off Market's price paths,
// reached through GjsServer's own address (the one setting gjs.server), which passes /socket.io/ on to it.
package com.obronia.gjs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The client emits "request" with one object: msgType reqKLine is answered on "request" with the
 * candle history; reqMsgSubscribe / reqMsgUnsubscribe change the client's pushes, sent every second
 * on "message" (marketDetail, lastKLine). A symbolId is a product key (CODE.EX); any other symbol
 * (the screen's own btccny) reads the first product's path. Times are epoch seconds; amount is
 * money, volume hands.
 */
public class MarketFeed {

	private static final Map<String, Integer> MINUTES = Map.of("1min", 1, "5min", 5, "30min", 30, "60min", 60);

	// reqKLine from "0" to "-1": this many bars, the newest one still open
	private static final int BARS = 300;

	private static final long PUSH_MS = 1000;

	private static final long OFFSET = GjsServer.ZONE.getTotalSeconds();

	// the client's subscriptions: [lastKLine, symbolId, period] or [marketDetail, symbolId]
	private static final String SUBSCRIBED = "subscribed";

	private static SocketIOServer server;

	private static ScheduledExecutorService timer;

	private static String url;

	/**
	 * Starts the feed on a free loopback port (and the replacement server, whose products it reads,
	 * if that is not running) and returns its URL.
	 */
	public static synchronized String start() throws IOException {
		if (server != null) {
			return url;
		}
		GjsServer.start();
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		config.setBossThreads(1);
		config.setWorkerThreads(1);
		server = new SocketIOServer(config);
		server.addConnectListener(client -> client.set(SUBSCRIBED, ConcurrentHashMap.newKeySet()));
		server.addEventListener("request", Map.class, (client, data, ack) -> onRequest(client, data));
		server.start();
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "market-feed");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleAtFixedRate(MarketFeed::push, PUSH_MS, PUSH_MS, TimeUnit.MILLISECONDS);
		url = "http://127.0.0.1:" + port;
		System.out.println("[MarketFeed] listening on " + url);
		return url;
	}

	/**
	 * A request to GjsServer under /socket.io/, passed on to the feed (started on the first one) and
	 * answered with the feed's reply: engine.io's polling transport is plain HTTP. A websocket
	 * upgrade cannot pass through the JDK's server, so it is refused and the client stays on polling.
	 */
	static void forward(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		byte[] body = ex.getRequestBody().readAllBytes();
		int status = 400;
		byte[] reply = new byte[0];
		if (!String.valueOf(uri.getRawQuery()).contains("transport=websocket")) {
			HttpURLConnection c = (HttpURLConnection) new URL(start() + uri.getRawPath()
					+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())).openConnection();
			c.setRequestMethod(ex.getRequestMethod());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null) {
				c.setRequestProperty("Content-Type", type);
			}
			if (body.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			reply = in == null ? reply : in.readAllBytes();
			if (c.getContentType() != null) {
				ex.getResponseHeaders().set("Content-Type", c.getContentType());
			}
		}
		ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	public static synchronized void stop() {
		if (server != null) {
			timer.shutdownNow();
			server.stop();
			server = null;
			url = null;
		}
	}

	private static void onRequest(SocketIOClient client, Map<?, ?> data) {
		Object msgType = data.get("msgType");
		if ("reqKLine".equals(msgType)) {
			String symbolId = (String) data.get("symbolId");
			String period = (String) data.get("period");
			if (symbolId != null && period != null && (MINUTES.containsKey(period) || period.equals("1day") || period.equals("1week"))) {
				client.sendEvent("request", history(symbolId, period));
			}
		} else if ("reqMsgSubscribe".equals(msgType) || "reqMsgUnsubscribe".equals(msgType)) {
			Set<List<String>> subscribed = client.get(SUBSCRIBED);
			Map<?, ?> symbolList = (Map<?, ?>) data.get("symbolList");
			if (symbolList == null) {
				return;
			}
			for (String type : List.of("lastKLine", "marketDetail")) {
				if (!(symbolList.get(type) instanceof List)) {
					continue;
				}
				for (Object o : (List<?>) symbolList.get(type)) {
					Map<?, ?> item = (Map<?, ?>) o;
					String symbolId = (String) item.get("symbolId");
					String period = (String) item.get("period");
					if (symbolId == null || (type.equals("lastKLine") && period == null)) {
						continue;
					}
					List<String> key = type.equals("lastKLine") ? List.of(type, symbolId, period) : List.of(type, symbolId);
					if ("reqMsgSubscribe".equals(msgType)) {
						subscribed.add(key);
					} else {
						subscribed.remove(key);
					}
				}
			}
		}
	}

	private static void push() {
		try {
			for (SocketIOClient client : server.getAllClients()) {
				Set<List<String>> subscribed = client.get(SUBSCRIBED);
				if (subscribed == null) {
					continue;
				}
				for (List<String> key : subscribed) {
					if (key.get(0).equals("marketDetail")) {
						client.sendEvent("message", marketDetail(key.get(1)));
					} else if (MINUTES.containsKey(key.get(2)) || key.get(2).equals("1day") || key.get(2).equals("1week")) {
						client.sendEvent("message", lastKLine(key.get(1), key.get(2)));
					}
				}
			}
		} catch (Exception e) {
			// a client gone mid-push; the next tick goes on
			e.printStackTrace();
		}
	}

	private static Market.Product product(String symbolId) {
		Market.Product p = Market.PRODUCTS.get(symbolId);
		return p != null ? p : Market.PRODUCTS.values().iterator().next();
	}

	/** reqKLine reply: payload of parallel arrays, oldest bar first. */
	private static Map<String, Object> history(String symbolId, String period) {
		Market.Product p = product(symbolId);
		List<Bar> bars = bars(p, period, BARS);
		int n = bars.size();
		int[] time = new int[n], count = new int[n];
		double[] open = new double[n], high = new double[n], low = new double[n], close = new double[n];
		double[] amount = new double[n], volume = new double[n];
		for (int i = 0; i < n; i++) {
			Bar b = bars.get(n - 1 - i);
			time[i] = (int) b.time;
			open[i] = b.s.open;
			high[i] = b.s.high;
			low[i] = b.s.low;
			close[i] = b.s.close;
			amount[i] = amount(b.s);
			volume[i] = b.s.vol;
			count[i] = count(p, b.s);
		}
		return GjsServer.m("msgType", "reqKLine", "symbolId", symbolId, "payload", GjsServer.m("symbolId", symbolId, "period", period,
				"time", time, "priceOpen", open, "priceHigh", high, "priceLow", low, "priceLast", close,
				"amount", amount, "volume", volume, "count", count));
	}

	/** lastKLine push: the newest bar of the period. */
	private static Map<String, Object> lastKLine(String symbolId, String period) {
		Market.Product p = product(symbolId);
		Bar b = bars(p, period, 1).get(0);
		return GjsServer.m("msgType", "lastKLine", "symbolId", symbolId, "payload", GjsServer.m("_id", (int) b.time,
				"symbolId", symbolId, "period", period, "time", (int) b.time,
				"priceOpen", b.s.open, "priceHigh", b.s.high, "priceLow", b.s.low, "priceLast", b.s.close,
				"amount", amount(b.s), "volume", b.s.vol, "count", count(p, b.s)));
	}

	/**
	 * marketDetail push: the trading day so far (priceLast the previous close) and five levels a tick
	 * either side of the last price, sized as the quote service's ticker sizes them; a level's amount
	 * is its price times its hands.
	 */
	private static Map<String, Object> marketDetail(String symbolId) {
		Market.Product p = product(symbolId);
		long now = Market.nowSec();
		Market.Stats day = Market.day(p, Market.tradingDay(p.exchange, now));
		long n = Math.floorDiv(now, Market.KNOT);
		double[] askPrice = new double[5], askAmount = new double[5], bidPrice = new double[5], bidAmount = new double[5];
		for (int i = 1; i <= 5; i++) {
			bidPrice[i - 1] = Market.round(p, day.close - i * p.tick);
			askPrice[i - 1] = Market.round(p, day.close + i * p.tick);
			bidAmount[i - 1] = GjsServer.num(bidPrice[i - 1] * (knotVolume(p, n + i) / 3 + 1), 2).doubleValue();
			askAmount[i - 1] = GjsServer.num(askPrice[i - 1] * (knotVolume(p, n - i) / 3 + 1), 2).doubleValue();
		}
		return GjsServer.m("msgType", "marketDetail", "symbolId", symbolId, "payload", GjsServer.m("symbolId", symbolId,
				"priceNew", day.close, "priceOpen", day.open, "priceHigh", day.high, "priceLow", day.low,
				"priceLast", Market.preClose(p), "totalAmount", amount(day), "totalVolume", day.vol,
				"asks", GjsServer.m("price", askPrice, "amount", askAmount),
				"bids", GjsServer.m("price", bidPrice, "amount", bidAmount)));
	}

	/** A bar and the second it is dated by. */
	private static final class Bar {
		final long time;
		final Market.Stats s;

		Bar(long time, Market.Stats s) {
			this.time = time;
			this.s = s;
		}
	}

	/**
	 * The newest bars of a period, newest first. Minute bars are aligned to the local clock and kept
	 * when they start in a session; day bars are the trading days, dated by their local midnight;
	 * week bars join the trading days of a week from Monday.
	 */
	private static List<Bar> bars(Market.Product p, String period, int number) {
		long now = Market.nowSec();
		List<Bar> list = new ArrayList<Bar>();
		Integer minutes = MINUTES.get(period);
		if (minutes != null) {
			long size = minutes * 60L;
			for (long t = Math.floorDiv(now + OFFSET, size) * size - OFFSET; t >= Market.listedDay * 86400 - OFFSET && list.size() < number; t -= size) {
				if (Market.inSession(p.exchange, t)) {
					list.add(new Bar(t, Market.stats(p, t, Math.min(t + size, now + 1))));
				}
			}
			return list;
		}
		boolean week = period.equals("1week");
		Bar group = null;
		long groupWeek = 0;
		for (long d = Market.tradingDay(p.exchange, now); d >= Market.listedDay; d--) {
			Market.Stats s = Market.day(p, d);
			if (s == null) {
				continue;
			}
			if (group != null && week && Math.floorDiv(d + 3, 7) == groupWeek) {
				group = new Bar(d * 86400 - OFFSET, s.add(group.s));
				continue;
			}
			if (group != null) {
				list.add(group);
				if (list.size() == number) {
					return list;
				}
			}
			group = new Bar(d * 86400 - OFFSET, s);
			groupWeek = Math.floorDiv(d + 3, 7);
		}
		if (group != null) {
			list.add(group);
		}
		return list;
	}

	private static double amount(Market.Stats s) {
		return GjsServer.num(s.turnover, 2).doubleValue();
	}

	// trades: one print a knot, of the product's mean volume
	private static int count(Market.Product p, Market.Stats s) {
		return (int) Math.max(1, Math.round((double) s.vol / p.volume));
	}

	// the hands printed at knot k (the path's volume there)
	private static long knotVolume(Market.Product p, long k) {
		return Market.stats(p, k * Market.KNOT, k * Market.KNOT + 1).vol;
	}
}
