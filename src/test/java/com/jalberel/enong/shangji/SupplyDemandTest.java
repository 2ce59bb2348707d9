/*
 * Robolectric tests that run the supply-and-demand screens end to end against the Backend
 * replacement: posting sell offers with photos and buy requests, browsing and filtering the lists,
 * opening details and dialling, matching and withdrawing one's own posts, and coming back to the
 * home tab. Each test first registers a fresh phone through Screens, so the posts that follow
 * belong to that user. Form helpers build up from pick, which chooses a popup entry, through crop
 * to sell and buy, which wait for the success toast. Results are checked on screen and by posting
 * straight to the backend's list endpoints through post and newest.
 */
package com.jalberel.enong.shangji;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanShangJiSail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.home.QuestionTest;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.db.DbOpenHelper;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.home.HomeActivity;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.next;
import static com.lanrorex.enong.Screens.open;
import static com.lanrorex.enong.Screens.settle;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplyDemandTest {

	// Positions in the pickers: categories and crops of the seed file, areas of all_area.sql.
	private static final int GRAIN = 0, WHEAT = 0, VEGETABLE = 1, TOMATO = 1, FRUIT = 2, APPLE = 0;
	/**
	 * BEIJING indexes the province picker; JINSHUI and ERQI index the county picker and the last
	 * column of the area filter.
	 */
	private static final int BEIJING = 1, JINSHUI = 2, ERQI = 1;

	@Before
	public void setUp() throws Exception {
		// The backend replacement must be running before any screen sends a request.
		Backend.start();
		// Registers PhotoStore under the MediaStore authority, so the output URI in the camera
		// intent can be mapped to a file in photo.
		Robolectric.setupContentProvider(QuestionTest.PhotoStore.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		DbUtils.getDbUtils(app).addArea(app);
		// Polls until all_area has at least one row, so the area pickers have entries before any
		// test opens them.
		waitFor(() -> {
			try (Cursor c = DbOpenHelper.getInstance(app).getReadableDatabase()
					.rawQuery("select count(*) from all_area", null)) {
				return c.moveToNext() && c.getInt(0) > 0;
			}
		});
	}

	/** Opens the row's popup and picks the entry at position. */
	private static void pick(Activity activity, int row, int position) {
		((CustomLineView) activity.findViewById(row)).findViewById(R.id.custom_line_view_imagebutton).performClick();
		// The newest popup window is the one the button just opened; its content must be a
		// ListView, and the click carries no view, so only the position reaches the listener.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView()).performItemClick(null, position, 0);
	}

	/** Picks in a two or three column filter popup of the list screen. */
	private static void filter(ShangJiListActivity list, int button, int[] columns, int... positions) throws Exception {
		// Opens the filter popup; columns are then picked left to right, one position per column,
		// so positions must not be longer than columns.
		click(list, button);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < positions.length; i++) {
			((ListView) popup.findViewById(columns[i])).performItemClick(null, positions[i], 0);
		}
		// Waits for the loading dialog to close, so the list holds the filtered answer before the
		// caller counts rows.
		settle();
	}

	private static void crop(Activity activity, int category, int crop) {
		// The category is chosen first; the crop is then a position within that category's list,
		// as TOMATO under VEGETABLE gives 西红柿.
		pick(activity, R.id.CustomLineView02, category);
		pick(activity, R.id.clv_buy_Category, crop);
	}

	/** Takes a photo: the add cell, "拍照", and the camera's answer, a picture written where it was asked to. */
	private static void photo(SailActivity activity, String content) throws Exception {
		HorizontalListView strip = activity.findViewById(R.id.hlv_sail);
		ListAdapter pics = strip.getAdapter();
		// The last cell of the strip is the add cell; getView builds it afresh, so its click
		// listener must be set in getView for this click to act.
		pics.getView(pics.getCount() - 1, null, strip).findViewById(R.id.square_image_iv).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		// Takes the camera intent off the started-for-result queue; receiveResult below answers
		// with the same intent, so the request code matches.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the content string as the picture's bytes at the file behind the output URI;
		// postSellOffers later downloads "tomato-2" and compares.
		Files.write(Paths.get(QuestionTest.PhotoStore.path(activity, out)), content.getBytes(StandardCharsets.UTF_8));
		// The result carries no data intent, so the screen must read the picture from the URI it
		// asked for.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Posts a sell offer; county -1 keeps the place found by the location, else a province is picked. */
	private static void sell(int category, int crop, boolean future, String price, int province, String address,
			String... photos) throws Exception {
		SailActivity activity = open(SailActivity.class, null);
		crop(activity, category, crop);
		// Position 1 of clv_has_huo marks a future offer, which the tests read back as hasplant 0;
		// without it the offer has hasplant 1.
		if (future) {
			pick(activity, R.id.clv_has_huo, 1);
		}
		type(activity, R.id.et_price, price);
		// A negative province keeps the province and city already shown (河南省, 郑州市) and picks the
		// JINSHUI county; otherwise only the province is picked and the screen fills city and
		// county, 北京市 and 东城区 for BEIJING.
		if (province < 0) {
			pick(activity, R.id.activity_buy_area, JINSHUI);
		} else {
			pick(activity, R.id.activity_buy_province, province);
		}
		type(activity, R.id.et_XiangXiAddress, address);
		for (String p : photos) {
			photo(activity, p);
		}
		// Clears earlier toasts so the wait only matches the toast this publish shows.
		ShadowToast.reset();
		click(activity, R.id.btn_SallPublish);
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void buy(int category, int crop, String num, String price, int county) throws Exception {
		BuyActivity activity = open(BuyActivity.class, null);
		crop(activity, category, crop);
		type(activity, R.id.et_BuyNum, num);
		type(activity, R.id.et_price, price);
		// Unlike sell, buy always picks a county and leaves province and city as shown.
		pick(activity, R.id.activity_buy_area, county);
		type(activity, R.id.et_XiangXiAddress, "建设路8号");
		ShadowToast.reset();
		click(activity, R.id.btn_BuyPublish);
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		// A null form sends no body, so HttpURLConnection makes a GET; postSellOffers uses that to
		// download a picture path.
		connection.setDoOutput(form != null);
		if (form != null) {
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The body is read whole as UTF-8; an error status makes getInputStream throw, failing the
		// test.
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The newest post of api/produce/slist or blist. */
	private static JSONObject newest(String list) throws Exception {
		// Asks for page 1 and takes element 0 of data, relying on the list putting the newest post
		// first.
		return JSON.parseObject(post("api/produce/" + list, "pageid=1")).getJSONArray("data").getJSONObject(0);
	}

	private static ListView rows(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static BeanShangJiSail offer(ListView list, int row) {
		// Rows are counted from the first data row: with one header, row 0 is adapter position 1.
		return (BeanShangJiSail) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	private static void tap(ListView list, int row) {
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}

	private static int count(ListView list) {
		// With no adapter yet the list counts as empty; otherwise headers and footers are left
		// out, e.g. 12 entries with one header and one footer count as 10.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialled(Activity activity, int button) {
		click(activity, button);
		// The click must start a dial intent, whose data is returned, e.g. "tel:" followed by the
		// poster's phone.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().toString();
	}

	@Test
	public void postSellOffers() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		SailActivity empty = open(SailActivity.class, null);
		// Before anything is picked, province and city come prefilled with 河南省 and 郑州市.
		assertEquals("河南省", ((CustomLineView) empty.findViewById(R.id.activity_buy_province)).getText());
		assertEquals("郑州市", ((CustomLineView) empty.findViewById(R.id.activity_buy_city)).getText());
		// Publishing the empty form must be refused with a toast.
		click(empty, R.id.btn_SallPublish);
		assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());
		// Opening, dismissing and reopening the province popup checks that it shows again after a
		// dismiss.
		View province = empty.findViewById(R.id.activity_buy_province).findViewById(R.id.custom_line_view_imagebutton);
		province.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		province.performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		sell(GRAIN, WHEAT, false, "1.2", -1, "花园路1号", "wheat-1", "wheat-2");
		JSONObject wheat = newest("slist");
		assertEquals("小麦", wheat.getString("catename"));
		// An offer without the future pick is stored with hasplant 1.
		assertEquals(1, wheat.getIntValue("hasplant"));
		assertEquals("河南省郑州市金水区", wheat.getString("provincename") + wheat.getString("cityname") + wheat.getString("countryname"));

		sell(VEGETABLE, TOMATO, true, "2.5", BEIJING, "东长安街2号", "tomato-1", "tomato-2");
		JSONObject tomato = newest("slist");
		assertEquals("西红柿", tomato.getString("catename"));
		assertEquals(0, tomato.getIntValue("hasplant"));
		assertEquals("2.5", tomato.getString("price"));
		assertEquals("北京市东城区", tomato.getString("cityname") + tomato.getString("countryname"));
		assertEquals(phone, tomato.getString("utel"));
		// cardpicurls lists the uploaded picture paths separated by commas in the order taken, so
		// the second path serves the second photo's bytes.
		String[] pics = tomato.getString("cardpicurls").split(",");
		assertEquals(2, pics.length);
		assertEquals("tomato-2", post(pics[1], null));
	}

	@Test
	public void postBuyRequest() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		BuyActivity empty = open(BuyActivity.class, null);
		// Choosing a crop sets the price unit note to 元/斤.
		crop(empty, GRAIN, WHEAT);
		assertEquals("元/斤", text(empty, R.id.tv_buy_note2));
		click(empty, R.id.btn_BuyPublish);
		assertEquals("请把信息填写完整", ShadowToast.getTextOfLatestToast());

		buy(GRAIN, WHEAT, "5000", "1.1", ERQI);
		JSONObject wheat = newest("blist");
		assertEquals("小麦", wheat.getString("catename"));
		assertEquals("5000", wheat.getString("num"));
		assertEquals("1.1", wheat.getString("price"));
		assertEquals("二七区", wheat.getString("countryname"));
		// The buy request is stored with the poster's phone as uname.
		assertEquals(phone, wheat.getString("uname"));
	}

	@Test
	public void browseFilterAndCall() throws Exception {
		String seller = Screens.newPhone();
		Screens.register(seller, "pw");
		String token = BaseApplication.getApplication().getUserInfo().getToken();
		// Ten offers posted straight to the backend with the seller's token make the list longer
		// than its first page, so there is a second page to pull.
		for (int i = 0; i < 10; i++) {
			post("api/produce/sadd", "token=" + token + "&cateid=302&price=1&hasplant=1&provinceid=370000&cityid=370200&countryid=370202");
		}
		// The two offers posted through the screen come after those ten, so they are the newest:
		// tomato first, then wheat.
		sell(GRAIN, WHEAT, false, "1.2", -1, "花园路1号");
		sell(VEGETABLE, TOMATO, true, "2.5", BEIJING, "东长安街2号", "tomato-1", "tomato-2");
		// A second user posts the buy request, so the dial checks below can tell the two phones
		// apart.
		String buyer = Screens.newPhone();
		Screens.register(buyer, "pw");
		buy(GRAIN, WHEAT, "5000", "1.1", ERQI);

		// flag 101 opens the list of sell offers; 102, further down, the list of buy requests.
		ShangJiListActivity sells = open(ShangJiListActivity.class, new Intent().putExtra("flag", 101));
		ListView list = rows(sells, R.id.activity_shangji_list_pullToRefreshListView);
		waitFor(() -> count(list) == 10);
		assertEquals("供应西红柿", offer(list, 0).title);
		assertEquals("供应小麦", offer(list, 1).title);
		// Ten rows are longer than three swipes: six reach the end and pull.
		Screens.pullUp(sells.findViewById(R.id.activity_shangji_list_pullToRefreshListView));
		Screens.pullUp(sells.findViewById(R.id.activity_shangji_list_pullToRefreshListView));
		// Only the arrival of the second page raises the count above ten.
		waitFor(() -> count(list) > 10);

		int[] columns = { R.id.popup_province_listView, R.id.popup_area_listView };
		// The second filter button's popup picks category and crop in its two columns; WHEAT cuts
		// the list below a full page with the wheat offer on top.
		filter(sells, R.id.activity_shangji_list_filter_btn_2, columns, GRAIN, WHEAT);
		assertTrue(count(list) < 10);
		assertEquals("供应小麦", offer(list, 0).title);
		columns = new int[] { R.id.popup_province_listView, R.id.popup_city_listView, R.id.popup_area_listView };
		filter(sells, R.id.activity_shangji_list_filter_btn_3, columns, BEIJING, 0, 0);
		// The empty list means the area filter narrows the crop-filtered rows rather than
		// replacing them.
		assertEquals(0, count(list));
		filter(sells, R.id.activity_shangji_list_filter_btn_3, columns, 0, 0, JINSHUI);
		assertTrue(count(list) > 0);
		// Every remaining row must be wheat in 金水区, the county of the first sell offer.
		for (int i = 0; i < count(list); i++) {
			BeanShangJiSail row = offer(list, i);
			assertEquals("小麦金水区", row.catename + row.countryname);
		}

		// A fresh list screen starts without filters, so its first row is again the tomato offer.
		ShangJiListActivity all = open(ShangJiListActivity.class, new Intent().putExtra("flag", 101));
		ListView allRows = rows(all, R.id.activity_shangji_list_pullToRefreshListView);
		waitFor(() -> count(allRows) == 10);
		tap(allRows, 0);
		ProductDetailActivity offer = next(all, ProductDetailActivity.class);
		assertEquals("西红柿", text(offer, R.id.sail_name));
		assertEquals("蔬菜", text(offer, R.id.sail_type));
		assertEquals("2.5元/斤", text(offer, R.id.sail_price));
		// The address joins province, city and county with dashes, then the street.
		assertEquals("北京市-北京市-东城区东长安街2号", text(offer, R.id.sail_address));
		assertEquals(2, ((GridView) offer.findViewById(R.id.gv)).getAdapter().getCount());
		// The logged-in user is now the buyer, yet the call goes to the seller's phone.
		assertEquals("tel:" + seller, dialled(offer, R.id.sail_chat_phone));

		ShangJiListActivity buys = open(ShangJiListActivity.class, new Intent().putExtra("flag", 102));
		ListView buyRows = rows(buys, R.id.activity_shangji_list_pullToRefreshListView);
		waitFor(() -> count(buyRows) > 0);
		tap(buyRows, 0);
		BuyDetailActivity request = next(buys, BuyDetailActivity.class);
		assertEquals("小麦", text(request, R.id.buy_name));
		assertEquals("粮食", text(request, R.id.buy_type));
		// The amount is shown with 斤 appended: 5000 becomes 5000斤.
		assertEquals("5000斤", text(request, R.id.buy_unity));
		assertEquals("tel:" + buyer, dialled(request, R.id.buy_chat_phone));
	}

	/**
	 * Opens my posts and checks how many sell and buy rows the current user has; it waits only for
	 * the sell list's adapter before reading both counts.
	 */
	private static MyPublishActivity myPosts(int sells, int buys) throws Exception {
		MyPublishActivity activity = open(MyPublishActivity.class, null);
		ListView sellList = activity.findViewById(R.id.activity_my_publish_plistView);
		ListView buyList = activity.findViewById(R.id.activity_my_publish_plistView2);
		waitFor(() -> sellList.getAdapter() != null);
		assertEquals(sells, sellList.getAdapter().getCount());
		assertEquals(buys, buyList.getAdapter().getCount());
		return activity;
	}

	/** Taps a button of the first row of one of my lists. */
	private static void tap(MyPublishActivity activity, int list, int button) {
		ListView rows = activity.findViewById(list);
		// The row view is built fresh by getView, so the button's listener must be set there for
		// the click to act.
		rows.getAdapter().getView(0, null, rows).findViewById(button).performClick();
	}

	@Test
	public void myPostsMatchAndWithdraw() throws Exception {
		String seller = Screens.newPhone();
		Screens.register(seller, "pw");
		// The seller's apple offer at 3 and a second user's apple request at 2.8 make a matching
		// pair.
		sell(FRUIT, APPLE, false, "3", -1, "花园路1号");
		Screens.register(Screens.newPhone(), "pw");
		buy(FRUIT, APPLE, "200", "2.8", ERQI);

		// The current user is now the buyer: no sell rows and one buy row.
		MyPublishActivity mine = myPosts(0, 1);
		tap(mine, R.id.activity_my_publish_plistView2, R.id.my_publish_list_item_published);
		ShangJiMatchActivity match = next(mine, ShangJiMatchActivity.class);
		assertEquals("我要卖货推荐", text(match, R.id.match_pubpick_name));
		ListView offers = rows(match, R.id.lv_match1);
		// The match screen for the buy request lists exactly one offer, the seller's apple, as the
		// dial check confirms.
		waitFor(() -> count(offers) == 1);
		tap(offers, 0);
		assertEquals("tel:" + seller, dialled(next(match, ProductDetailActivity.class), R.id.sail_chat_phone));

		// Withdrawing the buy request empties the buy list in the same screen, without reopening
		// it.
		tap(mine, R.id.activity_my_publish_plistView2, R.id.my_publish_list_item_buy_invoke);
		waitFor(() -> "撤销买货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) mine.findViewById(R.id.activity_my_publish_plistView2)).getAdapter().getCount());

		// Logs back in as the seller, since registering the second user left that user logged in.
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_login_username, seller);
		type(login, R.id.et_login_password, "pw");
		click(login, R.id.bt_login_login);
		waitFor(login::isFinishing);
		mine = myPosts(1, 0);
		tap(mine, R.id.activity_my_publish_plistView, R.id.my_publish_list_item_published);
		ShangJiMatchActivity none = next(mine, ShangJiMatchActivity.class);
		ListView requests = rows(none, R.id.lv_match1);
		waitFor(() -> requests.getAdapter() != null);
		// With the buy request withdrawn, the seller's offer matches no request.
		assertEquals(0, count(requests));
		tap(mine, R.id.activity_my_publish_plistView, R.id.my_publish_list_item_sall_invoke);
		waitFor(() -> "撤销卖货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) mine.findViewById(R.id.activity_my_publish_plistView)).getAdapter().getCount());
		// After withdrawal the raw slist answer for that cateid no longer mentions the seller's
		// phone.
		assertTrue(!post("api/produce/slist", "cateid=301").contains(seller));
	}

	@Test
	public void tabShowsItsPagesAgainAfterAnotherTab() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		buy(GRAIN, WHEAT, "100", "1.3", ERQI);
		// HomeActivity is built directly rather than through open, so nothing here waits for a
		// loading dialog.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_home_produce);
		// Waits until the produce tab has added the buy pager and its adapter holds the one page.
		waitFor(() -> home.findViewById(R.id.third_page_fragment_buy_viewPager) != null
				&& ((ViewPager) home.findViewById(R.id.third_page_fragment_buy_viewPager)).getAdapter().getCount() == 1);
		click(home, R.id.ll_home);
		// Idling after each tab click lets the tab change finish before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.ll_home_produce);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = home.findViewById(R.id.third_page_fragment_buy_viewPager);
		// Both the adapter count and an attached page are needed, otherwise getChildAt(0) would
		// find no page.
		waitFor(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
		ListView page = (ListView) pager.getChildAt(0);
		// Row 0 is built with getView and clicked; the detail must show this user's 100 斤 request.
		page.getAdapter().getView(0, null, page).performClick();
		assertEquals("100斤", text(next(home, BuyDetailActivity.class), R.id.buy_unity));
	}
}
