// Stand-in for the app's backend server: the api/news/ calls (seeded news and knowledge articles, collecting) and api/user/collectnews.
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class NewsApi {

	static JSONObject newslist(Backend.Params p) {
		return list("news", p);
	}

	static JSONObject knowledgelist(Backend.Params p) {
		return list("knowledge", p);
	}

	static JSONObject newsdetail(Backend.Params p) {
		return detail("news", p);
	}

	static JSONObject knowledgedetail(Backend.Params p) {
		return detail("knowledge", p);
	}

	static JSONObject setcollect(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject a = article("knowledge", p.get("id"));
		if (a == null) {
			return fail("文章不存在", new JSONObject());
		}
		JSONObject c = collect(u, a);
		if (c != null) {
			Store.table("article_collects").remove(c);
			return ok("已取消收藏", new JSONObject());
		}
		c = new JSONObject();
		c.put("userid", u.getString("userid"));
		c.put("articleid", a.getString("id"));
		Store.table("article_collects").add(c);
		return ok("收藏成功", new JSONObject());
	}

	/** The requester's collected knowledge articles, last collected first. */
	static JSONObject collectnews(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("article_collects")) {
			JSONObject c = (JSONObject) o;
			JSONObject a = article("knowledge", c.getString("articleid"));
			if (a != null && u.getString("userid").equals(c.getString("userid"))) {
				rows.add(0, item(a));
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	/** Articles of kind whose title or note contains key, newest first, paged. */
	private static JSONObject list(String kind, Backend.Params p) {
		String key = p.get("key");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : articles(kind)) {
			if (a.getString("title").contains(key) || a.getString("note").contains(key)) {
				rows.add(item(a));
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	private static JSONObject detail(String kind, Backend.Params p) {
		JSONObject a = article(kind, p.get("id"));
		if (a == null) {
			return fail("文章不存在", new JSONObject());
		}
		JSONObject u = Store.user(p);
		JSONArray others = new JSONArray();
		for (JSONObject o : articles(kind)) {
			if (o != a && others.size() < 5) {
				others.add(item(o));
			}
		}
		JSONObject d = new JSONObject();
		d.put("title", a.getString("title"));
		d.put("picurl", a.getString("picurl"));
		d.put("note", a.getString("note"));
		d.put("hadcollect", u != null && collect(u, a) != null ? 1 : 0);
		d.put("list", others);
		return ok("获取成功", d);
	}

	static List<JSONObject> articles(String kind) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object o : Store.table("articles")) {
			if (kind.equals(((JSONObject) o).getString("kind"))) {
				r.add((JSONObject) o);
			}
		}
		r.sort(Comparator.comparing((JSONObject a) -> a.getString("ctime")).reversed());
		return r;
	}

	private static JSONObject article(String kind, String id) {
		JSONObject a = Store.find("articles", "id", id);
		return a != null && kind.equals(a.getString("kind")) ? a : null;
	}

	private static JSONObject collect(JSONObject u, JSONObject a) {
		for (Object o : Store.table("article_collects")) {
			JSONObject c = (JSONObject) o;
			if (u.getString("userid").equals(c.getString("userid")) && a.getString("id").equals(c.getString("articleid"))) {
				return c;
			}
		}
		return null;
	}

	/** The article as a list row (NewsBean). */
	static JSONObject item(JSONObject a) {
		JSONObject r = new JSONObject();
		r.put("id", a.getIntValue("id"));
		r.put("title", a.getString("title"));
		r.put("picstatus", a.getString("picurl").isEmpty() ? 0 : 1);
		return r;
	}
}
