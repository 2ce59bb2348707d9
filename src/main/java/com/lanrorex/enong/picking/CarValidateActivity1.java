/*
 * Runs the vehicle-owner certification screen, which collects owner details, a car type and up to
 * six document photos and posts them to the server. initView wires the views and calls down().
 * down() loads the saved certification and then calls downData(), which fetches the car-type list
 * and builds the PublishPop dropdown. Each photo slot opens SelectPicUtil1's chooser and records
 * its slot number 1–6 in ty. onActivityResult uses ty to decide which static
 * SelectPicUtil1.imageNameN file and which ImageView a camera, gallery or crop result belongs to.
 * requestData checks the required fields and uploads the text and every slot whose image name is
 * set.
 */
package com.lanrorex.enong.picking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalberel.enong.bean.BeanCarValidateInfo;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SelectPicUtil1;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 车主认证
 */
public class CarValidateActivity1 extends BaseActivity {

	/** 上传身份证 */
	private ImageView sfPic1, sfPic2;

	/** 上传行驶证 */
	private ImageView xsPic1, xsPic2;

	/** 上传运营证 */
	private ImageView yyPic1, yyPic2;

	/**
	 * Holds the handle of the last submit or type-list request; the request started by down() is
	 * not stored here.
	 */
	private HttpHandler<String> requestHandler = null;

	private Button car_submit;
	private BackHeaderView back;
	private HorizontalListView hlv_CarValidate;
	/**
	 * Slot number of the photo being picked, written only by the SelectPicUtil1 callback
	 * registered in MyListener. Values 1–6 route onActivityResult to a slot; the initial 0 matches
	 * no branch, so results arriving before any slot is tapped are ignored.
	 */
	private int ty = 0;
	/**
	 * One listener instance serves all six photo views and tells them apart by view id.
	 */
	private MyListener listener = new MyListener();
	private ArrayList<BeanType> list1;
	/**
	 * Stays null until downData succeeds; until then tapping the car-type row does nothing.
	 */
	private PublishPop pop = null;
	private CustomLineView car_type;
	/**
	 * typeId is set either from the dropdown or from the saved record in down(); requestData
	 * refuses to submit while it is empty. name and carCard are refreshed from the edit boxes on
	 * each submit.
	 */
	private String typeId, name, carCard, yinlian, zhiFuBao, location;
	private HorizontalListView hlv_Yy;

	private HorizontalListView hlv_Xs;

	private HorizontalListView hlv_Sf;
	/**
	 * The name, address and plate-number boxes are read by requestData and pre-filled by down().
	 */
	private EditText activity_source_name, activity_expert_introduce,
			activity_expert_carcard, activity_expert_yinlian,
			activity_expert_zhifubao;

	@Override
	public int setViewid() {
		return R.layout.activity_car_validate_layout;
	}

	@Override
	public void initView() {
		// The six image names are static, so they outlive this activity; clearing them here stops
		// photos picked on an earlier visit from being uploaded, because requestData attaches only
		// non-empty names.
		SelectPicUtil1.imageName1 = SelectPicUtil1.imageName2 = SelectPicUtil1.imageName3 = null;
		SelectPicUtil1.imageName4 = SelectPicUtil1.imageName5 = SelectPicUtil1.imageName6 = null;
		car_submit = (Button) getView(R.id.btn_car_submit);
		car_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting runs the checks and the upload together; there is no separate
				// validation step.
				requestData();
			}
		});
		car_type = (CustomLineView) getView(R.id.clv_validate_car_type);
		car_type.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// The dropdown exists only after the type list has loaded, so it is sized to the
				// row's current width each time it opens.
				if (pop != null) {
					pop.setWidth(car_type.getWidth());
					pop.getPopupWindow().showAsDropDown(car_type);
					pop.getPopupWindow().setOnDismissListener(
							new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									// typeId changes only when the popup reports a selection;
									// dismissing without choosing keeps the previous value. The
									// row is closed in either case.
									if (pop.getSelect() != null) typeId = pop.getmId() + "";
									car_type.setColse();
								}
							});
				}
			}
		});
		hlv_CarValidate = (HorizontalListView) getView(R.id.hlv_CarValidate);
		back = (BackHeaderView) getView(R.id.back);

		sfPic1 = (ImageView) getView(R.id.iv_sfPic1);
		sfPic2 = (ImageView) getView(R.id.iv_sfPic2);

		xsPic1 = (ImageView) getView(R.id.iv_xsPic1);
		xsPic2 = (ImageView) getView(R.id.iv_xsPic2);

		yyPic1 = (ImageView) getView(R.id.iv_yyPic1);
		yyPic2 = (ImageView) getView(R.id.iv_yyPic2);

		// All six views share one listener, so a new slot needs a matching case in MyListener and
		// a branch in onActivityResult.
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

		// Starts the load chain: saved record first, then the car-type list from inside its
		// success callback.
		down();
	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
		// Checks run in the order name, plate, car type, and the first one that fails shows a
		// toast and sends nothing. For example, with a name and a plate entered but no type
		// chosen, the user sees only "请选择车型".
		RequestParams requestParams = new RequestParams();
		name = activity_source_name.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入车主姓名");
		} else {
			carCard = activity_expert_carcard.getText().toString();
			if (TextUtils.isEmpty(carCard)) {
				toast("请输入车牌号");
			} else if (TextUtils.isEmpty(typeId)) {
				toast("请选择车型");
			} else {
				requestParams.addBodyParameter("typeid", typeId);
				requestParams.addBodyParameter("uname", name);
				requestParams.addBodyParameter("cardnum", carCard);
				// Address is optional and is sent even when empty.
				requestParams.addBodyParameter("address", activity_expert_introduce.getText().toString());
				requestParams.addBodyParameter("userid",
						BaseApplication.getApplication().getUserInfo()
								.getUserid());
				requestParams.addBodyParameter("token",
						BaseApplication.getApplication().getUserInfo()
								.getToken());

				// Slot numbers map to form fields in pairs: 1–2 go to spicurl1/2, 3–4 to
				// xpicurl1/2 and 5–6 to ypicurl1/2. A slot that was never picked is simply omitted
				// from the request.
				if (!TextUtils.isEmpty(SelectPicUtil1.imageName1))
					requestParams.addBodyParameter("spicurl1", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName1));

				if (!TextUtils.isEmpty(SelectPicUtil1.imageName2))
					requestParams.addBodyParameter("spicurl2", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName2));

				if (!TextUtils.isEmpty(SelectPicUtil1.imageName3))
					requestParams.addBodyParameter("xpicurl1", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName3));

				if (!TextUtils.isEmpty(SelectPicUtil1.imageName4))
					requestParams.addBodyParameter("xpicurl2", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName4));

				if (!TextUtils.isEmpty(SelectPicUtil1.imageName5))
					requestParams.addBodyParameter("ypicurl1", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName5));

				if (!TextUtils.isEmpty(SelectPicUtil1.imageName6))
					requestParams.addBodyParameter("ypicurl2", new File(
							SelectPicUtil1.path + SelectPicUtil1.imageName6));

				requestHandler = getRequstClient()
						.doPOST(
								"https://app.example/api/car/setpapers",
								requestParams,
								new RequestCallBack<String>() {
									@Override
									public void onStart() {
										super.onStart();
										// The loading dialog opened here is closed in both the
										// failure and the success callback.
										showLoadingDialog();
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dismissLoadDialog();
										toast("当前网络不佳");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										dismissLoadDialog();
										try {
											// The server reply is handed to JsonUtil.isCodeSuccess
											// with this activity; any exception it throws is only
											// printed.
											JsonUtil.isCodeSuccess(
													responseInfo.result,
													CarValidateActivity1.this);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
			}
		}
	}

	@Override
	public void destroyResouce() {
	}

	/**
	 * Fetches the car-type list with actkey "carfields" and turns it into the dropdown. There is
	 * no onStart, so this request opens no dialog of its own; its callbacks close the dialog that
	 * down() opened.
	 */
	public void downData() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("actkey", "carfields");
		requestHandler = getRequstClient().doPOST(
				"http://app.example/api/common/getclass", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							list1 = JsonUtil
									.getJsonNoSourceList(responseInfo.result,
											BeanType.class);
							// A fresh popup is built on every successful load and replaces any
							// earlier one, which also drops the earlier dismiss listener.
							pop = new PublishPop();
							pop.initPop(CarValidateActivity1.this);
							pop.setDatas(list1, CarValidateActivity1.this);
							pop.setTextView(car_type.getView());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("当前网络不佳");
					}
				});
	}

	// 图片裁剪

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each ty branch handles three request codes. Code 1 (camera) crops the file at
		// path/imageNameN. Code 2 (gallery) crops the returned URI, and is skipped when data is
		// null. Code 3 (crop done) decodes path+imageNameN into that slot's view. For example,
		// with ty 3 and request code 3, the file path+imageName3 is shown in xsPic1. Results other
		// than RESULT_OK are ignored.
		if (1 == ty) {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName1)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					// SelectPicUtil1.file is pointed at the cropped image for the current slot
					// before its preview is decoded.
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName1);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName1);
					sfPic1.setImageBitmap(bitmap);
					break;
				}
			}
		} else if (2 == ty) {
			// Slot 2, the second ID-card image, shown in sfPic2.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName2)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName2);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName2);
					sfPic2.setImageBitmap(bitmap);
					break;
				}
			}
		} else if (3 == ty) {
			// Slot 3, the first driving-licence image, shown in xsPic1.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName3)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName3);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName3);
					xsPic1.setImageBitmap(bitmap);
					break;
				}
			}
		} else if (4 == ty) {
			// Slot 4, the second driving-licence image, shown in xsPic2.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName4)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName4);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName4);
					xsPic2.setImageBitmap(bitmap);
					break;
				}
			}
		} else if (5 == ty) {
			// Slot 5, the first operating-permit image, shown in yyPic1.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName5)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName5);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName5);
					yyPic1.setImageBitmap(bitmap);
					break;
				}
			}
		} else if (6 == ty) {
			// Slot 6, the second operating-permit image, shown in yyPic2.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case 1:
					/* 取得相机相片内容URI */
					SelectPicUtil1.startPhotoZoom(
							Uri.fromFile(new File(SelectPicUtil1.path,
									SelectPicUtil1.imageName6)), this);
					break;
				case 2:
					/* 取得相册相片内容URI */
					if (data != null)
						SelectPicUtil1.startPhotoZoom(data.getData(), this);
					break;
				case 3:
					SelectPicUtil1.file = new File(SelectPicUtil1.path
							+ SelectPicUtil1.imageName6);
					Bitmap bitmap = BitmapFactory
							.decodeFile(SelectPicUtil1.path
									+ SelectPicUtil1.imageName6);
					yyPic2.setImageBitmap(bitmap);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the user's saved certification with the stored user id and token and fills the form
	 * from it.
	 */
	public void down() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userid",
				BaseApplication.getApplication().getUserInfo().getUserid());
		requestParams.addBodyParameter("token",
				BaseApplication.getApplication().getUserInfo().getToken());
		getRequstClient().doPOST(
				"https://app.example/api/car/getpapers", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// This dialog is not dismissed in onSuccess here; it closes when the
						// downData request that success starts finishes.
						showLoadingDialog();
					};

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("网络不佳");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BeanCarValidateInfo info = (BeanCarValidateInfo) JsonUtil
									.getJsonSource(responseInfo.result,
											CarValidateActivity1.this,
											BeanCarValidateInfo.class);
							// downData is called before the form is filled, so the type list is
							// requested even if filling the form later throws into the catch.
							downData();
							// An empty saved name means there is no earlier record. The type row
							// then shows a placeholder and the name box takes the logged-in user's
							// name.
							if (TextUtils.isEmpty(info.getUname())) {
								car_type.setText("请选择");
								activity_source_name
										.setText(BaseApplication.getApplication()
												.getUserInfo().getUname());
							} else {
								activity_source_name.setText(info.getUname());
								activity_expert_introduce.setText(info
										.getAddress());
								activity_expert_carcard.setText(info
										.getCardnum());
								car_type.setText(info.getTypename());
								// With a saved record, typeId is taken from the server, so
								// resubmitting without reopening the dropdown passes the type
								// check.
								typeId = info.getTypeid();

								// The ID-card paths are expected as at least two comma-separated
								// entries. If there are fewer, the index throws into the catch
								// below, and the views that follow keep whatever they showed
								// before.
								String[] spathStrings = info.getSpicurls()
										.split(",");

								// 身份证
								ImageLoaderUtils.displayPic(
										"http://app.example/"
												+ spathStrings[0], sfPic1,
										R.drawable.ic_add_image);
								ImageLoaderUtils.displayPic(
										"http://app.example/"
												+ spathStrings[1], sfPic2);
								// 行驶证
								String xpicurls = info.getXpicurls();
								// When no driving-licence paths are saved, both of its slots show
								// the add-image placeholder.
								if (!TextUtils.isEmpty(xpicurls)) {
									String[] xpicurlsStrings = xpicurls
											.split(",");

									ImageLoaderUtils.displayPic(
											"http://app.example/"
													+ xpicurlsStrings[0], xsPic1);
									ImageLoaderUtils.displayPic(
											"http://app.example/"
													+ xpicurlsStrings[1], xsPic2);
								} else {
									xsPic1.setImageResource(R.drawable.ic_add_image);
									xsPic2.setImageResource(R.drawable.ic_add_image);
								}

								// 运营证
								String ypicurls = info.getYpicurls();
								// The operating-permit pair follows the same rule: two
								// comma-separated paths, or placeholders when the value is empty.
								if (!TextUtils.isEmpty(ypicurls)) {
									String[] ypicurlsStrings = ypicurls
											.split(",");

									ImageLoaderUtils.displayPic(
											"http://app.example/"
													+ ypicurlsStrings[0], yyPic1);
									ImageLoaderUtils.displayPic(
											"http://app.example/"
													+ ypicurlsStrings[1], yyPic2);
								} else {
									yyPic1.setImageResource(R.drawable.ic_add_image);
									yyPic2.setImageResource(R.drawable.ic_add_image);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Each case sets SelectPicUtil1.type to the slot number, registers a callback that copies the
	 * reported type into ty, and then opens the chooser. The mapping is sfPic1=1, sfPic2=2,
	 * xsPic1=3, xsPic2=4, yyPic1=5 and yyPic2=6, and it must match the onActivityResult branches
	 * and the upload field pairs.
	 */
	public class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_sfPic1:
				SelectPicUtil1.type = 1;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						// ty changes only when SelectPicUtil1 invokes this callback, not when the
						// view is tapped.
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			case R.id.iv_sfPic2:
				SelectPicUtil1.type = 2;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			case R.id.iv_xsPic1:
				SelectPicUtil1.type = 3;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			case R.id.iv_xsPic2:
				SelectPicUtil1.type = 4;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			case R.id.iv_yyPic1:
				SelectPicUtil1.type = 5;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			case R.id.iv_yyPic2:
				SelectPicUtil1.type = 6;
				SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {

					@Override
					public void getType(int type) {
						ty = type;
					}
				});
				SelectPicUtil1.initPop(CarValidateActivity1.this);
				break;
			}
		}
	}

}
