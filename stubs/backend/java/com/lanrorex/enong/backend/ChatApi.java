// Stand-in for the app's backend server: the api/chat/ calls (friend requests, friends, phone contacts, chat groups and
// their members, chat ids); it sets each group's members on the chat service, as the real server does on the chat server.
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;

import static com.lanrorex.enong.backend.Backend.denied;
import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class ChatApi {

	/** Users whose phone or name holds key, paged. */
	static JSONObject fpsearch(Backend.Params p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("mobile").contains(p.get("key")) || u.getString("uname").contains(p.get("key"))) {
				rows.add(friend(u));
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	/** Groups whose name holds key, paged. */
	static JSONObject fgsearch(Backend.Params p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : Store.table("chat_groups")) {
			if (((JSONObject) o).getString("groupname").contains(p.get("key"))) {
				rows.add((JSONObject) o);
			}
		}
		return ok("获取成功", Backend.page(rows, p));
	}

	/** A friend request that the other user finds in flist. */
	static JSONObject fadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject other = Store.find("users", "userid", p.get("otherid"));
		if (other == null) {
			return fail("用户不存在", new JSONObject());
		}
		if (other == u) {
			return fail("不能添加自己为好友", new JSONObject());
		}
		if (friends(u).contains(other.getString("userid"))) {
			return fail("对方已经是您的好友", new JSONObject());
		}
		if (apply(u.getString("userid"), other.getString("userid")) == null) {
			JSONObject a = new JSONObject();
			a.put("applyid", Store.nextId("friend_applies", "applyid"));
			a.put("userid", u.getString("userid"));
			a.put("otherid", other.getString("userid"));
			Store.table("friend_applies").add(a);
		}
		return ok("好友申请已发送", new JSONObject());
	}

	/** Requests sent to the user, and the user's friends. */
	static JSONObject flist(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONArray applies = new JSONArray();
		for (Object o : Store.table("friend_applies")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("otherid").equals(u.getString("userid"))) {
				JSONObject row = friend(Store.find("users", "userid", a.getString("userid")));
				row.put("applyid", a.getString("applyid"));
				applies.add(row);
			}
		}
		JSONArray friends = new JSONArray();
		for (String id : friends(u)) {
			friends.add(friend(Store.find("users", "userid", id)));
		}
		JSONObject d = new JSONObject();
		d.put("applylist", applies);
		d.put("friendlist", friends);
		return ok("获取成功", d);
	}

	/** Accepts (actval y: both become friends) or refuses a request sent to the user; either way it is done. */
	static JSONObject apply(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject a = Store.find("friend_applies", "applyid", p.get("applyid"));
		if (a == null || !a.getString("otherid").equals(u.getString("userid"))) {
			return fail("好友申请不存在", new JSONObject());
		}
		Store.table("friend_applies").remove(a);
		if (!"y".equals(p.get("actval"))) {
			return ok("已拒绝", new JSONObject());
		}
		Store.table("friend_applies").remove(apply(a.getString("otherid"), a.getString("userid")));
		for (String[] pair : new String[][] { { a.getString("userid"), a.getString("otherid") }, { a.getString("otherid"), a.getString("userid") } }) {
			JSONObject f = new JSONObject();
			f.put("userid", pair[0]);
			f.put("friendid", pair[1]);
			Store.table("friends").add(f);
		}
		return ok("已添加为好友", new JSONObject());
	}

	/** Ends the friendship with each of the comma-separated friendid, on both sides. */
	static JSONObject fdel(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		List<String> ids = ids(p.get("friendid"));
		if (ids.isEmpty()) {
			return fail("请选择好友", new JSONObject());
		}
		String me = u.getString("userid");
		Store.table("friends").removeIf(o -> {
			JSONObject f = (JSONObject) o;
			return f.getString("userid").equals(me) && ids.contains(f.getString("friendid"))
					|| f.getString("friendid").equals(me) && ids.contains(f.getString("userid"));
		});
		return ok("删除成功", new JSONObject());
	}

	/** The users among the comma-separated phones, with status 1 for a friend already. */
	static JSONObject fcheck(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		JSONArray rows = new JSONArray();
		for (String phone : ids(p.get("phones"))) {
			JSONObject other = Store.find("users", "mobile", phone);
			if (other != null && other != u) {
				JSONObject r = new JSONObject();
				r.put("phone", phone);
				r.put("friendid", other.getString("userid"));
				r.put("status", friends(u).contains(other.getString("userid")) ? "1" : "0");
				rows.add(r);
			}
		}
		return ok("获取成功", rows);
	}

	/** A group of the user (its owner) and the comma-separated friends, with a chat id of its own. */
	static JSONObject fgadd(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		List<String> ids = ids(p.get("friendid"));
		ids.retainAll(friends(u));
		if (ids.isEmpty()) {
			return fail("请选择好友", new JSONObject());
		}
		JSONObject g = new JSONObject();
		String id = Store.nextId("chat_groups", "groupid");
		g.put("groupid", id);
		g.put("mobgroupid", String.valueOf(100000 + Integer.parseInt(id)));
		g.put("grouplogo", "");
		g.put("ownerid", u.getString("userid"));
		Store.table("chat_groups").add(g);
		ids.add(0, u.getString("userid"));
		StringBuilder name = new StringBuilder();
		for (String m : ids) {
			name.append(name.length() > 0 ? "、" : "").append(Store.find("users", "userid", m).getString("uname"));
			addMember(id, m);
		}
		g.put("groupname", name.toString());
		sync(g);
		return ok("创建成功", g);
	}

	/** The groups the user belongs to. */
	static JSONObject fglist(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		JSONArray rows = new JSONArray();
		for (Object o : Store.table("chat_groups")) {
			if (members(((JSONObject) o).getString("groupid")).contains(u.getString("userid"))) {
				rows.add(o);
			}
		}
		return ok("获取成功", rows);
	}

	/** The members of a group, the owner (otype 1) first. */
	static JSONObject fgmember(Backend.Params p) {
		JSONObject g = Store.find("chat_groups", "groupid", p.get("groupid"));
		if (g == null) {
			return fail("群组不存在", new JSONArray());
		}
		JSONArray rows = new JSONArray();
		for (String id : members(g.getString("groupid"))) {
			JSONObject u = Store.find("users", "userid", id);
			JSONObject r = new JSONObject();
			r.put("userid", id);
			r.put("uname", u.getString("uname"));
			r.put("uhead", u.getString("uhead"));
			r.put("otype", id.equals(g.getString("ownerid")) ? 1 : 0);
			rows.add(r);
		}
		return ok("获取成功", rows);
	}

	/** The user's friends who are not in the group. */
	static JSONObject flistnotingroup(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONArray());
		}
		JSONArray rows = new JSONArray();
		for (String id : friends(u)) {
			if (!members(p.get("groupid")).contains(id)) {
				rows.add(friend(Store.find("users", "userid", id)));
			}
		}
		return ok("获取成功", rows);
	}

	/** Adds the comma-separated users (friendid) to the group. */
	static JSONObject fgaddmember(Backend.Params p) {
		JSONObject g = Store.find("chat_groups", "groupid", p.get("groupid"));
		if (g == null) {
			return fail("群组不存在", new JSONObject());
		}
		int added = 0;
		for (String id : ids(p.get("friendid"))) {
			if (Store.find("users", "userid", id) != null && !members(g.getString("groupid")).contains(id)) {
				addMember(g.getString("groupid"), id);
				added++;
			}
		}
		if (added == 0) {
			return fail("已在群组中", new JSONObject());
		}
		sync(g);
		return ok("添加成功", new JSONObject());
	}

	/** The owner removes the comma-separated members (friendid), never the owner. */
	static JSONObject fgdel(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject g = owned(u, p);
		if (g == null) {
			return fail("只有群主可以删除成员", new JSONObject());
		}
		List<String> ids = ids(p.get("friendid"));
		ids.remove(g.getString("ownerid"));
		Store.table("group_members").removeIf(o -> g.getString("groupid").equals(((JSONObject) o).getString("groupid"))
				&& ids.contains(((JSONObject) o).getString("userid")));
		sync(g);
		return ok("删除成功", new JSONObject());
	}

	/** A member leaves the group; the owner dissolves it. */
	static JSONObject fgesc(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject g = Store.find("chat_groups", "groupid", p.get("groupid"));
		if (g == null || !members(g.getString("groupid")).contains(u.getString("userid"))) {
			return fail("您不在该群组中", new JSONObject());
		}
		boolean owner = u.getString("userid").equals(g.getString("ownerid"));
		Store.table("group_members").removeIf(o -> g.getString("groupid").equals(((JSONObject) o).getString("groupid"))
				&& (owner || u.getString("userid").equals(((JSONObject) o).getString("userid"))));
		if (owner) {
			Store.table("chat_groups").remove(g);
		}
		sync(g);
		return ok(owner ? "群组已解散" : "已退出群组", new JSONObject());
	}

	/** The owner renames the group and, with an uploaded grouplogo, changes its logo. */
	static JSONObject fgup(Backend.Params p) {
		JSONObject u = Store.user(p);
		if (u == null) {
			return denied(new JSONObject());
		}
		JSONObject g = owned(u, p);
		if (g == null) {
			return fail("只有群主可以修改群组", new JSONObject());
		}
		if (p.get("groupname").trim().isEmpty()) {
			return fail("请输入群名称", new JSONObject());
		}
		g.put("groupname", p.get("groupname"));
		if (!p.get("grouplogo").isEmpty()) {
			g.put("grouplogo", p.get("grouplogo"));
		}
		return ok("修改成功", new JSONObject());
	}

	/** The user or the group that a chat id (fromid) names. */
	static JSONObject idtomobinfo(Backend.Params p) {
		JSONObject d = new JSONObject();
		JSONObject u = Store.find("users", "mobtel", p.get("fromid"));
		JSONObject g = Store.find("chat_groups", "mobgroupid", p.get("fromid"));
		if (u != null) {
			d.put("userid", u.getString("userid"));
			d.put("uname", u.getString("uname"));
			d.put("uhead", u.getString("uhead"));
		} else if (g != null) {
			d.put("userid", g.getString("groupid"));
			d.put("uname", g.getString("groupname"));
			d.put("uhead", g.getString("grouplogo"));
			d.put("ownerid", g.getString("ownerid"));
		} else {
			return fail("用户不存在", d);
		}
		d.put("mobid", p.get("fromid"));
		return ok("获取成功", d);
	}

	private static JSONObject friend(JSONObject u) {
		JSONObject r = new JSONObject();
		r.put("friendid", u.getString("userid"));
		r.put("uname", u.getString("uname"));
		r.put("uhead", u.getString("uhead"));
		return r;
	}

	private static JSONObject apply(String from, String to) {
		for (Object o : Store.table("friend_applies")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("userid").equals(from) && a.getString("otherid").equals(to)) {
				return a;
			}
		}
		return null;
	}

	static List<String> friends(JSONObject u) {
		List<String> ids = new ArrayList<String>();
		for (Object o : Store.table("friends")) {
			if (((JSONObject) o).getString("userid").equals(u.getString("userid"))) {
				ids.add(((JSONObject) o).getString("friendid"));
			}
		}
		return ids;
	}

	private static List<String> ids(String csv) {
		List<String> ids = new ArrayList<String>(Arrays.asList(csv.split(",")));
		ids.removeIf(String::isEmpty);
		return ids;
	}

	private static List<String> members(String groupid) {
		List<String> ids = new ArrayList<String>();
		for (Object o : Store.table("group_members")) {
			if (((JSONObject) o).getString("groupid").equals(groupid)) {
				ids.add(((JSONObject) o).getString("userid"));
			}
		}
		return ids;
	}

	private static void addMember(String groupid, String userid) {
		JSONObject m = new JSONObject();
		m.put("groupid", groupid);
		m.put("userid", userid);
		Store.table("group_members").add(m);
	}

	/** The requested group if the user owns it. */
	private static JSONObject owned(JSONObject u, Backend.Params p) {
		JSONObject g = Store.find("chat_groups", "groupid", p.get("groupid"));
		return g != null && u.getString("userid").equals(g.getString("ownerid")) ? g : null;
	}

	/** Tells the chat service who receives the group's messages. */
	private static void sync(JSONObject g) {
		List<String> chatIds = new ArrayList<String>();
		for (String id : members(g.getString("groupid"))) {
			chatIds.add(Store.find("users", "userid", id).getString("mobtel"));
		}
		EMChatManager.getInstance().setGroupMembers(g.getString("mobgroupid"), chatIds);
	}
}
