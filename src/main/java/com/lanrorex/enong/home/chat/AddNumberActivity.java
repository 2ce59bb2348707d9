/*
 * Loads the current user's friends who are not yet in a group, lets the user tick several, and
 * adds them to that group in one request. The group id comes from the intent extra "id" and is
 * sent with both the listing and the add request. Tapping a row toggles its selected flag and
 * keeps the ids list in step. The header's right button joins ids with commas and posts them; on
 * success removeFriends drops the selected rows and clears ids.
 */
package com.lanrorex.enong.home.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.easeui.widget.EaseContactList;
import com.jalberel.enong.bean.ENEaseUser;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.SelectContactAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.net.NetTaskUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.PingYinUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加群组成员
 */
public class AddNumberActivity extends BaseActivity{
	
	private String id;
	private BackHeaderView headerView;
	//适配器
	private SelectContactAdapter adapter;
	private Map<String, ENEaseUser> contactsMap;
	//数据源
	private ArrayList<ENEaseUser> contactList = new ArrayList<ENEaseUser>();
	private HttpHandler<String> handler = null;
	/**
	 * Holds the eids of the selected rows in the order they were tapped; the item click listener
	 * keeps it matching the isSelected flags.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	@Override
	public int setViewid() {
		Intent intent = getIntent();
		// The group id from the intent extra "id"; it is null if the extra is absent.
		id = intent.getStringExtra("id");
		return R.layout.activity_select_contact;
	}
	private EaseContactList easeContactList;
	private ListView listView;
	@Override
	public void initView() {
		headerView = (BackHeaderView) findViewById(R.id.head_id);
		headerView.setRightText("确定");
		headerView.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFriend();
			}
		});
		easeContactList = (EaseContactList) findViewById(R.id.contact_list);
		listView = easeContactList.getListView();
		easeContactList.attachSideBar();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ENEaseUser user = contactList.get(position);
				boolean flag = user.isSelected();
				user.setSelected(!flag);
				adapter.notifyDataSetChanged();
				// The flag is toggled first and ids then follows it: a select appends the eid, a
				// deselect removes its first match through ArrayList.remove(Object).
				if(user.isSelected()){
					ids.add(user.getEid());
				}else{
					ids.remove(user.getEid());
				}
			}
		});
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("groupid", id);
		handler = NetTaskUtils.init().doPOST("http://server.example/api/chat/flistnotingroup", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> oinfo) {
				handler =null;
				dismissLoadDialog();
				try {
					JSONObject object = new JSONObject(oinfo.result);
					int code = object.getInt("code");
					if(10000 == code){
						JSONArray array = object.getJSONArray("data");
						// The old rows are cleared only when code is 10000; any other code keeps
						// the current list.
						contactList.clear();
						if(null==array || array.length()==0){
							Toast.makeText(AddNumberActivity.this, "您当前没有好友", Toast.LENGTH_SHORT).show();
						}else{
							//有数据
							Log.i("info", oinfo.result);

							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject object2 = array.getJSONObject(i);
								ENEaseUser user = new ENEaseUser(object2.getString("uname"));
								user.setAvatar("http://server.example/" + object2.getString("uhead"));
								user.setEid(object2.getString("friendid"));
								// The initial letter is built from the first character of the
								// username: convert it to full pinyin, take its first spell, then
								// take the first character and uppercase it.
								user.setInitialLetter(PingYinUtil.getFirstSpell(PingYinUtil.getFullSpell(user.getUsername().substring(0, 1))).substring(0,1).toUpperCase());
								contactList.add(user);
								// The adapter is created when the first user is added and notified
								// after each later user, all inside the loop.
								if(adapter == null){
									adapter = new SelectContactAdapter(AddNumberActivity.this, 0, contactList);
									listView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				Toast.makeText(AddNumberActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				handler = null;
			}
		});
	}
	@Override
	public void destroyResouce() {
		contactList.clear();
		contactList = null;
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
	}
	/**
	 * 添加好友
	 */
	public void addFriend(){
		RequestParams params = new RequestParams();
		// Returns the selected eids joined by commas; when nothing is selected the string is empty
		// and the request is not sent.
		final String msg = getString();
		if(TextUtils.isEmpty(msg)){
			toast("您未选择需要添加的好友");
			return ;
		}else{
			params.addBodyParameter("groupid", id);
			params.addBodyParameter("friendid", msg);
			handler = getRequstClient().doPOST("http://server.example/api/chat/fgaddmember", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissLoadDialog();
					handler = null;
					try {
						boolean flag = JsonUtil.isCodeSuccess(response.result,AddNumberActivity.this);
						if(flag){
							//请求成功
							removeFriends();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					handler = null;
					dismissLoadDialog();
					toast(getString(R.string.net_error));
				}
			});
			
		}
	}
	
	private String getString(){
		String msg = "";
		if(!ids.isEmpty()){
			StringBuilder builder = new StringBuilder();
			for (String id : ids) {
				builder.append(id).append(",");
			}
			// Drops the trailing comma, e.g. ids ["a","b"] builds "a,b," and returns "a,b".
			msg = builder.substring(0,builder.length()-1).toString();
		}
		return msg;
	}
	
	/**
	 * 删除选中的好友
	 */
	private void removeFriends(){
		// Every selected row is removed from contactList; these rows are exactly the ones whose
		// eids were just posted.
		if(ids.isEmpty()) return ;
		Iterator<ENEaseUser> iterator = contactList.iterator();
		while(iterator.hasNext()){
			ENEaseUser user = iterator.next();
			if(user.isSelected()){
				iterator.remove();
			}
		}
		// the removed users are no longer selectable, so forget their ids
		ids.clear();
		adapter.notifyDataSetChanged();
	}
}
