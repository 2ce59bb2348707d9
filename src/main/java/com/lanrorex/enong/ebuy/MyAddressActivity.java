/*
 * Picker for a delivery address. The list reloads in every onResume, so changes made in the
 * management screen appear on return. Tapping a row sends back the chosen address's name, phone,
 * address and id with a true flag, then closes the screen.
 */
package com.lanrorex.enong.ebuy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanReceiveAddList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 选择收货地址：列出用户的收货地址，点选一条后带回下单页面（结果码 1）；右上角进入地址管理。
 */
public class MyAddressActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<BeanReceiveAddList> datas = new ArrayList<BeanReceiveAddList>();

	@Override
	public int setViewid() {
		return R.layout.activity_myaddress_layout;
	}

	@Override
	public void initView() {
		listView = getView(R.id.lv_address);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// datas backs the adapter, so the tapped position indexes the same row that was
				// drawn.
				BeanReceiveAddList address = datas.get(position);
				Intent intent = new Intent();
				intent.putExtra("flag", true);
				intent.putExtra("name", address.getAname());
				intent.putExtra("tel", address.getAtel());
				intent.putExtra("address", address.getAddress());
				intent.putExtra("id", address.getAddressid());
				// Result code 1, not RESULT_OK (-1), so the caller must check for 1.
				setResult(1, intent);
				finish();
			}
		});
		getView(R.id.header_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a result; onResume reloads the list when this screen comes back.
				startActivity(ManagerAddressActivity.class);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initData covers both the first display and each return from
		// another screen.
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// Both values come from the logged-in user held by the application.
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		getRequstClient().doPOST("http://shop.example/api/ebuy/addresslist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// A parse error is thrown before datas is cleared, so the previous rows stay
					// shown.
					ArrayList<BeanReceiveAddList> list = JsonUtil.getJsonNoSourceList(response.result, BeanReceiveAddList.class);
					datas.clear();
					datas.addAll(list);
					// A new adapter is set on every load, which also redraws the list.
					listView.setAdapter(new AbsAdapter<BeanReceiveAddList>(datas, MyAddressActivity.this) {
						@Override
						protected int getViewId() {
							return R.layout.list_address_item;
						}

						@Override
						protected void setDate(View view, BeanReceiveAddList t, ViewHolder viewHolder, int position) {
							((TextView) viewHolder.findView(view, R.id.tv_address_name)).setText(t.getAname() + "  " + t.getAtel());
							((TextView) viewHolder.findView(view, R.id.tv_address_detail)).setText(t.getAddress());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the old list stays and a message is shown.
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destroyResouce() {
	}
}
