// Stand-in for the app's backend server: the api/crop/ question calls (questions with pictures, expert answers, replies, adopting and rating).
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class QuestionApi {

	/** Questions of all users, newest first. */
	static JSONObject comquestion(Backend.Params p) {
		return ok("获取成功", list(q -> true, p, "id", "title"));
	}

	static JSONObject submitquestion(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (p.get("title").trim().isEmpty()) {
			return fail("请输入具体问题", new JSONObject());
		}
		TreeMap<Integer, String> pics = new TreeMap<Integer, String>();
		for (String key : p.keySet()) {
			if (key.matches("pic\\d{1,3}")) {
				pics.put(Integer.parseInt(key.substring(3)), p.get(key));
			}
		}
		JSONObject q = new JSONObject();
		q.put("id", Store.nextId("questions", "id"));
		q.put("userid", u.getString("userid"));
		for (String k : new String[] { "title", "note", "address", "province" }) {
			q.put(k, p.get(k));
		}
		q.put("picurls", String.join(",", pics.values()));
		q.put("status", "0");
		q.put("result", "");
		q.put("ctime", Store.now());
		q.put("etime", "");
		Store.table("questions").add(q);
		return ok("提交成功", new JSONObject());
	}

	/** The requester's questions, newest first, with their answered state. */
	static JSONObject myquestion(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONArray());
		}
		return ok("获取成功", list(q -> q.getString("userid").equals(u.getString("userid")), p, "id", "title", "ctime", "status"));
	}

	/** Questions no answer was adopted for, in the given province when one is sent, newest first. */
	static JSONObject waitanswer(Backend.Params p) {
		String province = p.get("province");
		return ok("获取成功", list(q -> "0".equals(q.getString("status"))
				&& (province.isEmpty() || province.equals(q.getString("province"))), p, "id", "title", "ctime", "address"));
	}

	/** One question with its answers (oldest first, each with its replies) and the adopted, or else first, answer. */
	static JSONObject questiondetail(Backend.Params p) {
		JSONObject q = Store.find("questions", "id", p.get("id"));
		if (q == null) {
			return fail("问题不存在", new JSONObject());
		}
		JSONObject d = (JSONObject) q.clone();
		JSONArray comlist = new JSONArray();
		JSONObject shown = null;
		for (JSONObject a : Store.rows("answers", "questionid", q.getString("id"))) {
			JSONObject c = post(a);
			c.put("answerid", a.getString("answerid"));
			JSONArray clist = new JSONArray();
			for (JSONObject r : Store.rows("replies", "answerid", a.getString("answerid"))) {
				clist.add(post(r));
			}
			c.put("clist", clist);
			comlist.add(c);
			if (shown == null || a.getString("answerid").equals(q.getString("result"))) {
				shown = a;
			}
		}
		d.put("comlist", comlist);
		d.put("comcount", comlist.size());
		JSONObject a = shown == null ? new JSONObject() : post(shown);
		for (String k : new String[] { "answer", "auid", "rname", "uhead" }) {
			d.put(k, a.getString(k) == null ? "" : a.getString(k));
		}
		d.put("atime", shown == null ? "" : shown.getString("ctime"));
		return ok("获取成功", d);
	}

	static JSONObject submitanswer(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		if (u.getIntValue("expertstatus") != 1) {
			return fail("您不是专家不能回复问题", new JSONObject());
		}
		JSONObject q = Store.find("questions", "id", p.get("id"));
		if (q == null || !"0".equals(q.getString("status"))) {
			return fail("问题不存在或已解决", new JSONObject());
		}
		if (p.get("note").trim().isEmpty()) {
			return fail("请填写回复内容", new JSONObject());
		}
		JSONObject a = written(u, p.get("note"));
		a.put("answerid", Store.nextId("answers", "answerid"));
		a.put("questionid", q.getString("id"));
		Store.table("answers").add(a);
		PersonApi.message(q.getString("userid"), "您的问题有了新回答", u.getString("uname") + "回答了您的问题：" + q.getString("title"));
		return ok("回复成功", new JSONObject());
	}

	static JSONObject submitappend(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject a = Store.find("answers", "answerid", p.get("answerid"));
		if (a == null || !a.getString("questionid").equals(p.get("questionid"))) {
			return fail("回答不存在", new JSONObject());
		}
		if (p.get("note").trim().isEmpty()) {
			return fail("请输入回复内容", new JSONObject());
		}
		JSONObject r = written(u, p.get("note"));
		r.put("answerid", a.getString("answerid"));
		r.put("questionid", a.getString("questionid"));
		Store.table("replies").add(r);
		return ok("回复成功", new JSONObject());
	}

	/** The asker adopts an answer: the question is solved and the rating becomes a comment on the answering expert. */
	static JSONObject setdefault(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject q = Store.find("questions", "id", p.get("questionid"));
		JSONObject a = Store.find("answers", "answerid", p.get("answerid"));
		if (q == null || a == null || !a.getString("questionid").equals(q.getString("id"))
				|| !q.getString("userid").equals(u.getString("userid"))) {
			return fail("只能采纳自己问题的回答", new JSONObject());
		}
		if (!"0".equals(q.getString("status"))) {
			return fail("问题已解决", new JSONObject());
		}
		q.put("status", "1");
		q.put("result", a.getString("answerid"));
		q.put("etime", Store.now());
		comment(u, a.getString("auid"), p);
		return ok("采纳成功", new JSONObject());
	}

	static JSONObject comadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return Backend.denied(new JSONObject());
		}
		JSONObject e = Store.find("users", "userid", p.get("id"));
		if (e == null || e.getIntValue("expertstatus") != 1) {
			return fail("专家不存在", new JSONObject());
		}
		comment(u, e.getString("userid"), p);
		return ok("评价成功", new JSONObject());
	}

	/** Comments on an expert, newest first. */
	static JSONObject comlist(Backend.Params p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : Store.rows("expert_comments", "expertid", p.get("id"))) {
			JSONObject r = new JSONObject();
			JSONObject u = Store.find("users", "userid", c.getString("userid"));
			r.put("uname", u == null ? "" : u.getString("uname"));
			r.put("ctime", c.getString("ctime"));
			r.put("note", c.getString("note"));
			rows.add(0, r);
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	static void comment(JSONObject u, String expertid, Backend.Params p) {
		JSONObject c = new JSONObject();
		c.put("expertid", expertid);
		c.put("userid", u.getString("userid"));
		for (String k : new String[] { "star", "star1", "star2", "star3", "note" }) {
			c.put(k, p.get(k));
		}
		c.put("ctime", Store.now());
		Store.table("expert_comments").add(c);
	}

	/** The questions that match, newest first, paged, with the given keys. */
	private static JSONArray list(Predicate<JSONObject> match, Backend.Params p, String... keys) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("questions")) {
			JSONObject q = (JSONObject) o;
			if (match.test(q)) {
				JSONObject r = new JSONObject();
				for (String k : keys) {
					r.put(k, q.getString(k));
				}
				rows.add(r);
			}
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getIntValue("id")).reversed());
		return Backend.page(rows, p);
	}

	private static JSONObject written(JSONObject u, String note) {
		JSONObject r = new JSONObject();
		r.put("auid", u.getString("userid"));
		r.put("answer", note);
		r.put("ctime", Store.now());
		return r;
	}

	/** An answer or reply as the app shows it, with its author's name (the expert's real name, else the user name) and head. */
	private static JSONObject post(JSONObject a) {
		JSONObject u = Store.find("users", "userid", a.getString("auid"));
		String rname = u == null ? "" : u.getString("rname");
		JSONObject r = new JSONObject();
		r.put("answer", a.getString("answer"));
		r.put("auid", a.getString("auid"));
		r.put("rname", rname == null || rname.isEmpty() ? (u == null ? "" : u.getString("uname")) : rname);
		r.put("uhead", u == null ? "" : u.getString("uhead"));
		return r;
	}
}
