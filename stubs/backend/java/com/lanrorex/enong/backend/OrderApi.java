// Stand-in for the app's backend server: delivery addresses, shop orders (created from the products' prices, listed, deleted, reviewed) and their payment parameters.
package com.lanrorex.enong.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.denied;
import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;
import static java.nio.charset.StandardCharsets.UTF_8;

class OrderApi {

	private static final String[] ADDRESS = { "aname", "atel", "address", "postnum" };

	/** The user's first address, or one with every key empty when there is none. */
	static JSONObject addressone(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		List<JSONObject> rows = addresses(u);
		JSONObject a = new JSONObject();
		for (String k : new String[] { "addressid", "aname", "atel", "address", "postnum" }) {
			a.put(k, rows.isEmpty() ? "" : rows.get(0).getString(k));
		}
		return ok("获取成功", a);
	}

	static JSONObject addresslist(Backend.Params p) {
		JSONObject u = Store.user(p);
		return u == null ? denied(new JSONArray()) : ok("获取成功", ShopApi.without(addresses(u), "userid"));
	}

	static JSONObject addressadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject a = new JSONObject();
		a.put("addressid", Store.nextId("addresses", "addressid"));
		a.put("userid", u.getString("userid"));
		if (!fill(a, p)) {
			return fail("请填写完整的收货地址", new JSONObject());
		}
		Store.table("addresses").add(a);
		return ok("地址已保存", new JSONObject());
	}

	static JSONObject addressup(Backend.Params p) {
		JSONObject a = address(p);
		if (a == null) {
			return fail("地址不存在", new JSONObject());
		}
		JSONObject changed = (JSONObject) a.clone();
		if (!fill(changed, p)) {
			return fail("请填写完整的收货地址", new JSONObject());
		}
		a.putAll(changed);
		return ok("地址已修改", new JSONObject());
	}

	static JSONObject addressdel(Backend.Params p) {
		JSONObject a = address(p);
		if (a == null) {
			return fail("地址不存在", new JSONObject());
		}
		Store.table("addresses").remove(a);
		return ok("地址已删除", new JSONObject());
	}

	/** An Alipay order: the parameters the Alipay SDK is started with. */
	static JSONObject toalipay(Backend.Params p) {
		JSONObject o = new JSONObject();
		JSONObject r = order(p, "1", "0", o);
		if (r != null) {
			return r;
		}
		JSONObject d = new JSONObject();
		d.put("out_trade_no", o.getString("tradenum"));
		d.put("subject", o.getJSONObject("info").getString("shopname"));
		d.put("body", "共" + o.getString("count") + "件商品");
		d.put("total_fee", o.getString("totalprice"));
		return ok("订单已生成", d);
	}

	static JSONObject towxpay(Backend.Params p) {
		JSONObject o = new JSONObject();
		JSONObject r = order(p, "3", "0", o);
		return r != null ? r : ok("订单已生成", wxpay(o));
	}

	/** Cash on delivery: the order awaits shipment at once. */
	static JSONObject tooffpay(Backend.Params p) {
		JSONObject r = order(p, "2", "2", new JSONObject());
		return r != null ? r : ok("订单提交成功", new JSONObject());
	}

	/** The user's unpaid (type 1) or paid (type 2) orders, newest first. */
	static JSONObject myebuyorder(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : Store.rows("orders", "userid", u.getString("userid"))) {
			if ("0".equals(o.getString("status")) == "1".equals(p.get("type"))) {
				rows.add(0, o);
			}
		}
		return ok("获取成功", Backend.page(ShopApi.without(rows, "userid"), p));
	}

	/** Deletes the order from the user's list. */
	static JSONObject upmyebuyorder(Backend.Params p) {
		JSONObject o = order(p);
		if (o == null) {
			return fail("订单不存在", new JSONObject());
		}
		Store.table("orders").remove(o);
		return ok("删除成功", new JSONObject());
	}

	static JSONObject ordertowxpay(Backend.Params p) {
		JSONObject o = order(p);
		if (o == null || !"0".equals(o.getString("status"))) {
			return fail("订单不存在或已付款", new JSONObject());
		}
		return ok("获取成功", wxpay(o));
	}

	/** Reviews of a delivered order's products: key is "productid-level-star1-star2-star3-text", one a product, joined by ",". */
	static JSONObject commyebuyorder(Backend.Params p) {
		JSONObject o = order(p);
		if (o == null || !"3".equals(o.getString("status"))) {
			return fail("该订单不能评价", new JSONObject());
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (Object item : o.getJSONObject("info").getJSONArray("list")) {
			ids.add(((JSONObject) item).getString("id"));
		}
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (String entry : p.get("key").split(",")) {
			String[] f = entry.split("-", 6);
			if (f.length < 6 || !ids.remove(f[0])) {
				return fail("评价内容有误", new JSONObject());
			}
			JSONObject c = new JSONObject();
			c.put("productid", f[0]);
			c.put("userid", o.getString("userid"));
			c.put("uname", Store.find("users", "userid", o.getString("userid")).getString("uname"));
			c.put("tradenum", o.getString("tradenum"));
			c.put("level", f[1]);
			c.put("star1", f[2]);
			c.put("star2", f[3]);
			c.put("star3", f[4]);
			c.put("comment", f[5]);
			c.put("ctime", Store.now());
			comments.add(c);
		}
		Store.table("product_comments").addAll(comments);
		o.put("status", "4");
		return ok("评价成功", new JSONObject());
	}

	private static List<JSONObject> addresses(JSONObject u) {
		return Store.rows("addresses", "userid", u.getString("userid"));
	}

	/** The request's user's address named by addressid, or null. */
	private static JSONObject address(Backend.Params p) {
		JSONObject u = Store.user(p);
		JSONObject a = Store.find("addresses", "addressid", p.get("addressid"));
		return u != null && a != null && u.getString("userid").equals(a.getString("userid")) ? a : null;
	}

	/** Sets the address fields from the request; false when one is empty. */
	private static boolean fill(JSONObject a, Backend.Params p) {
		for (String k : ADDRESS) {
			if (p.get(k).trim().isEmpty()) {
				return false;
			}
			a.put(k, p.get(k).trim());
		}
		return true;
	}

	/** The request's user's order named by tradenum, or null. */
	private static JSONObject order(Backend.Params p) {
		JSONObject u = Store.user(p);
		JSONObject o = Store.find("orders", "tradenum", p.get("tradenum"));
		return u != null && o != null && u.getString("userid").equals(o.getString("userid")) ? o : null;
	}

	/**
	 * Fills o with a new order of the products in key ("productid-quantity", joined by ",") and
	 * stores it; answers the refusal instead when the user, the address or the key is not right.
	 */
	private static JSONObject order(Backend.Params p, String paytype, String status, JSONObject o) {
		if (Store.user(p) == null) {
			return denied(new JSONObject());
		}
		JSONObject a = address(p);
		if (a == null) {
			return fail("请选择收货地址", new JSONObject());
		}
		JSONArray list = new JSONArray();
		Set<String> shops = new LinkedHashSet<String>();
		BigDecimal total = BigDecimal.ZERO;
		for (String entry : p.get("key").split(",")) {
			String[] f = entry.split("-");
			JSONObject r = f.length == 2 && f[1].matches("[1-9]\\d{0,4}") ? Store.find("products", "id", f[0]) : null;
			if (r == null) {
				return fail("订单生成失败", new JSONObject());
			}
			JSONObject item = new JSONObject();
			item.put("id", r.getString("id"));
			item.put("title", r.getString("title"));
			item.put("picurl", ShopApi.picture(r));
			item.put("nprice", r.getString("nprice"));
			item.put("num", f[1]);
			list.add(item);
			shops.add(Store.find("shops", "shopid", r.getString("shopid")).getString("shopname"));
			total = total.add(r.getBigDecimal("nprice").multiply(new BigDecimal(f[1])));
		}
		JSONObject info = new JSONObject();
		info.put("shopname", String.join(" ", shops));
		info.put("list", list);
		String id = Store.nextId("orders", "id");
		o.put("id", id);
		o.put("tradenum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
		o.put("userid", a.getString("userid"));
		o.put("status", status);
		o.put("paytype", paytype);
		o.put("posttype", p.get("posttype"));
		o.put("addressid", a.getString("addressid"));
		o.put("totalprice", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.put("count", String.valueOf(list.size()));
		o.put("ctime", Store.now());
		o.put("info", info);
		Store.table("orders").add(o);
		return null;
	}

	/** WeChat Pay parameters for the order, with an MD5-based sign of them. */
	private static JSONObject wxpay(JSONObject o) {
		JSONObject d = new JSONObject();
		d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		d.put("prepayid", "wx" + o.getString("tradenum"));
		d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String signed = "noncestr=" + d.getString("noncestr") + "&prepayid=" + d.getString("prepayid") + "&timestamp="
				+ d.getString("timestamp");
		d.put("sign", UUID.nameUUIDFromBytes(signed.getBytes(UTF_8)).toString().replace("-", "").toUpperCase());
		return d;
	}
}
