/*
 * Drives the expert consultation screens end to end under Robolectric against a backend started
 * before each test. The tests cover finding experts by category and name, chatting and reopening
 * the chat from history, booking a visit and cancelling it, and an expert accepting or declining
 * bookings before the farmer reviews one. A last test checks that an expert is refused a booking
 * with himself. Each test logs in through Screens, builds the first activity, then follows every
 * started intent with open, polling asynchronous lists, toasts and loading dialogs with waitFor.
 * Direct calls through post seed bookings or read back what a form sent.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.UserInfo;
import com.jalberel.enong.yuyue.ChatLogListActivity;
import com.jalberel.enong.yuyue.MyYuYueActivity;
import com.jalberel.enong.yuyue.YuYuePlActivity;
import com.jalberel.enong.yuyue.YuyueActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.person.GetQuestionActivity;
import com.lanrorex.enong.person.InfoDetailActicity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.find;
import static com.lanrorex.enong.Screens.open;
import static com.lanrorex.enong.Screens.post;
import static com.lanrorex.enong.Screens.row;
import static com.lanrorex.enong.Screens.text;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

	@Before
	public void setUp() {
		// Every test needs the backend running before any activity is built, since screens issue
		// their requests as soon as they are set up.
		Backend.start();
	}

	/** A new farmer, logged in, whose device has found its position (Zhengzhou). */
	private static String farmer() throws Exception {
		// Registering logs the new user in, so the helpers that read BaseApplication's user info
		// act as this farmer.
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		// Location-based screens are built only after this wait, so they see a real position
		// rather than the zero latitude the wait rules out.
		waitFor(() -> BaseApplication.getApplication().getLat() != 0);
		return phone;
	}

	private static ListView list(View parent, int id) {
		// The pull-to-refresh widget wraps the real list; its adapter counts header rows, which is
		// why positions below are compared with getHeaderViewsCount.
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	/** Waits until the list shows a row with text, and returns that row drawn. */
	private static View rowView(ListView list, String text) throws Exception {
		// The list fills asynchronously, so the row is polled first and then looked up again, in
		// case the adapter changed between the two calls.
		waitFor(() -> row(list, text) >= 0);
		// A null convertView makes the adapter build a fresh view for that position, so its child
		// buttons can be clicked even though the list is never laid out.
		return list.getAdapter().getView(row(list, text), null, list);
	}

	/** Opens a filter line's popup and picks the item showing text. */
	private static void pick(Activity activity, int line, String text) {
		// Clicking the line's image button opens its popup; popupPick then reads whichever popup
		// window the application showed last.
		activity.findViewById(line).findViewById(R.id.custom_line_view_imagebutton).performClick();
		popupPick(text);
	}

	/** Picks the item showing text in the popup in front. */
	private static void popupPick(String text) {
		// The first ListView inside the latest popup holds the choices; this relies on pick or a
		// field click having just opened that popup.
		AdapterView<?> items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
		// Only the position matters to the item click: the view is null and the id is 0.
		items.performItemClick(null, row(items, text), 0);
	}

	/** Waits until the screen's requests are answered: its loading dialog has closed. */
	private static void loaded() throws Exception {
		// Requires that the screen has already shown a dialog; the wait ends once that latest
		// dialog is dismissed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void send(ChatActivity chat, String text) {
		// The chat screen is searched by type and by button label rather than by id, taking the
		// first EditText found.
		find(chat.getWindow().getDecorView(), EditText.class, null).setText(text);
		find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
	}

	private static String messages(ChatActivity chat) {
		// The whole message list flattened to text, so a test can check that one sent message is
		// present.
		return text(find(chat.getWindow().getDecorView(), ListView.class, null));
	}

	/** A booking the logged-in farmer makes with the expert, as the booking form sends it. */
	private static void book(String expert, String time) throws Exception {
		// Sends the same fields the booking form would send, with the farmer's mobile as the
		// booker's name and a fixed address.
		UserInfo u = BaseApplication.getApplication().getUserInfo();
		// The call must answer code 10000, so a failed booking stops the test here rather than on
		// the expert's empty desk.
		assertEquals(10000, post("api/crop/offlineadd", "userid", u.getUserid(), "token", u.getToken(), "id", expert, "rname", u.getMobile(),
				"mobile", u.getMobile(), "locaddress", "河南省-郑州市金水路1号", "exptime", time).getIntValue("code"));
	}

	@Test
	public void findAnExpertNearbyByCategoryAndByName() throws Exception {
		farmer();
		SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
		ListView experts = list(search.getWindow().getDecorView(), R.id.lv_doctor);
		waitFor(() -> row(experts, "李秋实") >= 0);
		loaded();
		// The expected expert must be the first data row, the position right after the list's
		// headers.
		assertEquals(experts.getHeaderViewsCount(), row(experts, "李秋实"));

		// Choosing the field category opens a second popup, where popupPick selects the
		// subcategory.
		pick(search, R.id.clv_Category1, "专业领域");
		popupPick("果树");
		// The first expert leaving the list shows that the refiltered results have arrived.
		waitFor(() -> row(experts, "李秋实") < 0);
		assertTrue(text(experts).contains("王果园|||果树|苹果、葡萄栽培|"));
		// The second filter line now shows the chosen subcategory.
		assertEquals("果树", ((TextView) search.findViewById(R.id.clv_Category2).findViewById(R.id.custom_line_view_textview)).getText().toString());

		// Submitting an empty search only shows a prompt toast and opens no result screen.
		click(search, R.id.bt_search_submit);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_search_view, "大棚");
		click(search, R.id.bt_search_submit);
		SearchDoctorListActivity found = open(search, SearchDoctorListActivity.class);
		ListView results = list(found.getWindow().getDecorView(), R.id.lv_doctor);
		rowView(results, "赵青菜").findViewById(R.id.civ_doctor_image).performClick();
		// Exactly one data row once headers and footers are excluded, so the name search matched a
		// single expert.
		assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());

		DoctorDeatailActivity profile = open(found, DoctorDeatailActivity.class);
		waitFor(() -> "赵青菜".equals(shown(profile, R.id.doctor_detail_name)));
		assertEquals("蔬菜", shown(profile, R.id.doctor_detail_field));
		click(profile, R.id.doctor_detail_evaluate_btn);
		// The evaluate button sends a friend request, confirmed only by the toast.
		waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		click(profile, R.id.doctor_detail_chat_btn);
		// The chat intent carries the expert's id with the prefix m.
		assertEquals("m703", open(profile, ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void consultAnExpertByChatAndReopenIt() throws Exception {
		String phone = farmer();
		SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
		// The chat button on a row of the nearby list opens a chat with that expert directly.
		rowView(list(search.getWindow().getDecorView(), R.id.lv_doctor), "孙牧远").findViewById(R.id.btn_chat).performClick();
		ChatActivity chat = open(search, ChatActivity.class);
		send(chat, "猪不吃食怎么办");
		UserInfo u = BaseApplication.getApplication().getUserInfo();
		// the consultation is recorded in the background
		waitFor(() -> {
			try {
				return !post("api/crop/chatloglist", "userid", u.getUserid(), "token", u.getToken()).getJSONArray("data").isEmpty();
			} catch (Exception e) {
				// post throws checked exceptions, which the lambda rethrows unchecked.
				throw new IllegalStateException(e);
			}
		});

		// The header's right button on the search screen opens the consultation history.
		click(search, R.id.header_right);
		ChatLogListActivity history = open(search, ChatLogListActivity.class);
		ListView consulted = list(history.getWindow().getDecorView(), R.id.lv_chatLog);
		waitFor(() -> row(consulted, "孙牧远") >= 0);
		consulted.performItemClick(null, row(consulted, "孙牧远"), 0);
		ChatActivity again = open(history, ChatActivity.class);
		// Reopening the conversation from history must bring back the earlier message.
		assertTrue(messages(again).contains("猪不吃食怎么办"));

		// The expert's side: log in with the expert account and open his desk.
		Screens.login("13807000004", "expert704");
		GetQuestionActivity desk = Robolectric.buildActivity(GetQuestionActivity.class).setup().get();
		click(desk, R.id.ll_id2);
		// Running the main looper lets the tab switch and its request start before the list is
		// read.
		ShadowLooper.idleMainLooper();
		ListView farmers = list(desk.getWindow().getDecorView(), R.id.plv);
		// On the expert's desk each farmer row shows the farmer's phone.
		waitFor(() -> row(farmers, phone) >= 0);
		farmers.performItemClick(null, row(farmers, phone), 0);
		ChatActivity answer = open(desk, ChatActivity.class);
		// The expert sees the farmer's question in the same conversation.
		waitFor(() -> messages(answer).contains("猪不吃食怎么办"));
	}

	@Test
	public void bookAVisitThenCancelIt() throws Exception {
		String phone = farmer();
		YuyueActivity experts = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		// On the booking list, the row button opens the booking form preset to that expert.
		rowView(list(experts.getWindow().getDecorView(), R.id.lv_yuyue), "李秋实").findViewById(R.id.btn_chat).performClick();
		GuidActivity form = open(experts, GuidActivity.class);
		assertEquals("李秋实", shown(form, R.id.et_guid_doctor_name));
		loaded();
		// After loading, the booker's name field defaults to the farmer's registered phone.
		assertEquals(phone, shown(form, R.id.et_guid_name));
		// Tapping the expert field opens a popup of experts, so another expert can be chosen.
		click(form, R.id.et_guid_doctor_name);
		popupPick("王果园");
		assertEquals("王果园", shown(form, R.id.et_guid_doctor_name));

		type(form, R.id.et_guid_name, "刘大山");
		type(form, R.id.et_guid_location, "河南省-郑州市");
		click(form, R.id.bt_guid_submit);
		// Validation stops at the missing detailed address before any request is sent.
		assertEquals("请输入您的详细地址", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_detile_location, "金水路1号");
		click(form, R.id.et_guid_time);
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month numbers here start at 0, so 4 is May.
		date.updateDate(2030, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The chosen date is written back without zero padding: 2030, 4, 20 is shown as 2030-5-20.
		assertEquals("2030-5-20", shown(form, R.id.et_guid_time));
		click(form, R.id.bt_guid_submit);
		// The form finishes itself only after the server accepts the booking.
		waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		UserInfo u = BaseApplication.getApplication().getUserInfo();
		JSONObject sent = post("api/crop/offlinelist", "userid", u.getUserid(), "token", u.getToken()).getJSONArray("data").getJSONObject(0);
		// Reads the newest booking straight from the server and checks the name typed and the
		// expert picked.
		assertEquals("刘大山 王果园", sent.getString("rname") + " " + sent.getString("expname"));

		click(experts, R.id.header_right);
		MyYuYueActivity mine = open(experts, MyYuYueActivity.class);
		ListView bookings = list(mine.getWindow().getDecorView(), R.id.lv_shaixuan);
		View booking = rowView(bookings, "王果园");
		// The row shows the stored address as location and detail joined, with no separator
		// between them.
		assertTrue(text(booking).contains("2030-5-20|河南省-郑州市金水路1号|"));
		// A pending booking offers cancelling but not reviewing.
		assertEquals(View.GONE, booking.findViewById(R.id.btn_yuyue_pl).getVisibility());
		booking.findViewById(R.id.btn_yuyue_qx).performClick();
		// Cancelling removes the row once the server confirms.
		waitFor(() -> row(bookings, "王果园") < 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theExpertAcceptsOrDeclinesAndTheFarmerReviews() throws Exception {
		String phone = farmer();
		// Two bookings for the same expert on consecutive days, so one can be accepted and the
		// other declined.
		book("705", "2030-6-1");
		book("705", "2030-6-2");

		Screens.login("13807000005", "expert705");
		GetQuestionActivity desk = Robolectric.buildActivity(GetQuestionActivity.class).setup().get();
		// This desk tab lists booking requests; the looper is idled so its request starts.
		click(desk, R.id.ll_id3);
		ShadowLooper.idleMainLooper();
		ListView requests = list(desk.getWindow().getDecorView(), R.id.plv);
		for (String[] answer : new String[][] { { "2030-6-1", "已同意预约" }, { "2030-6-2", "已拒绝预约" } }) {
			// Request rows show the farmer's phone and the date joined by a bar, which tells the
			// two bookings apart.
			rowView(requests, phone + "|" + answer[0]).findViewById(R.id.my_publish_list_item_published).performClick();
			InfoDetailActicity request = open(desk, InfoDetailActicity.class);
			assertEquals("河南省-郑州市金水路1号", shown(request, R.id.text4));
			// btn2 accepts and btn1 declines; the expected toast picks which one to press.
			click(request, answer[1].startsWith("已同意") ? R.id.btn2 : R.id.btn1);
			// Answering hides btn1, which marks the response as handled.
			waitFor(() -> request.findViewById(R.id.btn1).getVisibility() == View.GONE);
			assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
		}

		Screens.login(phone, "pw");
		MyYuYueActivity mine = Robolectric.buildActivity(MyYuYueActivity.class).setup().get();
		ListView bookings = list(mine.getWindow().getDecorView(), R.id.lv_shaixuan);
		View declined = rowView(bookings, "2030-6-2");
		// A declined booking can be neither cancelled nor reviewed.
		assertEquals(View.GONE, declined.findViewById(R.id.btn_yuyue_qx).getVisibility());
		assertEquals(View.GONE, declined.findViewById(R.id.btn_yuyue_pl).getVisibility());
		View accepted = rowView(bookings, "2030-6-1");
		// An accepted booking can no longer be cancelled, but its review button stays visible.
		assertEquals(View.GONE, accepted.findViewById(R.id.btn_yuyue_qx).getVisibility());
		accepted.findViewById(R.id.btn_yuyue_pl).performClick();

		// The review screen is started for a result, so the test builds it from the recorded
		// intent.
		ShadowActivity.IntentForResult review = shadowOf(mine).getNextStartedActivityForResult();
		YuYuePlActivity rate = Robolectric.buildActivity(YuYuePlActivity.class, review.intent).setup().get();
		assertEquals("周稻丰", shown(rate, R.id.tv_feedback_name));
		((RatingBar) rate.findViewById(R.id.bar_pl11)).setRating(4);
		type(rate, R.id.pl_note11, "上门及时，讲解细致" + phone);
		click(rate, R.id.btn_commit11);
		waitFor(rate::isFinishing);
		// Robolectric does not deliver results between activities it did not link, so the review's
		// result is handed back to the bookings screen by hand.
		shadowOf(mine).receiveResult(review.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
		// The list reloads after the result; the wait ends once the reviewed booking's review
		// button is hidden.
		waitFor(() -> row(bookings, "2030-6-1") >= 0
				&& bookings.getAdapter().getView(row(bookings, "2030-6-1"), null, bookings).findViewById(R.id.btn_yuyue_pl).getVisibility() == View.GONE);

		// The profile is opened directly from the expert id in the rid extra.
		DoctorDeatailActivity profile = Robolectric.buildActivity(DoctorDeatailActivity.class,
				new Intent().putExtra("rid", "705")).setup().get();
		waitFor(() -> "周稻丰".equals(shown(profile, R.id.doctor_detail_name)));
		// A nonzero rating shows that the review counted towards the expert's score.
		assertTrue(((RatingBar) profile.findViewById(R.id.rb1)).getRating() > 0);
		click(profile, R.id.doctor_detail_comment);
		DoctorCommentsActivity reviews = open(profile, DoctorCommentsActivity.class);
		// The farmer's phone is appended to the review text, so the row found is this test's own
		// review.
		rowView(list(reviews.getWindow().getDecorView(), R.id.activity_car_source_pListView), "上门及时，讲解细致" + phone);
	}

	@Test
	public void anExpertCannotBookHimself() throws Exception {
		// Logging in as an expert and booking that same expert.
		Screens.login("13807000001", "expert701");
		YuyueActivity experts = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		rowView(list(experts.getWindow().getDecorView(), R.id.lv_yuyue), "李秋实").findViewById(R.id.btn_chat).performClick();
		assertEquals("专家不能预约自己", ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no form is started.
		assertNull(shadowOf(experts).getNextStartedActivity());
	}
}
