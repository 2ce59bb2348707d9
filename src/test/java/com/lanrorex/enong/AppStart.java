/*
 * Launches the app under Robolectric with native graphics, follows the screens it opens for a
 * while, then reports the one in front. Each started intent replaces the current activity, and a
 * visible first-run guide is paged through and tapped. The report is the class name and visible
 * texts on standard output plus a PNG of the window.
 */
package com.lanrorex.enong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrorex.enong.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the backend replacement, then the launcher activity (or the one
 * named by -Dactivity), and shows what is on the screen once the splash delay has passed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.start();
		// the application finishes starting (its first location fix arrives) before the screen opens
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Without -Dactivity the package's launcher intent is used; a given name must be a full
		// class name in that package.
		String name = System.getProperty("activity");
		Intent intent = name == null
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanrorex.enong")
				: new Intent().setClassName("com.lanrorex.enong", name);
		Activity activity = launch(intent);
		// Fifty rounds, each sleeping 100 ms and advancing the looper 200 ms, give about 10 s of
		// app time for delays and background answers.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			guide(activity);
			// One started intent is taken per round; further ones are picked up in later rounds.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
			}
		}
		System.out.println("In front: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		// Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The PNG goes to target/screen.png relative to the working directory; the target
		// directory must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// The intent must name an explicit component; its class is loaded and setup runs it
		// through create, start and resume.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A first-run guide in front is paged to its last picture, which is tapped as a new user does. */
	private static void guide(Activity activity) {
		View found = activity.findViewById(R.id.activity_guide_viewPager);
		// Nothing happens unless a visible guide pager is on a screen that is not finishing.
		if (!(found instanceof ViewPager) || found.getVisibility() != View.VISIBLE || activity.isFinishing()) {
			return;
		}
		ViewPager pager = (ViewPager) found;
		System.out.println("Guide: " + pager.getAdapter().getCount() + " pictures");
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		// The pager keeps neighbouring pages as children too, so only views with a click listener
		// are tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText shows its hint in brackets; other empty texts print nothing.
			String shown = text.getText().length() == 0 && text instanceof EditText ? "[" + text.getHint() + "]" : text.getText().toString();
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
