/*
 * Parses server replies made of "code", "mess" and "data", where code 10000 means success.
 * Depending on the helper, "data" is mapped with fastjson onto a class or a list, returned as raw
 * array text, or the code is reported with toasts. Every helper throws on malformed JSON or a
 * missing "code".
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 解析Json
 */
public class JsonUtil {

	
	public static JSONObject getJSONObjectFromJsonStr(String json)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		return jsonObj;
	}
	
	/**
	 * 有返回数据源的类解析
	 * @param json：原数据
	 * @param context：上下文
	 * @param t：类模板
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getJsonSource(String json, Context context, Class<?> t)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");
		// Throws when "mess" is absent. An empty mess returns null even when code is 10000.
		String mess = jsonObj.getString("mess");
		if(!TextUtils.isEmpty(mess)){
			if(code==10000){
				// Here "data" must be an object. The unchecked cast means a wrong class only shows
				// up at the caller.
				return (T)JSON.parseObject(jsonObj.getJSONObject("data").toString(), t);
			}else{
				Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		return null;
	}					
	
	/**
	 * 无返回数据源的类解析
	 * @param json：原数据
	 * @param t：类模板
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getJsonNoSource(String json, Class<?> t)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");
		// Unlike getJsonSource, this needs no "mess" and shows no toast on failure.
		if(code==10000){
			return (T)JSON.parseObject(jsonObj.getJSONObject("data").toString(), t);
		}
		return null;
	}
	
	/**
	 * 类解析 * 数组
	 * @param json：原数据
	 * @param t：类模板
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getJsonNoSourceList(String json, Class<?> t)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");
		if(code==10000){
			// Here "data" must be a JSON array; its elements are mapped to t.
			return (ArrayList<T>)JSON.parseArray(jsonObj.getJSONArray("data").toString(), t);
		}
		return null;
	}
	
	/**
	 * 数据解析
	 * 
	 * @param json：原数据
	 * @return
	 * @throws Exception
	 */
	public static String getJsonArrNoSource(String json) throws Exception {
		JSONObject jsonObj = new JSONObject(json);
		String data = null;
		int code = jsonObj.getInt("code");
		if (code == 10000) {
			// Returns the array text unparsed; any other code yields null.
			data = jsonObj.getJSONArray("data").toString();
		}
		return data;
	}
	
	/**
	 * 获取json返回状态code
	 * @param json：原数据
	 * @param context：上下文
	 * @return
	 * @throws Exception
	 */
	public static int getJsonCode(String json, Context context)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");
		// Toasts mess for every code, success included.
		Toast.makeText(context, jsonObj.getString("mess")+"", Toast.LENGTH_SHORT).show();
		return code;
	}
	
	/**
	 * 无返回数据源的信息：提交 和关注
	 * @param json：原数据
	 * @param context：上下文
	 * @return
	 * @throws Exception
	 */
	public static boolean isCodeSuccess(String json, Context context)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");
		// A mess of exactly "成功" becomes "您的信息已成功提交"; any other mess is shown as is. Success still
		// depends only on code.
		if(jsonObj.getString("mess").equals("成功")){
			Toast.makeText(context, "您的信息已"+jsonObj.getString("mess")+"提交", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, jsonObj.getString("mess")+"", Toast.LENGTH_LONG).show();
		}
		
		if(code==10000){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 提交 和关注
	 * @param json
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static boolean isCodeSuccess2(String json, Context context)throws Exception{
		JSONObject jsonObj = new JSONObject(json);
		int code = jsonObj.getInt("code");

		// Same check on code as isCodeSuccess, but with no toast and no need for a "mess" key.
		if(code==10000){
			return true;
		}else{
			return false;
		}
	}
}
