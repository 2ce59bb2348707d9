// Stand-in for the app's backend server: the api/user/ calls (accounts and SMS codes).
package com.lanrorex.enong.backend;

import java.security.SecureRandom;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import static com.lanrorex.enong.backend.Backend.fail;
import static com.lanrorex.enong.backend.Backend.ok;

class UserApi {

	private static final SecureRandom random = new SecureRandom();

	static JSONObject sendmess(Backend.Params p) {
		String utel = p.get("utel");
		if (!utel.matches("\\d{11}")) {
			return fail("请输入正确的手机号", new JSONObject());
		}
		String code = String.format("%06d", random.nextInt(1000000));
		Store.codes.put(utel, code);
		Backend.sms(utel, code);
		return ok("验证码已发送", new JSONObject());
	}

	static JSONObject register(Backend.Params p) {
		String utel = p.get("utel");
		if (!Store.codes.remove(utel, p.get("code"))) {
			return fail("验证码错误", new JSONObject());
		}
		if (Store.find("users", "mobile", utel) != null) {
			return fail("该手机号已注册", new JSONObject());
		}
		JSONObject u = new JSONObject();
		String id = Store.nextId("users", "userid");
		u.put("userid", id);
		u.put("token", UUID.randomUUID().toString().replace("-", ""));
		u.put("uname", utel);
		u.put("uhead", "");
		u.put("mobtel", "m" + id);
		u.put("mobpswd", UUID.randomUUID().toString().substring(0, 8));
		u.put("mobile", utel);
		u.put("password", p.get("pswd"));
		u.put("regid", p.get("regid"));
		u.put("realstatus", 0);
		u.put("expertstatus", 0);
		u.put("carstatus", 0);
		u.put("jpushstatus", 0);
		Store.table("users").add(u);
		return ok("注册成功", info(u));
	}

	static JSONObject login(Backend.Params p) {
		JSONObject u = Store.find("users", "mobile", p.get("utel"));
		if (u == null || !p.get("pswd").equals(u.getString("password"))) {
			return fail("手机号或密码错误", new JSONObject());
		}
		u.put("regid", p.get("regid"));
		return ok("登录成功", info(u));
	}

	static JSONObject findpswd(Backend.Params p) {
		JSONObject u = Store.find("users", "mobile", p.get("utel"));
		if (u == null) {
			return fail("该手机号未注册", new JSONObject());
		}
		if (!Store.codes.remove(p.get("utel"), p.get("code"))) {
			return fail("验证码错误", new JSONObject());
		}
		u.put("password", p.get("pswd"));
		return ok("密码修改成功", new JSONObject());
	}

	/** The user as the app's UserInfo reads it. */
	static JSONObject info(JSONObject u) {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "userid", "token", "uname", "uhead", "mobtel", "mobpswd", "mobile" }) {
			r.put(k, u.getString(k));
		}
		for (String k : new String[] { "realstatus", "expertstatus", "carstatus", "jpushstatus" }) {
			r.put(k, u.getIntValue(k));
		}
		return r;
	}
}
