/*
 * Lets a logged-in user rate the record whose id arrives as an intent extra. The rating is made of
 * an overall good, normal or bad choice, three star ratings and a text note. initData shows the
 * avatar and name from the extras. The submit button runs requestData, which sends the user to
 * login if there is no token, checks the note and the choice, then POSTs everything and closes the
 * screen on a success code.
 */
package com.lanrorex.enong.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CommentDoctorActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private CircleImageView avatorImage;
	private TextView nameTv;
	private RadioGroup rb_comment;
	private RatingBar rb1, rb2, rb3;
	private EditText contnet;

	private String uHead = "";
	private String uName = "";
	private String id = "";

	private BaseApplication application;

	/**
	 * Overall rating: 1 is good, 2 normal, 3 bad. The default of 1 is never sent by itself,
	 * because submission requires isRbChecked.
	 */
	private int tComment = 1;// 1好评，2中评， 3差评

	/** 是否点选了单选按钮 */
	private boolean isRbChecked = false;

	@Override
	public int setViewid() {
		return R.layout.activity_pcommentd_layout;
	}

	public void initView() {
		avatorImage = (CircleImageView) getView(R.id.civ_pcl_image);
		nameTv = (TextView) getView(R.id.name);
		rb_comment = (RadioGroup) getView(R.id.rg_comment_pingjia);
		rb_comment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_well:
					tComment = 1;
					isRbChecked = true;
					break;
				case R.id.rb_normal:
					tComment = 2;
					isRbChecked = true;
					break;
				case R.id.rb_bad:
					tComment = 3;
					isRbChecked = true;
					break;
				}
			}
		});
		rb1 = (RatingBar) getView(R.id.rb1);
		rb2 = (RatingBar) getView(R.id.rb2);
		rb3 = (RatingBar) getView(R.id.rb3);
		contnet = (EditText) getView(R.id.et_comment_content);
		getView(R.id.btn_comment_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	@Override
	public void initData() {
		application = BaseApplication.getApplication();
		uHead = getIntent().getStringExtra("uhead");
		uName = getIntent().getStringExtra("uname");
		id = getIntent().getStringExtra("id");
		// uhead is a path relative to the host. R.drawable.tt is shown as the avatar placeholder.
		ImageLoaderUtils.displayPic("http://farm-service.example/" + uHead, avatorImage, R.drawable.tt);
		nameTv.setText(uName);
	}

	@Override
	public void requestData() {// 评论功能
		// An empty token means nobody is logged in, so the login screen opens and nothing is sent.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			startActivity(LoginActivity.class);
			return;
		} else {

			// 获取评论内容
			String contentMsg = contnet.getText().toString().trim();

			if (TextUtils.isEmpty(contentMsg)) {
				toast("请添加评论");
				return;
			} else {
				if (!isRbChecked) {
					toast("请选择评价");
					return;
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", application.getUserInfo().getUserid());
				params.addBodyParameter("token", application.getUserInfo().getToken());
				params.addBodyParameter("id", id);
				// star is the overall 1–3 choice; star1 to star3 are the three bars rounded to
				// whole stars.
				params.addBodyParameter("star", tComment + "");
				params.addBodyParameter("star1", getRating(rb1.getRating()) + "");
				params.addBodyParameter("star2", getRating(rb2.getRating()) + "");
				params.addBodyParameter("star3", getRating(rb3.getRating()) + "");
				params.addBodyParameter("note", contentMsg);

				getRequstClient().doPOST("http://farm-service.example/api/crop/comadd", params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							// The screen closes only when the response code is a success;
							// otherwise it stays open so the user can submit again.
							if (JsonUtil.isCodeSuccess(responseInfo.result, CommentDoctorActivity.this)) {
								toast("评价成功");
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only hides the dialog and shows no message.
						dismissLoadDialog();
					}
				});
			}
		}

	}

	/**
	 * Rounds to the nearest whole star with Math.round. For example, 3.5 becomes 4 and 2.4 becomes
	 * 2.
	 */
	private int getRating(float rating) {
		int rate = Math.round(rating);
		return rate;
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (ratingBar == rb1) {

		} else if (ratingBar == rb2) {

		} else if (ratingBar == rb3) {

		}
	}

}
