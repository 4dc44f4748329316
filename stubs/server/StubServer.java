/*
 * Stand-in for the app's server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1:18080 only. It answers the endpoints, events and
 * methods of util/HttpUtility that the app calls (form POSTs, JSON replies), the QR account page (pageServlet),
 * the link tiles' pages (theme), the payment service's QR images (qrcode) and the files whose URLs it
 * hands out, from a store kept in memory and loaded from data.json beside this file. Billing orders
 * (create, create_multi) stay unpaid: no call of the app pays one; only a test's own call to
 * markOrderPaid does.
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	private static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	/** The running server, kept where another class loader (another Robolectric sandbox) finds it. */
	private static final String RUNNING = "server.StubServer";
	private static final String DEVICE_PASSWORD = md5("1111");
	private static final Random random = new Random();

	private static HttpServer server;
	private static JSONObject data;
	private static Map<String, User> users;
	private static Map<String, User> tokens;
	private static Map<String, JSONObject> orders;
	private static Map<String, JSONObject> products;
	private static Map<String, JSONObject> programs;
	/** Card codes that can be cashed once, and those already cashed. */
	private static Map<String, JSONObject> cardCodes;
	private static Set<String> cashed;
	/** Device id -> the account its QR page logged in or registered, until the app fetches it. */
	private static Map<String, User> qrAccounts;
	private static Map<String, String> validationCodes;
	private static Map<String, Integer> deviceNumbers;
	private static int nextId;

	static class User {
		String id, name, password;
		boolean device;
		int points, signCount;
		LocalDate signDay;
		final Map<String, String> favorites = new LinkedHashMap<>();
		final Map<String, JSONObject> plays = new LinkedHashMap<>();
		final Set<String> watchPointsGiven = new HashSet<>();
		final List<JSONObject> wallet = new ArrayList<>();
		final List<JSONObject> cards = new ArrayList<>();
	}

	/** Starts the server with a fresh store unless it already runs (shared by the tests and the start command). */
	public static synchronized void start() {
		Object running = System.getProperties().get(RUNNING);
		if (server != null && running == server) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		try {
			load();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			server.createContext("/", new StubServer());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.getProperties().put(RUNNING, server);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(RUNNING, server);
			server = null;
		}
	}

	/** Test-only: the payment service's confirmation, which no call of the app can give. */
	public static synchronized boolean markOrderPaid(String orderId) throws JSONException {
		JSONObject order = orders.get(orderId);
		if (order == null || order.optBoolean("paid")) {
			return false;
		}
		pay(order);
		return true;
	}

	private static void load() throws IOException, JSONException {
		try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", BASE));
		}
		users = new HashMap<>();
		tokens = new HashMap<>();
		orders = new LinkedHashMap<>();
		qrAccounts = new HashMap<>();
		validationCodes = new HashMap<>();
		deviceNumbers = new HashMap<>();
		cashed = new HashSet<>();
		nextId = 10000;
		products = index(data.getJSONArray("products"), "id");
		programs = index(data.getJSONArray("programs"), "id");
		cardCodes = index(data.getJSONArray("cards"), "code");
	}

	private static Map<String, JSONObject> index(JSONArray array, String key) throws JSONException {
		Map<String, JSONObject> map = new LinkedHashMap<>();
		for (int i = 0; i < array.length(); i++) {
			map.put(array.getJSONObject(i).getString(key), array.getJSONObject(i));
		}
		return map;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Map<String, String> p = params(exchange);
			if (path.startsWith("files/")) {
				// Served by file name, whatever folders the app puts before it (see MainActivity's upgrade URL).
				String name = path.substring(path.lastIndexOf('/') + 1);
				InputStream in = name.isEmpty() ? null : StubServer.class.getResourceAsStream("files/" + name);
				if (in == null) {
					status = 404;
					body = new byte[0];
				} else {
					try (InputStream file = in) {
						body = file.readAllBytes();
					}
					type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive";
				}
			} else if (path.equals("qrcode")) {
				// The payment service's image of a QR code holding `text` (the Alipay stand-in hands its URL to the app).
				BitMatrix m = new MultiFormatWriter().encode(p.getOrDefault("text", ""), BarcodeFormat.QR_CODE, 240, 240);
				BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < m.getWidth() * m.getHeight(); i++) {
					image.setRGB(i % m.getWidth(), i / m.getWidth(), m.get(i % m.getWidth(), i / m.getWidth()) ? 0 : 0xffffff);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				body = png.toByteArray();
				type = "image/png";
			} else if (path.equals("pageServlet")) {
				type = "text/html; charset=utf-8";
				synchronized (StubServer.class) {
					body = qrPage(p, "POST".equals(exchange.getRequestMethod())).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.equals("theme")) {
				type = "text/html; charset=utf-8";
				body = themePage(p.get("column_id")).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (StubServer.class) {
					body = api(path, p).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = ("{\"return_code\":-1,\"return_msg\":" + JSONObject.quote("服务器错误：" + e) + "}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query and the form body, the later value of a repeated name winning. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String text : new String[] {query, form}) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	private static JSONObject api(String path, Map<String, String> p) throws JSONException {
		String method = p.getOrDefault("method", "");
		String event = p.getOrDefault("event", "");
		User user = tokens.get(p.get("token"));
		switch (path) {
		case "gatewayAction":
			if (event.equals("enter")) {
				return enter(p);
			} else if (event.equals("search")) {
				return method.equals("get_hot_words") ? hotWords(p) : search(p);
			} else if (event.equals("lottery") && user != null) {
				return cashCard(user, p.getOrDefault("code", "").trim());
			}
			break;
		case "userLogin":
			return method.equals("get_login_info") ? qrResult(p) : login(p.get("user_name"), p.get("password"));
		case "userRegister":
			return register(p);
		case "getSystemById":
			JSONObject system = data.getJSONObject("system");
			return system.has(method) ? ok().put("content", system.getString(method)) : error(41090, "没有该配置");
		case "getRecommendProgramList":
			return hotspots(p.get("page_type"));
		case "getColumnList":
			return ok().put("item_list", data.getJSONArray("columns"));
		case "getProgramListByColumnId":
			return columnPrograms(p.get("column_id"));
		case "getFreshExpressList":
			return ok().put("fresh_list", data.getJSONArray("fresh"));
		default:
		}
		if (user == null) {
			return error(41002, "登录已失效，请重新登录");
		}
		switch (path + "/" + method) {
		case "getProgramById/":
			return programDetail(user, p.get("program_id"));
		case "getProgramById/get_related":
			return related(p.get("program_id"));
		case "setFavoriteStatus/":
			return favorite(user, p.get("program_id"), p.get("from_column_id"), p.get("status"));
		case "getFavoriteList/":
			return favorites(user);
		case "userPlayServlet/create":
			return savePlay(user, p);
		case "userPlayServlet/get_program":
			return plays(user);
		case "userPlayServlet/delete_program":
			return user.plays.remove(p.get("program_id")) != null ? ok() : error(41040, "没有该观看记录");
		case "userPlayServlet/point":
			return watchPoint(user, p.get("program_id"));
		case "userInfoServlet/get":
			return memberInfo(user);
		case "userInfoServlet/get_cards":
			return ok().put("card_list", cards(user));
		case "userInfoServlet/set":
			return ok();
		case "getOrderList/":
			return orderList(user, false);
		case "getOrderList/recent":
			return orderList(user, true);
		case "getOrderList/clear":
			for (JSONObject order : userOrders(user, true)) {
				order.put("cleared", true);
			}
			return ok();
		case "orderServlet/get_product":
			return productList(user, p);
		case "orderServlet/pay_balance":
		case "orderServlet/pay_point":
			return payInHouse(user, p, method.equals("pay_point"));
		case "orderServlet/create":
			JSONObject order = newOrder(user, p.get("item_id"), toInt(p.get("item_time")), toInt(p.get("order_type")));
			return order == null ? error(41070, "没有该产品") : ok().put("order_id", order.getString("order_id"));
		case "orderServlet/create_multi":
			return createMulti(user, p.get("product_id"), toInt(p.get("order_type")));
		case "orderServlet/notify_ali":
			// The app's own word that a payment went through: noted, and the order stays unpaid.
			JSONObject notified = orders.get(p.get("order_id"));
			return notified == null ? error(41070, "没有该订单") : ok();
		default:
		}
		// Any other path, such as the Coocaa notification the app posts with an order id, changes nothing.
		return error(404, "未知请求");
	}

	// ---------------------------------------------------------------- accounts

	private static JSONObject enter(Map<String, String> p) throws JSONException {
		String name = p.getOrDefault("user_name", "");
		User user = users.get(name);
		// An anonymous device account is made on first sight: its name is the device id, its password md5("1111").
		if (user == null && name.equals(p.get("device_id")) && DEVICE_PASSWORD.equalsIgnoreCase(p.get("password"))) {
			user = newUser(name, DEVICE_PASSWORD, true);
		}
		JSONObject login = checkPassword(user, p.get("password"));
		if (login != null) {
			return login;
		}
		return ok(data.getJSONObject("enter")).put("info_login", session(user));
	}

	private static JSONObject login(String name, String password) throws JSONException {
		User user = users.get(name);
		JSONObject refused = checkPassword(user, password);
		return refused != null ? refused : session(user);
	}

	private static JSONObject checkPassword(User user, String password) throws JSONException {
		if (user == null) {
			return error(41001, "用户不存在");
		}
		if (!user.password.equalsIgnoreCase(password)) {
			return error(41004, "密码错误");
		}
		return null;
	}

	private static JSONObject register(Map<String, String> p) throws JSONException {
		String name = p.getOrDefault("user_name", "");
		String password = p.get("password");
		if (!name.matches("1\\d{10}")) {
			return error(41005, "请输入11位手机号码");
		}
		if (users.containsKey(name)) {
			return error(41006, "该手机号已注册");
		}
		if (password == null || password.isEmpty()) {
			return error(41008, "请输入密码");
		}
		return session(newUser(name, password, false));
	}

	private static JSONObject sendValidationCode(String name) throws JSONException {
		if (name == null || !name.matches("1\\d{10}")) {
			return error(41005, "请输入11位手机号码");
		}
		String code = String.format("%04d", random.nextInt(10000));
		validationCodes.put(name, code);
		// The SMS to the phone: kept until used (textedCode, the phone's side) and logged.
		System.out.println("stub server: validation code for " + name + ": " + code);
		return ok();
	}

	/** The phone's side of the SMS: the code last texted to the number, until it is used. */
	public static synchronized String textedCode(String phone) {
		return validationCodes.get(phone);
	}

	private static boolean validCode(String name, String code) {
		return code != null && code.equals(validationCodes.get(name)) && validationCodes.remove(name) != null;
	}

	private static JSONObject resetPassword(Map<String, String> p) throws JSONException {
		User user = users.get(p.get("user_name"));
		if (user == null || user.device) {
			return error(41001, "用户不存在");
		}
		if (!validCode(user.name, p.get("validation_code"))) {
			return error(41007, "验证码错误");
		}
		user.password = p.get("new_password");
		return session(user);
	}

	private static User newUser(String name, String password, boolean device) throws JSONException {
		User user = new User();
		user.id = String.valueOf(++nextId);
		user.name = name;
		user.password = password;
		user.device = device;
		users.put(name, user);
		if (!device) {
			// Gifts for a registered user: points, wallet money and a trial card.
			JSONObject gift = data.getJSONObject("register_gift");
			user.points = gift.getInt("points");
			JSONArray wallet = gift.getJSONArray("wallet");
			for (int i = 0; i < wallet.length(); i++) {
				JSONObject item = copy(wallet.getJSONObject(i));
				LocalDate until = LocalDate.now().plusDays(item.getInt("days"));
				item.put("amount_left", item.getDouble("amount")).put("is_used", "0").put("time", until.toString())
						.put("time_str", "有效期至" + until);
				user.wallet.add(item);
			}
			JSONObject card = copy(gift.getJSONObject("card"));
			String code = "G" + user.id + String.format("%04d", random.nextInt(10000));
			card.put("code", code).put("time_finish", LocalDate.now().plusDays(card.getInt("valid_days")).toString());
			cardCodes.put(code, card);
			user.cards.add(card);
		}
		return user;
	}

	/** Issues a token; the first login of a day of a registered user earns the sign-in points. */
	private static JSONObject session(User user) throws JSONException {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		JSONObject reply = ok().put("token", token).put("user_id", user.id).put("city", data.getString("city"));
		LocalDate today = LocalDate.now();
		if (!user.device && !today.equals(user.signDay)) {
			user.signCount = today.minusDays(1).equals(user.signDay) ? user.signCount + 1 : 1;
			user.signDay = today;
			int point = data.getInt("sign_point");
			user.points += point;
			reply.put("sign_point", point).put("sign_count", user.signCount).put("point_message", "今日签到获得" + point + "积分");
		}
		return reply.put("available_points", String.valueOf(user.points));
	}

	private static JSONObject qrResult(Map<String, String> p) throws JSONException {
		User user = qrAccounts.remove(p.get("device_id"));
		if (user == null) {
			return error(41030, "等待扫码");
		}
		return ok().put("user_name", user.name).put("password", user.password);
	}

	/** The page the QR code opens on a phone: a form that logs in, registers or resets a password for the device. */
	private static String qrPage(Map<String, String> p, boolean submitted) throws JSONException {
		String page = p.getOrDefault("url", "qrLogin");
		String device = p.getOrDefault("device_id", "");
		String name = p.getOrDefault("user_name", "");
		String message = "";
		if (submitted) {
			String password = md5(p.getOrDefault("password", ""));
			JSONObject reply;
			if (page.equals("qrRegister")) {
				reply = register(Map.of("user_name", name, "password", password));
			} else if (page.equals("qrFind") && "send".equals(p.get("action"))) {
				reply = sendValidationCode(name);
				if (reply.getInt("return_code") == 0) {
					reply.put("return_msg", "验证码已发送");
				}
			} else if (page.equals("qrFind")) {
				reply = resetPassword(Map.of("user_name", name, "validation_code", p.getOrDefault("code", ""), "new_password", password));
			} else {
				reply = login(name, password);
			}
			if (reply.getInt("return_code") == 0 && !"send".equals(p.get("action"))) {
				qrAccounts.put(device, users.get(name));
				message = "成功，请回到电视上继续";
			} else {
				message = reply.getString("return_msg");
			}
		}
		String title = page.equals("qrRegister") ? "注册" : page.equals("qrFind") ? "找回密码" : "登录";
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1><p>").append(escape(message)).append("</p>")
				.append("<form method=\"post\" action=\"pageServlet\"><input type=\"hidden\" name=\"device_id\" value=\"").append(escape(device))
				.append("\"><input type=\"hidden\" name=\"url\" value=\"").append(escape(page))
				.append("\"><p>手机号 <input name=\"user_name\" value=\"").append(escape(name)).append("\"></p>");
		if (page.equals("qrFind")) {
			html.append("<p><button name=\"action\" value=\"send\">发送验证码</button></p><p>验证码 <input name=\"code\"></p>");
		}
		return html.append("<p>密码 <input type=\"password\" name=\"password\"></p><p><button>").append(title)
				.append("</button></p></form></body></html>").toString();
	}

	/**
	 * The pages of the link tiles (hotspot types 3 and 5), shown by CommonWebviewActivity: without a column the
	 * themes, each opening its page; with one its programs, their videos and its package. Links call the app's
	 * bridge BestinWebView; the app's key presses move along them, and what the app reports back is shown.
	 */
	private static synchronized String themePage(String columnId) throws JSONException {
		StringBuilder links = new StringBuilder();
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; columnId == null && i < columns.length(); i++) {
			links.append(link("loadUrl('" + BASE + "theme?column_id=" + columns.getJSONObject(i).getString("id") + "')",
					columns.getJSONObject(i).getString("name")));
		}
		if (columnId != null) {
			links.append(link("onProgramListClicked('" + columnId + "')", "全部节目"));
		}
		for (JSONObject program : programs.values()) {
			if (program.getString("column_id").equals(columnId)) {
				StringBuilder urls = new StringBuilder();
				for (int i = 0; i < program.getJSONArray("videos").length(); i++) {
					urls.append(program.getJSONArray("videos").getJSONObject(i).getString("video_url")).append(';');
				}
				links.append(link("onProgramItemClicked('" + program.getString("id") + "')", program.getString("name")))
						.append(link("onProgramVideoItemClicked('" + urls + "')", "播放"));
			}
		}
		for (JSONObject product : products.values()) {
			if (product.getString("column_id").equals(columnId)) {
				links.append(link("orderProduct('" + product.getString("id") + "','" + columnId + "','')", "订购" + product.getString("name")));
			}
		}
		links.append(link("userLogin()", "登录")).append(link("userRegister()", "注册")).append(link("userAccountInfo()", "账户"))
				.append(link("userFavorite()", "收藏")).append(link("userPlay()", "最近观看")).append(link("userOrderHistory()", "订单"))
				.append(link("Exit()", "退出"));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>专题</title><script>var i=0;"
				+ "function show(s){document.getElementById('msg').textContent=s}"
				+ "var userLoginSuccess=show,userTokenUpdateSucc=show,orderProductSuccess=show,connectionChanged=show;"
				+ "function onKeyPress(k){var a=document.getElementsByTagName('a');if(k=='4')BestinWebView.Exit();"
				+ "else if(k=='19'||k=='21')i=Math.max(i-1,0);else if(k=='20'||k=='22')i=Math.min(i+1,a.length-1);"
				+ "else if(k=='23'||k=='66')a[i].click();a[i].focus()}</script></head><body><p id=\"msg\"></p>" + links + "</body></html>";
	}

	private static String link(String call, String name) {
		return "<p><a href=\"#\" onclick=\"BestinWebView." + escape(call) + ";return false\">" + escape(name) + "</a></p>";
	}

	// ---------------------------------------------------------------- programs

	private static JSONObject hotspots(String pageType) throws JSONException {
		JSONArray tiles = data.getJSONObject("hotspots").optJSONArray(String.valueOf(pageType));
		return tiles == null ? error(41020, "没有海报") : ok().put("hotspot_list", tiles);
	}

	private static JSONObject columnPrograms(String columnId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject program : programs.values()) {
			if (program.getString("column_id").equals(columnId)) {
				list.put(programItem(program));
			}
		}
		if (list.length() == 0) {
			return error(41010, "该栏目没有节目");
		}
		// Recommendations: the first program's video (its URL is the tile's image URL), the second program and the column's package.
		JSONObject first = programs.get(list.getJSONObject(0).getString("id"));
		JSONObject second = programs.get(list.getJSONObject(Math.min(1, list.length() - 1)).getString("id"));
		JSONArray recommend = new JSONArray()
				.put(tile(0, first.getString("id"), first.getJSONArray("videos").getJSONObject(0).getString("video_url"), first.getString("image"), true))
				.put(tile(0, second.getString("id"), second.getString("image"), null, false))
				.put(tile(9, productOfColumn(columnId), data.getString("order_image"), null, false));
		return ok().put("program_list", list).put("recommend_list", recommend);
	}

	private static JSONObject tile(int type, String id, String image, String imageVert, boolean video) throws JSONException {
		return new JSONObject().put("hotspot_type", type).put("hotspot_id", id).put("image_url", image).put("image_vert_url", imageVert)
				.put("is_video", video ? 1 : 0);
	}

	private static JSONObject programItem(JSONObject program) throws JSONException {
		return new JSONObject().put("id", program.getString("id")).put("name", program.getString("name"))
				.put("image", program.getString("image")).put("item_type", 0).put("position_type", 0)
				.put("fee_type", program.getInt("fee_type")).put("is_new", program.optInt("is_new"))
				.put("visit_num", program.getInt("visits")).put("visit_num_base", 0).put("column_id", program.getString("column_id"));
	}

	private static JSONObject programDetail(User user, String programId) throws JSONException {
		JSONObject program = programs.get(programId);
		if (program == null) {
			return error(41011, "节目不存在");
		}
		program.put("visits", program.getInt("visits") + 1);
		int feeType = program.getInt("fee_type");
		boolean ordered = hasOrdered(user, program.getString("column_id"));
		// Fee type 2 is free, 1 free for registered members, 0 for those who ordered its package.
		boolean permission = feeType == 2 || ordered || (feeType == 1 && !user.device);
		return ok().put("program_id", programId).put("program_name", program.getString("name"))
				.put("program_des", program.getString("description")).put("pop_star", program.getInt("pop_star"))
				// The free trial in ms, as the player compares it with its position (the store keeps seconds).
				.put("column_id", program.getString("column_id")).put("time_for_free", program.getInt("time_for_free") * 1000)
				.put("has_permission", permission ? 1 : 0).put("fee_type", feeType).put("is_ordered", ordered ? 1 : 0)
				.put("is_favorite", user.favorites.containsKey(programId) ? 1 : 0).put("total_visit", program.getInt("visits"))
				.put("total_visit_add", 0).put("video_list", program.getJSONArray("videos")).put("qrc_image_url", data.getString("qr_image"))
				.put("image_video", program.getString("image")).put("detail_image_web", program.getString("image"));
	}

	private static JSONObject related(String programId) throws JSONException {
		JSONObject program = programs.get(programId);
		if (program == null) {
			return error(41011, "节目不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject other : programs.values()) {
			if (other != program && other.getString("column_id").equals(program.getString("column_id"))) {
				list.put(programItem(other));
			}
		}
		return ok().put("related_list", list);
	}

	private static JSONObject search(Map<String, String> p) throws JSONException {
		String term = p.getOrDefault("query_term", "").trim().toLowerCase();
		int page = Math.max(1, toInt(p.get("page")));
		int size = Math.max(1, toInt(p.get("page_size")));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject program : programs.values()) {
			// The TV's key grid types letters: they match the initials of the name's syllables (pinyin).
			if (program.getString("name").toLowerCase().contains(term) || program.optString("initials").toLowerCase().contains(term)
					|| columnName(program.getString("column_id")).contains(term)) {
				found.add(program);
			}
		}
		JSONArray row = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			row.put(programItem(found.get(i)).put("program_id", found.get(i).getString("id")).put("program_name", found.get(i).getString("name"))
					.put("program_image", found.get(i).getString("image")));
		}
		return ok().put("total", found.size()).put("row", row);
	}

	private static JSONObject hotWords(Map<String, String> p) throws JSONException {
		JSONArray words = data.getJSONArray("hot_words");
		int size = p.containsKey("page_size") ? toInt(p.get("page_size")) : words.length();
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.min(size, words.length()); i++) {
			list.put(new JSONObject().put("name", words.getString(i)));
		}
		return ok().put("item_list", list);
	}

	private static String columnName(String columnId) throws JSONException {
		JSONArray columns = data.getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			if (columns.getJSONObject(i).getString("id").equals(columnId)) {
				return columns.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- favorites, plays, points

	private static JSONObject favorite(User user, String programId, String columnId, String status) throws JSONException {
		JSONObject program = programs.get(programId);
		if (program == null) {
			return error(41011, "节目不存在");
		}
		// The app sends 0 to add and -1 to remove.
		if ("-1".equals(status)) {
			return user.favorites.remove(programId) != null ? ok() : error(41041, "未收藏该节目");
		}
		user.favorites.put(programId, columnId == null || columnId.isEmpty() ? program.getString("column_id") : columnId);
		return ok();
	}

	private static JSONObject favorites(User user) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (Map.Entry<String, String> entry : user.favorites.entrySet()) {
			JSONObject program = programs.get(entry.getKey());
			list.add(programItem(program).put("program_id", entry.getKey()).put("from_column_id", entry.getValue())
					.put("program_image", program.getString("image")));
		}
		return ok().put("favorite_list", newestFirst(list));
	}

	private static JSONObject savePlay(User user, Map<String, String> p) throws JSONException {
		String programId = p.get("program_id");
		JSONObject program = programs.get(programId);
		if (program == null) {
			return error(41011, "节目不存在");
		}
		user.plays.remove(programId);
		user.plays.put(programId, new JSONObject().put("program_id", toInt(programId)).put("program_name", program.getString("name"))
				.put("from_column_id", p.getOrDefault("from_column_id", program.getString("column_id")))
				.put("video_id", p.get("video_id")).put("video_index", toInt(p.get("video_index")))
				.put("play_time", p.get("play_time")).put("program_image", program.getString("image"))
				.put("time_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
		return ok();
	}

	private static JSONObject plays(User user) throws JSONException {
		return ok().put("recent_list", newestFirst(new ArrayList<>(user.plays.values())));
	}

	private static JSONObject watchPoint(User user, String programId) throws JSONException {
		if (!programs.containsKey(programId)) {
			return error(41011, "节目不存在");
		}
		if (user.device || !user.watchPointsGiven.add(programId)) {
			return error(41042, user.device ? "注册后观看可获得积分" : "已获得过该节目的观看积分");
		}
		int point = data.getInt("watch_point");
		user.points += point;
		return ok().put("point_message", "观看节目获得" + point + "积分").put("available_points", user.points);
	}

	// ---------------------------------------------------------------- wallet and cards

	private static double balance(User user) throws JSONException {
		double balance = 0;
		for (JSONObject item : user.wallet) {
			if (!isPast(item.getString("time"))) {
				balance += item.getDouble("amount_left");
			}
		}
		return Math.round(balance * 100) / 100.0;
	}

	private static JSONObject memberInfo(User user) throws JSONException {
		JSONArray wallet = new JSONArray();
		for (JSONObject item : user.wallet) {
			wallet.put(item);
		}
		return ok().put("user_name", user.name).put("user_id", user.id).put("available_points", user.points)
				.put("balance", balance(user)).put("wallet_list", wallet).put("head_image", data.getString("head_image"));
	}

	private static JSONArray cards(User user) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject card : user.cards) {
			list.put(copy(card).put("verify_code", card.getString("code")).put("is_used", cashed.contains(card.getString("code")) ? 1 : 0)
					.put("is_over_time", isPast(card.getString("time_finish")) ? 1 : 0));
		}
		return list;
	}

	/** Cashes a card code once: the card's package is ordered for its days, and the card shows as used. */
	private static JSONObject cashCard(User user, String code) throws JSONException {
		JSONObject card = cardCodes.get(code);
		if (card == null) {
			return error(41050, "兑换码无效");
		}
		if (cashed.contains(code)) {
			return error(41051, "该兑换码已使用");
		}
		if (isPast(card.getString("time_finish"))) {
			return error(41052, "该兑换码已过期");
		}
		pay(newOrder(user, card.getString("product_id"), card.getInt("days"), 6, "0", card.getString("name") + "已兑换").put("cleared", true));
		cashed.add(code);
		if (!user.cards.contains(card)) {
			user.cards.add(card);
		}
		return ok().put("return_msg", "兑换成功");
	}

	// ---------------------------------------------------------------- products and orders

	private static String productOfColumn(String columnId) throws JSONException {
		for (JSONObject product : products.values()) {
			if (product.getString("column_id").equals(columnId)) {
				return product.getString("id");
			}
		}
		return "2";
	}

	private static JSONObject productList(User user, Map<String, String> p) throws JSONException {
		String productId = p.getOrDefault("product_id", "");
		List<JSONObject> chosen = new ArrayList<>();
		if (productId.equals("1")) {
			chosen.addAll(products.values());
		} else if (!productId.isEmpty()) {
			if (!products.containsKey(productId)) {
				return error(41070, "没有该产品");
			}
			chosen.add(products.get(productId));
		} else {
			// Ordering from a program or column: its column's package and the whole-site one.
			String columnId = p.getOrDefault("column_id", "");
			JSONObject program = programs.get(p.getOrDefault("program_id", ""));
			if (program != null && (columnId.isEmpty() || columnId.equals("0"))) {
				columnId = program.getString("column_id");
			}
			chosen.add(products.get(productOfColumn(columnId)));
			if (!chosen.get(0).getString("id").equals("2")) {
				chosen.add(products.get("2"));
			}
		}
		// A single package already in force is not sold again unless renewed (the app then opens its column).
		if (chosen.size() == 1 && !"1".equals(p.get("is_renew")) && !productId.equals("1")
				&& activeUntil(user, chosen.get(0).getString("id")) != null) {
			return error(41054, "您已订购" + chosen.get(0).getString("name") + "，可直接观看");
		}
		JSONArray list = new JSONArray();
		for (JSONObject product : chosen) {
			JSONObject item = copy(product);
			JSONArray prices = product.getJSONArray("price_array");
			item.put("product_id", product.getString("id") + ";" + product.getString("id")).put("price_new", prices.getJSONObject(0).getString("new_price"))
					.put("time", prices.getJSONObject(0).getString("time"));
			list.put(item);
		}
		int lastType = 0;
		for (JSONObject order : userOrders(user, false)) {
			lastType = order.getInt("order_type");
		}
		return ok().put("product_list", list).put("token", tokenOf(user)).put("user_id", user.id).put("is_anon", user.device ? 1 : 0)
				.put("balance", balance(user)).put("available_points", user.points).put("device_id", deviceNumber(p.get("device_id")))
				.put("last_order_type", lastType);
	}

	private static String tokenOf(User user) {
		String found = null;
		for (Map.Entry<String, User> entry : tokens.entrySet()) {
			if (entry.getValue() == user) {
				found = entry.getKey();
			}
		}
		return found;
	}

	private static int deviceNumber(String deviceId) {
		return deviceNumbers.computeIfAbsent(String.valueOf(deviceId), id -> deviceNumbers.size() + 1);
	}

	private static JSONObject price(String productId, int days) throws JSONException {
		JSONObject product = products.get(productId);
		if (product == null) {
			return null;
		}
		JSONArray prices = product.getJSONArray("price_array");
		for (int i = 0; i < prices.length(); i++) {
			if (prices.getJSONObject(i).getInt("time") == days) {
				return prices.getJSONObject(i);
			}
		}
		return null;
	}

	/** An unpaid order of a product for one of its periods (days), or null when there is no such price. */
	private static JSONObject newOrder(User user, String productId, int days, int orderType) throws JSONException {
		JSONObject price = price(productId, days);
		return price == null ? null : newOrder(user, productId, days, orderType, price.getString("new_price"), price.optString("sale_description"));
	}

	private static JSONObject newOrder(User user, String productId, int days, int orderType, String price, String salesDesc)
			throws JSONException {
		JSONObject product = products.get(productId);
		String id = "O" + (++nextId);
		JSONObject order = new JSONObject().put("order_id", id).put("user_name", user.name).put("item_id", productId).put("item_type", 4)
				.put("item_name", product.getString("name")).put("item_time", days).put("price", price)
				.put("order_type", orderType).put("sales_desc", salesDesc).put("image", product.getString("image"))
				.put("channel_type", 1).put("paid", false).put("cleared", false)
				.put("time_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		orders.put(id, order);
		return order;
	}

	/** Pays an order: its period starts when the same package's last one ends, or today. */
	private static void pay(JSONObject order) throws JSONException {
		LocalDate from = activeUntil(users.get(order.getString("user_name")), order.getString("item_id"));
		from = from == null ? LocalDate.now() : from;
		order.put("paid", true).put("time_finish", from.plusDays(order.getInt("item_time")).toString());
	}

	private static LocalDate activeUntil(User user, String productId) throws JSONException {
		LocalDate until = null;
		for (JSONObject order : userOrders(user, false)) {
			LocalDate finish = LocalDate.parse(order.getString("time_finish"));
			if (order.getString("item_id").equals(productId) && !finish.isBefore(LocalDate.now()) && (until == null || finish.isAfter(until))) {
				until = finish;
			}
		}
		return until;
	}

	private static boolean hasOrdered(User user, String columnId) throws JSONException {
		return activeUntil(user, "2") != null || activeUntil(user, productOfColumn(columnId)) != null;
	}

	/**
	 * A user's paid orders, oldest first; recent ones only those the payment service paid (QR codes) and not cleared
	 * yet: an order paid here (wallet, points, card) is answered at once and never recent.
	 */
	private static List<JSONObject> userOrders(User user, boolean recent) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : orders.values()) {
			if (order.getString("user_name").equals(user.name) && order.getBoolean("paid") && !(recent && order.getBoolean("cleared"))) {
				list.add(order);
			}
		}
		return list;
	}

	private static JSONObject orderList(User user, boolean recent) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : userOrders(user, recent)) {
			list.add(copy(order).put("is_out_of_date", isPast(order.getString("time_finish")) ? 1 : 0));
		}
		return ok().put("order_list", newestFirst(list));
	}

	/** Pays a package period from the wallet (yuan) or with points (100 a yuan), refusing when they fall short. */
	private static JSONObject payInHouse(User user, Map<String, String> p, boolean byPoints) throws JSONException {
		JSONObject order = newOrder(user, p.get("item_id"), toInt(p.get("item_time")), byPoints ? 2 : 5);
		if (order == null) {
			return error(41070, "没有该产品");
		}
		double price = order.getDouble("price");
		if (byPoints) {
			int points = (int) Math.round(price * 100);
			if (user.points < points) {
				orders.remove(order.getString("order_id"));
				return error(41072, "积分不足，需要" + points + "积分");
			}
			user.points -= points;
			order.put("price", String.valueOf(points));
		} else {
			if (balance(user) < price) {
				orders.remove(order.getString("order_id"));
				return error(41071, "钱包余额不足");
			}
			for (JSONObject item : user.wallet) {
				double take = isPast(item.getString("time")) ? 0 : Math.min(price, item.getDouble("amount_left"));
				item.put("amount_left", Math.round((item.getDouble("amount_left") - take) * 100) / 100.0);
				item.put("is_used", item.getDouble("amount_left") == 0 ? "1" : "0");
				price -= take;
			}
		}
		pay(order.put("cleared", true));
		return ok().put("return_msg", order.getString("sales_desc"));
	}

	/** Unpaid orders, one a period of the product, to be paid by QR code (order type 0 Alipay, 1 WeChat). */
	private static JSONObject createMulti(User user, String productId, int orderType) throws JSONException {
		JSONObject product = products.get(productId);
		if (product == null) {
			return error(41070, "没有该产品");
		}
		JSONArray signs = new JSONArray();
		JSONArray prices = product.getJSONArray("price_array");
		for (int i = 0; i < prices.length(); i++) {
			JSONObject order = newOrder(user, productId, prices.getJSONObject(i).getInt("time"), orderType);
			// The content the payment service turns into a QR code.
			signs.put(new JSONObject().put("order_id", order.getString("order_id")).put("content", BASE + "pay?order_id="
					+ order.getString("order_id") + "&amount=" + order.getString("price")));
		}
		return ok().put("order_type", orderType).put("sign_list", signs);
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("return_code", 0).put("return_msg", "成功");
	}

	/** A success reply holding the fields of payload. */
	private static JSONObject ok(JSONObject payload) throws JSONException {
		JSONObject reply = ok();
		for (Iterator<String> keys = payload.keys(); keys.hasNext();) {
			String key = keys.next();
			reply.put(key, payload.get(key));
		}
		return reply;
	}

	/** The store keeps items oldest first; lists show them newest first. */
	private static JSONArray newestFirst(List<JSONObject> items) {
		JSONArray list = new JSONArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			list.put(items.get(i));
		}
		return list;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("return_code", code).put("return_msg", message);
	}

	private static JSONObject copy(JSONObject object) throws JSONException {
		return new JSONObject(object.toString());
	}

	private static boolean isPast(String date) {
		return LocalDate.parse(date.substring(0, 10)).isBefore(LocalDate.now());
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
