/*
 * Robolectric tests cover the news list and knowledge articles: paging, keyword search, opening a
 * detail and a related item, and adding and removing a favourite. count() ignores header and
 * footer rows, so the numbers refer to data rows. open() taps a row, builds the started screen
 * from its intent and waits until its related list has rows. collected() asks the backend for the
 * user's favourites over HTTP, so the server's record is checked as well as the icon.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	private static int count(ListView list) {
		// A list with no adapter counts as 0. Otherwise headers and footers are subtracted; for
		// example, 12 adapter items with one header and one footer gives 10.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a row and returns the screen it opens, loaded. */
	private static <T extends android.app.Activity> T open(android.app.Activity from, ListView list, int row, Class<T> cls)
			throws Exception {
		// The adapter position includes header rows, so with one header, data row 0 is tapped at
		// position 1.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
		// shadowOf(from) reads only the intents started from that activity.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, next).setup().get();
		ListView related = activity.findViewById(R.id.lv_knowdetail_list);
		// Every detail screen, whether news or knowledge, fills lv_knowdetail_list. Waiting for it
		// means the screen has loaded.
		waitFor(() -> count(related) > 0);
		return activity;
	}

	@Test
	public void readNews() throws Exception {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_news_list);
		// The first page holds 10 items, and a pull-up adds a second page for 12 in total.
		waitFor(() -> count(list) == 10);
		Screens.pullUp(activity.findViewById(R.id.fsv_news));
		waitFor(() -> count(list) == 12);

		click(activity, R.id.bt_know_search);
		// Searching with an empty box shows this toast.
		assertEquals("请搜索关键字", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_know_content, "小麦条锈病");
		click(activity, R.id.bt_know_search);
		// This keyword search narrows the list to a single item.
		waitFor(() -> count(list) == 1);

		NewsDetailActivity detail = open(activity, list, 0, NewsDetailActivity.class);
		assertEquals("小麦条锈病进入防控关键期", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		ListView related = detail.findViewById(R.id.lv_knowdetail_list);
		// Opening the first related item from a detail leads to another detail screen with a
		// different title.
		NewsDetailActivity other = open(detail, related, 0, NewsDetailActivity.class);
		String title = ((TextView) other.findViewById(R.id.tv_title)).getText().toString();
		assertTrue(title.length() > 0 && !title.equals("小麦条锈病进入防控关键期"));
	}

	private static Drawable icon(KnowDetailActivity activity) {
		// Index 2 of getCompoundDrawables is the drawable on the right side of the view.
		return ((TextView) activity.findViewById(R.id.header_right)).getCompoundDrawables()[2];
	}

	private static boolean showsIcon(KnowDetailActivity activity, int id) {
		// The two drawables share a ConstantState only when they come from the same resource,
		// which shows which favourite icon is displayed.
		return icon(activity).getConstantState() == activity.getResources().getDrawable(id).getConstantState();
	}

	private static String collected(String userid, String token) throws Exception {
		// The user id, token and page 1 are posted as a form body, and the raw response text is
		// returned.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/api/user/collectnews").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("userid=" + userid + "&token=" + token + "&pageid=1").getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void knowledgeArticleAsAFavourite() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		NoKnowActivity activity = Robolectric.buildActivity(NoKnowActivity.class).setup().get();
		// PullToRefreshListView wraps the real ListView. The inner list is used so that its header
		// counts are correct.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.flv_know_list)).getRefreshableView();
		waitFor(() -> count(list) == 10);
		KnowDetailActivity detail = open(activity, list, 0, KnowDetailActivity.class);
		assertTrue(showsIcon(detail, R.drawable.ic_collect_no));

		click(detail, R.id.header_right);
		waitFor(() -> showsIcon(detail, R.drawable.ic_collect_yes));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		String userid = BaseApplication.getApplication().getUserInfo().getUserid();
		String token = BaseApplication.getApplication().getUserInfo().getToken();
		// The first article's title must appear in the server's favourites after the first tap,
		// and be gone after the second.
		assertTrue(collected(userid, token).contains("粮食储藏防霉防虫"));

		click(detail, R.id.header_right);
		waitFor(() -> showsIcon(detail, R.drawable.ic_collect_no));
		assertTrue(!collected(userid, token).contains("粮食储藏防霉防虫"));
	}

	@Test
	public void favouriteNeedsALogin() throws Exception {
		// The detail for article 13 is built directly, with no user registered.
		KnowDetailActivity detail = Robolectric.buildActivity(KnowDetailActivity.class,
				new Intent().putExtra("id", 13)).setup().get();
		ListView related = detail.findViewById(R.id.lv_knowdetail_list);
		// The related list is waited for so the tap happens on a loaded screen.
		waitFor(() -> count(related) > 0);
		click(detail, R.id.header_right);
		assertEquals("您当前为登录,请您先登录", ShadowToast.getTextOfLatestToast());
		// A logged-out tap must leave the icon as not collected.
		assertTrue(showsIcon(detail, R.drawable.ic_collect_no));
	}
}
