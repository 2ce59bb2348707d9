/*
 * Tests the farm service hubs, each a NongjiActivity chosen by a numeric type extra: machinery,
 * workers, fields, trusteeship and land exchange, plus the freight map and its posts. Data is
 * seeded with call, which posts form fields straight to the backend as the user currently logged
 * in. The screens are then checked for lists, category filters, paging, detail pages, posting
 * forms with their validation order, land certification, matching and revoking. Activities are
 * reached with open and next, and asynchronous results are awaited through toast and waitFor.
 * Every test starts the backend first and logs in or registers before any call, since call reads
 * the current user.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCarSource;
import com.jalberel.enong.bean.BeanJob;
import com.jalberel.enong.bean.BeanMyGoodSourceDetile;
import com.jalberel.enong.bean.BeanPublish;
import com.jalberel.enong.bean.BeanXjhdMapInfo;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.home.huodi.HuodiCarDetailActivity;
import com.lanrorex.enong.home.huodi.HuodiCarInfoActivity;
import com.lanrorex.enong.home.huodi.HuodiGoodDetailActivity;
import com.lanrorex.enong.home.huodi.HuodiGoodInfoActivity;
import com.lanrorex.enong.home.huodi.HuodiMyPublishActivity;
import com.lanrorex.enong.home.huodi.ProductTexiActivity;
import com.lanrorex.enong.picking.CarSourceActivity;
import com.lanrorex.enong.picking.CarValidateActivity;
import com.lanrorex.enong.picking.GoodSourceActivity;
import com.lanrorex.enong.view.home.HomeDetail1Activity;
import com.lanrorex.enong.view.home.HomeDetail2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.lanrorex.enong.Screens.chooseType;
import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.login;
import static com.lanrorex.enong.Screens.next;
import static com.lanrorex.enong.Screens.open;
import static com.lanrorex.enong.Screens.pickDate;
import static com.lanrorex.enong.Screens.rows;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FarmServiceTest {

	/** The seeded land owner, whose trusteeship and transfer papers are approved. */
	private static final String OWNER = "13813000001";

	@Before
	public void setUp() {
		// The backend must be running before call or any screen sends a request.
		Backend.start();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void toast(String text) throws Exception {
		// Toasts follow server replies asynchronously, so the latest toast is polled rather than
		// asserted once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a button of the row showing item (a header row comes first). */
	private static void tap(Activity activity, int id, Object item, int button) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		// Position 0 of the adapter is the header, so the item's index in rows is shifted by one:
		// the item at index 0 is drawn from position 1. An item missing from rows maps to position
		// 0, the header.
		list.getAdapter().getView(rows(activity, id).indexOf(item) + 1, null, list).findViewById(button).performClick();
	}

	/** The first page of a panel of the hub once its list has arrived. */
	private static ListView panel(Activity hub, int id) throws Exception {
		// Each panel of the hub holds a ViewPager whose pages appear only when the panel's list
		// has arrived.
		ViewPager pager = hub.findViewById(id).findViewById(R.id.vp_item_vp);
		waitFor(() -> pager.getChildCount() > 0);
		// The first child of the pager is taken to be its first page of the list.
		return (ListView) pager.getChildAt(0);
	}

	/** The full list of the offers of the hub of type, filtered by the category at index. */
	private static BaseListActivity more(int type, int index) throws Exception {
		NongjiActivity hub = open(NongjiActivity.class, new Intent().putExtra("type", type));
		// The more button of the first panel, the offers panel, opens the full list.
		hub.findViewById(R.id.si_nongji1).findViewById(R.id.more).performClick();
		BaseListActivity list = next(hub, BaseListActivity.class);
		// The list is filtered by the category at that index of its first filter line before it is
		// returned.
		chooseType(list, R.id.clv_NongFu1, index);
		return list;
	}

	/** Posts as the user logged in, here, with the fields most posts share; later fields replace earlier ones. */
	private static JSONObject call(String path, String... fields) throws Exception {
		UserInfo u = BaseApplication.getApplication().getUserInfo();
		// The defaults come first, so a field passed in is appended after its default and ends up
		// later in the body.
		List<String> kv = new ArrayList<String>(List.of("userid", u.getUserid(), "token", u.getToken(), "lat",
				String.valueOf(BaseApplication.getApplication().getLat()), "lng", String.valueOf(BaseApplication.getApplication().getLng()),
				"tel", "13800000000", "address", "河南省-郑州市中牟县", "utime", "2026-5-20", "area", "30", "year", "5", "actid", "1"));
		// fields must hold key and value pairs; an odd count makes get(i + 1) throw an
		// IndexOutOfBoundsException.
		kv.addAll(List.of(fields));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.size(); i += 2) {
			// Each pair is written with a leading ampersand and a URL-encoded value, for example
			// userid=..&token=..&typeid=3.
			body.append('&').append(kv.get(i)).append('=').append(URLEncoder.encode(kv.get(i + 1), StandardCharsets.UTF_8));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://app.example/" + path).openConnection();
		connection.setDoOutput(true);
		// substring(1) drops the leading ampersand of the first pair before the body is written.
		connection.getOutputStream().write(body.substring(1).getBytes(StandardCharsets.UTF_8));
		// The reply is parsed with fastjson, so callers can read code or data directly.
		return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void browseEachKindTheFullListAndThePoster() throws Exception {
		login(OWNER);
		// hub type, kind, category offered and its name, category asked
		String[][] kinds = { { "1", "farmcar", "11", "拖拉机", "21" }, { "2", "worker", "1", "收割工", "2" },
				{ "4", "fields", "1", "耕地", "2" }, { "5", "trusteeship", "1", "水田", "2" }, { "6", "exchange", "1", "水田", "2" } };
		for (String[] k : kinds) {
			// One offer and one request per kind, named with a prefix so each panel's first row
			// can be checked by name.
			call("api/soil/i" + k[1] + "add", "typeid", k[2], "tname", "供" + k[1]);
			call("api/soil/u" + k[1] + "add", "typeid", k[4], "tname", "求" + k[1]);
			NongjiActivity hub = open(NongjiActivity.class, new Intent().putExtra("type", Integer.parseInt(k[0])));
			ListView offers = panel(hub, R.id.si_nongji1);
			assertEquals("供" + k[1], ((BeanJob) offers.getAdapter().getItem(0)).getTname());
			assertEquals("求" + k[1], ((BeanJob) panel(hub, R.id.si_nongji2).getAdapter().getItem(0)).getTname());
			// Screens.secure is given the two list endpoints this kind has just used.
			Screens.secure("api/soil/i" + k[1] + "list", "api/soil/u" + k[1] + "list");

			// Position 0 here is the first offer, since the panel's page has no header.
			offers.performItemClick(null, 0, 0);
			Intent shown = shadowOf(hub).getNextStartedActivity();
			// Trusteeship and exchange posts open the land detail screen, which uses other view
			// ids.
			boolean land = k[1].equals("trusteeship") || k[1].equals("exchange");
			Activity detail = Screens.<Activity>open(land ? HomeDetail2Activity.class : HomeDetail1Activity.class, shown);
			assertEquals("供" + k[1], text(detail, land ? R.id.tv_tg_lz_name : R.id.tv_Name));
			assertEquals(k[3], text(detail, land ? R.id.tv_detaInfo_type : R.id.tv_TypeName));
			if (k[1].equals("trusteeship")) {
				// These values come from call's defaults: actid 1, area 30 and year 5.
				assertEquals("全托管", text(detail, R.id.tv_tgfs));
				assertEquals("30亩", text(detail, R.id.tv_detaInfo_area));
			} else if (k[1].equals("exchange")) {
				assertEquals("5年", text(detail, R.id.tv_detaInfo_years));
			}
			click(detail, R.id.btn_connect_online);
			Intent chat = shadowOf(detail).getNextStartedActivity();
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			// The online contact button opens a chat with the poster's id.
			assertEquals("m1301", chat.getStringExtra("userId"));
		}

		// Eleven posts of one worker category, one more than the first page holds.
		for (int i = 0; i < 11; i++) {
			call("api/soil/iworkeradd", "typeid", "3", "tname", "装卸" + i);
		}
		// Filter index 2 of the worker list matches the typeid 3 posted above.
		BaseListActivity list = more(2, 2);
		List<BeanJob> rows = rows(list, R.id.plv_messure_list);
		// Only ten rows arrive at first, all of the chosen category.
		assertEquals(10, rows.size());
		for (BeanJob row : rows) {
			assertEquals("装卸工", row.getTypename());
		}
		Screens.pullUp(list.findViewById(R.id.plv_messure_list));
		// Pulling up loads the next page, which brings the count to eleven.
		waitFor(() -> list.adapter.getCount() == 11);
		Screens.secure("api/soil/iworkerlist");
	}

	@Test
	public void trusteeshipListFiltersByMethod() throws Exception {
		login(OWNER);
		// The two posts differ in both land type and method, so the filter's field can be told
		// apart.
		call("api/soil/itrusteeshipadd", "typeid", "2", "actid", "1", "tname", "全托旱地");
		call("api/soil/itrusteeshipadd", "typeid", "1", "actid", "2", "tname", "半托水田");
		// Index 1 keeps only the method actid 2 post, even though that post's land type is typeid
		// 1, so this hub filters by method.
		List<BeanJob> rows = rows(more(5, 1), R.id.plv_messure_list);
		assertEquals(1, rows.size());
		assertEquals("半托水田", rows.get(0).getTname());
	}

	@Test
	public void publishMachineryWorkAndLandAfterCertification() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		HireActivity hire = open(HireActivity.class, new Intent().putExtra("type", 1));
		// Validation checks the category before anything else, and the time only after the other
		// fields are filled.
		click(hire, R.id.btn_submit);
		toast("请选择类别");
		chooseType(hire, R.id.clv_type, 1);
		chooseType(hire, R.id.clv_type2, 0);
		type(hire, R.id.et_name, "钱农机");
		type(hire, R.id.et_location, "北京市-北京市");
		type(hire, R.id.et_detiles_location, "东城区东长安街1号");
		click(hire, R.id.btn_submit);
		toast("请选择时间");
		pickDate(hire, R.id.tv_ptime2);
		click(hire, R.id.btn_submit);
		waitFor(hire::isFinishing);
		// The newest machinery post is read back from the server to check what the form sent.
		JSONObject post = call("api/soil/myfarmcarlist").getJSONArray("data").getJSONObject(0);
		assertEquals("小麦收割机", post.getString("typename"));
		assertEquals(2, post.getIntValue("acttype"));
		// The address is the location and the detail joined with no separator.
		assertEquals("北京市-北京市东城区东长安街1号", post.getString("address"));
		assertEquals("39.9042", post.getString("lat"));
		assertEquals("2026-5-20", post.getString("utime"));

		hire = open(HireActivity.class, new Intent().putExtra("type", 4));
		chooseType(hire, R.id.clv_type, 0);
		type(hire, R.id.et_location, "上海市-上海市");
		type(hire, R.id.et_detiles_location, "黄浦区人民大道2号");
		pickDate(hire, R.id.tv_ptime2);
		click(hire, R.id.btn_submit);
		waitFor(hire::isFinishing);
		// The form opened with type 4 posts a worker record, with acttype 1.
		post = call("api/soil/myworkerlist").getJSONArray("data").getJSONObject(0);
		assertEquals("收割工", post.getString("typename"));
		assertEquals(1, post.getIntValue("acttype"));

		// a new user certifies the land first, and waits for the approval
		NongjiActivity hub = open(NongjiActivity.class, new Intent().putExtra("type", 5));
		click(hub, R.id.btn1);
		// A new user without approved papers is sent to the certification form instead of the
		// posting form.
		LandRenZActivity papers = next(hub, LandRenZActivity.class);
		// The header's right button submits the form; the first field it checks is the name.
		click(papers, R.id.header_right);
		toast("请输入您的姓名");
		type(papers, R.id.et_name, "钱农机");
		type(papers, R.id.et_phone, "13800000001");
		type(papers, R.id.et_area, "12");
		type(papers, R.id.et_address, "北京市-北京市东城区");
		click(papers, R.id.header_right);
		waitFor(papers::isFinishing);
		toast("提交成功，请等待审核");
		// After submitting, approval is still pending, so the same button again opens
		// certification.
		click(hub, R.id.btn2);
		next(hub, LandRenZActivity.class);

		// The seeded owner's papers are approved, so the hub opens the posting form.
		login(OWNER);
		hub = open(NongjiActivity.class, new Intent().putExtra("type", 5));
		click(hub, R.id.btn2);
		Hire2Activity land = next(hub, Hire2Activity.class);
		assertEquals("找人托管", text(land, R.id.header_middle));
		type(land, R.id.tv_detaInfo_area, "30");
		type(land, R.id.et_location, "河南省-郑州市");
		type(land, R.id.et_tuoguan_detile_location, "中牟县官渡镇");
		click(land, R.id.btn_submit);
		// Land type is checked before the trusteeship method, and both are checked after the area
		// and address.
		toast("请您选择土地类型");
		chooseType(land, R.id.clv_type, 1);
		click(land, R.id.btn_submit);
		toast("请您选择托管方式");
		chooseType(land, R.id.clv_TuoGuan, 0);
		click(land, R.id.btn_submit);
		waitFor(land::isFinishing);
		post = call("api/soil/mytrusteeshiplist").getJSONArray("data").getJSONObject(0);
		// A trusteeship request is stored with acttype 1, and exchange rent with acttype 2.
		assertEquals(1, post.getIntValue("acttype"));
		assertEquals("旱地", post.getString("typename"));
		assertEquals("全托管", post.getString("actname"));

		hub = open(NongjiActivity.class, new Intent().putExtra("type", 6));
		click(hub, R.id.btn1);
		land = next(hub, Hire2Activity.class);
		assertEquals("我要租地", text(land, R.id.header_middle));
		chooseType(land, R.id.clv_type, 2);
		type(land, R.id.tv_detaInfo_area, "50");
		click(land, R.id.btn_submit);
		// Land exchange additionally requires the number of years.
		toast("请您输入年限");
		type(land, R.id.tv_detaInfo_years, "10");
		type(land, R.id.et_location, "河南省-郑州市");
		type(land, R.id.et_tuoguan_detile_location, "中牟县官渡镇");
		click(land, R.id.btn_submit);
		waitFor(land::isFinishing);
		post = call("api/soil/myexchangelist").getJSONArray("data").getJSONObject(0);
		assertEquals(2, post.getIntValue("acttype"));
		assertEquals("果园", post.getString("typename"));
		assertEquals("10", post.getString("year"));
	}

	@Test
	public void myPostsMatchAndRevokeOnceTheServerAgrees() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		// The first user's id is kept to check the chat target later.
		String other = BaseApplication.getApplication().getUserInfo().getUserid();
		call("api/soil/ufieldsadd", "typeid", "3", "tname", "求植保");
		// Registering again logs in as a second user, who posts two field offers.
		Screens.register(Screens.newPhone(), "pw");
		call("api/soil/ifieldsadd", "typeid", "3", "tname", "我植保");
		call("api/soil/ifieldsadd", "typeid", "4", "tname", "我收获");
		NongjiActivity hub = open(NongjiActivity.class, new Intent().putExtra("type", 4));
		click(hub, R.id.header_right);
		MyPublishActivity mine = next(hub, MyPublishActivity.class);
		List<Object> posts = rows(mine, R.id.activity_my_publish_plistView);
		assertEquals(2, posts.size());
		// The published button of a post opens its match screen, which lists other users'
		// requests.
		tap(mine, R.id.activity_my_publish_plistView, posts.get(1), R.id.my_published);

		MeatchActivity match = next(mine, MeatchActivity.class);
		assertEquals("种地能手需求推荐", text(match, R.id.match_pub_name));
		List<BeanJob> found = rows(match, R.id.lv_match);
		assertEquals("求植保", found.get(0).getTname());
		Screens.secure("api/soil/ufieldslist");
		for (BeanJob row : found) {
			// Matches must not include the viewer's own offers, whose names start with the first
			// character of the own prefix.
			assertFalse(row.getTname().startsWith("我"));
		}
		((PullToRefreshListView) match.findViewById(R.id.lv_match)).getRefreshableView().performItemClick(null, 1, 0);
		HomeDetail1Activity detail = next(match, HomeDetail1Activity.class);
		assertEquals("求植保", text(detail, R.id.tv_Name));
		assertEquals("2026-5-20", text(detail, R.id.tv_detaInfo_time));
		click(detail, R.id.btn_connect_online);
		// The chat goes to the requester: the prefix m and that user's id.
		assertEquals("m" + other, shadowOf(detail).getNextStartedActivity().getStringExtra("userId"));

		// revoked elsewhere: the server refuses and the row stays
		call("api/soil/fieldsdel", "id", ((BeanPublish) posts.get(0)).getId());
		tap(mine, R.id.activity_my_publish_plistView, posts.get(0), R.id.my_publish_list_item_invoke);
		toast("信息不存在");
		// The server refuses the stale revoke, so the list keeps both rows.
		assertEquals(2, rows(mine, R.id.activity_my_publish_plistView).size());
		tap(mine, R.id.activity_my_publish_plistView, posts.get(1), R.id.my_publish_list_item_invoke);
		toast("撤销发布成功");
		// After the second revoke succeeds, only the post deleted earlier is still listed.
		assertEquals(List.of(posts.get(0)), rows(mine, R.id.activity_my_publish_plistView));
	}

	/** Waits for the freight map to show a marker of the given kind (1 truck, 2 goods) and name. */
	private static void onMap(ProductTexiActivity map, int period, String name) throws Exception {
		// The kind is read from each marker's period; trucks are matched by type name and goods by
		// plant.
		MapView view = map.findViewById(R.id.mapView);
		waitFor(() -> {
			// Zooming out on every poll keeps all markers on screen, since only markers on screen
			// are checked.
			view.getMap().moveCamera(CameraUpdateFactory.zoomTo(view.getMap().getMinZoomLevel()));
			for (Marker marker : view.getMap().getMapScreenMarkers()) {
				BeanXjhdMapInfo info = (BeanXjhdMapInfo) marker.getObject();
				if (marker.getPeriod() == period && name.equals(period == 1 ? info.getTypename() : info.getPlant())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void farmFreightPostsListsMapAndMyPosts() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		ProductTexiActivity map = Robolectric.buildActivity(ProductTexiActivity.class).setup().get();
		click(map, R.id.map_layout_good_btn);
		// On the goods tab, a user without vehicle certification is stopped by a dialog first.
		click(map, R.id.map_layout_button);
		Dialog certify = ShadowDialog.getLatestDialog();
		assertTrue(certify.isShowing());
		certify.findViewById(R.id.map_alert_dialog_sure_btn).performClick();
		// Confirming the dialog starts the vehicle certification screen.
		assertEquals(CarValidateActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// a new user's certification form still lists the vehicle types
		CarValidateActivity papers = Robolectric.buildActivity(CarValidateActivity.class).setup().get();
		AdapterView<?> types = papers.findViewById(R.id.hlv_CarValidate);
		// Even for a new user, the vehicle type list must fill with at least one entry.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
		Screens.secure("api/car/getpapers");
		click(map, R.id.map_layout_car_btn);
		// On the truck tab, the publish button opens the goods form without asking for
		// certification.
		click(map, R.id.map_layout_button);
		HuodiGoodInfoActivity goods = next(map, HuodiGoodInfoActivity.class);

		click(goods, R.id.activity_huodi_car_commit_btn);
		// The goods name is validated first.
		toast("请输入货物名称");
		type(goods, R.id.activity_huodi_good_validate_name, "西瓜");
		type(goods, R.id.activity_huodi_good_validate_number, "2吨");
		type(goods, R.id.et_GoodPrice, "300");
		type(goods, R.id.activity_huodi_good_validate_shipper, "周货主");
		type(goods, R.id.activity_huodi_good_send_address, "河南省-郑州市");
		type(goods, R.id.et_GoodDetileAdd1, "金水区花园路1号");
		type(goods, R.id.activity_good_address, "上海市-上海市");
		type(goods, R.id.et_GoodDetileAdd2, "黄浦区人民大道2号");
		click(goods, R.id.activity_huodi_car_commit_btn);
		// A successful goods post leads to the list of truck offers.
		next(goods, CarSourceActivity.class);

		HuodiCarInfoActivity truck = open(HuodiCarInfoActivity.class, null);
		type(truck, R.id.activity_huodi_car_validate_name, "吴车主");
		pickDate(truck, R.id.tv_HuoDiTime);
		type(truck, R.id.activity_huodi_car_validate_position, "河南省-郑州市");
		type(truck, R.id.Car_DetileAdd, "金水区花园路2号");
		click(truck, R.id.activity_huodi_car_commit_btn);
		// The vehicle type check runs at once, so the toast is asserted without waiting.
		assertEquals("请选择农机类型", ShadowToast.getTextOfLatestToast());
		chooseType(truck, R.id.clv_HuoDiNjType, 1);
		click(truck, R.id.activity_huodi_car_commit_btn);
		// A successful truck post leads to the list of goods offers.
		next(truck, GoodSourceActivity.class);

		// A fresh map is built so its markers include both new posts.
		map = Robolectric.buildActivity(ProductTexiActivity.class).setup().get();
		onMap(map, 1, "四轮农用车");
		click(map, R.id.map_layout_good_btn);
		onMap(map, 2, "西瓜");

		CarSourceActivity trucks = open(CarSourceActivity.class, new Intent().putExtra("isHuodi", true));
		// The lists hold other posts too, so each is searched by name before tapping its row.
		BeanCarSource car = rows(trucks, R.id.activity_car_source_pListView).stream()
				.map(BeanCarSource.class::cast).filter(c -> "吴车主".equals(c.getTname())).findFirst().get();
		tap(trucks, R.id.activity_car_source_pListView, car, R.id.car_source_list_item_button);
		assertEquals("吴车主", text(next(trucks, HuodiCarDetailActivity.class), R.id.activity_huodi_car_validate_name));
		GoodSourceActivity cargo = open(GoodSourceActivity.class, new Intent().putExtra("isHuodi", true));
		BeanMyGoodSourceDetile melon = rows(cargo, R.id.activity_car_source_pListView).stream()
				.map(BeanMyGoodSourceDetile.class::cast).filter(c -> "西瓜".equals(c.getPlant())).findFirst().get();
		tap(cargo, R.id.activity_car_source_pListView, melon, R.id.activity_good_source_button);
		assertEquals("300", text(next(cargo, HuodiGoodDetailActivity.class), R.id.tv_HuoDi_Goods_price));

		HuodiMyPublishActivity mine = open(HuodiMyPublishActivity.class, null);
		List<Object> posts = rows(mine, R.id.activity_my_publish_plistView);
		// The user's two freight posts: the goods post and the truck post.
		assertEquals(2, posts.size());
		tap(mine, R.id.activity_my_publish_plistView, posts.get(1), R.id.my_publish_list_item_published);
		HuoDiMeatchActivity match = next(mine, HuoDiMeatchActivity.class);
		// posts.get(1) is the goods post, since its match screen shows the goods name.
		assertEquals("西瓜", text(match, R.id.match_name2));
		// The user's own truck appears among the goods' matches.
		assertTrue(rows(match, R.id.lv_match).stream().anyMatch(c -> "吴车主".equals(((BeanCarSource) c).getTname())));
		tap(mine, R.id.activity_my_publish_plistView, posts.get(0), R.id.my_publish_list_item_invoke);
		toast("撤销发布成功");
		// Revoking the first post leaves only the goods post.
		assertEquals(List.of(posts.get(1)), rows(mine, R.id.activity_my_publish_plistView));
	}
}
