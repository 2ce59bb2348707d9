// Stand-in for the app's backend server: the api/soil/ farm service calls (machinery, temporary work, field management, land trusteeship and transfer posts with their matches; land papers) and farm freight (farm trucks and goods), lists nearest first.
package com.lanrorex.enong.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class FarmApi {

	/** Each kind of post and the categories (actkey) its typeid is one of. */
	static final String[][] KINDS = { { "farmcar", "farmcar" }, { "worker", "tmpworker" }, { "fields", "expert" },
			{ "trusteeship", "fields" }, { "exchange", "fields" } };

	/** Every post keeps these, as sent or empty. */
	private static final String[] FIELDS = { "tname", "tel", "address", "utime", "area", "year", "price", "plant", "num",
			"saddress", "raddress" };

	/** A post of the requester: acttype 1 asks for a service (u…add), 2 offers one (i…add). */
	static JSONObject add(String[] kind, int acttype, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject type = category(kind[1], p.get("typeid"));
		if (type == null) {
			return fail("请选择类别", new JSONObject());
		}
		if (!"fields".equals(kind[1])) {
			return post(kind[0], acttype, u, type, null, p, "tname", "tel", "address", "utime");
		}
		JSONObject papers = papers(u, kind[0]);
		if (papers == null || papers.getIntValue("status") != 1) {
			return fail("请先通过土地认证", new JSONObject());
		}
		if ("exchange".equals(kind[0])) {
			return post(kind[0], acttype, u, type, null, p, "tname", "tel", "address", "area", "year");
		}
		JSONObject act = category("fieldtype", p.get("actid"));
		if (act == null) {
			return fail("请选择托管方式", new JSONObject());
		}
		return post(kind[0], acttype, u, type, act, p, "tname", "tel", "address", "area");
	}

	/** A farm truck (acttype 2) or goods to carry (acttype 1) of the requester. */
	static JSONObject truckadd(int acttype, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (acttype == 1) {
			return post("truck", acttype, u, null, null, p, "plant", "num", "tname", "tel", "saddress", "raddress");
		}
		JSONObject type = category("countrycar", p.get("typeid"));
		if (type == null) {
			return fail("请选择农机类型", new JSONObject());
		}
		return post("truck", acttype, u, type, null, p, "tname", "tel", "saddress", "utime");
	}

	/**
	 * Posts of kind and acttype nearest first (then newest first), paged: with checkid, those of the category of that post and of other
	 * posters, nearest to it; else those of category key (for trusteeship, of trusteeship method key) when it is given.
	 */
	static JSONObject list(String kind, int acttype, Backend.Params p) {
		JSONObject check = p.get("checkid").isEmpty() ? null : Store.find("farm_posts", "id", p.get("checkid"));
		if (check == null && !p.get("checkid").isEmpty()) {
			return fail("信息不存在", new JSONArray());
		}
		JSONObject from = check != null ? check : new JSONObject(new HashMap<String, Object>(p));
		String typeid = check != null ? check.getString("typeid") : p.get("key");
		String field = check == null && "trusteeship".equals(kind) ? "actid" : "typeid";
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("farm_posts")) {
			JSONObject r = (JSONObject) o;
			if (kind.equals(r.getString("kind")) && r.getIntValue("acttype") == acttype
					&& (typeid.isEmpty() || typeid.equals(r.getString(field)))
					&& (check == null || !check.getString("userid").equals(r.getString("userid")))) {
				JSONObject c = (JSONObject) r.clone();
				c.put("meters", String.valueOf(Math.round(CarApi.distance(from.getDoubleValue("lat"), from.getDoubleValue("lng"),
						r.getDoubleValue("lat"), r.getDoubleValue("lng")))));
				rows.add(0, c);
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("meters")));
		return ok("获取成功", Backend.page(rows, p));
	}

	/** The size farm trucks (acttype 2) or goods (acttype 1) nearest to lat/lng. */
	static JSONObject truckmap(Backend.Params p) {
		int acttype = "1".equals(p.get("acttype")) ? 1 : 2;
		int size = p.get("size").matches("\\d{1,4}") ? Integer.parseInt(p.get("size")) : 10;
		JSONArray rows = list("truck", acttype, p).getJSONArray("data");
		return ok("获取成功", new JSONArray(rows.subList(0, Math.min(size, rows.size()))));
	}

	/** The requester's posts of kind, both acttypes, newest first, paged. */
	static JSONObject mylist(String kind, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		List<Object> rows = new ArrayList<Object>();
		for (Object o : Store.table("farm_posts")) {
			JSONObject r = (JSONObject) o;
			if (kind.equals(r.getString("kind")) && u.getString("userid").equals(r.getString("userid"))) {
				rows.add(0, r);
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	static JSONObject del(String kind, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject r = Store.find("farm_posts", "id", p.get("id"));
		if (r == null || !kind.equals(r.getString("kind")) || !u.getString("userid").equals(r.getString("userid"))) {
			return fail("信息不存在", new JSONObject());
		}
		Store.table("farm_posts").remove(r);
		return ok("撤销发布成功", new JSONObject());
	}

	/** The requester's land papers of kind: status 1 once approved, else 0 (none sent, or waiting for approval). */
	static JSONObject getpapers(String kind, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject papers = papers(u, kind);
		JSONObject d = new JSONObject();
		d.put("status", papers == null ? 0 : papers.getIntValue("status"));
		return ok("获取成功", d);
	}

	/** Sends the requester's land papers of kind; new ones wait for approval, photos not sent again are kept. */
	static JSONObject setpapers(String kind, Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (category("fields", p.get("typeid")) == null) {
			return fail("请选择土地类型", new JSONObject());
		}
		for (String k : new String[] { "uname", "utel", "area", "address" }) {
			if (p.get(k).isEmpty()) {
				return fail("请填写完整信息", new JSONObject());
			}
		}
		JSONObject papers = papers(u, kind);
		if (papers == null) {
			papers = new JSONObject();
			papers.put("userid", u.getString("userid"));
			papers.put("kind", kind);
			papers.put("status", 0);
			Store.table("land_papers").add(papers);
		}
		for (String k : new String[] { "typeid", "uname", "utel", "area", "address", "lat", "lng", "cardpic1", "cardpic2" }) {
			if (!p.get(k).isEmpty()) {
				papers.put(k, p.get(k));
			}
		}
		return ok("提交成功，请等待审核", new JSONObject());
	}

	private static JSONObject post(String kind, int acttype, JSONObject u, JSONObject type, JSONObject act, Backend.Params p,
			String... required) {
		for (String k : required) {
			if (p.get(k).isEmpty()) {
				return fail("请填写完整信息", new JSONObject());
			}
		}
		JSONObject r = new JSONObject();
		r.put("id", Store.nextId("farm_posts", "id"));
		r.put("kind", kind);
		r.put("acttype", acttype);
		r.put("userid", u.getString("userid"));
		for (String k : FIELDS) {
			r.put(k, p.get(k));
		}
		r.put("typeid", type == null ? "" : type.getString("typeid"));
		r.put("typename", type == null ? "" : type.getString("title"));
		r.put("actid", act == null ? "" : act.getString("typeid"));
		r.put("actname", act == null ? "" : act.getString("title"));
		r.put("lat", p.get("lat"));
		r.put("lng", p.get("lng"));
		r.put("etime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		Store.table("farm_posts").add(r);
		return ok("发布成功", new JSONObject());
	}

	private static JSONObject papers(JSONObject u, String kind) {
		for (Object o : Store.table("land_papers")) {
			JSONObject r = (JSONObject) o;
			if (kind.equals(r.getString("kind")) && u.getString("userid").equals(r.getString("userid"))) {
				return r;
			}
		}
		return null;
	}

	/** The category typeid of actkey, at either level, or null. */
	private static JSONObject category(String actkey, String typeid) {
		for (JSONObject c : Store.rows("classes", "actkey", actkey)) {
			List<Object> all = new ArrayList<Object>(c.containsKey("clist") ? c.getJSONArray("clist") : new JSONArray());
			all.add(c);
			for (Object o : all) {
				if (typeid.equals(((JSONObject) o).getString("typeid"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}
}
