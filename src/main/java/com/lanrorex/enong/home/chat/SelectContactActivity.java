/*
 * Lists the user's friends from the flist endpoint and lets several be ticked, then either creates
 * a group chat with them or deletes them, depending on the isRemove extra read in onCreate. Item
 * clicks toggle each user's selected flag and keep ids in step, and getIds joins those ids with
 * commas for the friendid parameter of both actions. handler holds the latest request in flight so
 * onDestroy can cancel it. dialog is created lazily in the friend list's onStart and reused by the
 * later requests. A successful deletion clears ids and reloads the list; a created group opens
 * ChatActivity and closes this screen.
 */
package com.lanrorex.enong.home.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseContactList;
import com.jalberel.enong.bean.BeanChatGroup;
import com.jalberel.enong.bean.ENEaseUser;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.SelectContactAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.LoadingDialog;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的联系人的列表
 */
public class SelectContactActivity extends Activity {

	private SelectContactAdapter adapter;
	
	private EaseContactList easeContactList;
	private ListView listView;

	private ArrayList<ENEaseUser> contactList = new ArrayList<ENEaseUser>();
	/**
	 * Filled by getContacts in initData and read only by getContactList.
	 */
	private Map<String, ENEaseUser> contactsMap;
	private List<String> blackList;

	private boolean isRemove = false; //true表示删除好友，false表示创建群组
	private LoadingDialog dialog = null;
	private HttpHandler<String> handler = null;
	private BackHeaderView headerView;
	/**
	 * Friend ids of the currently ticked users, in click order; getIds joins them.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		// Read before initView, because the title text and the confirm button's action both depend
		// on it.
		isRemove = getIntent().getBooleanExtra("isRemove", false);
		
		initView();
		initData();
	}
	
	private void initView() {
		headerView = (BackHeaderView) findViewById(R.id.head_id);
		headerView.setRightText("确定");
		headerView.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isRemove) {
					createGroup();
				}else {
					deleteFriend();
				}
			}
		});
		if(isRemove) {
			headerView.setMiddleText("删除好友");
		}else {
			headerView.setMiddleText("发起群聊");
		}
		easeContactList = (EaseContactList) findViewById(R.id.contact_list);
		listView = easeContactList.getListView();
		
		easeContactList.attachSideBar();
	}

	private void initData() {
		// The blacklist is loaded before getContactList, which filters entries against it.
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contactsMap = getContacts();
		getContactList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes contactList directly, the same list the adapter displays.
				// Selecting adds the friend id; deselecting removes its first occurrence, so ids
				// mirrors the ticked rows.
				ENEaseUser easeUser = contactList.get(position);
				boolean selected = easeUser.isSelected();
				easeUser.setSelected(!selected);
				adapter.notifyDataSetChanged();
				if(easeUser.isSelected()) {
					ids.add(easeUser.getEid());
				}else {
					ids.remove(easeUser.getEid());
				}
			}
		});
		requestData();
	}

	/**
	 * Returns a fixed map of eleven entries: easeuitest1 to easeuitest10, each keyed by its own
	 * name, plus a user named wsdj2 stored under the key easeuitest11.
	 */
	private Map<String, ENEaseUser> getContacts() {
		ENEaseUser easeUser = null;
		Map<String, ENEaseUser> contacts = new HashMap<String, ENEaseUser>();
		for(int i=1;i<=10;i++){
			easeUser = new ENEaseUser("easeuitest"+i);
			contacts.put("easeuitest"+i, easeUser);
		}
		easeUser = new ENEaseUser("wsdj2");
		contacts.put("easeuitest"+11, easeUser);
		return contacts;
	}

	/**
	 * Clears contactList, then works under a lock on it. It returns early, leaving the list empty,
	 * when contactsMap is null.
	 */
	protected void getContactList() {
		contactList.clear();
		//获取自己好友列表
		synchronized (contactList) {
			if(contactsMap == null){
				return;
			}
			Iterator<Map.Entry<String, ENEaseUser>> iterator = contactsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ENEaseUser> entry = iterator.next();
				// Skips the four item_ placeholder keys and any key in blackList. The remaining
				// users get their initial letter set by EaseCommonUtils.
				if(!entry.getKey().equals("item_new_friends") 
						&& !entry.getKey().equals("item_groups") 
						&& !entry.getKey().equals("item_chatroom") 
						&& !entry.getKey().equals("item_robots")
						&& !blackList.contains(entry.getKey())){
					ENEaseUser user = entry.getValue();
					EaseCommonUtils.setUserInitialLetter(user);
				}
			}
			// sorting 排序
			Collections.sort(contactList, new Comparator<ENEaseUser>() {

				@Override
				public int compare(ENEaseUser lhs, ENEaseUser rhs) {
					// Same ordering rule as elsewhere: equal initials compare by nick, and "#"
					// always goes last. For example, "#" against "C" returns 1.
					if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
						return lhs.getNick().compareTo(rhs.getNick());
					}else{
						if("#".equals(lhs.getInitialLetter())){
							return 1;
						}else if("#".equals(rhs.getInitialLetter())){
							return -1;
						}
						return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
					}
				}
			});
		}
	}
	
	private void requestData() {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		
		
		handler = NetTaskUtils.init().doPOST("http://api.example/api/chat/flist", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Built once and then reused by createGroup and deleteFriend, which call show on
				// this same field.
				if(dialog == null) {
					dialog = LoadingDialog.createDialog(SelectContactActivity.this);
				}
				dialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cleared first so onDestroy does not try to cancel a request that has already
				// finished.
				handler = null;
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Only a top-level code of 10000 is handled. Any other code leaves the list
					// and adapter as they were, with no message.
					if(10000 == obj.getInt("code")) {
						JSONArray arr = obj.getJSONObject("data").getJSONArray("friendlist");
						// Cleared and redrawn before the empty check, so a reload after deletion
						// does not keep showing removed friends.
						contactList.clear();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if(arr == null || arr.length() == 0) {
							Toast.makeText(SelectContactActivity.this, "您当前没有好友", Toast.LENGTH_SHORT).show();
							return;
						}
						for(int i = 0;i < arr.length(); i++) {
							JSONObject obj1 = arr.getJSONObject(i);
							ENEaseUser user = new ENEaseUser(obj1.getString("uname"));
							user.setAvatar("http://api.example/" + obj1.getString("uhead"));
							user.setEid(obj1.getString("friendid"));
							// Takes the username's first character, passes it through
							// PingYinUtil.getFullSpell and then getFirstSpell, and upper-cases the
							// first character of that result to form the initial letter.
							user.setInitialLetter(PingYinUtil.getFirstSpell(PingYinUtil.getFullSpell(user.getUsername().substring(0, 1))).substring(0, 1).toUpperCase());
							contactList.add(user);
							// The adapter is created for the first user added and attached to the
							// list; each later user only triggers a refresh.
							if(adapter == null) {
								adapter = new SelectContactAdapter(SelectContactActivity.this, 0,contactList);
								listView.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				Toast.makeText(SelectContactActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				handler = null;
			}
		});
	}

	/**
	 * 请求服务器创建群组
	 */
	private void createGroup() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		
		// With nothing ticked, getIds returns "" and that empty value is still posted.
		String msg = getIds();
		Log.i("info", msg);
		params.addBodyParameter("friendid", msg);
		handler = NetTaskUtils.init().doPOST("http://api.example/api/chat/fgadd", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				handler = null;
				Toast.makeText(SelectContactActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				handler = null;
				try {
					Log.i("info", responseInfo.result);
					JSONObject obj = new JSONObject(responseInfo.result);
					if(obj.getInt("code") == 10000) {
						//创建群组成功
						BeanChatGroup group = (BeanChatGroup) JsonUtil.getJsonSource(responseInfo.result, SelectContactActivity.this, BeanChatGroup.class);
						// The group's mobgroupid goes in as userId with chatType 2, and the whole
						// group object is also passed as the group extra. finish removes this
						// selection screen from the back stack.
						Intent intent = new Intent(SelectContactActivity.this, ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userId", group.mobgroupid);
						bundle.putString("nickname", group.groupname);
						bundle.putInt("chatType", 2);
						intent.putExtras(bundle);
						intent.putExtra("group", group);
						startActivity(intent);
						SelectContactActivity.this.finish();
					}else {
						Toast.makeText(SelectContactActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Joins the ids with commas. For example, ["12","7"] builds "12,7," and the substring drops
	 * the trailing comma to give "12,7". An empty selection returns "".
	 */
	private String getIds() {
		if(!ids.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for(String s : ids) {
				builder.append(s).append(",");
			}
			return builder.substring(0, builder.length() - 1).toString();
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Callbacks set handler to null when they finish, so a non-null value here means a request
		// is still pending and gets cancelled.
		if(handler != null) {
			handler.cancel();
			handler = null;
		}
	}
	
	private void deleteFriend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		
		String msg = getIds();
		Log.i("info", msg);
		params.addBodyParameter("friendid", msg);
		handler = NetTaskUtils.init().doPOST("http://api.example/api/chat/fdel", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				handler = null;
				Toast.makeText(SelectContactActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				handler = null;
				try {
					Log.i("info", responseInfo.result);
					JSONObject obj = new JSONObject(responseInfo.result);
					if(obj.getInt("code") == 10000) {
						Toast.makeText(SelectContactActivity.this, "删除好友成功", Toast.LENGTH_SHORT).show();
						// ids is emptied before reloading, because requestData rebuilds
						// contactList from new user objects.
						ids.clear();
						requestData();
					}else {
						Toast.makeText(SelectContactActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
