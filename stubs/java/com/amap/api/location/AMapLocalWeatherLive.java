// Stand-in for the AMap location SDK 1.x AMapLocalWeatherLive: the weather now at the device's city.
package com.amap.api.location;

public class AMapLocalWeatherLive {

	AMapLocException exception;
	String city;
	String weather;
	String temperature;
	String humidity;
	String windDir;
	String windPower;

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getWindDir() {
		return windDir;
	}

	public String getWindPower() {
		return windPower;
	}
}
