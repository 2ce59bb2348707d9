/*
 * Lists the signed-in user's soil test results, and each row can lead to fertilising advice.
 * requestData first checks for a token and, when it is empty, opens LoginActivity without sending
 * a request. Otherwise it posts user id and token, parses the reply as a list of BeanMeasureResult
 * and hands the list to MyAdapter. Each row shows the test serial number and result; its button
 * looks active and acts only when status is 1.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanMeasureResult;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.adapter.SmallProductAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 检测详情页
 */
public class MessureResultActivity2 extends BaseActivity {

	private NoScrollGridView gridView = null;

	private SmallProductAdapter adapter = null;

	private ArrayList<String> list = new ArrayList<String>();

	private LinearLayout parent;

	private MyAdapter adapter2;
	private HttpHandler<String> requestHandler = null;
	private ListView listView;

	@Override
	public int setViewid() {
		return R.layout.activity_measure_result;
	}

	@Override
	public void initView() {
		listView = (ListView) getView(R.id.lv_MeasureResult);

	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {

		RequestParams params = new RequestParams();
		// An empty token means the user is not logged in: show a prompt, open the login screen and
		// skip the request.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());

		requestHandler = getRequstClient().doPOST("http://enong.example/api/soil/resultdetail", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					// The body is read as a JSON array; an empty array still gets an adapter and
					// shows an empty list.
					ArrayList<BeanMeasureResult> beanMeasureResult = JsonUtil.getJsonNoSourceList(arg0.result,
							BeanMeasureResult.class);
					if (beanMeasureResult != null && beanMeasureResult.size() >= 0) {
						adapter2 = new MyAdapter(beanMeasureResult, getApplicationContext());
						listView.setAdapter(adapter2);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				requestHandler = null;
				toast(getResources().getString(R.string.net_error));
			}
		});

	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Row adapter over the results; AbsAdapter supplies the row layout from getViewId and a
	 * ViewHolder for view lookups.
	 */
	public class MyAdapter extends AbsAdapter<BeanMeasureResult> {

		public MyAdapter(ArrayList<BeanMeasureResult> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.measure_list_item;
		}

		@Override
		protected void setDate(View view, final BeanMeasureResult t, ViewHolder viewHolder, int position) {
			TextView xuLieHao = (TextView) viewHolder.findView(view, R.id.tv_xuliehao);
			TextView dan = (TextView) viewHolder.findView(view, R.id.tv_dan);
			TextView lin = (TextView) viewHolder.findView(view, R.id.tv_lin);
			TextView jia = (TextView) viewHolder.findView(view, R.id.tv_jia);
			TextView ph = (TextView) viewHolder.findView(view, R.id.tv_ph);
			Button shiFei = (Button) viewHolder.findView(view, R.id.btn_shifei);

			// The serial number is shown with a label prefix, and the result text is shown as
			// returned.
			xuLieHao.setText("序列号：" + t.getTestid());
			dan.setText(t.getResult());

			// status must be an integer string, because parseInt throws for anything else. A value
			// of 1 gives the active background and any other number gives the grey one.
			if (Integer.parseInt(t.getStatus()) == 1) {
				shiFei.setBackgroundResource(R.drawable.pic_measure_btn);
			} else {
				shiFei.setBackgroundResource(R.drawable.pic_measure_btn_hui);
			}
			shiFei.setTag(t);
			// The click reads status again from the row item t. A value of 1 opens
			// JingZhunSfActivity with the serial number as xuliehao and the result as result; any
			// other value only shows a prompt.
			shiFei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Integer.parseInt(t.getStatus()) == 1) {
						Intent intent = new Intent(getApplicationContext(), JingZhunSfActivity.class);
						intent.putExtra("xuliehao", t.getTestid());
						intent.putExtra("result", t.getResult());
						startActivity(intent);
					} else {
						toast("暂无结果");
					}
				}
			});

		}
	}
}
