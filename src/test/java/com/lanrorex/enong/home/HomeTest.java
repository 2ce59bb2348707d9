/*
 * Robolectric tests drive the home screen and the screens it starts, with the backend started
 * before each test. home() builds HomeActivity and waits for its news block to fill. opens()
 * clears the record of started intents, taps a view, runs the main looper, and then started()
 * checks which activity class was launched. The tests cover the first launch against later
 * launches, the home tiles and the login gate, the bottom tabs, restoring a saved login, routing
 * of push notifications, and pressing back twice to exit. Tests that call Screens.register get a
 * logged-in user, so login-gated taps then open their real screens.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.jalberel.enong.bean.NewsBean;
import com.jalberel.enong.bean.UserInfo;
import com.jalberel.enong.yuyue.YuyueActivity;
import com.jalberel.eong.question.NewQuestionDetileActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.IndexActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.activity.SplashActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.db.DbOpenHelper;
import com.lanrorex.enong.ebuy.EbuyTpyeActivity;
import com.lanrorex.enong.home.chat.ChatOnlineActivity;
import com.lanrorex.enong.home.huodi.ProductTexiActivity;
import com.lanrorex.enong.person.ExpertValidateActivity;
import com.lanrorex.enong.person.FeedbackActivity;
import com.lanrorex.enong.person.GetQuestionActivity;
import com.lanrorex.enong.person.ManagerShopActivity;
import com.lanrorex.enong.person.MeasureSoil;
import com.lanrorex.enong.person.MyAccount;
import com.lanrorex.enong.person.MyCollectActivity2;
import com.lanrorex.enong.person.MyMessageActivity;
import com.lanrorex.enong.person.MyOrderActivity;
import com.lanrorex.enong.person.RealNameValidateActivity;
import com.lanrorex.enong.person.RenMessureActivity;
import com.lanrorex.enong.person.SettingActivity;
import com.lanrorex.enong.person.StoreValidateActivity;
import com.lanrorex.enong.person.TalkListActivity;
import com.lanrorex.enong.picking.PublishActivity;
import com.lanrorex.enong.receiver.JpushReceiver;
import com.lanrorex.enong.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.find;
import static com.lanrorex.enong.Screens.next;
import static com.lanrorex.enong.Screens.text;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * This is the toast text for a login-gated tap made without a user. It is asserted in several
	 * tests, so a change to the app's wording must be copied here.
	 */
	private static final String NOT_LOGGED_IN = "您还未登录，请您先登录";

	@Before
	public void setUp() {
		// This runs before every test, so each test, and the location fix idled in just below, has
		// a started backend.
		Backend.start();
		// the application's first location fix (the province of the home page) arrives
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The home screen once the home page's data has arrived. */
	private static HomeActivity home() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the wait.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waiting for "5、" in the second news block means at least five numbered items are on
		// screen. Later assertions then see loaded data rather than an empty layout.
		waitFor(() -> text(home.findViewById(R.id.home_news2_layout)).contains("5、"));
		return home;
	}

	/** Taps the view; it must open a screen of cls, whose intent is returned. */
	private static Intent opens(Activity activity, int id, Class<?> cls) {
		// The empty loop pops every intent the application has already recorded. Without it,
		// started() could read a launch left over from an earlier step instead of the one caused
		// by this tap.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		activity.findViewById(id).performClick();
		// Idling runs any work the click handler posted to the main looper, so a launch made from
		// a posted task is recorded before the check.
		shadowOf(Looper.getMainLooper()).idle();
		return started(cls);
	}

	private static Intent started(Class<?> cls) {
		// getNextStartedActivity also consumes the intent. If nothing was started it returns null,
		// and the next line then fails the test with a NullPointerException rather than an
		// assertion message.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A tab click can change the content on screen, so the looper is idled before the caller looks
	 * up that tab's views.
	 */
	private static void tab(HomeActivity home, int id) throws Exception {
		click(home, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsTheGuideAndFillsTheAreasThenLaterLaunchesGoHome() throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Emptying all_area first means the later count of 28 can only be reached by rows written
		// during this launch.
		db.delete("all_area", null, null);
		// The splash on this first run is expected to start the guide, IndexActivity, and not the
		// home screen.
		IndexActivity guide = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), IndexActivity.class);
		ViewPager pager = guide.findViewById(R.id.activity_guide_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages. Jumping there without animation makes its page
		// view a child of the pager at once.
		pager.setCurrentItem(2, false);
		// The code does not look for the last page's view. It taps every attached page that has a
		// click listener, and then expects the guide to start HomeActivity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		next(guide, HomeActivity.class);
		waitFor(() -> db.compileStatement("select count(*) from all_area").simpleQueryForLong() == 28);

		// A second splash launch in the same test goes straight to HomeActivity, with no guide.
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
	}

	@Test
	public void homePageOpensItsScreensAndAsksForALoginFirst() throws Exception {
		HomeActivity home = home();
		// find searches the home layout for a ViewPager, and its adapter must hold three pages.
		assertEquals(3, find(home.findViewById(R.id.vp_home_pager), ViewPager.class, null).getAdapter().getCount());
		assertTrue(text(home.findViewById(R.id.home_news_layout)).startsWith("1、粮食储藏防霉防虫|2、"));
		assertTrue(text(home.findViewById(R.id.home_news_layout)).contains("6、"));
		opens(home, R.id.textview1, KnowDetailActivity.class);
		opens(home, R.id.textView5, NewsDetailActivity.class);
		GridView grid = home.findViewById(R.id.gv_home_gv);
		// The array order matches grid positions 0 to 7. Each NongjiActivity tile must pass its
		// own position as the "type" extra; for example, the tile at position 4 sends type 4. The
		// other tiles must send no type, so the default 0 is read.
		Class<?>[] tiles = { MessureActivity.class, NongjiActivity.class, NongjiActivity.class, ProductTexiActivity.class,
				NongjiActivity.class, NongjiActivity.class, NongjiActivity.class, ChatOnlineActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// started() consumes each intent in turn, so no draining is needed between these grid
			// taps.
			grid.performItemClick(null, i, i);
			assertEquals(tiles[i] == NongjiActivity.class ? i : 0, started(tiles[i]).getIntExtra("type", 0));
		}
		opens(home, R.id.weather, WeatherActivity.class);
		opens(home, R.id.iv_zhishi, NoKnowActivity.class);
		opens(home, R.id.tv_more1, NoKnowActivity.class);
		opens(home, R.id.iv_news, NewsActivity.class);
		opens(home, R.id.tv_more2, NewsActivity.class);
		// The intent that the home screen sent is reused to build SearchActivity, so the search
		// screen starts with the same extras.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opens(home, R.id.ll_search, SearchActivity.class)).setup().get();
		click(search, R.id.tv_search);
		// Searching with an empty box must only show this toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_search_content, "施肥");
		click(search, R.id.tv_search);
		// The search for the typed word must open the knowledge list with exactly one matching
		// article.
		List<NewsBean> found = Screens.rows(next(search, NoKnowActivity.class), R.id.flv_know_list);
		assertEquals(1, found.size());
		assertEquals("科学施用有机肥", found.get(0).getTitle());
		// Before any login, each of these four views must open LoginActivity. After registering,
		// they are paired by index with the screens array.
		int[] needLogin = { R.id.home_pic, R.id.ll_home_t1, R.id.ll_home_t2, R.id.ll_home_t3 };
		Class<?>[] screens = { TalkListActivity.class, QuestionActivity.class, SearchDoctorActivity.class, YuyueActivity.class };
		for (int id : needLogin) {
			opens(home, id, LoginActivity.class);
		}

		Screens.register(Screens.newPhone(), "pw");
		for (int i = 0; i < needLogin.length; i++) {
			opens(home, needLogin[i], screens[i]);
		}
		// a friend's phone sends this user a chat message
		String me = BaseApplication.getApplication().getUserInfo().getMobtel();
		// The chat client logs in as another account and sends a text to this user's mobile
		// number, which is how the home screen receives an incoming message.
		EMChatManager.getInstance().login("m601", "e4c1a601", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMChatManager.getInstance().sendTextMessage(me, false, "你好");
		shadowOf(Looper.getMainLooper()).idle();
		// The ic_round marker shows once the message has been delivered, and it must be hidden
		// again after the talk list is opened.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ic_round).getVisibility());
		opens(home, R.id.home_pic, TalkListActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.ic_round).getVisibility());
	}

	@Test
	public void tabsShowTheShopTheMarketTheMapAndTheMenu() throws Exception {
		HomeActivity home = home();
		tab(home, R.id.ll_home_buy);
		// The tapped tab becomes selected and the home tab is deselected.
		assertTrue(home.findViewById(R.id.ll_home_buy).isSelected() && !home.findViewById(R.id.ll_home).isSelected());
		// Each of the five shop categories fills its own gv_ebuy_item grid. The test waits until
		// every grid has at least one entry.
		for (int id : new int[] { R.id.el_huafei, R.id.el_seed, R.id.el_nongyao, R.id.el_nongji, R.id.el_qita }) {
			GridView grid = home.findViewById(id).findViewById(R.id.gv_ebuy_item);
			waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		}
		// This image opens the shop category screen with type 3.
		assertEquals(3, opens(home, R.id.iamgeView3, EbuyTpyeActivity.class).getIntExtra("type", 0));
		opens(home, R.id.iamgeView2, MessureActivity.class);
		// Without a user, the shopping cart opens login and shows the shared not-logged-in toast.
		opens(home, R.id.iv_shopcar, LoginActivity.class);
		assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());

		tab(home, R.id.ll_home_produce);
		// The test waits until support_left is present in the view hierarchy before tapping it.
		waitFor(() -> home.findViewById(R.id.support_left) != null);
		click(home, R.id.support_left);
		// Paging back from the first page only shows a toast.
		assertEquals("这已经是第一页了", ShadowToast.getTextOfLatestToast());

		tab(home, R.id.ll_home_car);
		opens(home, R.id.iv_pub, LoginActivity.class);
		// The publish button's login toast is worded differently from NOT_LOGGED_IN.
		assertEquals("您还未登录，请登录", ShadowToast.getTextOfLatestToast());

		// While logged out, the "my" tab itself opens login instead of showing its page.
		opens(home, R.id.ll_home_my, LoginActivity.class);
		assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		tab(home, R.id.ll_home_car);
		opens(home, R.id.iv_pub, PublishActivity.class);
		tab(home, R.id.ll_home_my);
		// After registering, the "my" page shows the registered phone number as the name.
		assertEquals(phone, ((TextView) home.findViewById(R.id.tv_my_name)).getText().toString());
		// Each of the twelve rows is paired by index with the screen it must open.
		int[] rows = { R.id.tv_my_renzheng, R.id.tv_my_noji, R.id.tv_my_kaidian, R.id.tv_my_cetuRenZheng, R.id.tv_my_order,
				R.id.tv_my_zhanghu, R.id.tv_my_collect, R.id.tv_my_message, R.id.tv_my_cetuGuanLi, R.id.tv_my_shopGuanli,
				R.id.tv_my_fankui, R.id.tv_my_setting };
		Class<?>[] screens = { RealNameValidateActivity.class, ExpertValidateActivity.class, StoreValidateActivity.class,
				RenMessureActivity.class, MyOrderActivity.class, MyAccount.class, MyCollectActivity2.class, MyMessageActivity.class,
				MeasureSoil.class, ManagerShopActivity.class, FeedbackActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			opens(home, rows[i], screens[i]);
		}
		click(home, R.id.tv_my_dayi);
		// A user who is not a crop expert gets this toast from the expert Q&A row, and no screen
		// opens.
		assertEquals("您不是农技专家 , 不能进入专家答疑", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewStartLogsInWithTheSavedUserAndLoggingOutReturnsToTheHomeTab() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		// Clearing the first-use flag makes the splash skip the guide.
		SPUtils.setFirstUseFalse(RuntimeEnvironment.getApplication());
		// the app starts again: nobody is logged in in memory or on the chat service
		BaseApplication.getApplication().setUserInfo(new UserInfo());
		BaseApplication.getApplication().setLogin(false);
		EMChatManager.getInstance().logout();
		HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		// After the splash, both the app's login flag and the chat service must show a logged-in
		// user.
		assertTrue(BaseApplication.getApplication().isLogin() && EMChat.getInstance().isLoggedIn());
		tab(home, R.id.ll_home_my);
		assertEquals(phone, ((TextView) home.findViewById(R.id.tv_my_name)).getText().toString());

		Intent settings = opens(home, R.id.tv_my_setting, SettingActivity.class);
		// The settings screen is built from the intent that home sent, so it behaves as if home
		// had started it.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		click(setting, R.id.activity_setting_logout);
		// The result code that settings set at logout is passed back to home, as happens when the
		// settings screen finishes.
		shadowOf(home).receiveResult(settings, shadowOf(setting).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		// Logging out returns home to its home tab, with the tile grid present.
		assertTrue(home.findViewById(R.id.ll_home).isSelected() && home.findViewById(R.id.gv_home_gv) != null);
		opens(home, R.id.ll_home_my, LoginActivity.class);
		assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
	}

	/** Delivers a push as JPush does, without extras when actval is null; returns the intent that tapping its notification starts. */
	private static Intent push(String actkey, String actval) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The message body is the actkey itself, and it is the only text a push without extras
		// carries.
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "农服通")
				.putExtra(JPushInterface.EXTRA_MESSAGE, actkey);
		// A non-null actval adds a JSON extra holding both actkey and actval.
		app.sendBroadcast(actval == null ? message
				: message.putExtra(JPushInterface.EXTRA_EXTRA, "{\"actkey\":\"" + actkey + "\",\"actval\":\"" + actval + "\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's notification with id 0 is read and its content intent is sent, which acts
		// as a tap on it.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushesOpenTheirScreensAndTheExpertStatusOpensTheExpertDesk() throws Exception {
		// JpushReceiver.tag is reset so earlier tests leave no value behind.
		JpushReceiver.tag = 0;
		Screens.register(Screens.newPhone(), "pw");
		HomeActivity home = home();
		push("cropanswer", "7");
		// Only the second answer push's intent is checked, and its qid must be the 8 it carried.
		Intent answer = push("cropanswer", "8");
		assertEquals(NewQuestionDetileActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("8", answer.getStringExtra("qid"));
		Intent append = push("cropappend", "9");
		// The class is written in full because this package has its own QuestionDetailActivity.
		assertEquals(com.lanrorex.enong.person.QuestionDetailActivity.class.getName(), append.getComponent().getClassName());
		assertEquals("9", append.getStringExtra("id"));
		assertEquals(ChatOnlineActivity.class.getName(), push("applyadd", "601").getComponent().getClassName());
		assertEquals(MyMessageActivity.class.getName(), push("offbooking", "1").getComponent().getClassName());
		assertEquals(MyMessageActivity.class.getName(), push("message", "expertstatus").getComponent().getClassName());
		// A push with no extras still opens the message screen.
		assertEquals(MyMessageActivity.class.getName(), push("系统维护通知", null).getComponent().getClassName());

		tab(home, R.id.ll_home_my);
		TextView messages = home.findViewById(R.id.tv_my_message);
		// After the pushes, the messages row shows pic_message. It changes to ic_chart once the
		// message screen has been opened.
		assertEquals(R.drawable.pic_message, shadowOf(messages.getCompoundDrawables()[0]).getCreatedFromResId());
		// After the expertstatus push, the expert Q&A row opens the expert desk instead of the
		// toast seen in the tabs test.
		opens(home, R.id.tv_my_dayi, GetQuestionActivity.class);
		opens(home, R.id.tv_my_message, MyMessageActivity.class);
		assertEquals(R.drawable.ic_chart, shadowOf(messages.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		HomeActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// exit[0] holds the status passed to System.exit, and -1 means exit was never called.
		int[] exit = { -1 };
		// checkPermission allows everything. checkExit records the status and throws, so
		// System.exit stops the test run instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
			// Sleeping 2100 ms puts the next press outside the two-second window, so it counts as
			// a first press again.
			Thread.sleep(2100);
			// Resetting the toasts makes the next assertion see a newly shown toast, not the
			// earlier one.
			ShadowToast.reset();
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
			assertEquals(-1, exit[0]);
			// This third press falls within two seconds of the second, so it calls exit. The
			// thrown SecurityException is caught below.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
		} finally {
			// The security manager is removed even if an assertion fails, so later tests can exit
			// normally.
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
	}
}
