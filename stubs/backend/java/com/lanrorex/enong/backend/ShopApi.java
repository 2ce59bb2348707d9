// Stand-in for the app's backend server: the shop's api/ebuy/ calls (seeded shops, products, categories and reviews; follows and carts), api/user/collectshop and api/common/getclass.
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class ShopApi {

	/** The shop tab's five sections and their category ids. */
	private static final String[][] SECTIONS = { { "hflist", "37" }, { "zzlist", "38" }, { "nylist", "39" },
			{ "nmlist", "40" }, { "njlist", "41" } };

	static JSONObject ilist(Backend.Params p) {
		JSONObject d = new JSONObject();
		for (String[] s : SECTIONS) {
			List<JSONObject> rows = Store.rows("products", "cateid", s[1]);
			d.put(s[0], cards(rows.subList(0, Math.min(6, rows.size()))));
		}
		return ok("获取成功", d);
	}

	/** Products of a category, narrowed by one attribute (searchkey = searchval), sorted by ot / ob, paged. */
	static JSONObject mlist(Backend.Params p) {
		List<JSONObject> rows = Store.rows("products", "cateid", p.get("cateid"));
		String key = p.get("searchkey"), val = p.get("searchval");
		if (!key.isEmpty() && !val.isEmpty()) {
			rows.removeIf(r -> !val.equals(r.getString(key)));
		}
		String ot = p.get("ot").matches("nprice|salernum|goodnum") ? p.get("ot") : "goodnum";
		Comparator<JSONObject> order = Comparator.comparingDouble(r -> r.getDoubleValue(ot));
		rows.sort("asc".equals(p.get("ob")) ? order : order.reversed());
		return ok("获取成功", cards(Backend.page(rows, p)));
	}

	static JSONObject navlist(Backend.Params p) {
		return ok("获取成功", without(Store.rows("ebuy_nav", "cateid", p.get("cateid")), "cateid"));
	}

	/** Categories of any kind (actkey) from the seed's classes table. */
	static JSONObject getclass(Backend.Params p) {
		return ok("获取成功", without(Store.rows("classes", "actkey", p.get("actkey")), "actkey"));
	}

	static JSONObject alllist(Backend.Params p) {
		return ok("获取成功", cards(Backend.page(Store.rows("products", "shopid", p.get("shopid")), p)));
	}

	static JSONObject comlist(Backend.Params p) {
		return ok("获取成功", Backend.page(comments(p.get("id")), p));
	}

	static JSONObject detail(Backend.Params p) {
		JSONObject r = Store.find("products", "id", p.get("id"));
		if (r == null) {
			return fail("商品不存在", new JSONObject());
		}
		JSONObject shop = Store.find("shops", "shopid", r.getString("shopid"));
		JSONObject u = Store.user(p);
		JSONObject d = new JSONObject();
		for (String k : new String[] { "shopid", "shopname", "shoplogo", "star1", "star2", "star3" }) {
			d.put(k, shop.getString(k));
		}
		d.put("hadfans", u != null && fan(u, shop) != null ? "1" : "0");
		d.put("fansnum", String.valueOf(shop.getIntValue("fans") + Store.rows("shop_fans", "shopid", shop.getString("shopid")).size()));
		for (String k : new String[] { "title", "nprice", "oprice", "salernum", "midelem", "micelem", "spec", "brandname",
				"companyname", "address", "picurls" }) {
			d.put(k, r.getString(k));
		}
		d.put("webview", "http://enong.example/" + picture(r));
		List<JSONObject> comments = comments(r.getString("id"));
		d.put("comlist", comments.subList(0, Math.min(3, comments.size())));
		return ok("获取成功", d);
	}

	/** Follows the shop, or unfollows it when the user follows it already. */
	static JSONObject setfans(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject shop = Store.find("shops", "shopid", p.get("shopid"));
		if (shop == null) {
			return fail("店铺不存在", new JSONObject());
		}
		JSONObject f = fan(u, shop);
		if (f != null) {
			Store.table("shop_fans").remove(f);
			return ok("已取消关注", new JSONObject());
		}
		f = new JSONObject();
		f.put("userid", u.getString("userid"));
		f.put("shopid", shop.getString("shopid"));
		f.put("productid", Store.rows("products", "shopid", shop.getString("shopid")).get(0).getString("id"));
		f.put("ctime", Store.now());
		Store.table("shop_fans").add(f);
		return ok("关注成功", new JSONObject());
	}

	/** The shops the user follows, last followed first. */
	static JSONObject collectshop(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : Store.rows("shop_fans", "userid", u.getString("userid"))) {
			JSONObject shop = Store.find("shops", "shopid", f.getString("shopid"));
			JSONObject r = new JSONObject();
			r.put("productid", f.getString("productid"));
			r.put("ctime", f.getString("ctime"));
			r.put("shopname", shop.getString("shopname"));
			r.put("picurl", shop.getString("shoplogo"));
			rows.add(0, r);
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	/** Puts a product into the cart, or one more of it when it is there already. */
	static JSONObject cartadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject r = Store.find("products", "id", p.get("productid"));
		if (r == null) {
			return fail("商品不存在", new JSONObject());
		}
		for (JSONObject line : Store.rows("cart_items", "userid", u.getString("userid"))) {
			if (line.getString("productid").equals(r.getString("id"))) {
				line.put("num", line.getIntValue("num") + 1);
				return ok("已加入购物车", new JSONObject());
			}
		}
		JSONObject line = new JSONObject();
		line.put("cartid", Store.nextId("cart_items", "cartid"));
		line.put("userid", u.getString("userid"));
		line.put("productid", r.getString("id"));
		line.put("num", 1);
		Store.table("cart_items").add(line);
		return ok("已加入购物车", new JSONObject());
	}

	/** The user's cart lines, grouped by shop. */
	static JSONObject cartlist(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		for (JSONObject line : Store.rows("cart_items", "userid", u.getString("userid"))) {
			JSONObject r = Store.find("products", "id", line.getString("productid"));
			JSONObject group = shops.get(r.getString("shopid"));
			if (group == null) {
				group = new JSONObject();
				group.put("shopid", r.getString("shopid"));
				group.put("shopname", Store.find("shops", "shopid", r.getString("shopid")).getString("shopname"));
				group.put("list", new JSONArray());
				shops.put(r.getString("shopid"), group);
			}
			JSONObject item = new JSONObject();
			item.put("cartid", line.getString("cartid"));
			item.put("productid", r.getString("id"));
			item.put("shopid", r.getString("shopid"));
			item.put("title", r.getString("title"));
			item.put("nprice", r.getDoubleValue("nprice"));
			item.put("num", line.getIntValue("num"));
			item.put("picurl", picture(r));
			group.getJSONArray("list").add(item);
		}
		return ok("获取成功", new JSONArray(new ArrayList<Object>(shops.values())));
	}

	/** One more (inc) or one less (dec, never below 1) of a cart line. */
	static JSONObject cartup(Backend.Params p) {
		JSONObject line = line(p);
		if (line == null) {
			return fail("购物车中没有该商品", new JSONObject());
		}
		int num = line.getIntValue("num") + ("inc".equals(p.get("acttype")) ? 1 : -1);
		line.put("num", Math.max(1, num));
		return ok("修改成功", new JSONObject());
	}

	/** Removes the user's cart lines named in the comma-separated cartid. */
	static JSONObject cartdel(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		List<String> ids = Arrays.asList(p.get("cartid").split(","));
		Store.table("cart_items").removeIf(
				o -> u.getString("userid").equals(((JSONObject) o).getString("userid")) && ids.contains(((JSONObject) o).getString("cartid")));
		return ok("删除成功", new JSONObject());
	}

	private static JSONObject line(Backend.Params p) {
		JSONObject u = Store.user(p);
		JSONObject line = Store.find("cart_items", "cartid", p.get("cartid"));
		return u != null && line != null && u.getString("userid").equals(line.getString("userid")) ? line : null;
	}

	private static JSONObject fan(JSONObject u, JSONObject shop) {
		for (JSONObject f : Store.rows("shop_fans", "userid", u.getString("userid"))) {
			if (f.getString("shopid").equals(shop.getString("shopid"))) {
				return f;
			}
		}
		return null;
	}

	/** The product's reviews, newest first. */
	private static List<JSONObject> comments(String productid) {
		List<JSONObject> rows = without(Store.rows("product_comments", "productid", productid), "productid");
		rows.sort(Comparator.comparing((JSONObject c) -> c.getString("ctime")).reversed());
		return rows;
	}

	/** Copies of the records without the given key. */
	static List<JSONObject> without(List<JSONObject> rows, String key) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			JSONObject c = (JSONObject) o.clone();
			c.remove(key);
			r.add(c);
		}
		return r;
	}

	static String picture(JSONObject product) {
		return product.getString("picurls").split(",")[0];
	}

	/** The products as list cards. */
	private static JSONArray cards(List<?> products) {
		JSONArray a = new JSONArray();
		for (Object o : products) {
			JSONObject r = (JSONObject) o;
			JSONObject c = new JSONObject();
			for (String k : new String[] { "id", "title", "nprice", "oprice", "salernum" }) {
				c.put(k, r.getString(k));
			}
			c.put("picurl", picture(r));
			a.add(c);
		}
		return a;
	}
}
