/*
 * Lists questions still awaiting answers, page by page, limited to the app's stored province when
 * one is set, and opens a question's detail screen on tap. requestData posts curIndex and appends
 * each parsed page to datas, which InnerAdapter shows once it is created. initData and pull-down
 * clear datas and restart at page 1, while pull-up asks for the next page. request holds the
 * running call so destoryResouce can cancel it.
 */
package com.jalberel.enong.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanQuestion;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.person.QuestionDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class MyQuestionFragment extends BaseFragment {
	private int curIndex = 1;
	private PullToRefreshListView listView = null;
	private ArrayList<BeanQuestion> datas = new ArrayList<BeanQuestion>();
	private InnerAdapter adapter = null;
	/**
	 * Set to null when a call finishes, on failure or after a successful parse, so destoryResouce
	 * cancels only a call that has not finished.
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
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mActivity, QuestionDetailActivity.class);
				// getItemAtPosition goes through the list's own adapter, which accounts for the
				// pull-to-refresh header, so no position - 1 is needed here.
				i.putExtra("id", ((BeanQuestion) (parent.getItemAtPosition(position))).id);
				startActivity(i);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curIndex = 1;
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curIndex += 1;
				requestData();

			}
		});

		// Draws a blue divider one pixel high between rows.
		listView.getRefreshableView().setDivider(new ColorDrawable(Color.BLUE));
		listView.getRefreshableView().setDividerHeight(1);
	}

	@Override
	public void initData() {
		curIndex = 1;
		datas.clear();
		requestData();

	}

	@Override
	public void requestData() {
		// params is created fresh on each call, so parameters do not carry over between requests.
		params = new RequestParams();
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		// Without a stored province, no province parameter is sent.
		if (!TextUtils.isEmpty(BaseApplication.getApplication().getProvice())) {
			params.addBodyParameter("province", BaseApplication.getApplication().getProvice());
		}
		request = getClient().doPOST("http://api.example/api/crop/waitanswer", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mActivity.showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				Log.i("info", resp.result);
				mActivity.dismissLoadDialog();
				try {
					ArrayList<BeanQuestion> d = JsonUtil.getJsonNoSourceList(resp.result, BeanQuestion.class);
					// Each page is appended. The adapter is created and attached on the first
					// successful page and only notified after that.
					datas.addAll(d);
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
				request = null;
				mActivity.dismissLoadDialog();
				listView.onRefreshComplete();
				// A failed page is stepped back. For example, a failed pull-up to page 3 returns
				// curIndex to 2; page 1 never goes below 1.
				if (curIndex > 1) {
					curIndex -= 1;
				}
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destoryResouce() {
		if (request != null) {
			request.cancel();
		}
		request = null;
		// Dropping the adapter means the next successful load creates a new one and attaches it to
		// the list.
		adapter = null;
	}

	/**
	 * 适配器
	 * 
	 */
	private class InnerAdapter extends AbsAdapter<BeanQuestion> {

		public InnerAdapter(ArrayList<BeanQuestion> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_question;
		}

		@Override
		protected void setDate(View convertView, BeanQuestion t, ViewHolder viewHolder, int position) {
			TextView tv = (TextView) viewHolder.findView(convertView, R.id.tv_title);
			tv.setText(t.title);
			TextView time = (TextView) viewHolder.findView(convertView, R.id.tv_time);
			time.setText(t.ctime);
			TextView citt = (TextView) viewHolder.findView(convertView, R.id.tv_city);
			citt.setText(t.address);

		}
	}
}
