/*
 * Wraps AMap GeocodeSearch for address-to-coordinate and coordinate-to-address lookups. The
 * instance registers itself as the search listener. getLatlon and getAddress each store the
 * caller's callback in a field and then start an asynchronous request, and the search result
 * callbacks route the outcome to those stored callbacks. Only one callback of each kind is kept,
 * so starting a second request before the first answers sends both results to the newer callback.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeocoderUtils implements GeocodeSearch.OnGeocodeSearchListener{

	private GeocodeSearch geocoderSearch;
	
	private Context context;
	
	private OnGeoCodeSearchedListener mGeoCodeSearchedListener;
	private OnRegeoCodeSearchedListener mRegeoCodeSearchedListener;
	
	public GeocoderUtils(Context context){
		init(context);
		// The context field is only used for the toasts in the result callbacks; init receives the
		// parameter directly, so this order does not matter.
		this.context=context;
	}
	
	/**初始化*/
	private void init(Context context){
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	/**地理编码查询 通过地址获取坐标*/
	public void getLatlon(final String name,final OnGeoCodeSearchedListener gcodeListener){
		mGeoCodeSearchedListener=gcodeListener;
		
		// A null city leaves the search unrestricted by city.
		GeocodeQuery query = new GeocodeQuery(name, null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	
	/***
	 * 根据经纬度获取地址
	 * @param latLonPoint 地址的经纬度
	 * @param rlistener 回调接口
	 */
	public void getAddress(LatLonPoint latLonPoint,final OnRegeoCodeSearchedListener rlistener){
		
		mRegeoCodeSearchedListener=rlistener;
		
		// Searches within 200 metres of the point, with the point given in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	
	/**地理编码*/
	public interface OnGeoCodeSearchedListener{
		
		 void onGeoCodeSearched(GeocodeAddress	codeAddress);
		
		 void onGeoCodeFailed();
	}
	
	/**逆地理编码*/
	public interface OnRegeoCodeSearchedListener{
		
		void onRegeoCodeSearched(RegeocodeResult result);
		
		void onRegeoCodeFailed();
	}

	/**地址转换成坐标点的回调*/
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 counts as success. An empty address list shows a toast and counts as a failure.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is passed on, even when several addresses come back.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				
				if(mGeoCodeSearchedListener!=null){
					mGeoCodeSearchedListener.onGeoCodeSearched(address);
				}
			} else {
				Toast.makeText(context, "无法获取该地理位置经纬度", Toast.LENGTH_SHORT).show();
				if(mGeoCodeSearchedListener!=null){
					mGeoCodeSearchedListener.onGeoCodeFailed();
				}
			}
		} else {
			// Non-zero codes report failure without a toast.
			if(mGeoCodeSearchedListener!=null){
				mGeoCodeSearchedListener.onGeoCodeFailed();
			}
		}
		
		
	}

	/**坐标点转换成地址的回调*/
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			// A result is accepted only if it has a formatted address.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				if(mRegeoCodeSearchedListener!=null){
					// Hands over the whole result, not just the formatted address.
					mRegeoCodeSearchedListener.onRegeoCodeSearched(result);
				}
			} else {
				// This case shows a toast but calls neither callback method, so the caller hears
				// nothing back.
				Toast.makeText(context, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if(mRegeoCodeSearchedListener!=null){
				mRegeoCodeSearchedListener.onRegeoCodeFailed();
			}
		}
		
	}
	
	
}
