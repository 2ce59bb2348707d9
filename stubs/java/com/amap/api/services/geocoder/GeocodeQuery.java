// Stand-in for the AMap search SDK GeocodeQuery: an address to find, optionally within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}
}
