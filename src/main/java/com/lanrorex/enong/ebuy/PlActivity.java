/*
 * Collects a review for the first product of an order and posts it to the mall's order-review
 * endpoint. initData reads the order number and shop info from the launching Intent and shows the
 * first product's title and picture. The three grade buttons set num, and the commit button calls
 * submitData. submitData checks login and a non-empty note, then packs the product id, grade,
 * three ratings and note into one dash-joined key, and a successful response closes the screen.
 */
package com.lanrorex.enong.ebuy;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanProInfo;
import com.jalberel.enong.bean.BeanShopInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class PlActivity extends BaseActivity implements View.OnClickListener{
	private Button commit, pl1, pl2, pl3;
	private RatingBar bar1, bar2, bar3;// 评分
	private EditText pl_note;
	private ImageView pic;
	private TextView title;
	/**
	 * Grade picked with the three buttons: 1, 2 or 3, starting at 1 to match the first button.
	 */
	private int num = 1;

	/**
	 * In-flight POST; non-null only while a request is pending, so a repeated submit can cancel
	 * it.
	 */
	private HttpHandler<String> handler;

	private String note;
	private float barNum1, barNum2, barNum3;

	private BeanShopInfo info;
	private String orderNum, id;

	@Override
	public int setViewid() {
		return R.layout.activity_pl;
	}

	@Override
	public void initView() {
		pl_note = (EditText) getView(R.id.pl_note);
		bar1 = (RatingBar) getView(R.id.bar_pl1);
		bar2 = (RatingBar) getView(R.id.bar_pl2);
		bar3 = (RatingBar) getView(R.id.bar_pl3);
		pic = (ImageView) getView(R.id.pl_pic);
		title = (TextView) getView(R.id.pl_title);
		commit = (Button) getView(R.id.btn_commit);
		commit.setOnClickListener(this);
		pl1 = (Button) getView(R.id.btn_pl1);
		pl2 = (Button) getView(R.id.btn_pl2);
		pl3 = (Button) getView(R.id.btn_pl3);
		pl1.setOnClickListener(this);
		pl2.setOnClickListener(this);
		pl3.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Needs initView to have run first, since title and pic are filled here; the Intent must
		// carry a BeanShopInfo whose list has at least one item.
		orderNum = getIntent().getStringExtra("orderNum");
		info = (BeanShopInfo) getIntent().getSerializableExtra("info");
		title.setText(info.getList().get(0).getTitle());
		ImageLoaderUtils.displayPic("http://mall.example/"
				+ info.getList().get(0).getPicurl(), pic,
				R.drawable.ic_icon);

	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View view) {
		// Each grade button styles itself as selected and the other two as unselected, so exactly
		// one looks chosen, and stores its grade in num.
		switch (view.getId()) {
		case R.id.btn_pl1:
			pl1.setTextColor(Color.WHITE);
			pl1.setBackgroundResource(R.drawable.btn_xuanzhong);
			pl2.setTextColor(Color.BLACK);
			pl2.setBackgroundResource(R.drawable.btn_weixuan);
			pl3.setTextColor(Color.BLACK);
			pl3.setBackgroundResource(R.drawable.btn_weixuan);
			num = 1;
			break;
		case R.id.btn_pl2:
			pl1.setTextColor(Color.BLACK);
			pl1.setBackgroundResource(R.drawable.btn_weixuan);
			pl2.setTextColor(Color.WHITE);
			pl2.setBackgroundResource(R.drawable.btn_xuanzhong);
			pl3.setTextColor(Color.BLACK);
			pl3.setBackgroundResource(R.drawable.btn_weixuan);
			num = 2;
			break;
		case R.id.btn_pl3:
			pl1.setTextColor(Color.BLACK);
			pl1.setBackgroundResource(R.drawable.btn_weixuan);
			pl2.setTextColor(Color.BLACK);
			pl2.setBackgroundResource(R.drawable.btn_weixuan);
			pl3.setTextColor(Color.WHITE);
			pl3.setBackgroundResource(R.drawable.btn_xuanzhong);
			num = 3;
			break;
		case R.id.btn_commit:
			submitData();
			break;

		default:
			break;
		}

	}

	public void submitData() {
		RequestParams params = new RequestParams();
		// No token means not logged in, so a toast is shown and nothing is sent.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您尚未登录，请您先登录");
		} else {
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo()
					.getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo()
					.getToken());
			note = pl_note.getText().toString();
			// An empty note stops the submit with a toast; the ratings are read only after this
			// check passes.
			if (TextUtils.isEmpty(note)) {
				toast("请输入评价内容");
			} else {
				barNum1 = bar1.getRating();
				barNum2 = bar2.getRating();
				barNum3 = bar3.getRating();
				params.addBodyParameter("tradenum", orderNum);
				// Fields are joined with dashes in a fixed order: product id, grade, three
				// ratings, note. For id 42, grade 2, ratings 4.0, 3.5 and 5.0, and note "good",
				// the key is "42-2-4.0-3.5-5.0-good".
				params.addBodyParameter("key", info.getList().get(0).getId()+"-"+num+"-"+barNum1+"-"+barNum2+"-"+barNum3+"-"+note);

				// Cancelling the earlier request keeps at most one submit in flight when commit is
				// tapped again.
				if (handler != null) {
					handler.cancel();
					handler = null;
				}
				handler = getRequstClient().doPOST("http://mall.example/api/user/commyebuyorder", params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								dismissLoadDialog();
								handler = null;
								try {
									// JsonUtil.isCodeSuccess decides from the response body
									// whether the server accepted the review; only then does the
									// screen close.
									boolean isSuccess = JsonUtil
											.isCodeSuccess(
													response.result,
													getApplicationContext());
									if (isSuccess) {
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException e, String err) {
								// On failure the screen stays open with its input, so the user can
								// tap commit again.
								dismissLoadDialog();
								handler = null;
							}
						});
			}
		}

	}

}
