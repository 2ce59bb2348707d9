/*
 * Lets a user view and submit vehicle verification papers: a name, an address, a plate number, a
 * car type, and six photo slots. initView binds the views and calls down(), which loads any saved
 * papers into the fields and photos and then calls downData to fill the horizontal type list,
 * preselecting the saved type. The header click checks the text fields and typeId before
 * requestData posts them. The image listeners record a slot number in picSlot, and
 * onActivityResult chains camera or gallery, then crop, then shows the bitmap in that slot.
 */
package com.lanrorex.enong.picking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalberel.enong.bean.BeanCarValidateInfo;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.CarTypeAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.utils.SelectPicUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

public class CarValidateActivity extends BaseActivity
{
	private BackHeaderView back;
	/**
	 * Holds the handle of whichever request requestData or downData started last; down() does not
	 * store its handle here.
	 */
	private HttpHandler<String> requestHandler = null;
	// 名字，住址，车牌，银联，支付宝
	private String name, location, carCard, yinlian, zhiFuBao;
	private EditText activity_source_name, activity_expert_introduce, activity_expert_carcard, activity_expert_yinlian,
			activity_expert_zhifubao;
	private ImageView sfPic1, sfPic2, xsPic1, xsPic2, yyPic1, yyPic2;
	private HorizontalListView hlv_Yy, hlv_Sf, hlv_Xs, hlv_CarValidate;
	// 当前选择图片对应的ImageView序号(1-6)，0为未选择
	private int picSlot = 0;
	/**
	 * One shared listener serves all six photo views and tells them apart by view id.
	 */
	private MyListener listener = new MyListener();
	//车辆类型ID
	private String typeId;

	@Override
	public int setViewid()
	{
		return R.layout.activity_car_validate_layout;
	}

	@Override
	public void initView()
	{
		hlv_CarValidate = (HorizontalListView) getView(R.id.hlv_CarValidate);
		back = (BackHeaderView) getView(R.id.back);
		sfPic1 = (ImageView) getView(R.id.iv_sfPic1);
		sfPic2 = (ImageView) getView(R.id.iv_sfPic2);
		xsPic1 = (ImageView) getView(R.id.iv_xsPic1);
		xsPic2 = (ImageView) getView(R.id.iv_xsPic2);
		yyPic1 = (ImageView) getView(R.id.iv_yyPic1);
		yyPic2 = (ImageView) getView(R.id.iv_yyPic2);

		sfPic1.setOnClickListener(listener);
		sfPic2.setOnClickListener(listener);
		xsPic1.setOnClickListener(listener);
		xsPic2.setOnClickListener(listener);
		yyPic1.setOnClickListener(listener);
		yyPic2.setOnClickListener(listener);

		activity_source_name = (EditText) getView(R.id.activity_source_name);
		activity_expert_introduce = (EditText) getView(R.id.activity_expert_introduce);
		activity_expert_carcard = (EditText) getView(R.id.activity_expert_carcard);
		activity_expert_yinlian = (EditText) getView(R.id.activity_expert_yinlian);
		activity_expert_zhifubao = (EditText) getView(R.id.activity_expert_zhifubao);

		// down() runs only after every EditText and ImageView is bound, because its success
		// callback writes into them.
		down();
		// The header click works as the submit button. It reads name, address and plate again and
		// refuses to post while any of them, or typeId, is empty. The two payment-account fields
		// are never read.
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				name = activity_source_name.getText().toString();
				location = activity_expert_introduce.getText().toString();
				carCard = activity_expert_carcard.getText().toString();
				// typeId is non-empty only after downData preselects a non-zero id or the user
				// taps a type.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(location) || TextUtils.isEmpty(carCard)
						|| TextUtils.isEmpty(typeId)) {
					toast("请完善基本信息");
				}else {
					requestData();
				}
				
			}
		});
	}

	@Override
	public void initData()
	{
	}


	@Override
	public void requestData()
	{

		// Each form field is sent only when non-empty, so an empty one is left out rather than
		// sent blank. userid and token are sent every time.
		RequestParams params = new RequestParams();
		name = activity_source_name.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			params.addBodyParameter("uname", name);
		}
		location = activity_expert_introduce.getText().toString();
		if (!TextUtils.isEmpty(location)) {
			params.addBodyParameter("address", location);
		}				
		carCard = activity_expert_carcard.getText().toString();
		if (!TextUtils.isEmpty(carCard)) {
			params.addBodyParameter("cardnum", carCard);			
		}
		if (!TextUtils.isEmpty(typeId)) {
			params.addBodyParameter("typeid", typeId);			
		}
		// 用户id
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		// 登录验证
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		requestHandler = getRequstClient().doPOST(
				"https://app.example/api/car/setpapers", params, new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						dismissLoadDialog();
						toast("当前网络不佳");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						dismissLoadDialog();
						try
						{
							// The user is marked as verified in SPUtils only when JsonUtil reports
							// a success code. A parse exception is printed and leaves that state
							// unchanged.
							boolean b = JsonUtil.isCodeSuccess(arg0.result, CarValidateActivity.this);
							if (b)
							{
								SPUtils.setCarValidated(getApplicationContext());
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				});

	}
	@Override
	public void destroyResouce()
	{
	}
	
	
	 /**
	  *返回车辆类型 
	  * */
	 public void downData(final int tid){
		 // tid is the type id to preselect, and 0 means none. The request asks the common class
		 // endpoint for the "carfields" list.
		 RequestParams params2 = new RequestParams();
		 params2.addBodyParameter("actkey", "carfields");
		 requestHandler = getRequstClient().doPOST(
				 "http://app.example/api/common/getclass", params2, new RequestCallBack<String>(){
			 
			 @Override
			 public void onSuccess(ResponseInfo<String> arg0) {
				 // down() shows the loading dialog but never dismisses it on success. It is closed
				 // here, because down() always calls downData on a successful response unless
				 // parsing throws first.
				 dismissLoadDialog();
				try {
					final ArrayList<BeanType> list1 = JsonUtil.getJsonNoSourceList(
							arg0.result, BeanType.class);
					final CarTypeAdapter adapter = new CarTypeAdapter(getApplicationContext(), list1);
					hlv_CarValidate.setAdapter(adapter);
					// A tid of 0 leaves typeId as it was, while adapter.id is still set to 0. For
					// example, a saved type 3 gives typeId "3" and adapter.id 3.
					if (tid != 0) typeId = String.valueOf(tid);
					adapter.id = tid;
					adapter.notifyDataSetChanged();
					// Tapping an entry replaces both typeId and adapter.id with that entry's
					// typeid, then redraws the list.
					hlv_CarValidate.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
						{
							typeId = String.valueOf(list1.get(arg2).getTypeid());
							adapter.id = list1.get(arg2).getTypeid();
							adapter.notifyDataSetChanged();
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 
			 @Override
			 public void onFailure(HttpException arg0, String arg1) {
				 dismissLoadDialog();
				 toast("当前网络不佳");
				
			}
		});
	 }

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		// Only RESULT_OK is handled, so a cancelled camera, gallery or crop step leaves every slot
		// unchanged. Request codes 1 and 2 both lead into the crop step, whose result comes back
		// as code 3.
		if (arg1 == Activity.RESULT_OK)
		{
			switch (arg0)
			{
				// 拍照
				case 1:
					// The camera's output file is passed to the crop activity as a file Uri.
					SelectPicUtil.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil.path, SelectPicUtil.imageName)), this);
					break;
				// 相册
				case 2:
					if (arg2 != null)
						SelectPicUtil.startPhotoZoom(arg2.getData(), this);
					break;
				// 裁剪完成
				case 3:
					// The cropped image is read back from SelectPicUtil's path plus image name,
					// and a File for it is stored in the static SelectPicUtil.file.
					SelectPicUtil.file = new File(SelectPicUtil.path + SelectPicUtil.imageName);
					Bitmap bm = BitmapFactory.decodeFile(SelectPicUtil.path + SelectPicUtil.imageName);
					// picSlot picks the target view. Slot 0, meaning nothing selected, matches no
					// case, so the decoded bitmap is simply not shown.
					switch (picSlot)
					{
						case 1:
							sfPic1.setImageBitmap(bm);
							break;
						case 2:
							sfPic2.setImageBitmap(bm);
							break;
						case 3:
							xsPic1.setImageBitmap(bm);
							break;
						case 4:
							xsPic2.setImageBitmap(bm);
							break;
						case 5:
							yyPic1.setImageBitmap(bm);
							break;
						case 6:
							yyPic2.setImageBitmap(bm);
							break;
					}
					break;
			}
			super.onActivityResult(arg0, arg1, arg2);
		}
	}

	/**
	 * Slots map as 1–2 to the sf views, 3–4 to the xs views and 5–6 to the yy views. Each case
	 * sets SelectPicUtil.type to its slot, registers a callback that copies the reported type into
	 * picSlot, then opens the picker popup. For example, tapping iv_xsPic2 sets type 4, and a
	 * callback reporting 4 sends the cropped image to xsPic2.
	 */
	public class MyListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId())
			{
				case R.id.iv_sfPic1:
					SelectPicUtil.type = 1;
					// The callback is replaced on every tap, so only the most recently tapped
					// slot's callback is registered with SelectPicUtil.
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
				case R.id.iv_sfPic2:
					SelectPicUtil.type = 2;
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
				case R.id.iv_xsPic1:
					SelectPicUtil.type = 3;
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
				case R.id.iv_xsPic2:
					SelectPicUtil.type = 4;
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
				case R.id.iv_yyPic1:
					SelectPicUtil.type = 5;
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
				case R.id.iv_yyPic2:
					SelectPicUtil.type = 6;
					SelectPicUtil.setCallBack(new SelectPicUtil.CallBack()
					{

						@Override
						public void getType(int type)
						{
							picSlot = type;
						}
					});
					SelectPicUtil.initPop(CarValidateActivity.this);
					break;
			}
		}

	}

	/**
	 * Fetches the user's saved papers with userid and token, showing the loading dialog on start.
	 * On failure it dismisses the dialog and shows a toast. On success it fills the text fields,
	 * loads the type list, then loads the three photo pairs.
	 */
	public void down()
	{
		RequestParams params = new RequestParams();
		// 用户id
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		// 登录验证
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		getRequstClient().doPOST("https://app.example/api/car/getpapers", params,
				new RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						dismissLoadDialog();
						toast("网络不佳");
					}

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						try
						{
							BeanCarValidateInfo carValidateInfo = JsonUtil.getJsonSource(arg0.result,
									CarValidateActivity.this, BeanCarValidateInfo.class);
							// A null result is treated as having no saved papers. The type list is
							// still loaded, but with no preselection.
							if (carValidateInfo == null)
							{
								downData(0);
								return;
							}
							activity_source_name.setText(carValidateInfo.getUname());
							activity_expert_introduce.setText(carValidateInfo.getAddress());
							activity_expert_carcard.setText(carValidateInfo.getCardnum());
                            
							// The type list is requested before any photo URLs are parsed, so it
							// still loads if photo parsing later throws. The first entry of
							// typelist supplies the preselected id, and a null or empty list
							// passes 0.
							downData(carValidateInfo.getTypelist() != null && !carValidateInfo.getTypelist().isEmpty()
									? carValidateInfo.getTypelist().get(0).getTypeid() : 0);
							
							// Each photo field is a comma-separated pair of relative paths joined
							// to the host. For example, "a.jpg,b.jpg" shows host + "a.jpg" in
							// sfPic1 and host + "b.jpg" in sfPic2. Any exception in this block is
							// only printed, so the slots after the failing line stay as they were.
							String[] spathStrings = carValidateInfo.getSpicurls().split(",");
							
							ImageLoaderUtils.displayPic("http://app.example/"+spathStrings[0], sfPic1);
							ImageLoaderUtils.displayPic("http://app.example/"+spathStrings[1], sfPic2);
							
							String[] xpicurlsStrings = carValidateInfo.getXpicurls().split(",");
							ImageLoaderUtils.displayPic("http://app.example/"+xpicurlsStrings[0], xsPic1);
							ImageLoaderUtils.displayPic("http://app.example/"+xpicurlsStrings[1], xsPic2);
							
							String[] ypicurlsStrings = carValidateInfo.getYpicurls().split(",");
							ImageLoaderUtils.displayPic("http://app.example/"+ypicurlsStrings[0], yyPic1);
							ImageLoaderUtils.displayPic("http://app.example/"+ypicurlsStrings[1], yyPic2);
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}

				});
	}

}
