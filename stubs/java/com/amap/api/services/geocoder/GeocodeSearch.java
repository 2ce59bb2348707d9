// Stand-in for the AMap search SDK (old API) GeocodeSearch: finds places of the AMap location stand-in's places.txt. An address that names a place's city gets that place's position; any other gets an empty answer. A point within the radius of a place gets that place's address. Answers come on the main thread with code 0, as the old SDK's success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (String[] place : places()) {
			if (found.isEmpty() && query.locationName != null && query.locationName.contains(place[4])) {
				found.add(new GeocodeAddress(new LatLonPoint(Double.parseDouble(place[0]), Double.parseDouble(place[1]))));
			}
		}
		final GeocodeResult result = new GeocodeResult(found);
		handler.post(() -> listener.onGeocodeSearched(result, 0));
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		String address = null;
		float[] distance = new float[1];
		for (String[] place : places()) {
			Location.distanceBetween(query.point.getLatitude(), query.point.getLongitude(),
					Double.parseDouble(place[0]), Double.parseDouble(place[1]), distance);
			if (address == null && distance[0] <= query.radius) {
				address = place[6];
			}
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
		handler.post(() -> listener.onRegeocodeSearched(result, 0));
	}

	// lat,lng,country,province,city,district,address,... as the location stand-in reads them
	private static List<String[]> places() {
		List<String[]> places = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				GeocodeSearch.class.getResourceAsStream("/com/amap/api/location/places.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					places.add(line.split(","));
				}
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return places;
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
