/*
 * Lets the user submit a question with a required title, optional details, images gathered by
 * UpImageView and the located address. Below the form it lists existing questions from a paged
 * endpoint. Pull-down refresh restarts from page 1 and clears the list; pull-up asks for the next
 * page and appends it. pageId and datas are shared between the refresh listener and the request
 * callbacks. Image-pick results come back through onActivityResult into upImage, which also starts
 * the submit params.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.BeanComQuestion;
import com.jalberel.enong.bean.UserInfo;
import com.jalberel.eong.question.NewQuestionDetileActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.net.NetTaskUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 在线提问
 * 
 */
public class QuestionActivity extends BaseActivity {
	private EditText et_content = null;
	private NoScrollListView mListView = null;
	private NetTaskUtils netUtils;
	private HorizontalListView listView = null;
	private TextView location;
	private UpImageView upImage;
	private EditText et_question;
	private String address = "";
	private myAdapter adapter;
	private Button commitBtn;
	private ArrayList<BeanComQuestion> questions;
	private PullToRefreshScrollView scrollView;
	private TextView tv_address;
	private int pageId = 1;
	/**
	 * The single backing list handed to the adapter once; pages are appended to it and only
	 * notifyDataSetChanged is called, so it must not be replaced by a new list.
	 */
	private ArrayList<BeanComQuestion> datas = new ArrayList<BeanComQuestion>();

	/**
	 * @function 设置布局
	 */
	@Override
	public int setViewid() {
		return R.layout.activity_home_question;
	}

	/**
	 * @function 初始化界面
	 */
	@Override
	public void initView() {
		scrollView = (PullToRefreshScrollView) getView(R.id.sv_question);
		// tv_address and location use the same view id, so the address shown in initData is the
		// one commitQuestion reads back.
		tv_address = (TextView) getView(R.id.question_location);
		listView = (HorizontalListView) getView(R.id.horizontalLv);
		et_content = (EditText) getView(R.id.et_question_content);
		et_question = (EditText) getView(R.id.et_question);
		mListView = (NoScrollListView) getView(R.id.lv_question_news);
		location = (TextView) getView(R.id.question_location);
		commitBtn = (Button) getView(R.id.btn_question_commit);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitQuestion();
			}
		});
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Reset before requesting so the reply becomes page 1. The adapter is notified at
				// once so the cleared list is not drawn with stale rows.
				pageId = 1;
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Advanced before the request; onFailure steps it back so the same page is asked
				// for again next time.
				pageId++;
				requestData();
			}
		});
	}

	/**
	 * @function 初始化数据
	 */
	@Override
	public void initData() {
		// Must be set before requestData, which is called at the end of this method and uses it.
		netUtils = getRequstClient();
		location.setText(BaseApplication.getApplication().getAddress());
		BackHeaderView headView = (BackHeaderView) getView(R.id.hv_question_head);
		headView.setRightDrawable(R.drawable.ic_email);
		// Created here and used by onActivityResult and commitQuestion, so both rely on initData
		// having run.
		upImage = new UpImageView(this, listView, 2);
		headView.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MyQuestionMessageActivity.class);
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
		params.addBodyParameter("pageid", String.valueOf(pageId));
		netUtils.doPOST("http://app.example/api/crop/comquestion", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						scrollView.onRefreshComplete();
						Log.i("tag", responseInfo.result);
						dismissLoadDialog();
						try {
							questions = JsonUtil.getJsonNoSourceList(
									responseInfo.result, BeanComQuestion.class);
							datas.addAll(questions);
							// The adapter is built on the first successful page and wraps datas,
							// so later pages only need a notify.
							if (adapter == null) {
								adapter = new myAdapter(datas,
										getApplicationContext());
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// For example, a failed page 3 drops back to 2 so the next pull-up asks
						// for 3 again; page 1 is never lowered to 0.
						if (pageId > 1) pageId--;
						scrollView.onRefreshComplete();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		upImage.onResult(requestCode, resultCode, data);
	}

	private class myAdapter extends AbsAdapter<BeanComQuestion> {

		public myAdapter(ArrayList<BeanComQuestion> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.listview_text_item;
		}

		@Override
		protected void setDate(View view, final BeanComQuestion item,
				ViewHolder viewHolder, int position) {
			TextView textView = (TextView) viewHolder.findView(view,
					R.id.listview_text);
			textView.setText(item.title);
			// Tapping the row text opens the detail screen, passing the question's id as "qid".
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							NewQuestionDetileActivity.class);
					intent.putExtra("qid", item.id);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * 提交问题
	 * */
	public void commitQuestion() {
		String question = et_question.getText().toString().trim();
		// Only the title is required; the details may be empty. The address and the province must
		// both be non-empty, otherwise submission stops with a relocate message.
		if (TextUtils.isEmpty(question)) {
			toast("请输入具体问题");
			return;
		}
		String content = et_content.getText().toString().trim();

		address = tv_address.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("网络异常，请检查网络重新定位");
			return;
		}
		String province = BaseApplication.getApplication().getProvice();
		if (TextUtils.isEmpty(province)) {
			toast("网络异常，请检查网络重新定位");
			return;
		}
		UserInfo userInfo = BaseApplication.getApplication().getUserInfo();
		// Params start from the images collected by upImage under the name "pic"; the user id,
		// token and text fields are added to that same object.
		RequestParams params = upImage.UpLoadAllImage(null, "pic");
		// 封装参数
		params.addBodyParameter("userid", userInfo.getUserid());
		params.addBodyParameter("token", userInfo.getToken());
		params.addBodyParameter("note", content);
		params.addBodyParameter("title", question);
		params.addBodyParameter("address", address);
		params.addBodyParameter("province", BaseApplication.getApplication()
				.getProvice());
		netUtils.doPOST("http://app.example/api/crop/submitquestion", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							// Only when isCodeSuccess2 reports success are the fields and selected
							// images cleared and the user's question list opened; otherwise the
							// typed text is kept.
							if (JsonUtil.isCodeSuccess2(responseInfo.result,
									QuestionActivity.this)) {
								// 成功提交
								et_content.setText("");
								et_question.setText("");
								upImage.clear();
								startActivity(MyQuestionMessageActivity.class);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toast("网络故障,错误码：" + error.getExceptionCode());
						dismissLoadDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
				});
	}

	/**
	 * @function 销毁资源
	 */
	@Override
	public void destroyResouce() {

	}
}
