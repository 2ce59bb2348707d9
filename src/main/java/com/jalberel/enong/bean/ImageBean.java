/*
 * Tracks one local image for upload: its path and position, whether it has been compressed or
 * uploaded, and its file name.
 */
package com.jalberel.enong.bean;

public class ImageBean {

	public String localPath;
	
	public boolean isFinish;//是否上传成功       默认:未上传:false,已上传:true
	
	public int index;  //位置
	
	public boolean isCompless; //是否压缩过。  默认:未压缩:false,已压缩:true
	
	public String name;  // 文件名
	
	
	/**
	 * Sets only the path and index. Both flags start false and the name starts null.
	 */
	public ImageBean(String localPath, int index) {
		super();
		this.localPath = localPath;
		this.index = index;
	}


	@Override
	public String toString() {
		return "ImageBean [localPath=" + localPath + ", isFinish=" + isFinish + ", index=" + index + ", isCompless="
				+ isCompless + ", name=" + name + "]";
	}
}
