// Stand-in for the AMap location SDK 1.x AMapLocalDayWeatherForecast: one day of a forecast (week "1".."7", Monday = 1).
package com.amap.api.location;

public class AMapLocalDayWeatherForecast {

	String week;
	String dayWeather;
	String dayTemp;
	String nightTemp;

	public String getWeek() {
		return week;
	}

	public String getDayWeather() {
		return dayWeather;
	}

	public String getDayTemp() {
		return dayTemp;
	}

	public String getNightTemp() {
		return nightTemp;
	}
}
