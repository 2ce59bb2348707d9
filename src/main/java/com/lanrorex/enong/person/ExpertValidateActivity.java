/*
 * Lets the signed-in user view and submit an expert certification form with name, sex, phone,
 * introduction, one chosen skill, region, street address and credential photos. initData fills
 * name and phone from the app's user record and the region from the app's cached province and
 * city, then requestData fetches the saved expert record, and setData writes its fields and skill
 * list over the form. Pressing submit runs sendValidate, which checks the required fields and
 * builds one RequestParams. It attaches the photos, geocodes the combined address to add
 * coordinates when there is any address text, and posts everything through upLoadInfo. The sex and
 * skill pickers are popup lists built on first use, and skillId carries the chosen skill id from
 * the picker or the fetched record into the submission.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanExpert;
import com.jalberel.enong.bean.BeanSkill;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家认证
 */
public class ExpertValidateActivity extends BaseActivity implements View.OnClickListener {
	private BackHeaderView headerView;
	private boolean isEdit = false;
	/**
	 * @Field @sexTv : 性别选择
	 */
	private TextView sexTv;
	/**
	 * @Field @nameEdit : 姓名
	 */
	private EditText nameEdit;
	/**
	 * @Field @phoneEdit : 手机号
	 */
	private EditText phoneEdit;
	/**
	 * @Field @expertInfoEdit : 专家介绍
	 */
	private EditText expertInfoEdit;
	/**
	 * @Field @skillsEdit : 技能专长
	 */
	private EditText skillsEdit;
	/**
	 * @Field @horizontalListView : 图片
	 */
	private HorizontalListView horizontalListView;
	private PopupWindow sexWindow;
	/**
	 * Pixel width given to both popups when they are created; it stays 0 until
	 * onWindowFocusChanged measures sexTv.
	 */
	private int popupwidth = 0;
	/**
	 * @Field @sexDatas : 性别选着
	 */
	private ArrayList<String> sexDatas;
	/**
	 * @Field @skillsCLV : 技能专长选择
	 */
	private CustomLineView skillsCLV;
	/**
	 * @Field @skillsWindow : 技能专长 PopupWindow
	 */
	private PopupWindow skillsWindow;
	/**
	 * Built in initSkillsWindow on the same skillsDatas instance, so setData's clear and addAll
	 * change the list this adapter reads.
	 */
	private AbsAdapter<BeanSkill> skillsAdapter;
	/**
	 * @Field @skillsDatas : 从服务器请求的技能数据
	 */
	private ArrayList<BeanSkill> skillsDatas = new ArrayList<BeanSkill>();
	private UpImageView upImage;
	/**
	 * Read once in initData; its userid and token go into both the fetch and the submit request.
	 */
	private UserInfo userInfo;
	/**
	 * @Field @skillId : 选择技能的标示
	 */
	private String skillId = "";
	/** 地区 */
	private EditText etAddress = null;
	/** 地址 */
	private EditText etAddress1 = null;
	/** 获取地区的location */
	private ImageView ivLocation = null;
	// 请求句柄
	private HttpHandler<String> requestHandler = null;

	@Override
	public int setViewid() {
		return R.layout.activity_expert_validate_layout;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The width is read here because a view has no measured width before layout. It is re-read
		// on later focus changes, but a popup keeps the width it had when it was created.
		popupwidth = sexTv.getWidth();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is handed to upImage whatever its request code, so this screen starts no
		// other activity for a result.
		upImage.onResult(requestCode, resultCode, data);
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) getView(R.id.activity_expert_header);
		// The submit button only starts validation; uploading happens later in upLoadInfo.
		getView(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendValidate(false);

			}
		});
		sexTv = (TextView) getView(R.id.activity_expert_sex);
		sexTv.setOnClickListener(this);
		nameEdit = (EditText) getView(R.id.activity_expert_name);   
		phoneEdit = (EditText) getView(R.id.activity_expert_phone);
		expertInfoEdit = (EditText) getView(R.id.activity_introduce);
		skillsEdit = (EditText) getView(R.id.activity_expert_skill_introduce);
		horizontalListView = (HorizontalListView) getView(R.id.activity_expert_images_hListView);
		etAddress = (EditText) getView(R.id.activity_realName_address);
		etAddress1 = (EditText) getView(R.id.activity_realName_address1);
		ivLocation = (ImageView) this.getView(R.id.iv_location);
		ivLocation.setOnClickListener(this);
		ivLocation.setEnabled(true);
		// Disabled here, but setEditEnabled(true) in initData turns it back on.
		horizontalListView.setEnabled(false);
		skillsCLV = (CustomLineView) getView(R.id.activity_expert_skills);
		skillsCLV.setHint("请选择您的技能专长");
		skillsCLV.setButtonEnabled(true);
		skillsCLV.setTextPaddingLeft(10);
		skillsCLV.setTextGravity(Gravity.CENTER_VERTICAL);
		// The skill popup is created on the first open. isOpen comes from the line view's toggle
		// and decides whether to show or dismiss.
		skillsCLV.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				if (skillsWindow == null) {
					initSkillsWindow();
				}
				if (isOpen) {
					skillsWindow.showAsDropDown(skillsCLV);
				} else {
					skillsWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Switches every input and the photo picker together. It calls upImage, so it only works after
	 * initData has created it.
	 */
	private void setEditEnabled(boolean flag) {
		expertInfoEdit.setEnabled(flag);
		nameEdit.setEnabled(flag);
		phoneEdit.setEnabled(flag);
		skillsEdit.setEnabled(flag);
		sexTv.setEnabled(flag);
		skillsCLV.setButtonEnabled(flag);
		ivLocation.setEnabled(flag);
		horizontalListView.setEnabled(flag);
		etAddress.setEnabled(flag);
		etAddress1.setEnabled(flag);
		upImage.setEnable(flag);

	}

	@Override
	public void initData() {
		userInfo = BaseApplication.getApplication().getUserInfo();
		// Must come before setEditEnabled, which calls upImage.setEnable, and before requestData,
		// whose setData adds network images to it.
		upImage = new UpImageView(this, horizontalListView, 2);
		upImage.setEnable(true);
		setEditEnabled(true);
		nameEdit.setText(BaseApplication.getApplication().getUserInfo().getUname());
		// The phone is overwritten later if the fetched record has one; the name is never
		// overwritten by the record.
		phoneEdit.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		if (!TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) &&
				!TextUtils.isEmpty(BaseApplication.getApplication().getCity())) {
			// Region text is "province-city"; for example province "A" and city "B" give "A-B",
			// and sendValidate strips the hyphen again before geocoding.
			etAddress.setText(BaseApplication.getApplication().getProvice() + "-" +
					BaseApplication.getApplication().getCity());
		} else {
			toast("获取位置失败,请您稍后再试");
		}
		requestData();

	}

	private void setData(BeanExpert bean) {
		// A null record leaves the form as initData filled it.
		if (bean != null) {
			sexTv.setText(bean.getSex());
			phoneEdit.setText(bean.getMobile());
			expertInfoEdit.setText(bean.getEnote());
			skillsEdit.setText(bean.getEsnote());
			// The displayed title is looked up from the record's own skill list by the stored id,
			// and the same list then replaces skillsDatas so the picker offers the server's
			// skills.
			skillsCLV.setText(getSkillName(bean.getKillslist(), bean.getEskills()));
			skillId = bean.getEskills();
			etAddress1.setText(bean.getLocaddress());
			skillsDatas.clear();
			skillsDatas.addAll(bean.getKillslist());
			upImage.addNetArray(StrUtil.getImages(bean.getEcardpicurls()));
		}
	}

	/**
	 * Linear search that returns the first matching title. It returns "" when the list is null,
	 * the id is empty or nothing matches; for example, id "3" against ids "1","3" gives the second
	 * bean's title.
	 */
	private String getSkillName(List<BeanSkill> list, String skillsId) {
		String name = "";
		if (list != null && !TextUtils.isEmpty(skillsId)) {
			for (BeanSkill bean : list) {
				if (bean.getKillsid().equals(skillsId)) {
					name = bean.getTitle();
					break;
				}
			}
		}
		return name;
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userInfo.getUserid());
		params.addBodyParameter("token", userInfo.getToken());
		requestHandler = getRequstClient().doPOST("http://api.example/api/user/myexpertinfo", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				requestHandler = null;
				BeanExpert bean;
				try {
					// Any exception from parsing, logging or filling the form is only printed, and
					// the form keeps its initial values.
					bean = (BeanExpert) JsonUtil.getJsonNoSource(responseInfo.result, BeanExpert.class);
					Log.i("info", bean.toString());
					setData(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}



			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the form stays editable with the values from initData.
				toast(getString(R.string.net_error));
				requestHandler = null;
				dismissLoadDialog();
			}
		});

	}

	/**
	 * Checks run in this order: name, sex, phone, skillId, skill note, at least one photo. The
	 * first one that fails shows its toast and returns without a request. The introduction and
	 * both address fields are optional.
	 */
	private void sendValidate(boolean flag) {

		final String rname = nameEdit.getText().toString();
		if (TextUtils.isEmpty(rname)) {
			toast("请输入您的姓名");
			return;
		}
		String sex = sexTv.getText().toString();
		if (TextUtils.isEmpty(sex)) {
			toast("请选择您的性别");
			return;
		}
		String mobile = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			toast("请输入您的手机号");
			return;
		}
		if (TextUtils.isEmpty(skillId)) {
			toast("请选择您擅长的领域");
			return;
		}
		String eSnote = skillsEdit.getText().toString();
		if (TextUtils.isEmpty(eSnote)) {
			toast("请填写您的技能专长");
			return;
		}
		if (upImage.getFileList().size() == 0) {
			toast("请上传您的证件照片");
			return;
		}
		// Final because the geocoder callback adds the coordinates to this same object after this
		// method returns.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userInfo.getUserid());
		params.addBodyParameter("token", userInfo.getToken());
		// 性别
		params.addBodyParameter("sex", sex);
		// 真实姓名
		params.addBodyParameter("rname", rname);
		// 手机号
		params.addBodyParameter("mobile", mobile);
		// 专家介绍
		params.addBodyParameter("enote", expertInfoEdit.getText().toString());
		// 技能
		params.addBodyParameter("eskills", skillId);
		// 技能介绍
		params.addBodyParameter("esnote", eSnote);
		// The geocoding query is region text without hyphens followed by the street address; for
		// example, "A-B" and "C" give "ABC".
		String location = etAddress.getText().toString();
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(location)) {
			params.addBodyParameter("loccity", location);
			// province always comes from the app's cached value, not from the field text, which
			// the user may have edited.
			params.addBodyParameter("province", BaseApplication.getApplication().getProvice());
			sb.append(location.replaceAll("-", ""));
		}
		location = etAddress1.getText().toString();
		if (!TextUtils.isEmpty(location)) {
			// 地址
			params.addBodyParameter("locaddress", location);
			sb.append(location);
		}
		// Photos are attached under the "cardpic" key before geocoding, so they are sent whichever
		// geocoder branch finishes.
		upImage.UpLoadAllImage(params, "cardpic");

		GeocoderUtils gUtils = new GeocoderUtils(this);
		// Both the success and failure callbacks end in upLoadInfo, so the submission always goes
		// out. Coordinates are added only when a point is returned.
		if (sb.length() != 0) {
			gUtils.getLatlon(sb.toString(), new GeocoderUtils.OnGeoCodeSearchedListener() {

				@Override
				public void onGeoCodeSearched(GeocodeAddress arg0) {
					if (arg0 != null && arg0.getLatLonPoint() != null) {
						// 经度
						params.addBodyParameter("loclng",
								String.valueOf(arg0.getLatLonPoint().getLongitude()));
						params.addBodyParameter("loclat",
								String.valueOf(arg0.getLatLonPoint().getLatitude()));
					}
					upLoadInfo(params);
				}

				@Override
				public void onGeoCodeFailed() {

					upLoadInfo(params);
				}
			});
		} else {
			upLoadInfo(params);
		}

	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * 初始化 性别选择弹框
	 */
	private void initSexWindow() {
		// Runs once per activity, because onClick only calls it while sexWindow is null.
		sexDatas = new ArrayList<String>();
		sexDatas.add("男");
		sexDatas.add("女");
		sexWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView editsexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow.setContentView(view);
		// Focusable together with a background drawable, so the popup takes touch input and can
		// close on touches outside it.
		sexWindow.setFocusable(true);
		sexWindow.setWidth(popupwidth);
		sexWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		sexWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow.update();

		editsexList.setAdapter(new AbsAdapter<String>(sexDatas, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, String text, ViewHolder holder, int position) {
				TextView tv = (TextView) holder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(text);
			}
		});
		editsexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes sexDatas directly because the adapter was built on that
				// same list.
				sexTv.setText(sexDatas.get(position));
				sexWindow.dismiss();
			}
		});

	}

	/**
	 * 初始化 技能专长选择
	 */
	private void initSkillsWindow() {
		skillsWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		ListView skillsList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		skillsWindow.setContentView(view);
		skillsWindow.setFocusable(true);
		skillsWindow.setWidth(popupwidth);
		skillsWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		skillsWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		skillsWindow.update();
		// Resets the line view's open state whenever the popup closes, whether by an item click or
		// an outside tap, so the next click opens it again.
		skillsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				skillsCLV.setColse();

			}
		});
		skillsAdapter = new AbsAdapter<BeanSkill>(skillsDatas, this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, BeanSkill bean, ViewHolder holder, int position) {
				TextView tv = (TextView) holder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(bean.getTitle());

			}
		};
		skillsList.setAdapter(skillsAdapter);
		skillsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A pick both shows the title and sets skillId, the value sendValidate checks and
				// sends as eskills.
				BeanSkill bean = skillsDatas.get(position);
				skillsCLV.setText(bean.getTitle());
				skillId = bean.getKillsid();
				skillsWindow.dismiss();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_expert_sex:
			if (sexWindow == null) {
				initSexWindow();
			}
			// Showing is skipped while the popup is already open.
			if (!sexWindow.isShowing()) {
				sexWindow.showAsDropDown(sexTv);
			}
			break;
		case R.id.iv_location:
			// 地址
			if (TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) ||
					TextUtils.isEmpty(BaseApplication.getApplication().getCity())) {
				toast("获取位置失败,请您稍后再试");
			} else {
				etAddress.setText(BaseApplication.getApplication().getProvice() + "-" +
						BaseApplication.getApplication().getCity());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 发送位置 图片等信息一起提交
	 */
	private void upLoadInfo(RequestParams params) {
		requestHandler = getRequstClient().doPOST("http://api.example/api/user/upmyexpertinfo", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				requestHandler = null;
				JSONObject o;
				try {
					o = new JSONObject(responseInfo.result);
					int code = o.getInt("code");
					// Only code 10000 counts as accepted. A reply without a numeric code throws
					// JSONException, which is only printed, so no toast appears.
					if (code == 10000) {
						toast("提交成功,请等待审核");
					} else {
						toast("专家认证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast("提交认证失败，请检查网络并重试!");
				requestHandler = null;

			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
		});
	}
}
