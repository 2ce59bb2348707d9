// Stand-in for the AMap location SDK 1.x AMapLocalWeatherListener: receives live weather and forecasts.
package com.amap.api.location;

public interface AMapLocalWeatherListener {

	void onWeatherLiveSearched(AMapLocalWeatherLive live);

	void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
