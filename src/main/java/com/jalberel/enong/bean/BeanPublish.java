/*
 * Adds an id string and an int acttype to the inherited farm-service fields; serializability comes
 * from BeanJob.
 */
package com.jalberel.enong.bean;

/**
 * 我发布的农服信息：列表项另带编号和发布类型（1 需求，2 供应）
 */
@SuppressWarnings("serial")
public class BeanPublish extends BeanJob {
	private String id;
	/**
	 * An int that defaults to 0 when unset, which is neither of the two values used.
	 */
	private int acttype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getActtype() {
		return acttype;
	}

	public void setActtype(int acttype) {
		this.acttype = acttype;
	}
}
