/*
 * Stand-in for the app's shop server, which can't be had here: GET
 * /admin/api/index.php/<module>/<action>?uid=..&ucode=..&... answered in JSON, plus the pictures
 * under /admin/upload/. Plain Java on the JDK's com.sun.net.httpserver and Gson. It starts from a
 * catalogue (stubs/shopserver/catalogue.json beside it, or one that a test hands it) and keeps
 * sessions, accounts, carts, addresses, orders and balances in memory. SMS codes go to a
 * stand-in that prints them; lastSms(phone) reads them back.
 *
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort (127.0.0.1 and this port),
 * so every host name that the app's URLs carry lands here.
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=shopserver.ShopServer -Dexec.args="8080"
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {

	static final String API = "/admin/api/index.php/";

	static class Catalogue {
		Version version;
		List<Goods> goods;
		List<Recipe> recipes;
		List<String> recipeCategories;
		List<Poster> posters;
		List<District> districts;
		List<Customer> customers;
	}

	static class Version {
		int judgment;
		String url;
	}

	static class Goods {
		String gcode, gname, unit, unitprice, category, sub;
		float activityprice;
		int oil;
		boolean recommend;

		BigDecimal price() {
			return activityprice != 0 ? new BigDecimal(String.valueOf(activityprice)) : new BigDecimal(unitprice);
		}
	}

	static class Recipe {
		String rcode, rname, staple, ingredients, staples, practice;
		int category;
	}

	static class Poster {
		int category;
		String gcode, pcode, url;
	}

	static class District {
		String province, city, district;
		int did;
		List<Map<String, Object>> doors;
	}

	static class Customer {
		String phone, balance;
		List<Map<String, String>> recharges;
		List<Map<String, String>> addresses;
		Map<String, Integer> cart;
	}

	static class User {
		final int uid;
		final String phone;
		BigDecimal balance = BigDecimal.ZERO;
		final Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		final List<Map<String, String>> recharges = new ArrayList<Map<String, String>>();

		User(int uid, String phone) {
			this.uid = uid;
			this.phone = phone;
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Catalogue catalogue;
	private final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	private final Map<String, User> accounts = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sms = new HashMap<String, String>();
	private final byte[] picture;
	private HttpServer server;
	private int nextUid = 1000;
	private int nextId = 1;
	private long nextOcode = 1;

	public ShopServer(String catalogueJson) throws IOException {
		catalogue = gson.fromJson(catalogueJson, Catalogue.class);
		for (Goods g : catalogue.goods) {
			goods.put(g.gcode, g);
		}
		for (Customer c : catalogue.customers) {
			User u = newUser(c.phone);
			u.balance = new BigDecimal(c.balance);
			u.recharges.addAll(c.recharges);
			for (Map<String, String> address : c.addresses) {
				saveAddress(u, null, address);
			}
			u.cart.putAll(c.cart);
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				image.setRGB(x, y, new Color(0x8FBC8F).getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		picture = png.toByteArray();
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free one. */
	public ShopServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code the SMS stand-in delivered to this phone. */
	public synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String file = args.length > 1 ? args[1] : "stubs/shopserver/catalogue.json";
		ShopServer s = new ShopServer(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).start(port);
		System.out.println("shop server stand-in on 127.0.0.1:" + s.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith(API)) {
			String[] parts = path.substring(API.length()).split("/");
			Map<String, String> params = query(ex.getRequestURI().getRawQuery());
			Map<String, Object> answer = parts.length == 2 ? api(parts[0] + "/" + parts[1], params) : null;
			if (answer == null) {
				code = 404;
				answer = fail("没有这个接口");
			}
			body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals(urlPath(catalogue.version.url))) {
			type = "application/octet-stream";
			body = "这不是本应用签名的安装包".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/admin/upload/")) {
			type = "image/png";
			body = picture;
		} else {
			code = 404;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String urlPath(String url) {
		return url.replaceFirst("^https?://[^/]+", "");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw == null)
			return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private Map<String, Object> api(String action, Map<String, String> p) {
		if (action.equals("user/getUserName")) {
			User u = newUser(null);
			return map("uid", u.uid, "ucode", newSession(u));
		}
		if (action.equals("update/getUpdate")) {
			return ok("data", Arrays.asList(map("judgment", catalogue.version.judgment, "url", catalogue.version.url)));
		}
		User u = sessions.get(p.get("ucode"));
		if (u == null || !String.valueOf(u.uid).equals(p.get("uid"))) {
			return fail("请重新登录");
		}
		switch (action) {
		case "user/getVcode":
			return sendCode(p.get("phone"));
		case "user/checkValidate":
			return login(p.get("phone"), p.get("vcode"));
		case "user/getShoppingList":
			return ok("data", cart(u));
		case "user/setShoppingList":
			return changeCart(u, p.get("gcodes"), p.get("numbers"), true);
		case "user/setShoppingNum":
			return changeCart(u, p.get("gcodes"), p.get("numbers"), false);
		case "user/delShopping":
			return u.cart.remove(String.valueOf(p.get("gcode"))) != null ? ok() : fail("购物车中没有这个商品");
		case "district/getAddress":
			return ok("data", u.addresses);
		case "district/setAddress":
			return saveAddress(u, null, p);
		case "district/updAddress":
			return saveAddress(u, address(u, p.get("aid")), p);
		case "district/delAddress":
			return deleteAddress(u, address(u, p.get("aid")));
		case "district/setDefault":
			return setDefault(u, address(u, p.get("aid")));
		case "district/getCity":
			return cities(p.get("province"));
		case "district/getDistrict":
			return districts(p.get("province"), p.get("city"));
		case "district/getDoor":
			return doors(p.get("did"));
		case "poster/getCategory":
			return posters(p.get("category"));
		case "goods/getLists":
		case "goods/getFresh":
		case "goods/getOil":
		case "goods/recommend":
		case "goods/search":
		case "goods/getInfo":
			return goods(action.substring(6), p);
		case "recipe/getCategory":
		case "recipe/getLists":
		case "recipe/getCollection":
		case "recipe/getInfo":
		case "recipe/search":
			return recipes(u, action.substring(7), p);
		case "order/generateOrder":
			return generateOrder(u, p);
		case "order/getOrderList":
			return ok("data", u.orders);
		case "order/getOrderNumber":
			return ok("ocode", String.valueOf(newOcode()));
		case "payment/getPrice":
			return ok("price", money(u.balance));
		case "payment/payments":
			return pay(u, p.get("ocodes"));
		case "payment/prepaidRecord":
			return ok("data", u.recharges);
		default:
			return null;
		}
	}

	private User newUser(String phone) {
		User u = new User(nextUid++, phone);
		if (phone != null)
			accounts.put(phone, u);
		return u;
	}

	private String newSession(User u) {
		String ucode = String.format("%032x", new java.math.BigInteger(128, random));
		sessions.put(ucode, u);
		return ucode;
	}

	private long newOcode() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 10000 + nextOcode++;
	}

	private Map<String, Object> sendCode(String phone) {
		if (phone == null || !phone.matches("1[3-9]\\d{9}"))
			return map("message", "手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		sms.put(phone, code);
		System.out.println("[SMS stand-in] " + phone + ": 验证码 " + code);
		return map("message", "验证码已发送");
	}

	private Map<String, Object> login(String phone, String vcode) {
		if (phone == null || vcode == null || !vcode.equals(codes.get(phone)))
			return fail("验证码错误");
		codes.remove(phone);
		User account = accounts.get(phone);
		if (account == null)
			account = newUser(phone);
		return ok("uid", account.uid, "ucode", newSession(account));
	}

	private Map<String, Object> cart(User u) {
		List<Object> general = new ArrayList<Object>();
		List<Object> delicious = new ArrayList<Object>();
		int id = 1;
		for (Map.Entry<String, Integer> line : u.cart.entrySet()) {
			Goods g = goods.get(line.getKey());
			Map<String, Object> item = map("id", id++, "gcode", g.gcode, "gname", g.gname, "number", line.getValue(),
					"unitprice", money(g.price()), "price", money(g.price().multiply(new BigDecimal(line.getValue()))));
			("超好吃".equals(g.category) ? delicious : general).add(item);
		}
		return map("general", general, "delicious", delicious);
	}

	/** add: 在已有数量上增加；否则设为给出的数量 */
	private Map<String, Object> changeCart(User u, String gcodes, String numbers, boolean add) {
		if (gcodes == null || numbers == null)
			return fail("参数不完整");
		String[] gcodeList = gcodes.split(","), nums = numbers.split(",");
		if (gcodeList.length != nums.length)
			return fail("参数不完整");
		int[] values = new int[nums.length];
		for (int i = 0; i < gcodeList.length; i++) {
			try {
				values[i] = Integer.parseInt(nums[i].trim());
			} catch (NumberFormatException e) {
				return fail("数量不正确");
			}
			if (!goods.containsKey(gcodeList[i]) || values[i] <= 0 || (!add && !u.cart.containsKey(gcodeList[i])))
				return fail("商品不存在或数量不正确");
		}
		for (int i = 0; i < gcodeList.length; i++) {
			Integer old = u.cart.get(gcodeList[i]);
			u.cart.put(gcodeList[i], add && old != null ? old + values[i] : values[i]);
		}
		return ok();
	}

	private Map<String, Object> address(User u, String aid) {
		for (Map<String, Object> a : u.addresses) {
			if (String.valueOf(a.get("id")).equals(aid))
				return a;
		}
		return null;
	}

	private Map<String, Object> saveAddress(User u, Map<String, Object> address, Map<String, String> p) {
		String[] fields = { "name", "phone", "province", "city", "district", "door", "addr" };
		if (address == null) {
			for (String f : fields) {
				if (p.get(f) == null || p.get(f).trim().isEmpty())
					return fail("地址信息不完整");
			}
			address = map("id", nextId++, "default", u.addresses.isEmpty() ? 1 : 0);
			u.addresses.add(address);
		}
		for (String f : fields) {
			if (p.get(f) != null && !p.get(f).trim().isEmpty())
				address.put(f, p.get(f).trim());
		}
		return ok();
	}

	private Map<String, Object> deleteAddress(User u, Map<String, Object> address) {
		if (address == null)
			return fail("地址不存在");
		if (Integer.valueOf(1).equals(address.get("default")))
			return fail("默认地址不能被删除");
		u.addresses.remove(address);
		return ok();
	}

	private Map<String, Object> setDefault(User u, Map<String, Object> address) {
		if (address == null)
			return fail("地址不存在");
		for (Map<String, Object> a : u.addresses) {
			a.put("default", a == address ? 1 : 0);
		}
		return ok();
	}

	private Map<String, Object> cities(String province) {
		List<Object> data = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (District d : catalogue.districts) {
			if (d.province.equals(province) && !seen.contains(d.city)) {
				seen.add(d.city);
				data.add(map("cityName", d.city));
			}
		}
		return ok("data", data);
	}

	private Map<String, Object> districts(String province, String city) {
		List<Object> data = new ArrayList<Object>();
		for (District d : catalogue.districts) {
			if (d.province.equals(province) && d.city.equals(city))
				data.add(map("did", d.did, "district", d.district));
		}
		return ok("data", data);
	}

	private Map<String, Object> doors(String did) {
		for (District d : catalogue.districts) {
			if (String.valueOf(d.did).equals(did))
				return ok("data", d.doors);
		}
		return fail("小区不存在");
	}

	private Map<String, Object> posters(String category) {
		List<Object> data = new ArrayList<Object>();
		for (Poster poster : catalogue.posters) {
			if (String.valueOf(poster.category).equals(category))
				data.add(map("gcode", poster.gcode, "pcode", poster.pcode, "url", poster.url));
		}
		return ok("data", data);
	}

	private static Map<String, Object> goodsJson(Goods g) {
		return map("gcode", g.gcode, "gname", g.gname, "url", "/admin/upload/goods/" + g.gcode + ".jpg", "unit", g.unit,
				"unitprice", g.unitprice, "activityprice", g.activityprice);
	}

	/** 按 key 分组：[{name, data:[商品]}] */
	private static List<Object> groups(Map<String, List<Object>> grouped) {
		List<Object> data = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : grouped.entrySet()) {
			data.add(map("name", e.getKey(), "data", e.getValue()));
		}
		return data;
	}

	private Map<String, Object> goods(String action, Map<String, String> p) {
		if (action.equals("getInfo")) {
			Goods g = goods.get(p.get("gcode"));
			return g == null ? fail("商品不存在") : goodsJson(g);
		}
		String search = p.get("search");
		Map<String, List<Object>> grouped = new LinkedHashMap<String, List<Object>>();
		List<Object> flat = new ArrayList<Object>();
		for (Goods g : catalogue.goods) {
			boolean match;
			if (action.equals("getLists"))
				match = g.category.equals(p.get("category"));
			else if (action.equals("getFresh"))
				match = g.category.equals(p.get("category1")) && g.sub.equals(p.get("category2"));
			else if (action.equals("getOil"))
				match = String.valueOf(g.oil).equals(p.get("category"));
			else if (action.equals("recommend"))
				match = g.recommend;
			else
				match = search != null && !search.trim().isEmpty() && g.gname.contains(search.trim());
			if (match) {
				flat.add(goodsJson(g));
				if (!grouped.containsKey(g.sub))
					grouped.put(g.sub, new ArrayList<Object>());
				grouped.get(g.sub).add(goodsJson(g));
			}
		}
		return ok("data", action.equals("getOil") || action.equals("recommend") ? flat : groups(grouped));
	}

	private static Map<String, Object> recipeBrief(Recipe r) {
		return map("rcode", r.rcode, "rname", r.rname, "url", "/admin/upload/recipe/" + r.rcode + ".jpg");
	}

	private Map<String, Object> recipes(User u, String action, Map<String, String> p) {
		List<Object> data = new ArrayList<Object>();
		if (action.equals("getCategory")) {
			for (int i = 0; i < catalogue.recipeCategories.size(); i++) {
				List<Object> list = new ArrayList<Object>();
				for (Recipe r : catalogue.recipes) {
					if (r.category == i + 1)
						list.add(recipeBrief(r));
				}
				data.add(map("category", catalogue.recipeCategories.get(i), "data", list));
			}
			return ok("data", data);
		}
		Map<String, List<Object>> grouped = new LinkedHashMap<String, List<Object>>();
		for (Recipe r : catalogue.recipes) {
			List<String> staples = Arrays.asList(r.staples.split(","));
			if (action.equals("getLists") && String.valueOf(r.category).equals(p.get("category"))
					|| action.equals("getCollection") && u.cart.keySet().containsAll(staples)) {
				data.add(recipeBrief(r));
			} else if (action.equals("getInfo") && r.rcode.equals(p.get("rcode"))) {
				Map<String, Object> info = recipeBrief(r);
				info.putAll(map("staple", r.staple, "ingredients", r.ingredients, "staples", r.staples, "practice", r.practice));
				data.add(info);
			} else if (action.equals("search") && p.get("search") != null && !p.get("search").trim().isEmpty()
					&& r.rname.contains(p.get("search").trim())) {
				List<Object> list = new ArrayList<Object>();
				for (String gcode : staples) {
					list.add(goodsJson(goods.get(gcode)));
				}
				grouped.put(r.rname, list);
			}
		}
		if (action.equals("getInfo") && data.isEmpty())
			return fail("菜谱不存在");
		return ok("data", action.equals("search") ? groups(grouped) : data);
	}

	private Map<String, Object> generateOrder(User u, Map<String, String> p) {
		String gcodes = p.get("gcodes"), amounts = p.get("gamounts");
		if (gcodes == null || amounts == null || gcodes.isEmpty())
			return fail("订单信息不正确");
		String[] groupCodes = gcodes.split(";"), groupAmounts = amounts.split(";");
		if (groupCodes.length != groupAmounts.length)
			return fail("订单信息不正确");
		BigDecimal freight = new BigDecimal(p.get("freight") == null ? "0" : p.get("freight"));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Map<String, Object>> created = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < groupCodes.length; i++) {
			String[] gcodeList = groupCodes[i].split(","), nums = groupAmounts[i].split(",");
			if (gcodeList.length != nums.length)
				return fail("订单信息不正确");
			List<Object> lines = new ArrayList<Object>();
			BigDecimal total = BigDecimal.ZERO;
			for (int j = 0; j < gcodeList.length; j++) {
				Goods g = goods.get(gcodeList[j]);
				if (g == null || !nums[j].matches("[1-9]\\d*"))
					return fail("订单信息不正确");
				BigDecimal line = g.price().multiply(new BigDecimal(nums[j]));
				total = total.add(line);
				lines.add(map("gcode", g.gcode, "gname", g.gname, "price", money(g.price()), "prices", money(line), "gamounts", nums[j]));
			}
			created.add(map("id", nextId++, "ocode", newOcode(), "name", p.get("name"),
					"address", "" + p.get("province") + p.get("city") + p.get("district") + p.get("addr") + p.get("door"),
					"status", 0, "goods", lines, "prices", money(total), "freight", money(freight), "time", time));
		}
		StringBuilder ocodes = new StringBuilder();
		for (Map<String, Object> order : created) {
			u.orders.add(order);
			ocodes.append(ocodes.length() == 0 ? "" : ",").append(order.get("ocode"));
		}
		return ok("ocode", ocodes.toString());
	}

	private Map<String, Object> pay(User u, String ocodes) {
		List<Map<String, Object>> toPay = new ArrayList<Map<String, Object>>();
		BigDecimal total = BigDecimal.ZERO;
		for (String ocode : String.valueOf(ocodes).split(",")) {
			Map<String, Object> order = null;
			for (Map<String, Object> o : u.orders) {
				if (String.valueOf(o.get("ocode")).equals(ocode) && Integer.valueOf(0).equals(o.get("status")))
					order = o;
			}
			if (order == null)
				return fail("订单不存在或已付款");
			toPay.add(order);
			total = total.add((BigDecimal) order.get("prices")).add((BigDecimal) order.get("freight"));
		}
		if (u.balance.compareTo(total) < 0)
			return fail("余额不足");
		u.balance = u.balance.subtract(total);
		for (Map<String, Object> order : toPay) {
			order.put("status", 1);
			for (Object line : (List<?>) order.get("goods")) {
				u.cart.remove(((Map<?, ?>) line).get("gcode"));
			}
		}
		return ok("price", money(u.balance));
	}

	/** 金额去掉多余的0，按普通数字写出 */
	private static BigDecimal money(BigDecimal value) {
		return new BigDecimal(value.stripTrailingZeros().toPlainString());
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> m = map("success", true);
		m.putAll(map(keyValues));
		return m;
	}

	private static Map<String, Object> fail(String message) {
		return map("success", false, "message", message);
	}
}
