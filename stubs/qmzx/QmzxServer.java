/*
 * Stands in for the app's backend server, the "qmzx" web application that the app reaches at
 * http://<host>:8080/qmzx/. A small program on the JDK's HTTP server with Gson: users, tokens,
 * SMS codes, orders, balance payments, recharges, money records, coupons, recruitment applications
 * and uploaded pictures, kept in memory (pictures in a temporary folder). Replies are
 * {status, msg, data}: 1 success, 0 refused, -1 sign in again. Money is in cents.
 * What other parties do in the real system (the payment provider reporting a recharge paid, the
 * operator issuing a coupon, a driver taking and carrying an order) is done through the public
 * methods below, called by tests or typed on the console that main reads.
 */
package qmzx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QmzxServer {
	private static final String ROOT = "/qmzx/";
	private static final String IMG = "uploadFiles/uploadImgs/";
	/** The key the app signs WeChat prepay data with (WalletActivity.payTowx). */
	static final String WX_KEY = "YOUR_WXPAY_API_KEY";
	static final String ALI_KEY = "qmzx-alipay-key";
	static final String WX_APPID = "wxqmzx00000000001", WX_PARTNER = "1000000001";
	/** The freight tariffs huocheFragment shows: minMoney (yuan), minKm, perKmMoney (yuan). */
	static final Map<String, double[]> MODELS = new LinkedHashMap<>();
	static {
		MODELS.put("小型面包", new double[] { 30, 5, 3.0 });
		MODELS.put("中型面包", new double[] { 55, 5, 4.0 });
		MODELS.put("小货车", new double[] { 60, 5, 5.0 });
		MODELS.put("中货车", new double[] { 100, 5, 5.0 });
	}

	public static class User {
		public String id, tel, password, paypassword, nickname, sex = "", email = "", avatar, code, presenter = "";
		public long money;
		public Map<String, String> documents;
	}

	public static class Order {
		public String num, kind, tel, startName, endName, note, recipientName, recipientTel, itemName,
				senderName, senderTel, models, extService, receiveName, receiveTel;
		public double startLat, startLng, endLat, endLng;
		public int weight, status;
		public long useCarTime, created, price;
		public boolean paid;
	}

	public static class Recharge {
		public String num, tel, paytype;
		public long cents;
		public boolean paid;
	}

	public static class Coupon {
		public String tel;
		public long price, limit, start, end;
		public boolean used;
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final List<String> sms = new ArrayList<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Recharge> recharges = new LinkedHashMap<>();
	private final List<String[]> moneyLog = new ArrayList<>();
	private final List<Coupon> coupons = new ArrayList<>();
	private final List<Map<String, String>> applications = new ArrayList<>();
	private final SecureRandom rnd = new SecureRandom();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private String lastOrder, lastRecharge;
	private int seq;
	private HttpServer server;
	private File dir;

	public static void main(String[] args) throws Exception {
		final QmzxServer s = new QmzxServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("qmzx stand-in on http://127.0.0.1:" + s.server.getAddress().getPort() + ROOT
				+ "\ncommands: paid <rechargeNum> | coupon <tel> <priceCents> <limitCents> <days> [used]"
				+ " | take <ordernum> <name> <tel> | carry <ordernum> | sms");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+");
			try {
				Object r;
				long now = System.currentTimeMillis();
				if ("paid".equals(a[0])) r = s.rechargePaid(a.length > 1 ? a[1] : s.lastRecharge());
				else if ("coupon".equals(a[0])) r = s.issueCoupon(a[1], Long.parseLong(a[2]), Long.parseLong(a[3]),
						now - 86400000L, now + Long.parseLong(a[4]) * 86400000L, a.length > 5 && "used".equals(a[5]));
				else if ("take".equals(a[0])) r = s.driverTakes(a[1], a[2], a[3]);
				else if ("carry".equals(a[0])) r = s.driverCarries(a[1]);
				else if ("sms".equals(a[0])) r = s.smsLog();
				else r = "unknown command";
				System.out.println(r);
			} catch (RuntimeException e) {
				System.out.println("bad command: " + e);
			}
		}
	}

	public QmzxServer start(int port) throws IOException {
		dir = Files.createTempDirectory("qmzx").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) fs[i].delete();
		dir.delete();
	}

	// ---------------------------------------------------------------- operator and test methods

	/** The payment provider reports a recharge paid: the balance rises once, a money record is written. */
	public synchronized boolean rechargePaid(String rechargeNum) {
		Recharge r = recharges.get(rechargeNum);
		if (r == null || r.paid) return false;
		r.paid = true;
		users.get(r.tel).money += r.cents;
		log(r.tel, "充值", r.cents);
		return true;
	}

	/** A pending recharge for the user, as the recharge endpoints open one; null for an unknown user or amount below 1. */
	public synchronized String openRecharge(String tel, long cents, String paytype) {
		if (!users.containsKey(tel) || cents <= 0) return null;
		Recharge r = new Recharge();
		r.num = ("wxpay".equals(paytype) ? "wx" : "R") + System.currentTimeMillis() + String.format("%04d", ++seq);
		r.tel = tel;
		r.cents = cents;
		r.paytype = paytype;
		recharges.put(r.num, r);
		return lastRecharge = r.num;
	}

	public synchronized boolean issueCoupon(String tel, long priceCents, long limitCents, long startMs, long endMs, boolean used) {
		if (!users.containsKey(tel)) return false;
		Coupon c = new Coupon();
		c.tel = tel;
		c.price = priceCents;
		c.limit = limitCents;
		c.start = startMs;
		c.end = endMs;
		c.used = used;
		coupons.add(c);
		return true;
	}

	/** A driver takes a new order: status 0 becomes 1 with the driver's name and phone. */
	public synchronized boolean driverTakes(String ordernum, String name, String tel) {
		Order o = orders.get(ordernum);
		if (o == null || o.status != 0) return false;
		o.receiveName = name;
		o.receiveTel = tel;
		o.status = 1;
		return true;
	}

	/** The driver sets off with a taken order: status 1 becomes 2. */
	public synchronized boolean driverCarries(String ordernum) {
		Order o = orders.get(ordernum);
		if (o == null || o.status != 1) return false;
		o.status = 2;
		return true;
	}

	/** A user made as reg makes one, with no SMS code (an operator opening an account). */
	public synchronized User addUser(String tel, String password) {
		if (users.containsKey(tel)) return null;
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.tel = tel;
		u.password = password;
		do u.code = String.format("QM%06d", rnd.nextInt(1000000)); while (byCode(u.code) != null);
		users.put(tel, u);
		return u;
	}

	public synchronized User user(String tel) { return users.get(tel); }
	public synchronized Order order(String ordernum) { return orders.get(ordernum); }
	public synchronized Order lastOrder() { return lastOrder == null ? null : orders.get(lastOrder); }
	public synchronized String lastRecharge() { return lastRecharge; }
	public synchronized Recharge recharge(String num) { return recharges.get(num); }
	public synchronized List<Map<String, String>> applications() { return new ArrayList<>(applications); }
	public synchronized List<String> smsLog() { return new ArrayList<>(sms); }

	/** The last SMS code sent to the number, or null. */
	public synchronized String lastCode(String tel) {
		for (int i = sms.size() - 1; i >= 0; i--)
			if (sms.get(i).startsWith(tel + " ")) return sms.get(i).substring(tel.length() + 1);
		return null;
	}

	/** The stored file behind a picture path that an upload returned, or null. */
	public File picture(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		File f = new File(dir, name);
		return name.matches("[A-Za-z0-9_.]+") && f.isFile() ? f : null;
	}

	/** Great-circle distance in metres (haversine on a sphere of radius 6378137 m, as the map stand-in measures). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** kuaidiFragment's express fee in yuan: 19, plus 6 per started 3 km, plus the weight surcharge. */
	private static long expressFee(double km, int weight) {
		long money = (long) (19 + 6 * Math.ceil(km / 3));
		if (weight > 20) money += (weight - 20) * 5 + 30;
		else if (weight > 5) money += (weight - 5) * 2;
		return money;
	}

	/** HuochexdActivity's freight price in cents for a model of huocheFragment's table; -1 for an unknown model. */
	private static long freightPrice(String model, double km) {
		double[] t = MODELS.get(model);
		if (t == null) return -1;
		double money = km <= t[1] ? t[0] * 100 : t[0] * 100 + (km - t[1]) * t[2] * 100;
		return Math.round(money);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		String type = "application/json;charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			String p = path.startsWith(ROOT) ? path.substring(ROOT.length()) : null;
			Object r = null;
			if (p != null && "GET".equals(ex.getRequestMethod()) && p.startsWith(IMG)) {
				File f = picture(p);
				if (f != null) {
					r = Files.readAllBytes(f.toPath());
					String n = f.getName().toLowerCase();
					type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
							: "application/octet-stream";
				}
			} else if (p != null && "POST".equals(ex.getRequestMethod())) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> f = new HashMap<>();
				Part file = ct != null && ct.startsWith("multipart/") ? multipart(body, ct, f) : form(body, f);
				synchronized (this) {
					r = route(p, f, file);
				}
			}
			if (r == null) {
				code = 404;
				r = reply(0, "not found", null);
			}
			out = r instanceof byte[] ? (byte[]) r : gson.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = gson.toJson(reply(0, "服务器错误", null)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static class Part {
		String name;
		byte[] data;
	}

	private static Part form(byte[] body, Map<String, String> f) {
		for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return null;
	}

	/** Text parts go to f; the part that carries a file name is returned. */
	private static Part multipart(byte[] body, String ct, Map<String, String> f) {
		String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] open = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1);
		Part file = null;
		int pos = indexOf(body, open, 0);
		while (pos >= 0) {
			pos += open.length;
			if (pos + 2 > body.length || body[pos] == '-' && body[pos + 1] == '-') break;
			pos += 2;
			int end = indexOf(body, next, pos);
			int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (end < 0 || h < 0 || h > end) break;
			String head = new String(body, pos, h - pos, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, h + 4, end);
			String name = param(head, "name"), fname = param(head, "filename");
			if (fname != null) {
				file = new Part();
				file.name = fname;
				file.data = data;
			} else if (name != null) f.put(name, new String(data, StandardCharsets.UTF_8));
			pos = end + 2;
		}
		return file;
	}

	private static String param(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] k, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - k.length; i++) {
			for (int j = 0; j < k.length; j++)
				if (a[i + j] != k[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- endpoints

	private JsonObject route(String p, Map<String, String> f, Part file) throws IOException {
		String tel = f.get("tel");
		switch (p) {
		case "ajax/qmuser/sendCodeReg":
		case "ajax/qmuser/sendCodeFg":
			boolean known = p.endsWith("Fg");
			if (tel == null || !tel.matches("1\\d{10}")) return reply(0, "手机号码格式错误", null);
			if (users.containsKey(tel) != known) return reply(0, known ? "该手机号未注册" : "该手机号已注册", null);
			String c = String.format("%06d", rnd.nextInt(1000000));
			codes.put(tel, c);
			sms.add(tel + " " + c);
			System.out.println("[SMS] " + tel + ": 您的验证码是" + c);
			return reply(1, "验证码已发送", null);
		case "ajax/qmuser/reg":
			if (tel == null || users.containsKey(tel)) return reply(0, "该手机号已注册", null);
			if (empty(f.get("password"))) return reply(0, "密码不能为空", null);
			if (!code(tel, f.get("code"))) return reply(0, "验证码错误", null);
			User n = addUser(tel, f.get("password"));
			n.presenter = !empty(f.get("qmcccode")) ? f.get("qmcccode") : f.containsKey("precode") ? f.get("precode") : "";
			return reply(1, "注册成功", token(n));
		case "ajax/qmuser/login":
			User l = users.get(f.get("username"));
			if (l == null || !l.password.equals(f.get("password"))) return reply(0, "用户名或密码错误", null);
			return reply(1, "登录成功", token(l));
		case "ajax/qmuser/resetpwd":
		case "ajax/qmuser/resetpaypwd":
			boolean pay = p.endsWith("paypwd");
			User r = users.get(tel);
			String pw = f.get("password");
			if (r == null) return reply(0, "该手机号未注册", null);
			if (pay ? !six(pw) : empty(pw)) return reply(0, pay ? "支付密码格式不正确" : "密码不能为空", null);
			if (!code(tel, f.get("code"))) return reply(0, "验证码错误", null);
			if (pay) r.paypassword = pw;
			else r.password = pw;
			return reply(1, "重置成功", null);
		case "ajax/qmuser/modifypwd":
			User m = users.get(tel);
			if (m == null || !m.password.equals(f.get("oldpassword"))) return reply(0, "原密码错误", null);
			if (empty(f.get("newpassword"))) return reply(0, "新密码不能为空", null);
			m.password = f.get("newpassword");
			return reply(1, "修改成功", null);
		}
		String t = tokens.get(f.get("token"));
		User u = t == null ? null : users.get(t);
		if (u == null) return p.startsWith("ajax/") ? reply(-1, "请重新登录", null) : null;
		switch (p) {
		case "ajax/qmuser/userinfo":
			return reply(1, "获取成功", userJson(u));
		case "ajax/qmuser/setpaypasswd":
			if (!six(f.get("paypasswd"))) return reply(0, "支付密码格式不正确", null);
			u.paypassword = f.get("paypasswd");
			return reply(1, "设置成功", null);
		case "ajax/qmuser/modifypaypwd":
			if (u.paypassword == null || !u.paypassword.equals(f.get("oldpassword"))) return reply(0, "原支付密码错误", null);
			if (!six(f.get("newpassword"))) return reply(0, "支付密码格式不正确", null);
			u.paypassword = f.get("newpassword");
			return reply(1, "修改成功", null);
		case "ajax/qmuser/compinfo":
			if (f.containsKey("email")) u.email = f.get("email");
			if (f.containsKey("nickname")) u.nickname = f.get("nickname");
			if (f.containsKey("sex")) u.sex = f.get("sex");
			return reply(1, "保存成功", null);
		case "ajax/qmuser/upavatar":
			if (file == null) return reply(0, "请选择图片", null);
			u.avatar = store(file);
			return reply(1, "上传成功", obj("avatar", u.avatar));
		case "ajax/personalid/upavatar":
			if (file == null) return reply(0, "请选择图片", null);
			return reply(1, "上传成功", new JsonPrimitive(store(file)));
		case "ajax/personalid/upimage":
			Map<String, String> d = new LinkedHashMap<>();
			for (String k : new String[] { "positiveimage", "inverse", "carid", "drivecard", "positiveicard", "travel" }) {
				if (empty(f.get(k)) || picture(f.get(k)) == null) return reply(0, "请上传全部证件照片", null);
				d.put(k, f.get(k));
			}
			u.documents = d;
			return reply(1, "提交成功，请等待审核", null);
		case "ajax/truckersrecruit/insert":
		case "ajax/express/insert":
		case "ajax/qmccrecruit/insert":
		case "ajax/fleetcation/apply":
		case "ajax/fastdriver/insert":
			Map<String, String> a = new LinkedHashMap<>(f);
			a.remove("token");
			a.put("kind", p.substring(5, p.lastIndexOf('/')));
			a.put("user", u.tel);
			applications.add(a);
			return reply(1, "申请已提交", null);
		case "ajax/qmccExpOrder/submitOrder":
		case "ajax/qmccFreightOrder/submitOrder":
			return submit(u, f, p.contains("Exp"));
		case "ajax/account/qmpay":
			Order o = orders.get(f.get("ordernum"));
			if (o == null || !o.tel.equals(u.tel)) return reply(0, "订单不存在", null);
			if (o.paid) return reply(0, "订单已支付", null);
			if (u.paypassword == null) return reply(0, "请先设置支付密码", null);
			if (!u.paypassword.equals(f.get("paypassword"))) return reply(0, "支付密码错误", null);
			if (u.money < o.price) return reply(0, "余额不足", null);
			u.money -= o.price;
			o.paid = true;
			log(u.tel, "订单支付", o.price);
			return reply(1, "支付成功", null);
		case "ajax/qmccOrder/allList":
			JsonArray os = new JsonArray();
			for (Order x : orders.values())
				if (x.tel.equals(u.tel)) os.add(orderJson(x));
			return reply(1, "获取成功", reverse(os));
		case "ajax/qmccExpOrder/complete":
		case "ajax/qmccFreightOrder/complete":
			Order cp = orders.get(f.get("ordernum"));
			if (cp == null || !cp.tel.equals(u.tel) || !cp.kind.equals(p.contains("Exp") ? "express" : "freight"))
				return reply(0, "订单不存在", null);
			if (cp.status != 2) return reply(0, "订单不在配送中", null);
			cp.status = 3;
			return reply(1, "订单已完成", null);
		case "ajax/account/rechargemoney":
		case "ajax/account/wxpay":
			return recharge(u, f, p.endsWith("wxpay"));
		case "ajax/moneyLog/list":
			JsonArray ls = new JsonArray();
			for (String[] g : moneyLog)
				if (g[0].equals(u.tel)) ls.add(obj("type", g[1], "num", g[2], "createtime", g[3]));
			return reply(1, "获取成功", reverse(ls));
		case "ajax/coupon/unusedList":
		case "ajax/coupon/expiredList":
		case "ajax/coupon/usedList":
		case "ajax/coupon/totalCount":
			String want = p.endsWith("usedList") && !p.endsWith("unusedList") ? "1" : p.endsWith("expiredList") ? "2" : "0";
			JsonArray cs = new JsonArray();
			long now = System.currentTimeMillis();
			for (Coupon k : coupons) {
				String st = k.used ? "1" : k.end < now ? "2" : "0";
				if (k.tel.equals(u.tel) && st.equals(want))
					cs.add(obj("cPrice", "" + k.price, "cLimit", "" + k.limit, "startTime", "" + k.start, "endTime",
							"" + k.end, "useStatus", st));
			}
			return reply(1, "获取成功", p.endsWith("totalCount") ? new JsonPrimitive(cs.size()) : cs);
		}
		return null;
	}

	private JsonObject submit(User u, Map<String, String> f, boolean express) {
		Order o = new Order();
		try {
			o.startLat = Double.parseDouble(f.get("startLat"));
			o.startLng = Double.parseDouble(f.get("startLng"));
			o.endLat = Double.parseDouble(f.get("endLat"));
			o.endLng = Double.parseDouble(f.get("endLng"));
		} catch (RuntimeException e) {
			return reply(0, "地址坐标不正确", null);
		}
		for (String k : new String[] { "startName", "endName", "senderName", "senderTel", "recipientName", "recipientTel" })
			if (empty(f.get(k))) return reply(0, "信息不完整", null);
		double km = distance(o.startLat, o.startLng, o.endLat, o.endLng) / 1000;
		if (express) {
			o.weight = num(f.get("weight"));
			if (o.weight < 1) return reply(0, "重量不正确", null);
			o.price = expressFee(km, o.weight) * 100;
		} else {
			o.models = f.get("models");
			o.price = freightPrice(o.models, km);
			if (o.price < 0) return reply(0, "车型不存在", null);
			try {
				o.useCarTime = Long.parseLong(f.get("useCarTime"));
			} catch (RuntimeException e) {
				o.useCarTime = 0;
			}
			if (o.useCarTime <= 0) return reply(0, "用车时间不正确", null);
			o.extService = f.containsKey("extService") ? f.get("extService") : "";
		}
		o.kind = express ? "express" : "freight";
		o.tel = u.tel;
		o.created = System.currentTimeMillis();
		o.num = (express ? "KD" : "HC") + o.created + String.format("%04d", ++seq);
		o.startName = f.get("startName");
		o.endName = f.get("endName");
		o.note = f.containsKey("note") ? f.get("note") : "";
		o.itemName = f.containsKey("itemName") ? f.get("itemName") : "";
		o.senderName = f.get("senderName");
		o.senderTel = f.get("senderTel");
		o.recipientName = f.get("recipientName");
		o.recipientTel = f.get("recipientTel");
		orders.put(o.num, o);
		lastOrder = o.num;
		return reply(1, "下单成功", obj("ordernum", o.num, "payMoney", "" + o.price, "note", o.note, "startName", o.startName,
				"recipientName", o.recipientName, "recipientTel", o.recipientTel, "endName", o.endName));
	}

	private JsonObject recharge(User u, Map<String, String> f, boolean wx) {
		String num = openRecharge(u.tel, num(f.get("qcnum")), wx ? "wxpay" : "alipay");
		if (num == null) return reply(0, "充值金额不正确", null);
		long c = recharges.get(num).cents;
		if (!wx) {
			String s = "out_trade_no=\"" + num + "\"&subject=\"钱包充值\"&body=\"钱包充值\"&total_fee=\""
					+ String.format("%d.%02d", c / 100, c % 100)
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return reply(1, "下单成功", new JsonPrimitive(s + "&sign=\"" + md5(s + ALI_KEY) + "\"&sign_type=\"MD5\""));
		}
		String nonce = md5(num + rnd.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
		// In this stub the recharge number itself is sent as prepayid, and the sign uses the same
		// MD5 scheme WeChat Pay uses (sorted keys, then &key=, upper-cased). A real WeChat Pay
		// server instead gets the prepay id from WeChat's unified-order API, so nothing is
		// registered with WeChat here, and only the 'paid' operator method marks the recharge
		// paid.
		String s = "appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
				+ "&prepayid=" + num + "&timestamp=" + ts;
		return reply(1, "下单成功", obj("appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", num, "noncestr", nonce,
				"timestamp", ts, "package", "Sign=WXPay", "sign", md5(s + "&key=" + WX_KEY).toUpperCase()));
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject token(User u) {
		String t = md5(u.tel + System.nanoTime() + rnd.nextLong());
		tokens.put(t, u.tel);
		return obj("token", t);
	}

	private boolean code(String tel, String code) {
		if (code == null || !code.equals(codes.get(tel))) return false;
		codes.remove(tel);
		return true;
	}

	private User byCode(String code) {
		for (User u : users.values())
			if (u.code.equals(code)) return u;
		return null;
	}

	private void log(String tel, String type, long cents) {
		moneyLog.add(new String[] { tel, type, "" + cents, "" + System.currentTimeMillis() });
	}

	private String store(Part file) throws IOException {
		String ext = file.name.matches(".*\\.[A-Za-z0-9]{1,5}") ? file.name.substring(file.name.lastIndexOf('.')) : ".jpg";
		String name = "img" + System.currentTimeMillis() + "_" + (++seq) + ext.toLowerCase();
		Files.write(new File(dir, name).toPath(), file.data);
		return IMG + name;
	}

	private JsonObject userJson(User u) {
		return obj("userId", u.id, "username", u.tel, "nickname", u.nickname, "sex", u.sex, "email", u.email, "avatar",
				u.avatar, "invitationcode", u.code, "qmccinvitationcode", u.code, "presentercode", u.presenter,
				"qmccmoney", "" + u.money, "paypwdstatus", u.paypassword == null ? "0" : "1");
	}

	private static JsonObject orderJson(Order o) {
		JsonObject j = obj("orderNum", o.num, "orderType", o.kind, "orderStatus", "" + o.status, "payStatus",
				o.paid ? "1" : "0", "createtime", "" + o.created, "money", "" + o.price, "startName", o.startName,
				"endName", o.endName, "note", o.note, "itemName", o.itemName, "senderName", o.senderName, "senderTel",
				o.senderTel, "recipientName", o.recipientName, "recipientTel", o.recipientTel);
		if ("express".equals(o.kind)) j.addProperty("weight", "" + o.weight);
		else {
			j.addProperty("useCarTime", "" + o.useCarTime);
			j.addProperty("models", o.models);
			j.addProperty("extService", o.extService);
		}
		if (o.status > 0) {
			j.addProperty("receiveName", o.receiveName);
			j.addProperty("receiveTel", o.receiveTel);
		}
		return j;
	}

	private static JsonObject reply(int status, String msg, JsonElement data) {
		JsonObject j = new JsonObject();
		j.addProperty("status", status);
		j.addProperty("msg", msg);
		if (data != null) j.add("data", data);
		return j;
	}

	/** Key/value pairs; a null value is written as JSON null. */
	private static JsonObject obj(String... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add(kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : new JsonPrimitive(kv[i + 1]));
		return j;
	}

	private static JsonArray reverse(JsonArray a) {
		JsonArray r = new JsonArray();
		for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
		return r;
	}

	private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
	private static boolean six(String s) { return s != null && s.matches("\\d{6}"); }

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
