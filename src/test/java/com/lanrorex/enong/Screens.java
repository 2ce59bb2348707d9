package com.lanrorex.enong;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanrorex.enong.activity.RegisterActivity;
import com.lanrorex.enong.backend.Backend;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
}
