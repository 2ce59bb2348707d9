/*
 * Lists experts from the chat log endpoint one page at a time and opens a chat with the expert
 * that is tapped. initData loads page 1. Pulling down resets to page 1 and clears the rows, and
 * pulling up fetches the next page. In requestData, page 1 replaces the data and later pages are
 * appended. A failed page lowers curIndex again, and request holds the running call so
 * destoryResouce can cancel it.
 */
package com.jalberel.enong.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanSimpleExpert;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 专家fragment
 */
public class ExpertFragment extends BaseFragment {
	/**
	 * Reset to 1 by initData and by pull-down, raised by pull-up.
	 */
	private int curIndex = 1;// 当前页数
	private PullToRefreshListView listView = null;
	private ArrayList<BeanSimpleExpert> datas = new ArrayList<BeanSimpleExpert>();
	private InnerAdapter adapter = null;
	/**
	 * Running request. It is cleared when a call ends, so destoryResouce only cancels one that is
	 * still open.
	 */
	private HttpHandler<String> request = null;
	private RequestParams params = null;

	@Override
	public int setViewId() {
		return R.layout.fragment_question;
	}

	@Override
	public void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.plv);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BeanSimpleExpert e = (BeanSimpleExpert) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(mActivity, ChatActivity.class);
				// The tapped expert's uname and mobid are passed to the chat screen as "nickname"
				// and "userId".
				intent.putExtra("nickname", e.uname);
				intent.putExtra("userId", e.mobid);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Returns to page 1 and empties the rows at once, so the reload replaces the list
				// instead of appending to it.
				curIndex = 1;
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page is requested; onFailure lowers curIndex again if it fails.
				curIndex++;
				requestData();
			}
		});
		listView.getRefreshableView().setDivider(
				new ColorDrawable(Color.BLUE));
		listView.getRefreshableView().setDividerHeight(1);
	}

	@Override
	public void initData() {
		curIndex = 1;
		requestData();
	}

	@Override
	public void requestData() {
		// A fresh parameter set per call carries the user's token, id and the current page number.
		params = new RequestParams();
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		request = getClient().doPOST(
				"http://app-server.example/api/crop/expchatloglist", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("info", response.result);
						mActivity.dismissLoadDialog();
						try {
							// A first page, whether from initData or pull-down, is cleared again
							// here, so it never lands after older rows.
							if (curIndex == 1) {
								datas.clear();
							}
							ArrayList<BeanSimpleExpert> d = JsonUtil
									.getJsonNoSourceList(response.result,
											BeanSimpleExpert.class);
							datas.addAll(d);
							// The adapter is created on the first successful load, and again after
							// destoryResouce has dropped it.
							if (adapter == null) {
								adapter = new InnerAdapter(datas, mActivity);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							listView.onRefreshComplete();
							request = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the pull-up raise so the next pull retries the same page; page 1
						// is never lowered.
						if (curIndex > 1) curIndex--;
						request = null;
						listView.onRefreshComplete();
						mActivity.dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}
				});
	}

	@Override
	public void destoryResouce() {
		// 结束请求
		if (request != null) {
			request.cancel();
		}
		request = null;
		// Dropping the adapter makes the next successful load build and set a new one.
		adapter = null;
	}

	private class InnerAdapter extends AbsAdapter<BeanSimpleExpert> {

		public InnerAdapter(ArrayList<BeanSimpleExpert> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_expert;
		}

		/**
		 * Shows the expert's head image (server root plus uhead), the name, and etime in the
		 * btn_chat view.
		 */
		@Override
		protected void setDate(View view, BeanSimpleExpert t,
				AbsAdapter<BeanSimpleExpert>.ViewHolder viewHolder, int position) {
			ImageView tv = (ImageView) viewHolder.findView(view,
					R.id.civ_doctor_image);
			ImageLoaderUtils.displayPic("http://app-server.example/" + t.uhead, tv);
			TextView time = (TextView) viewHolder.findView(view,
					R.id.tv_doctor_name);
			time.setText(t.uname);
			TextView view1 = (TextView) viewHolder.findView(view,
					R.id.tv_content);
			TextView ti = (TextView) viewHolder.findView(
					view, R.id.btn_chat);
			ti.setText(t.etime);
		}

	}

}
