/*
 * Returns a new empty BeanJson whatever the input; the string is parsed only to print a stack
 * trace when it is invalid.
 */
package com.lanrorex.enong.utils;

import com.jalberel.enong.bean.BeanJson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
	public static BeanJson getBeanJson(String str){
		BeanJson bean=new BeanJson();
		
		try {
			new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
