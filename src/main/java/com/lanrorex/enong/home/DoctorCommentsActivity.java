/*
 * Shows a paged list of comments for one expert, whose id arrives as the "id" intent extra.
 * initData stores that id and loads page 1. Pulling down reloads page 1 and replaces the list,
 * while pulling up asks for the next page and appends it. Both gestures share curPage and call
 * requestData(boolean). Its callbacks parse the reply into mComments, the same list the adapter
 * was built on, and then notify the adapter.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanDoctorComment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * <p>
 * Title: DoctorCommentsActivity
 * </p>
 * <p>
 * Description: 查看农业专家详情时查看专家评论信息的Activity
 * </p>
 */
public class DoctorCommentsActivity extends BaseActivity {

	private BackHeaderView headerView;
	private PullToRefreshListView pListView;
	/**
	 * Backing list handed to CommentAdapter in initView, so it is changed in place and never
	 * reassigned; the adapter only shows new rows after notifyDataSetChanged.
	 */
	private ArrayList<BeanDoctorComment> mComments = new ArrayList<BeanDoctorComment>();
	private CommentAdapter adapter;
	/**
	 * 1-based page number sent as "pageid"; it is raised before a pull-up request and lowered
	 * again if that request fails.
	 */
	private int curPage = 1;
	private String d_id = "";

	@Override
	public int setViewid() {
		return R.layout.activity_car_source_layout;
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) getView(R.id.activity_car_source_header);
		headerView.setMiddleText("评价列表");
		adapter = new CommentAdapter(mComments, this);
		pListView = (PullToRefreshListView) getView(R.id.activity_car_source_pListView);
		// BOTH enables pull-down and pull-up, which reach the two OnRefreshListener2 methods
		// below.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setAdapter(adapter);
		pListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = 1;
						requestData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						curPage = curPage + 1;
						requestData(false);
					}
				});

	}

	@Override
	public void initData() {
		d_id = getIntent().getStringExtra("id");
		requestData(true);
	}

	/**
	 * Shared by all requests of this activity, so the loading dialog appears only for the first
	 * request; later pulls rely on the list's own refresh indicator.
	 */
	private boolean isOnce = true;

	/**
	 * With isFresh true, mComments is cleared before the parsed page is added; with false, the
	 * page is appended. The id and curPage are read when the request is built, so callers set
	 * curPage first.
	 */
	public void requestData(final boolean isFresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", d_id);
		params.addBodyParameter("pageid", curPage + "");
		getRequstClient().doPOST("http://service.example/api/crop/comlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						// Called before parsing, so the pull indicator stops even when parsing
						// throws and the list stays as it was.
						pListView.onRefreshComplete();
						try {
							ArrayList<BeanDoctorComment> list = JsonUtil
									.getJsonNoSourceList(response.result,
											BeanDoctorComment.class);
							if (isFresh)
								mComments.clear();
							mComments.addAll(list);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the pull-up increment: on page 2 a pull-up asks for page 3, and
						// if that fails curPage returns to 2, so the next pull-up asks for 3
						// again. Page 1 is never lowered.
						if (curPage > 1) curPage--;
						dismissLoadDialog();
						pListView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						if (isOnce) {
							showLoadingDialog();
							isOnce = false;
						}
					}
				});
	}

	/**
	 * The no-argument requestData is left empty; loading goes through requestData(boolean).
	 */
	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	class CommentAdapter extends AbsAdapter<BeanDoctorComment> {

		public CommentAdapter(ArrayList<BeanDoctorComment> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.doctor_comment_list_item;
		}

		/**
		 * Fills the three text views of one row from the comment's user name, time and note.
		 */
		@Override
		protected void setDate(View view, BeanDoctorComment t,
				AbsAdapter<BeanDoctorComment>.ViewHolder viewHolder, int position) {
			((TextView) viewHolder.findView(view,
					R.id.doctor_comment_list_item_name)).setText(t.getUname());
			((TextView) viewHolder.findView(view,
					R.id.doctor_comment_list_item_time)).setText(t.getCtime());
			((TextView) viewHolder.findView(view,
					R.id.doctor_comment_list_item_content)).setText(t.getNote());
		}
	}
}
