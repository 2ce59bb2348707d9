// Stand-in for the AMap location SDK 1.x LocationManagerProxy: a device at the position of system property "amap.location" ("lat,lng", Zhengzhou by default); place names and weather come from places.txt (nearest place within 50 km).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocationManagerProxy {

	private static List<String[]> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored here: one fix is posted once to the main looper. The
	 * AMap SDK instead keeps sending fixes every minTime milliseconds unless minTime is -1.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(() -> {
			if (listeners.contains(listener)) {
				listener.onLocationChanged(locate(provider));
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	public void requestWeatherUpdates(int type, AMapLocalWeatherListener listener) {
		double[] position = position();
		String[] place = place(position[0], position[1]);
		AMapLocException exception = place == null ? new AMapLocException(1, "无法获取当前位置的天气")
				: new AMapLocException(0, "");
		if (type == 1) {
			AMapLocalWeatherLive live = new AMapLocalWeatherLive();
			live.exception = exception;
			if (place != null) {
				live.city = place[4];
				live.weather = place[7];
				live.temperature = place[8];
				live.humidity = place[9];
				live.windDir = place[10];
				live.windPower = place[11];
			}
			handler.post(() -> listener.onWeatherLiveSearched(live));
		} else if (type == 2) {
			AMapLocalWeatherForecast forecast = new AMapLocalWeatherForecast();
			forecast.exception = exception;
			// Calendar counts from Sunday = 1; the forecast counts from Monday = 1.
			int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			for (int i = 0; place != null && i < 3; i++) {
				AMapLocalDayWeatherForecast day = new AMapLocalDayWeatherForecast();
				day.week = String.valueOf((today + 5 + i) % 7 + 1);
				day.dayWeather = place[12 + 3 * i];
				day.dayTemp = place[13 + 3 * i];
				day.nightTemp = place[14 + 3 * i];
				forecast.days.add(day);
			}
			handler.post(() -> listener.onWeatherForecaseSearched(forecast));
		}
	}

	private static double[] position() {
		String[] latLng = System.getProperty("amap.location", "34.7466,113.6253").split(",");
		return new double[] { Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()) };
	}

	private static AMapLocation locate(String provider) {
		double[] position = position();
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(position[0]);
		location.setLongitude(position[1]);
		location.setTime(System.currentTimeMillis());
		String[] place = place(position[0], position[1]);
		if (place != null) {
			location.country = place[2];
			location.province = place[3];
			location.city = place[4];
			location.district = place[5];
			location.address = place[6];
		}
		return location;
	}

	// The nearest place within 50 km, or null.
	private static String[] place(double lat, double lng) {
		String[] nearest = null;
		float nearestDistance = 50000;
		float[] distance = new float[1];
		for (String[] place : places()) {
			Location.distanceBetween(lat, lng, Double.parseDouble(place[0]), Double.parseDouble(place[1]), distance);
			if (distance[0] <= nearestDistance) {
				nearest = place;
				nearestDistance = distance[0];
			}
		}
		return nearest;
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			places = new ArrayList<String[]>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					LocationManagerProxy.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						places.add(line.split(","));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return places;
	}
}
