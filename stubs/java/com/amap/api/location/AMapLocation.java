// Stand-in for the AMap location SDK 1.x AMapLocation: a position fix with its place names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	String country;
	String province;
	String city;
	String district;
	String address;

	AMapLocation(String provider) {
		super(provider);
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
