package com.lanrorex.enong;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrorex.enong.activity.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.activity.RegisterActivity;
import com.lanrorex.enong.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as a user does, against the backend replacement.
 */
public class Screens {

	private static int phones = 0;

	/** A phone number no test has registered yet. */
	public static String newPhone() {
		return "139" + String.format("%04d", System.nanoTime() % 10000) + String.format("%04d", ++phones);
	}

	/** Runs the main looper while the backend replacement answers, until the screen shows the result. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("the screen did not get its answer");
		}
	}

	/** Each api path was last called over https. */
	public static void secure(String... paths) {
		for (String path : paths) {
			assertEquals(path, "https", Backend.schemes.get(path));
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Swipes up three times: the first ones scroll to the end, the last pulls up to load the next page. */
	public static void pullUp(View view) {
		for (int swipe = 0; swipe < 3; swipe++) {
			long time = SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f, y = view.getHeight() - 10;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 20; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
		}
	}

	/** Waits until the screen's request is answered (its loading dialog is gone). */
	public static void settle() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	public static <T extends Activity> T open(Class<? extends T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen that the given one has started, which must be of class cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return open(cls, next);
	}

	/** Logs in through the login screen with the seeded users' password. */
	public static void login(String phone) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_login_username, phone);
		type(activity, R.id.et_login_password, "123456");
		click(activity, R.id.bt_login_login);
		waitFor(activity::isFinishing);
	}

	/** Opens the type popup of a CustomLineView once the types have arrived and picks one. */
	public static void chooseType(Activity activity, int lineId, int index) throws Exception {
		View open = activity.findViewById(lineId).findViewById(R.id.custom_line_view_imagebutton);
		waitFor(() -> {
			open.performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing();
		});
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		list.performItemClick(null, index, 0);
	}

	/** Picks 2026-5-20 in the date picker that the view opens. */
	public static void pickDate(Activity activity, int id) {
		click(activity, id);
		shadowOf(activity.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2026, 4, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	/** The rows a list screen shows once its first page has arrived. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> rows(Activity activity, int listId) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		settle();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && !(item instanceof View)) {
				rows.add((T) item);
			}
		}
		return rows;
	}

	/** Asks for a code on the given screen and waits until the SMS arrives. */
	public static String code(Activity activity, String phone, int phoneId, int buttonId) throws Exception {
		Backend.outbox.remove(phone);
		type(activity, phoneId, phone);
		click(activity, buttonId);
		waitFor(() -> Backend.outbox.containsKey(phone));
		return Backend.outbox.get(phone);
	}

	/** Registers through the register screen; the new user is logged in when it closes. */
	public static RegisterActivity register(String phone, String password) throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.et_register_ma, code(activity, phone, R.id.et_register_phone, R.id.bt_register_getm));
		type(activity, R.id.et_register_password, password);
		click(activity, R.id.register);
		click(activity, R.id.bt_register_submit);
		waitFor(activity::isFinishing);
		return activity;
	}

	/** Logs in through the login screen. */
	public static void login(String phone, String password) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_login_username, phone);
		type(activity, R.id.et_login_password, password);
		click(activity, R.id.bt_login_login);
		waitFor(activity::isFinishing);
	}

	/** Waits until from starts an activity of cls, and opens it. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					next[0] = i;
				}
			}
			return next[0] != null;
		});
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** All texts a view shows, joined; a list's rows are drawn from its adapter. */
	public static String text(View view) {
		StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		if (view instanceof AdapterView) {
			for (int i = 0; ((AdapterView<?>) view).getAdapter() != null && i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
				s.append(text(((AdapterView<?>) view).getAdapter().getView(i, null, (ViewGroup) view)));
			}
		} else {
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** The adapter position of the first row of list that shows text, or -1. */
	public static int row(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The first view of the class (and text, if given) on the screen. */
	public static <T extends View> T find(View view, Class<T> cls, String text) {
		if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Calls the backend replacement as the app does: a form post to path. */
	public static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
