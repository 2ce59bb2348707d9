/*
 * Shows a help screen whose note text and support phone number come from one POST to the helper
 * endpoint. initView fills the list with five empty placeholder rows and wires the call row, and
 * initData then triggers requestData. On success the note goes into tv and the phone into tel, and
 * the call row reads tel when it is tapped. A failed request shows a network toast and leaves the
 * note and the number as they were.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanJson;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class UseHelpActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<String> mDatas;
	RelativeLayout call;
	private TextView tv;
	private HttpHandler<String> handler;
	private String tel;

	@Override
	public int setViewid() {
		return R.layout.activity_use_help_layout;
	}

	@Override
	public void initView() {
		tv = (TextView) getView(R.id.tv_text);
		mDatas = new ArrayList<String>();
		// Five empty strings give the list five rows of use_help_list_item. setDate writes
		// nothing, so each row shows only what its layout holds.
		for (int i = 0; i < 5; i++) {
			mDatas.add("");
		}

		listView = (ListView) getView(R.id.activity_use_help_listview);
		call = (RelativeLayout) getView(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. tel holds whatever
				// the last successful response set.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UseHelpActivity.this.startActivity(intent);

			}
		});
		listView.setAdapter(new AbsAdapter<String>(mDatas,this) {
			@Override
			protected int getViewId() {
				return R.layout.use_help_list_item;
			}

			@Override
			protected void setDate(View convertview, String detile,
					ViewHolder mHolder, int pos) {
			}
		});

	}

	@Override
	public void initData() {

		requestData();
	}

	@Override
	public void requestData() {
		// Cancelling any pending request first means only one help response at a time can update
		// tv and tel.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		String url = "http://shop.example/api/common/helper";
		handler = getRequstClient().doPOST(url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("tag", arg0.result);
						dismissLoadDialog();
						try {
							// A parse error is caught and printed, so the note text and tel keep
							// their earlier values.
							BeanJson json = (BeanJson) JsonUtil.getJsonNoSource(arg0.result,
									BeanJson.class);
							tv.setText(json.getNote());
							tel = json.getPhone();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");

					}
				});

	}

	@Override
	public void destroyResouce() {

	}

}
