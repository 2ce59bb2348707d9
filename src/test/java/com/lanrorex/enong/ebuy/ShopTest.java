/*
 * Exercises the shop screens: category browsing with filters and ordering, the product page with
 * its pictures, reviews and shop products, following a shop, and the cart. The package-visible
 * helpers are shared with OrderTest. count gives data rows without list headers or footers, text
 * reads a TextView, and next opens the activity another one just started after checking its class.
 * product waits for a product page to load, and post calls the backend directly as the logged-in
 * user. Tests assert both what the screens show and, through post, what the backend stored.
 */
package com.lanrorex.enong.ebuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanEShouYeMoreDataItem;
import com.jalberel.enong.bean.BeanShoppingCart;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.widget.CustomLineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	static int count(AbsListView list) {
		// A ListView's adapter count includes its headers and footers, so they are subtracted; 12
		// adapter items with one header and one footer give 10 data rows. Other AbsListViews, such
		// as grids, subtract nothing.
		int extras = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		// A list with no adapter yet counts as empty, so waits can poll it before data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - extras;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if the wrong activity was started, and builds the new one from that same intent so
		// its extras carry over.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The product page, once its details have loaded. */
	static EbuyDetailActivity product(String pid) throws Exception {
		EbuyDetailActivity activity = Robolectric.buildActivity(EbuyDetailActivity.class,
				new Intent().putExtra("pid", pid)).setup().get();
		// The name view appears only once the details have loaded, so its presence marks a
		// finished load.
		waitFor(() -> activity.findViewById(R.id.tv_fragment_detail_name) != null);
		return activity;
	}

	/** The price of the grid's first product and the number of products it shows. */
	private static String shown(AbsListView grid) {
		// Gives an empty string while the grid has no rows; otherwise, for example, 168/10 for a
		// first price of 168 over ten products.
		return count(grid) == 0 ? "" : ((BeanEShouYeMoreDataItem) grid.getAdapter().getItem(0)).getNprice() + "/" + count(grid);
	}

	/** The drop-down list that is showing. */
	private static ListView popup() {
		// Reads the popup shown last in the application, so it follows whichever drop-down opened
		// most recently.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
	}

	@Test
	public void browseACategory() throws Exception {
		EbuyTpyeActivity activity = Robolectric.buildActivity(EbuyTpyeActivity.class,
				new Intent().putExtra("title", "化肥").putExtra("type", 1)).setup().get();
		AbsListView grid = activity.findViewById(R.id.ngv_buy);
		// The first page holds ten products; pulling up loads two more.
		waitFor(() -> shown(grid).equals("168/10"));
		Screens.pullUp(activity.findViewById(R.id.fsv_buy_type));
		waitFor(() -> count(grid) == 12);

		activity.findViewById(R.id.clv2).findViewById(R.id.custom_line_view_imagebutton).performClick();
		// The second filter cannot be used until a category is chosen in the first.
		assertEquals("请先选择分类", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.clv1).findViewById(R.id.custom_line_view_imagebutton).performClick();
		waitFor(() -> count(popup()) == 1);
		// Choosing the only category narrows the grid to six and puts the chosen name on the
		// second filter; picking entry 2 there narrows the grid to three products whose titles end
		// in the same name.
		popup().performItemClick(null, 0, 0);
		waitFor(() -> count(grid) == 6);
		assertEquals("复合肥", ((CustomLineView) activity.findViewById(R.id.clv2)).getText());
		popup().performItemClick(null, 2, 0);
		waitFor(() -> count(grid) == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(((BeanEShouYeMoreDataItem) grid.getAdapter().getItem(i)).getTitle().endsWith("有机肥"));
		}

		click(activity, R.id.eti_2);
		// Each tap on this control reorders the same three products, changing which price comes
		// first.
		waitFor(() -> shown(grid).equals("38/3"));
		click(activity, R.id.eti_2);
		waitFor(() -> shown(grid).equals("56/3"));
	}

	@Test
	public void productPageWithReviewsAndTheShopsProducts() throws Exception {
		EbuyDetailActivity unknown = Robolectric.buildActivity(EbuyDetailActivity.class,
				new Intent().putExtra("pid", "0")).setup().get();
		// Uses an unknown product id; tapping these controls must not throw.
		for (int id : new int[] { R.id.tv_collect, R.id.rl_buydetail1, R.id.rl_buydetail2 }) {
			click(unknown, id);
		}

		EbuyDetailActivity activity = product("1");
		View page = activity.findViewById(R.id.fl_buy_layout);
		assertEquals("史丹利复合肥 45%", text(page, R.id.tv_fragment_detail_name));
		assertEquals("￥168", text(page, R.id.tv_fragment_detail_price));
		assertEquals("丰收农资店", text(activity.getWindow().getDecorView(), R.id.tv_shop_name));
		// The pager is the first child of the pager container.
		ViewPager pictures = (ViewPager) ((ViewGroup) page.findViewById(R.id.vp_detail_pager)).getChildAt(0);
		assertEquals(2, pictures.getAdapter().getCount());
		// Waits until the first picture has been decoded into its ImageView.
		waitFor(() -> pictures.getChildCount() > 0 && shows((ImageView) pictures.getChildAt(0), 0x8D6E63));
		ListView latest = page.findViewById(R.id.nlv_fragment_list);
		assertEquals(3, count(latest));

		click(activity, R.id.tv_comment);
		CommentActivity comments = next(activity, CommentActivity.class);
		PullToRefreshListView all = comments.findViewById(R.id.flv_comment_list);
		// Comments load ten at a time, and pulling up adds the remaining two.
		waitFor(() -> count(all.getRefreshableView()) == 10);
		Screens.pullUp(all);
		waitFor(() -> count(all.getRefreshableView()) == 12);

		click(activity, R.id.rl_buydetail2);
		// The shop's products appear in a grid added to the page; picking one reloads the page
		// with that product.
		waitFor(() -> activity.findViewById(R.id.ngv_allshop) != null && count(activity.findViewById(R.id.ngv_allshop)) == 9);
		((AbsListView) activity.findViewById(R.id.ngv_allshop)).performItemClick(null, 1, 0);
		waitFor(() -> activity.findViewById(R.id.tv_fragment_detail_name) != null
				&& text(page, R.id.tv_fragment_detail_name).equals("心连心尿素"));
	}

	/** Whether the view shows the served picture of that colour (decoded with 16-bit colours). */
	private static boolean shows(ImageView view, int rgb) {
		// Until the picture loads, the drawable is missing or not a bitmap, which counts as not
		// shown.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Shifts 0, 8 and 16 compare the blue, green and red bytes, and alpha is ignored. Each
		// channel may differ by up to 8, which absorbs the precision that 16-bit decoding drops.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	private static boolean followed(EbuyDetailActivity activity) {
		// Compares the constant state of the left compound drawable with that of the filled-star
		// resource, so the result is true only while the icon comes from that resource.
		return ((TextView) activity.findViewById(R.id.tv_collect)).getCompoundDrawables()[0].getConstantState()
				== activity.getResources().getDrawable(R.drawable.ic_full_start).getConstantState();
	}

	/** The backend's answer to the logged-in user's call. */
	static String post(String path, String form) {
		// Callers pass an empty form or one starting with &, so it joins onto these credentials; a
		// user must be logged in.
		String user = "userid=" + BaseApplication.getApplication().getUserInfo().getUserid() + "&token="
				+ BaseApplication.getApplication().getUserInfo().getToken();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write((user + form).getBytes(StandardCharsets.UTF_8));
			return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// Wrapped unchecked, so callers need no throws clause.
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	public void followAShop() throws Exception {
		EbuyDetailActivity activity = product("13");
		click(activity, R.id.tv_collect);
		// Following a shop while logged out sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Screens.register(Screens.newPhone(), "pw");
		activity = product("13");
		String fans = text(activity.getWindow().getDecorView(), R.id.tv_FenSiCount);
		assertFalse(followed(activity));
		click(activity, R.id.tv_collect);
		// A copy, because activity is reassigned above and the lambda needs an effectively final
		// variable.
		EbuyDetailActivity page = activity;
		waitFor(() -> followed(page));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("api/user/collectshop", "&pageid=1").contains("绿野种业"));

		EbuyDetailActivity again = product("13");
		assertTrue(followed(again));
		String more = text(again.getWindow().getDecorView(), R.id.tv_FenSiCount);
		// The count on a freshly loaded page is one higher, and the server's detail reports the
		// same number.
		assertEquals(Integer.parseInt(fans) + 1, Integer.parseInt(more));
		assertTrue(post("api/ebuy/detail", "&id=13").contains("\"fansnum\":\"" + more + "\""));
		click(again, R.id.tv_collect);
		waitFor(() -> !followed(again));
		assertFalse(post("api/user/collectshop", "&pageid=1").contains("绿野种业"));
	}

	/** The first cart line of a shop's group. */
	private static View line(ShoppingCartActivity cart, int shop) {
		ListView shops = cart.findViewById(R.id.buy_listView);
		// Each shop row holds its own list of lines, and that child is missing until layout, so
		// tap waits for it.
		return ((ListView) shops.getChildAt(shop).findViewById(R.id.shopping_cart_list_item_myListView)).getChildAt(0);
	}

	private static void tap(ShoppingCartActivity cart, int shop, int id) throws Exception {
		waitFor(() -> line(cart, shop) != null);
		line(cart, shop).findViewById(id).performClick();
	}

	@Test
	public void cart() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		for (String pid : new String[] { "17", "1" }) {
			EbuyDetailActivity activity = product(pid);
			// Adding shows two toasts, so the wait counts from the number shown before the click,
			// and the success toast must be the later one.
			int toasts = ShadowToast.shownToastCount();
			click(activity, R.id.btn_fragment_addcar);
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
			if (pid.equals("1")) {
				click(activity, R.id.iv_detail_shopcar);
				ShoppingCartActivity cart = next(activity, ShoppingCartActivity.class);
				ListView shops = cart.findViewById(R.id.buy_listView);
				waitFor(() -> shops.getChildCount() == 2);
				// Product 17's shop is listed first, then product 1's.
				assertEquals("惠农机械", text(shops.getChildAt(0), R.id.shopping_cart_list_item_store_name));
				assertEquals("丰收农资店", text(shops.getChildAt(1), R.id.shopping_cart_list_item_store_name));
				checkOut(cart);
			}
		}
	}

	private void checkOut(ShoppingCartActivity cart) throws Exception {
		click(cart, R.id.buy_click);
		// Nothing is checked yet.
		assertEquals("至少选择一件商品", ShadowToast.getTextOfLatestToast());
		click(cart, R.id.header_right);
		// header_right switches the button's mode. In that mode the button removes the checked
		// line, so the first shop's group leaves both the list and the server cart.
		click(cart, R.id.buy_click);
		assertEquals("未选中商品", ShadowToast.getTextOfLatestToast());
		tap(cart, 0, R.id.shopping_cart_list_item_2_good_checkbox_relative);
		click(cart, R.id.buy_click);
		ListView shops = cart.findViewById(R.id.buy_listView);
		waitFor(() -> shops.getChildCount() == 1);
		waitFor(() -> !post("api/ebuy/cartlist", "").contains("惠农机械"));

		// Switches back, so buy_click checks out again.
		click(cart, R.id.header_right);
		tap(cart, 0, R.id.shopping_cart_list_item_2_good_checkbox_relative);
		assertEquals("¥168.0", text(cart.getWindow().getDecorView(), R.id.buy_money));
		int[][] steps = { { R.id.shopping_cart_list_item_2_good_num_plus, 2 }, { R.id.shopping_cart_list_item_2_good_num_plus, 3 },
				{ R.id.shopping_cart_list_item_2_good_num_minus, 2 } };
		for (int[] step : steps) {
			tap(cart, 0, step[0]);
			// The total follows the quantity at 168.0 each: 2 gives ¥336.0, 3 gives ¥504.0, then
			// back to ¥336.0. Each quantity must also reach the server cart.
			assertEquals("¥" + 168.0 * step[1], text(cart.getWindow().getDecorView(), R.id.buy_money));
			waitFor(() -> post("api/ebuy/cartlist", "").contains("\"num\":" + step[1]));
		}

		click(cart, R.id.buy_click);
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(BuyOrderActivity2.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<BeanShoppingCart> lines = (ArrayList<BeanShoppingCart>) order.getSerializableExtra("list");
		assertEquals(1, lines.size());
		assertEquals("1", lines.get(0).getList().get(0).getProductid());
		assertEquals(2, lines.get(0).getList().get(0).getNum());
	}
}
