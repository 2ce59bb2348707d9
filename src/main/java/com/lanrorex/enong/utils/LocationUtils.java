/*
 * Wraps the AMap location proxy. startLocate registers this object for updates. Each AMapLocation
 * callback stores province, city, district and address in fields, unregisters when once is set,
 * and passes latitude and longitude to the listener. The getters return what the latest callback
 * stored, or null before the first one. Instances come from inization because the constructor is
 * private.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 定位工具：定位成功后保存省、市、区县和详细地址
 */
public class LocationUtils implements AMapLocationListener {

	private LocationManagerProxy proxy;
	private boolean once;
	private OnLocateCompeleteListener listener;
	private String provice, city, country, address;

	private LocationUtils(Context context, boolean once) {
		this.proxy = LocationManagerProxy.getInstance(context);
		this.once = once;
	}

	/**
	 * @param once true 时只定位一次
	 */
	public static LocationUtils inization(Context context, boolean once) {
		return new LocationUtils(context, once);
	}

	public void startLocate(int interval, int minDistance, OnLocateCompeleteListener listener) {
		this.listener = listener;
		// interval is taken in seconds and converted to milliseconds, so 5 becomes 5000;
		// minDistance is passed through unchanged.
		proxy.requestLocationData("lbs", interval * 1000L, minDistance, this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The fields are filled before the listener runs, so the getters already return this fix
		// inside onLocationComplete.
		provice = location.getProvince();
		city = location.getCity();
		country = location.getDistrict();
		address = location.getAddress();
		if (once) {
			proxy.removeUpdates(this);
		}
		if (listener != null) {
			listener.onLocationComplete(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public String getProvice() {
		return provice;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getAddress() {
		return address;
	}

	public interface OnLocateCompeleteListener {
		void onLocationComplete(double lat, double lng);
	}
}
