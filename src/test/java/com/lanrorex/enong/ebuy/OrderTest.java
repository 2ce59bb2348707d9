/*
 * Covers addresses, buy-now, cart checkout, the user's order lists and product reviews, driving
 * the screens under Robolectric against the test backend. newBuyer registers a fresh user and
 * saves one address. buyNow opens a product page and returns its order screen once the address
 * field is filled, and myOrders opens the order list on a tab and waits for a given row count.
 * ShopTest's helpers supply product pages, started activities, row counts and direct backend
 * calls, which set up carts and confirm what the server stored. settle runs before checks that
 * nothing more happened.
 */
package com.lanrorex.enong.ebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyOrder;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.person.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static com.lanrorex.enong.ebuy.ShopTest.count;
import static com.lanrorex.enong.ebuy.ShopTest.next;
import static com.lanrorex.enong.ebuy.ShopTest.post;
import static com.lanrorex.enong.ebuy.ShopTest.product;
import static com.lanrorex.enong.ebuy.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** Fills the address form (add or edit) and saves it; the form closes with result 1. */
	private static Intent save(Activity form, String name) throws Exception {
		type(form, R.id.et_address_name, name);
		type(form, R.id.et_address_phone, "13900000000");
		type(form, R.id.et_address_address, name + "家");
		type(form, R.id.et_address_youzheng, "450000");
		click(form, R.id.btn_click);
		// The save reaches the backend first, so the form finishes only later. The result intent
		// is returned for the caller to pass to the opener's receiveResult, because the opener is
		// a separately built activity.
		waitFor(form::isFinishing);
		assertEquals(1, shadowOf(form).getResultCode());
		return shadowOf(form).getResultIntent();
	}

	/** A new user with one address. */
	private static void newBuyer() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		// save also asserts result 1, so a failed save stops the test here.
		save(Robolectric.buildActivity(AddAddressActivity.class).setup().get(), "张三");
	}

	/** The buy-now screen of a product, once its address has loaded. */
	private static BuyOrderActivity buyNow(String pid) throws Exception {
		EbuyDetailActivity page = product(pid);
		click(page, R.id.btn_fragment_buy);
		BuyOrderActivity order = next(page, BuyOrderActivity.class);
		// After loading, the field holds either the address or the no-address prompt, so this wait
		// serves users with and without an address.
		waitFor(() -> text(order.getWindow().getDecorView(), R.id.tv_order_address).length() > 0);
		return order;
	}

	private static ListView orders(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.fragment_my_order_2_pListView)).getRefreshableView();
	}

	/** The i-th order's row, as the list binds it. */
	private static View row(Activity activity, int i) {
		ListView list = orders(activity);
		// The adapter counts list headers too, so the order index is shifted past them; with one
		// header, order 0 is adapter position 1. A null convertView makes the adapter bind a fresh
		// row instead of reusing one on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** My orders, on the unpaid (1) or paid (2) list, once it shows n orders. */
	private static MyOrderActivity myOrders(int tab, int n) throws Exception {
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The tab button belongs to a part of the screen that appears later, so clicking it before
		// it exists would fail.
		waitFor(() -> activity.findViewById(R.id.fragment_my_order_1_radioBtn2) != null);
		if (tab == 2) {
			click(activity, R.id.fragment_my_order_1_radioBtn2);
		}
		// Also waits for the list to exist, since it is missing at first too.
		waitFor(() -> activity.findViewById(R.id.fragment_my_order_2_pListView) != null && count(orders(activity)) == n);
		return activity;
	}

	/** Lets the calls and payments under way end. */
	private static void settle() throws InterruptedException {
		// Gives background calls time to answer, then runs what they posted to the main looper, so
		// a following negative check sees their effects.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addresses() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		BuyOrderActivity order = buyNow("1");
		// A user with no address sees the prompt, and submitting is refused until an address is
		// picked.
		assertEquals("您还未添加收货地址，请点击添加~", text(order.getWindow().getDecorView(), R.id.tv_order_address));
		click(order, R.id.rb_order_pay2);
		click(order, R.id.rb_order_yun1);
		click(order, R.id.btn_order_submit);
		waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// Checked again after settling, to show that no later toast replaced the refusal.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		click(order, R.id.rl_select_address);
		Intent pick = shadowOf(order).getNextStartedActivity();
		ActivityController<MyAddressActivity> picker = Robolectric.buildActivity(MyAddressActivity.class, pick).setup();
		click(picker.get(), R.id.header_right);
		ManagerAddressActivity manager = next(picker.get(), ManagerAddressActivity.class);
		ListView list = manager.findViewById(R.id.lv_manaddress);
		for (String name : new String[] { "张三", "李四" }) {
			click(manager, R.id.header_right);
			Intent add = shadowOf(manager).getNextStartedActivity();
			AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
			// Saving the empty form is refused before save fills it in.
			click(form, R.id.btn_click);
			assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
			shadowOf(manager).receiveResult(add, 1, save(form, name));
		}
		waitFor(() -> list.getChildCount() == 2);

		list.getChildAt(0).findViewById(R.id.tv_manaddress_edit).performClick();
		Intent edit = shadowOf(manager).getNextStartedActivity();
		EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		// The edit form opens prefilled with the postcode that save typed.
		assertEquals("450000", text(form.getWindow().getDecorView(), R.id.et_address_youzheng));
		shadowOf(manager).receiveResult(edit, 1, save(form, "王五"));
		waitFor(() -> text(list.getChildAt(0), R.id.tv_manaddress_name).startsWith("王五"));
		list.getChildAt(1).findViewById(R.id.tv_manaddress_delete).performClick();
		waitFor(() -> list.getChildCount() == 1);

		// Pausing and resuming the picker makes it show the list as left by the manager's edit and
		// delete, down to one address.
		picker.pause().resume();
		ListView addresses = picker.get().findViewById(R.id.lv_address);
		waitFor(() -> addresses.getChildCount() == 1);
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		assertTrue(picker.get().isFinishing());
		// The chosen address goes back to the order screen, which then shows the edited name and
		// address.
		shadowOf(order).receiveResult(pick, 1, shadowOf(picker.get()).getResultIntent());
		assertEquals("王五", text(order.getWindow().getDecorView(), R.id.tv_order_cname));
		assertEquals("王五家", text(order.getWindow().getDecorView(), R.id.tv_order_address));
	}

	@Test
	public void buyNowCashOnDelivery() throws Exception {
		newBuyer();
		BuyOrderActivity order = buyNow("1");
		click(order, R.id.iv_number_add);
		click(order, R.id.iv_number_add);
		// Product 1 is priced ￥168 on its page, and two taps on add take the quantity to three:
		// 168 × 3 = 504.0.
		assertEquals("504.0", text(order.getWindow().getDecorView(), R.id.tv_order_totalprice));
		click(order, R.id.rb_order_pay2);
		click(order, R.id.btn_order_submit);
		// A payment choice alone is not enough; a delivery choice is also required.
		assertEquals("当前未选择配送方式", ShadowToast.getTextOfLatestToast());
		click(order, R.id.rb_order_yun1);
		click(order, R.id.btn_order_submit);
		waitFor(() -> "订单提交成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

		MyOrderActivity mine = myOrders(2, 1);
		assertEquals("待发货", text(row(mine, 0), R.id.my_publish_list_item_published));
		// The order list formats the same total with two decimals.
		assertEquals("¥504.00元", text(row(mine, 0), R.id.tv_money));
		assertEquals("共1商品", text(row(mine, 0), R.id.tv_num));
	}

	@Test
	public void onlinePaymentsStayUnpaid() throws Exception {
		newBuyer();
		// Fills the cart through the backend directly; the cart screen then shows both lines.
		post("api/ebuy/cartadd", "&productid=17");
		post("api/ebuy/cartadd", "&productid=2");
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.buy_listView)).getChildCount() == 2);
		click(cart, R.id.buy_all);
		click(cart, R.id.buy_click);
		BuyOrderActivity2 checkout = next(cart, BuyOrderActivity2.class);
		waitFor(() -> text(checkout.getWindow().getDecorView(), R.id.tv_order_cname2).equals("张三"));
		assertEquals("170.0", text(checkout.getWindow().getDecorView(), R.id.tv_order_totalprice));
		click(checkout, R.id.rb_order_pay3);
		click(checkout, R.id.rb_order_yun2);
		click(checkout, R.id.btn_order_submit);
		// Submitting with online payment empties the server cart, yet the checkout screen stays
		// open, as the buy-now screen does below.
		waitFor(() -> !post("api/ebuy/cartlist", "").contains("cartid"));
		assertFalse(checkout.isFinishing());
		Screens.secure("api/ebuy/addressone", "api/ebuy/towxpay", "api/ebuy/cartdel");

		BuyOrderActivity order = buyNow("15");
		click(order, R.id.rb_order_yun1);
		click(order, R.id.btn_order_submit);
		// Polls the server's unpaid list until the buy-now order appears there.
		waitFor(() -> post("api/user/myebuyorder", "&type=1&pageid=1").contains("\"paytype\":\"1\""));
		settle();
		assertFalse(order.isFinishing());

		MyOrderActivity mine = myOrders(1, 2);
		// The buy-now order of 12.00 comes first and the cart order of 170.00 second.
		assertEquals("¥12.00元", text(row(mine, 0), R.id.tv_money));
		assertEquals("¥170.00元", text(row(mine, 1), R.id.tv_money));
		for (int i = 0; i < 2; i++) {
			assertEquals("付款", text(row(mine, i), R.id.my_publish_list_item_published));
			// Taps the pay action on both unpaid orders; the reopened list below still holds both.
			row(mine, i).findViewById(R.id.my_publish_list_item_published).performClick();
		}
		settle();
		MyOrderActivity list = myOrders(1, 2);
		BeanMyOrder first = (BeanMyOrder) orders(list).getAdapter().getItem(orders(list).getHeaderViewsCount());
		// Updates the first order on the server by its trade number, and the open list is not
		// told. Tapping that row's second action then leaves two rows, while the same action on
		// the second row removes it.
		post("api/user/upmyebuyorder", "&tradenum=" + first.getTradenum());
		row(list, 0).findViewById(R.id.my_publish_list_item_invoke).performClick();
		settle();
		assertEquals(2, count(orders(list)));
		row(list, 1).findViewById(R.id.my_publish_list_item_invoke).performClick();
		waitFor(() -> count(orders(list)) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's unpaid list ends empty.
		assertEquals("[]", JSON.parseObject(post("api/user/myebuyorder", "&type=1&pageid=1")).getString("data"));
	}

	@Test
	public void myOrdersAndReviews() throws Exception {
		// Logs in as an account the backend already holds, which has orders to review.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, "13810000001");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.bt_login_login);
		waitFor(login::isFinishing);

		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity mine = controller.get();
		click(mine, R.id.activity_my_order_radioBtn2);
		// The second top tab hides the sub-tab group and shows no orders.
		waitFor(() -> mine.findViewById(R.id.fragment_my_order_1_radioGroup).getVisibility() == View.GONE
				&& count(orders(mine)) == 0);
		click(mine, R.id.activity_my_order_radioBtn1);
		waitFor(() -> mine.findViewById(R.id.fragment_my_order_1_radioGroup).getVisibility() == View.VISIBLE);
		click(mine, R.id.fragment_my_order_1_radioBtn2);
		waitFor(() -> count(orders(mine)) == 2);

		// The position passed adds the header count, because the list's own positions include
		// headers.
		orders(mine).performItemClick(row(mine, 1), orders(mine).getHeaderViewsCount() + 1, 0);
		OrderDetileActivity detail = next(mine, OrderDetileActivity.class);
		assertEquals("吡虫啉杀虫剂  ￥12 x2", text(detail.getWindow().getDecorView(), R.id.tv_order_detile_products));

		row(mine, 1).findViewById(R.id.my_publish_list_item_published).performClick();
		PlActivity one = next(mine, PlActivity.class);
		// Committing without text is refused.
		click(one, R.id.btn_commit);
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		type(one, R.id.pl_note, "杀虫效果不错");
		click(one, R.id.btn_pl2);
		click(one, R.id.btn_commit);
		waitFor(one::isFinishing);

		row(mine, 0).findViewById(R.id.my_publish_list_item_published).performClick();
		PlListActivity several = next(mine, PlListActivity.class);
		ListView products = several.findViewById(R.id.lv_pl);
		waitFor(() -> products.getChildCount() == 2);
		// the second product's review is typed first
		((EditText) products.getChildAt(1).findViewById(R.id.pl_item_note)).setText("好用10");
		((EditText) products.getChildAt(0).findViewById(R.id.pl_item_note)).setText("好用16");
		click(several, R.id.btn_item_commit);
		waitFor(several::isFinishing);

		// Running the lifecycle again makes the list reload, and both orders then show as
		// reviewed.
		controller.pause().resume().postResume();
		waitFor(() -> count(orders(mine)) == 2 && text(row(mine, 0), R.id.my_publish_list_item_published).equals("已评价")
				&& text(row(mine, 1), R.id.my_publish_list_item_published).equals("已评价"));
		ListView latest = product("15").findViewById(R.id.nlv_fragment_list);
		waitFor(() -> latest.getChildCount() > 0);
		assertEquals("杀虫效果不错", text(latest.getChildAt(0), R.id.tv_comment_content));
		// The two reviews land on products 10 and 16, matching the rows they were typed into.
		assertTrue(post("api/ebuy/comlist", "&id=10&pageid=1").contains("好用10"));
		assertTrue(post("api/ebuy/comlist", "&id=16&pageid=1").contains("好用16"));
	}

}
