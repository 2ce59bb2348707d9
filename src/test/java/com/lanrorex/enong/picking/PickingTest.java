/*
 * Exercises the freight screens for cargo and truck postings, against the in-process backend
 * started before each test. Helpers fill and submit the cargo and truck forms, answer album and
 * crop requests with a small PNG, and look for a posting on the home map. mine() queries the
 * backend directly to check what it stored. Tests then read the lists, detail screens, match
 * screens and map to see where a posting shows up, and check that removing a posting takes it out
 * of the lists.
 */
package com.lanrorex.enong.picking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCarSource;
import com.jalberel.enong.bean.BeanGoodsMapDetile;
import com.jalberel.enong.bean.BeanMyGoodSourceDetile;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.lanrorex.enong.Screens.chooseType;
import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.login;
import static com.lanrorex.enong.Screens.pickDate;
import static com.lanrorex.enong.Screens.rows;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickingTest {

	/**
	 * Starts the backend before every test.
	 */
	@Before
	public void setUp() {
		Backend.start();
	}

	/**
	 * Returns the TextView's raw text with no separator, unlike the person screens' helper.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks a photo from the album and crops it, playing the gallery and the crop screen. */
	private static void pickPhoto(Activity activity, int id) throws Exception {
		click(activity, id);
		// The tap opens a sheet, and the album choice is found by its text rather than by its
		// position.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ArrayList<View> items = new ArrayList<View>();
		sheet.getWindow().getDecorView().findViewsWithText(items, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The album request is taken from the started intents and answered with a file Uri of a
		// PNG in the cache directory.
		Intent album = shadow.getNextStartedActivity();
		File picture = new File(activity.getCacheDir(), "album.png");
		write(picture);
		shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Returning the album result makes the screen start a crop. The PNG is written where the
		// crop was asked to put its output before success is reported.
		Intent crop = shadow.getNextStartedActivity();
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
	}

	/**
	 * Writes an 8 by 8 PNG to the file, replacing whatever was there.
	 */
	private static void write(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Fills the cargo form and submits it; the truck list opens on success. */
	private static void publishCargo(String from, String fromAddress, String plant) throws Exception {
		// Each call posts a new cargo for the logged-in user.
		SourceInfoActivity activity = Robolectric.buildActivity(SourceInfoActivity.class).setup().get();
		// Vehicle type 1, read back later as 平板货车.
		chooseType(activity, R.id.clv_car_type, 1);
		type(activity, R.id.activity_source_name, plant);
		type(activity, R.id.activity_source_num, "20");
		type(activity, R.id.activity_expert_introduce, from);
		type(activity, R.id.et_pick_goods_deladd1, fromAddress);
		type(activity, R.id.activity_expert_introduce1, "上海市-上海市");
		type(activity, R.id.et_pick_goods_deladd2, "黄浦区人民大道2号");
		// pickDate sets the pick-up date through the date field.
		pickDate(activity, R.id.tv_pick_goods_time);
		pickPhoto(activity, R.id.iv_GoodsInfoPic);
		click(activity, R.id.activity_source_info_commit);
		// Submitting uploads and posts asynchronously, and success starts the truck list.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(CarSourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Fills the truck form and submits it; the cargo list opens on success. */
	private static void publishTruck(String toAddress) throws Exception {
		CarDetailPublishActivity activity = Robolectric.buildActivity(CarDetailPublishActivity.class).setup().get();
		// Waits until the form has loaded, shown either by the prompt toast or by a destination
		// already filled in.
		waitFor(() -> "请认真填写每一项".equals(ShadowToast.getTextOfLatestToast()) || text(activity, R.id.tv_pick_car_deladd2).length() > 0);
		type(activity, R.id.tv_CarSaddress2, "河南省-郑州市");
		type(activity, R.id.tv_pick_car_deladd1, "金水区花园路8号");
		type(activity, R.id.CarRaddress2, "北京市-北京市");
		type(activity, R.id.tv_pick_car_deladd2, toAddress);
		pickDate(activity, R.id.tv_pick_car_time);
		click(activity, R.id.activity_car_detail_commit);
		// Success starts the cargo list.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GoodSourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the button of the first row showing item and returns the screen it opens. */
	private static Intent open(Activity activity, int listId, Object item, int buttonId) {
		// Works on the inner list of the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared by identity, so item must be the very object taken from the
			// list's rows. A fresh row view is drawn, and its button tapped, for each match.
			if (list.getAdapter().getItem(i) == item) {
				list.getAdapter().getView(i, null, list).findViewById(buttonId).performClick();
			}
		}
		// Returns the next started intent and consumes it; this is null if no tap started one.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the looper a while, so that any request still on its way is answered. */
	private static void settle() throws Exception {
		// Ten rounds of a 20 ms sleep and an idle give background replies about 200 ms to post and
		// be handled on the main looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the map tab to show a marker of the given poster, in car (period 1) or goods (period 2) mode. */
	private static void showsOnMap(int period, String tname) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Opens the freight tab, then idles so the map is set up before use.
		click(home, R.id.ll_home_car);
		shadowOf(Looper.getMainLooper()).idle();
		// Only goods mode takes a further tap.
		if (period == 2) {
			click(home, R.id.map_layout_good_btn);
		}
		MapView map = home.findViewById(R.id.mapView);
		waitFor(() -> {
			// Each try zooms the map out to its minimum so every marker is on screen, then looks
			// for one with the given period and poster name.
			map.getMap().moveCamera(CameraUpdateFactory.zoomTo(map.getMap().getMinZoomLevel()));
			for (Marker marker : map.getMap().getMapScreenMarkers()) {
				if (marker.getPeriod() == period && tname.equals(((BeanGoodsMapDetile) marker.getObject()).getTname())) {
					return true;
				}
			}
			return false;
		});
	}

	/** The requester's record that an api/car/ call answers with. */
	private static JSONObject mine(String path) throws Exception {
		// Talks to the backend directly, bypassing the screens, to see the stored record.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST carrying the form body below.
		connection.setDoOutput(true);
		connection.getOutputStream().write(("userid=" + BaseApplication.getApplication().getUserInfo().getUserid() + "&token="
				+ BaseApplication.getApplication().getUserInfo().getToken()).getBytes(StandardCharsets.UTF_8));
		// Returns the data object of the JSON reply.
		return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
	}

	@Test
	public void publishCargoThenListAndMapShowIt() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		// The last four digits of the new phone make the plant name unique to this run, so its row
		// can be found among older ones.
		String plant = "苹果" + phone.substring(7);
		publishCargo("北京市-北京市", "东城区东长安街1号", plant);
		// The stored posting has a latitude and an uploaded picture path.
		JSONObject posted = mine("api/car/getutruck");
		assertEquals("39.9042", posted.getString("lat"));
		assertTrue(posted.getString("picurl").startsWith("uploads/"));

		GoodSourceActivity list = Robolectric.buildActivity(GoodSourceActivity.class).setup().get();
		List<BeanMyGoodSourceDetile> rows = rows(list, R.id.activity_car_source_pListView);
		BeanMyGoodSourceDetile row = null;
		for (int i = 0; i < rows.size(); i++) {
			// The list must be sorted by distance, nearest first, with each meters value at most
			// the next one.
			if (i > 0) {
				assertTrue(Long.parseLong(rows.get(i - 1).getMeters()) <= Long.parseLong(rows.get(i).getMeters()));
			}
			// Keeps the last row with the unique plant name.
			row = plant.equals(rows.get(i).getPlant()) ? rows.get(i) : row;
		}
		assertEquals("北京市-北京市东城区东长安街1号", row.getSloc() + row.getSaddress());
		assertEquals("平板货车", row.getTypename());

		// A new user's cargo shows on the map in goods mode, with the phone as poster name.
		showsOnMap(2, phone);
	}

	@Test
	public void cargoFormStopsOnAMissingFieldAndFallsBackToThePosition() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		SourceInfoActivity activity = Robolectric.buildActivity(SourceInfoActivity.class).setup().get();
		// Opens the type popup, retrying until it has loaded, then closes it without choosing, so
		// no type is set.
		View open = activity.findViewById(R.id.clv_car_type).findViewById(R.id.custom_line_view_imagebutton);
		waitFor(() -> {
			open.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		type(activity, R.id.activity_expert_introduce, "湖北省-武汉市");
		type(activity, R.id.et_pick_goods_deladd1, "江汉路1号");
		click(activity, R.id.activity_source_info_commit);
		// The form stops at the missing type.
		waitFor(() -> "请选择车型".equals(ShadowToast.getTextOfLatestToast()));

		chooseType(activity, R.id.clv_car_type, 0);
		type(activity, R.id.activity_source_name, "玉米");
		type(activity, R.id.activity_source_num, "5");
		click(activity, R.id.activity_source_info_commit);
		// With no destination, the form stops at the destination address.
		waitFor(() -> "请输入收货地址".equals(ShadowToast.getTextOfLatestToast()));
		// Gives any stray request time to finish. The toast must be unchanged and the backend must
		// hold no plant, so nothing was posted.
		settle();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, mine("api/car/getutruck").getString("plant"));

		type(activity, R.id.activity_expert_introduce1, "北京市-北京市");
		type(activity, R.id.et_pick_goods_deladd2, "东城区东长安街1号");
		pickDate(activity, R.id.tv_pick_goods_time);
		click(activity, R.id.activity_source_info_commit);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		JSONObject posted = mine("api/car/getutruck");
		assertEquals("玉米", posted.getString("plant"));
		// The stored position equals the app's current position, within 1e-9.
		assertEquals(BaseApplication.getApplication().getLat(), posted.getDoubleValue("lat"), 1e-9);
		assertEquals(BaseApplication.getApplication().getLng(), posted.getDoubleValue("lng"), 1e-9);
	}

	@Test
	public void validateAVehicle() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		CarValidateActivity1 activity = Robolectric.buildActivity(CarValidateActivity1.class).setup().get();
		// The name field fills with the account's phone once it has loaded.
		waitFor(() -> phone.equals(text(activity, R.id.activity_source_name)));
		click(activity, R.id.btn_car_submit);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.activity_expert_carcard, "豫A10086");
		type(activity, R.id.activity_expert_introduce, "河南省郑州市金水区");
		// Type 2, stored as 冷藏车.
		chooseType(activity, R.id.clv_validate_car_type, 2);
		pickPhoto(activity, R.id.iv_sfPic1);
		pickPhoto(activity, R.id.iv_sfPic2);
		click(activity, R.id.btn_car_submit);
		waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		Screens.secure("api/car/getpapers", "api/car/setpapers");

		JSONObject papers = mine("api/car/getpapers");
		assertEquals(phone, papers.getString("uname"));
		assertEquals("豫A10086", papers.getString("cardnum"));
		assertEquals("河南省郑州市金水区", papers.getString("address"));
		assertEquals("冷藏车", papers.getString("typename"));
		// A new application is stored with status 0.
		assertEquals("0", papers.getString("status"));
		// Photo paths are stored comma-separated, one for each picked photo.
		String[] photos = papers.getString("spicurls").split(",");
		assertEquals(2, photos.length);
		// The second photo must be served as a PNG by the app host.
		HttpURLConnection photo = (HttpURLConnection) new URL("http://app.example/" + photos[1]).openConnection();
		assertEquals("image/png", photo.getContentType());
	}

	@Test
	public void publishATruckAndCallTheDriver() throws Exception {
		// Logs in a seeded driver.
		login("13812000001");
		publishTruck("东城区东长安街1号");

		CarSourceActivity list = Robolectric.buildActivity(CarSourceActivity.class).setup().get();
		BeanCarSource truck = null;
		for (Object row : rows(list, R.id.activity_car_source_pListView)) {
			// Keeps the last row whose poster is that driver.
			truck = "王师傅".equals(((BeanCarSource) row).getTname()) ? (BeanCarSource) row : truck;
		}
		// Taps the row's button, then builds the detail screen with the intent it started.
		Intent next = open(list, R.id.activity_car_source_pListView, truck, R.id.car_source_list_item_button);
		CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, next).setup().get();
		assertEquals("王师傅", text(detail, R.id.tv_CarOwenerName));
		// The view with this id shows the truck type.
		assertEquals("厢式货车", text(detail, R.id.tv_CarOwenerPhone));
		assertEquals("河南省-郑州市金水区花园路8号", text(detail, R.id.tv_CarSaddress));
		assertEquals("2026-5-20", text(detail, R.id.tv_CarStopTime));
		assertEquals("北京市-北京市东城区东长安街1号", text(detail, R.id.CarRaddress));
		// The call button starts a direct call to the poster's number.
		click(detail, R.id.activity_car_detail_call);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13812000001", call.getDataString());

		showsOnMap(1, "王师傅");
	}

	@Test
	public void myPostingsMatchAndDelete() throws Exception {
		// A seeded driver posts one cargo and one truck, and the unique plant name tells this
		// run's cargo apart.
		login("13812000002");
		String plant = "白菜" + Screens.newPhone().substring(7);
		publishCargo("上海市-上海市", "黄浦区人民大道9号", plant);
		publishTruck("东城区东长安街9号");
		PublishActivity my = Robolectric.buildActivity(PublishActivity.class).setup().get();
		// The postings screen must show both the cargo and the truck.
		waitFor(() -> plant.equals(text(my, R.id.tv_goods_pm)) && "张师傅".equals(text(my, R.id.tv_pick_car_owener)));

		// Truck match opens a match screen headed by the truck and listing cargo, which must
		// include this cargo.
		click(my, R.id.btn_car_match);
		PickingMatchActivity cargo = Robolectric.buildActivity(PickingMatchActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		assertEquals("张师傅", text(cargo, R.id.match_name22));
		boolean listed = false;
		for (Object row : rows(cargo, R.id.lv_match1)) {
			listed |= plant.equals(((BeanMyGoodSourceDetile) row).getPlant());
		}
		assertTrue(listed);
		// Cargo match is the reverse: headed by the cargo and listing trucks.
		click(my, R.id.btn_goods_match);
		PickingMatchActivity trucks = Robolectric.buildActivity(PickingMatchActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		assertEquals(plant, text(trucks, R.id.match_name22));
		listed = false;
		for (Object row : rows(trucks, R.id.lv_match1)) {
			listed |= "张师傅".equals(((BeanCarSource) row).getTname());
		}
		assertTrue(listed);

		// Removing each posting hides its section once the backend answers.
		click(my, R.id.btn_pick_car_remove);
		waitFor(() -> my.findViewById(R.id.lin_pick_car).getVisibility() == View.GONE);
		click(my, R.id.btn_pick_goods_remove);
		waitFor(() -> my.findViewById(R.id.lin_pick_goods).getVisibility() == View.GONE);
		// Freshly built lists must no longer contain either posting.
		for (Object row : rows(Robolectric.buildActivity(CarSourceActivity.class).setup().get(), R.id.activity_car_source_pListView)) {
			assertTrue(!"张师傅".equals(((BeanCarSource) row).getTname()));
		}
		for (Object row : rows(Robolectric.buildActivity(GoodSourceActivity.class).setup().get(), R.id.activity_car_source_pListView)) {
			assertTrue(!plant.equals(((BeanMyGoodSourceDetile) row).getPlant()));
		}
	}
}
