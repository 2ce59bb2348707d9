/*
 * Shows one question, fetched by the id passed in the launching intent, with its title, text,
 * time, place, pictures and a nested list of answers and replies, and lets an expert post an
 * answer. initData calls requestData, which posts the id and fills the views from the parsed
 * BeanQDetail. The reply button opens a dialog that is built once and reused. Confirming it sends
 * the text through reptInfo, which reloads the detail when the server reports success. Both
 * requests store their handler in requestHandler, which destroyResouce cancels if it is still
 * pending.
 */
package com.lanrorex.enong.person;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 问题详情页
 */
public class QuestionDetailActivity extends BaseActivity {

	private TextView tvTitle = null;
	private TextView tvContent = null;
	private NoScrollGridView gridView = null;
	private TextView tvTime = null;
	private TextView tvCity = null;
	private Button btnRept = null;
	private NoScrollListView listView = null;
	
	/**
	 * Value of the intent extra "id", or null if the extra is absent; both endpoints receive it as
	 * their "id" body parameter.
	 */
	private String id = null;
	private BeanQDetail detail = null;
	/**
	 * Handler of the most recent request; every callback clears it, so it is non-null only while a
	 * request is pending.
	 */
	private HttpHandler<String> requestHandler = null;
	/**
	 * Created on the first showDialog call and kept afterwards, so later openings reuse the same
	 * view and listeners.
	 */
	private Dialog dialog = null;
	
	@Override
	public int setViewid() {
		id = getIntent().getStringExtra("id");
		return R.layout.activity_question_detail;
	}

	@Override
	public void initView() {
		tvTitle = (TextView) getView(R.id.tv_title);
		tvContent = (TextView) getView(R.id.tv_content);
		gridView = (NoScrollGridView) getView(R.id.gv_detail);
		tvTime = (TextView) getView(R.id.tv_time);
		tvCity = (TextView) getView(R.id.tv_city);
		btnRept = (Button) getView(R.id.btn_repet);
		btnRept.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Only a user whose expert status equals 1 may answer; any other value shows a
				// toast instead of the dialog.
				if(BaseApplication.getApplication().getUserInfo().getExpertstatus() != 1){
					toast("您不是专家不能回复问题");
				}else{
					showDialog();
				}
			}
		});
		listView = (NoScrollListView) getView(R.id.lv);
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		requestHandler = getRequstClient().doPOST("http://enong.example/api/crop/questiondetail", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				// Cleared on completion so destroyResouce does not cancel a request that has
				// already finished.
				requestHandler = null;
				// A parse failure or a null field throws inside this block and is only printed, so
				// the views filled before the failing line keep their new text.
				try {
					detail = (BeanQDetail) JsonUtil.getJsonNoSource(response.result, BeanQDetail.class);
					tvTitle.setText(detail.title);
					tvContent.setText(detail.note);
					tvTime.setText(detail.ctime);
					tvCity.setText(detail.address);
					// picurls holds comma-separated relative paths, so "a.jpg,b.jpg" yields two
					// grid cells. A null or empty value sets no adapter.
					if(!TextUtils.isEmpty(detail.picurls)){
						String[] picUrls = detail.picurls.split(",");
						ArrayList<String> picList = new ArrayList<String>(picUrls.length);
						for(String url : picUrls){
							picList.add(url);
						}
						InnerAdapter adapter = new InnerAdapter(picList, QuestionDetailActivity.this);
						gridView.setAdapter(adapter);
					}
					
					// An empty answer list sets no adapter. A null list throws here and is caught
					// below.
					if(!detail.comlist.isEmpty()){
						myAdapter adapter = new myAdapter(detail.comlist, QuestionDetailActivity.this);
						listView.setAdapter(adapter);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}				
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast(getString(R.string.net_error));
				requestHandler = null;
			}
		});
	}

	@Override
	public void destroyResouce() {
		// Stops a request still in flight, so its callbacks do not touch the views after teardown.
		if(requestHandler != null){
			requestHandler.cancel();
		}
		requestHandler = null;
	}
	
	private void reptInfo(String text){
		// TextUtils.isEmpty only checks for null or zero length, so whitespace-only text is still
		// sent. The dialog closes in either case, because the confirm button dismisses it after
		// this call returns.
		if(TextUtils.isEmpty(text)){
			toast("请填写回复内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("id", id);
		params.addBodyParameter("note", text);
		requestHandler = getRequstClient().doPOST("http://enong.example/api/crop/submitanswer", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				requestHandler = null;
				try {
					// On success the whole detail is requested again, so the new answer appears in
					// the list.
					boolean flag = JsonUtil.isCodeSuccess(response.result, QuestionDetailActivity.this);
					if(flag){
						requestData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast(getResources().getString(R.string.net_error));
				requestHandler = null;
			}
		});
	}
	
	private void showDialog() {
		// The listeners capture this dialog and its EditText. Cancel clears the text but confirm
		// does not, so submitted text is still there when the dialog is next opened.
		if (dialog == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			final int width = dm.widthPixels;
			dialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_layout, null);
			Button cancle = (Button) view.findViewById(R.id.map_alert_dialog_cancel_btn1);
			Button qd = (Button) view.findViewById(R.id.map_alert_dialog_sure_btn1);
			final EditText text = (EditText) view.findViewById(R.id.et_text);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text.setText("");
					dialog.dismiss();
				}
			});
			qd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String note = text.getText().toString();
					reptInfo(note);
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// The dialog spans 90% of the screen width, truncated to an int; for example, 1080 px
			// gives 972 px.
			layoutParams.width = (int) (width * 0.9);
			dialog.getWindow().setAttributes(layoutParams);
		}
		dialog.show();
	}
	
	/**
	 * Shows one picture per cell for the grid.
	 */
	private class InnerAdapter extends AbsAdapter<String>{

		public InnerAdapter(ArrayList<String> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_image;
		}

		@Override
		protected void setDate(View view, String url, ViewHolder viewHolder, int position) {
			ImageView iv = (ImageView) viewHolder.findView(view, R.id.image);
			// Each entry is a path relative to the host, so "a.jpg" loads from the host root
			// followed by "a.jpg".
			ImageLoaderUtils.displayPic("http://enong.example/" + url, iv);
		}
	}
	
	/**
	 * Renders each answer with its author and text, plus an inner list of the replies to that
	 * answer.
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
		protected void setDate(View view, BeanComList comment, ViewHolder viewHolder,
				int position) {
			TextView tv_name = (TextView) viewHolder.findView(view,
					R.id.tv_comlist_item_name);
			TextView tv_com = (TextView) viewHolder.findView(view,
					R.id.tv_comlist_item_com);
			NoScrollListView listView = (NoScrollListView) viewHolder.findView(
					view, R.id.lv_comlist);
			TextView tv_isReceive = (TextView) viewHolder.findView(view,
					R.id.tv_isReceive);
			TextView huifu = (TextView) viewHolder.findView(view,
					R.id.tv_receive);
			// The answer is stored as the tag of the status label, although both the label and the
			// reply link are then hidden.
			tv_isReceive.setTag(comment);
			
			// A fresh inner adapter is created on every bind and receives this answer's author
			// name, so each reply can show whom it answers.
			myItemAdapter itemAdapter = new myItemAdapter(comment.getClist(),
					QuestionDetailActivity.this, comment.getRname());
			listView.setAdapter(itemAdapter);
			tv_isReceive.setVisibility(View.GONE);
			huifu.setVisibility(View.GONE);

			tv_name.setText(comment.getRname() + ":");
			tv_com.setText(comment.getAnswer());
		}
	}
	
	/**
	 * Renders the replies under one answer; name is the author of that parent answer.
	 */
	public class myItemAdapter extends AbsAdapter<BeanClist> {

		private String name = null;
		public myItemAdapter(ArrayList<BeanClist> mList, Context mContext, String olderName) {
			super(mList, mContext);
			name = olderName;
		}

		@Override
		protected int getViewId() {
			return R.layout.comlist_item_list;
		}

		@Override
		protected void setDate(View view, BeanClist reply, ViewHolder viewHolder,
				int position) {
			TextView tv_name = (TextView) viewHolder.findView(view,
					R.id.tv_comlistitem_list_name);
			TextView tv_com = (TextView) viewHolder.findView(view,
					R.id.tv_comlistitem_list_com);
			
			// Each line is built as replier name, then the red-marked reply word, then the parent
			// answer's author, then a colon.
			tv_name.setText(reply.getRname() + Html.fromHtml("<font color=' red'> 回复 </font>") + name + ":", TextView.BufferType.SPANNABLE);
			tv_com.setText(reply.getAnswer());
		}
	}
}
