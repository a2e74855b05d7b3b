// Stand-in for the GJS exchange-account and trading services: accounts per user and exchange, trade log-in, passwords, bank cards, funds, orders, positions, stop orders and transfers.
package com.obronia.gjs.server;

import static com.obronia.gjs.server.GjsServer.Fail;
import static com.obronia.gjs.server.GjsServer.Req;
import static com.obronia.gjs.server.GjsServer.m;
import static com.obronia.gjs.server.GjsServer.money;
import static com.obronia.gjs.server.GjsServer.now;
import static com.obronia.gjs.server.GjsServer.ok;
import static com.obronia.gjs.server.GjsServer.str;
import static com.obronia.gjs.server.GjsServer.time;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obronia.gjs.response.entity.enums.ERROR_CODE;
import com.obronia.gjs.response.entity.enums.OrderState;
import com.obronia.gjs.response.entity.enums.TradeType;
import com.obronia.gjs.server.Market.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Orders match against the product's quote (a tick either side of its price path): at once when the
 * quote allows, else when the path first reaches the limit during the order's trading day, which is
 * worked out whenever the account is next read; unfilled orders lapse when that day's sessions end.
 * Stop orders close their position in the same way. Funds are the cash plus the positions valued at
 * the last price.
 */
final class Trade {
	static final class Account {
		final Users.User user;
		final String exchange, traderId, saltKey = GjsServer.hex(16);
		String tradePwd, fundsPwd, bankId = "0", bankName = "", bankCard = "";
		int isSign, isSignAgreement, tries;
		/** 0 checked, 1 ID photos wanted, 2 photos under review until reviewAt. */
		int idState;
		long reviewAt, opened = now();
		double cash;
		final List<Position> positions = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		final List<Order> fills = new ArrayList<>();
		final List<Stop> stops = new ArrayList<>();
		final List<Map<String, Object>> transfers = new ArrayList<>();

		Account(Users.User user, String exchange, String traderId, String tradePwd, String fundsPwd) {
			this.user = user;
			this.exchange = exchange;
			this.traderId = traderId;
			this.tradePwd = tradePwd;
			this.fundsPwd = fundsPwd;
			user.accounts.put(exchange, this);
			byTrader.put(exchange + ":" + traderId, this);
		}
	}

	static final class Position {
		Product p;
		int dir, amount;
		double cost;
	}

	/** An order, or (in fills) one of its executions. mode 0 nets against the opposite position (NJS), 1 opens, 2 closes. */
	static final class Order {
		String no, type, state;
		Product p;
		int dir, mode, amount, done;
		double price, bail, fee;
		long created, checked, cancelled, day;
	}

	static final class Stop {
		String no;
		Position pos;
		double up, down;
		int amount;
		long created, checked;
	}

	/** Trade log-ins by "token|exchange": the time of the last use. */
	private static final Map<String, Long> sessions = new HashMap<>();
	private static final Map<String, Account> byTrader = new HashMap<>();
	/** SJS accounts opened at the partner member and not yet bound: trader id to [trade pwd, fund pwd, bankNo, card]. */
	private static final Map<String, String[]> partner = new HashMap<>();
	private static int nextTrader, nextOrder;

	static void init() {
		sessions.clear();
		byTrader.clear();
		nextTrader = 1;
		nextOrder = 1;
		partner.clear();
		for (JsonElement e : GjsServer.seedArray("sjsPartnerAccounts")) {
			JsonObject o = e.getAsJsonObject();
			partner.put(str(o, "traderId"), new String[] {str(o, "tradePwd"), str(o, "fundsPwd"), str(o, "bankNo"), str(o, "bankCard")});
		}
		for (JsonElement e : GjsServer.seedArray("users")) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("accounts")) {
				for (JsonElement ae : o.getAsJsonArray("accounts")) {
					JsonObject ao = ae.getAsJsonObject();
					Account a = new Account(Users.byMobile.get(str(o, "mobile")), str(ao, "exchange"), str(ao, "traderId"),
							str(ao, "tradePwd"), str(ao, "fundsPwd"));
					setBank(a, bank(str(ao, "bankNo")), str(ao, "bankCard"));
					a.isSign = 1;
					a.isSignAgreement = 1;
					a.cash = ao.get("cash").getAsDouble();
				}
			}
		}
		GjsServer.route("/api/gjs_account/queryGJSAccount", r -> {
			Users.User u = Users.user(r);
			return ok(m("NJS", info(u.accounts.get("NJS")), "SJS", info(u.accounts.get("SJS"))));
		});
		GjsServer.route("/api/gjs_trade/doTradeLogin", Trade::login);
		GjsServer.route("/api/gjs_account/doBindAccountSJS", Trade::bindSJS);
		GjsServer.route("/BJG090-1111090001-C00532", Trade::partnerPage);
		GjsServer.route("/partner/trade/create", Trade::partnerPage);
		GjsServer.route("/api/gjs_trade/doTradeLogOut", r -> {
			logout(Users.user(r).token);
			return ok(null, "已退出交易账户");
		});
		GjsServer.route("/api/gjs_account/doModifyTradePwd", r -> modifyPassword(r, true));
		GjsServer.route("/api/gjs_account/doModifyFundsPwd", r -> modifyPassword(r, false));
		GjsServer.route("/api/gjs_account/doResetTradePwd", r -> resetPassword(r, true));
		GjsServer.route("/api/gjs_account/doResetFundsPwd", r -> resetPassword(r, false));
		GjsServer.route("/api/user/resetgjscode", r -> {
			Users.User u = Users.user(r);
			Users.codes.put("reset" + r.s("smsType") + ":" + u.mobile, GjsServer.sms(u.mobile, "reset " + r.s("smsType")));
			return ok(null, "验证码已发送");
		});
		GjsServer.route("/api/gjs_account/queryOpenLimit", Trade::openLimit);
		GjsServer.route("/api/gjs_account/queryExchangeBank", Trade::banks);
		GjsServer.route("/api/gjs_account/doOpenAccountNJS", Trade::openNJS);
		GjsServer.route("/api/gjs_account/doUploadCard", Trade::uploadCard);
		GjsServer.route("/api/gjs_account/doBankSign", r -> {
			traded(r).isSign = 1;
			return ok(null, "签约成功");
		});
		GjsServer.route("/api/gjs_account/doChangeBankCard", Trade::changeCard);
		GjsServer.route("/api/gjs_trade/queryFunds", r -> ok(funds(traded(r))));
		GjsServer.route("/api/gjs_trade/queryFundsSimple", r -> ok(funds(traded(r))));
		GjsServer.route("/api/gjs_trade/queryHold", r -> ok(m("result", funds(traded(r)).get("holdList"))));
		GjsServer.route("/api/gjs_trade/queryProdSingle", Trade::maxHands);
		GjsServer.route("/api/gjs_trade/doEntrust", Trade::entrust);
		GjsServer.route("/api/gjs_trade/doEntrustCancel", Trade::cancel);
		GjsServer.route("/api/gjs_trade/queryEntrust", r -> ok(m("result", orders(traded(r), 0, false, r))));
		GjsServer.route("/api/gjs_trade/queryMatch", r -> ok(m("result", orders(traded(r), 0, true, r))));
		GjsServer.route("/api/gjs_trade/query_history_trade", r -> ok(GjsServer.page(orders(traded(r), 1, true, r), r, 1000)));
		GjsServer.route("/api/gjs_trade/query_history_entrust", r -> ok(GjsServer.page(orders(traded(r), 1, false, r), r, 10)));
		GjsServer.route("/api/gjs_trade/queryTradeIntegrate", r -> integrate(r, true));
		GjsServer.route("/api/gjs_trade/queryEntrustIntegrate", r -> integrate(r, false));
		GjsServer.route("/api/gjs_trade/doFullStop", Trade::setStop);
		GjsServer.route("/api/gjs_trade/queryFullStop", Trade::stops);
		GjsServer.route("/api/gjs_trade/doFullStopCancel", r -> {
			Account a = traded(r);
			if (!a.stops.removeIf(s -> s.no.equals(r.s("orderNo")))) {
				throw new Fail("该止盈止损单不存在");
			}
			return ok(null, "撤销成功");
		});
		GjsServer.route("/api/gjs_account/doTransferIn", r -> transfer(r, true));
		GjsServer.route("/api/gjs_account/doTransferOut", r -> transfer(r, false));
		GjsServer.route("/api/gjs_account/doCreateTransferInNo", Trade::payOrder);
		GjsServer.route("/api/gjs_trade/queryTransferIntegrate", Trade::transfers);
	}

	// ---- accounts and log-in

	private static Account account(Users.User u, String exchange) {
		Account a = u.accounts.get(exchange);
		if (a == null) {
			throw new Fail("您还未开通" + exchange + "交易账户");
		}
		return a;
	}

	/** The account of a request that needs a live trade log-in; NO_LOGIN_TRADE when it has lapsed. */
	static Account traded(Req r) {
		Users.User u = Users.user(r);
		Account a = account(u, r.s("exchange"));
		String key = u.token + "|" + a.exchange;
		Long last = sessions.get(key);
		if (last == null || now() - last > GjsServer.seed.get("tradeSessionMinutes").getAsLong() * 60000) {
			sessions.remove(key);
			throw new Fail(ERROR_CODE.NO_LOGIN_TRADE.getCode(), "交易账户未登录或登录已超时，请重新登录");
		}
		sessions.put(key, now());
		settle(a);
		return a;
	}

	static void logout(String token) {
		sessions.remove(token + "|NJS");
		sessions.remove(token + "|SJS");
	}

	private static Map<String, Object> info(Account a) {
		if (a == null) {
			return null;
		}
		return m("exchange", a.exchange, "traderId", a.traderId, "saltKey", a.saltKey, "isSign", a.isSign,
				"isSignAgreement", a.isSignAgreement, "bankId", a.bankId, "bankName", a.bankName, "bankCard", a.bankCard.substring(Math.max(0, a.bankCard.length() - 4)),
				"bankCardHide", a.bankCard.length() < 8 ? a.bankCard
						: a.bankCard.substring(0, 4) + " **** **** " + a.bankCard.substring(a.bankCard.length() - 4));
	}

	/** tradePwd is RSA-encrypted; isSign=1 signs the trading agreement. Wrong passwords lock the account (300025). */
	private static Object login(Req r) {
		Users.User u = Users.user(r);
		Account a = account(u, r.s("exchange"));
		checkTradePassword(a, GjsServer.rsa(r.s("tradePwd")));
		if (a.idState == 2 && now() >= a.reviewAt) {
			a.idState = 0;
			Users.notify(u, "10", "身份证审核通过", a.exchange + "交易账户身份证照片审核已通过。");
		}
		if (a.idState == 1) {
			throw new Fail(ERROR_CODE.ERROR_CODE_300023.getCode(), "请先上传身份证照片");
		}
		if (a.idState == 2) {
			throw new Fail(ERROR_CODE.ERROR_CODE_300024.getCode(), "身份证照片审核中，请耐心等待");
		}
		if ("1".equals(r.s("isSign"))) {
			a.isSignAgreement = 1;
		}
		sessions.put(u.token + "|" + a.exchange, now());
		return ok(m("traderId", a.traderId), "登录成功");
	}

	private static void checkTradePassword(Account a, String pwd) {
		int tries = GjsServer.seed.get("tradePwdTries").getAsInt();
		if (a.tries >= tries) {
			throw new Fail(ERROR_CODE.ERROR_CODE_300025.getCode(), "交易密码错误次数过多，账户已锁定，请重置交易密码");
		}
		if (!pwd.equals(a.tradePwd)) {
			if (++a.tries >= tries) {
				throw new Fail(ERROR_CODE.ERROR_CODE_300025.getCode(), "交易密码错误次数过多，账户已锁定，请重置交易密码");
			}
			throw new Fail("交易密码错误，还可尝试" + (tries - a.tries) + "次");
		}
		a.tries = 0;
	}

	/** Binds an SJS account opened at the partner member (its trader id and trade password) to the user, and logs it in. */
	private static Object bindSJS(Req r) {
		Users.User u = Users.user(r);
		String traderId = r.s("traderId"), pwd = GjsServer.rsa(r.s("tradePwd"));
		Account a = byTrader.get("SJS:" + traderId);
		if (a != null && a.user != u) {
			throw new Fail("该交易账号已被其他用户绑定");
		}
		if (a == null) {
			String[] opened = partner.get(traderId);
			if (opened == null) {
				throw new Fail("交易账号不存在，请先开户");
			}
			if (u.accounts.containsKey("SJS")) {
				throw new Fail("您已绑定上金所账户");
			}
			if (!pwd.equals(opened[0])) {
				throw new Fail("交易密码错误");
			}
			partner.remove(traderId);
			a = new Account(u, "SJS", traderId, opened[0], opened[1]);
			setBank(a, bank(opened[2]), opened[3]);
			a.isSignAgreement = 1;
			Users.notify(u, "10", "上金所账户绑定成功", "交易账号" + traderId + "已绑定，签约银行后即可出入金和交易。");
		} else {
			checkTradePassword(a, pwd);
		}
		sessions.put(u.token + "|SJS", now());
		return ok(m("traderId", traderId), "绑定成功");
	}

	/**
	 * The partner member's SJS opening page: a form; a valid submission opens an account and shows
	 * its trader id after the text the app scrapes (sjs_success_match), with the link back to the app.
	 */
	private static Object partnerPage(Req r) {
		StringBuilder body = new StringBuilder();
		if (!r.s("idCard").isEmpty()) {
			try {
				if (r.s("realName").isEmpty() || !r.s("idCard").matches("\\d{17}[\\dXx]") || !r.s("bankCard").matches("\\d{16,19}")
						|| !r.s("tradePwd").matches("[A-Za-z0-9]{6,16}") || !r.s("fundsPwd").matches("\\d{6}")) {
					throw new Fail("开户资料有误：请填写姓名、18位身份证号、银行卡号、6-16位交易密码和6位资金密码");
				}
				bank(r.s("bankNo"));
				openRemaining("SJS");
				String traderId = String.format("10%08d", 20000 + nextTrader++);
				partner.put(traderId, new String[] {r.s("tradePwd"), r.s("fundsPwd"), r.s("bankNo"), r.s("bankCard")});
				return GjsServer.html("上金所开户", "<p>开户成功，您的交易账号为 <b>" + traderId + "</b></p><p>请牢记交易账号和交易密码。</p>"
						+ "<p><a href=\"caimaogjsapp://?action=sjsLogin\">返回应用绑定上金所账户</a></p>");
			} catch (Fail f) {
				body.append("<p>").append(f.getMessage()).append("</p>");
			}
		}
		body.append("<form method=\"get\"><p>姓名 <input name=\"realName\"></p><p>身份证号 <input name=\"idCard\"></p><p>银行 <select name=\"bankNo\">");
		for (JsonElement e : GjsServer.seedArray("banks")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "exchanges").contains("SJS")) {
				body.append("<option value=\"").append(str(b, "bankNo")).append("\">").append(str(b, "bankName")).append("</option>");
			}
		}
		body.append("</select></p><p>银行卡号 <input name=\"bankCard\"></p><p>交易密码 <input type=\"password\" name=\"tradePwd\"></p>")
				.append("<p>资金密码 <input type=\"password\" name=\"fundsPwd\"></p><p><button type=\"submit\">提交开户</button></p></form>");
		return GjsServer.html("上金所开户", body.toString());
	}

	private static Object modifyPassword(Req r, boolean trade) {
		Account a = account(Users.user(r), r.s("exchange"));
		String old = r.s("oldPwd"), pwd = r.s("newPwd");
		if (!old.equals(trade ? a.tradePwd : a.fundsPwd)) {
			throw new Fail("原密码错误");
		}
		setPassword(a, trade, pwd);
		return ok(null, "密码修改成功");
	}

	/** Reset with the SMS code sent by resetgjscode (smsType 11 trade, 10 fund password); unlocks the account. */
	private static Object resetPassword(Req r, boolean trade) {
		Users.User u = Users.user(r);
		Account a = account(u, r.s("exchange"));
		Users.checkCode("reset" + (trade ? "11" : "10"), u.mobile, r.s("smsCode"), false);
		setPassword(a, trade, r.s("newPwd"));
		Users.codes.remove("reset" + (trade ? "11" : "10") + ":" + u.mobile);
		return ok(null, "密码重置成功");
	}

	/** Trade passwords are 6-16 letters and digits, fund passwords 6 digits. A new trade password ends the trade log-in. */
	private static void setPassword(Account a, boolean trade, String pwd) {
		if (trade ? !pwd.matches("[A-Za-z0-9]{6,16}") : !pwd.matches("\\d{6}")) {
			throw new Fail(trade ? "交易密码为6-16位字母或数字" : "资金密码为6位数字");
		}
		if (trade) {
			a.tradePwd = pwd;
			a.tries = 0;
			sessions.remove(a.user.token + "|" + a.exchange);
		} else {
			a.fundsPwd = pwd;
		}
	}

	// ---- opening and banks

	private static Object openLimit(Req r) {
		return ok(m("result", openRemaining(r.s("exchange"))));
	}

	/** Accounts the exchange may still open today. */
	private static int openRemaining(String exchange) {
		int left = GjsServer.seed.getAsJsonObject("openLimitPerDay").get(exchange).getAsInt();
		String today = time(now(), "yyyyMMdd");
		for (Account a : byTrader.values()) {
			left -= a.exchange.equals(exchange) && time(a.opened, "yyyyMMdd").equals(today) ? 1 : 0;
		}
		if (left <= 0) {
			throw new Fail("今日开户名额已满，请明日再来");
		}
		return left;
	}

	private static JsonObject bank(String bankNo) {
		for (JsonElement e : GjsServer.seedArray("banks")) {
			if (str(e.getAsJsonObject(), "bankNo").equals(bankNo)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("不支持该银行");
	}

	private static void setBank(Account a, JsonObject bank, String card) {
		if (!card.matches("\\d{16,19}")) {
			throw new Fail("请输入正确的银行卡号");
		}
		a.bankId = str(bank, "bankNo");
		a.bankName = str(bank, "bankName");
		a.bankCard = card;
	}

	/** bankType "" lists every bank of the exchange, "212" the direct-link bank, any other the union-pay banks. */
	private static Object banks(Req r) {
		String type = r.s("bankType");
		List<Object> result = new ArrayList<>();
		List<String> cardPwd = GjsServer.strings(GjsServer.seedArray("cardPwdBanks"));
		for (JsonElement e : GjsServer.seedArray("banks")) {
			JsonObject b = e.getAsJsonObject();
			boolean direct = str(b, "bankNo").equals("212");
			if (str(b, "exchanges").contains(r.s("exchange")) && (type.isEmpty() || type.equals("212") == direct)) {
				result.add(m("bankName", str(b, "bankName"), "bankNo", str(b, "bankNo"), "img", r.url(str(b, "img")),
						"openBankCode", str(b, "openBankCode"), "needCardPwd", cardPwd.contains(str(b, "bankName")) ? 1 : 0));
			}
		}
		return ok(m("result", result));
	}

	/** The NJS account form; the new account wants its ID photos before the first trade log-in. data.result is the trader id. */
	private static Object openNJS(Req r) {
		Users.User u = Users.user(r);
		if (u.accounts.containsKey("NJS")) {
			throw new Fail("您已开通南交所账户");
		}
		if (r.s("realName").isEmpty()) {
			throw new Fail("请输入真实姓名");
		}
		if (!r.s("idCard").matches("\\d{17}[\\dXx]")) {
			throw new Fail("请输入正确的身份证号码");
		}
		JsonObject bank = bank(r.s("bankNo"));
		if (!r.s("tradePwd").matches("[A-Za-z0-9]{6,16}") || !r.s("fundsPwd").matches("\\d{6}")) {
			throw new Fail("交易密码为6-16位字母或数字，资金密码为6位数字");
		}
		openRemaining("NJS");
		Account a = new Account(u, "NJS", String.format("6%08d", 10000 + nextTrader++), r.s("tradePwd"), r.s("fundsPwd"));
		try {
			setBank(a, bank, r.s("bankCard"));
		} catch (Fail f) {
			u.accounts.remove("NJS");
			byTrader.remove("NJS:" + a.traderId);
			throw f;
		}
		a.idState = 1;
		Users.notify(u, "10", "南交所开户成功", "交易账号" + a.traderId + "，请上传身份证照片，审核通过后即可登录交易。");
		return ok(m("result", a.traderId), "开户成功");
	}

	/** Both sides must be pictures uploaded here; the review ends idReviewSeconds later. */
	private static Object uploadCard(Req r) {
		Account a = account(Users.user(r), r.s("exchange"));
		if (!Users.isUpload(r.s("cardPositive")) || !Users.isUpload(r.s("cardObverse"))) {
			throw new Fail("请上传身份证正反面照片");
		}
		if (a.idState != 0) {
			a.idState = 2;
			a.reviewAt = now() + GjsServer.seed.get("idReviewSeconds").getAsLong() * 1000;
		}
		return ok(null, "提交成功，请等待审核");
	}

	/**
	 * A direct-link account (bankId 212) keeps its link and changes bank by openBankCode; any other
	 * takes the bank whose bankNo is given as bankId. bankNo is the new card number.
	 */
	private static Object changeCard(Req r) {
		Account a = account(Users.user(r), r.s("exchange"));
		JsonObject bank = null;
		if ("212".equals(a.bankId)) {
			for (JsonElement e : GjsServer.seedArray("banks")) {
				if (str(e.getAsJsonObject(), "openBankCode").equals(r.s("openBankCode"))) {
					bank = e.getAsJsonObject();
				}
			}
			if (bank == null) {
				throw new Fail("不支持该银行");
			}
			String card = r.s("bankNo");
			setBank(a, bank, card);
			a.bankId = "212";
		} else {
			setBank(a, bank(r.s("bankId")), r.s("bankNo"));
		}
		return ok(null, "银行卡修改成功");
	}

	// ---- funds

	private static Position position(Account a, Product p, int dir) {
		for (Position pos : a.positions) {
			if (pos.p == p && pos.dir == dir) {
				return pos;
			}
		}
		return null;
	}

	private static int held(Account a, Product p, int dir) {
		Position pos = position(a, p, dir);
		return pos == null ? 0 : pos.amount;
	}

	static double netValue(Account a) {
		settle(a);
		return Double.parseDouble((String) funds(a).get("netValue"));
	}

	/** FUNDS: net value, floating gain, usable and withdrawable money, margins, risk and the positions (HOLD). */
	static Map<String, Object> funds(Account a) {
		double gain = 0, occupied = 0, market = 0, frozen = 0;
		List<Object> holds = new ArrayList<>();
		for (Position pos : a.positions) {
			Product p = pos.p;
			double last = Market.last(p), value = p.hand(last) * pos.amount;
			double profit = (last - pos.cost) * pos.dir * pos.amount * p.handUnit / p.priceUnit;
			gain += profit;
			market += value;
			occupied += value * p.marginRatio;
			holds.add(m("prodCode", p.prodCode, "prodName", p.prodName, "exchange", p.exchange, "tradeType", holdType(p, pos.dir),
					"amount", String.valueOf(pos.amount), "costsPrice", p.px(pos.cost).toString(), "newPrice", p.px(last).toString(),
					"protectPrice", p.px(pos.cost * (1 - pos.dir * p.marginRatio)).toString(),
					"profit", money(profit), "bailMoney", money(value * p.marginRatio)));
		}
		for (Order o : a.orders) {
			frozen += pending(o) ? o.bail + o.fee : 0;
		}
		double net = a.cash + gain, enable = net - occupied - frozen;
		double out = Math.max(0, Math.min(enable, a.cash - occupied - frozen));
		return m("netValue", money(net), "totalGain", money(gain), "enableMoney", money(enable), "enableOutMoney", money(out),
				"occupancyMoney", money(occupied), "holdMarket", money(market), "freezeMoney", money(frozen),
				"safeRate", money(net > 0 ? occupied / net * 100 : occupied > 0 ? 100 : 0),
				"transferAD", GjsServer.seed.get("transferAD").getAsString(), "holdList", holds);
	}

	private static double enable(Account a) {
		return Double.parseDouble((String) funds(a).get("enableMoney"));
	}

	/** NJS only: hands buyable and sellable now, closing the opposite position first. */
	private static Object maxHands(Req r) {
		Account a = traded(r);
		Product p = Market.product(r.s("prod"), a.exchange);
		long now = Market.nowSec();
		double enable = Math.max(0, enable(a));
		long buy = (long) (enable / (p.hand(Market.offer(p, now)) * (p.marginRatio + p.feeRate)));
		long sell = (long) (enable / (p.hand(Market.bid(p, now)) * (p.marginRatio + p.feeRate)));
		return ok(m("buyMax", String.valueOf(held(a, p, -1) + buy), "sellMax", String.valueOf(held(a, p, 1) + sell)));
	}

	// ---- orders

	private static String holdType(Product p, int dir) {
		if ("NJS".equals(p.exchange)) {
			return (dir > 0 ? TradeType.NJS_BUY : TradeType.NJS_SELL).getCode();
		}
		if (p.tradeType == 1) {
			return TradeType.SJS_BUY.getCode();
		}
		return (dir > 0 ? TradeType.SJS_BUY_YQKDC : TradeType.SJS_SELL_YQKKC).getCode();
	}

	/** The code that closes a position: NJS the opposite side, SJS sell/buy to close. */
	private static String closeType(Product p, int dir) {
		if ("NJS".equals(p.exchange)) {
			return (dir > 0 ? TradeType.NJS_SELL : TradeType.NJS_BUY).getCode();
		}
		if (p.tradeType == 1) {
			return TradeType.SJS_SELL.getCode();
		}
		return (dir > 0 ? TradeType.SJS_SELL_YQPDC : TradeType.SJS_BUY_YQPKC).getCode();
	}

	/** {direction, mode} of a trade type sent for a product. */
	private static int[] kind(Product p, String type) {
		if ("NJS".equals(p.exchange)) {
			if (type.equals(TradeType.NJS_BUY.getCode()) || type.equals(TradeType.NJS_SELL.getCode())) {
				return new int[] {type.equals(TradeType.NJS_BUY.getCode()) ? 1 : -1, 0};
			}
		} else if (p.tradeType == 1) {
			if (type.equals(TradeType.SJS_BUY.getCode()) || type.equals(TradeType.SJS_SELL.getCode())) {
				return type.equals(TradeType.SJS_BUY.getCode()) ? new int[] {1, 1} : new int[] {-1, 2};
			}
		} else {
			TradeType[] types = {TradeType.SJS_BUY_YQKDC, TradeType.SJS_SELL_YQKKC, TradeType.SJS_BUY_YQPKC, TradeType.SJS_SELL_YQPDC};
			int[][] kinds = {{1, 1}, {-1, 1}, {1, 2}, {-1, 2}};
			for (int i = 0; i < types.length; i++) {
				if (type.equals(types[i].getCode())) {
					return kinds[i];
				}
			}
		}
		throw new Fail("该品种不支持此委托类型");
	}

	private static boolean njs(Product p) {
		return "NJS".equals(p.exchange);
	}

	static boolean pending(Order o) {
		return o.state.equals(OrderState.ORDER_STATE_A.getCode()) || o.state.equals(OrderState.ORDER_STATE_SJS_o.getCode());
	}

	/** Hands of pending orders closing a position. */
	private static int closing(Account a, Product p, int posDir) {
		int n = 0;
		for (Order o : a.orders) {
			n += pending(o) && o.p == p && o.mode == 2 && o.dir == -posDir ? o.amount : 0;
		}
		return n;
	}

	/** price "0" on NJS is a market order; others are limits within the day's price band. */
	private static Object entrust(Req r) {
		Account a = traded(r);
		Product p = Market.product(r.s("prodCode"), a.exchange);
		if (!p.tradable()) {
			throw new Fail("该品种不能交易");
		}
		if (a.isSign != 1) {
			throw new Fail("请先完成银行签约");
		}
		long now = Market.nowSec();
		if (!Market.inSession(a.exchange, now)) {
			throw new Fail(ERROR_CODE.ERROR_CODE_300021.getCode(), Market.breakMessage(a.exchange));
		}
		int[] kind = kind(p, r.s("tradeType"));
		int amount = r.i("amount", 0);
		if (amount < 1) {
			throw new Fail("请输入正确的委托数量");
		}
		double price = r.d("price");
		boolean market = njs(p) && price == 0;
		double quote = kind[0] > 0 ? Market.offer(p, now) : Market.bid(p, now);
		if (!market) {
			price = Market.round(p, price);
			double ref = Market.reference(p);
			if (price < Market.round(p, ref * (1 - p.priceLimit)) - p.tick / 2 || price > Market.round(p, ref * (1 + p.priceLimit)) + p.tick / 2) {
				throw new Fail("委托价格超出涨跌停范围");
			}
		}
		if (kind[1] == 2 && amount > held(a, p, -kind[0]) - closing(a, p, -kind[0])) {
			throw new Fail("可平仓数量不足");
		}
		int opening = kind[1] == 1 ? amount : kind[1] == 0 ? Math.max(0, amount - held(a, p, -kind[0])) : 0;
		double at = market ? quote : price;
		Order o = new Order();
		o.p = p;
		o.type = r.s("tradeType");
		o.dir = kind[0];
		o.mode = kind[1];
		o.amount = amount;
		o.price = at;
		o.bail = p.hand(at) * opening * p.marginRatio;
		o.fee = p.hand(at) * amount * p.feeRate;
		if (o.bail + o.fee > enable(a) + 0.005) {
			throw new Fail("可用资金不足");
		}
		o.no = time(now * 1000, "yyyyMMdd") + String.format("%06d", nextOrder++);
		o.state = (njs(p) ? OrderState.ORDER_STATE_A : OrderState.ORDER_STATE_SJS_o).getCode();
		o.created = now;
		o.checked = now;
		o.day = Market.tradingDay(p.exchange, now);
		a.orders.add(o);
		if (market || (o.dir > 0 ? quote <= price : quote >= price)) {
			fill(a, o, quote, now);
		}
		return ok(m("orderNo", o.no), "委托成功");
	}

	private static Object cancel(Req r) {
		Account a = traded(r);
		for (Order o : a.orders) {
			if (o.no.equals(r.s("orderNo"))) {
				if (!pending(o)) {
					throw new Fail("该委托已成交或已撤单，不能撤单");
				}
				if (!Market.inSession(a.exchange, Market.nowSec())) {
					throw new Fail(ERROR_CODE.ERROR_CODE_300021.getCode(), Market.breakMessage(a.exchange));
				}
				o.state = (njs(o.p) ? OrderState.ORDER_STATE_D : OrderState.ORDER_STATE_SJS_d).getCode();
				o.cancelled = Market.nowSec();
				o.bail = 0;
				o.fee = 0;
				return ok(null, "撤单成功");
			}
		}
		throw new Fail("委托单不存在");
	}

	/** Works out what has happened since the account was last read: fills of pending orders, lapsed orders, triggered stops. */
	static void settle(Account a) {
		long now = Market.nowSec();
		for (Order o : new ArrayList<>(a.orders)) {
			if (!pending(o)) {
				continue;
			}
			long[][] spans = Market.spans(o.p.exchange, o.day);
			long end = spans[spans.length - 1][1];
			for (long n = Math.floorDiv(o.checked + Market.KNOT - 1, Market.KNOT); n * Market.KNOT <= Math.min(now, end - 1); n++) {
				long t = n * Market.KNOT;
				double quote = o.dir > 0 ? Market.offer(o.p, t) : Market.bid(o.p, t);
				if (Market.inSession(o.p.exchange, t) && (o.dir > 0 ? quote <= o.price : quote >= o.price)) {
					fill(a, o, o.price, t);
					break;
				}
			}
			if (pending(o)) {
				o.checked = Math.min(now, end);
				if (now >= end) {
					o.state = (njs(o.p) ? OrderState.ORDER_STATE_D : OrderState.ORDER_STATE_SJS_s).getCode();
					o.cancelled = end;
					o.bail = 0;
					o.fee = 0;
				}
			}
		}
		for (Iterator<Stop> it = a.stops.iterator(); it.hasNext();) {
			Stop s = it.next();
			Product p = s.pos.p;
			boolean done = !a.positions.contains(s.pos);
			for (long n = Math.floorDiv(s.checked + Market.KNOT - 1, Market.KNOT); !done && n * Market.KNOT <= now; n++) {
				long t = n * Market.KNOT;
				if (!Market.inSession(p.exchange, t)) {
					continue;
				}
				double quote = s.pos.dir > 0 ? Market.bid(p, t) : Market.offer(p, t);
				boolean profit = s.up > 0 && (s.pos.dir > 0 ? quote >= s.up : quote <= s.up);
				boolean loss = s.down > 0 && (s.pos.dir > 0 ? quote <= s.down : quote >= s.down);
				if (profit || loss) {
					Order o = new Order();
					o.p = p;
					o.type = closeType(p, s.pos.dir);
					o.dir = -s.pos.dir;
					o.mode = 2;
					o.amount = Math.min(s.amount, s.pos.amount);
					o.price = profit ? s.up : s.down;
					o.no = time(t * 1000, "yyyyMMdd") + String.format("%06d", nextOrder++);
					o.created = t;
					o.day = Market.tradingDay(p.exchange, t);
					a.orders.add(o);
					fill(a, o, o.price, t);
					done = true;
				}
			}
			s.checked = now;
			if (done) {
				it.remove();
			}
		}
	}

	/** Executes an order at a price: closes the opposite position first (NJS nets, SJS close orders), opens the rest. */
	private static void fill(Account a, Order o, double price, long sec) {
		Product p = o.p;
		Position opposite = position(a, p, -o.dir);
		int close = o.mode == 1 || opposite == null ? 0 : Math.min(o.amount, opposite.amount);
		int open = o.mode == 2 ? 0 : o.amount - close;
		int amount = close + open;
		if (amount == 0) {
			o.state = (njs(p) ? OrderState.ORDER_STATE_D : OrderState.ORDER_STATE_SJS_s).getCode();
			o.cancelled = sec;
			o.bail = 0;
			o.fee = 0;
			return;
		}
		double units = (double) p.handUnit / p.priceUnit, realized = 0;
		if (close > 0) {
			realized = (price - opposite.cost) * opposite.dir * close * units;
			opposite.amount -= close;
			if (opposite.amount == 0) {
				a.positions.remove(opposite);
			}
		}
		if (open > 0) {
			Position same = position(a, p, o.dir);
			if (same == null) {
				same = new Position();
				same.p = p;
				same.dir = o.dir;
				a.positions.add(same);
			}
			same.cost = (same.cost * same.amount + price * open) / (same.amount + open);
			same.amount += open;
		}
		double fee = p.hand(price) * amount * p.feeRate;
		a.cash += realized - fee;
		o.done = amount;
		o.amount = amount;
		o.state = (njs(p) ? OrderState.ORDER_STATE_C : OrderState.ORDER_STATE_SJS_c).getCode();
		o.bail = 0;
		o.fee = fee;
		Order f = new Order();
		f.no = o.no;
		f.type = o.type;
		f.p = p;
		f.dir = o.dir;
		f.amount = amount;
		f.done = amount;
		f.price = price;
		f.fee = fee;
		f.created = sec;
		f.day = Market.tradingDay(p.exchange, sec);
		f.state = o.state;
		a.fills.add(f);
		Users.notify(a.user, "12", "委托成交", p.prodName + (o.dir > 0 ? "买入" : "卖出") + amount + "手，成交价" + p.px(price)
				+ "，委托号" + o.no + "。", sec * 1000);
	}

	private static Map<String, Object> entrustItem(Order o) {
		String created = time(o.created * 1000, "yyyy-MM-dd HH:mm:ss");
		return m("orderNo", o.no, "prodCode", o.p.prodCode, "prodName", o.p.prodName, "exchange", o.p.exchange,
				"tradeType", o.type, "price", o.p.px(o.price).toString(), "amount", String.valueOf(o.amount),
				"processedAmount", String.valueOf(o.done), "state", o.state, "bailMoney", money(o.bail), "feeMoney", money(o.fee),
				"totalMoney", money(o.p.hand(o.price) * o.amount), "createTime", created,
				"cancelTime", o.cancelled > 0 ? time(o.cancelled * 1000, "yyyy-MM-dd HH:mm:ss") : "", "date", created, "isForce", "0");
	}

	private static Map<String, Object> matchItem(Order f) {
		return m("orderNo", f.no, "prodCode", f.p.prodCode, "prodName", f.p.prodName, "exchange", f.p.exchange,
				"tradeType", f.type, "price", f.p.px(f.price).toString(), "amount", String.valueOf(f.amount),
				"feeMoney", money(f.fee), "totalMoney", money(f.p.hand(f.price) * f.amount), "isForce", "0",
				"processedTime", time(f.created * 1000, "yyyy-MM-dd HH:mm:ss"), "date", Market.date(f.day));
	}

	/** Orders or fills, newest first, of today's trading day (which 0), of startDate..endDate (1, yyyyMMdd), or of that range before today (2). */
	private static List<Object> orders(Account a, int which, boolean fills, Req r) {
		long day = Market.tradingDay(a.exchange, Market.nowSec());
		String from = r.s("startDate").isEmpty() ? "0" : r.s("startDate"), to = r.s("endDate").isEmpty() ? "99999999" : r.s("endDate");
		List<Object> list = new ArrayList<>();
		List<Order> source = fills ? a.fills : a.orders;
		for (int i = source.size() - 1; i >= 0; i--) {
			Order o = source.get(i);
			String date = Market.date(o.day);
			if (which == 0 ? o.day == day : date.compareTo(from) >= 0 && date.compareTo(to) <= 0 && (which == 1 || o.day != day)) {
				list.add(fills ? matchItem(o) : entrustItem(o));
			}
		}
		return list;
	}

	/** PAGE: todayData (first page only) and the earlier records of the range, paged. */
	private static Object integrate(Req r, boolean fills) {
		Account a = traded(r);
		Map<String, Object> page = GjsServer.page(orders(a, 2, fills, r), r, 12);
		page.put("todayData", r.i("page", 1) <= 1 ? orders(a, 0, fills, r) : new ArrayList<>());
		return ok(page);
	}

	// ---- stop-profit / stop-loss ("0" leaves a side off)

	private static Object setStop(Req r) {
		Account a = traded(r);
		Product p = Market.product(r.s("prodCode"), a.exchange);
		double up = r.d("upPrice"), down = r.d("downPrice");
		int amount = r.i("amount", 0);
		Position pos = position(a, p, 1);
		if (pos == null || pos.amount < amount) {
			pos = position(a, p, -1);
		}
		if (pos == null) {
			throw new Fail("没有该品种的持仓");
		}
		if (amount < 1 || amount > pos.amount) {
			throw new Fail("止盈止损数量应为1至" + pos.amount + "手");
		}
		if (up <= 0 && down <= 0) {
			throw new Fail("请设置止盈价或止损价");
		}
		double last = Market.last(p);
		if (up > 0 && (pos.dir > 0 ? up <= last : up >= last) || down > 0 && (pos.dir > 0 ? down >= last : down <= last)) {
			throw new Fail("止盈价须优于最新价，止损价须劣于最新价");
		}
		Stop s = new Stop();
		s.no = "S" + time(now(), "yyyyMMdd") + String.format("%06d", nextOrder++);
		s.pos = pos;
		s.up = up > 0 ? Market.round(p, up) : 0;
		s.down = down > 0 ? Market.round(p, down) : 0;
		s.amount = amount;
		s.created = Market.nowSec();
		s.checked = s.created;
		a.stops.add(s);
		return ok(m("orderNo", s.no), "设置成功");
	}

	private static Object stops(Req r) {
		Account a = traded(r);
		List<Object> result = new ArrayList<>();
		for (Stop s : a.stops) {
			Product p = s.pos.p;
			result.add(m("orderNo", s.no, "applyDate", time(s.created * 1000, "yyyyMMdd"), "exchange", p.exchange,
					"prodCode", p.prodCode, "prodName", p.prodName, "tradeType", holdType(p, s.pos.dir),
					"upPrice", s.up > 0 ? p.px(s.up).toString() : "0", "downPrice", s.down > 0 ? p.px(s.down).toString() : "0",
					"amount", String.valueOf(s.amount), "costsPrice", p.px(s.pos.cost).toString(), "newPrice", p.px(Market.last(p)).toString(),
					"createTime", time(s.created * 1000, "yyyy-MM-dd HH:mm:ss")));
		}
		return ok(m("result", result));
	}

	// ---- transfers between the bank and the exchange account

	private static void checkFundsPassword(Account a, String pwd) {
		if (!pwd.equals(a.fundsPwd)) {
			throw new Fail(ERROR_CODE.ERROR_CODE_300030.getCode(), "资金密码错误");
		}
	}

	private static double amount(Req r) {
		double money = r.d("money");
		if (money <= 0 || money > GjsServer.seed.get("transferLimit").getAsDouble()) {
			throw new Fail("请输入正确的金额");
		}
		return Math.round(money * 100) / 100.0;
	}

	/** fundsPwd and bankPwd are RSA-encrypted; banks listed in cardPwdBanks want the 6-digit card password. */
	private static Object transfer(Req r, boolean in) {
		Account a = traded(r);
		if (a.isSign != 1) {
			throw new Fail("请先完成银行签约");
		}
		checkFundsPassword(a, GjsServer.rsa(r.s("fundsPwd")));
		if (GjsServer.strings(GjsServer.seedArray("cardPwdBanks")).contains(a.bankName) && !GjsServer.rsa(r.s("bankPwd")).matches("\\d{6}")) {
			throw new Fail("请输入6位银行卡密码");
		}
		double money = amount(r);
		if (!in && money > Double.parseDouble((String) funds(a).get("enableOutMoney"))) {
			throw new Fail("可出金额不足");
		}
		a.cash += in ? money : -money;
		a.transfers.add(0, m("accessWay", in ? "1" : "2", "amount", money(money), "createTime", time(now(), "yyyy-MM-dd HH:mm:ss"), "state", "1"));
		Users.notify(a.user, "12", in ? "入金成功" : "出金成功", a.exchange + "账户" + (in ? "入金" : "出金") + money(money) + "元。");
		return ok(m("result", money(money)), in ? "入金成功" : "出金成功");
	}

	/** NJS transfer-in through the direct-link bank: the pay order for the payment plug-in (fundsPwd plain). */
	private static Object payOrder(Req r) {
		r.p.put("exchange", "NJS");
		Account a = traded(r);
		checkFundsPassword(a, r.s("fundsPwd"));
		amount(r);
		return ok(m("orderno", time(now(), "yyyyMMddHHmmss") + GjsServer.digits(6), "merid", GjsServer.seed.get("payMerchantId").getAsString()));
	}

	/** PAGE of {accessWay "1" in / "2" out, amount, createTime, state "1" done}: today's (first page) and the earlier ones of the range. */
	private static Object transfers(Req r) {
		Account a = traded(r);
		String today = time(now(), "yyyy-MM-dd");
		String from = r.s("startDate").isEmpty() ? "0" : r.s("startDate"), to = r.s("endDate").isEmpty() ? "99999999" : r.s("endDate");
		List<Object> todays = new ArrayList<>(), earlier = new ArrayList<>();
		for (Map<String, Object> t : a.transfers) {
			String created = (String) t.get("createTime"), date = created.substring(0, 10).replace("-", "");
			if (created.startsWith(today)) {
				todays.add(t);
			} else if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
				earlier.add(t);
			}
		}
		Map<String, Object> page = GjsServer.page(earlier, r, 12);
		page.put("todayData", r.i("page", 1) <= 1 ? todays : new ArrayList<>());
		return ok(page);
	}
}
