/*
 * Shows one question with its pictures, details and answers, where each answer carries its own
 * nested replies. The detail is loaded by a POST keyed on the "qid" extra. On success, setData
 * fills the header and sets flag when the signed-in user wrote the question, then myAdapter lists
 * the answers. myAdapter reads questionDetile and flag while drawing each row. The question owner,
 * while the question is pending, can reply to an answer through a shared dialog that calls huiFu,
 * or accept it by opening FeedbackActivity with request code 1. Either path reloads the detail
 * once it succeeds.
 */
package com.jalberel.eong.question;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanClist;
import com.jalberel.enong.bean.BeanComList;
import com.jalberel.enong.bean.BeanQDetail;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class NewQuestionDetileActivity extends BaseActivity {

	/**
	 * Holds the latest request. huiFu cancels whatever is stored here before it starts a reply.
	 */
	private HttpHandler<String> handler;
	private NoScrollListView listView;
	/**
	 * Replaced for every answer row drawn, so it refers only to the adapter of the row drawn last.
	 */
	private myItemAdapter itemAdapter;
	private myAdapter adapter;
	private String id;
	private TextView title,note,time,address,comNum;
	private ImageView pic1,pic2;
	private LinearLayout lin_pic;
	/**
	 * Built on the first showDialog call and reused afterwards.
	 */
	private Dialog dialog;
	// 当前回复对话框对应的评论
	private BeanComList replyComList;
	/**
	 * Set in the load callback before myAdapter is created, so rows can read its status and
	 * result.
	 */
	private BeanQDetail questionDetile;
	/**
	 * True when the signed-in user's id equals the question author's id.
	 */
	private boolean flag;
	@Override
	public int setViewid() {
		return R.layout.activity_question_detile;
	}

	@Override
	public void initView() {
		// requestData starts here, and its callback fills the view fields looked up below.
		id = getIntent().getStringExtra("qid");
		requestData();
		listView = (NoScrollListView) getView(R.id.lv_question);		
		lin_pic = (LinearLayout) getView(R.id.lin_pic);
		title = (TextView) getView(R.id.Question_Title);
		note = (TextView) getView(R.id.Question_Note);
		pic1 = (ImageView) getView(R.id.Question_pic1);
		pic2 = (ImageView) getView(R.id.Question_pic2);
		time = (TextView) getView(R.id.question_time);
		address = (TextView) getView(R.id.question_address);
		comNum = (TextView) getView(R.id.question_count);
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		handler = getRequstClient().doPOST("http://app.example/api/crop/questiondetail", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				try {
					// Parsing errors, including those thrown from setData, are caught below and
					// only logged, so the list stays as it was.
					questionDetile = (BeanQDetail) JsonUtil.getJsonSource(responseInfo.result
							, getApplicationContext(), BeanQDetail.class);
					setData(questionDetile);
					// A new adapter on every load means a reload after a reply or an acceptance
					// rebuilds the whole answer list.
					adapter = new myAdapter(questionDetile.getComlist(), getApplicationContext());
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
			}
		});
	}

	@Override
	public void destroyResouce() {}
	
	public void setData(BeanQDetail detile){
		// The ids are compared as integers, so "07" equals "7". A non-numeric id throws, and the
		// exception is caught in the load callback.
		if(Integer.parseInt(BaseApplication.getApplication().getUserInfo().getUserid())==Integer.parseInt(detile.getUserid())){
			flag = true;
		}else{
			flag = false;
		}
		title.setText(detile.getTitle());
		note.setText(detile.getNote());
		time.setText(detile.getCtime());
		address.setText(detile.getAddress());
		comNum.setText(detile.getComcount()+"条评论");
		// picurls is comma-separated. "a.jpg" loads pic1 and hides pic2 with INVISIBLE, which
		// keeps its space. "a.jpg,b.jpg" loads both. An empty value hides the whole picture row
		// with GONE. Any other count leaves both image views unchanged.
		if(!TextUtils.isEmpty(detile.getPicurls())){
			String[] pic = detile.getPicurls().split(",");
			
			if(pic.length ==1){
				ImageLoaderUtils.displayPic("http://app.example/"+pic[0], pic1, R.drawable.loading);
				pic2.setVisibility(View.INVISIBLE);
			}
			if(pic.length ==2){
				ImageLoaderUtils.displayPic("http://app.example/"+pic[0], pic1, R.drawable.loading);
				ImageLoaderUtils.displayPic("http://app.example/"+pic[1], pic2, R.drawable.loading);
			}
			
		}else{
			lin_pic.setVisibility(View.GONE);
		}
			
	}

	
	private void showDialog(final BeanComList comList){
		// The sure button reads this field rather than the parameter. Updating it on every call
		// makes the reused dialog reply to the answer it was last opened for.
		replyComList = comList;
		// Only the first call builds the dialog and its listeners. Later calls just show it again.
		if(dialog ==null){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int width = dm.widthPixels;// 屏幕得宽度
		dialog = new Dialog(NewQuestionDetileActivity.this, R.style.dialog);
		View dialogView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.dialog_layout, null);
		Button btn_cancle = (Button) dialogView
				.findViewById(R.id.map_alert_dialog_cancel_btn1);
		Button btn_sure = (Button) dialogView
				.findViewById(R.id.map_alert_dialog_sure_btn1);
		final EditText et_text = (EditText) dialogView
				.findViewById(R.id.et_text);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				et_text.setText("");
				dialog.dismiss();
			}
		});

		// 添加确定按钮事件
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ms = et_text.getText().toString();
				// Empty input shows a toast and keeps the dialog open.
				if (TextUtils.isEmpty(ms)) {
				toast("请输入回复内容");
				} else {
					huiFu(replyComList, ms);
					
					dialog.dismiss();

				}
			}
		});
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For example, a screen 1080 pixels wide gives a dialog 972 pixels wide.
		lp.width = (int) (width * 0.9); // 宽度
		dialog.getWindow().setAttributes(lp);
		}
		dialog.show();
	}
	/**
	 * 回复
	 * @param b 被回复的评论
	 * @param string 回复内容
	 */
	public void huiFu(BeanComList b, String string) {
		// Posts the reply with the user id, token, the answer's id, the question id and the text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("answerid", b.getAnswerid());
		params.addBodyParameter("questionid", id);
		params.addBodyParameter("note", string);
		// Cancels any earlier request still stored here, such as a detail load, so only the reply
		// is pending.
		if(handler!=null){
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("http://app.example/api/crop/submitappend", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissLoadDialog();
				try {
					boolean b = JsonUtil.isCodeSuccess(info.result, getApplicationContext());
					if(b){
						// A success code reloads the question so the new reply appears in the
						// nested list.
						requestData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	

	/**
	 * Draws one answer row, with its nested reply list and an accept or status label.
	 */
	public class myAdapter extends AbsAdapter<BeanComList> {

		public myAdapter(ArrayList<BeanComList> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.comlist_item;
		}

		@Override
		protected void setDate(View convertView, final BeanComList t, ViewHolder holder,int position) {
			TextView tv_name = holder.findView(convertView, R.id.tv_comlist_item_name);
			TextView tv_com = holder.findView(convertView, R.id.tv_comlist_item_com);
			NoScrollListView listView = holder.findView(convertView, R.id.lv_comlist);
			TextView tv_isReceive = holder.findView(convertView, R.id.tv_isReceive);
			TextView huifu = holder.findView(convertView, R.id.tv_receive);
			// The row's answer is stored as the view tag, and the click handlers read it from
			// there instead of from the enclosing method.
			tv_isReceive.setTag(t);
			
			itemAdapter = new myItemAdapter(t.getClist(), NewQuestionDetileActivity.this);
			listView.setAdapter(itemAdapter);
			
			
			// Status 0 is pending: the owner sees both the accept label and the reply link, and
			// other users see neither. Status 1 is solved: only the answer whose id equals the
			// question's result shows "已解决", and the label on every other answer becomes
			// INVISIBLE. In that branch the reply link's visibility is left as it was.
			if(Integer.parseInt(questionDetile.getStatus())==0){//待采纳0
				if(flag){//是自己的问题
					tv_isReceive.setVisibility(View.VISIBLE);
					tv_isReceive.setText("采纳意见");
					huifu.setVisibility(View.VISIBLE);
				}else{
					tv_isReceive.setVisibility(View.GONE);
					huifu.setVisibility(View.GONE);
				}
				
			}else if(Integer.parseInt(questionDetile.getStatus())==1){//已解决
				
				if(Integer.parseInt(questionDetile.getResult())==Integer.parseInt(t.getAnswerid())){
					tv_isReceive.setVisibility(View.VISIBLE);
					tv_isReceive.setText("已解决");
				}else{
					tv_isReceive.setVisibility(View.INVISIBLE);
				}
				
				
				
			}
			
			huifu.setTag(t);
			huifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BeanComList b = (BeanComList) v.getTag();
					showDialog(b);
				}
			});
			tv_isReceive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A solved question only shows a toast. Otherwise FeedbackActivity opens with
					// the row's answer id, avatar, name and the question id, under request code 1.
					if(Integer.parseInt(questionDetile.getStatus())==1){
						toast("问题已解决");
					}else{
						BeanComList t = (BeanComList) v.getTag();
						Intent intent = new Intent(getApplicationContext(),FeedbackActivity.class);
						intent.putExtra("aid", t.getAnswerid());
						intent.putExtra("head", t.getUhead());
						intent.putExtra("name", t.getRname());
						intent.putExtra("qid", id);
						startActivityForResult(intent, 1);
					}
					
				}
			});
			tv_name.setText(t.getRname()+":");
			tv_com.setText(t.getAnswer());
		}
		
	}
	
	/**
	 * Draws one nested reply as the name and a colon, followed by the reply text.
	 */
	public class myItemAdapter extends AbsAdapter<BeanClist> {

		public myItemAdapter(ArrayList<BeanClist> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.comlist_item_list;
		}

		@Override
		protected void setDate(View convertView, BeanClist t, ViewHolder holder,int position) {
			TextView tv_name = holder.findView(convertView, R.id.tv_comlistitem_list_name);
			TextView tv_com = holder.findView(convertView, R.id.tv_comlistitem_list_com);
			tv_name.setText(t.getRname()+":");
			tv_com.setText(t.getAnswer());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches FeedbackActivity returning result 1 after a successful submit, which triggers a
		// reload of the question.
		if(requestCode==1&& resultCode==1){
			requestData();
		}
	}
}
