/*
 * A stand-in for the shop's server, for running and testing the app on this machine.
 * It answers the app's /app_api/<name>.htm requests from state kept in memory (members, carts,
 * orders, addresses, questions, feedback), seeded from shop-data.json on the classpath; serves
 * plain one-colour pictures at /pic/<rrggbb>.png and a small generated package at /app.apk.
 * Start it with ShopServer.start(port), or run main with the port (default 18080).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

	private final HttpServer http;
	private final Data d;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private int seq = 100;
	// the request being answered (requests are answered one at a time)
	private Map<String, String> q;
	private String base;

	private ShopServer(HttpServer http, Data d) {
		this.http = http;
		this.d = d;
	}

	public static ShopServer start(int port) throws IOException {
		Data d;
		try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"),
				StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(r, Data.class);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ShopServer s = new ShopServer(http, d);
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("商城服务已启动: http://127.0.0.1:" + port);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/app_api/")) {
				q = params(ex);
				String host = ex.getRequestHeaders().getFirst("Host");
				base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
				Object reply;
				try {
					reply = api(path.substring("/app_api/".length()));
				} catch (Fail f) {
					reply = err(f.getMessage());
				}
				if (reply == null) {
					send(ex, 404, "application/json; charset=utf-8", gson.toJson(err("接口不存在")));
				} else {
					send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
				}
			} else if (path.matches("/pic/[0-9a-fA-F]{6}\\.png")) {
				send(ex, 200, "image/png", png(Integer.parseInt(path.substring(5, 11), 16)));
			} else if (path.equals("/app.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "没有找到");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "application/json; charset=utf-8", gson.toJson(err("服务器内部错误")));
		}
	}

	// Every endpoint the app calls; null for an unknown name.
	private Object api(String name) {
		switch (name) {
		case "getimage.htm":
			shop();
			return ok(obj("navigation", map(d.navigation, n -> obj("title", n.title, "subTitle", n.subTitle,
					"imageURL", pic(n.imageURL), "linkURL", n.linkURL, "specify", n.specify, "CMD", n.CMD)),
					"design", obj("backLogo", Arrays.stream(d.banners).map(this::pic).collect(Collectors.joining(" ")),
							"topLogo", pic(d.topLogo))));
		case "getAboutUs.htm":
			shop();
			if (q.containsKey("content")) {
				d.feedback.add(need("content", "反馈内容不能为空"));
				return msg("反馈成功，感谢您的意见");
			}
			return ok(obj("content", d.aboutUs));
		case "login.htm": {
			shop();
			String tel = need("telephone", "手机号和密码不能为空"), pwd = need("pwd", "手机号和密码不能为空");
			Member m = byPhone(tel);
			if (m == null) {
				throw new Fail("该手机号尚未注册");
			}
			if (!m.password.equals(pwd)) {
				throw new Fail("密码错误");
			}
			return reply(0, "登录成功", obj("id", m.id, "phoneNum", m.phoneNum, "nickname", m.nickname, "password", m.password));
		}
		case "register.htm": {
			shop();
			String tel = need("telephone", "手机号和密码不能为空"), pwd = need("pwd", "手机号和密码不能为空");
			if (!tel.matches("\\d{11}")) {
				throw new Fail("请输入11位手机号");
			}
			if (byPhone(tel) != null) {
				throw new Fail("该手机号已注册");
			}
			Member m = new Member();
			m.id = seq++;
			m.phoneNum = tel;
			m.password = pwd;
			m.nickname = "会员" + tel.substring(7);
			d.members.add(m);
			return msg("注册成功");
		}
		case "mycenter.htm":
			return ok(String.format(Locale.ROOT, "%.2f", member().balance));
		case "getbranchl.htm":
			shop();
			return ok(map(page(d.branches), b -> obj("id", b.id, "title", b.title, "thumburl", pic(b.pic),
					"address", b.address, "phone", b.phone, "content", b.content)));
		case "getgoodc.htm":
			shop();
			return ok(map(page(d.categories), c -> obj("id", c.id, "title", c.title)));
		case "getgoodl.htm": {
			shop();
			List<Item> goods = d.goods;
			if (!q.getOrDefault("category", "").isEmpty()) {
				int cat = find(d.categories, num("category"), "分类").id;
				goods = filter(d.goods, g -> g.category == cat);
			}
			return ok(map(page(goods), this::product));
		}
		case "getgoodt.htm": {
			shop();
			int[] ids = d.themes.get(q.get("productID"));
			if (ids == null) {
				throw new Fail("专题不存在");
			}
			List<Object> list = new ArrayList<>();
			for (int id : ids) {
				list.add(product(find(d.goods, id, "商品")));
			}
			return ok(list);
		}
		case "getgoodi.htm": {
			shop();
			Item g = find(d.goods, num("GoodID"), "商品");
			return ok(obj("id", g.id, "title", g.title, "thumburl", pic(g.pic), "price", g.price,
					"oriprice", g.oriprice, "content", g.content));
		}
		case "shopCartNum.htm":
			return ok(count(member()));
		case "putcart.htm": {
			Member m = member();
			Item g = find(d.goods, num("goodId"), "商品");
			Line l = inCart(m, g.id);
			if ((l == null ? 0 : l.counts) >= g.inventory) {
				throw new Fail("库存不足，当前库存量仅有" + g.inventory);
			}
			if (l == null) {
				l = new Line();
				l.id = g.id;
				m.cart.add(l);
			}
			l.counts++;
			return reply(0, "加入购物车成功", String.valueOf(count(m)));
		}
		case "getshopcart.htm": {
			Member m = member();
			if (m.cart.isEmpty()) {
				return msg("购物车是空的");
			}
			return ok(map(m.cart, l -> {
				Item g = find(d.goods, l.id, "商品");
				return obj("id", g.id, "title", g.title, "thumburl", pic(g.pic), "price", g.price,
						"counts", l.counts, "inventory", g.inventory);
			}));
		}
		case "updateGoodNum.htm": {
			Member m = member();
			Line l = cartLine(m);
			int plan = num("plan");
			int stock = find(d.goods, l.id, "商品").inventory;
			if (plan < 1) {
				throw new Fail("数量不能小于1");
			}
			if (plan > stock) {
				throw new Fail("当前库存量仅有" + stock);
			}
			l.counts = plan;
			return msg("修改成功");
		}
		case "deleteShop.htm": {
			Member m = member();
			m.cart.remove(cartLine(m));
			return msg("删除成功");
		}
		case "orderCofirm.htm": {
			Member m = member();
			if (m.cart.isEmpty()) {
				throw new Fail("购物车是空的");
			}
			Addr def = null;
			for (Addr a : m.addresses) {
				if ("1".equals(a.isDefault)) {
					def = a;
				}
			}
			List<Object> payway = new ArrayList<>();
			for (int t : d.payway) {
				payway.add(obj("type", t));
			}
			return ok(obj("OrderInfo", map(map(m.cart, this::snap), this::orderLine), "payway", payway,
					"postage", d.postage, "address", def == null ? null : address(def)));
		}
		case "saveOrder.htm":
			shop();
			return saveOrder(member());
		case "myorder.htm": {
			Member m = member();
			List<Order> mine = filter(d.orders, o -> o.member == m.id);
			Collections.reverse(mine);
			return ok(map(mine, o -> obj("order", obj("id", o.id, "orderNo", o.orderNo, "state", o.state,
					"receiveState", o.receiveState, "goldState", o.goldState), "cart", map(o.lines, this::orderLine))));
		}
		case "quxiaoOrder.htm": {
			Order o = order();
			if (o.state != 0) {
				throw new Fail("订单已发货，不能取消");
			}
			if (o.goldState == 1 && o.payment == 4) {
				find(d.members, o.member).balance += o.money;
			}
			for (Line l : o.lines) {
				find(d.goods, l.id, "商品").inventory += l.counts;
			}
			o.goldState = -1;
			return msg("取消订单成功");
		}
		case "shouhuo.htm": {
			Order o = order();
			if (o.state == 0) {
				throw new Fail("订单尚未发货");
			}
			if (o.receiveState == 1) {
				throw new Fail("订单已确认收货");
			}
			o.receiveState = 1;
			return msg("确认收货成功");
		}
		case "addressl.htm":
			return ok(map(member().addresses, this::address));
		case "createAddress.htm": {
			Member m = member();
			String nameV = need("name", "请填写完整的收货信息"), phoneV = need("phone", "请填写完整的收货信息"),
					addrV = need("address", "请填写完整的收货信息");
			Addr a;
			if (q.getOrDefault("id", "").isEmpty()) {
				a = new Addr();
				a.id = seq++;
				m.addresses.add(a);
			} else {
				int id = num("id");
				a = filter(m.addresses, x -> x.id == id).stream().findFirst().orElseThrow(() -> new Fail("地址不存在"));
			}
			a.name = nameV;
			a.phone = phoneV;
			a.address = addrV;
			a.isDefault = "0";
			if ("1".equals(q.get("isDefault")) || m.addresses.size() == 1) {
				setDefault(m, a);
			}
			return msg("保存成功");
		}
		case "deleteAddress.htm": {
			Addr a = addr();
			owner(a).addresses.remove(a);
			return msg("删除成功");
		}
		case "setDefault.htm": {
			Addr a = addr();
			setDefault(owner(a), a);
			return msg("设置成功");
		}
		case "leave.htm": {
			shop();
			List<Msg> list = d.messages;
			if (!q.getOrDefault("accuntId", "").isEmpty()) {
				int id = member().id;
				list = filter(list, x -> x.member == id);
			} else {
				list = new ArrayList<>(list);
			}
			Collections.reverse(list);
			return ok(map(page(list), x -> obj("nickname", x.nickname, "quizTime", x.quizTime, "question", x.question,
					"rejoinTime", x.rejoinTime, "answer", x.answer)));
		}
		case "createleave.htm": {
			shop();
			Member m = member();
			Msg x = new Msg();
			x.question = need("question", "请输入提问内容");
			x.member = m.id;
			x.nickname = q.getOrDefault("nickname", "").isEmpty() ? m.nickname : q.get("nickname");
			x.quizTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			d.messages.add(x);
			return msg("提问成功");
		}
		case "getbolgc.htm":
			shop();
			return ok(map(page(d.columns), this::entry));
		case "getbolgl.htm":
			shop();
			return ok(map(page(find(d.columns, num("bolgid"), "资讯栏目").items), this::entry));
		case "getbolgi.htm": {
			shop();
			int id = num("bolgID");
			for (Item c : d.columns) {
				for (Item p : c.items) {
					if (p.id == id) {
						return ok(obj("title", p.title, "thumburl", pic(p.pic), "content", p.content));
					}
				}
			}
			throw new Fail("资讯不存在");
		}
		case "getalbuml.htm":
			shop();
			return ok(map(d.albums, this::entry));
		case "getalbumi.htm":
			shop();
			return ok(map(find(d.albums, num("albumID"), "相册").items, this::entry));
		default:
			return null;
		}
	}

	private Object saveOrder(Member m) {
		if (m.cart.isEmpty()) {
			throw new Fail("购物车是空的");
		}
		int pay = num("payment");
		boolean offered = false;
		for (int t : d.payway) {
			offered |= t == pay;
		}
		if (!offered) {
			throw new Fail("不支持该支付方式");
		}
		String address = need("address", "请选择收货地址");
		double total = 0;
		for (Line l : m.cart) {
			Item g = find(d.goods, l.id, "商品");
			if (l.counts > g.inventory) {
				throw new Fail(g.title + "库存不足");
			}
			total += l.counts * g.price;
		}
		total += d.postage;
		double money;
		try {
			money = Double.parseDouble(need("money", "订单金额有误"));
		} catch (NumberFormatException e) {
			throw new Fail("订单金额有误");
		}
		if (Math.abs(money - total) > 0.005) {
			throw new Fail("订单金额有误，请刷新后重试");
		}
		if (pay == 4 && m.balance < total) {
			throw new Fail("会员卡余额不足");
		}
		Order o = new Order();
		o.id = seq++;
		o.member = m.id;
		o.orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.id);
		o.payment = pay;
		o.money = total;
		o.address = address;
		o.lines = map(m.cart, this::snap);
		for (Line l : o.lines) {
			find(d.goods, l.id, "商品").inventory -= l.counts;
		}
		if (pay == 4) {
			m.balance -= total;
			o.goldState = 1;
		}
		d.orders.add(o);
		m.cart.clear();
		return msg("提交成功");
	}

	// ---- replies ----

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object reply(int err, String errmsg, Object data) {
		return obj("err", err, "errmsg", errmsg, "data", data);
	}

	private static Object ok(Object data) {
		return reply(0, "", data);
	}

	private static Object msg(String errmsg) {
		return reply(0, errmsg, null);
	}

	private static Object err(String errmsg) {
		return reply(1, errmsg, null);
	}

	private String pic(String path) {
		return path == null ? null : base + path;
	}

	private Object product(Item g) {
		return obj("id", g.id, "title", g.title, "thumburl", pic(g.pic), "price", g.price, "oriprice", g.oriprice);
	}

	private Object entry(Item i) {
		return obj("id", i.id, "title", i.title, "thumburl", pic(i.pic));
	}

	private Object orderLine(Line l) {
		return obj("id", l.id, "title", l.title, "thumburl", pic(l.pic), "price", l.price, "counts", l.counts);
	}

	private Object address(Addr a) {
		return obj("id", a.id, "name", a.name, "phone", a.phone, "address", a.address, "isDefault", a.isDefault);
	}

	// ---- request parameters and lookups ----

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private String need(String key, String errmsg) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(errmsg);
		}
		return v.trim();
	}

	private int num(String key) {
		String v = need(key, "缺少参数" + key);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail("参数" + key + "有误");
		}
	}

	private <T> List<T> page(List<T> all) {
		int now = q.getOrDefault("PageNow", "").isEmpty() ? 1 : num("PageNow");
		int size = q.getOrDefault("PageSize", "").isEmpty() ? 20 : num("PageSize");
		if (now < 1 || size < 1) {
			throw new Fail("分页参数有误");
		}
		int from = (int) Math.min((long) (now - 1) * size, all.size());
		return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
	}

	private static <T, R> List<R> map(List<T> list, Function<T, R> f) {
		return list.stream().map(f).collect(Collectors.toCollection(ArrayList::new));
	}

	private static <T> List<T> filter(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
	}

	private void shop() {
		if (!d.uid.equals(q.get("UID"))) {
			throw new Fail("商家不存在");
		}
	}

	private static Item find(List<Item> list, int id, String what) {
		for (Item i : list) {
			if (i.id == id) {
				return i;
			}
		}
		throw new Fail(what + "不存在");
	}

	private static Member find(List<Member> list, int id) {
		for (Member m : list) {
			if (m.id == id) {
				return m;
			}
		}
		throw new Fail("用户不存在，请先登录");
	}

	private Member member() {
		return find(d.members, num("accuntId"));
	}

	private Member byPhone(String phone) {
		return filter(d.members, m -> m.phoneNum.equals(phone)).stream().findFirst().orElse(null);
	}

	private static int count(Member m) {
		return m.cart.stream().mapToInt(l -> l.counts).sum();
	}

	private static Line inCart(Member m, int goodId) {
		return filter(m.cart, l -> l.id == goodId).stream().findFirst().orElse(null);
	}

	private Line cartLine(Member m) {
		Line l = inCart(m, num("goodId"));
		if (l == null) {
			throw new Fail("购物车中没有该商品");
		}
		return l;
	}

	// a cart line with the goods' title, picture and price as they are now
	private Line snap(Line l) {
		Item g = find(d.goods, l.id, "商品");
		Line s = new Line();
		s.id = g.id;
		s.counts = l.counts;
		s.title = g.title;
		s.pic = g.pic;
		s.price = g.price;
		return s;
	}

	private Order order() {
		int id = num("id");
		Order o = filter(d.orders, x -> x.id == id).stream().findFirst().orElseThrow(() -> new Fail("订单不存在"));
		if (o.goldState == -1) {
			throw new Fail("订单已取消");
		}
		return o;
	}

	private Addr addr() {
		int id = num("id");
		for (Member m : d.members) {
			for (Addr a : m.addresses) {
				if (a.id == id) {
					return a;
				}
			}
		}
		throw new Fail("地址不存在");
	}

	private Member owner(Addr a) {
		return filter(d.members, m -> m.addresses.contains(a)).get(0);
	}

	private static void setDefault(Member m, Addr a) {
		for (Addr x : m.addresses) {
			x.isDefault = x == a ? "1" : "0";
		}
	}

	// ---- files ----

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("<manifest package=\"com.lanvebex.client98fd4198f8c5db43\" />\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write("dex\n035\0".getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	// ---- state, as read from shop-data.json ----

	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		Fail(String errmsg) {
			super(errmsg);
		}
	}

	static class Data {
		String uid, topLogo, aboutUs;
		String[] banners;
		double postage;
		int[] payway;
		List<Nav> navigation;
		List<Item> categories, goods, branches, columns, albums;
		Map<String, int[]> themes;
		List<Member> members;
		List<Order> orders;
		List<Msg> messages;
		List<String> feedback = new ArrayList<>();
	}

	static class Nav {
		String title, subTitle, imageURL, linkURL, specify, CMD;
	}

	// a category, goods, branch, news column or post, album or picture
	static class Item {
		int id, category, inventory;
		String title, pic, address, phone, content;
		double price, oriprice;
		List<Item> items;
	}

	static class Member {
		int id;
		String phoneNum, password, nickname;
		double balance;
		List<Addr> addresses = new ArrayList<>();
		List<Line> cart = new ArrayList<>();
	}

	static class Addr {
		int id;
		String name, phone, address, isDefault;
	}

	// a cart line (goods id, counts) or an order line (with title, picture and price)
	static class Line {
		int id, counts;
		String title, pic;
		double price;
	}

	static class Order {
		int id, member, state, receiveState, goldState, payment;
		String orderNo, address;
		double money;
		List<Line> lines = new ArrayList<>();
	}

	static class Msg {
		int member;
		String nickname, quizTime, question, rejoinTime, answer;
	}
}
