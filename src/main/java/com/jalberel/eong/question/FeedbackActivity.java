/*
 * Lets the user rate an answer and send that rating to the server. Three choice buttons work as
 * one group and set an overall score of 1 to 3. Three rating bars give sub-scores, and a written
 * note is required. The caller passes the answer id, question id, avatar path and display name as
 * extras. Pressing commit runs requestData, which checks the login token, builds a POST and, on a
 * success code, returns result 1 and closes this screen.
 */
package com.jalberel.eong.question;

import android.content.Intent;
import android.graphics.Color;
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_pl1,btn_pl2,btn_pl3,commit;
	private RatingBar bar1,bar2,bar3;
	private EditText note;
	/**
	 * Sub-scores from the rating bars. They are refreshed from the bars each time a submit is
	 * attempted, not when a bar changes.
	 */
	private float f_bar1 = 0,f_bar2 = 0,f_bar3 = 0;
	/**
	 * Overall score chosen with the three buttons. It stays 1 if no choice button is ever pressed.
	 */
	private int pl = 1;
	private String aid;
	private String qid;
	private String head,name,str_note;
	private CircleImageView civ_head;
	private TextView tv_name;
	/**
	 * Handle of the latest submit request returned by the request client.
	 */
	private HttpHandler<String> handler;
	@Override
	public int setViewid() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {
		btn_pl1 = (Button) getView(R.id.btn_pl11);
		btn_pl2 = (Button) getView(R.id.btn_pl22);
		btn_pl3 = (Button) getView(R.id.btn_pl33);
		btn_pl1.setOnClickListener(this);
		btn_pl2.setOnClickListener(this);
		btn_pl3.setOnClickListener(this);
		bar1 = (RatingBar) getView(R.id.bar_pl11);
		bar2 = (RatingBar) getView(R.id.bar_pl22);
		bar3 = (RatingBar) getView(R.id.bar_pl33);
	
		note = (EditText) getView(R.id.pl_note11);
		commit = (Button) getView(R.id.btn_commit11);
		commit.setOnClickListener(this);
		tv_name = (TextView) getView(R.id.tv_feedback_name);
		civ_head = (CircleImageView) getView(R.id.civ_feedback_head);
	}

	@Override
	public void initData() {
		// Extras come from NewQuestionDetileActivity. The answer id and question id are posted
		// back unchanged, and head is a path appended to the server base address.
		aid = getIntent().getStringExtra("aid");
		qid = getIntent().getStringExtra("qid");
		head = getIntent().getStringExtra("head");
		name = getIntent().getStringExtra("name");
		// Uses tv_name and civ_head, so initView must already have run.
		tv_name.setText(name);
		ImageLoaderUtils.displayPic("http://app.example/"+head, civ_head, R.drawable.ic_icon);
		
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();	
		// With an empty token the user is sent to login and nothing is posted.
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		f_bar1 = bar1.getRating();
		f_bar2 = bar2.getRating();
		f_bar3 = bar3.getRating();		
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("questionid", qid);
		params.addBodyParameter("answerid", aid);
		params.addBodyParameter("star", pl+"");
		// The cast to int drops the fraction, so a bar showing 3.5 is sent as "3".
		params.addBodyParameter("star1", (int)f_bar1+"");
		params.addBodyParameter("star2", (int)f_bar2+"");
		params.addBodyParameter("star3", (int)f_bar3+"");
		
		str_note = note.getText().toString();
		// An empty note only shows a toast. The parameters built above are discarded and no
		// request is made.
		if(TextUtils.isEmpty(str_note)){
			toast("请留下您的宝贵意见");
		}else{
			params.addBodyParameter("note", str_note);
			
			handler = getRequstClient().doPOST("http://app.example/api/crop/setdefault", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoadDialog();
					try {
						// On a success code the result is 1, which the detail screen checks
						// together with request code 1 to reload itself.
						boolean b = JsonUtil.isCodeSuccess(responseInfo.result, getApplicationContext());
						if(b){
							Intent intent = new Intent(getApplicationContext(), NewQuestionDetileActivity.class);
							setResult(1, intent);
							finish();
						}
					} catch (Exception e) {
						// A response that fails to parse is only logged, and the screen stays
						// open.
						e.printStackTrace();
						
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On a network failure only the loading dialog is closed, and no message is
					// shown.
					dismissLoadDialog();
				}
			});
		}
	}

	@Override
	public void destroyResouce() {}

	@Override
	public void onClick(View v) {
		// The selected button gets white text on btn_xuanzhong and the other two get black text on
		// btn_weixuan. pl records which one was chosen.
		switch (v.getId()) {
		case R.id.btn_pl11:
			btn_pl1.setTextColor(Color.WHITE);
			btn_pl1.setBackgroundResource(R.drawable.btn_xuanzhong);
			btn_pl2.setTextColor(Color.BLACK);
			btn_pl2.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl3.setTextColor(Color.BLACK);
			btn_pl3.setBackgroundResource(R.drawable.btn_weixuan);
			pl = 1;
			break;
			
		case R.id.btn_pl22:
			btn_pl1.setTextColor(Color.BLACK);
			btn_pl1.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl2.setTextColor(Color.WHITE);
			btn_pl2.setBackgroundResource(R.drawable.btn_xuanzhong);
			btn_pl3.setTextColor(Color.BLACK);
			btn_pl3.setBackgroundResource(R.drawable.btn_weixuan);
			pl = 2;
			break;
			
		case R.id.btn_pl33:
			btn_pl1.setTextColor(Color.BLACK);
			btn_pl1.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl2.setTextColor(Color.BLACK);
			btn_pl2.setBackgroundResource(R.drawable.btn_weixuan);
			btn_pl3.setTextColor(Color.WHITE);
			btn_pl3.setBackgroundResource(R.drawable.btn_xuanzhong);
			pl = 3;
			break;
			
		// Commit runs the same checks and POST as requestData.
		case R.id.btn_commit11:
			requestData();
			break;
		}
	}
}
