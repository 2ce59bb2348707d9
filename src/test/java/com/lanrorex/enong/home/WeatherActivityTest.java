/*
 * Robolectric tests of the weather screen: each sets a location as a system property, builds and
 * starts the activity, drains the main looper, and then checks the place, temperatures and
 * three-day forecast, or the failure toast. The property is cleared after each test so one test's
 * location cannot leak into the next.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.widget.TextView;

import com.lanrorex.enong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
	}

	/**
	 * Reads a view's text by id; it fails with ClassCastException if the view is not a TextView
	 * and NullPointerException if the id is absent.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheWeatherWhereTheDeviceIs() {
		System.setProperty("amap.location", "39.9042,116.4074");
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// Runs work posted to the main looper so the forecast is on screen before the asserts.
		ShadowLooper.idleMainLooper();
		assertEquals("北京市", text(activity, R.id.header_middle));
		assertEquals("22°", text(activity, R.id.activity_weather_temperature));
		assertEquals("多云", text(activity, R.id.activity_weather_text));
		assertEquals("24°", text(activity, R.id.activity_weather_heigh_temp));
		int[] weeks = { R.id.activity_weather_forcast_week_1, R.id.activity_weather_forcast_week_2,
				R.id.activity_weather_forcast_week_3 };
		// Each forecast label starts with the weekday prefix, and the first two must differ so a
		// day is not repeated.
		for (int week : weeks) {
			assertTrue(text(activity, week).startsWith("星期"));
		}
		assertFalse(text(activity, weeks[0]).equals(text(activity, weeks[1])));
		assertEquals("23", text(activity, R.id.activity_weather_forcast_height_temp_3));
	}

	@Test
	public void aPlaceWithoutWeatherGivesTheErrorMessage() {
		// Coordinates 0,0 yield no weather, so only the toast's prefix is checked; the rest is the
		// error text.
		System.setProperty("amap.location", "0,0");
		Robolectric.buildActivity(WeatherActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取天气预报失败:"));
	}
}
