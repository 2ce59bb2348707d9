/*
 * Keeps a list of up to MaxNum image paths, shown in a horizontal list through SelectedPicAdater,
 * which calls addNewPic when the user asks for another picture. A new picture comes from the
 * camera via CapturePicUtils, whose callback appends the path, or from LocalAlbumActivity, whose
 * result replaces the whole selection. The hosting BaseActivity must pass its activity results to
 * onResult for either route to finish. The selected paths can then be added as file parts to an
 * xUtils RequestParams for upload.
 */
package com.lanrorex.enong.widget;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LocalAlbumActivity;
import com.lanrorex.enong.adapter.SelectedPicAdater;
import com.lanrorex.enong.dialog.ActionSheetDialog;
import com.lanrorex.enong.utils.CapturePicUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

/**
 * 可以直接添加图片
 * 
 */
public class UpImageView implements SelectedPicAdater.ISelectedPicOperate {
	/**
	 * Request code for the album activity; onResult matches results against it.
	 */
	public static final int REQUEST_PIC = 0x81;
	public static final int TYPE_NEW = 0x01;

	private BaseActivity mActivity = null;
	private HorizontalListView mListView = null;

	private final int DEFAULT = 2;
	private int MaxNum = DEFAULT;
	private SelectedPicAdater adater = null;
	private CapturePicUtils capturePicUtils = null;
	private boolean isEdit = true;
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UpImageView(BaseActivity activity, HorizontalListView listView) {
		this.mActivity = activity;
		this.mListView = listView;
		// selectList is declared further down, but field initializers run before the constructor
		// body, so the adapter gets the same allocated list that later adds and clears change.
		adater = new SelectedPicAdater(activity, selectList, TYPE_NEW);
		adater.setiSelectedPicOperate(this);
		adater.setMax(MaxNum);
		mListView.setAdapter(adater);
		// CHOOSE_MAX_NUM is static and shared; each instance sets it again before opening the
		// album.
		LocalAlbumActivity.CHOOSE_MAX_NUM = MaxNum;

	}

	public UpImageView(BaseActivity activity, HorizontalListView listView,
			int number) {
		this.mActivity = activity;
		this.mListView = listView;
		adater = new SelectedPicAdater(activity, selectList, TYPE_NEW);
		adater.setiSelectedPicOperate(this);
		mListView.setAdapter(adater);
		// MaxNum is set before adater.setMax, so the adapter receives the caller's number rather
		// than the default of 2.
		MaxNum = number;
		adater.setMax(MaxNum);
		LocalAlbumActivity.CHOOSE_MAX_NUM = MaxNum;

	}

	/**
	 * 设置最大拍照数量
	 * 
	 * @param max
	 */
	public void setMax(int max) {
		MaxNum = max;
		LocalAlbumActivity.CHOOSE_MAX_NUM = MaxNum;
		adater.setMax(MaxNum);
	}

	@Override
	public void del(String path) {
	}

	@Override
	public void addNewPic() {

		doAddPic();
	}

	private void doAddPic() {
		// The limit is read from this instance's MaxNum, not from the shared static value.
		if (selectList.size() >= MaxNum) {
			Toast.makeText(mActivity,
					"图片不得超过" + MaxNum + "张",
					Toast.LENGTH_LONG).show();
		} else {
			// The callback receives this picker's type before the dialog opens, so a host with
			// several pickers can see which one made the request.
			if (back != null) {
				back.getType(type);
			}
			ActionSheetDialog dialog = new ActionSheetDialog(mActivity)
					.builder().setTitle("选择照片").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Created on first use and reused; onResult passes capture results on
							// only once it exists.
							if (capturePicUtils == null)
								capturePicUtils = new CapturePicUtils(
										mActivity, false);

							capturePicUtils.startCapture(new CapturePicUtils.ICaptureInfo() {
								@Override
								public void onCaptured(String path) {
									selectList.add(path);
									adater.notifyDataSetChanged();
								}
							});
						}
					}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The shared static limit is set again just before the album
									// opens, because another instance may have changed it.
									LocalAlbumActivity.CHOOSE_MAX_NUM = MaxNum;
									mActivity
											.startActivityForResult(
													LocalAlbumActivity
															.newIntent(
																	mActivity,
																	2,
																	selectList),
													REQUEST_PIC);
								}
							});
			dialog.show();

		}
	}

	/**
	 * 已选的URI的集合
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				// The album returns the full selection, so the list is replaced rather than
				// appended to; a null intent leaves the current selection as it is.
				selectList.clear();
				selectList.addAll(data.getStringArrayListExtra("selectList"));
				Log.i("pic", selectList.toString());
				adater.notifyDataSetChanged();
			}
		} else if (requestCode == CapturePicUtils.REQUEST_IMAGE_CAPTURE) {
			if (capturePicUtils != null) {
				capturePicUtils.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Returns the live list, so changes the caller makes show up in the picker.
	 */
	public ArrayList<String> getFileList() {
		return selectList;
	}

	/**
	 * 清除数据
	 * 清除所有图片
	 */
	public void clear() {
		selectList.clear();
		adater.notifyDataSetChanged();
	}

	//上传图片
	public RequestParams UpLoadImage(RequestParams parms,String... value){
		RequestParams params = null;
		if(parms==null){
			params = new com.lidroid.xutils.http.RequestParams();
		}else{
			params = parms;
		}

		// The i-th path uses key value[i], so value needs at least as many keys as selected paths;
		// a path missing on disk is skipped but still uses up its key index.
		for(int i=0;i<selectList.size();i++){
			File file = new File(selectList.get(i));
			
			if(file.exists()){
				params.addBodyParameter(value[i], file);
			}
		}
		return params;
	}
	
	//为每张图片增加key
	public RequestParams UpLoadAllImage(RequestParams parms,String value){
		RequestParams params = null;
		if(parms==null){
			params = new com.lidroid.xutils.http.RequestParams();
		}else{
			params = parms;
		}
		for(int i=0;i<selectList.size();i++){
			Log.i("info",selectList.get(i));
			File file = new File(selectList.get(i));
			
			if(file.exists()){
				
				// Keys are numbered from 1: with value "img" the files get img1, img2 and so on.
				// Entries that are not existing local files, such as URLs from addNetArray, are
				// skipped and leave gaps in the numbering.
				params.addBodyParameter(value+(i+1), file);
			}
		}

		return params;
	}

	/**
	 * 添加网络图片
	 */
	public void addNetArray(String[] datas) {
		if (datas != null) {
			for (int i = 0; i < datas.length; i++) {
				 // Each name gets the fixed base URL. Network images can be deleted while the
				 // picker is editable (setEnable).
				 String url =  "http://images.example/" +datas[i];
				selectList.add(url);
			}
			// Edit mode comes from isEdit, so setEnable must be called before addNetArray to
			// affect it here.
			adater.setEditMode(isEdit);
			adater.notifyDataSetChanged();
		}
	}
	/**
	 * 是否可编辑
	 * @param isFlag true为可编辑
	 */
	public void setMode(boolean isFlag) {
		// Applies at once and leaves isEdit unchanged, unlike setEnable.
		adater.setEditMode(isFlag);
		adater.notifyDataSetChanged();
	}
	
	/**
	 * 设置编辑标记
	 */
	public void setEnable(boolean flag){
		isEdit = flag;
	}


	/******************************* set 回调 **********************************************/
	private CallBack back = null;

	/**
	 * Notified from doAddPic with this picker's type whenever a new picture is requested below the
	 * limit.
	 */
	public interface CallBack {
		public void getType(int type);
	}

	public void setCallBack(CallBack back) {
		this.back = back;
	}
}
