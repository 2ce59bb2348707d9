// Stand-in for the app's backend server: its in-memory records, seeded from backend/seed.json.
package com.lanrorex.enong.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

class Store {

	/** Named lists of records (users, and whatever the seed file holds). */
	static JSONObject data;
	/** SMS codes waiting to be used: phone → code. */
	static final Map<String, String> codes = new HashMap<String, String>();

	static void load() throws java.io.IOException {
		data = JSON.parseObject(new String(Backend.resource("seed.json"), UTF_8));
	}

	static JSONArray table(String name) {
		JSONArray t = data.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			data.put(name, t);
		}
		return t;
	}

	static JSONObject find(String table, String key, String value) {
		for (Object o : table(table)) {
			JSONObject r = (JSONObject) o;
			if (value.equals(r.getString(key))) {
				return r;
			}
		}
		return null;
	}

	/** The records of table whose key holds value, in the order they were made. */
	static List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (Object o : table(table)) {
			if (value.equals(((JSONObject) o).getString(key))) {
				r.add((JSONObject) o);
			}
		}
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The next decimal id for key in table. */
	static String nextId(String table, String key) {
		int max = 0;
		for (Object o : table(table)) {
			max = Math.max(max, ((JSONObject) o).getIntValue(key));
		}
		return String.valueOf(max + 1);
	}

	/** The user the request's token names, or null; a userid sent along must be that user's. */
	static JSONObject user(Backend.Params p) {
		String token = p.get("token");
		JSONObject u = token.isEmpty() ? null : find("users", "token", token);
		if (u == null || (!p.get("userid").isEmpty() && !p.get("userid").equals(u.getString("userid")))) {
			return null;
		}
		return u;
	}
}
