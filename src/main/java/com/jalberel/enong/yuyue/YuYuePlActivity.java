/*
 * Collects a review of one booking and posts it for the booking whose id, name and head image path
 * arrive as intent extras. The review holds three star ratings, a choice among three buttons and a
 * written note. The three choice buttons act as one selection group through onClick, which
 * highlights the pressed one and stores 1, 2 or 3 in pl. The commit button calls requestData,
 * which reads the ratings and note at that moment. After a successful reply it returns result code
 * 1 to the caller and closes.
 */
package com.jalberel.enong.yuyue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class YuYuePlActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btn_pl1,btn_pl2,btn_pl3,commit;
	private RatingBar bar1,bar2,bar3;
	private EditText note;
	/**
	 * Value of the selected choice button, sent as star; stays 1 until another button is pressed.
	 */
	private int pl=1;
	
	/**
	 * Ratings copied from the bars at submit time; RatingBar gives floats, so 3.5 stars is sent as
	 * "3.5" and 4 stars as "4.0".
	 */
	private float f_bar1,f_bar2,f_bar3;
	/**
	 * id is the bookingid sent with the review; head is a relative image path.
	 */
	private String str_note,id,head,name;
	private CircleImageView civ_head;
	private TextView tv_name;
	
	private HttpHandler<String> handler;
	
	@Override
	public int setViewid() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {
		btn_pl1=(Button) getView(R.id.btn_pl11);
		btn_pl2=(Button) getView(R.id.btn_pl22);
		btn_pl3=(Button) getView(R.id.btn_pl33);
		btn_pl1.setOnClickListener(this);
		btn_pl2.setOnClickListener(this);
		btn_pl3.setOnClickListener(this);
		bar1=(RatingBar) getView(R.id.bar_pl11);
		bar2=(RatingBar) getView(R.id.bar_pl22);
		bar3=(RatingBar) getView(R.id.bar_pl33);
		note=(EditText) getView(R.id.pl_note11);
		commit=(Button) getView(R.id.btn_commit11);
		commit.setOnClickListener(this);
		tv_name=(TextView) getView(R.id.tv_feedback_name);
		civ_head=(CircleImageView) getView(R.id.civ_feedback_head);
	}

	@Override
	public void initData() {
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		head=getIntent().getStringExtra("head");
		tv_name.setText(name);
		// The head path is relative and is prefixed with the API host.
		ImageLoaderUtils.displayPic("http://api.example/"+head, civ_head, R.drawable.ic_icon);
	}

	@Override
	public void requestData() {
		RequestParams params=new RequestParams();
		// Login is checked before any field is read, so a signed-out user never reaches the note
		// check.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		f_bar1=bar1.getRating();
		f_bar2=bar2.getRating();
		f_bar3=bar3.getRating();
		params.addBodyParameter("star1", f_bar1+"");
		params.addBodyParameter("star2", f_bar2+"");
		params.addBodyParameter("star3", f_bar3+"");
		params.addBodyParameter("star", pl+"");
		str_note=note.getText().toString().trim();
		// A note that is empty after trimming only shows a prompt; nothing is posted and the form
		// keeps its values.
		if (TextUtils.isEmpty(str_note)) {
			toast("请您留下宝贵意见");
		}else {
			params.addBodyParameter("note", str_note);
			params.addBodyParameter("bookingid", id);
			handler=getRequstClient().doPOST("http://api.example/api/crop/offlinecomadd", params ,new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoadDialog();
					try {
						 boolean success=JsonUtil.isCodeSuccess(responseInfo.result, YuYuePlActivity.this.getApplicationContext());
							if (success) {
								Intent intent=new Intent(getApplicationContext(),MyYuYueActivity.class);
								// Result code 1 is what MyYuYueActivity checks before reloading
								// its list; the intent carries no extras.
								setResult(1, intent);
								finish();
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only the dialog closes; the activity stays open so the user can
					// submit again.
					dismissLoadDialog();
				}
			});
		}
		
		
		
		
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case paints the pressed button white on the selected background, resets the other
		// two to black on the unselected background and records the choice in pl.
		case R.id.btn_pl11:
			btn_pl1.setTextColor(0xFFffffff);
			btn_pl1.setBackgroundResource(R.drawable.btn_xuanzhong);
			btn_pl2.setTextColor(0xff000000);
			btn_pl2.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl3.setTextColor(0xff000000);
			btn_pl3.setBackgroundResource(R.drawable.btn_weixuan);
			pl=1;
			break;
		case R.id.btn_pl22:
			btn_pl1.setTextColor(0xff000000);
			btn_pl1.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl2.setTextColor(0xFFffffff);
			btn_pl2.setBackgroundResource(R.drawable.btn_xuanzhong);
			btn_pl3.setTextColor(0xff000000);
			btn_pl3.setBackgroundResource(R.drawable.btn_weixuan);
			pl=2;
			break;
		case R.id.btn_pl33:
			btn_pl1.setTextColor(0xff000000);
			btn_pl1.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl2.setTextColor(0xff000000);
			btn_pl2.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl3.setTextColor(0xFFffffff);
			btn_pl3.setBackgroundResource(R.drawable.btn_xuanzhong);
			pl=3;
			break;
		case R.id.btn_commit11:
			requestData();
			break;

		default:
			break;
		}
	}

}
