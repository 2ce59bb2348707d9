/*
 * Drives the profile and settings screens end to end under Robolectric, against the in-process
 * backend that setUp starts before each test. Each test builds screens, types into fields and taps
 * views. It then checks what the screen shows, which toast or dialog appeared, or which screen it
 * started next. The text helper flattens a view tree into one string, with each TextView's text
 * followed by "|", so assertions match whole fields. Photo flows are played by answering each
 * camera or crop request with a small PNG written to the output it asked for.
 */
package com.lanrorex.enong.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.home.KnowDetailActivity;
import com.lanrorex.enong.home.QuestionTest;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.utils.SelectPicUtil1;
import com.lanrorex.enong.widget.HorizontalListView;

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
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	/** The seeded expert with e-coins, a balance, statements, messages and favourites. */
	private static final String EARNER = "13815000001";

	/**
	 * Runs before every test, so each test talks to a started backend. Registering the photo store
	 * under the media authority lets content-style camera outputs resolve to files that takePhoto
	 * can write.
	 */
	@Before
	public void setUp() {
		Backend.start();
		Robolectric.setupContentProvider(QuestionTest.PhotoStore.class, MediaStore.AUTHORITY);
	}

	/**
	 * Logs in through the real login screen rather than setting a session directly. It returns
	 * only once that screen is finishing.
	 */
	private static void login(String phone, String password) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_login_username, phone);
		type(activity, R.id.et_login_password, password);
		click(activity, R.id.bt_login_login);
		waitFor(activity::isFinishing);
	}

	/**
	 * Builds a screen and runs its full start-up with an empty intent, for screens that need no
	 * extras.
	 */
	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the screen that from started last, which must be of cls. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so a second call for the same tap finds
		// nothing. The target is then built with that very intent, so its extras reach it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** All texts a view shows, joined; a list's rows are drawn from its adapter. */
	private static String text(View view) {
		// Each TextView adds its text plus "|": a field showing 周秋实 gives "周秋实|", and an empty one
		// gives just "|", which balance relies on.
		StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		// The pull-to-refresh wrapper is unwrapped so that the inner list's rows are read, not the
		// wrapper's own children.
		if (view instanceof PullToRefreshListView) {
			return text(((PullToRefreshListView) view).getRefreshableView());
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Starts after the header views and draws a fresh view for each data row from the
			// adapter, so rows not laid out on screen are still read. rows() leaves out headers
			// and footers.
			for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
				s.append(text(list.getAdapter().getView(i, null, list)));
			}
		}
		// ListView children are skipped here because their rows were already read from the adapter
		// above; other groups are walked child by child in order.
		for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts only data rows: the adapter's count less header and footer views, or 0 before any
		// adapter is set, so waits on a count work while a list is still loading.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Picks the row of the popup list the screen shows last. */
	private static void choose(int row) {
		// Uses the most recent popup window in the app, so it must be called right after the tap
		// that opened it; row is the position in that popup's list.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) content.findViewById(R.id.real_name_popupwindow_listView)).performItemClick(null, row, 0);
	}

	private static void confirm() {
		// Taps the confirm button of the most recently shown dialog, which must be one that has
		// that button.
		ShadowDialog.getLatestDialog().findViewById(R.id.map_alert_dialog_sure_btn).performClick();
	}

	/** Takes a photo through the tapped view's camera choice, playing the camera, the photo store and, when asked, the crop screen. */
	private static void takePhoto(Activity activity, View tap) throws Exception {
		// The tap opens a choice dialog, and its first entry is tapped to start the camera.
		tap.performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		// Each answered request may start another one for result, such as a crop, so the loop
		// keeps answering until nothing is pending.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
			Uri output = next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// A content Uri is mapped to a file through the photo store registered in setUp; a
			// file Uri is written at its path directly.
			String path = "content".equals(output.getScheme()) ? QuestionTest.PhotoStore.path(activity, output) : output.getPath();
			try (FileOutputStream out = new FileOutputStream(path)) {
				// Writes an 8 by 8 PNG at the requested output before reporting success, so the
				// screen finds a real image there.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The result carries no data, so the screen must read the photo from the output it
			// asked for.
			shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
		}
	}

	/** Adds a camera photo to a picture strip through its "add" cell. */
	public static void addPhoto(Activity activity, int stripId) throws Exception {
		// Lets the main looper run 100 ms of virtual time so the strip lays out its cells before
		// they are looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HorizontalListView strip = activity.findViewById(stripId);
		// The strip's last cell is the add cell, and its image view opens the photo choice.
		takePhoto(activity, strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.square_image_iv));
	}

	/** Deleting and adding stay possible while the strip holds the saved photos. */
	private static void assertSavedPhotos(Activity activity, int stripId) {
		// Idles first so that the strip reflects the data the screen loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HorizontalListView strip = activity.findViewById(stripId);
		// Exactly three adapter entries are expected.
		assertEquals(3, strip.getAdapter().getCount());
		// The first entry must be an uploaded image URL rather than a local file, which shows the
		// photos came back from the server.
		assertTrue(strip.getAdapter().getItem(0).toString().startsWith("http://images.example/uploads/"));
		// A visible delete control on the first cell shows that a saved photo can still be
		// removed.
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.del).getVisibility());
	}

	@Test
	public void realNameApplicationIsSavedWithPhotosEvenWhereTheAddressIsUnknown() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "pw");
		RealNameValidateActivity activity = start(RealNameValidateActivity.class);
		// The phone field fills from the registered account, so this wait also waits until the
		// profile has loaded.
		waitFor(() -> text(activity, R.id.activity_realName_phone).equals(phone + "|"));
		// An empty name is rejected with a toast before anything is sent.
		type(activity, R.id.activity_realName_nickname, "");
		click(activity, R.id.btn_submit);
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.activity_realName_nickname, "周秋实");
		click(activity, R.id.activity_realName_sex);
		// Row 1 of the sex popup, read back below as 女.
		choose(1);
		type(activity, R.id.activity_realName_address, "某省-某市");
		type(activity, R.id.activity_realName_address1, "三道沟村");
		addPhoto(activity, R.id.hlv_listView);
		addPhoto(activity, R.id.hlv_listView);
		click(activity, R.id.btn_submit);
		// Saving updates the cached user's name, and that marks the request as done.
		waitFor(() -> "周秋实".equals(BaseApplication.getApplication().getUserInfo().getUname()));
		Screens.secure("api/user/myrealinfo", "api/user/upmyrealinfo");

		RealNameValidateActivity again = start(RealNameValidateActivity.class);
		// A fresh screen loads the saved values from the backend, so the name is awaited before
		// the other fields are read.
		waitFor(() -> text(again, R.id.activity_realName_nickname).equals("周秋实|"));
		assertEquals("女|某省-某市|三道沟村|", text(again, R.id.activity_realName_sex) + text(again, R.id.activity_realName_address)
				+ text(again, R.id.activity_realName_address1));
		assertSavedPhotos(again, R.id.hlv_listView);
	}

	@Test
	public void expertApplicationKeepsItsFieldOfExpertiseWhenSentAgain() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		ExpertValidateActivity activity = start(ExpertValidateActivity.class);
		// The skills picker is the image button inside the custom line view.
		View skills = activity.findViewById(R.id.activity_expert_skills).findViewById(R.id.custom_line_view_imagebutton);
		// The tap is repeated until a popup appears, because the picker may open only once its
		// options have loaded.
		waitFor(() -> {
			skills.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		// Row 3, read back later as 植物保护.
		choose(3);
		click(activity, R.id.btn_submit);
		// With no sex chosen, the form stops at the sex check.
		assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.activity_expert_sex);
		choose(0);
		type(activity, R.id.activity_expert_skill_introduce, "小麦病虫害防治");
		click(activity, R.id.btn_submit);
		// Without a certificate photo, the form stops here.
		assertEquals("请上传您的证件照片", ShadowToast.getTextOfLatestToast());
		addPhoto(activity, R.id.activity_expert_images_hListView);
		click(activity, R.id.btn_submit);
		waitFor(() -> "提交成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));

		ExpertValidateActivity again = start(ExpertValidateActivity.class);
		// The reopened screen must show the saved field of expertise and introduction.
		waitFor(() -> text(again, R.id.activity_expert_skills).contains("植物保护"));
		assertEquals("小麦病虫害防治|", text(again, R.id.activity_expert_skill_introduce));
		// Clears earlier toasts so the wait below succeeds only on a new success toast from the
		// resend, not on the first one with the same text.
		ShadowToast.reset();
		click(again, R.id.btn_submit);
		waitFor(() -> "提交成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shopApplicationWithTwoPhotosIsPendingWhenReopened() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		// photo names the vehicle validation screen left behind
		SelectPicUtil1.imageName1 = SelectPicUtil1.imageName2 = "left.png";
		StoreValidateActivity activity = start(StoreValidateActivity.class);
		// Submitting the empty form stops at the first check, the legal person's name.
		click(activity, R.id.btn_submit);
		assertEquals("请输入法人名称", ShadowToast.getTextOfLatestToast());
		// fields and values are parallel arrays: values[i] is typed into fields[i].
		int[] fields = { R.id.activity_store_validate_legal_person, R.id.activity_store_validate_phone,
				R.id.activity_store_validate_store_name, R.id.activity_store_validate_business_scope,
				R.id.activity_store_validate_store_address, R.id.activity_store_validate_store_info };
		String[] values = { "钱有田", "13900001111", "有田农资", "化肥 农药 种子", "河南省郑州市中牟县", "农资零售" };
		for (int i = 0; i < fields.length; i++) {
			type(activity, fields[i], values[i]);
		}
		click(activity, R.id.btn_submit);
		// With every field filled but no photos, the form stops at the photo check.
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
		takePhoto(activity, activity.findViewById(R.id.iv_shopPic1));
		takePhoto(activity, activity.findViewById(R.id.iv_shopPic2));
		click(activity, R.id.btn_submit);
		// The comma in this toast is full-width, unlike the expert screen's success toast; equals
		// needs the exact characters.
		waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

		start(StoreValidateActivity.class);
		// Reopening the screen after sending an application only reports that it is pending.
		waitFor(() -> "您的开店申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The balance the balance screen shows once loaded. */
	private static double balance(MyYue screen) throws Exception {
		// Waits until the field shows more than the bare separator, that is, until the balance has
		// arrived.
		waitFor(() -> !text(screen, R.id.tv_yue_money).equals("|"));
		// Strips the separator and parses, so "520.00|" gives 520.0.
		return Double.parseDouble(text(screen, R.id.tv_yue_money).replace("|", ""));
	}

	@Test
	public void convertCoinsThenWithdrawPartOfTheBalance() throws Exception {
		login(EARNER, "123456");
		MyAccount account = start(MyAccount.class);
		// The seeded earner has four coin records, and the first one is checked by its text.
		waitFor(() -> rows(list(account, R.id.lv_my_count)) == 4);
		assertTrue(text(account, R.id.lv_my_count).startsWith("线下指导|2016-05-20 16:45|+20|"));
		click(account, R.id.iv_help);
		// The help tap passes its text as the help extra, which must contain 500.
		assertTrue(shadowOf(account).getNextStartedActivity().getStringExtra("help").contains("500"));
		// The balance before converting is read from a separate balance screen.
		double before = balance(start(MyYue.class));
		// The coin total as shown, without its separator.
		String coins = text(account, R.id.tv_totalprice).replace("|", "");
		click(account, R.id.btn_duihuan);
		// The confirm dialog names the full coin total.
		assertEquals("e金币：" + coins, text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).replace("|", ""));
		confirm();
		// After converting, the coin total drops to zero.
		waitFor(() -> text(account, R.id.tv_totalprice).equals("0|"));
		click(account, R.id.btn_duihuan);
		// A second convert offers zero coins, and that dialog is dismissed without confirming.
		assertEquals("e金币：0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).replace("|", ""));
		ShadowDialog.getLatestDialog().dismiss();

		click(account, R.id.btn_my_yue);
		MyYue yue = next(account, MyYue.class);
		double converted = balance(yue);
		// Converting adds every coin to the balance one to one: a balance of 400 and 120 coins
		// gives 520. The 0.001 delta absorbs rounding in the parsed text.
		assertEquals(before + Double.parseDouble(coins), converted, 0.001);
		click(yue, R.id.btn_tx);
		TiXianActivity draw = next(yue, TiXianActivity.class);
		type(draw, R.id.et_tx_name, "赵丰收");
		type(draw, R.id.et_tx_banktitle, "中国农业银行");
		type(draw, R.id.et_tx_bankcount, "6228480012345678");
		type(draw, R.id.et_tx_money, "100");
		click(draw, R.id.btn_draw);
		waitFor(() -> "提现成功！".equals(ShadowToast.getTextOfLatestToast()));
		MyYue after = start(MyYue.class);
		// A fresh balance screen must show exactly 100 less.
		assertEquals(converted - 100, balance(after), 0.001);
		assertTrue(text(after, R.id.lv_my_yue).startsWith("提现到中国农业银行|"));
		// The pipes on both sides make the amount match a whole field, not part of a longer
		// number.
		assertTrue(text(after, R.id.lv_my_yue).contains("|-100.00|"));
	}

	@Test
	public void balanceUnderTheMinimumCannotBeWithdrawn() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		MyYue yue = start(MyYue.class);
		assertEquals(0, balance(yue), 0);
		// A new account starts at zero, and the withdraw button refuses before any form opens.
		click(yue, R.id.btn_tx);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindABankCard() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		MyAccount account = start(MyAccount.class);
		// The header's right button opens card binding.
		click(account, R.id.header_right);
		AddCard activity = next(account, AddCard.class);
		type(activity, R.id.cardName, "孙长青");
		click(activity, R.id.btn_addcard_sub);
		assertEquals("请选择开卡银行", ShadowToast.getTextOfLatestToast());
		// Same retry as the skills picker, because the bank list may not be loaded at the first
		// tap.
		View open = activity.findViewById(R.id.et_cardBank).findViewById(R.id.custom_line_view_imagebutton);
		waitFor(() -> {
			open.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		// Row 4, read back later as 农村信用社.
		choose(4);
		type(activity, R.id.et_cardNum, "622848001234");
		click(activity, R.id.btn_addcard_sub);
		// A 12-digit number is refused, while the 16-digit one below is accepted.
		assertEquals("卡号格式不对，请重新输入卡号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_cardNum, "6228480012345678");
		click(activity, R.id.btn_addcard_sub);
		// The screen closes once the card is saved.
		waitFor(activity::isFinishing);

		click(account, R.id.header_right);
		AddCard again = next(account, AddCard.class);
		// Reopening must load the bound card from the backend.
		waitFor(() -> text(again, R.id.et_cardNum).equals("6228480012345678|"));
		assertTrue(text(again, R.id.et_cardBank).contains("农村信用社"));
	}

	@Test
	public void fundDetailsOpenOneStatement() throws Exception {
		login(EARNER, "123456");
		MyAccount account = start(MyAccount.class);
		click(account, R.id.tv_account_mx);
		TradeMx details = next(account, TradeMx.class);
		ListView list = list(details, R.id.lv_mx);
		// The seeded earner has three statements.
		waitFor(() -> rows(list) == 3);
		// The position is an adapter position as performItemClick takes it, which counts any
		// header views.
		list.performItemClick(null, 2, 0);
		TradeDetile one = next(details, TradeDetile.class);
		// The detail screen shows the total, one line item and the time of that statement.
		assertEquals("￥520|线上答疑费240元|2016-06-02 10:00|", text(one, R.id.tv_trade_detile_totle_price)
				+ text(one, R.id.tv_trade_detile_price2) + text(one, R.id.tv_trade_detile_atime));
	}

	@Test
	public void readAndDeleteMessages() throws Exception {
		login(EARNER, "123456");
		MyMessageActivity activity = start(MyMessageActivity.class);
		ListView list = list(activity, R.id.activity_my_collect_pListView);
		// Waits for at least three messages, then fixes the count after loading so the deletion
		// can be checked against it.
		waitFor(() -> rows(list) >= 3);
		int count = rows(list);
		// Position count, as an adapter position with header views counted, must reach the expert
		// approval message asserted below.
		list.performItemClick(null, count, 0);
		MessageDetileActivity one = next(activity, MessageDetileActivity.class);
		assertEquals("专家认证已通过|", text(one, R.id.tv_mess_del_title));
		assertTrue(text(one, R.id.tv_mess_del_note).contains("审核通过"));

		// A long press on the same message asks for confirmation before deleting it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, count, 0);
		confirm();
		// The list shrinks by one without being reopened.
		waitFor(() -> rows(list) == count - 1);
		assertFalse(text(list).contains("专家认证已通过"));
		Screens.secure("api/user/messagelist", "api/user/messagedel");
		MyMessageActivity again = start(MyMessageActivity.class);
		// A new screen loading from the backend shows the same smaller count, so the deletion was
		// stored.
		waitFor(() -> rows(list(again, R.id.activity_my_collect_pListView)) == count - 1);
	}

	@Test
	public void favouriteArticlesPageUpAndShopsOpenTheirPage() throws Exception {
		login(EARNER, "123456");
		MyCollectActivity2 activity = start(MyCollectActivity2.class);
		ListView articles = list(activity, R.id.activity_collect_pListView);
		// The first page holds ten favourite articles.
		waitFor(() -> rows(articles) == 10);
		// Pulling up loads the next page, which is appended to reach twelve rows.
		Screens.pullUp(activity.findViewById(R.id.activity_collect_pListView));
		waitFor(() -> rows(articles) == 12);
		articles.performItemClick(null, 1, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(KnowDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article screen gets the article's numeric id as an int extra.
		assertEquals(24, article.getIntExtra("id", 0));

		click(activity, R.id.btn_shop);
		// Runs the tab switch's posted work before the list is looked up again.
		shadowOf(Looper.getMainLooper()).idle();
		ListView shops = list(activity, R.id.activity_collect_pListView);
		waitFor(() -> rows(shops) == 2);
		assertTrue(text(shops).startsWith("绿野种业|"));
		shops.performItemClick(null, 1, 0);
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(EbuyDetailActivity.class.getName(), shop.getComponent().getClassName());
		// Shops pass their id as a string extra.
		assertEquals("4", shop.getStringExtra("pid"));
	}

	@Test
	public void aboutChecksTheVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.activity_setting_about_enong);
		AboutActivity about = next(settings, AboutActivity.class);
		click(about, R.id.activity_about_update_version);
		// The update dialog appears only after the version check answers.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog) != null);
		assertEquals("是否进行版本更新？|", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)));
		confirm();
		// Peeks rather than takes, so the intent stays for the next line; the installer starts
		// only after the download has completed.
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = new URL("http://enong.example/apk/enong-1.1.apk").openStream().readAllBytes();
		// The file handed to the installer must match, byte for byte, what the backend serves for
		// the package.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		click(about, R.id.activity_about_share_code);
		assertEquals(ShareActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsTheTextAndDialsTheHotline() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.activity_setting_use_help);
		UseHelpActivity help = next(settings, UseHelpActivity.class);
		// The help text loads asynchronously, and the hotline wording shows it has arrived.
		waitFor(() -> text(help, R.id.tv_text).contains("客服电话"));
		click(help, R.id.call);
		Intent dial = shadowOf(help).getNextStartedActivity();
		// The number opens in the dialer rather than being called directly.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006001500", dial.getDataString());
	}

	@Test
	public void changeThePasswordWithAnSmsCodeThenLogInWithIt() throws Exception {
		String phone = Screens.newPhone();
		Screens.register(phone, "old");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.activity_setting_modify_pass);
		ModifyPassActivity activity = next(settings, ModifyPassActivity.class);
		// Screens.code gets an SMS code for the phone through the screen's phone field and send
		// button, and that code is typed into the field with this id.
		type(activity, R.id.et_forget_password, Screens.code(activity, phone, R.id.et_forget_username, R.id.bt_forget_ma));
		type(activity, R.id.et_forget_newpass, "new");
		click(activity, R.id.bt_forget_sure);
		waitFor(activity::isFinishing);
		// Finishing the change opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Clears the in-app login flag so the next login really goes through the screen with the
		// new password.
		BaseApplication.getApplication().setLogin(false);
		login(phone, "new");
		assertTrue(BaseApplication.getApplication().isLogin());
	}

	@Test
	public void feedbackNeedsANote() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		FeedbackActivity activity = start(FeedbackActivity.class);
		click(activity, R.id.FeedBack_btn);
		// An empty note is refused before anything is sent.
		assertEquals("请留下您宝贵的意见", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.FeedBack_note, "希望增加更多果树病害的知识");
		click(activity, R.id.FeedBack_btn);
		// The thanks toast appears, and the screen closes on success.
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logOutReturns306AndForgetsTheUser() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.activity_setting_logout);
		// Logging out finishes settings with result code 306 for its caller.
		assertEquals(306, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		// The in-memory token becomes null, while the stored one becomes an empty string.
		assertEquals(null, BaseApplication.getApplication().getUserInfo().getToken());
		assertEquals("", SPUtils.getUserInfo(settings).getToken());
		assertFalse(BaseApplication.getApplication().isLogin());
	}
}
