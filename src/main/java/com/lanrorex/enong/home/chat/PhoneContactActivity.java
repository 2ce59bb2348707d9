/*
 * Shows which numbers in the phone's address book belong to registered users and lets the user
 * send one of them a friend request. initData binds an adapter over contactList, registers the
 * add-friend callback and then calls requestData, which posts BaseApplication.phones to the fcheck
 * endpoint. The parsed reply goes to PhoneAsy, which fills in local names and initials from
 * BaseApplication.phoneContacts on a background thread, sorts the list, and appends it to
 * contactList on the UI thread. requestHandler holds only the pending add-friend request, so
 * destroyResouce can cancel it.
 */
package com.lanrorex.enong.home.chat;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.easemob.easeui.widget.EaseContactList;
import com.jalberel.enong.bean.BeanPhoneContact;
import com.jalberel.enong.bean.BeanPhoneMan;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.PhoneContactAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 手机通讯录 的列表
 */
public class PhoneContactActivity extends BaseActivity {
	
	private EaseContactList easeContactList;
	private ListView listView;

	/**
	 * Backing list shared with the adapter. Rows are only ever appended to it, in onPostExecute,
	 * and never cleared here.
	 */
	private ArrayList<BeanPhoneMan> contactList = new ArrayList<BeanPhoneMan>();
	private PhoneContactAdapter adapter;
	private BaseApplication app;

	/**
	 * Holds the add-friend request only. The callbacks set it back to null, so destroyResouce
	 * cancels a request only while one is still pending.
	 */
	private HttpHandler<String> requestHandler;
	

	/**
	 * 设置布局id
	 */
	@Override
	public int setViewid() {
		return R.layout.activity_select_contact;
	}

	/**
	 * 初始化页面控件
	 */
	@Override
	public void initView() {
		easeContactList = (EaseContactList) findViewById(R.id.contact_list);
		listView = easeContactList.getListView();

		easeContactList.setShowSiderBar(false);
	}

	/**
	 * 初始化相关数据
	 */
	@Override
	public void initData() {
		adapter = new PhoneContactAdapter(this, 0, contactList);
		listView.setAdapter(adapter);
		
		adapter.setOnAddFriendClickListener(new PhoneContactAdapter.OnAddFriendClickListener() {
			@Override
			public void onClick(String id) {
				addFriend(id);
			}
		});
		// Called last so the adapter and its listener exist before any result can arrive.
		requestData();
	}
	
	/**
	 * 添加好友
	 */
	private void addFriend(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("otherid", id);
		requestHandler = getRequstClient().doPOST("http://api.example/api/chat/fadd",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDialog();
						try {
							JsonUtil.isCodeSuccess(arg0.result,PhoneContactActivity.this);
							// The handle is cleared only when isCodeSuccess returns without
							// throwing.
							requestHandler = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toast("请求添加好友失败");
						dismissLoadDialog();
						requestHandler = null;
					}
				});
	}

	/**
	 * 请求数据
	 */
	@Override
	public void requestData() {
		if (app == null) {
			app = BaseApplication.getApplication();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", app.getUserInfo().getUserid());
		params.addBodyParameter("token", app.getUserInfo().getToken());
		params.addBodyParameter("phones", BaseApplication.phones);

		getRequstClient().doPOST("http://api.example/api/chat/fcheck", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading dialog shown in onStart stays up past this point. PhoneAsy
						// dismisses it once matching and sorting have finished.
						try {
							Log.i("phone", arg0.result);
							ArrayList<BeanPhoneMan> lists = JsonUtil
									.getJsonNoSourceList(arg0.result,
											BeanPhoneMan.class);
							new PhoneAsy().execute(lists);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
	 * 用手机通讯录中的名称和首字母补全查询结果并排序
	 */
	class PhoneAsy extends
			AsyncTask<ArrayList<BeanPhoneMan>, Void, ArrayList<BeanPhoneMan>> {

		@Override
		protected ArrayList<BeanPhoneMan> doInBackground(
				ArrayList<BeanPhoneMan>... params) {
			// A null parse result becomes an empty list, so onPostExecute can still call toString
			// and addAll on it.
			ArrayList<BeanPhoneMan> lists = params[0];
			if (lists == null) {
				lists = new ArrayList<BeanPhoneMan>();
			} else {
				// Without the local address book, the server list is returned as it came, unnamed
				// and unsorted.
				if (BaseApplication.phoneContacts != null) {
					// Nested scan over both lists. For each server entry, the first contact whose
					// phone number equals its phone supplies name and FirstChar. Entries with no
					// match keep whatever the server sent.
					for (int i = 0; i < lists.size(); i++) {
						BeanPhoneMan phone = lists.get(i);
						for (int j = 0; j < BaseApplication.phoneContacts
								.size(); j++) {
							BeanPhoneContact contact = BaseApplication.phoneContacts
									.get(j);
							if (phone.phone.equals(contact.getPhoneNum())) {
								phone.name = contact.getName();
								phone.FirstChar = contact.getFirstChar();
								break;
							}
						}
					}
					// 按首字母排序，"#"排在最后
					Collections.sort(lists, new Comparator<BeanPhoneMan>() {
						@Override
						public int compare(BeanPhoneMan lhs, BeanPhoneMan rhs) {
							// Equal initials sort by name. Otherwise "#" sorts after every other
							// initial, because plain compareTo would put it first ('#' is 35,
							// below 'A' at 65). For example, comparing "B" with "#" returns -1, so
							// B comes first.
							if (lhs.FirstChar.equals(rhs.FirstChar)) {
								return lhs.name.compareTo(rhs.name);
							} else {
								if ("#".equals(lhs.FirstChar)) {
									return 1;
								} else if ("#".equals(rhs.FirstChar)) {
									return -1;
								}
								return lhs.FirstChar.compareTo(rhs.FirstChar);
							}
						}
					});
				}
			}

			return lists;
		}

		@Override
		protected void onPostExecute(ArrayList<BeanPhoneMan> result) {
			super.onPostExecute(result);
			dismissLoadDialog();
			Log.i("phone", result.toString());
			// Appends without clearing first, then refreshes the list view; this runs on the UI
			// thread.
			contactList.addAll(result);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 销毁相关资源，网络，服务，广播
	 */
	@Override
	public void destroyResouce() {
		if(requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
	}

}
