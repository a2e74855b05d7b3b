// Stand-in for the GJS backend server: the JDK's HTTP server on loopback, state in memory, seed data from seed.json.
package com.obronia.gjs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obronia.gjs.constanst.ConfigConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Routing, the reply envelope {success, code, msg, data}, request parameters and the shared helpers.
 * The routes live in Users (users and content), Market (products and quotes) and Trade (exchange
 * accounts, trading, funds and transfers).
 */
public class GjsServer {
	/** Exchange time, Beijing. */
	static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
	/** The server's clock; a test may replace it (e.g. Clock.offset) to pick a trading hour. */
	public static Clock clock = Clock.system(ZONE);

	static final String OK = String.valueOf(ConfigConstant.CODE_OK);
	static final String FAIL = String.valueOf(ConfigConstant.CODE_PARAM_ERROR);
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Random RANDOM = new Random();
	static final Object LOCK = new Object();
	private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKV0Qqgo2U+E1QExjYjE+otkGomCjIXe/ubCLU++pY/foc1v9ASkfYJoKXKEfqoYYKUMRVQ0"
			+ "2WIGdMcrWmhhkcfYNc0NY8OR1d9yHUDXEC98O7w6LNtUOFsjqD4Rm7l8qkmronSwxHwMS8w6YAVGXzWQHY6cYM0XzCN59jKDl+oBAgMBAAECgYALosaBTwYh"
			+ "aoUUZWi/wqKgJPUc0JqTW6BvmB5Zql24ZZDagtIVdYACKNMpY5oI2lgJo3hIuMLE+xFBZJIiHyKCX3gk6ThCjj3uoe5O2Qt68UDeclg1bYsTz/mL66UQdsij"
			+ "zbHpvtKOFJcwcRBDI0U1R3U+BSVKkaAebNCQ79wsBQJBANsTxOJHlx4uUqr0QYZCAlKYevEfWMw8KtRz9EVO4r+KJQw9B8O+4O+bMl5rppr4mjrgwL6KtliX"
			+ "9QFfd/lQPr8CQQDBVuNg3d3GOHhKPwE9dUCBr0TiQsnrGimV8l0sDtiivJOUeEkrqIU4R61zt0LB0jg006I+TE0g7BVQQ8Kubsc/AkB0OB2XaSEq+qoSVPe5"
			+ "0KTIymlWJyoFVtnl0QnCBuJVeGTFBE9tMYLEudFTs8ozpjSzjW3S52VqxFpOeyX7Ve2jAkAuI6Yvv8LlQySx00dge1LhoAo4VOgLCztRZX2GviRE8evmSq5r"
			+ "lNP2EmT6cIml550yPi9B3sOpT63mccVMC3PRAkBYdhZNZhb745QMP0i31mwhMc1WXsygDtZ1hWcdqt6FgypiC8AW/GPFOdLqU7NwdYwaWUaT9dOEnr/YjjBN"
			+ "06bU";

	static JsonObject seed;
	private static final Map<String, Route> routes = new HashMap<>();
	/** Routes that read no state: they run without the lock. */
	private static final Set<String> pure = new HashSet<>();
	private static HttpServer server;
	private static ExecutorService pool;
	private static String baseUrl;
	/** The port of the last run, taken again when free, so a restarted server keeps its base URL. */
	private static int port;

	interface Route {
		Object run(Req r) throws Exception;
	}

	/** A refused request: answered as {success:false, code, msg}. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}

		Fail(String msg) {
			this(FAIL, msg);
		}
	}

	/** A reply that is not JSON: an image or a web page. */
	static final class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/**
	 * Starts the server on a free loopback port (the previous run's port when free; state and seed are
	 * fresh) and returns its base URL, e.g. http://127.0.0.1:PORT, the value for the gjs.server
	 * property. A running server is kept.
	 */
	public static synchronized String start() {
		if (server != null) {
			return baseUrl;
		}
		try {
			listen();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return baseUrl;
	}

	private static void listen() throws IOException {
		try (InputStreamReader in = new InputStreamReader(GjsServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		routes.clear();
		pure.clear();
		Market.init();
		Users.init();
		Trade.init();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		port = server.getAddress().getPort();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gjs-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", GjsServer::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + port;
		System.out.println("[GjsServer] listening on " + baseUrl);
	}

	/** Stops the server and drops its state. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
			baseUrl = null;
		}
	}

	static void route(String path, Route route) {
		routes.put(path, route);
	}

	static void pureRoute(String path, Route route) {
		routes.put(path, route);
		pure.add(path);
	}

	private static void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getRawPath().startsWith("/socket.io/")) {
			MarketFeed.forward(ex);
			return;
		}
		Object reply;
		int status = 200;
		try {
			Req r = new Req(ex);
			Route route = routes.get(r.path);
			if (route == null) {
				route = Users::page;
			}
			if (pure.contains(r.path)) {
				reply = route.run(r);
			} else {
				synchronized (LOCK) {
					reply = route.run(r);
				}
			}
			if (reply == null) {
				status = 404;
				reply = fail(FAIL, "not found: " + r.path);
			}
		} catch (Fail f) {
			reply = fail(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail(String.valueOf(ConfigConstant.CODE_SERVER_ERROR), "服务器异常");
		}
		byte[] body;
		String type;
		if (reply instanceof Raw) {
			body = ((Raw) reply).body;
			type = ((Raw) reply).type;
		} else {
			body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** One request: its path, its parameters from the query, the form or the multipart body, and its files. */
	static final class Req {
		final String path, base;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			parse(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		private void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || !part.endsWith("\r\n")) {
					continue;
				}
				String headers = part.substring(0, head);
				String name = attribute(headers, "name");
				byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (name == null) {
					continue;
				}
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attribute(String headers, String key) {
			int i = headers.indexOf(" " + key + "=\"");
			if (i < 0) {
				i = headers.indexOf(";" + key + "=\"");
			}
			if (i < 0) {
				return null;
			}
			int start = i + key.length() + 3;
			return headers.substring(start, headers.indexOf('"', start));
		}

		String s(String name) {
			String v = p.get(name);
			return v == null ? "" : v.trim();
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(s(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String name) {
			try {
				return Double.parseDouble(s(name));
			} catch (NumberFormatException e) {
				throw new Fail("参数格式错误：" + name);
			}
		}

		/** The absolute form of a URL the seed gives as a path on this server. */
		String url(String pathOrUrl) {
			return pathOrUrl.startsWith("/") ? base + pathOrUrl : pathOrUrl;
		}
	}

	// ---- replies

	static Map<String, Object> ok(Object data) {
		return ok(data, "成功");
	}

	static Map<String, Object> ok(Object data, String msg) {
		Map<String, Object> m = m("success", true, "code", OK, "msg", msg);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String code, String msg) {
		return m("success", false, "code", code, "msg", msg);
	}

	/** A JSON object from key, value pairs, in order. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The page asked for by page (from 1) and limit: {currentPage, pages, items}. */
	static Map<String, Object> page(List<?> all, Req r, int defLimit) {
		int limit = Math.max(1, r.i("limit", defLimit));
		int pages = Math.max(1, (all.size() + limit - 1) / limit);
		int page = Math.max(1, r.i("page", 1));
		int from = Math.min(all.size(), (page - 1) * limit);
		return m("currentPage", page, "pages", pages, "items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
	}

	// ---- time, numbers, text

	static long now() {
		return clock.millis();
	}

	static String time(long millis, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atOffset(ZONE));
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal num(double v, int decimals) {
		return new BigDecimal(v).setScale(decimals, RoundingMode.HALF_UP);
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String hex(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
		}
		return sb.toString();
	}

	/** A password the app sent RSA-encrypted with its public key (Base64). */
	static String rsa(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail("密码解析失败");
		}
	}

	/** A text message to a phone; SMS is a sign-in service, so the code is printed. */
	static String sms(String mobile, String purpose) {
		String code = digits(6);
		System.out.println("[GjsServer] SMS to " + mobile + " (" + purpose + "): " + code);
		return code;
	}

	// ---- seed

	static JsonArray seedArray(String key) {
		return seed.getAsJsonArray(key);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static List<String> strings(JsonArray a) {
		List<String> list = new ArrayList<>();
		for (JsonElement e : a) {
			list.add(e.getAsString());
		}
		return list;
	}

	/** A plain picture of the given colour, with a lighter band, as PNG. */
	static Raw picture(String color, int width, int height) throws IOException {
		int rgb = Integer.parseInt(color.replace("#", ""), 16);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean band = y > height * 2 / 5 && y < height * 3 / 5 && x > width / 8 && x < width * 7 / 8;
				image.setRGB(x, y, band ? (rgb | 0x808080) : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Raw(out.toByteArray(), "image/png");
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}
}
