/*
 * Robolectric tests that drive the soil-testing screens end to end against a backend started
 * before each test. They cover the nearby-station list and its paged "more" screen, booking a test
 * at a station, the quick booking form, the results list with its fertilise button, the fertiliser
 * plan with shop products, the station application with photos, and the soil management list. Each
 * test opens a screen, types and taps through the shared Screens helpers, follows the next started
 * activity with next, and checks texts, toasts and dialogs; toast, choose and fertilise wrap the
 * polling and popup lookups that repeat.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.person.MeasureSoil;
import com.lanrorex.enong.person.PersonTest;
import com.lanrorex.enong.person.RenMessureActivity;
import com.lanrorex.enong.person.SoilResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanrorex.enong.Screens.chooseType;
import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.next;
import static com.lanrorex.enong.Screens.open;
import static com.lanrorex.enong.Screens.rows;
import static com.lanrorex.enong.Screens.text;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so activities, toasts, dialogs, popups and the main looper are simulated
 * inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SoilTest {

	@Before
	public void setUp() {
		// The backend is started before every test so each screen has a server to answer it;
		// draining the main looper afterwards runs queued work before any screen is opened.
		Backend.start();
		// the device's first location fix
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) throws Exception {
		// Polls instead of asserting once because the toast follows a background request; it
		// passes only when the latest toast equals text exactly, so an earlier toast with other
		// text keeps it waiting.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a row of the popup list the screen shows last. */
	private static void choose(int row) {
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list)).performItemClick(null, row, 0);
	}

	/** Taps the fertilise button of the row of my results that shows text. */
	private static void fertilise(MessureResultActivity2 results, String text) throws Exception {
		// Finds the row by its shown text after waiting for it to load, then builds that row's
		// view from the adapter and clicks its button, so the row need not be on screen.
		ListView list = results.findViewById(R.id.lv_MeasureResult);
		waitFor(() -> Screens.row(list, text) >= 0);
		// Screens.row is evaluated again after the wait so the index matches the loaded adapter.
		list.getAdapter().getView(Screens.row(list, text), null, list).findViewById(R.id.btn_shifei).performClick();
	}

	/**
	 * Logged out: the home list shows the nearby stations, the more screen pages from ten to
	 * twelve rows, and a station's detail dials its number but sends the user to login on submit.
	 */
	@Test
	public void nearestStationsMoreWithPagingAndADetailThatDials() throws Exception {
		MessureActivity home = open(MessureActivity.class, new Intent());
		// The list's texts come back joined with "|", so the asserts below compare prefixes and
		// substrings of that string.
		String near = text(home.findViewById(R.id.lv_messure_lv));
		assertTrue(near, near.startsWith("金水区农技推广站测土中心|刘文田|河南省郑州市金水区花园路66号|0371-65901101|荥阳市农业服务中心|"));
		// One station name must be present and no row may contain the second name.
		assertTrue(near, near.contains("|中牟县土壤肥料站|") && !near.contains("新郑"));

		click(home, R.id.v_more);
		MessureMoreActivity more = next(home, MessureMoreActivity.class);
		List<BeanStation> stations = rows(more, R.id.plv_messure_list);
		// The first page holds ten stations; the one at index 3 is the station opened after
		// paging.
		assertEquals(10, stations.size());
		assertEquals("新郑市测土配方服务站", stations.get(3).getTitle());
		PullToRefreshListView list = more.findViewById(R.id.plv_messure_list);
		// Pulling up requests the next page; header and footer views are subtracted so the count
		// equals station rows, ten plus two.
		Screens.pullUp(list);
		ListView all = list.getRefreshableView();
		waitFor(() -> all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 12);
		Screens.secure("api/soil/serverlist");
		// Position 4 counts the header view, so the detail opened is the station at index 3 above,
		// as the name assert checks.
		all.performItemClick(null, 4, 0);

		StationDetailActivity station = next(more, StationDetailActivity.class);
		assertEquals("新郑市测土配方服务站", ((TextView) station.findViewById(R.id.station_name)).getText().toString());
		assertEquals("联系电话：0371-62691103", ((TextView) station.findViewById(R.id.phone_num)).getText().toString());
		// The call button starts an ACTION_CALL intent whose tel: URI is the number shown on
		// screen without its label.
		click(station, R.id.btn_call);
		Intent call = shadowOf(station).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0371-62691103", call.getDataString());

		type(station, R.id.et_CeTuName, "吴春生");
		type(station, R.id.et_CeTuTel, "13800000000");
		type(station, R.id.et_CeTuDelAdd, "新郑市人民路1号");
		// Submitting while logged out shows the login toast, starts LoginActivity and leaves no
		// dialog showing.
		click(station, R.id.btn_sub);
		assertEquals("您还没登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(station).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * A newly registered user books at the first nearby station, then books a quick test from the
	 * home form, and finds both bookings in the results list with no result yet.
	 */
	@Test
	public void bookedAndQuickTestsWaitForTheirResults() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		MessureActivity home = open(MessureActivity.class, new Intent());
		((AdapterView<?>) home.findViewById(R.id.lv_messure_lv)).performItemClick(null, 0, 0);
		StationDetailActivity station = next(home, StationDetailActivity.class);
		// An empty tester name is refused by a toast before any request is sent.
		type(station, R.id.et_CeTuName, "");
		click(station, R.id.btn_sub);
		assertEquals("请输入测土人姓名", ShadowToast.getTextOfLatestToast());
		type(station, R.id.et_CeTuName, "吴春生");
		type(station, R.id.et_CeTuDelAdd, "金水区花园路8号");
		click(station, R.id.btn_sub);
		// Confirms the dialog shown on submit; the station screen finishes only after the server
		// answers, hence the wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.map_alert_dialog_sure_btn).performClick();
		waitFor(station::isFinishing);
		toast("提交成功，请到测土结果界面查询测土结果");
		Screens.secure("api/soil/resultadd");

		// Submitting the quick form with no crop chosen is refused by a toast.
		click(home, R.id.btn_sbumit);
		assertEquals("请选择种植的农作物", ShadowToast.getTextOfLatestToast());
		click(home, R.id.rl_select_product);
		// choose(1) picks the second row of the latest popup, once for the crop and once for the
		// amount; the joined texts then show both choices.
		choose(1);
		type(home, R.id.et_number, "6");
		click(home, R.id.rl_ami);
		choose(1);
		assertEquals("梨|500|", text(home.findViewById(R.id.tv_type)) + text(home.findViewById(R.id.tv_ami)));
		click(home, R.id.btn_sbumit);
		toast("预约成功");
		Screens.secure("api/soil/serverindex", "api/soil/resultadd");

		click(home, R.id.tv_messure_result);
		MessureResultActivity2 results = next(home, MessureResultActivity2.class);
		ListView list = results.findViewById(R.id.lv_MeasureResult);
		// Two rows are expected: the station booking and the quick booking.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The toast is cleared first so the no-result toast is known to come from this tap; the
		// row is matched by the serial prefix only.
		ShadowToast.reset();
		fertilise(results, "序列号：CT");
		assertEquals("暂无结果", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A logged-in user whose test has finished sees its figures on home, opens the plan for that
	 * serial, and gets a formula with totals and shop products that lead to the shop detail.
	 */
	@Test
	public void finishedTestGivesAPlanWithShopProducts() throws Exception {
		Screens.login("13814000001");
		MessureActivity home = open(MessureActivity.class, new Intent());
		assertEquals("碱解氮85mg/kg，有效磷18mg/kg，速效钾120mg/kg，pH 7.6", text(home.findViewById(R.id.tv_messure_result)).replace("|", ""));
		click(home, R.id.tv_messure_result);
		MessureResultActivity2 results = next(home, MessureResultActivity2.class);
		fertilise(results, "序列号：CT201605100001");

		JingZhunSfActivity plan = next(results, JingZhunSfActivity.class);
		// Submitting before a crop is chosen is refused.
		click(plan, R.id.btn_JZ_SUB);
		assertEquals("请选择播种作物", ShadowToast.getTextOfLatestToast());
		// First crop, a yield of 500 and an area of 10, which the formula screen echoes back.
		chooseType(plan, R.id.clv_JZ, 0);
		type(plan, R.id.et_JZ_Cl, "500");
		type(plan, R.id.et_JZ_Ms, "10");
		click(plan, R.id.btn_JZ_SUB);

		PeiFangActivity formula = next(plan, PeiFangActivity.class);
		assertEquals("CT201605100001|小麦|500公斤/亩|10亩|", text(formula.findViewById(R.id.tv_PF_DH)) + text(formula.findViewById(R.id.tv_PF_ZW))
				+ text(formula.findViewById(R.id.tv_PF_CL)) + text(formula.findViewById(R.id.tv_PF_MS)));
		// Totals are the per-unit rate times the 10 typed: 4.9 × 10 = 49.0 and 3.5 × 10 = 35.0,
		// while the nitrogen total 73.5 means a rate of 7.35 shown as 7.4.
		assertEquals("氮(N)7.4公斤/亩，共73.5公斤；磷(P2O5)4.9公斤/亩，共49.0公斤；钾(K2O)3.5公斤/亩，共35.0公斤|",
				text(formula.findViewById(R.id.tv_PF_TJ)));
		AdapterView<?> products = formula.findViewById(R.id.gv_Pf);
		assertEquals("心连心尿素|¥105|月销510笔|", text(products.getAdapter().getView(0, null, products)));
		// Four products are listed; tapping the first opens the shop detail, whose name view fills
		// only after loading, hence the null check inside the wait.
		assertEquals(4, products.getAdapter().getCount());
		products.performItemClick(null, 0, 0);
		EbuyDetailActivity shop = next(formula, EbuyDetailActivity.class);
		waitFor(() -> shop.findViewById(R.id.tv_fragment_detail_name) != null
				&& "心连心尿素".equals(((TextView) shop.findViewById(R.id.tv_fragment_detail_name)).getText().toString()));
	}

	/**
	 * Applying to run a station checks the phone format, rejects one photo and accepts two;
	 * reopening the screen then shows the pending toast, hides submit and shows the stored
	 * address.
	 */
	@Test
	public void stationApplicationWithTwoPhotosIsUnderReviewWhenReopened() throws Exception {
		// Installs QuestionTest's PhotoStore under the MediaStore authority before any photo is
		// added.
		Robolectric.setupContentProvider(QuestionTest.PhotoStore.class, MediaStore.AUTHORITY);
		Screens.register(Screens.newPhone(), "pw");
		RenMessureActivity apply = open(RenMessureActivity.class, new Intent());
		type(apply, R.id.activity_realName_nickname, "郑土生");
		// A ten-digit number is refused for its format.
		type(apply, R.id.activity_realName_phone, "1381400000");
		click(apply, R.id.btn_submit11);
		assertEquals("您输入手机号码格式有误", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.activity_realName_phone, "13814000099");
		type(apply, R.id.activity_realName_address1, "中牟县官渡镇");
		PersonTest.addPhoto(apply, R.id.hlv_listView);
		click(apply, R.id.btn_submit11);
		assertEquals("请选择2张图片", ShadowToast.getTextOfLatestToast());
		PersonTest.addPhoto(apply, R.id.hlv_listView);
		click(apply, R.id.btn_submit11);
		waitFor(apply::isFinishing);
		toast("提交成功，请到测土结果界面查询测土结果");

		// A fresh instance loads the pending application; the address shows the region plus the
		// detail typed earlier.
		RenMessureActivity again = open(RenMessureActivity.class, new Intent());
		toast("您的测土站正在审核中");
		assertEquals(View.GONE, again.findViewById(R.id.btn_submit11).getVisibility());
		assertEquals("河南省-郑州市|中牟县官渡镇|", text(again.findViewById(R.id.activity_realName_address))
				+ text(again.findViewById(R.id.activity_realName_address1)));
	}

	@Test
	public void soilManagementRowOpensTheResult() throws Exception {
		// Tapping position 1 of the soil management list is expected to start SoilResult.
		MeasureSoil manage = open(MeasureSoil.class, new Intent());
		ListView list = ((PullToRefreshListView) manage.findViewById(R.id.lv_measure_soil)).getRefreshableView();
		list.performItemClick(null, 1, 0);
		next(manage, SoilResult.class);
	}
}
