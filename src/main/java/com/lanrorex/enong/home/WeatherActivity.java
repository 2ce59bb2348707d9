/*
 * Shows the current weather and a three-day forecast for the device's location, obtained from the
 * AMap location SDK. initData reads today's weekday and registers this activity for two weather
 * requests through LocationManagerProxy. The SDK then reports back through onWeatherLiveSearched
 * and onWeatherForecaseSearched. Each callback fills its own separate set of views, so the two
 * replies may arrive in either order. Weather descriptions from both replies go through
 * getResourceId to pick an icon. Two weekday helpers turn the forecast's numbering and Calendar's
 * numbering into Chinese day names.
 */
package com.lanrorex.enong.home;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherActivity extends BaseActivity implements
		AMapLocalWeatherListener {

	private BackHeaderView headerView;
	private TextView temp;
	private TextView weather;
	private ImageView weather_image;
	private TextView heighTemp;
	private TextView lowTemp;
	private TextView humidity;
	private TextView windPower;
	private TextView windDir;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Created with the China locale in initData; only its DAY_OF_WEEK is read, for the header's
	 * weekday text.
	 */
	private Calendar calendar;
	private TextView forcastWeek1;
	private TextView forcastHt1;
	private TextView forcastLt1;
	private ImageView forcastWeather1;
	private TextView forcastWeek2;
	private TextView forcastHt2;
	private TextView forcastLt2;
	private ImageView forcastWeather2;
	private TextView forcastWeek3;
	private TextView forcastHt3;
	private TextView forcastLt3;
	private ImageView forcastWeather3;

	@Override
	public int setViewid() {
		return R.layout.activity_weather;
	}

	/**
	 * 请求实时天气和天气预报
	 */
	private void init() {
		// Both requests pass this activity as the listener, so results come back through the two
		// callback methods below rather than as return values.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 1: 实时天气, 2: 天气预报
		mLocationManagerProxy.requestWeatherUpdates(1, this);
		mLocationManagerProxy.requestWeatherUpdates(
		2, this);
		
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) getView(R.id.activity_weather_header);
		temp = (TextView) getView(R.id.activity_weather_temperature);
		weather_image = (ImageView) getView(R.id.activity_weather_image);
		weather = (TextView) getView(R.id.activity_weather_text);
		heighTemp = (TextView) getView(R.id.activity_weather_heigh_temp);
		lowTemp = (TextView) getView(R.id.activity_weather_low_temp);
		humidity = (TextView) getView(R.id.activity_weather_humidity);
		windPower = (TextView) getView(R.id.activity_weather_wind_power);
		windDir = (TextView) getView(R.id.activity_weather_wind_dir);

		forcastWeek1 = (TextView) getView(R.id.activity_weather_forcast_week_1);
		forcastHt1 = (TextView) getView(R.id.activity_weather_forcast_height_temp_1);
		forcastLt1 = (TextView) getView(R.id.activity_weather_forcast_low_temp_1);
		forcastWeather1 = (ImageView) getView(R.id.activity_weather_forcast_image_1);

		forcastWeek2 = (TextView) getView(R.id.activity_weather_forcast_week_2);
		forcastHt2 = (TextView) getView(R.id.activity_weather_forcast_height_temp_2);
		forcastLt2 = (TextView) getView(R.id.activity_weather_forcast_low_temp_2);
		forcastWeather2 = (ImageView) getView(R.id.activity_weather_forcast_image_2);

		forcastWeek3 = (TextView) getView(R.id.activity_weather_forcast_week_3);
		forcastHt3 = (TextView) getView(R.id.activity_weather_forcast_height_temp_3);
		forcastLt3 = (TextView) getView(R.id.activity_weather_forcast_low_temp_3);
		forcastWeather3 = (ImageView) getView(R.id.activity_weather_forcast_image_3);

	}

	@Override
	public void initData() {
		// This step needs headerView to have been bound by initView already.
		calendar = Calendar.getInstance(Locale.CHINA);
		init();
		// DAY_OF_WEEK uses Calendar's numbering, hence getCalenderWeekDay rather than getWeekDay:
		// on a Wednesday it returns 4, which maps to 星期三.
		headerView.setRightText(getCalenderWeekDay(calendar
				.get(Calendar.DAY_OF_WEEK)));
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast) {
		// An error code of 0 counts as success. Anything else, or a null reply, shows the toast
		// with the SDK's error message, or with nothing after the colon when the reply itself is
		// null.
		if (forecast != null && forecast.getAMapException().getErrorCode() == 0) {
			List<AMapLocalDayWeatherForecast> forcasts = forecast.getWeatherForecast();
			// The loop visits every entry, but only indices 0 to 2 have rows on screen; later
			// entries hit the default branch and are not shown. getWeek must hold an integer
			// string, since it goes through Integer.parseInt.
			for(int i=0;i<forcasts.size();i++){
				AMapLocalDayWeatherForecast forcast = forcasts.get(i);
				switch (i) {
				case 0:
					forcastWeek1.setText(getWeekDay(Integer.parseInt(forcast.getWeek())));
					forcastHt1.setText(forcast.getDayTemp());
					forcastLt1.setText(forcast.getNightTemp());
					forcastWeather1.setImageResource(getResourceId(forcast.getDayWeather()));
					// The first entry is treated as today: its day and night temperatures also
					// fill the main high and low labels with a degree sign, so a day temperature
					// of "28" shows as "28°".
					heighTemp.setText(new StringBuilder().append(forcast.getDayTemp()).append("°").toString());
					lowTemp.setText(new StringBuilder().append(forcast.getNightTemp()).append("°").toString());
					break;
				case 1:
					forcastWeek2.setText(getWeekDay(Integer.parseInt(forcast.getWeek())));
					forcastHt2.setText(forcast.getDayTemp());
					forcastLt2.setText(forcast.getNightTemp());
					forcastWeather2.setImageResource(getResourceId(forcast.getDayWeather()));
					break;
				case 2:
					forcastWeek3.setText(getWeekDay(Integer.parseInt(forcast.getWeek())));
					forcastHt3.setText(forcast.getDayTemp());
					forcastLt3.setText(forcast.getNightTemp());
					forcastWeather3.setImageResource(getResourceId(forcast.getDayWeather()));
					break;

				default:
					break;
				}
				
			}
		} else {
			Toast.makeText(this,
					"获取天气预报失败:" + (forecast == null ? "" : forecast.getAMapException().getErrorMessage()),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive weatherlive) {
		// Uses the same success test as the forecast callback. It fills the city header, the
		// current temperature with a degree sign, humidity, wind, and the weather text plus its
		// icon.
		if (weatherlive != null && weatherlive.getAMapException().getErrorCode() == 0) {
			headerView.setMiddleText(weatherlive.getCity());
			temp.setText(new StringBuilder().append(weatherlive.getTemperature()).append("°").toString());
			humidity.setText(weatherlive.getHumidity());
			windPower.setText(weatherlive.getWindPower());
			windDir.setText(weatherlive.getWindDir());
			weather.setText(weatherlive.getWeather());
			weather_image.setImageResource(getResourceId(weatherlive.getWeather()));
		} else {
			Toast.makeText(this,
					"获取天气预报失败:" + (weatherlive == null ? "" : weatherlive.getAMapException().getErrorMessage()),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Maps the forecast's week number, where 1 is Monday and 7 is Sunday, to a Chinese day name;
	 * for example, 4 gives 星期四. Any value outside 1 to 7 returns an empty string.
	 */
	private String getWeekDay(int week) {
		String weekDay = "";
		switch (week) {
		case 1:
			weekDay = "星期一";
			break;

		case 2:
			weekDay = "星期二";
			break;

		case 3:
			weekDay = "星期三";
			break;

		case 4:
			weekDay = "星期四";
			break;

		case 5:
			weekDay = "星期五";
			break;

		case 6:
			weekDay = "星期六";
			break;

		case 7:
			weekDay = "星期日";
			break;
		default:

			break;
		}
		return weekDay;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where Calendar.SUNDAY is 1, to a Chinese day name, so 1 gives 星期日
	 * and 7 gives 星期六. Other values return an empty string.
	 */
	private String getCalenderWeekDay(int week) {
		String weekDay = "";
		switch (week) {
		case 1:
			weekDay = "星期日";
			break;

		case 2:
			weekDay = "星期一";
			break;

		case 3:
			weekDay = "星期二";
			break;

		case 4:
			weekDay = "星期三";
			break;

		case 5:
			weekDay = "星期四";
			break;

		case 6:
			weekDay = "星期五";
			break;

		case 7:
			weekDay = "星期六";
			break;
		default:

			break;
		}
		return weekDay;
	}
	
	//根据天气状况获取对应图标
		private int getResourceId(String weather){
			// The cloudy icon is the fallback. Matching uses exact string equality, so any
			// description not listed below keeps this icon. The argument must be non-null, since
			// equals is called on it.
			int tag=R.drawable.ic_duo_yun;
			if(weather.equals("晴")){
				tag = R.drawable.ic_qing;
			}else if(weather.equals("雷阵雨")||weather.equals("雷阵雨并伴有冰雹")){
				tag = R.drawable.ic_lei_zhen_yu;
			}else if(weather.equals("小雨")||weather.equals("中雨")){
				tag = R.drawable.ic_zhong_yue;
			}else if(weather.equals("大雨")||weather.equals("暴雨")){
				tag = R.drawable.ic_da_yu;
			}else if(weather.equals("大暴雨")||weather.equals("特大暴雨")){
				tag = R.drawable.ic_bao_yu;
			}else if(weather.equals("小雪")||weather.equals("中雪")){
				tag = R.drawable.ic_xiao_xue;
			}else if(weather.equals("大雪")||weather.equals("暴雪")){
				tag = R.drawable.ic_bao_xue;
			}else if(weather.equals("雨夹雪")){
				tag = R.drawable.ic_yue_jia_xue;
			}
			return tag;
		}

}
