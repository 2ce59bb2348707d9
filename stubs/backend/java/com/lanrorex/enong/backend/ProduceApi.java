// Stand-in for the app's backend server: the api/produce/ calls (seeded crop categories and areas; sell offers and buy requests that users post).
package com.lanrorex.enong.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class ProduceApi {

	static JSONObject catelist(Backend.Params p) {
		return ok("获取成功", Store.table("produce_categories"));
	}

	static JSONObject sadd(Backend.Params p) {
		return add("sells", "供应", p);
	}

	static JSONObject badd(Backend.Params p) {
		return add("buys", "求购", p);
	}

	static JSONObject slist(Backend.Params p) {
		return list("sells", "buys", p);
	}

	static JSONObject blist(Backend.Params p) {
		return list("buys", "sells", p);
	}

	/** The requester's sell offers (list1) and buy requests (list2), newest first. */
	static JSONObject mylist(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject d = new JSONObject();
		d.put("list1", mine("sells", u));
		d.put("list2", mine("buys", u));
		return ok("获取成功", d);
	}

	static JSONObject mydel(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		String table = "saler".equals(p.get("type")) ? "sells" : "buyer".equals(p.get("type")) ? "buys" : null;
		JSONObject r = table == null ? null : Store.find(table, "id", p.get("id"));
		if (r == null || !u.getString("userid").equals(r.getString("userid"))) {
			return fail("信息不存在", new JSONObject());
		}
		Store.table(table).remove(r);
		return ok("撤销成功", new JSONObject());
	}

	/** A post of the requester, with the names of its crop, category and place; a sell offer keeps its photos. */
	private static JSONObject add(String table, String kind, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject[] crop = crop(p.get("cateid"));
		if (crop == null) {
			return fail("请选择作物", new JSONObject());
		}
		JSONObject r = new JSONObject();
		r.put("id", Store.nextId(table, "id"));
		r.put("userid", u.getString("userid"));
		for (String k : new String[] { "uname", "utel", "price", "num", "address", "provinceid", "cityid", "countryid" }) {
			if (p.containsKey(k)) {
				r.put(k, p.get(k));
			}
		}
		r.put("provincename", area(p.get("provinceid")));
		r.put("cityname", area(p.get("cityid")));
		r.put("countryname", area(p.get("countryid")));
		r.put("cateid", crop[1].getString("cateid"));
		r.put("catename", crop[1].getString("title"));
		r.put("pcatename", crop[0].getString("title"));
		r.put("bnote", crop[1].getString("bnote"));
		r.put("title", kind + crop[1].getString("title"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		r.put("etime", now);
		r.put("mtime", now);
		if (p.containsKey("hasplant")) {
			r.put("hasplant", "0".equals(p.get("hasplant")) ? 0 : 1);
			List<String> pics = new ArrayList<String>();
			for (int i = 1; i <= 4; i++) {
				if (!p.get("cardpic" + i).isEmpty()) {
					pics.add(p.get("cardpic" + i));
				}
			}
			r.put("picurl", pics.isEmpty() ? "" : pics.get(0));
			r.put("cardpicurls", String.join(",", pics));
		}
		Store.table(table).add(r);
		return ok("发布成功", new JSONObject());
	}

	/**
	 * Posts of table, newest first, paged: with checkid, those for the crop of that post of the other table;
	 * else those of the province, city, county and crop sent (each when given).
	 */
	private static JSONObject list(String table, String other, Backend.Params p) {
		String cateid = p.get("cateid");
		if (!p.get("checkid").isEmpty()) {
			JSONObject mine = Store.find(other, "id", p.get("checkid"));
			if (mine == null) {
				return fail("信息不存在", new JSONArray());
			}
			cateid = mine.getString("cateid");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Object o : Store.table(table)) {
			JSONObject r = (JSONObject) o;
			if (is(r, "cateid", cateid) && is(r, "provinceid", p.get("provinceid")) && is(r, "cityid", p.get("cityid"))
					&& is(r, "countryid", p.get("countryid"))) {
				rows.add(0, r);
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	private static boolean is(JSONObject r, String key, String value) {
		return value.isEmpty() || value.equals(r.getString(key));
	}

	private static JSONArray mine(String table, JSONObject u) {
		JSONArray rows = new JSONArray();
		for (Object o : Store.table(table)) {
			if (u.getString("userid").equals(((JSONObject) o).getString("userid"))) {
				rows.add(0, o);
			}
		}
		return rows;
	}

	/** The category and the crop of cateid, or null. */
	private static JSONObject[] crop(String cateid) {
		for (Object c : Store.table("produce_categories")) {
			for (Object o : ((JSONObject) c).getJSONArray("clist")) {
				if (cateid.equals(((JSONObject) o).getString("cateid"))) {
					return new JSONObject[] { (JSONObject) c, (JSONObject) o };
				}
			}
		}
		return null;
	}

	private static String area(String id) {
		JSONObject a = Store.find("areas", "id", id);
		return a == null ? "" : a.getString("name");
	}
}
