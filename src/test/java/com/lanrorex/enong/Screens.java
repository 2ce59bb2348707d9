package com.lanrorex.enong;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while the backend replacement answers, until the screen shows the result.
 */
public class Screens {

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("the screen did not get its answer");
		}
	}
}
