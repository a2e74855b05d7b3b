// Stand-in for the GJS user and content services: sign-up with SMS codes, log-in, passwords, avatars, push ids, app version, ads, banners, news, calendar, messages, help and web pages.
package com.obronia.gjs.server;

import static com.obronia.gjs.server.GjsServer.Fail;
import static com.obronia.gjs.server.GjsServer.Req;
import static com.obronia.gjs.server.GjsServer.m;
import static com.obronia.gjs.server.GjsServer.now;
import static com.obronia.gjs.server.GjsServer.ok;
import static com.obronia.gjs.server.GjsServer.str;
import static com.obronia.gjs.server.GjsServer.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Users {
	static final class User {
		final String id, mobile;
		String pwd, saltKey, avatar = "", token;
		/** Home hot goods and the watch list, as "CODE.EX" keys in order. */
		final List<String> hot = new ArrayList<>(), self = new ArrayList<>();
		/** Price alert settings by "CODE.EX": [{condition, on, price}]. */
		final Map<String, JsonArray> alerts = new HashMap<>();
		final List<Map<String, Object>> messages = new ArrayList<>();
		final Map<String, Trade.Account> accounts = new LinkedHashMap<>();

		User(String id, String mobile, String pwd) {
			this.id = id;
			this.mobile = mobile;
			this.pwd = pwd;
		}
	}

	static final Map<String, User> byMobile = new HashMap<>();
	private static final Map<String, User> byToken = new HashMap<>();
	/** Tokens replaced by a later log-in of the same user. */
	private static final Set<String> oldTokens = new HashSet<>();
	/** SMS codes by "purpose:mobile". */
	static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static final Map<String, String> pushIds = new HashMap<>();
	private static int nextId, nextMessage;

	static void init() {
		byMobile.clear();
		byToken.clear();
		oldTokens.clear();
		codes.clear();
		images.clear();
		pushIds.clear();
		nextId = 10001;
		nextMessage = 1;
		for (JsonElement e : GjsServer.seedArray("users")) {
			create(str(e.getAsJsonObject(), "mobile"), str(e.getAsJsonObject(), "password"));
		}
		GjsServer.route("/api/user/registercode", Users::registerCode);
		GjsServer.route("/api/user/check_sms_code", r -> {
			checkCode("register", r.s("mobile"), r.s("smsCheckCode"), false);
			return ok(null);
		});
		GjsServer.route("/api/user/register", Users::register);
		GjsServer.route("/api/user/loginSalt", Users::login);
		GjsServer.route("/api/user/findpwdcode", r -> {
			codes.put("findpwd:" + registered(r.s("mobile")).mobile, GjsServer.sms(r.s("mobile"), "find password"));
			return ok(null, "验证码已发送");
		});
		GjsServer.route("/api/user/find_pwd", Users::findPassword);
		GjsServer.route("/api/user/get_user_info", r -> {
			User u = user(r);
			return ok(m("userId", u.id, "mobile", u.mobile, "avatar", u.avatar, "notReadNum", unread(u)));
		});
		GjsServer.route("/api/user/set_avatar", r -> {
			user(r).avatar = r.s("avatar_pic");
			return ok(null, "头像设置成功");
		});
		GjsServer.route("/api/gjs_data/uploadIMG", Users::upload);
		GjsServer.route("/api/app/bind_cid", r -> {
			pushIds.put(r.s("userId") + "/" + r.s("deviceToken"), r.s("cid"));
			return ok(null);
		});
		GjsServer.route("/api/app/unbind_cid", r -> {
			pushIds.remove(r.s("userId") + "/" + r.s("deviceToken"));
			return ok(null);
		});
		GjsServer.route("/api/app/jin_android_version", r -> {
			JsonObject v = GjsServer.seed.getAsJsonObject("appVersion");
			return ok(m("version", str(v, "version"), "isForce", str(v, "isForce"), "title", str(v, "title"),
					"content", str(v, "content"), "downloadUrl", r.url(str(v, "downloadUrl"))));
		});
		GjsServer.route("/api/gjs_data/gjs_advert", Users::advert);
		GjsServer.route("/api/gjs_account/actionStatistics", r -> ok(null));
		GjsServer.route("/api/content/banner", Users::banners);
		GjsServer.route("/api/content/gjs_article_list", Users::articles);
		GjsServer.route("/api/content/gjs_jin10_list", Users::flashNews);
		GjsServer.route("/api/content/gjs_notice_list", Users::notices);
		GjsServer.route("/api/content/queryEconomicCalendarList", Users::calendar);
		GjsServer.route("/api/content/message_list", Users::messages);
		GjsServer.route("/api/content/msg_read_all", r -> {
			for (Map<String, Object> msg : user(r).messages) {
				msg.put("isRead", "1");
			}
			return ok(null);
		});
		GjsServer.route("/api/content/get_not_read_num", r -> {
			User u = user(r);
			Market.checkAlerts(u);
			return ok(unread(u));
		});
	}

	static User create(String mobile, String pwd) {
		User u = new User(String.valueOf(nextId++), mobile, pwd);
		u.saltKey = GjsServer.hex(16);
		u.hot.addAll(GjsServer.strings(GjsServer.seedArray("hotGoods")));
		u.self.addAll(GjsServer.strings(GjsServer.seedArray("selfGoods")));
		JsonArray messages = GjsServer.seedArray("messages");
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject o = messages.get(i).getAsJsonObject();
			notify(u, str(o, "type"), str(o, "title"), str(o, "digest"));
		}
		byMobile.put(mobile, u);
		return u;
	}

	/** The user of the request's token; NO_LOGIN without one, 100002 for a token a later log-in replaced. */
	static User user(Req r) {
		User u = byToken.get(r.s("token"));
		if (u == null) {
			if (oldTokens.contains(r.s("token"))) {
				throw new Fail(ERROR_CODE.ERROR_CODE_100002.getCode(), "您的账号已在其他设备登录，请重新登录");
			}
			throw new Fail(ERROR_CODE.NO_LOGIN.getCode(), "请先登录");
		}
		return u;
	}

	static User userOrNull(Req r) {
		return byToken.get(r.s("token"));
	}

	private static User registered(String mobile) {
		User u = byMobile.get(mobile);
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		return u;
	}

	static void checkCode(String purpose, String mobile, String code, boolean use) {
		String key = purpose + ":" + mobile;
		if (code.isEmpty() || !code.equals(codes.get(key))) {
			throw new Fail("验证码错误");
		}
		if (use) {
			codes.remove(key);
		}
	}

	private static Object registerCode(Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号码");
		}
		if (byMobile.containsKey(mobile)) {
			throw new Fail("该手机号已注册，请直接登录");
		}
		codes.put("register:" + mobile, GjsServer.sms(mobile, "register"));
		return ok(null, "验证码已发送");
	}

	private static Object register(Req r) {
		String mobile = r.s("mobile"), pwd = r.s("login_pwd");
		if (byMobile.containsKey(mobile)) {
			throw new Fail("该手机号已注册，请直接登录");
		}
		checkCode("register", mobile, r.s("sms_code"), true);
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Fail("密码长度为6-16位");
		}
		create(mobile, pwd);
		return ok(null, "注册成功");
	}

	/** login_pwd is RSA-encrypted. A new log-in replaces the user's previous token. */
	private static Object login(Req r) {
		User u = registered(r.s("mobile"));
		if (!GjsServer.rsa(r.s("login_pwd")).equals(u.pwd)) {
			throw new Fail("密码错误");
		}
		if (u.token != null) {
			oldTokens.add(u.token);
			byToken.remove(u.token);
			Trade.logout(u.token);
		}
		u.token = GjsServer.hex(32);
		byToken.put(u.token, u);
		return ok(m("token", u.token, "saltKey", u.saltKey), "登录成功");
	}

	/** With user_oldpwd the old password must match too. */
	private static Object findPassword(Req r) {
		User u = registered(r.s("mobile"));
		String pwd = r.s("user_pwd");
		if (r.p.containsKey("user_oldpwd") && !r.s("user_oldpwd").equals(u.pwd)) {
			throw new Fail("原密码错误");
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Fail("密码长度为6-16位");
		}
		checkCode("findpwd", u.mobile, r.s("check_code"), true);
		u.pwd = pwd;
		return ok(null, "密码修改成功");
	}

	/** Multipart token + file; the picture is kept and served back; data is its URL. */
	private static Object upload(Req r) {
		user(r);
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) {
			throw new Fail("请选择图片");
		}
		String id = GjsServer.hex(12);
		images.put(id, file);
		return ok(r.base + "/img/upload/" + id, "上传成功");
	}

	static boolean isUpload(String url) {
		int i = url.indexOf("/img/upload/");
		return i >= 0 && images.containsKey(url.substring(i + 12));
	}

	/** The pop-up ad for the user's state: not logged in, no NJS account, an NJS account with no money, or one with money. */
	private static Object advert(Req r) {
		User u = userOrNull(r);
		Trade.Account njs = u == null ? null : u.accounts.get("NJS");
		String panel = u == null ? "notLogged" : njs == null ? "loginUser" : Trade.netValue(njs) <= 0 ? "accountUser" : "goldUser";
		JsonObject ad = GjsServer.seed.getAsJsonObject("adverts").getAsJsonObject(panel);
		int type = ad.get("type").getAsInt();
		return ok(m("result", m("type", type, "advertPic", r.base + "/img/ad/" + panel,
				"jumpUrl", type == 0 ? r.url(str(ad, "page")) : "", "panelName", panel)));
	}

	// ---- content

	private static Object banners(Req r) {
		List<Object> items = new ArrayList<>();
		JsonArray banners = GjsServer.seedArray("banners");
		for (int i = 0; i < banners.size(); i++) {
			JsonObject b = banners.get(i).getAsJsonObject();
			items.add(m("name", str(b, "name"), "appPic", r.base + "/img/banner/" + i, "appJumpUrl", r.url(str(b, "page"))));
		}
		return ok(m("items", items));
	}

	private static long created(JsonObject o) {
		return (now() / 60000 - o.get("ago").getAsLong()) * 60000;
	}

	/** Articles, pinned first then newest first, dated relative to now. */
	private static Object articles(Req r) {
		List<Map<String, Object>> items = new ArrayList<>();
		String today = time(now(), "yyyy-MM-dd"), yesterday = time(now() - 86400000L, "yyyy-MM-dd");
		for (JsonElement e : GjsServer.seedArray("articles")) {
			JsonObject o = e.getAsJsonObject();
			long created = created(o), ago = o.get("ago").getAsLong();
			String day = time(created, "yyyy-MM-dd");
			items.add(m("id", o.get("id").getAsLong(), "title", str(o, "title"),
					"href", r.base + "/gjs/article/contentExt.html?action=article&id=" + o.get("id").getAsLong(),
					"label", day.equals(today) ? "今天" : day.equals(yesterday) ? "昨天" : time(created, "MM-dd"),
					"before", ago < 60 ? ago + "分钟前" : ago < 1440 ? ago / 60 + "小时前" : ago / 1440 + "天前",
					"created", time(created, "yyyy-MM-dd HH:mm:ss"), "status", o.get("pinned").getAsInt(),
					"category", str(o, "category"), "user", str(o, "user") + "," + r.base + "/img/author/" + str(o, "user").hashCode()));
		}
		items.sort((a, b) -> (Integer) b.get("status") - (Integer) a.get("status"));
		return ok(GjsServer.page(items, r, 12));
	}

	private static Object flashNews(Req r) {
		List<Object> items = new ArrayList<>();
		for (JsonElement e : GjsServer.seedArray("flashNews")) {
			JsonObject o = e.getAsJsonObject();
			long created = created(o);
			items.add(m("id", o.get("id").getAsLong(), "timeId", time(created, "yyyy-MM-dd"), "time", time(created, "HH:mm:ss"),
					"content", str(o, "content"), "category", o.get("category").getAsInt(), "star", o.get("star").getAsInt(),
					"beforeValue", str(o, "beforeValue"), "expect", str(o, "expect"), "infact", str(o, "infact"),
					"result", o.has("result") ? o.get("result").getAsInt() : 0));
		}
		return ok(GjsServer.page(items, r, 12));
	}

	private static Object notices(Req r) {
		List<Object> items = new ArrayList<>();
		for (JsonElement e : GjsServer.seedArray("notices")) {
			JsonObject o = e.getAsJsonObject();
			long id = o.get("id").getAsLong();
			items.add(m("id", id, "title", str(o, "title"), "summary", str(o, "summary"), "sourceName", str(o, "sourceName"),
					"sourceUrl", r.base + "/gjs/article/contentExt.html?action=news&id=" + id,
					"created", time(created(o), "yyyy-MM-dd HH:mm:ss"), "viewCount", o.get("views").getAsInt(),
					"isHot", o.get("hot").getAsInt(), "categoryId", o.get("categoryId").getAsInt()));
		}
		return ok(GjsServer.page(items, r, 12));
	}

	/**
	 * The events of the date's weekday; those whose time has passed are published, with an actual
	 * value drawn from the date and the expectation, and its effect (1 above, 2 below expectation).
	 */
	private static Object calendar(Req r) {
		LocalDate date;
		try {
			date = LocalDate.parse(r.s("date"));
		} catch (Exception e) {
			throw new Fail("日期格式错误");
		}
		List<Object> result = new ArrayList<>();
		for (JsonElement e : GjsServer.seedArray("calendar")) {
			JsonObject o = e.getAsJsonObject();
			if (!GjsServer.strings(o.getAsJsonArray("weekdays")).contains(String.valueOf(date.getDayOfWeek().getValue()))) {
				continue;
			}
			long id = o.get("id").getAsLong();
			String at = date + " " + str(o, "time") + ":00";
			boolean published = at.compareTo(time(now(), "yyyy-MM-dd HH:mm:ss")) <= 0;
			String actual = "";
			int affect = 0;
			String expected = str(o, "expected");
			String number = expected.replaceAll("[^0-9.\\-]", "");
			if (published && number.matches("-?[0-9.]*[0-9][0-9.]*")) {
				double x = Double.parseDouble(number);
				double h = Math.sin(date.toEpochDay() * 7.1 + id * 3.7) * 1000;
				double v = x + (h - Math.floor(h) - 0.5) * Math.max(Math.abs(x) * 0.06, 0.2);
				int decimals = number.contains(".") ? number.length() - number.indexOf('.') - 1 : 0;
				actual = GjsServer.num(v, decimals).toPlainString() + expected.replaceAll("[0-9.\\-]", "");
				affect = v > x ? 1 : v < x ? 2 : 0;
			} else if (published) {
				actual = expected;
			}
			result.add(m("id", date.toEpochDay() * 100 + id, "dId", id, "dDate", date.toString(), "dTime", str(o, "time"),
					"important", o.get("important").getAsInt(), "publish", published ? 1 : 0, "dArea", str(o, "area"),
					"dLevel", o.get("important").getAsInt(), "title", str(o, "title"), "formerValue", str(o, "former"),
					"expectedValue", expected, "publishValue", actual, "affect", affect,
					"updated", published ? at : ""));
		}
		return ok(m("result", result));
	}

	// ---- messages: pushType 10 system, 12 trade, 13 price alert

	static void notify(User u, String type, String title, String digest) {
		notify(u, type, title, digest, now());
	}

	/** A message dated at the given time, kept newest first. */
	static void notify(User u, String type, String title, String digest, long millis) {
		int i = 0;
		while (i < u.messages.size() && (Long) u.messages.get(i).get("createDatetime") > millis) {
			i++;
		}
		u.messages.add(i, m("id", nextMessage++, "pushMsgTitle", title, "pushMsgDigest", digest, "pushType", type,
				"isRead", "0", "createDatetime", millis, "typeStr", str(GjsServer.seed.getAsJsonObject("messageTypes"), type)));
	}

	private static int unread(User u) {
		int n = 0;
		for (Map<String, Object> msg : u.messages) {
			n += "0".equals(msg.get("isRead")) ? 1 : 0;
		}
		return n;
	}

	private static Object messages(Req r) {
		User u = user(r);
		Market.checkAlerts(u);
		List<Object> copy = new ArrayList<>();
		for (Map<String, Object> msg : u.messages) {
			copy.add(new LinkedHashMap<>(msg));
		}
		return ok(GjsServer.page(copy, r, 20));
	}

	// ---- web pages and pictures (any path no route claims)

	static Object page(Req r) throws IOException {
		String path = r.path;
		if (path.startsWith("/img/")) {
			return picture(path.substring(5));
		}
		if (path.equals("/gjs/article/m_help.html")) {
			JsonArray help = GjsServer.seed.getAsJsonObject("help").getAsJsonArray(r.s("lv1"));
			int i = r.i("lv2", 0) - 1;
			if (help == null || i < 0 || i >= help.size()) {
				return null;
			}
			return GjsServer.html(str(help.get(i).getAsJsonObject(), "title"), "<p>" + str(help.get(i).getAsJsonObject(), "body") + "</p>");
		}
		String action = r.s("action");
		if (path.equals("/gjs/article/contentExt.html") && (action.equals("article") || action.equals("news"))) {
			for (JsonElement e : GjsServer.seedArray(action.equals("article") ? "articles" : "notices")) {
				JsonObject o = e.getAsJsonObject();
				if (str(o, "id").equals(r.s("id"))) {
					return GjsServer.html(str(o, "title"), "<p>" + time(created(o), "yyyy-MM-dd HH:mm") + "</p><p>"
							+ (o.has("body") ? str(o, "body") : str(o, "summary")) + "</p>");
				}
			}
			return null;
		}
		JsonObject pages = GjsServer.seed.getAsJsonObject("pages");
		for (String key : new String[] {path + "?action=" + action + "&id=" + r.s("id"), path + "?action=" + action, path}) {
			if (pages.has(key)) {
				JsonObject o = pages.getAsJsonObject(key);
				return GjsServer.html(str(o, "title"), "<p>" + str(o, "body") + "</p>");
			}
		}
		return null;
	}

	/** Uploaded pictures as stored; the seed's banners and ads in their colours; any other a plain square. */
	private static Object picture(String name) throws IOException {
		if (name.startsWith("upload/")) {
			byte[] image = images.get(name.substring(7));
			if (image == null) {
				return null;
			}
			boolean png = image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P';
			return new GjsServer.Raw(image, png ? "image/png" : "image/jpeg");
		}
		if (name.startsWith("banner/")) {
			JsonArray banners = GjsServer.seedArray("banners");
			int i = Integer.parseInt(name.substring(7));
			return i < banners.size() ? GjsServer.picture(str(banners.get(i).getAsJsonObject(), "color"), 640, 328) : null;
		}
		if (name.startsWith("ad/")) {
			JsonObject ad = GjsServer.seed.getAsJsonObject("adverts").getAsJsonObject(name.substring(3));
			return ad == null ? null : GjsServer.picture(str(ad, "color"), 480, 645);
		}
		return GjsServer.picture(String.format("#%06X", name.hashCode() & 0x7F7F7F), 96, 96);
	}
}
