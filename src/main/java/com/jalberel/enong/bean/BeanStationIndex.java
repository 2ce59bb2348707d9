/*
 * Holds the soil-test home data: a list of stations, a result with its id, and locrecipe.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 测土配方首页：附近测土站、最近的测土结果及其id、本地施肥建议
 */
public class BeanStationIndex {
	/**
	 * Null until set; getList returns the stored instance, so edits by a caller change it here.
	 */
	private ArrayList<BeanStation> list;
	private String result;
	/**
	 * resultid is a string and may be null or empty when there is no result to show.
	 */
	private String resultid;
	private String locrecipe;

	public ArrayList<BeanStation> getList() {
		return list;
	}

	public void setList(ArrayList<BeanStation> list) {
		this.list = list;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultid() {
		return resultid;
	}

	public void setResultid(String resultid) {
		this.resultid = resultid;
	}

	public String getLocrecipe() {
		return locrecipe;
	}

	public void setLocrecipe(String locrecipe) {
		this.locrecipe = locrecipe;
	}
}
