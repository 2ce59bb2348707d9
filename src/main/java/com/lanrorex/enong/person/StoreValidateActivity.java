/*
 * Lets a logged-in user submit a shop application: six text fields plus two photos, posted
 * together as one form. initView clears the two static photo names, fetches any earlier
 * application to prefill the form, and wires the submit button to requestData. Tapping a photo
 * sets SelectPicUtil1's static type to 1 or 2 and registers a callback whose value lands in index.
 * onActivityResult then uses index to decide whether a picked image belongs to photo1 and
 * imageName1 or to photo2 and imageName2. The picked file names live as static fields on
 * SelectPicUtil1, shared by the picker, this screen's result handling and the upload.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalberel.enong.bean.BeanGetShopMessage;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SelectPicUtil1;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class StoreValidateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Latest request started here, either the prefill fetch or a submit; requestData cancels it
	 * before posting a new submit.
	 */
	private HttpHandler<String> handler;
	private EditText legalPersonEdit, storeNameEdit, businessScopeEdit, storeAddressEdit, storeInfoEdit, phoneEdit;
	private ImageView photo1,photo2;
	private BackHeaderView headerView;
	private BeanGetShopMessage shopMessage;
	private HorizontalListView hlv;
	private boolean isEdit = false;
	/**
	 * Photo slot (1 or 2) that the next picker result belongs to, set through the SelectPicUtil1
	 * callback; while it is 0, onActivityResult only passes the result on to super.
	 */
	private int index = 0;

	@Override
	public int setViewid() {
		return R.layout.activity_store_validate_layout;
	}

	@Override
	public void initView() {
		// Photos picked on an earlier visit must not count as uploaded, so both names are reset
		// and requestData will refuse to submit until two photos are picked again.
		SelectPicUtil1.imageName1 = SelectPicUtil1.imageName2 = null;
		// The text fields are looked up only below, but setText only runs from this request's
		// response callback.
		getOpenShopMess();
		headerView = (BackHeaderView) getView(R.id.activity_store_validate_header);
		getView(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		legalPersonEdit = (EditText) getView(R.id.activity_store_validate_legal_person);
		storeNameEdit = (EditText) getView(R.id.activity_store_validate_store_name);
		phoneEdit = (EditText) getView(R.id.activity_store_validate_phone);
		businessScopeEdit = (EditText) getView(R.id.activity_store_validate_business_scope);
		storeAddressEdit = (EditText) getView(R.id.activity_store_validate_store_address);
		storeInfoEdit = (EditText) getView(R.id.activity_store_validate_store_info);
		photo1 = (ImageView) getView(R.id.iv_shopPic1);
		photo2 = (ImageView) getView(R.id.iv_shopPic2);
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
	}

	/**
	 * Toggles all six text fields together; initData turns them on.
	 */
	private void setEditEnabled(boolean flag) {
		legalPersonEdit.setEnabled(flag);
		storeNameEdit.setEnabled(flag);
		phoneEdit.setEnabled(flag);
		businessScopeEdit.setEnabled(flag);
		storeAddressEdit.setEnabled(flag);
		storeInfoEdit.setEnabled(flag);
	}

	@Override
	public void initData() {
		setEditEnabled(true);
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		String faren = legalPersonEdit.getText().toString();
		if (TextUtils.isEmpty(faren)) {
			toast("请输入法人名称");
			return;
		}
		String tel = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			toast("请输入电话号码");
			return;
		}
		String shopName = storeNameEdit.getText().toString();
		if (TextUtils.isEmpty(shopName)) {
			toast("请输入商铺名称");
			return;
		}
		String fanWei = businessScopeEdit.getText().toString();
		if (TextUtils.isEmpty(fanWei)) {
			toast("请输入经营范围");
			return;
		}
		String address = storeAddressEdit.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("请输入商铺地址");
			return;
		}
		String shopMess = storeInfoEdit.getText().toString();
		if (TextUtils.isEmpty(shopMess)) {
			toast("请输入商铺信息");
			return;
		}
		// A missing token opens the login screen and aborts silently, before any photo check.
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			startActivity(LoginActivity.class);
			return;
		}else{
			params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		// Only the picked file names count here; photos shown from the prefill fetch do not set
		// them.
		if (TextUtils.isEmpty(SelectPicUtil1.imageName1)) {
			toast("请上传照片");
			return;
		}
		if (TextUtils.isEmpty(SelectPicUtil1.imageName2)) {
			toast("请上传照片");
			return;
		}
		params.addBodyParameter("utel", tel);
		params.addBodyParameter("uname", faren);
		params.addBodyParameter("shopname", shopName);
		params.addBodyParameter("business", fanWei);
		params.addBodyParameter("address", address);
		params.addBodyParameter("shopnote", shopMess);
		// Path and name are joined with no separator, the same way onActivityResult reads the file
		// back, so path has to end with its own separator.
		params.addBodyParameter("cardpic1", new File(SelectPicUtil1.path + SelectPicUtil1.imageName1));
		params.addBodyParameter("cardpic2", new File(SelectPicUtil1.path + SelectPicUtil1.imageName2));
		// Cancels the earlier request, so a second tap on submit replaces the pending one.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("http://api.shop.example/api/user/setshopapply", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				toast(getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				// The return value of isCodeSuccess is not used here; a malformed response only
				// gets logged.
				try {
					JsonUtil.isCodeSuccess(arg0.result, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		// Both cases differ only in the type they set, 1 or 2; the callback carries that choice
		// into index for onActivityResult.
		switch (v.getId()) {
		case R.id.iv_shopPic1:
			SelectPicUtil1.type = 1;
			SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {
				@Override
				public void getType(int type) {
					index = type;
				}
			});
			SelectPicUtil1.initPop(this);
			break;
		case R.id.iv_shopPic2:
			SelectPicUtil1.type = 2;
			SelectPicUtil1.setCallBack(new SelectPicUtil1.CallBack() {
				@Override
				public void getType(int type) {
					index = type;
				}
			});
			SelectPicUtil1.initPop(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless resultCode is RESULT_OK. Request code 1 starts zoom on the
		// camera file for the slot, 2 starts zoom on the album Uri, and 3 decodes the file at path
		// plus the slot's name into that slot's ImageView.
		switch (index) {
		case 1:
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 如果是调用相机拍照时
				case 1:
					SelectPicUtil1.startPhotoZoom(Uri.fromFile(new File(SelectPicUtil1.path,SelectPicUtil1.imageName1)),this);
					break;
				// 如果是直接从相册获取
				case 2:
					// A null Intent from the album is skipped instead of dereferenced.
					if (data != null) {
						SelectPicUtil1.startPhotoZoom(data.getData(),this);
					}
					break;
				case 3:
					// 拿到此次拍照的照片信息
					SelectPicUtil1.file = new File(SelectPicUtil1.path + SelectPicUtil1.imageName1);
					// 得到bitmap对象
					Bitmap bitmap = BitmapFactory.decodeFile(SelectPicUtil1.path+ SelectPicUtil1.imageName1);
					photo1.setImageBitmap(bitmap);
					break;
				}
			}
			break;
		// Same flow as slot 1, but it reads imageName2 and fills photo2.
		case 2:
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 如果是调用相机拍照时
				case 1:
					SelectPicUtil1.startPhotoZoom(Uri.fromFile(new File(SelectPicUtil1.path,SelectPicUtil1.imageName2)),this);
					break;
				// 如果是直接从相册获取
				case 2:
					if (data != null) {
						SelectPicUtil1.startPhotoZoom(data.getData(),this);
					}
					break;
				case 3:
					// 拿到此次拍照的照片信息
					SelectPicUtil1.file = new File(SelectPicUtil1.path + SelectPicUtil1.imageName2);
					// 得到bitmap对象
					Bitmap bitmap = BitmapFactory.decodeFile(SelectPicUtil1.path+ SelectPicUtil1.imageName2);
					photo2.setImageBitmap(bitmap);
					break;
				}
			}
			break;

		default:
			break;
		}
		// Runs for every result, whichever slot or code was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Loads the user's existing shop application. With no token it prompts, opens login and sends
	 * nothing; otherwise it posts userid and token, parses the reply into shopMessage and fills
	 * the form through setText. Parse errors are only logged and leave the form empty.
	 */
	public void getOpenShopMess(){
		RequestParams params = new RequestParams();
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			toast("请先登录");
			startActivity(LoginActivity.class);
			return;
		}else{
			params.addBodyParameter("userid",BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		}
		handler = getRequstClient().doPOST("http://api.shop.example/api/user/getshopapply",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDialog();
						try {
							shopMessage = (BeanGetShopMessage) JsonUtil.getJsonSource(
									arg0.result,
									getApplicationContext(),
									BeanGetShopMessage.class);
							setText(shopMessage);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast(getString(R.string.net_error));
					}
				});
	}
	/**
	 * picurls is a comma-separated list of relative paths, and its first two entries are prefixed
	 * with the server base. For example, "a.jpg,b.jpg" loads a.jpg into photo1, with the add-image
	 * drawable as its placeholder, and b.jpg into photo2.
	 */
	public void setText(BeanGetShopMessage mess){
		legalPersonEdit.setText(mess.getUname());
		storeNameEdit.setText(mess.getShopname());
		phoneEdit.setText(mess.getUtel());
		businessScopeEdit.setText(mess.getBusiness());
		storeAddressEdit.setText(mess.getAddress());
		storeInfoEdit.setText(mess.getShopnote());
		String[] pic = mess.getPicurls().split(",");
		ImageLoaderUtils.displayPic("http://api.shop.example/"+pic[0], photo1, R.drawable.ic_add_image);
		ImageLoaderUtils.displayPic("http://api.shop.example/"+pic[1], photo2);
	}
}
