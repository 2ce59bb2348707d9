// Stand-in for the app's backend server: answers every host's api/... calls on ports 80 and 443 and serves uploaded and seed files.
package com.lanrorex.enong.backend;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	/** Request parameters; a missing key reads as "" like a bare or empty one. */
	static class Params extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			String v = super.get(key);
			return v == null ? "" : v;
		}
	}

	interface Api {
		JSONObject call(Params p);
	}

	private static final Map<String, Api> routes = new HashMap<String, Api>();
	static {
		routes.put("api/user/login", UserApi::login);
		routes.put("api/user/register", UserApi::register);
		routes.put("api/user/sendmess", UserApi::sendmess);
		routes.put("api/user/findpswd", UserApi::findpswd);
		routes.put("api/user/collectnews", NewsApi::collectnews);
		routes.put("api/news/newslist", NewsApi::newslist);
		routes.put("api/news/knowledgelist", NewsApi::knowledgelist);
		routes.put("api/news/newsdetail", NewsApi::newsdetail);
		routes.put("api/news/knowledgedetail", NewsApi::knowledgedetail);
		routes.put("api/news/setcollect", NewsApi::setcollect);
		// shop
		routes.put("api/ebuy/ilist", ShopApi::ilist);
		routes.put("api/ebuy/mlist", ShopApi::mlist);
		routes.put("api/ebuy/navlist", ShopApi::navlist);
		routes.put("api/common/getclass", ShopApi::getclass);
		routes.put("api/ebuy/detail", ShopApi::detail);
		routes.put("api/ebuy/alllist", ShopApi::alllist);
		routes.put("api/ebuy/comlist", ShopApi::comlist);
		routes.put("api/ebuy/setfans", ShopApi::setfans);
		routes.put("api/user/collectshop", ShopApi::collectshop);
		routes.put("api/ebuy/cartadd", ShopApi::cartadd);
		routes.put("api/ebuy/cartlist", ShopApi::cartlist);
		routes.put("api/ebuy/cartup", ShopApi::cartup);
		routes.put("api/ebuy/cartdel", ShopApi::cartdel);
		// questions to experts
		routes.put("api/crop/comquestion", QuestionApi::comquestion);
		routes.put("api/crop/submitquestion", QuestionApi::submitquestion);
		routes.put("api/crop/myquestion", QuestionApi::myquestion);
		routes.put("api/crop/waitanswer", QuestionApi::waitanswer);
		routes.put("api/crop/questiondetail", QuestionApi::questiondetail);
		routes.put("api/crop/submitanswer", QuestionApi::submitanswer);
		routes.put("api/crop/submitappend", QuestionApi::submitappend);
		routes.put("api/crop/setdefault", QuestionApi::setdefault);
		routes.put("api/crop/comadd", QuestionApi::comadd);
		routes.put("api/crop/comlist", QuestionApi::comlist);
		// chat: friends, phone contacts, groups
		routes.put("api/chat/fpsearch", ChatApi::fpsearch);
		routes.put("api/chat/fgsearch", ChatApi::fgsearch);
		routes.put("api/chat/fadd", ChatApi::fadd);
		routes.put("api/chat/flist", ChatApi::flist);
		routes.put("api/chat/apply", ChatApi::apply);
		routes.put("api/chat/fdel", ChatApi::fdel);
		routes.put("api/chat/fcheck", ChatApi::fcheck);
		routes.put("api/chat/fgadd", ChatApi::fgadd);
		routes.put("api/chat/fglist", ChatApi::fglist);
		routes.put("api/chat/fgmember", ChatApi::fgmember);
		routes.put("api/chat/flistnotingroup", ChatApi::flistnotingroup);
		routes.put("api/chat/fgaddmember", ChatApi::fgaddmember);
		routes.put("api/chat/fgdel", ChatApi::fgdel);
		routes.put("api/chat/fgesc", ChatApi::fgesc);
		routes.put("api/chat/fgup", ChatApi::fgup);
		routes.put("api/chat/idtomobinfo", ChatApi::idtomobinfo);
		// Supply and demand
		routes.put("api/produce/catelist", ProduceApi::catelist);
		routes.put("api/produce/sadd", ProduceApi::sadd);
		routes.put("api/produce/badd", ProduceApi::badd);
		routes.put("api/produce/slist", ProduceApi::slist);
		routes.put("api/produce/blist", ProduceApi::blist);
		routes.put("api/produce/mylist", ProduceApi::mylist);
		routes.put("api/produce/mydel", ProduceApi::mydel);
		// orders
		routes.put("api/ebuy/addressone", OrderApi::addressone);
		routes.put("api/ebuy/addresslist", OrderApi::addresslist);
		routes.put("api/ebuy/addressadd", OrderApi::addressadd);
		routes.put("api/ebuy/addressup", OrderApi::addressup);
		routes.put("api/ebuy/addressdel", OrderApi::addressdel);
		routes.put("api/ebuy/toalipay", OrderApi::toalipay);
		routes.put("api/ebuy/towxpay", OrderApi::towxpay);
		routes.put("api/ebuy/tooffpay", OrderApi::tooffpay);
		routes.put("api/user/myebuyorder", OrderApi::myebuyorder);
		routes.put("api/user/upmyebuyorder", OrderApi::upmyebuyorder);
		routes.put("api/user/ordertowxpay", OrderApi::ordertowxpay);
		routes.put("api/user/commyebuyorder", OrderApi::commyebuyorder);
		// logistics: trucks and cargo
		routes.put("api/car/imap", CarApi::imap);
		routes.put("api/car/umap", CarApi::umap);
		routes.put("api/car/itrucklist", CarApi::itrucklist);
		routes.put("api/car/utrucklist", CarApi::utrucklist);
		routes.put("api/car/setitruck", CarApi::setitruck);
		routes.put("api/car/getitruck", CarApi::getitruck);
		routes.put("api/car/setutruck", CarApi::setutruck);
		routes.put("api/car/getutruck", CarApi::getutruck);
		routes.put("api/car/truckdel", CarApi::truckdel);
		routes.put("api/car/setpapers", CarApi::setpapers);
		routes.put("api/car/getpapers", CarApi::getpapers);
		// experts: finding one, consultations, visit bookings
		routes.put("api/crop/expertnear", ExpertApi::expertnear);
		routes.put("api/crop/gettypeclass", ExpertApi::gettypeclass);
		routes.put("api/crop/expertlist", ExpertApi::expertlist);
		routes.put("api/crop/expertdetail", ExpertApi::expertdetail);
		routes.put("api/crop/addchatlog", ExpertApi::addchatlog);
		routes.put("api/crop/chatloglist", ExpertApi::chatloglist);
		routes.put("api/crop/expchatloglist", ExpertApi::expchatloglist);
		routes.put("api/crop/offlineinfo", ExpertApi::offlineinfo);
		routes.put("api/crop/offlineadd", ExpertApi::offlineadd);
		routes.put("api/crop/offlinelist", ExpertApi::offlinelist);
		routes.put("api/crop/deloffline", ExpertApi::deloffline);
		routes.put("api/crop/offlinecomadd", ExpertApi::offlinecomadd);
		routes.put("api/crop/expofflinelist", ExpertApi::expofflinelist);
		routes.put("api/crop/setoffline", ExpertApi::setoffline);
		// personal centre: applications, account, messages, help, feedback, version
		routes.put("api/user/myrealinfo", PersonApi::myrealinfo);
		routes.put("api/user/upmyrealinfo", PersonApi::upmyrealinfo);
		routes.put("api/user/myexpertinfo", PersonApi::myexpertinfo);
		routes.put("api/user/upmyexpertinfo", PersonApi::upmyexpertinfo);
		routes.put("api/user/getshopapply", PersonApi::getshopapply);
		routes.put("api/user/setshopapply", PersonApi::setshopapply);
		routes.put("api/account/goldlog", PersonApi::goldlog);
		routes.put("api/account/goldtomoney", PersonApi::goldtomoney);
		routes.put("api/account/withdraw", PersonApi::withdraw);
		routes.put("api/account/createwithdraw", PersonApi::createwithdraw);
		routes.put("api/account/pricelist", PersonApi::pricelist);
		routes.put("api/account/getbank", PersonApi::getbank);
		routes.put("api/account/setbank", PersonApi::setbank);
		routes.put("api/user/messagelist", PersonApi::messagelist);
		routes.put("api/user/messagedel", PersonApi::messagedel);
		routes.put("api/common/helper", PersonApi::helper);
		routes.put("api/common/feedback", PersonApi::feedback);
		routes.put("api/common/checkversion", PersonApi::checkversion);
		// farm services: machinery, temporary work, field management, land trusteeship and transfer; farm freight
		for (String[] k : FarmApi.KINDS) {
			routes.put("api/soil/i" + k[0] + "add", p -> FarmApi.add(k, 2, p));
			routes.put("api/soil/u" + k[0] + "add", p -> FarmApi.add(k, 1, p));
			routes.put("api/soil/i" + k[0] + "list", p -> FarmApi.list(k[0], 2, p));
			routes.put("api/soil/u" + k[0] + "list", p -> FarmApi.list(k[0], 1, p));
			routes.put("api/soil/my" + k[0] + "list", p -> FarmApi.mylist(k[0], p));
			routes.put("api/soil/" + k[0] + "del", p -> FarmApi.del(k[0], p));
		}
		routes.put("api/common/getnclass", ShopApi::getclass);
		routes.put("api/soil/gettrusteeshippapers", p -> FarmApi.getpapers("trusteeship", p));
		routes.put("api/soil/getexchagepapers", p -> FarmApi.getpapers("exchange", p));
		routes.put("api/soil/settrusteeshippapers", p -> FarmApi.setpapers("trusteeship", p));
		routes.put("api/soil/setexchagepapers", p -> FarmApi.setpapers("exchange", p));
		routes.put("api/soil/itruckadd", p -> FarmApi.truckadd(2, p));
		routes.put("api/soil/utruckadd", p -> FarmApi.truckadd(1, p));
		routes.put("api/soil/itrucklist", p -> FarmApi.list("truck", 2, p));
		routes.put("api/soil/utrucklist", p -> FarmApi.list("truck", 1, p));
		routes.put("api/soil/mytrucklist", p -> FarmApi.mylist("truck", p));
		routes.put("api/soil/truckdel", p -> FarmApi.del("truck", p));
		routes.put("api/soil/truckmap", FarmApi::truckmap);
		// soil testing: stations, test requests and results, the fertiliser plan, applications to run a station
		routes.put("api/soil/serverindex", SoilApi::serverindex);
		routes.put("api/soil/serverlist", SoilApi::serverlist);
		routes.put("api/soil/resultadd", SoilApi::resultadd);
		routes.put("api/soil/resultdetail", SoilApi::resultdetail);
		routes.put("api/ebuy/plantlist", SoilApi::plantlist);
		routes.put("api/ebuy/recommend", SoilApi::recommend);
		routes.put("api/user/gettestapply", SoilApi::gettestapply);
		routes.put("api/user/settestapply", SoilApi::settestapply);
		// home page
		routes.put("api/common/index", HomeApi::index);
	}

	/** The SMS gateway's outbox: phone → last code sent to it. */
	public static final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
	/** The scheme (http or https) each api path was last called over. */
	public static final Map<String, String> schemes = new ConcurrentHashMap<String, String>();
	/** Uploaded files by relative path. */
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			Store.load();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", Backend::handle);
			http.start();
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", Backend::handle);
			https.start();
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void sms(String phone, String code) {
		outbox.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	static JSONObject reply(int code, String mess, Object data) {
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("mess", mess);
		r.put("data", data);
		return r;
	}

	static JSONObject ok(String mess, Object data) {
		return reply(10000, mess, data);
	}

	static JSONObject fail(String mess, Object data) {
		return reply(10001, mess, data);
	}

	static JSONObject denied(Object data) {
		return reply(10002, "请先登录", data);
	}

	/** Page pageid (from 1, 10 rows a page) of rows; a page past the end is empty. */
	static JSONArray page(List<?> rows, Params p) {
		int n = p.get("pageid").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(p.get("pageid"))) : 1;
		int from = Math.min((n - 1) * 10, rows.size());
		return new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + 10, rows.size()))));
	}

	static byte[] resource(String path) throws java.io.IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend/" + path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Api api = routes.get(path);
		byte[] out;
		if (api != null) {
			schemes.put(path, ex instanceof HttpsExchange ? "https" : "http");
			Params p = new Params();
			form(p, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(p, new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				form(p, new String(body, UTF_8));
			}
			out = JSON.toJSONString(api.call(p)).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		} else {
			out = uploads.get(path);
			if (out == null && !path.isEmpty()) {
				out = resource(path);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			String type = URLConnection.guessContentTypeFromName(path);
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		}
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void form(Params p, String s) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8),
					e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	/** Text parts become parameters; a file part is stored as an upload and its parameter holds the upload's path. */
	private static void multipart(Params p, String body, String boundary) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (h < 0 || !name.find() || name.start() > h) {
				continue;
			}
			String content = part.substring(h + 4, part.length() - 2);
			Matcher file = FILE.matcher(part.substring(0, h));
			if (file.find()) {
				String fn = file.group(1);
				String path = "uploads/" + (uploads.size() + 1) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
				uploads.put(path, content.getBytes(ISO_8859_1));
				p.put(name.group(1), path);
			} else {
				p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}
}
