/*
 * Loads one question's detail by POSTing the id from the launching intent, parses the JSON reply
 * into mDetail, and fills the title, answer, expert name, time and picture preview from it.
 * mDetail is the state the view callbacks share. The header's right button forwards its expert
 * fields to CommentDoctorActivity, and the picture area forwards its picture list to
 * ShowImagesActivity, so both depend on a reply having been parsed first.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanQuestionDetail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 *  问题详情
 */
public class QuestionDetailActivity extends BaseActivity {
	private BackHeaderView headerView;
	private TextView titleTv;
	private ImageView images;
	private TextView imageNums;
	private TextView contentTv;
	private TextView doctorTv;
	private TextView timeTv;
	
	private RelativeLayout imageLayout;
	
	/**
	 * Question id read from the "qid" extra and sent to the server under the body key "id".
	 */
	private String qid;
	/**
	 * Stays null until a reply parses; a failed request or a parse exception leaves it unchanged.
	 */
	private BeanQuestionDetail mDetail;
	@Override
	public int setViewid() {
		return R.layout.activity_question_detail_layout;
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) getView(R.id.activity_question_detail_header);
		headerView.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// details not loaded yet
				if (mDetail == null) {
					return;
				}
				Intent intent = new Intent(QuestionDetailActivity.this,CommentDoctorActivity.class);
				// The expert's name is sent under the key "uname" although it comes from rname,
				// and auid is sent under "id".
				intent.putExtra("uhead",mDetail.uhead);
				intent.putExtra("uname",mDetail.rname);
				intent.putExtra("id", mDetail.auid);
				startActivity(intent);
			}
		});
		titleTv = (TextView) getView(R.id.activity_question_detail_title);
		images = (ImageView) getView(R.id.activity_question_detail_images);
		imageNums = (TextView) getView(R.id.activity_question_detail_images_num);
		contentTv = (TextView) getView(R.id.activity_question_detail_answer);
		doctorTv = (TextView) getView(R.id.activity_question_detail_doctor_name);
		timeTv = (TextView) getView(R.id.activity_question_detail_answer_time);
		
		imageLayout = (RelativeLayout) getView(R.id.activity_question_detail_image_layout);
		imageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		   
				Intent intent = new Intent(QuestionDetailActivity.this,ShowImagesActivity.class);
				// Passes the raw comma-separated string, not a split array, so the receiving
				// screen does its own splitting.
				intent.putExtra("pics",mDetail.picurls);
				startActivityByAniamtion(intent);
			}
		});
	}

	@Override
	public void initData() {
		qid = getIntent().getStringExtra("qid");
		requestData();
	}

	
	private void setData(){
		if(mDetail != null){
			titleTv.setText(mDetail.note);
			contentTv.setText(mDetail.answer);
			doctorTv.setText(mDetail.rname);
			timeTv.setText(mDetail.atime);
		
			// picurls is a comma-separated list. For "a.jpg,b.jpg" the split gives two entries, so
			// the count reads 2 and only a.jpg is loaded, with the fixed server prefix added in
			// front. An empty or null value hides the whole picture area.
			if(!TextUtils.isEmpty(mDetail.picurls)){
				String[] pics = mDetail.picurls.split(",");
				imageLayout.setVisibility(View.VISIBLE);
				imageNums.setText("共"+pics.length + "张图");
				ImageLoaderUtils.displayPic("http://enong.example/" + pics[0],images);
			}else{
				imageLayout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", qid);
		getRequstClient().doPOST("http://enong.example/api/crop/questiondetail", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The dialog opened in onStart is dismissed in both callbacks, and here before
				// parsing, so a parse failure still closes it.
				dismissLoadDialog();
				try {
					mDetail = JsonUtil.getJsonNoSource(arg0.result,BeanQuestionDetail.class);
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

}
