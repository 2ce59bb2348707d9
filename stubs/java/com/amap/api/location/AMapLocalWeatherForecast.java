// Stand-in for the AMap location SDK 1.x AMapLocalWeatherForecast: the coming days' weather at the device's city.
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

public class AMapLocalWeatherForecast {

	AMapLocException exception;
	final List<AMapLocalDayWeatherForecast> days = new ArrayList<AMapLocalDayWeatherForecast>();

	public AMapLocException getAMapException() {
		return exception;
	}

	public List<AMapLocalDayWeatherForecast> getWeatherForecast() {
		return days;
	}
}
