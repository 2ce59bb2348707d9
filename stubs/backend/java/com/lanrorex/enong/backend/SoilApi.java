// Stand-in for the app's backend server: soil testing (api/soil/ stations, test requests and results), the fertiliser plan
// (api/ebuy/plantlist, recommend) and the applications to run a station (api/user/gettestapply, settestapply).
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

class SoilApi {

	/** Kilograms a mu that 1 mg/kg of a nutrient in the plough layer (150 t of soil a mu) comes to. */
	private static final double KG_PER_MG = 0.15;

	/** Each nutrient: its key in a test and a plant (kg per 100 kg of yield), its name, the share of the soil's supply a crop takes up, and the kind of fertiliser that gives it. */
	private static final String[][] NUTRIENTS = { { "n", "氮(N)", "0.6", "2" }, { "p", "磷(P2O5)", "0.5", "1" },
			{ "k", "钾(K2O)", "0.5", "1" } };

	/** The three stations nearest to lat/lng, the user's latest result and the fertiliser tip for the province. */
	static JSONObject serverindex(Backend.Params p) {
		List<JSONObject> stations = stations(p);
		JSONObject d = new JSONObject();
		d.put("list", stations.subList(0, Math.min(3, stations.size())));
		JSONObject u = Store.user(p), last = null;
		for (JSONObject t : u == null ? new ArrayList<JSONObject>() : tests(u)) {
			if (last == null && "1".equals(t.getString("status"))) {
				last = t;
			}
		}
		d.put("result", last == null ? "暂无测土结果" : last.getString("result"));
		d.put("resultid", last == null ? "" : last.getString("testid"));
		JSONObject tip = Store.find("regional_recipes", "province", p.get("province"));
		d.put("locrecipe", tip == null ? "暂无本地施肥建议" : tip.getString("locrecipe"));
		return ok("获取成功", d);
	}

	static JSONObject serverlist(Backend.Params p) {
		return ok("获取成功", Backend.page(stations(p), p));
	}

	/** A test the user asks for, at a station (serverid, uname, utel, address) or without one (plant, area, yields); the station enters the result later. */
	static JSONObject resultadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		boolean atStation = !p.get("serverid").isEmpty();
		if (atStation && Store.find("stations", "id", p.get("serverid")) == null) {
			return fail("测土站不存在", new JSONObject());
		}
		for (String k : atStation ? new String[] { "uname", "utel", "address" } : new String[] { "plant", "area", "yields" }) {
			if (p.get(k).isEmpty()) {
				return fail("请完整填写测土信息", new JSONObject());
			}
		}
		JSONObject t = new JSONObject();
		t.put("testid", "CT" + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%04d", Store.table("soil_tests").size() + 1));
		t.put("userid", u.getString("userid"));
		for (String k : new String[] { "serverid", "uname", "utel", "address", "lat", "lng", "plant", "area", "yields" }) {
			t.put(k, p.get(k));
		}
		t.put("status", "0");
		t.put("result", "");
		t.put("recipe", "");
		t.put("suggest", "");
		t.put("ctime", Store.now());
		Store.table("soil_tests").add(t);
		JSONObject d = new JSONObject();
		d.put("testid", t.getString("testid"));
		return ok("预约成功", d);
	}

	/** The user's tests, newest first; as {relist} to the result page that sends its place. */
	static JSONObject resultdetail(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		if (p.get("lat").isEmpty() && p.get("province").isEmpty()) {
			return ok("获取成功", tests(u));
		}
		JSONObject d = new JSONObject();
		d.put("relist", tests(u));
		return ok("获取成功", d);
	}

	static JSONObject plantlist(Backend.Params p) {
		return ok("获取成功", Store.table("plants"));
	}

	/**
	 * The plan for a finished test of the user: what the crop takes up for expnum kg a mu, less what the soil supplies, on area
	 * mu; with the shop's two best-selling fertilisers of each kind that gives a nutrient still needed.
	 */
	static JSONObject recommend(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject t = Store.find("soil_tests", "testid", p.get("testid"));
		if (t == null || !u.getString("userid").equals(t.getString("userid")) || !"1".equals(t.getString("status"))) {
			return fail("暂无测土结果", new JSONObject());
		}
		JSONObject plant = Store.find("plants", "typeid", p.get("plantid"));
		if (plant == null) {
			return fail("请选择播种作物", new JSONObject());
		}
		JSONObject in = new JSONObject(new HashMap<String, Object>(p));
		double expnum = in.getDoubleValue("expnum"), area = in.getDoubleValue("area");
		if (expnum <= 0 || area <= 0) {
			return fail("请输入预期产量和耕地亩数", new JSONObject());
		}
		StringBuilder need = new StringBuilder();
		List<String> kinds = new ArrayList<String>();
		for (String[] n : NUTRIENTS) {
			double kg = Math.max(0, plant.getDoubleValue(n[0]) * expnum / 100 - t.getDoubleValue(n[0]) * KG_PER_MG * Double.parseDouble(n[2]));
			need.append(String.format("%s%.1f公斤/亩，共%.1f公斤；", n[1], kg, kg * area));
			if (kg > 0 && !kinds.contains(n[3])) {
				kinds.add(n[3]);
			}
		}
		JSONArray list = new JSONArray();
		for (String kind : kinds) {
			List<JSONObject> rows = Store.rows("products", "cateid", "37");
			rows.removeIf(r -> !kind.equals(r.getString("kind")));
			rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("salernum")).reversed());
			for (JSONObject r : rows.subList(0, Math.min(2, rows.size()))) {
				JSONObject c = new JSONObject();
				for (String k : new String[] { "id", "title", "nprice", "salernum" }) {
					c.put(k, r.getString(k));
				}
				c.put("picurl", ShopApi.picture(r));
				list.add(c);
			}
		}
		JSONObject d = new JSONObject();
		d.put("testid", t.getString("testid"));
		d.put("plant", plant.getString("title"));
		d.put("expnum", p.get("expnum"));
		d.put("need", need.substring(0, need.length() - 1));
		d.put("area", p.get("area"));
		d.put("result", t.getString("result"));
		d.put("list", list);
		return ok("获取成功", d);
	}

	/** The user's application to run a station, or an empty one (status 0) when there is none. */
	static JSONObject gettestapply(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject a = Store.find("station_applies", "userid", u.getString("userid"));
		if (a == null) {
			a = new JSONObject();
			for (String k : new String[] { "uname", "utel", "loccity", "address", "picurls" }) {
				a.put(k, "");
			}
			a.put("status", 0);
		}
		return ok("获取成功", a);
	}

	/** Saves the application with its two equipment photos; it is under review (status 1) until approved outside the app. */
	static JSONObject settestapply(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		for (String k : new String[] { "uname", "utel", "loccity", "address", "cardpic1", "cardpic2" }) {
			if (p.get(k).isEmpty()) {
				return fail("请完整填写测土站信息并上传2张设备照片", new JSONObject());
			}
		}
		if (!p.get("utel").matches("\\d{11}")) {
			return fail("您输入手机号码格式有误", new JSONObject());
		}
		Store.table("station_applies").remove(Store.find("station_applies", "userid", u.getString("userid")));
		JSONObject a = new JSONObject();
		a.put("userid", u.getString("userid"));
		for (String k : new String[] { "uname", "utel", "loccity", "address" }) {
			a.put(k, p.get(k));
		}
		a.put("picurls", p.get("cardpic1") + "," + p.get("cardpic2"));
		a.put("status", 1);
		Store.table("station_applies").add(a);
		return ok("提交成功", new JSONObject());
	}

	/** All stations, nearest to lat/lng first. */
	private static List<JSONObject> stations(Backend.Params p) {
		JSONObject from = new JSONObject(new HashMap<String, Object>(p));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("stations")) {
			rows.add((JSONObject) o);
		}
		rows.sort(Comparator.comparingDouble((JSONObject r) -> CarApi.distance(from.getDoubleValue("lat"), from.getDoubleValue("lng"),
				r.getDoubleValue("lat"), r.getDoubleValue("lng"))));
		return rows;
	}

	/** The user's tests, newest first (a test id is its day and then its number). */
	private static List<JSONObject> tests(JSONObject u) {
		List<JSONObject> rows = Store.rows("soil_tests", "userid", u.getString("userid"));
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("testid")).reversed());
		return rows;
	}
}
