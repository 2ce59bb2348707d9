// Stand-in for the app's backend server: api/common/index, the home page (the province's banners, the newest knowledge and news).
package com.lanrorex.enong.backend;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.ok;

class HomeApi {

	/** Banners of the province and those for every province (no province), as comma-separated paths; 6 knowledge and 5 news rows, the home page's slots. */
	static JSONObject index(Backend.Params p) {
		List<String> banners = new ArrayList<String>();
		for (Object o : Store.table("banners")) {
			JSONObject b = (JSONObject) o;
			if (b.getString("province").isEmpty() || b.getString("province").equals(p.get("province"))) {
				banners.add(b.getString("picurl"));
			}
		}
		JSONObject d = new JSONObject();
		d.put("bannerlist", String.join(",", banners));
		d.put("knowledgelist", newest("knowledge", 6));
		d.put("newslist", newest("news", 5));
		return ok("获取成功", d);
	}

	private static JSONArray newest(String kind, int n) {
		JSONArray rows = new JSONArray();
		for (JSONObject a : NewsApi.articles(kind)) {
			if (rows.size() < n) {
				rows.add(NewsApi.item(a));
			}
		}
		return rows;
	}
}
