/*
 * Data holder for the latest-version reply: both the version and the download address are strings
 * and stay null until their setters run.
 */
package com.jalberel.enong.bean;

/**
 * 最新版本（api/common/checkversion）：版本号和下载地址
 */
public class BeanVersion {

	private String version;
	private String downurl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
}
