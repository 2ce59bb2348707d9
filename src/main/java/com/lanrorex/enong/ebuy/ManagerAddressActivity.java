/*
 * Lists the user's addresses. requestData posts the user id and token, parses the reply into
 * datas, and sets a new adapter whose rows show name, phone, address and postcode, with edit and
 * delete buttons. Edit opens EditAddressActivity with that address's fields, and delete posts the
 * address id and reloads on a success code. Both the list and delete calls share the same user
 * parameters.
 */
package com.lanrorex.enong.ebuy;

import android.content.Intent;
import android.view.View;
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
 * 管理收货地址：添加（右上角）、编辑、删除；添加和编辑页面以结果码 1 返回后重新加载。
 */
public class ManagerAddressActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<BeanReceiveAddList> datas = new ArrayList<BeanReceiveAddList>();

	@Override
	public int setViewid() {
		return R.layout.activity_myaddress_layout2;
	}

	@Override
	public void initView() {
		listView = getView(R.id.lv_manaddress);
		getView(R.id.header_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(AddAddressActivity.class, 1);
			}
		});
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so results from both the add screen (1) and the edit screen
		// (2) reload the list when they return 1.
		if (resultCode == 1) {
			requestData();
		}
	}

	/**
	 * Builds a new params object on each call, so delete can add addressid without affecting list
	 * requests.
	 */
	private RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		return params;
	}

	@Override
	public void requestData() {
		getRequstClient().doPOST("http://shop.example/api/ebuy/addresslist", userParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// A parse error is thrown before datas is cleared, so the catch leaves the
					// previous rows in place.
					ArrayList<BeanReceiveAddList> list = JsonUtil.getJsonNoSourceList(response.result, BeanReceiveAddList.class);
					// Refilled in place because the adapter is given datas itself.
					datas.clear();
					datas.addAll(list);
					// A new adapter is set on every load, which also redraws the list.
					listView.setAdapter(new AbsAdapter<BeanReceiveAddList>(datas, ManagerAddressActivity.this) {
						@Override
						protected int getViewId() {
							return R.layout.list_manaddress_item;
						}

						@Override
						protected void setDate(View view, final BeanReceiveAddList t, ViewHolder viewHolder, int position) {
							((TextView) viewHolder.findView(view, R.id.tv_manaddress_name)).setText(t.getAname() + "  " + t.getAtel());
							((TextView) viewHolder.findView(view, R.id.tv_manaddress_detail)).setText(t.getAddress() + "  " + t.getPostnum());
							// Listeners are reattached on every bind because row views may be
							// reused; the final t makes each button act on its own row.
							viewHolder.findView(view, R.id.tv_manaddress_edit).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), EditAddressActivity.class);
									intent.putExtra("id", t.getAddressid());
									intent.putExtra("name", t.getAname());
									intent.putExtra("tel", t.getAtel());
									intent.putExtra("youbian", t.getPostnum());
									intent.putExtra("address", t.getAddress());
									// Request code 2 only labels the call, since onActivityResult
									// checks the result code alone.
									startActivityForResult(intent, 2);
								}
							});
							viewHolder.findView(view, R.id.tv_manaddress_delete).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Deletes at once, with no confirmation step.
									delete(t.getAddressid());
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the list stays unchanged and a message is shown.
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	private void delete(String addressId) {
		RequestParams params = userParams();
		params.addBodyParameter("addressid", addressId);
		getRequstClient().doPOST("http://shop.example/api/ebuy/addressdel", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					// Only a success code reloads; any other reply leaves the list as it was.
					if (JsonUtil.isCodeSuccess(response.result, getApplicationContext())) {
						requestData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destroyResouce() {
	}
}
