/*
 * Screen whose title, images, button backgrounds and pair of list endpoints are chosen by the int
 * "type" extra; it then fills two NormalScrolItem1 views from two POST requests. initData must run
 * setindex before requestData, because requestData posts to url1 and url2, which setindex fills.
 * For types 1, 2 and 4, the two buttons open HireActivity once a login token exists. For types 5
 * and 6, a server check of papers decides between LandRenZActivity and Hire2Activity. The header's
 * right icon opens MyPublishActivity with the same type.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanJob;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.NormalScrolItem1;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农机服务
 * 
 */
public class NongjiActivity extends BaseActivity implements View.OnClickListener {

	private NormalScrolItem1 item1 = null;
	private NormalScrolItem1 item2 = null;
	private View titleView = null;
	private BackHeaderView headView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView tv_shequ1;
	/**
	 * Set by setindex from the intent, then read by onClick, isRenZheng and the header click
	 * listener, so all of them depend on setindex having run first.
	 */
	private int type = 0;
	private HttpHandler<String> request1 = null;
	private HttpHandler<String> request2 = null;
	/**
	 * Endpoints for item1 and item2; they start as empty strings and are filled only by the
	 * matching setindex branch.
	 */
	private String url1 = "";
	private String url2 = "";

	/**
	 * @function 设置布局
	 */
	@Override
	public int setViewid() {
		return R.layout.activity_home_nongji;
	}

	/**
	 * @function 初始化界面
	 */
	@Override
	public void initView() {
		tv_shequ1 = (TextView) getView(R.id.tv_SheQu1);
		headView = (BackHeaderView) getView(R.id.headId);
		titleView = getView(R.id.v_title);
		leftButton = (Button) getView(R.id.btn1);
		rightButton = (Button) getView(R.id.btn2);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		item1 = (NormalScrolItem1) getView(R.id.si_nongji1);
		item2 = (NormalScrolItem1) getView(R.id.si_nongji2);
	}

	private void setindex() {
		// Defaults to 1 when the extra is absent. Case 1 changes only the header text, item types
		// and URLs, keeping whatever title image, text and button backgrounds the layout already
		// has.
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		case 1:// 农机服务
			headView.setMiddleText("农机服务");
			item1.setType(3, true);
			item2.setType(3, false);
			url2 = "https://app.example/api/soil/ufarmcarlist";
			url1 = "https://app.example/api/soil/ifarmcarlist";
			break;
		case 2:// 打临工
			headView.setMiddleText("打临工");
			titleView.setBackgroundResource(R.drawable.lingong_title1);
			tv_shequ1.setText("用工信息发布");
			leftButton.setBackgroundResource(R.drawable.btn3_selctor);
			rightButton.setBackgroundResource(R.drawable.btn4_selctor);
			item1.setImageSource(R.drawable.lingong_title2);
			item1.setType(2, true);
			item2.setImageSource(R.drawable.lingong_title3);
			item2.setType(2, false);
			url1 = "https://app.example/api/soil/iworkerlist";
			url2 = "https://app.example/api/soil/uworkerlist";
			break;
		case 4:// 田间管理
			headView.setMiddleText("田间管理");
			titleView.setBackgroundResource(R.drawable.tianjian_title1);
			tv_shequ1.setText("田间管理发布");
			leftButton.setBackgroundResource(R.drawable.btn5_selctor);
			rightButton.setBackgroundResource(R.drawable.btn6_selctor);
			item1.setImageSource(R.drawable.tianjian_title2);
			item1.setType(4, true);
			item2.setImageSource(R.drawable.tianjian_title3);
			item2.setType(4, false);
			url2 = "https://app.example/api/soil/ufieldslist";
			url1 = "https://app.example/api/soil/ifieldslist";
			break;
		case 5:
			headView.setMiddleText("土地托管");
			tv_shequ1.setText("土地托管发布");
			titleView.setBackgroundResource(R.drawable.tuoguan_title1);
			leftButton.setBackgroundResource(R.drawable.btn7_selctor);
			rightButton.setBackgroundResource(R.drawable.btn8_selctor);
			item1.setImageSource(R.drawable.tuoguan_title2);
			// For types 5 and 6 the boolean given to setType is false for item1 and true for
			// item2, the reverse of types 1, 2 and 4.
			item1.setType(6, false);
			item2.setImageSource(R.drawable.tuoguan_title3);
			item2.setType(6, true);
			url1 = "https://app.example/api/soil/itrusteeshiplist";
			url2 = "https://app.example/api/soil/utrusteeshiplist";
			break;
		case 6:
			headView.setMiddleText("土地流转");
			titleView.setBackgroundResource(R.drawable.liuzhuan_title1);
			tv_shequ1.setText("土地流转发布");
			leftButton.setBackgroundResource(R.drawable.btn9_selctor);
			rightButton.setBackgroundResource(R.drawable.btn10_selctor);
			item1.setImageSource(R.drawable.liuzhuan_title2);
			item1.setType(5, false);
			item2.setImageSource(R.drawable.liuzhuan_title3);
			item2.setType(5, true);
			url1 = "https://app.example/api/soil/iexchangelist";
			url2 = "https://app.example/api/soil/uexchangelist";
			break;
		}
	}

	/**
	 * @function 初始化数据
	 */
	@Override
	public void initData() {
		// Must come first: requestData reads url1 and url2, which setindex fills from the type.
		setindex();
		headView.setRightDrawable(R.drawable.ic_email);
		headView.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的发布
				Intent intent = new Intent(NongjiActivity.this,
						MyPublishActivity.class);
				// The publish list receives the raw type under the key "id", not "type".
				intent.putExtra("id", type);
				startActivity(intent);
			}
		});
		requestData();
	}

	/**
	 * @function 访问网络
	 */
	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// One params object is shared by both requests. It always asks for page 1 at the current
		// lat/lng held by BaseApplication, which are turned into strings by concatenating with "".
		params.addBodyParameter("pageid", "1");
		params.addBodyParameter("lat",
				BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng",
				BaseApplication.getApplication().getLng() + "");
		// The two POSTs run independently and each fills only its own item, so one list can load
		// while the other fails; each failure shows its own net_error toast.
		getRequstClient().doPOST(url1, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("info", responseInfo.result);
				try {
					// A parse error is caught and printed, and initData is not called, so that
					// item keeps whatever it showed before.
					ArrayList<BeanJob> list = JsonUtil.getJsonNoSourceList(
							responseInfo.result, BeanJob.class);
					item1.initData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast(getResources().getString(R.string.net_error));
			}
		});
		getRequstClient().doPOST(url2, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ArrayList<BeanJob> list = JsonUtil.getJsonNoSourceList(
							responseInfo.result, BeanJob.class);
					item2.initData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	/**
	 * @function 销毁资源
	 */
	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
		{
			// Types 5 and 6 go through isRenZheng, which checks login itself; other types check
			// the token here. The left button maps type 1 to 1, 2 to 3 and 4 to 5, so HireActivity
			// gets the odd value of each pair; for example type 2 sends 3.
			if (type == 5 || type == 6) {
				isRenZheng(true);
			} else {
				if (TextUtils.isEmpty(BaseApplication.getApplication()
						.getUserInfo().getToken())) {
					startActivity(LoginActivity.class);
				} else {
					Intent intent = new Intent(NongjiActivity.this,
							HireActivity.class);
					if (type == 1) {
						intent.putExtra("type", 1);
					} else if (type == 2) {
						intent.putExtra("type", 3);

					} else if (type == 4) {
						intent.putExtra("type", 5);
					}
					startActivity(intent);
				}
			}
		}
			break;
		case R.id.btn2:
		{
			if (type == 6 || type == 5) {
				// The right button passes false and the left passes true; isRenZheng forwards this
				// as the "flag" extra to Hire2Activity.
				isRenZheng(false);
			} else {
				if (TextUtils.isEmpty(BaseApplication.getApplication()
						.getUserInfo().getToken())) {
					startActivity(LoginActivity.class);
				} else {
					Intent intent = new Intent(NongjiActivity.this,
							HireActivity.class);
					// Right-button mapping gives the even value of each pair: 1 to 2, 2 to 4, 4 to
					// 6, so type 4 sends 6.
					if (type == 1) {
						intent.putExtra("type", 2);
					} else if (type == 2) {
						intent.putExtra("type", 4);

					} else if (type == 4) {
						intent.putExtra("type", 6);
					}
					startActivity(intent);
				}
			}

		}
			break;
		}
	}

	/**
	 * 查询认证状态，未认证进入认证界面，否则进入发布界面
	 */
	private void isRenZheng(final boolean flag) {
		// An empty token goes straight to login and no request is made.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo()
				.getToken())) {
			startActivity(LoginActivity.class);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", BaseApplication.getApplication()
					.getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication()
					.getUserInfo().getToken());
			// Type 5 queries the trusteeship papers endpoint; any other type reaching here (only 6
			// from onClick) queries the exchange papers endpoint.
			getRequstClient().doPOST(
					type == 5 ? "http://app.example/api/soil/gettrusteeshippapers"
							: "http://app.example/api/soil/getexchagepapers", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog shown in onStart is dismissed before parsing on success
							// and also in onFailure, so it closes even if the JSON cannot be read.
							dismissLoadDialog();
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								// Only code 10000 leads anywhere; any other code opens nothing. A
								// reply missing "data" or "status" throws JSONException, which is
								// only printed.
								if (object.getInt("code") == 10000) {
									int status = object.getJSONObject("data")
											.getInt("status");
									// Status 0 opens LandRenZActivity with the type; any other
									// status opens Hire2Activity with the type and the button
									// flag.
									if (status == 0) {
										Intent intent = new Intent(
												NongjiActivity.this,
												LandRenZActivity.class);
										intent.putExtra("type", type);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												NongjiActivity.this,
												Hire2Activity.class);
										intent.putExtra("type", type);
										intent.putExtra("flag", flag);
										startActivity(intent);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
							toast(getResources().getString(R.string.net_error));
						}
					});
		}
	}
}
