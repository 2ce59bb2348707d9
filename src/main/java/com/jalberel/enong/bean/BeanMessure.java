/*
 * Holds one soil test as four strings (testid, result, recipe, suggest) with plain accessors;
 * BeanMeasureResult extends it with a status, and neither class is Serializable.
 */
package com.jalberel.enong.bean;

/**
 * 一次测土：序列号、检测结果、配方分析、施肥建议
 */
public class BeanMessure {
	private String testid;
	private String result;
	private String recipe;
	private String suggest;

	public String getTestid() {
		return testid;
	}

	public void setTestid(String testid) {
		this.testid = testid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
}
