/*
 * Hosts one chat conversation by embedding the chat UI fragment, handing it the launching intent's
 * extras, and acting as its listener. If the chat service is not logged in, creation stops before
 * any setup. Otherwise it registers a profile provider that resolves users in three steps: the
 * in-memory map, then the local friend database, then a server lookup whose response fills both.
 * For group chats (chatType 2) opened without a group object, the same lookup also builds the
 * group record that is later passed to the group details screen. A details-screen result of 1045
 * closes this chat as well.
 */
package com.lanrorex.enong.home.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.jalberel.enong.bean.BeanChatGroup;
import com.jalberel.enong.bean.BeanMob;
import com.lanrorex.enong.R;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.net.NetTaskUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends EaseBaseActivity implements
		EaseChatFragment.EaseChatFragmentListener {
	/**
	 * Points at the live instance. It is set only after the login check passes and cleared in
	 * onDestroy, so it is null before creation, after destruction, or when login failed.
	 */
	public static ChatActivity activityInstance;
	private EaseChatFragment chatFragment;
	String toChatUsername;
	/**
	 * Group record handed to the details screen. It comes either from the "group" extra or is
	 * built asynchronously in getUserFromPhone.
	 */
	private BeanChatGroup group;
	private String name;
	/**
	 * Makes onResume apply the title colour and nickname only on the first resume.
	 */
	private boolean once = true;
	private NetTaskUtils httpUtils = null;
	/**
	 * Cache keyed by chat username. It is filled from database hits in getEaseUser and from server
	 * responses in getUserFromPhone.
	 */
	private HashMap<String, EaseUser> users = new HashMap<String, EaseUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The return skips all later setup, so the fragment and the provider are never created for
		// a logged-out session.
		if (!EMChat.getInstance().isLoggedIn()) {
			Toast.makeText(getApplicationContext(), "未登录聊天服务器，请重新登录", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		setContentView(R.layout.activity_chat_layout);
		activityInstance = this;
		httpUtils = NetTaskUtils.init();
		// 会话人用户id
		toChatUsername = getIntent().getExtras().getString("userId");
		group = (BeanChatGroup) getIntent().getSerializableExtra("group");
		// chatType defaults to 1. Only a chatType of 2 with no group object starts the fetch, so
		// the group can be filled in before the user opens the details screen.
		if (group == null && getIntent().getIntExtra("chatType", 1) == 2) {
			getUserFromPhone(toChatUsername);
		}
		name = getIntent().getStringExtra("nickname");
		chatFragment = new EaseChatFragment();
		// 传入参数
		chatFragment.setArguments(getIntent().getExtras());
		chatFragment.setChatFragmentListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_layout, chatFragment).commit();
		// Registered on the global EaseUI singleton, so it replaces whatever provider was set
		// before.
		EaseUI.getInstance().setUserProfileProvider(
				new EaseUI.EaseUserProfileProvider() {

					@Override
					public EaseUser getUser(String username) {

						EaseUser user = getEaseUser(username);

						return user;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (once) {
			chatFragment.setTitleBarColor(getResources().getColor(
					R.color.title_bg));
			chatFragment.setMiddleTitle(name);
			once = false;
		}
	}

	/**
	 * On a miss in both the cache and the database, this starts an asynchronous fetch and returns
	 * null for the current call. Later calls find the user in the cache once the response has
	 * arrived.
	 */
	private EaseUser getEaseUser(String username) {
		EaseUser user = users.get(username);
		if (user == null) {
			user = BaseApplication.dbHelper.getAFriend(username);
			if (user == null) {
				getUserFromPhone(username);
			} else {
				users.put(username, user);
			}
		}
		return user;
	}

	/**
	 * Posts the id as "fromid" and parses the reply into a BeanMob. On success it saves the friend
	 * to the database and the cache, with the avatar prefixed by the server base address. On
	 * failure nothing changes.
	 */
	private void getUserFromPhone(final String mobId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fromid", mobId);
		httpUtils.doPOST("http://chat-server.example/api/chat/idtomobinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BeanMob mob = (BeanMob) JsonUtil.getJsonNoSource(
									responseInfo.result, BeanMob.class);
							if (mob != null) {
								// The reply becomes the group record only when it is for the
								// current conversation and that conversation is a group chat. The
								// requested id is kept as mobgroupid.
								if (mobId.equals(toChatUsername) && getIntent().getIntExtra("chatType", 1) == 2) {
									group = new BeanChatGroup();
									group.groupid = mob.userid;
									group.groupname = mob.uname;
									group.grouplogo = mob.uhead;
									group.ownerid = mob.ownerid;
									group.mobgroupid = mobId;
								}
								BaseApplication.dbHelper.insertAFriend(
										mob.userid, mob.uname, mobId,
										"http://chat-server.example/" + mob.uhead, mob.ownerid);
								EaseUser user = new EaseUser(mob.mobid);
								user.setAvatar("http://chat-server.example/" + mob.uhead);
								user.setNick(mob.uname);
								// Cached under the requested id, even though the user object is
								// built from mob.mobid.
								users.put(mobId, user);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back handling is delegated to the fragment, which decides how to leave.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {

	}

	@Override
	public void onEnterToChatDetails() {
		Intent intent = new Intent(this, ChatGroupDetailActivity.class);
		if (group != null) {
			intent.putExtra("group", group);
		}
		// Request code 1011 is matched in onActivityResult.
		startActivityForResult(intent, 1011);
	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {

		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {

	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ChatGroupDetailActivity sets 1045 after a successful exit or dissolve, so this chat
		// closes together with it.
		if (requestCode == 1011 && resultCode == 1045) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
