// Stand-in for the app's backend server: the api/crop/ expert calls (seeded experts by distance, category or name,
// their profiles, chat consultations, and on-site visit bookings with the expert's answer and the farmer's review).
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.denied;
import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class ExpertApi {

	/** Experts nearest to lat/lng first; with actkey and actval, only those whose profile holds that value. */
	static JSONObject expertnear(Backend.Params p) {
		String key = p.get("actkey");
		List<JSONObject> rows = experts(e -> key.isEmpty() || p.get("actval").equals(e.getString(key)));
		double lat = number(p.get("lat")), lng = number(p.get("lng"));
		rows.sort(Comparator.comparingDouble((JSONObject e) -> {
			if (e.get("lat") == null) {
				return Double.MAX_VALUE;
			}
			double dx = (e.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat)), dy = e.getDoubleValue("lat") - lat;
			return dx * dx + dy * dy;
		}));
		return ok("获取成功", cards(Backend.page(rows, p)));
	}

	/** The filters: each category names the profile key it filters by and lists its values. */
	static JSONObject gettypeclass(Backend.Params p) {
		return ok("获取成功", Store.table("expert_classes"));
	}

	/** Experts whose name, field or skills hold key. */
	static JSONObject expertlist(Backend.Params p) {
		JSONArray rows = cards(experts(e -> true));
		rows.removeIf(o -> {
			JSONObject c = (JSONObject) o;
			return !(c.getString("rname") + " " + c.getString("expert") + " " + c.getString("eskillsname")).contains(p.get("key"));
		});
		return ok("获取成功", Backend.page(rows, p));
	}

	/** An expert's profile with the average of each star of the reviews, and whether the requester is a friend. */
	static JSONObject expertdetail(Backend.Params p) {
		JSONObject e = expert(p.get("id"));
		if (e == null) {
			return fail("专家不存在", new JSONObject());
		}
		JSONObject d = card(e);
		for (String k : new String[] { "mobile", "enote", "esnote" }) {
			d.put(k, e.getString(k) == null ? "" : e.getString(k));
		}
		List<JSONObject> comments = Store.rows("expert_comments", "expertid", e.getString("userid"));
		for (String star : new String[] { "star1", "star2", "star3" }) {
			double sum = 0;
			for (JSONObject c : comments) {
				sum += number(c.getString(star));
			}
			d.put(star, comments.isEmpty() ? "" : String.format("%.1f", sum / comments.size()));
		}
		JSONObject u = Store.user(p);
		d.put("ismyfriend", u != null && ChatApi.friends(u).contains(e.getString("userid")) ? "1" : "0");
		return ok("获取成功", d);
	}

	/** Records that the user consulted the expert (toid); a later consultation moves it to the top. */
	static JSONObject addchatlog(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject e = expert(p.get("toid"));
		if (e == null || same(e, u)) {
			return fail(e == null ? "专家不存在" : "不能咨询自己", new JSONObject());
		}
		JSONArray logs = Store.table("chat_logs");
		logs.removeIf(o -> u.getString("userid").equals(((JSONObject) o).getString("userid"))
				&& e.getString("userid").equals(((JSONObject) o).getString("expertid")));
		JSONObject log = new JSONObject();
		log.put("userid", u.getString("userid"));
		log.put("expertid", e.getString("userid"));
		log.put("etime", Store.now());
		logs.add(log);
		return ok("记录成功", new JSONObject());
	}

	/** The experts the user consulted, latest first. */
	static JSONObject chatloglist(Backend.Params p) {
		return consultations(p, "userid", "expertid");
	}

	/** The users who consulted the expert, latest first. */
	static JSONObject expchatloglist(Backend.Params p) {
		return consultations(p, "expertid", "userid");
	}

	/** The user's details for the booking form, and the experts to choose from. */
	static JSONObject offlineinfo(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject d = new JSONObject();
		d.put("rname", name(u));
		d.put("mobile", u.getString("mobile"));
		d.put("locaddress", u.getString("locaddress") == null ? "" : u.getString("locaddress"));
		d.put("explist", cards(experts(e -> !same(e, u))));
		return ok("获取成功", d);
	}

	/** A visit by expert id, waiting (status 0) for the expert's answer. */
	static JSONObject offlineadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject e = expert(p.get("id"));
		if (e == null || same(e, u)) {
			return fail(e == null ? "请选择专家" : "专家不能预约自己", new JSONObject());
		}
		JSONObject b = new JSONObject();
		for (String k : new String[] { "rname", "mobile", "locaddress", "exptime" }) {
			if (p.get(k).trim().isEmpty()) {
				return fail("请填写完整的预约信息", new JSONObject());
			}
			b.put(k, p.get(k).trim());
		}
		b.put("bookingid", Store.nextId("bookings", "bookingid"));
		b.put("userid", u.getString("userid"));
		b.put("expertid", e.getString("userid"));
		b.put("status", "0");
		Store.table("bookings").add(b);
		return ok("预约成功", new JSONObject());
	}

	/** The user's bookings, newest first. */
	static JSONObject offlinelist(Backend.Params p) {
		return bookings(p, "userid");
	}

	/** The bookings of the expert's visits, newest first. */
	static JSONObject expofflinelist(Backend.Params p) {
		return bookings(p, "expertid");
	}

	/** The user cancels a booking the expert has not answered. */
	static JSONObject deloffline(Backend.Params p) {
		JSONObject b = booking(p, "userid");
		if (b == null || !"0".equals(b.getString("status"))) {
			return fail(b == null ? "预约不存在" : "只能取消待确认的预约", new JSONObject());
		}
		Store.table("bookings").remove(b);
		return ok("取消成功", new JSONObject());
	}

	/** The expert accepts (status 1) or declines (status 2) a waiting booking. */
	static JSONObject setoffline(Backend.Params p) {
		JSONObject b = booking(p, "expertid");
		if (b == null || !"0".equals(b.getString("status")) || !p.get("status").matches("[12]")) {
			return fail(b == null ? "预约不存在" : "预约已处理", new JSONObject());
		}
		b.put("status", p.get("status"));
		String answer = "1".equals(p.get("status")) ? "已同意预约" : "已拒绝预约";
		PersonApi.message(b.getString("userid"), "预约结果", "专家" + answer);
		return ok(answer, new JSONObject());
	}

	/** The user reviews an accepted visit once (then status 3); the review is one of the expert's. */
	static JSONObject offlinecomadd(Backend.Params p) {
		JSONObject b = booking(p, "userid");
		if (b == null || !"1".equals(b.getString("status"))) {
			return fail(b == null ? "预约不存在" : "只能评价已同意的预约", new JSONObject());
		}
		if (p.get("note").trim().isEmpty()) {
			return fail("请您留下宝贵意见", new JSONObject());
		}
		QuestionApi.comment(Store.user(p), b.getString("expertid"), p);
		b.put("status", "3");
		return ok("评价成功", new JSONObject());
	}

	/** The approved experts that match, each user joined with its seeded profile, by id. */
	private static List<JSONObject> experts(Predicate<JSONObject> match) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("users")) {
			JSONObject e = expert(((JSONObject) o).getString("userid"));
			if (e != null && match.test(e)) {
				rows.add(e);
			}
		}
		return rows;
	}

	/** The approved expert with that id joined with its profile, or null. */
	private static JSONObject expert(String id) {
		JSONObject u = Store.find("users", "userid", id);
		if (u == null || u.getIntValue("expertstatus") != 1) {
			return null;
		}
		JSONObject e = (JSONObject) u.clone();
		JSONObject profile = Store.find("experts", "userid", id);
		if (profile != null) {
			e.putAll(profile);
		}
		return e;
	}

	private static boolean same(JSONObject a, JSONObject b) {
		return a.getString("userid").equals(b.getString("userid"));
	}

	/** An expert as the lists show one. */
	private static JSONObject card(JSONObject e) {
		JSONObject r = new JSONObject();
		r.put("id", e.getString("userid"));
		r.put("rname", name(e));
		r.put("mobid", e.getString("mobtel"));
		for (String k : new String[] { "uhead", "eidentity", "eworktime", "eskillsname", "expert" }) {
			r.put(k, e.getString(k) == null ? "" : e.getString(k));
		}
		return r;
	}

	private static JSONArray cards(List<?> experts) {
		JSONArray rows = new JSONArray();
		for (Object e : experts) {
			rows.add(card((JSONObject) e));
		}
		return rows;
	}

	/** The real name, else the user name. */
	private static String name(JSONObject u) {
		String rname = u.getString("rname");
		return rname == null || rname.isEmpty() ? u.getString("uname") : rname;
	}

	private static JSONObject consultations(Backend.Params p, String mine, String other) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject log : Store.rows("chat_logs", mine, u.getString("userid"))) {
			JSONObject o = Store.find("users", "userid", log.getString(other));
			JSONObject r = new JSONObject();
			r.put("id", o.getString("userid"));
			r.put("rname", name(o));
			r.put("uname", name(o));
			r.put("uhead", o.getString("uhead"));
			r.put("mobid", o.getString("mobtel"));
			r.put("etime", log.getString("etime"));
			rows.add(0, r);
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	private static JSONObject bookings(Backend.Params p, String party) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : Store.rows("bookings", party, u.getString("userid"))) {
			JSONObject r = (JSONObject) b.clone();
			JSONObject e = Store.find("users", "userid", b.getString("expertid"));
			r.put("expname", name(e));
			r.put("exphead", e.getString("uhead"));
			rows.add(0, r);
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	/** The booking (bookingid) whose party (userid or expertid) is the requester, or null. */
	private static JSONObject booking(Backend.Params p, String party) {
		JSONObject u = Store.user(p);
		JSONObject b = Store.find("bookings", "bookingid", p.get("bookingid"));
		return u == null || b == null || !u.getString("userid").equals(b.getString(party)) ? null : b;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
