/*
 * Shows one agricultural expert's profile and offers three actions on it. initData reads the
 * expert id from the "rid" extra, and requestData posts it with the current user's id and token.
 * The parsed reply is kept in mDetail, and setData copies it into the avatar, text fields, ratings
 * and the friend button's colour. onClick opens the comment list with the same id, sends a friend
 * request through addFriend when the expert is not yet a friend, or opens a chat; the last two act
 * only once mDetail has loaded.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanDoctorDetail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * <p>
 * Title: DoctorDeatailActivity
 * </p>
 * <p>
 * Description: 显示农业专家详细信息的Activity
 * </p>
 */

public class DoctorDeatailActivity extends BaseActivity implements
		View.OnClickListener {

	private RatingBar rb1;
	private RatingBar rb2;
	private RatingBar rb3;
	private Button evaluateBtn;
	private Button chatBtn;
	private TextView comment;
	/**
	 * Null until the detail request succeeds and parses; the click handlers check it before using
	 * it.
	 */
	private BeanDoctorDetail mDetail;
	/**
	 * Holds the handle of the friend request in flight; its callbacks set it back to null.
	 */
	private HttpHandler<String> requestHandler;

	private TextView nameTv;
	private TextView fieldTv;
	private TextView phoneTv;
	private TextView introduceTv;
	private TextView skillTv;
	private CircleImageView avatorImage;
	/**
	 * Expert id from the "rid" extra. It is sent as "id" to the detail service and as "otherid" in
	 * the friend request, and passed on as "id" to the comment list.
	 */
	private String id = "";

	@Override
	public int setViewid() {
		return R.layout.activity_doctorinfo_layout;
	}

	@Override
	public void initView() {
		// 初始化各控件
		avatorImage = (CircleImageView) getView(R.id.civ_doctorinfo_image);
		nameTv = (TextView) getView(R.id.doctor_detail_name);
		phoneTv = (TextView) getView(R.id.doctor_detail_phone);
		introduceTv = (TextView) getView(R.id.doctor_detail_brief_introduce);
		fieldTv = (TextView) getView(R.id.doctor_detail_field);
		skillTv = (TextView) getView(R.id.doctor_detail_skill_describe);

		rb1 = (RatingBar) getView(R.id.rb1);
		rb2 = (RatingBar) getView(R.id.rb2);
		rb3 = (RatingBar) getView(R.id.rb3);

		// 好友按钮
		evaluateBtn = (Button) getView(R.id.doctor_detail_evaluate_btn);
		evaluateBtn.setOnClickListener(this);

		chatBtn = (Button) getView(R.id.doctor_detail_chat_btn);
		chatBtn.setOnClickListener(this);

		comment = (TextView) getView(R.id.doctor_detail_comment);
		comment.setOnClickListener(this);
	}

	@Override
	public void initData() {

		id = getIntent().getStringExtra("rid");
		requestData();
	}

	/**
	 * Does nothing while mDetail is null, so a failed or unparsable reply leaves the views as laid
	 * out.
	 */
	private void setData() {
		if (mDetail != null) {
			// The avatar URL is the service host followed by the relative uhead path;
			// R.drawable.tt is passed as the image to show in its place.
			ImageLoaderUtils.displayPic("http://service.example/" + mDetail.uhead,
					avatorImage, R.drawable.tt);
		
			// An ismyfriend value of 0 turns the button text red and any other number turns it
			// black; onClick uses the same test to choose between sending a request and showing a
			// toast.
			if(Integer.parseInt(mDetail.ismyfriend)==0){
				evaluateBtn.setTextColor(Color.RED);
			}else{
				evaluateBtn.setTextColor(Color.BLACK);
			}
			//界面数据显示处理
			nameTv.setText(mDetail.rname);
			phoneTv.setText(mDetail.mobile);
			introduceTv.setText(mDetail.enote);
			fieldTv.setText(mDetail.expert);
			skillTv.setText(mDetail.esnote);
			
			//评分星级处理
			try {
				rb1.setRating(Float.parseFloat(mDetail.star1));
				rb2.setRating(Float.parseFloat(mDetail.star2));
				rb3.setRating(Float.parseFloat(mDetail.star3));
			} catch (NumberFormatException e) {
				// 如果转换异常，则说明有可能为空。
				rb1.setRating(3);
				rb2.setRating(3);
				rb3.setRating(3);
			}
		}
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		// The user id and token are taken from the application's current user info when the
		// request is built.
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		getRequstClient().doPOST("http://service.example/api/crop/expertdetail", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("tag", response.result);
						dismissLoadDialog();
						try {
							mDetail = (BeanDoctorDetail) JsonUtil
									.getJsonNoSource(response.result,
											BeanDoctorDetail.class);
							// setData runs inside the try, so an exception while filling the views
							// is caught and printed like a parse error.
							setData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
				});
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_detail_comment:
			Intent intent = new Intent(this,DoctorCommentsActivity.class);
			// Passes the expert id under "id", the extra DoctorCommentsActivity reads.
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.doctor_detail_evaluate_btn:
			// 详情尚未加载时不处理
			if (mDetail == null) {
				break;
			}
			if(Integer.parseInt(mDetail.ismyfriend)==0){
				addFriend();
			} else {
				toast("你们已经是好友");
			}
			break;
		case R.id.doctor_detail_chat_btn:
			if (mDetail == null) {
				break;
			}
			// The chat target is the expert's mobid passed as "userId", with rname as the
			// displayed nickname.
			Intent intent2 = new Intent(this,ChatActivity.class);
			intent2.putExtra("nickname", mDetail.rname);
			intent2.putExtra("userId", mDetail.mobid);
			startActivity(intent2);
			break;
		default:
			break;
		}		
	}
	/**
	 * 添加好友请求
	 */
	private void addFriend() {
		RequestParams params = new RequestParams();
		// An empty token counts as not logged in: the user is sent to LoginActivity and no request
		// is made.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您当前未登录 ，请先登录");
			startActivity(LoginActivity.class);
		} else {
			params.addBodyParameter("userid", BaseApplication
					.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication
					.getApplication().getUserInfo().getToken());
			// otherid is the expert id this screen was opened with.
			params.addBodyParameter("otherid", id);
			requestHandler = getRequstClient().doPOST("http://service.example/api/chat/fadd", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissLoadDialog();
							try {
								Log.i("info", response.result);
								// isCodeSuccess is given the activity so it can report the result
								// itself; its return value is not used here.
								JsonUtil.isCodeSuccess(
										response.result,
										DoctorDeatailActivity.this);
								requestHandler = null;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							toast("请求添加好友失败");
							dismissLoadDialog();
							requestHandler = null;
						}
					});
		}
	}
}
