// Stand-in for the app's backend server: the api/car/ calls (one truck and one cargo posting a user, lists and map markers nearest first, vehicle papers) and api/common/getclass.
package com.lanrorex.enong.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class CarApi {

	static JSONObject imap(Backend.Params p) {
		return map("trucks", p);
	}

	static JSONObject umap(Backend.Params p) {
		return map("goods", p);
	}

	static JSONObject itrucklist(Backend.Params p) {
		return ok("获取成功", Backend.page(nearest("trucks", p), p));
	}

	static JSONObject utrucklist(Backend.Params p) {
		return ok("获取成功", Backend.page(nearest("goods", p), p));
	}

	static JSONObject setitruck(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (u.getIntValue("carstatus") != 1) {
			return fail("请先通过车主认证", new JSONObject());
		}
		return post("trucks", u, p, "stime");
	}

	static JSONObject setutruck(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (type(p.get("typeid")) == null) {
			return fail("请选择车型", new JSONObject());
		}
		return post("goods", u, p, "typeid", "utime", "plant", "num");
	}

	static JSONObject getitruck(Backend.Params p) {
		return mine("trucks", p);
	}

	static JSONObject getutruck(Backend.Params p) {
		return mine("goods", p);
	}

	static JSONObject truckdel(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		String table = "cars".equals(p.get("type")) ? "trucks" : "fields".equals(p.get("type")) ? "goods" : null;
		if (table == null || !Store.table(table).remove(Store.find(table, "userid", u.getString("userid")))) {
			return fail("没有可删除的信息", new JSONObject());
		}
		return ok("删除成功", new JSONObject());
	}

	/** The requester's vehicle papers; a new submission waits for approval, photos not sent again are kept. */
	static JSONObject setpapers(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (p.get("uname").isEmpty() || p.get("cardnum").isEmpty()) {
			return fail("请填写车主姓名和车牌号", new JSONObject());
		}
		if (type(p.get("typeid")) == null) {
			return fail("请选择车型", new JSONObject());
		}
		JSONObject papers = Store.find("papers", "userid", u.getString("userid"));
		if (papers == null) {
			papers = new JSONObject();
			papers.put("userid", u.getString("userid"));
			Store.table("papers").add(papers);
		}
		for (String k : new String[] { "uname", "cardnum", "typeid", "address" }) {
			papers.put(k, p.get(k));
		}
		for (String k : new String[] { "spicurl1", "spicurl2", "xpicurl1", "xpicurl2", "ypicurl1", "ypicurl2" }) {
			if (!p.get(k).isEmpty()) {
				papers.put(k, p.get(k));
			}
		}
		papers.put("status", u.getIntValue("carstatus") == 1 ? "1" : "0");
		return ok("提交成功，请等待审核", new JSONObject());
	}

	static JSONObject getpapers(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject papers = Store.find("papers", "userid", u.getString("userid"));
		JSONObject r = new JSONObject();
		if (papers != null) {
			for (String k : new String[] { "uname", "cardnum", "typeid", "address", "status" }) {
				r.put(k, papers.getString(k));
			}
			JSONObject t = type(papers.getString("typeid"));
			JSONArray typelist = new JSONArray();
			typelist.add(t);
			r.put("typename", t.getString("title"));
			r.put("typelist", typelist);
			r.put("spicurls", join(papers.getString("spicurl1"), papers.getString("spicurl2")));
			r.put("xpicurls", join(papers.getString("xpicurl1"), papers.getString("xpicurl2")));
			r.put("ypicurls", join(papers.getString("ypicurl1"), papers.getString("ypicurl2")));
		}
		return ok("获取成功", r);
	}

	/** Replaces the requester's posting in table with the request's fields. */
	private static JSONObject post(String table, JSONObject u, Backend.Params p, String... keys) {
		if (!p.get("lat").matches("-?[\\d.]+") || !p.get("lng").matches("-?[\\d.]+")) {
			return fail("无法获取位置", new JSONObject());
		}
		List<String> all = new ArrayList<String>(List.of("tname", "tel", "sloc", "saddress", "rloc", "raddress"));
		all.addAll(List.of(keys));
		JSONObject r = new JSONObject();
		for (String k : all) {
			if (p.get(k).isEmpty()) {
				return fail("请填写完整信息", new JSONObject());
			}
			r.put(k, p.get(k));
		}
		Store.table(table).remove(Store.find(table, "userid", u.getString("userid")));
		r.put("id", Store.nextId(table, "id"));
		r.put("userid", u.getString("userid"));
		r.put("lat", p.get("lat"));
		r.put("lng", p.get("lng"));
		r.put("picurl", p.get("picurl"));
		r.put("etime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		Store.table(table).add(r);
		return ok("发布成功", new JSONObject());
	}

	private static JSONObject mine(String table, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject r = Store.find(table, "userid", u.getString("userid"));
		return ok("获取成功", r == null ? new JSONObject() : row(table, r, p));
	}

	/** At most size postings of table nearest to lat/lng, as map markers. */
	private static JSONObject map(String table, Backend.Params p) {
		List<JSONObject> rows = nearest(table, p);
		int size = p.get("size").matches("\\d{1,4}") ? Integer.parseInt(p.get("size")) : 10;
		JSONObject r = new JSONObject();
		r.put("centerlat", p.get("lat"));
		r.put("centerlng", p.get("lng"));
		r.put("list", new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(size, rows.size())))));
		return ok("获取成功", r);
	}

	private static List<JSONObject> nearest(String table, Backend.Params p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table(table)) {
			rows.add(row(table, (JSONObject) o, p));
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("meters")));
		return rows;
	}

	/** A posting as the app reads it: its vehicle type's name and its distance in metres from the request's lat/lng. */
	private static JSONObject row(String table, JSONObject posting, Backend.Params p) {
		JSONObject r = (JSONObject) posting.clone();
		JSONObject papers = Store.find("papers", "userid", posting.getString("userid"));
		JSONObject t = type("trucks".equals(table) ? papers == null ? null : papers.getString("typeid") : posting.getString("typeid"));
		r.put("typename", t == null ? "" : t.getString("title"));
		if (p.get("lat").matches("-?[\\d.]+") && p.get("lng").matches("-?[\\d.]+")) {
			r.put("meters", String.valueOf(Math.round(distance(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
					posting.getDoubleValue("lat"), posting.getDoubleValue("lng")))));
		}
		return r;
	}

	private static JSONObject type(String typeid) {
		for (Object o : Store.table("classes")) {
			JSONObject c = (JSONObject) o;
			if ("carfields".equals(c.getString("actkey")) && c.getString("typeid").equals(typeid)) {
				return c;
			}
		}
		return null;
	}

	private static String join(String a, String b) {
		return a == null ? b == null ? "" : b : b == null ? a : a + "," + b;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
