/*
 * Stand-in for the shop's server (http://www.shop.example//service...): the app's whole back end,
 * on 127.0.0.1 port 80. Requests come as "/service/Service.do?method=NAME" or "/service?act=A&op=B",
 * parameters in the query or a form body; replies are {"datas": ...} as the app's screens read them.
 * State lives in memory, seeded from data.json (argument 1). It also serves a placeholder PNG under
 * /img/, a small package under /download/, and, for tests, /stub/set?update_version=N, /stub/reset and
 * /stub/sms?mobile=M (/stub/set?page_max=N caps the page size so that a test can page through a short list).
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * All state is static, and every request runs through the synchronized serve, so handlers read and
 * change d and the three maps one request at a time without any further locking.
 */
public class ShopServer {

	/**
	 * Kept so that /stub/reset can read the same file again through load.
	 */
	static String dataFile;
	/**
	 * The whole parsed data file. Tables such as goods, members, carts, orders and vouchers are
	 * JSON arrays of row objects, beside single objects such as home, update_app and sales_time
	 * and an optional page_max. Handlers change rows in place, so edits last until the next load.
	 */
	static JSONObject d;
	/** login key -> member_id, and mobile -> last code sent */
	static Map<String, String> sessions = new HashMap<String, String>(), codes = new HashMap<String, String>();
	/** buy step 1's freight_hash -> the goods amount it quoted */
	static Map<String, Double> quotes = new HashMap<String, Double>();
	/**
	 * Unseeded, so session keys, codes, hashes and order numbers differ from run to run.
	 */
	static Random rnd = new Random();
	/**
	 * png stays null until main encodes the image; apk is 2048 bytes that main fills with 'x', and
	 * it is the body for any /download/ path.
	 */
	static byte[] png, apk = new byte[2048];
	/**
	 * Prefix of every image URL the replies give out. Any path under /img/ gets the same
	 * placeholder PNG, whatever file name follows.
	 */
	static final String IMG = "http://www.shop.example/img/";

	public static void main(String[] args) throws Exception {
		// The data file path must be the first argument; without one this throws before the server
		// starts.
		dataFile = args[0];
		load();
		// Set before any AWT image work, so the PNG can be drawn on a machine with no display.
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		// Walks all 256 pixels of the 16x16 image: i % 16 is x and i / 16 is y, so i = 17 paints
		// (1, 1).
		for (int i = 0; i < 256; i++) {
			img.setRGB(i % 16, i / 16, 0xE08030);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		Arrays.fill(apk, (byte) 'x');
		// Binds to loopback only, with a backlog of 50 pending connections; on Unix-like systems
		// port 80 usually needs elevated rights.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		// One handler for every path; serve sorts the requests out itself.
		server.createContext("/", ShopServer::serve);
		server.start();
		System.out.println("ShopServer listening on 127.0.0.1:80");
	}

	/**
	 * Reloading also drops every session, verification code and freight quote, so after a reset
	 * earlier login keys and freight_hash values are unknown.
	 */
	static void load() throws IOException {
		d = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		sessions.clear();
		codes.clear();
		quotes.clear();
	}

	/**
	 * Being static and synchronized, it serializes all requests on the class. Any exception thrown
	 * while handling ends in a bare 500 with no body.
	 */
	static synchronized void serve(HttpExchange x) throws IOException {
		try {
			// Keeps the part before '?' and collapses runs of slashes, so "//service?act=a"
			// becomes "/service". That lets a doubled slash in the client's base URL still reach
			// the routes.
			String path = x.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
			// Static files are answered before the query or body is parsed.
			if (path.startsWith("/img/") || path.startsWith("/download/")) {
				send(x, path.startsWith("/img/") ? "image/png" : "application/vnd.android.package-archive",
						path.startsWith("/img/") ? png : apk);
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			// Query first, then form body into the same map, so a body parameter replaces a query
			// parameter with the same name.
			parse(x.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = x.getRequestBody();
			// Reads the body one byte at a time until end of stream.
			for (int c; (c = in.read()) != -1;) {
				body.write(c);
			}
			parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
			// Service.do requests name themselves with method; the others join act and op, e.g.
			// act=member_cart&op=cart_add gives "member_cart/cart_add". With neither present the
			// name is "null/null", which route answers with its unknown-request error.
			String name = p.containsKey("method") ? p.get("method") : p.get("act") + "/" + p.get("op");
			System.out.println(x.getRequestMethod() + " " + path + " " + name);
			Object reply;
			// The test knobs are checked before the service routes; any path beginning /service,
			// with or without Service.do, goes to route.
			if (path.startsWith("/stub/")) {
				reply = admin(path, p);
			} else if (path.startsWith("/service")) {
				reply = route(name, p);
			} else {
				// A length of -1 sends the headers with no body.
				x.sendResponseHeaders(404, -1);
				x.close();
				return;
			}
			// Every handled request, error replies included, goes out as status 200; errors are
			// told apart only by datas.error.
			send(x, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
			x.close();
		}
	}

	/**
	 * Content length is the exact byte count, and closing the exchange ends the response.
	 */
	static void send(HttpExchange x, String type, byte[] bytes) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	/**
	 * Splits on '&' and keeps only pairs with a non-empty key before '=', so "a=1&b&=2" yields
	 * just a. Later duplicates overwrite earlier ones, and URLDecoder turns '+' into a space.
	 */
	static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Test knobs: /stub/set?update_version=N[&downurl=U][&page_max=N], /stub/reset (back to data.json), /stub/sms?mobile=M (the code last texted to M). */
	static Object admin(String path, Map<String, String> p) throws IOException {
		// The reply is {"datas":{"veriCode":...}}; the code is null when nothing was sent to that
		// mobile since the last load.
		if (path.startsWith("/stub/sms")) {
			return ok(obj("veriCode", codes.get(p.get("mobile"))));
		}
		// update_version is ignored on a reset because of the else, but downurl and page_max are
		// still applied after the reload in the same request.
		if (path.startsWith("/stub/reset")) {
			load();
		} else if (p.containsKey("update_version")) {
			// Needs update_app to exist in the data file; without it this throws and the request
			// ends in a 500.
			d.getJSONObject("update_app").put("version", p.get("update_version"));
		}
		if (p.containsKey("downurl")) {
			d.getJSONObject("update_app").put("downurl", p.get("downurl"));
		}
		if (p.containsKey("page_max")) {
			// Stored as a string; page reads it back with getString and num.
			d.put("page_max", p.get("page_max"));
		}
		return ok("1");
	}

	// ---------------------------------------------------------------- reply and table helpers

	static JSONObject ok(Object datas) {
		// Wraps every reply as {"datas": ...}.
		return new JSONObject().fluentPut("datas", datas);
	}

	/**
	 * An error is still an ok reply, {"datas":{"error":msg}}, with status 200.
	 */
	static JSONObject err(String msg) {
		return ok(new JSONObject().fluentPut("error", msg));
	}

	/**
	 * Arguments alternate key and value, so the count must be even. The true flag keeps keys in
	 * insertion order, so JSON output follows argument order.
	 */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** One page of a list: "page" is the page size (page_max caps it), "curpage" counts from 1; top-level hasmore. */
	static JSONObject page(Map<String, String> p, List<?> all, String name) {
		// The client's page (default 10) capped by page_max. Example: page=10, page_max=3,
		// curpage=2 gives size 3, from 3, to 6; with 5 items, to becomes 5 and hasmore is false. A
		// curpage below 1 clamps from to 0, and a curpage past the end gives an empty list.
		int size = Math.min(num(p.get("page"), 10), num(d.getString("page_max"), Integer.MAX_VALUE));
		int cur = num(p.get("curpage"), 1);
		int from = Math.min(all.size(), Math.max(0, (cur - 1) * size)), to = Math.min(all.size(), from + size);
		// The slice is copied into a new JSONArray before it is wrapped.
		JSONObject r = ok(obj(name, new JSONArray(new ArrayList<Object>(all.subList(from, to)))));
		// hasmore sits beside datas at the top level, not inside it.
		r.put("hasmore", to < all.size());
		return r;
	}

	/**
	 * Any failure to parse, null included, yields def; "12" gives 12, "abc" or "1.5" gives def.
	 */
	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Null or "" counts as 0. Any other text is parsed as a double, and text that is not a number
	 * throws, which serve turns into a 500.
	 */
	static double money(Object s) {
		return s == null || "".equals(s) ? 0 : Double.parseDouble(s.toString());
	}

	/**
	 * Two decimals, e.g. 9.5 becomes "9.50" and 10 becomes "10.00".
	 */
	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	/**
	 * With a null field every row matches. Otherwise it compares strings through getString, so a
	 * JSON boolean true matches "true" and a number 5 matches "5". A null value matches nothing,
	 * and the named table must exist in the data.
	 */
	static List<JSONObject> rows(String table, String field, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object o : d.getJSONArray(table)) {
			if (field == null || value != null && value.equals(((JSONObject) o).getString(field))) {
				r.add((JSONObject) o);
			}
		}
		return r;
	}

	/**
	 * The first match in file order, or null.
	 */
	static JSONObject row(String table, String field, String value) {
		List<JSONObject> r = rows(table, field, value);
		return r.isEmpty() ? null : r.get(0);
	}

	/** A member's own row of a table, or null. */
	static JSONObject mine(String table, String field, String value, String ownerField, JSONObject m) {
		JSONObject o = row(table, field, value);
		return o != null && m.getString("member_id").equals(o.getString(ownerField)) ? o : null;
	}

	/**
	 * Highest numeric id plus one: ids "3" and "7" give "8", an empty table gives "1", and ids
	 * that are not numbers count as 0.
	 */
	static String nextId(String table, String field) {
		int max = 0;
		for (JSONObject o : rows(table, null, null)) {
			max = Math.max(max, num(o.getString(field), 0));
		}
		return String.valueOf(max + 1);
	}

	/**
	 * The first digit is 1 to 9, so there is no leading zero: digits(6) lies between 100000 and
	 * 999999.
	 */
	static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(i == 0 ? 1 + rnd.nextInt(9) : rnd.nextInt(10));
		}
		return s.toString();
	}

	/**
	 * Lets a handler take whichever of several parameter names the client sends; empty strings
	 * count as absent.
	 */
	static String first(Map<String, String> p, String... names) {
		for (String n : names) {
			if (p.get(n) != null && !p.get(n).isEmpty()) {
				return p.get(n);
			}
		}
		return null;
	}

	/**
	 * Two random longs in hex, up to 32 characters. Each login adds a key and none is removed, so
	 * older keys stay valid until the next load.
	 */
	static String login(JSONObject m) {
		String key = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
		sessions.put(key, m.getString("member_id"));
		return key;
	}

	/** A goods list row, with its limited-sale and group-buy flags (the grid badges). */
	static JSONObject goodsItem(JSONObject g) {
		// Image names come from goods_id, and a flag that is missing reads as false.
		JSONObject o = obj("goods_image", "goods_" + g.getString("goods_id") + ".png",
				"goods_image_url", IMG + "goods_" + g.getString("goods_id") + ".png",
				"xianshi_flag", g.getBooleanValue("xianshi_flag"), "group_flag", g.getBooleanValue("group_flag"));
		// These fields are copied exactly as stored, so their JSON types follow the data file.
		for (String k : new String[] { "goods_id", "goods_name", "goods_price", "goods_marketprice", "goods_salenum",
				"pd_stock", "fre_id", "evaluation_count", "evaluation_good_star" }) {
			o.put(k, g.get(k));
		}
		return o;
	}

	/** What a goods sells for: its sale price while its limited-time sale or group buy runs. */
	static String price(JSONObject g) {
		// The sale window is compared as strings. That orders correctly only when start and end
		// use the same "yyyy-MM-dd HH:mm" form as now(), where text order equals time order. The
		// limited-time price wins over the group-buy price when both flags are set.
		JSONObject t = d.getJSONObject("sales_time");
		boolean running = now().compareTo(t.getString("start")) >= 0 && now().compareTo(t.getString("end")) <= 0;
		return running && g.getBooleanValue("xianshi_flag") ? g.getString("xianshi_price")
				: running && g.getBooleanValue("group_flag") ? g.getString("groupbuy_price") : g.getString("goods_price");
	}

	/** The time now, as orders and sales_time write it. */
	static String now() {
		// Formatted in the JVM's default time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
	}

	/** The freight for a goods amount: free from 99.00, else 10.00. */
	static double freight(double goodsAmount) {
		// 98.99 costs 10, while 99.00 ships free.
		return goodsAmount >= 99 ? 0 : 10;
	}

	/**
	 * Uses each goods' price at call time, so an amount quoted in step 1 and the total charged in
	 * step 2 differ if a sale starts or ends between them. Example: two items at 30.00 and one at
	 * 45.00 give 105.00.
	 */
	static double goodsAmount(List<Object[]> items) {
		double sum = 0;
		for (Object[] it : items) {
			sum += money(price((JSONObject) it[0])) * (Integer) it[1];
		}
		return sum;
	}

	/** Goods of a class and of its sub-classes. */
	static boolean inClass(JSONObject g, String gcId) {
		JSONObject c = row("classes", "gc_id", g.getString("gc_id"));
		return gcId.equals(g.getString("gc_id")) || c != null && gcId.equals(c.getString("parent"));
	}

	/** cart_id "id|qty,id|qty" (goods ids, or cart ids when ifcart is "1") -> [goods, qty, cart row]. */
	static List<Object[]> buyItems(Map<String, String> p, JSONObject m) {
		List<Object[]> items = new ArrayList<Object[]>();
		for (String s : String.valueOf(p.get("cart_id")).split(",")) {
			String[] kv = s.split("\\|");
			JSONObject cart = "1".equals(p.get("ifcart")) ? mine("carts", "cart_id", kv[0], "member_id", m) : null;
			JSONObject g = row("goods", "goods_id", cart != null ? cart.getString("goods_id") : kv[0]);
			// An explicit quantity wins, then the cart row's goods_num, then 1.
			int qty = kv.length > 1 ? num(kv[1], 1) : cart != null ? num(cart.getString("goods_num"), 1) : 1;
			if (g == null || "1".equals(p.get("ifcart")) && cart == null) {
				return null;
			}
			items.add(new Object[] { g, qty, cart });
		}
		return items;
	}

	/**
	 * A null list means some goods or cart row was not found. Otherwise it names the first goods
	 * whose requested quantity is above its pd_stock.
	 */
	static String stockProblem(List<Object[]> items) {
		if (items == null) {
			return "商品不存在";
		}
		for (Object[] it : items) {
			if ((Integer) it[1] > num(((JSONObject) it[0]).getString("pd_stock"), 0)) {
				return ((JSONObject) it[0]).getString("goods_name") + " 库存不足";
			}
		}
		return null;
	}

	/**
	 * The first address is taken at once, and any row with is_default "1" replaces it, so the last
	 * default wins; there is no default only when the member has no addresses.
	 */
	static JSONObject defaultAddress(JSONObject m) {
		JSONObject a = null;
		for (JSONObject o : rows("addresses", "member_id", m.getString("member_id"))) {
			if (a == null || "1".equals(o.getString("is_default"))) {
				a = o;
			}
		}
		return a;
	}

	/** A stored order as MyOrderEntity. */
	static JSONObject orderOut(JSONObject o) {
		String st = o.getString("order_state");
		JSONArray goods = new JSONArray();
		double sum = 0;
		for (Object x : o.getJSONArray("goods")) {
			JSONObject og = (JSONObject) x, g = row("goods", "goods_id", og.getString("goods_id"));
			sum += money(og.get("goods_price")) * num(og.getString("goods_num"), 1);
			goods.add(obj("goods_id", og.get("goods_id"), "goods_name", g.get("goods_name"), "goods_num", og.get("goods_num"),
					"goods_price", og.get("goods_price"), "goods_image_url", IMG + "goods_" + og.get("goods_id") + ".png"));
		}
		// State codes: 0 cancelled, 10 awaiting payment, 20 awaiting shipment, 30 awaiting
		// receipt; any other code shows as complete.
		String desc = "0".equals(st) ? "已取消" : "10".equals(st) ? "待付款" : "20".equals(st) ? "待发货" : "30".equals(st) ? "待收货" : "交易完成";
		return obj("order_id", o.get("order_id"), "order_sn", o.get("order_sn"), "pay_sn", o.get("pay_sn"), "order_state", st,
				"state_desc", desc, "evaluation_state", o.get("evaluation_state"), "payment_name", o.get("payment_name"),
				"goods_amount", fmt(sum), "shipping_fee", o.get("shipping_fee"),
				"order_amount", fmt(sum + money(o.get("shipping_fee")) - money(o.get("voucher_price"))),
				"pd_amount", "0.00", "if_lock", false, "if_cancel", "10".equals(st), "if_receive", "30".equals(st),
				"if_deliver", "30".equals(st), "store_name", "自营店", "store_pstype", o.get("store_pstype"),
				"extend_order_common", obj("reciver_name", o.get("reciver_name"), "reciver_info",
						obj("phone", o.get("reciver_phone"), "address", o.get("reciver_address")), "invoice_info", o.get("invoice_info")),
				"extend_order_goods", goods);
	}

	// ---------------------------------------------------------------- the requests

	static Object route(String name, Map<String, String> p) {
		JSONObject m = null;
		if (name.startsWith("member")) {
			String id = sessions.get(p.get("key"));
			m = id == null ? null : row("members", "member_id", id);
			if (m == null) {
				return err("请登录");
			}
		}
		switch (name) {
		case "index":
			return ok(d.getJSONObject("home"));
		case "update_app":
			return ok(d.getJSONObject("update_app"));
		case "goods_class": {
			JSONArray list = new JSONArray();
			// Without gc_id the top-level classes, those with parent "0", are listed.
			for (JSONObject c : rows("classes", "parent", p.containsKey("gc_id") ? p.get("gc_id") : "0")) {
				list.add(obj("gc_id", c.get("gc_id"), "gc_name", c.get("gc_name"), "text", c.get("text"), "image", c.get("image")));
			}
			return ok(obj("list", list));
		}
		case "goods_list": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			// Each of class (gc_id or par_gc_id), keyword (a substring of the name) and appkey
			// filters only when given.
			String gc = first(p, "gc_id", "par_gc_id"), kw = first(p, "keyword"), app = first(p, "appkey");
			for (JSONObject g : rows("goods", null, null)) {
				if ((gc == null || inClass(g, gc)) && (kw == null || g.getString("goods_name").contains(kw))
						&& (app == null || app.equals(g.getString("appkey")))) {
					list.add(g);
				}
			}
			// Here key is the sort choice, not a login key: 1 sorts by sales and 3 by price.
			// Sorting is ascending and then reversed unless order=1, so descending is the default;
			// any other key keeps file order.
			final String by = "1".equals(p.get("key")) ? "goods_salenum" : "3".equals(p.get("key")) ? "goods_price" : null;
			if (by != null) {
				Collections.sort(list, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(money(a.get(by)), money(b.get(by)));
					}
				});
				if (!"1".equals(p.get("order"))) {
					Collections.reverse(list);
				}
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : list) {
				out.add(goodsItem(g));
			}
			return page(p, out, "goods_list");
		}
		case "goods_detail": {
			// comm_price is the current price, so it shows the sale price while a sale runs. Three
			// image URLs, _1 to _3, are made for every goods.
			JSONObject g = row("goods", "goods_id", first(p, "goods_id", "comm_id"));
			if (g == null) {
				return err("商品不存在");
			}
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				imgs.add(obj("comm_image_url", IMG + "goods_" + g.get("goods_id") + "_" + i + ".png"));
			}
			return ok(obj("comm_info", obj("comm_id", g.get("goods_id"), "comm_name", g.get("goods_name"), "comm_price", price(g),
					"comm_image_url", imgs, "pd_stock", g.get("pd_stock"), "fre_id", g.get("fre_id"),
					"attr_arrs", g.containsKey("attr_arrs") ? g.get("attr_arrs") : new JSONArray(),
					"commentCount", g.get("evaluation_count"), "commentScore", g.get("evaluation_good_star"))));
		}
		case "goods_canbuy": {
			JSONObject g = row("goods", "goods_id", first(p, "goods_id", "comm_id"));
			if (g == null) {
				return err("商品不存在");
			}
			// The requested count defaults to 1. Freight is judged on one unit's current price
			// only, so an item at 99 or more shows free shipping.
			boolean enough = num(first(p, "pd_count", "quantity"), 1) <= num(g.getString("pd_stock"), 0);
			double fee = freight(money(price(g)));
			return ok(obj("canBuyInfo", obj("pd_stock", g.get("pd_stock"), "kc_flag", enough ? "1" : "0", "fre_flag", "1",
					"fre_tip", fee == 0 ? "免运费" : "运费" + fmt(fee) + "元")));
		}
		case "index/xianshi_list":
		case "index/groupbuy_list": {
			// One case serves both lists; the name picks the flag, the reply fields and the list
			// key.
			boolean sales = name.endsWith("xianshi_list");
			JSONObject t = d.getJSONObject("sales_time");
			List<JSONObject> list = new ArrayList<JSONObject>();
			// The flags are JSON booleans, and rows compares their string form with "true".
			for (JSONObject g : rows("goods", sales ? "xianshi_flag" : "group_flag", "true")) {
				String id = g.getString("goods_id"), img = IMG + "goods_" + id + ".png";
				list.add(sales ? obj("goods_id", id, "goods_name", g.get("goods_name"), "goods_price", g.get("goods_price"), "image_url", img,
						"xianshi_price", g.get("xianshi_price"), "xianshi_discount", g.get("xianshi_discount"),
						"start_time", t.get("start"), "end_time", t.get("end"))
						: obj("goods_id", id, "goods_name", g.get("goods_name"), "goods_price", g.get("goods_price"), "goods_image_url", img,
								"groupbuy_price", g.get("groupbuy_price"), "groupbuy_rebate", g.get("groupbuy_rebate"),
								"buy_quantity", g.get("buy_quantity"), "upper_limit", g.get("upper_limit"),
								"start_time_text", t.get("start"), "end_time_text", t.get("end")));
			}
			return page(p, list, sales ? "listinfo" : "groupbuy_infolist");
		}
		case "index/store_mdzq":
			return ok(d.getJSONArray("stores_self"));
		case "index/store_mdps":
			return ok(d.getJSONArray("stores_distribution"));
		case "member_address/area_list": {
			JSONArray list = new JSONArray();
			// Without area_id the top-level regions, parent "0", are listed.
			for (JSONObject r : rows("regions", "parent", p.containsKey("area_id") ? p.get("area_id") : "0")) {
				list.add(obj("area_id", r.get("area_id"), "area_name", r.get("area_name")));
			}
			return ok(obj("list", list));
		}

		// accounts
		case "sendMessage": {
			// Nothing is texted. The code is kept per mobile, replacing any earlier one, and tests
			// read it through /stub/sms.
			String code = digits(6);
			codes.put(p.get("mobile"), code);
			return ok(obj("username", p.get("mobile")));
		}
		// Checks run in order: both fields given, mobile not taken as mobile or username, code
		// matches. The code is used up only on success, and the new member gets a login key
		// straight away.
		case "register": {
			String mobile = first(p, "mobile", "username"), pwd = p.get("password");
			if (mobile == null || pwd == null) {
				return err("请输入手机号和密码");
			}
			if (row("members", "mobile", mobile) != null || row("members", "username", mobile) != null) {
				return err("该手机号已注册");
			}
			if (codes.get(mobile) == null || !codes.get(mobile).equals(first(p, "code", "veriCode"))) {
				return err("验证码错误");
			}
			codes.remove(mobile);
			JSONObject nm = obj("member_id", nextId("members", "member_id"), "username", mobile, "mobile", mobile, "password", pwd,
					"member_grade", "V0", "member_exppoints", "0", "point", "0", "predepoit", "0.00", "avator", "");
			d.getJSONArray("members").add(nm);
			return ok(obj("username", mobile, "key", login(nm)));
		}
		case "login":
		case "login/index": {
			// Looks up the username first, then the mobile. A missing password parameter fails the
			// plain string comparison.
			String user = first(p, "username", "mobile");
			JSONObject lm = row("members", "username", user);
			lm = lm != null ? lm : row("members", "mobile", user);
			if (lm == null || !lm.getString("password").equals(p.get("password"))) {
				return err("用户名或密码错误");
			}
			return ok(obj("username", lm.get("username"), "key", login(lm)));
		}
		// The code is removed only after the password has been changed, so a request that fails
		// can be retried with the same code.
		case "updatePassword": {
			String mobile = p.get("mobile");
			JSONObject um = row("members", "mobile", mobile);
			if (um == null) {
				return err("该手机号未注册");
			}
			if (codes.get(mobile) == null || !codes.get(mobile).equals(first(p, "code", "veriCode"))) {
				return err("验证码错误");
			}
			if (first(p, "password") == null) {
				return err("请输入新密码");
			}
			um.put("password", p.get("password"));
			codes.remove(mobile);
			return ok("1");
		}
		// vouchercounts counts only vouchers in state "1".
		case "member_index":
			return ok(obj("username", m.get("username"), "member_grade", m.get("member_grade"), "member_exppoints", m.get("member_exppoints"),
					"point", m.get("point"), "predepoit", m.get("predepoit"), "avator", m.get("avator"),
					"vouchercounts", String.valueOf(voucherRows(m, "1").size())));

		// cart and favourites
		case "member_cart/cart_add": {
			// If this member already has the goods in the cart, the last such row is updated. The
			// stock check is on the combined quantity: 3 in the cart plus 2 more needs pd_stock of
			// at least 5.
			JSONObject g = row("goods", "goods_id", first(p, "goods_id", "comm_id"));
			int qty = num(first(p, "quantity", "pd_count"), 1);
			if (g == null) {
				return err("商品不存在");
			}
			JSONObject c = null;
			for (JSONObject o : rows("carts", "member_id", m.getString("member_id"))) {
				c = g.getString("goods_id").equals(o.getString("goods_id")) ? o : c;
			}
			int total = qty + (c == null ? 0 : num(c.getString("goods_num"), 0));
			if (total > num(g.getString("pd_stock"), 0)) {
				return err("库存不足");
			}
			if (c == null) {
				d.getJSONArray("carts").add(obj("cart_id", nextId("carts", "cart_id"), "member_id", m.get("member_id"),
						"goods_id", g.get("goods_id"), "goods_num", String.valueOf(total)));
			} else {
				c.put("goods_num", String.valueOf(total));
			}
			return ok("1");
		}
		// Counts units, not rows: two rows of 2 and 3 give "5".
		case "member_cart/cart_count": {
			int n = 0;
			for (JSONObject o : rows("carts", "member_id", m.getString("member_id"))) {
				n += num(o.getString("goods_num"), 0);
			}
			return ok(obj("cart_count", String.valueOf(n)));
		}
		case "member_favorites/favorites_list": {
			JSONArray list = new JSONArray();
			for (JSONObject f : rows("favorites", "member_id", m.getString("member_id"))) {
				JSONObject g = row("goods", "goods_id", f.getString("goods_id"));
				list.add(obj("fav_id", f.get("fav_id"), "store_id", "1", "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
						"goods_price", g.get("goods_price"), "goods_image_url", IMG + "goods_" + g.get("goods_id") + ".png"));
			}
			return ok(obj("list", list));
		}
		// Each goods can be a favourite once per member.
		case "member_favorites/favorites_add": {
			String gid = first(p, "goods_id", "comm_id");
			if (row("goods", "goods_id", gid) == null) {
				return err("商品不存在");
			}
			for (JSONObject f : rows("favorites", "member_id", m.getString("member_id"))) {
				if (f.getString("goods_id").equals(gid)) {
					return err("已收藏");
				}
			}
			d.getJSONArray("favorites").add(obj("fav_id", nextId("favorites", "fav_id"), "member_id", m.get("member_id"), "goods_id", gid));
			return ok("1");
		}
		// A missing or foreign fav_id is not an error reply; it gives return_value "0".
		case "member_favorites/favorites_del": {
			JSONObject f = mine("favorites", "fav_id", p.get("fav_id"), "member_id", m);
			if (f != null) {
				d.getJSONArray("favorites").remove(f);
			}
			return ok(obj("return_value", f != null ? "1" : "0", "return_msg", f != null ? "删除成功" : "收藏不存在"));
		}

		// addresses, invoices, vouchers, checkout
		case "member_address/address_list":
			return ok(obj("list", rows("addresses", "member_id", m.getString("member_id"))));
		case "member_address/address_add":
		case "member_address/address_edit": {
			// add makes a new row with is_default "0"; edit works on the member's stored row. Only
			// parameters sent are written, then the name, area and street are required.
			boolean add = name.endsWith("add");
			JSONObject a = add ? obj("address_id", nextId("addresses", "address_id"), "member_id", m.get("member_id"), "is_default", "0")
					: mine("addresses", "address_id", p.get("address_id"), "member_id", m);
			if (a == null) {
				return err("地址不存在");
			}
			for (String k : new String[] { "true_name", "area_id", "city_id", "area_info", "address", "tel_phone", "mob_phone", "is_default" }) {
				if (p.containsKey(k)) {
					a.put(k, p.get(k));
				}
			}
			if (a.getString("true_name") == null || a.getString("area_id") == null || a.getString("address") == null) {
				return err("请填写完整的地址信息");
			}
			if (add) {
				d.getJSONArray("addresses").add(a);
			}
			return ok("1");
		}
		case "member_address/address_del": {
			JSONObject a = mine("addresses", "address_id", p.get("address_id"), "member_id", m);
			if (a != null) {
				d.getJSONArray("addresses").remove(a);
			}
			return ok(obj("return_value", a != null ? "1" : "0", "return_msg", a != null ? "删除成功" : "地址不存在"));
		}
		// The city comes from the chosen address's city_id, else from the city_id parameter. Cash
		// on delivery is allowed unless the city is unknown or its offpay is "0". Freight comes
		// from the amount buy_step1 stored under freight_hash, so a hash from before the last load
		// gets the resubmit error.
		case "member_buy/change_address": {
			JSONObject a = mine("addresses", "address_id", p.get("address_id"), "member_id", m);
			JSONObject city = row("regions", "area_id", a != null ? a.getString("city_id") : p.get("city_id"));
			boolean offpay = city != null && !"0".equals(city.getString("offpay"));
			Double amount = quotes.get(p.get("freight_hash"));
			if (amount == null) {
				return err("请重新提交订单");
			}
			return ok(obj("allow_offpay", offpay ? "1" : "0", "offpay_hash", offpay ? digits(16) : "", "offpay_hash_batch", offpay ? digits(16) : "",
					"content", obj("1", fmt(freight(amount)))));
		}
		case "member_invoice/invoice_list":
			return ok(obj("invoice_list", rows("invoices", "member_id", m.getString("member_id"))));
		case "member_invoice/invoice_content_list":
			return ok(obj("invoice_content_list", d.getJSONArray("invoice_contents")));
		case "member_invoice/invoice_add": {
			// && binds tighter than ||, so inv_content is always required and inv_title only for a
			// company title; a personal invoice gets the fixed personal title.
			boolean company = "company".equals(p.get("inv_title_select"));
			if (company && first(p, "inv_title") == null || first(p, "inv_content") == null) {
				return err("请填写发票抬头和内容");
			}
			JSONObject inv = obj("inv_id", nextId("invoices", "inv_id"), "member_id", m.get("member_id"),
					"inv_title", company ? p.get("inv_title") : "个人", "inv_content", p.get("inv_content"));
			d.getJSONArray("invoices").add(inv);
			return ok(obj("inv_id", inv.get("inv_id")));
		}
		case "member_invoice/invoice_del": {
			JSONObject inv = mine("invoices", "inv_id", p.get("inv_id"), "member_id", m);
			if (inv == null) {
				return err("发票信息不存在");
			}
			d.getJSONArray("invoices").remove(inv);
			return ok("1");
		}
		// Only vouchers in state "1"; with goods_total, only those whose voucher_limit is no more
		// than that total.
		case "member_voucher/voucher_list": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : voucherRows(m, "1")) {
				if (!p.containsKey("goods_total") || money(v.get("voucher_limit")) <= money(p.get("goods_total"))) {
					list.add(v);
				}
			}
			return ok(obj("voucher_list", list));
		}
		case "member_redeem/voucher_list":
			// With no select_detail_state, vouchers in every state are listed.
			return page(p, voucherRows(m, p.get("select_detail_state")), "voucher_list");
		// Checks the items and stock, then quotes the current goods amount under a new 16-digit
		// freight_hash, which change_address needs later. The default address is added only when
		// the member has one.
		case "member_buy/buy_step1": {
			List<Object[]> items = buyItems(p, m);
			String problem = stockProblem(items);
			if (problem != null) {
				return err(problem);
			}
			String freightHash = digits(16);
			quotes.put(freightHash, goodsAmount(items));
			JSONObject r = obj("ifcart", p.get("ifcart"), "freight_hash", freightHash, "vat_hash", digits(16), "ifshow_offpay", true,
					"available_predeposit", m.get("predepoit"), "inv_info", obj("inv_id", "0", "content", "不需要发票"));
			if (defaultAddress(m) != null) {
				r.put("address_info", defaultAddress(m));
			}
			return ok(r);
		}
		// Checks items, stock and an address owned by this member before anything changes. Each
		// line then stores its current price, stock drops and sales rise by the quantity, and cart
		// rows bought through ifcart are removed.
		case "member_buy/buy_step2": {
			List<Object[]> items = buyItems(p, m);
			String problem = stockProblem(items);
			JSONObject a = mine("addresses", "address_id", p.get("address_id"), "member_id", m);
			if (problem != null || a == null) {
				return err(problem != null ? problem : "请选择收货地址");
			}
			JSONArray goods = new JSONArray();
			double sum = goodsAmount(items), off = 0;
			for (Object[] it : items) {
				JSONObject g = (JSONObject) it[0];
				int qty = (Integer) it[1];
				goods.add(obj("goods_id", g.get("goods_id"), "goods_num", String.valueOf(qty), "goods_price", price(g)));
				g.put("pd_stock", String.valueOf(num(g.getString("pd_stock"), 0) - qty));
				g.put("goods_salenum", String.valueOf(num(g.getString("goods_salenum"), 0) + qty));
				if (it[2] != null) {
					d.getJSONArray("carts").remove(it[2]);
				}
			}
			// The voucher parameter must start with the template id and '|'. Every state-1 voucher
			// that matches and whose limit is no more than the goods sum is marked used, and off
			// keeps the price of the last one.
			for (JSONObject v : voucherRows(m, "1")) {
				if (p.get("voucher") != null && p.get("voucher").startsWith(v.getString("voucher_t_id") + "|")
						&& money(v.get("voucher_limit")) <= sum) {
					off = money(v.get("voucher_price"));
					v.put("voucher_state", "2");
					v.put("voucher_state_text", "已使用");
				}
			}
			JSONObject inv = mine("invoices", "inv_id", p.get("invoice_id"), "member_id", m);
			// Cash on delivery starts the order at 20, awaiting shipment; any other payment starts
			// at 10, awaiting payment.
			boolean offline = "offline".equals(p.get("pay_name"));
			String paySn = digits(18);
			// Freight is judged on the goods sum before the voucher. The mobile number is stored
			// as the receiver's phone when it is non-empty, else the landline.
			d.getJSONArray("orders").add(obj("order_id", nextId("orders", "order_id"), "member_id", m.get("member_id"), "pay_sn", paySn,
					"order_sn", digits(18), "order_state", offline ? "20" : "10", "evaluation_state", "0",
					"payment_name", offline ? "货到付款" : "在线付款", "shipping_fee", fmt(freight(sum)), "voucher_price", fmt(off),
					"store_pstype", p.get("store_pstype"), "add_time", now(),
					"reciver_name", a.get("true_name"), "reciver_phone", a.getString("mob_phone") != null && !a.getString("mob_phone").isEmpty()
							? a.get("mob_phone") : a.get("tel_phone"),
					"reciver_address", a.getString("area_info") + " " + a.getString("address"),
					"invoice_info", inv == null ? null : obj("抬头", inv.get("inv_title"), "内容", inv.get("inv_content")), "goods", goods));
			return ok(obj("pay_sn", obj("pay_sn", paySn)));
		}

		// orders and points
		case "member_order/order_list": {
			// state_type 0 to 4 picks a state and out-of-range values clamp: 9 gives 40 and "x"
			// gives 0, meaning all. For 40 only orders with evaluation_state "0" are listed.
			String[] states = { null, "10", "20", "30", "40" };
			String want = states[Math.min(4, Math.max(0, num(p.get("state_type"), 0)))];
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject o : rows("orders", "member_id", m.getString("member_id"))) {
				if (want == null || want.equals(o.getString("order_state")) && (!"40".equals(want) || "0".equals(o.getString("evaluation_state")))) {
					JSONObject out = orderOut(o);
					// Inserting at the front lists the newest order first, file order reversed.
					// Each group holds exactly one order, and pay_amount is its order_amount.
					groups.add(0, obj("order_list", new JSONArray(Collections.<Object>singletonList(out)), "pay_sn", o.get("pay_sn"),
							"pay_amount", out.get("order_amount"), "add_time", o.get("add_time")));
				}
			}
			return page(p, groups, "order_group_list");
		}
		// Cancel works only from 10 and sets 0; receive works only from 30 and sets 40.
		case "member_order/order_cancel":
		case "member_order/order_receive": {
			boolean cancel = name.endsWith("cancel");
			JSONObject o = mine("orders", "order_id", p.get("order_id"), "member_id", m);
			if (o == null) {
				return err("订单不存在");
			}
			if (!(cancel ? "10" : "30").equals(o.getString("order_state"))) {
				return err(cancel ? "该订单不能取消" : "该订单不能确认收货");
			}
			o.put("order_state", cancel ? "0" : "40");
			return ok("1");
		}
		case "member_redeem/orderlist": {
			List<JSONObject> list = rows("points_orders", "point_buyerid", m.getString("member_id"));
			return page(p, list, "order_list");
		}
		case "member_redeem/receiving_order":
		// A points order can be cancelled from 20 or 11, which sets 2, and received from 30, which
		// sets 40.
		case "member_redeem/cancel_order": {
			boolean cancel = name.endsWith("cancel_order");
			JSONObject o = mine("points_orders", "point_orderid", p.get("order_id"), "point_buyerid", m);
			if (o == null) {
				return err("兑换订单不存在");
			}
			String st = o.getString("point_orderstate");
			if (cancel ? !"20".equals(st) && !"11".equals(st) : !"30".equals(st)) {
				return err(cancel ? "该兑换不能取消" : "该兑换不能确认收货");
			}
			o.put("point_orderstate", cancel ? "2" : "40");
			return ok("1");
		}
		default:
			// Unknown names get an ordinary error reply with status 200, not a 404.
			return err("未知请求: " + name);
		}
	}

	/**
	 * A null state returns all of the member's vouchers; otherwise only those whose voucher_state
	 * equals it.
	 */
	static List<JSONObject> voucherRows(JSONObject m, String state) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : rows("vouchers", "member_id", m.getString("member_id"))) {
			if (state == null || state.equals(v.getString("voucher_state"))) {
				list.add(v);
			}
		}
		return list;
	}
}
