// Stand-in for the app's backend server: the personal centre's calls (real-name, expert and shop applications, messages),
// api/account/ (e-coins, balance, withdrawals, bank card, statements) and api/common/ helper, feedback and checkversion.
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class PersonApi {

	/** Yuan of balance that one e-coin converts into. */
	private static final double YUAN_PER_GOLD = 1;

	static JSONObject myrealinfo(Backend.Params p) {
		JSONObject u = Store.user(p);
		return u == null ? Backend.denied(new JSONObject()) : ok("获取成功", realinfo(u));
	}

	/** Saves the profile; sent photos replace the saved ones. Approval happens outside the app. */
	static JSONObject upmyrealinfo(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (p.get("uname").isEmpty() || p.get("sex").isEmpty()) {
			return fail("请填写姓名和性别", new JSONObject());
		}
		JSONObject other = Store.find("users", "mobile", p.get("mobile"));
		if (other != null && other != u) {
			return fail("该手机号已注册", new JSONObject());
		}
		copy(p, u, "uname", "sex", "loccity", "province", "locaddress", "mobile", "uhead", "loclng", "loclat");
		photos(p, u, "cardpicurls");
		return ok("提交成功", realinfo(u));
	}

	static JSONObject myexpertinfo(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject e = Store.find("expert_applies", "userid", u.getString("userid"));
		JSONObject d = new JSONObject();
		d.put("mobile", u.getString("mobile"));
		if (e != null) {
			d.putAll(e);
		}
		d.remove("userid");
		d.put("expertstatus", u.getString("expertstatus"));
		d.put("killslist", Store.table("expert_skills"));
		return ok("获取成功", d);
	}

	/** Files the expert application (photos sent replace the saved ones); the user's expert status changes only on approval. */
	static JSONObject upmyexpertinfo(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		for (String k : new String[] { "rname", "sex", "mobile", "esnote" }) {
			if (p.get(k).isEmpty()) {
				return fail("请完整填写认证信息", new JSONObject());
			}
		}
		if (Store.find("expert_skills", "killsid", p.get("eskills")) == null) {
			return fail("请选择您擅长的领域", new JSONObject());
		}
		JSONObject e = Store.find("expert_applies", "userid", u.getString("userid"));
		if (e == null) {
			e = new JSONObject();
			e.put("userid", u.getString("userid"));
			Store.table("expert_applies").add(e);
		}
		copy(p, e, "rname", "sex", "mobile", "enote", "eskills", "esnote", "loccity", "province", "locaddress", "loclng", "loclat");
		photos(p, e, "ecardpicurls");
		if (e.getString("ecardpicurls") == null) {
			Store.table("expert_applies").remove(e);
			return fail("请上传您的证件照片", new JSONObject());
		}
		return ok("提交成功", new JSONObject());
	}

	/** The user's shop application: while it waits for approval the reply says so. */
	static JSONObject getshopapply(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject a = Store.find("shop_applies", "userid", u.getString("userid"));
		if (a == null) {
			return ok("获取成功", new JSONObject());
		}
		return "0".equals(a.getString("status")) ? fail("您的开店申请正在审核中", a) : ok("获取成功", a);
	}

	static JSONObject setshopapply(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		String[] keys = { "uname", "utel", "shopname", "business", "address", "shopnote", "cardpic1", "cardpic2" };
		for (String k : keys) {
			if (p.get(k).isEmpty()) {
				return fail("请完整填写开店信息并上传照片", new JSONObject());
			}
		}
		Store.table("shop_applies").remove(Store.find("shop_applies", "userid", u.getString("userid")));
		JSONObject a = new JSONObject();
		a.put("userid", u.getString("userid"));
		copy(p, a, keys);
		a.put("picurls", a.remove("cardpic1") + "," + a.remove("cardpic2"));
		a.put("status", "0");
		Store.table("shop_applies").add(a);
		return ok("提交成功，请等待审核", new JSONObject());
	}

	/** E-coin total and the coins earned, newest first. */
	static JSONObject goldlog(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		List<JSONObject> earned = log("gold_log", u);
		earned.removeIf(r -> r.getDoubleValue("num") <= 0);
		JSONObject d = new JSONObject();
		d.put("gold", String.valueOf((long) sum("gold_log", u)));
		d.put("list", Backend.page(earned, p));
		return ok("获取成功", d);
	}

	/** Converts all of the user's e-coins into balance. */
	static JSONObject goldtomoney(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		long gold = (long) sum("gold_log", u);
		if (gold <= 0) {
			return fail("您没有可兑换的e金币", new JSONObject());
		}
		entry("gold_log", u, "兑换余额", -gold);
		entry("money_log", u, "e金币兑换", gold * YUAN_PER_GOLD);
		return ok("兑换成功", new JSONObject());
	}

	/** Balance and its records, newest first, signed. */
	static JSONObject withdraw(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONArray list = new JSONArray();
		for (JSONObject r : log("money_log", u)) {
			JSONObject c = (JSONObject) r.clone();
			c.put("num", String.format("%+.2f", r.getDoubleValue("num")));
			list.add(c);
		}
		JSONObject d = new JSONObject();
		d.put("money", String.format("%.2f", sum("money_log", u)));
		d.put("list", list);
		return ok("获取成功", d);
	}

	static JSONObject createwithdraw(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		double num = p.get("num").matches("\\d{1,9}(\\.\\d{1,2})?") ? Double.parseDouble(p.get("num")) : 0;
		if (num <= 0 || num > sum("money_log", u)) {
			return fail("提现金额有误", new JSONObject());
		}
		JSONObject w = new JSONObject();
		copy(p, w, "name", "card", "bank", "num");
		w.put("userid", u.getString("userid"));
		w.put("ctime", Store.now());
		w.put("status", "处理中");
		Store.table("withdrawals").add(w);
		entry("money_log", u, "提现到" + p.get("bank"), -num);
		return ok("提现申请已提交", new JSONObject());
	}

	/** The user's fund statements (settlements outside the app), newest first. */
	static JSONObject pricelist(Backend.Params p) {
		JSONObject u = Store.user(p);
		return u == null ? Backend.denied(new JSONArray()) : ok("获取成功", Backend.page(log("price_statements", u), p));
	}

	static JSONObject getbank(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject c = Store.find("bank_cards", "userid", u.getString("userid"));
		JSONObject d = c == null ? new JSONObject() : (JSONObject) c.clone();
		d.remove("userid");
		d.put("banklist", Store.table("banks"));
		return ok("获取成功", d);
	}

	static JSONObject setbank(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (p.get("cardname").isEmpty() || !p.get("cardnum").matches("\\d{16,19}")) {
			return fail("请填写持卡人姓名和正确的卡号", new JSONObject());
		}
		if (Store.find("banks", "bankname", p.get("cardbank")) == null) {
			return fail("请选择开卡银行", new JSONObject());
		}
		Store.table("bank_cards").remove(Store.find("bank_cards", "userid", u.getString("userid")));
		JSONObject c = new JSONObject();
		c.put("userid", u.getString("userid"));
		copy(p, c, "cardname", "cardnum", "cardbank");
		Store.table("bank_cards").add(c);
		return ok("绑定成功", new JSONObject());
	}

	/** The user's messages, newest first. */
	static JSONObject messagelist(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		List<JSONObject> rows = ShopApi.without(Store.rows("messages", "userid", u.getString("userid")), "userid");
		rows.sort(Comparator.comparing((JSONObject m) -> m.getIntValue("id")).reversed());
		return ok("获取成功", Backend.page(rows, p));
	}

	static JSONObject messagedel(Backend.Params p) {
		JSONObject u = Store.user(p);
		JSONObject m = Store.find("messages", "id", p.get("id"));
		if (u == null || m == null || !u.getString("userid").equals(m.getString("userid"))) {
			return fail("消息不存在", new JSONObject());
		}
		Store.table("messages").remove(m);
		return ok("删除成功", new JSONObject());
	}

	/** Writes a message to a user, for an event another call caused. */
	static void message(String userid, String title, String note) {
		JSONObject m = new JSONObject();
		m.put("id", Store.nextId("messages", "id"));
		m.put("userid", userid);
		m.put("title", title);
		m.put("note", note);
		m.put("etime", Store.now());
		Store.table("messages").add(m);
	}

	static JSONObject helper(Backend.Params p) {
		return ok("获取成功", Store.table("helper").getJSONObject(0));
	}

	static JSONObject feedback(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (p.get("note").trim().isEmpty()) {
			return fail("请留下您宝贵的意见", new JSONObject());
		}
		JSONObject f = new JSONObject();
		f.put("userid", u.getString("userid"));
		f.put("note", p.get("note"));
		f.put("ctime", Store.now());
		Store.table("feedback").add(f);
		return ok("感谢您的反馈", new JSONObject());
	}

	/** The latest release: its version name and where its APK is served. */
	static JSONObject checkversion(Backend.Params p) {
		JSONArray v = Store.table("versions");
		return ok("获取成功", v.getJSONObject(v.size() - 1));
	}

	private static JSONObject realinfo(JSONObject u) {
		JSONObject d = new JSONObject();
		for (String k : new String[] { "uname", "sex", "loccity", "locaddress", "mobile", "uhead", "cardpicurls" }) {
			d.put(k, u.getString(k));
		}
		d.put("realstatus", u.getIntValue("realstatus"));
		return d;
	}

	/** Copies the keys that the request sends into the record. */
	private static void copy(Backend.Params p, JSONObject to, String... keys) {
		for (String k : keys) {
			if (!p.get(k).isEmpty()) {
				to.put(k, p.get(k));
			}
		}
	}

	/** The uploaded cardpic1, cardpic2 replace the record's photos under key; with none sent they stay. */
	private static void photos(Backend.Params p, JSONObject to, String key) {
		List<String> pics = new ArrayList<String>();
		for (String k : new String[] { "cardpic1", "cardpic2" }) {
			if (!p.get(k).isEmpty()) {
				pics.add(p.get(k));
			}
		}
		if (!pics.isEmpty()) {
			to.put(key, String.join(",", pics));
		}
	}

	/** The user's records of a ledger, newest (and last written) first. */
	private static List<JSONObject> log(String table, JSONObject u) {
		List<JSONObject> rows = ShopApi.without(Store.rows(table, "userid", u.getString("userid")), "userid");
		Collections.reverse(rows);
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("ctime")).reversed());
		return rows;
	}

	private static double sum(String table, JSONObject u) {
		double s = 0;
		for (JSONObject r : Store.rows(table, "userid", u.getString("userid"))) {
			s += r.getDoubleValue("num");
		}
		return s;
	}

	private static void entry(String table, JSONObject u, String info, double num) {
		JSONObject r = new JSONObject();
		r.put("userid", u.getString("userid"));
		r.put("info", info);
		r.put("num", num);
		r.put("ctime", Store.now());
		Store.table(table).add(r);
	}
}
