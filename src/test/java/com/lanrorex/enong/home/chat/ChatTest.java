/*
 * Robolectric tests of the chat screens against a backend started before each test, with several
 * users registered through the app and switched by logging in again. Private helpers read list
 * rows as joined text, follow started activities, and wrap repeated flows: searching and adding a
 * friend or group, making two users friends, sending messages, opening group details and leaving a
 * group. The tests cover adding from phone contacts served by a fake contacts provider, friend
 * requests and chat, unread conversation lists, bounding lookups of an unknown partner, group
 * creation and management, deleting a friend, and the chat screens refusing to open without the
 * chat login.
 */
package com.lanrorex.enong.home.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseContactList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.person.TalkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.find;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The number of a user in the device's contacts, whom the phone contacts job registers. */
	private static final String CONTACT = Screens.newPhone();

	/** The device's contacts app: one contact, 张三, with the number CONTACT. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns depend on the URI: the contacts table gets id and name, and any other
			// URI gets one phone-number column; projection, selection and arguments are ignored.
			MatrixCursor cursor = new MatrixCursor(uri.equals(ContactsContract.Contacts.CONTENT_URI)
					? new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }
					: new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// The number is returned with a space after its first three digits, and the contacts
			// test waits for BaseApplication.phones to equal the spaceless CONTACT.
			cursor.addRow(uri.equals(ContactsContract.Contacts.CONTENT_URI) ? new Object[] { 1, "张三" }
					: new Object[] { CONTACT.substring(0, 3) + " " + CONTACT.substring(3) });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert gives no URI, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The app on a device whose contacts app holds CONTACT. */
	public static class WithContacts extends BaseApplication {
		@Override
		public void onCreate() {
			// The provider is registered before super.onCreate so contacts read while the app
			// starts already find it.
			Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
			super.onCreate();
		}
	}

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Registers a new user through the app; the user stays logged in. */
	private static String register() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		return phone;
	}

	private static void login(String phone) throws Exception {
		Screens.login(phone, "pw");
	}

	/** The text of each row of a list or grid. */
	private static List<String> rows(AbsListView list) {
		// Header and footer views are skipped so index 0 is the first data row; each row's view is
		// built fresh from the adapter, so rows need not be on screen, and a null adapter gives an
		// empty list.
		List<String> rows = new ArrayList<String>();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers; list.getAdapter() != null && i < list.getAdapter().getCount() - footers; i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts a view shows, joined. */
	private static String text(View view) {
		// Views that are not VISIBLE add nothing; each TextView adds its text plus a space, and
		// groups recurse over their children in order, which is why an expected contact row reads
		// letter, name and button text with a trailing space.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails with NullPointerException if nothing was started; the activity is built from the
		// same intent so its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void tapRow(AbsListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				// rows() dropped the headers but performItemClick counts them, so the header count
				// is added back.
				int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
				list.performItemClick(null, i + headers, 0);
				return;
			}
		}
		// The message lists every row read, to show what was on screen when no row matched.
		throw new AssertionError("no row " + text + " in " + rows);
	}

	private static ListView contacts(Activity activity) {
		return ((EaseContactList) activity.findViewById(R.id.contact_list)).getListView();
	}

	/** Opens the chat home (friends tab), loaded. */
	private static ActivityController<ChatOnlineActivity> chatHome() throws Exception {
		// The controller is returned rather than the activity so tests can pause and resume it to
		// make it reload.
		ActivityController<ChatOnlineActivity> home = Robolectric.buildActivity(ChatOnlineActivity.class).setup();
		waitFor(() -> ((ListView) home.get().findViewById(R.id.fragment_my_friend_friends_listView)).getAdapter() != null);
		return home;
	}

	private static List<String> friends(ActivityController<ChatOnlineActivity> home) {
		return rows(home.get().findViewById(R.id.fragment_my_friend_friends_listView));
	}

	private static List<String> requests(ActivityController<ChatOnlineActivity> home) {
		return rows(home.get().findViewById(R.id.fragment_my_friend_apply_listView));
	}

	/** Taps an item of the header's "+" menu. */
	private static void menu(ChatOnlineActivity home, int item) {
		// Opens the popup from the header's right button, then taps the item in the latest popup
		// window.
		click(home, R.id.header_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Searches users (or groups) on the add-friend screen and taps the add button of the row showing name. */
	private static void add(String key, boolean group, String name, String message) throws Exception {
		AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		if (group) {
			// For a group search the second tab is selected before typing.
			click(activity, R.id.btn_t2);
		}
		type(activity, R.id.activity_chat_add_friend_editText, key);
		click(activity, R.id.activity_chat_add_friend_search_btn);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_search_friend)).getRefreshableView();
		waitFor(() -> rows(list).toString().contains(name));
		// The toast is cleared only after results load so the final wait sees only the toast from
		// the add tap.
		ShadowToast.reset();
		int row = rows(list).indexOf(rows(list).stream().filter(r -> r.contains(name)).findFirst().get());
		// The index from rows() excludes headers, so the header count is added before building
		// that row's view.
		list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.add_friend_btn).performClick();
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The logged-in user sends a friend request to other, who accepts it. */
	private static void befriend(String me, String other) throws Exception {
		// Must be called while me is logged in; other logs in to accept, then me is logged in
		// again on return.
		add(other, false, other, "好友申请已发送");
		login(other);
		ActivityController<ChatOnlineActivity> home = chatHome();
		tapRow(home.get().findViewById(R.id.fragment_my_friend_apply_listView), me);
		AcceptApplyActivity accept = next(home.get(), AcceptApplyActivity.class);
		click(accept, R.id.apply_accept_appply_accept);
		waitFor(accept::isFinishing);
		login(me);
	}

	private static void send(ChatActivity chat, String text) {
		// The first EditText and the button labelled send in the window's view tree are used.
		find(chat.getWindow().getDecorView(), EditText.class, null).setText(text);
		find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<String> messages(ChatActivity chat) {
		return rows(find(chat.getWindow().getDecorView(), ListView.class, null));
	}

	/** The chat home on its groups tab (where the menu's leave-group item leads), my groups loaded. */
	private static ChatOnlineActivity groupTab() throws Exception {
		ChatOnlineActivity home = chatHome().get();
		// The leave-group menu item switches the home to its groups tab; after draining the looper
		// the latest dialog is taken as the loading dialog and waited on until it closes.
		menu(home, R.id.chat_menu_out_group);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return home;
	}

	private static List<String> groups(ChatOnlineActivity home) {
		// On the groups tab the same list view that holds friends shows the groups.
		return rows(home.findViewById(R.id.fragment_my_friend_friends_listView));
	}

	/** The logged-in member leaves the group of the chat (the owner dissolves it) from its details. */
	private static void leave(ChatActivity chat, String message) throws Exception {
		// A count of -1 accepts any member count.
		ChatGroupDetailActivity detail = details(chat, -1);
		click(detail, R.id.exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		waitFor(detail::isFinishing);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// Besides the toast, the detail must finish with result code 1045, and the logged-in
		// user's groups tab must then be empty.
		assertEquals(1045, shadowOf(detail).getResultCode());
		assertTrue(groups(groupTab()).isEmpty());
	}

	private static ListView talks() {
		// A fresh TalkListActivity is built on each call so it lists the conversations of whoever
		// is logged in now.
		TalkListActivity talks = Robolectric.buildActivity(TalkListActivity.class).setup().get();
		return find(talks.getWindow().getDecorView(), ListView.class, null);
	}

	/** Opens the group details from the group's chat, its members loaded. */
	private static ChatGroupDetailActivity details(ChatActivity chat, int members) throws Exception {
		find(chat.getWindow().getDecorView(), Button.class, "群组详情").performClick();
		// The detail is built from the intent the chat started for a result.
		ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		// The member header is matched against the given count, or any digits when the count is
		// negative.
		waitFor(() -> ((TextView) detail.findViewById(R.id.activity_chat_group_detail_member_num)).getText().toString()
				.matches("全部群成员（" + (members < 0 ? "\\d+" : members) + "）"));
		return detail;
	}

	@Test
	@Config(application = WithContacts.class)
	public void phoneContactsListsUsersToAdd() throws Exception {
		// CONTACT is registered first so the new user's app finds it among the device contacts;
		// the wait confirms the number was read from the fake provider.
		Screens.register(CONTACT, "pw");
		String a = register();
		waitFor(() -> BaseApplication.phones.equals(CONTACT));
		PhoneContactActivity activity = Robolectric.buildActivity(PhoneContactActivity.class).setup().get();
		waitFor(() -> rows(contacts(activity)).size() == 1);
		// One row, built from the provider's name, with its section letter and the add button
		// text.
		assertEquals("Z 张三 添加 ", rows(contacts(activity)).get(0));
		contacts(activity).getAdapter().getView(0, null, contacts(activity)).findViewById(R.id.add_friend_btn).performClick();
		waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		login(CONTACT);
		// The first word of a request row is the requester's number.
		assertEquals(a, requests(chatHome()).get(0).trim().split(" ")[0]);
	}

	@Test
	public void friendsRequestAcceptAndChat() throws Exception {
		// c and then a each send b a request; b refuses c, accepts a, and then sees one friend and
		// no requests.
		String b = register();
		String c = register();
		add(b, false, b, "好友申请已发送");
		String a = register();
		add(b, false, b, "好友申请已发送");

		login(b);
		ActivityController<ChatOnlineActivity> home = chatHome();
		assertEquals(2, requests(home).size());
		tapRow(home.get().findViewById(R.id.fragment_my_friend_apply_listView), c);
		AcceptApplyActivity refuse = next(home.get(), AcceptApplyActivity.class);
		click(refuse, R.id.apply_accept_appply_refuse);
		waitFor(refuse::isFinishing);
		tapRow(home.get().findViewById(R.id.fragment_my_friend_apply_listView), a);
		AcceptApplyActivity accept = next(home.get(), AcceptApplyActivity.class);
		click(accept, R.id.apply_accept_appply_accept);
		waitFor(accept::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the home reload, so the accepted request moves from requests
		// to friends.
		home.pause().resume();
		waitFor(() -> requests(home).isEmpty() && friends(home).toString().contains(a));
		assertEquals(1, friends(home).size());

		login(a);
		ActivityController<ChatOnlineActivity> homeA = chatHome();
		assertEquals(1, friends(homeA).size());
		tapRow(homeA.get().findViewById(R.id.fragment_my_friend_friends_listView), b);
		ChatActivity chat = next(homeA.get(), ChatActivity.class);
		send(chat, "你好");
		send(chat, "小麦该打药了吗");
		assertEquals(2, messages(chat).size());
		// Sending produces one notification and broadcasts an intent with the "asdd" action.
		assertEquals(1, shadowOf(notifications()).size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "asdd".equals(i.getAction())));

		login(b);
		ListView list = talks();
		// b's conversation list shows a with two unread messages and the last one sent.
		waitFor(() -> rows(list).toString().contains(a + " (2) 小麦该打药了吗"));
		tapRow(list, a);
		// The list's context is the TalkListActivity that started the chat.
		ChatActivity answer = next((Activity) list.getContext(), ChatActivity.class);
		waitFor(() -> messages(answer).toString().contains(a + ": 你好"));
		send(answer, "该打了");
		login(a);
		ListView listA = talks();
		// After b's reply, a's list shows one unread message from b.
		waitFor(() -> rows(listA).toString().contains(b + " (1) 该打了"));
	}

	/** A partner that the server doesn't know is asked for while the list is drawn, not again after each answer. */
	@Test
	public void talkWithAnUnknownPartnerIsNotLookedUpOverAndOver() throws Exception {
		register();
		// The message goes to a freshly drawn number that was never registered, so the server has
		// no profile for that partner.
		EMChatManager.getInstance().sendTextMessage(Screens.newPhone(), false, "在吗");
		ListView list = talks();
		waitFor(() -> rows(list).toString().contains("在吗"));
		// Sleeping lets background requests finish and idleFor advances the main looper, so the
		// lookup count taken next is settled.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int lookups = ShadowLog.getLogsForTag("info123").size();
		// Five more rounds of sleeping and idling must add no entries under the info123 log tag.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(lookups, ShadowLog.getLogsForTag("info123").size());
	}

	@Test
	public void groupChatAndItsManagement() throws Exception {
		// a befriends b, c and d, builds a group, renames it, adds and removes members, and then
		// the group is left, rejoined by search and dissolved by its owner.
		String b = register();
		String c = register();
		String d = register();
		String a = register();
		befriend(a, b);
		befriend(a, c);
		befriend(a, d);

		ActivityController<ChatOnlineActivity> home = chatHome();
		menu(home.get(), R.id.chat_menu_group_chat);
		SelectContactActivity select = next(home.get(), SelectContactActivity.class);
		// Three friends are listed; confirming with nobody chosen fails with a toast.
		waitFor(() -> rows(contacts(select)).size() == 3);
		click(select, R.id.header_right);
		waitFor(() -> "创建群组失败".equals(ShadowToast.getTextOfLatestToast()));
		tapRow(contacts(select), b);
		tapRow(contacts(select), c);
		click(select, R.id.header_right);
		waitFor(select::isFinishing);
		ChatActivity chat = next(select, ChatActivity.class);
		send(chat, "大家好");
		// Three members, a plus b and c; the default name joins their numbers in that order with
		// an enumeration comma.
		ChatGroupDetailActivity detail = details(chat, 3);
		assertEquals(a + "、" + b + "、" + c, ((TextView) detail.findViewById(R.id.activity_chat_group_detail_name_tv)).getText().toString());

		click(detail, R.id.activity_chat_group_detail_name_layout);
		UpdateGroupNameActivity rename = next(detail, UpdateGroupNameActivity.class);
		click(rename, R.id.header_right);
		// An empty name is refused.
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		type(rename, R.id.edittext, "种植交流群");
		click(rename, R.id.header_right);
		// The rename's result code and intent are handed to the detail by hand, because the two
		// activities were built separately and Robolectric does not route the result between them.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(rename).getResultCode(),
				shadowOf(rename).getResultIntent());
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(groups(groupTab()).get(0).contains("种植交流群"));

		click(detail, R.id.activity_chat_group_detail_add_member);
		AddNumberActivity addD = next(detail, AddNumberActivity.class);
		// Only d is not yet a member, so one row; confirming with nobody chosen is refused.
		waitFor(() -> rows(contacts(addD)).size() == 1);
		click(addD, R.id.header_right);
		assertEquals("您未选择需要添加的好友", ShadowToast.getTextOfLatestToast());
		tapRow(contacts(addD), d);
		click(addD, R.id.header_right);
		waitFor(() -> rows(contacts(addD)).isEmpty());
		// After d is added the picker empties and the detail is reopened, expecting four members.
		detail = details(chat, 4);

		click(detail, R.id.activity_chat_group_detail_remove_member);
		DeleteGroupNumberActivity remove = next(detail, DeleteGroupNumberActivity.class);
		ListView members = remove.findViewById(R.id.lv_friend);
		waitFor(() -> rows(members).size() == 4);
		tapRow(members, a);
		// Tapping the owner's row is refused with a toast.
		assertEquals("不能删除群主", ShadowToast.getTextOfLatestToast());
		tapRow(members, c);
		click(remove, R.id.header_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		// After c is removed and the dialog confirmed, three members remain.
		waitFor(() -> rows(members).size() == 3);
		detail = details(chat, 3);
		assertTrue(!rows(detail.findViewById(R.id.activity_chat_group_detail_member_gridView)).toString().contains(c));

		login(b);
		// b opens the group chat from its first notification's saved intent and waits until the
		// local database knows the chat's userId before leaving.
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ChatActivity fromNotification = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		waitFor(() -> BaseApplication.dbHelper.getAFriend(open.getStringExtra("userId")) != null);
		leave(fromNotification, "已退出群组");

		login(c);
		ListView talks = talks();
		// c, now removed, still sees the group's message in its conversation list but no group on
		// its groups tab.
		waitFor(() -> rows(talks).toString().contains("种植交流群 (1) 大家好"));
		assertTrue(groups(groupTab()).isEmpty());
		// A partial name found on the group tab of the search is enough to join the group again.
		add("种植", true, "种植交流群", "添加成功");
		assertEquals(1, groups(groupTab()).size());

		login(a);
		ChatOnlineActivity homeA = groupTab();
		tapRow(homeA.findViewById(R.id.fragment_my_friend_friends_listView), "种植交流群");
		ChatActivity chatA = next(homeA, ChatActivity.class);
		detail = details(chatA, 3);
		// a, the owner, no longer sees b among members and dissolves the group, after which d has
		// no groups either.
		assertTrue(!rows(detail.findViewById(R.id.activity_chat_group_detail_member_gridView)).toString().contains(b));
		leave(chatA, "群组已解散");
		login(d);
		assertTrue(groups(groupTab()).isEmpty());
	}

	@Test
	public void deleteAFriend() throws Exception {
		String b = register();
		String a = register();
		befriend(a, b);
		ActivityController<ChatOnlineActivity> home = chatHome();
		menu(home.get(), R.id.chat_menu_remove_friend);
		SelectContactActivity select = next(home.get(), SelectContactActivity.class);
		waitFor(() -> rows(contacts(select)).size() == 1);
		tapRow(contacts(select), b);
		click(select, R.id.header_right);
		// Removing the only friend shows the no-friends toast.
		waitFor(() -> "您当前没有好友".equals(ShadowToast.getTextOfLatestToast()));
		// The resume reloads the list; then b's friends list is empty too.
		home.pause().resume();
		waitFor(() -> friends(home).isEmpty());
		login(b);
		assertTrue(friends(chatHome()).isEmpty());
	}

	@Test
	public void chatScreensNeedTheChatLogin() {
		// With no chat user logged in, only create is run; each screen finishes at once with the
		// same toast.
		ChatOnlineActivity home = Robolectric.buildActivity(ChatOnlineActivity.class).create().get();
		assertTrue(home.isFinishing());
		assertEquals("未登录聊天服务器，请重新登录", ShadowToast.getTextOfLatestToast());
		// Clearing the toast proves the second toast comes from ChatActivity itself.
		ShadowToast.reset();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "m1")).create().get();
		assertTrue(chat.isFinishing());
		assertEquals("未登录聊天服务器，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
