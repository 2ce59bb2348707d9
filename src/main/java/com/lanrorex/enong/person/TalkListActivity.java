/*
 * Shows the chat conversation list in the layout container and opens ChatActivity for a tapped
 * conversation. The list gets nicknames and avatars from the profile provider that init installs.
 * That provider checks the in-memory map users first, then the local database through DbUtils, and
 * last sends a network request whose reply fills both and refreshes the fragment. An unknown name
 * therefore returns null on first lookup and resolves on a later one.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.jalberel.enong.bean.BeanChatGroup;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.db.DbUtils;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkListActivity extends BaseActivity{
	private EaseConversationListFragment fragment = null;
	/**
	 * In-memory profile cache keyed by conversation user name, filled from the database or the
	 * network.
	 */
	private HashMap<String, EaseUser> users = new HashMap<String, EaseUser>();
	private DbUtils utils=null;
	@Override
	public int setViewid() {
		return R.layout.activity_convertlist;
	}

	@Override
	public void initView() {
		utils=DbUtils.getDbUtils(this);
		fragment = new EaseConversationListFragment(); 
		fragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener(){
			@Override
			public void onListItemClicked(EMConversation conversation) {
				Log.i("info", conversation.getUserName());
				// A tap does nothing while that user's profile is still unknown.
				EaseUser user=EaseUserUtils.getUserInfo(conversation.getUserName());
				if(user!=null){
					Intent intent=new Intent(TalkListActivity.this,ChatActivity.class);
					intent.putExtra("nickname", user.getNick());
					intent.putExtra("userId", conversation.getUserName());
					// Group chats also pass a BeanChatGroup built from the cached user's fields
					// and use chatType 2; one-to-one chats use chatType 1.
					if(conversation.getIsGroup()){
						BeanChatGroup group=new BeanChatGroup();
						group.groupid=user.app_user_id;
						group.grouplogo=user.getAvatar();
						group.groupname=user.getNick();
						group.ownerid=user.onwerId;
						group.mobgroupid=user.getUsername();
						Log.i("info", group.toString());
						intent.putExtra("group", group);
						intent.putExtra("chatType", 2);
					}else{
						intent.putExtra("chatType", 1);
					}
					startActivity(intent);
				}
			}});
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.layout, fragment);
		ft.commit();
		init() ;
	}
	
	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}
	private void init(){
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			
			@Override
			public EaseUser getUser(String username) {
				// Lookup order is map, then database; a database hit is copied into the map so
				// later calls skip the database.
				EaseUser user=users.get(username);
				if(user==null){
					Log.i("info123", username);
					 user=utils.getAFriend(username);
					 if(user==null){
						 // Returns null for now; the profile arrives later through the request's
						 // callback.
						 getUserFromPhone(username); 
					 }else{
						 users.put(username, user);
					 }
					
				}
				return user;
			}
		});
	}
	/**
	 * Posts the name as fromid, and adds type=1 for names that do not start with "m". Only a reply
	 * whose code is 10000 is used: it is saved to the database, cached in users and shown by
	 * refreshing the fragment. Other codes and network failures are dropped.
	 */
	private void getUserFromPhone(final String phone){
		RequestParams params=new RequestParams();
		params.addBodyParameter("fromid", phone);
		if(!phone.startsWith("m")){
			params.addBodyParameter("type", String.valueOf(1));
		}
		getRequstClient().doPOST("http://api.shop.example/api/chat/idtomobinfo", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try{
							JSONObject user= new JSONObject(arg0.result);
							if(user.getInt("code")==10000){
								EaseUser friend=new EaseUser(phone);
								user=user.getJSONObject("data");
								friend.setNick(user.getString("uname"));
								friend.setAvatar("http://api.shop.example/"+user.getString("uhead"));
								friend.app_user_id=user.getString("userid");
								// optString does not throw when ownerid is absent, while a missing
								// uname, uhead or userid raises JSONException and nothing is
								// stored.
								friend.onwerId=user.optString("ownerid");
								utils.insertAFriend(friend.app_user_id, friend.getNick(), phone,friend.getAvatar(),friend.onwerId);
								users.put(phone, friend);
								if(fragment!=null){
									fragment.refresh();
								}
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
				});
	}
}
