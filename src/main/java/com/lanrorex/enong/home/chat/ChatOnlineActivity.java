/*
 * Friend list screen with two tabs, friends and groups, which swap fragments in one container
 * through a radio group. The header's right button opens a popup menu that is built on first use
 * and then reused. Its items launch contact selection (for a group chat or for removing friends),
 * add a friend, open phone contacts, or switch to the groups tab, and any click also closes the
 * menu. setViewid finishes the screen when the chat service is not logged in.
 */
package com.lanrorex.enong.home.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;

/**
 * 我的好友列表界面
 * 
 */
public class ChatOnlineActivity extends BaseActivity implements
		View.OnClickListener {
	private BackHeaderView headerView;// 标题栏
	/**
	 * Built lazily on the first header tap and reused afterwards.
	 */
	private PopupWindow menuWindow;// 菜单
	private RadioGroup rg;// 标签：我的好友、群组
	/**
	 * Both fragments are created once in initData and reused on every tab switch.
	 */
	private MyFriendFragment friendFragment;// 我的好友
	private MyGroupFragment groupFragment;// 我的群组

	/**
	 * 初始化右侧菜单
	 */
	private void initMenuWindow() {
		menuWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.chat_menu_layout,
				null);
		view.findViewById(R.id.chat_menu_group_chat).setOnClickListener(this);
		view.findViewById(R.id.chat_menu_add_friend).setOnClickListener(this);
		view.findViewById(R.id.chat_menu_add_contact).setOnClickListener(this);
		view.findViewById(R.id.chat_menu_remove_friend).setOnClickListener(
				this);
		view.findViewById(R.id.chat_menu_out_group).setOnClickListener(this);
		menuWindow.setContentView(view);
		menuWindow.setFocusable(true);
		menuWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Colour 0 is fully transparent, so only the inflated layout's own visuals show.
		menuWindow.setBackgroundDrawable(new ColorDrawable(0));
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_menu_group_chat:
			Intent intent = new Intent(this, SelectContactActivity.class);
			// false here, while the remove-friend item passes true to the same selection screen.
			intent.putExtra("isRemove", false);
			startActivity(intent);
			break;
		case R.id.chat_menu_add_friend:
			Intent intent1 = new Intent(this, AddFriendActivity.class);
			startActivity(intent1);
			break;
		case R.id.chat_menu_add_contact:
			Intent intent2 = new Intent(this, PhoneContactActivity.class);
			startActivity(intent2);
			break;
		case R.id.chat_menu_remove_friend:
			Intent intent3 = new Intent(this, SelectContactActivity.class);
			intent3.putExtra("isRemove", true);
			// Started for a result with request code 101.
			startActivityForResult(intent3,101);
			break;
		case R.id.chat_menu_out_group:
			// Clicking the groups radio button checks it, which fires the change listener and
			// swaps in groupFragment.
			getView(R.id.rb_group).performClick();
			break;
		}
		// Runs after every case, including ids not listed above.
		menuWindow.dismiss();
	}

	@Override
	public int setViewid() {
		// Calls finish but still returns the layout id, so the base setup continues.
		if (!EMChat.getInstance().isLoggedIn()) {
			Toast.makeText(getApplicationContext(), "未登录聊天服务器，请重新登录", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		return R.layout.activity_home_friend;
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) findViewById(R.id.head_id);
		headerView.setRightDrawable(R.drawable.ic_white_add);
		headerView.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuWindow == null) {
					initMenuWindow();
				}
				// Anchored below the header's right view and shifted 20 pixels left.
				menuWindow.showAsDropDown(headerView.getRightView(), -20, 0);
			}
		});
		rg = (RadioGroup) getView(R.id.rg_friend);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_friend1:
					setFragment(friendFragment);
					break;
				case R.id.rb_group:
					setFragment(groupFragment);
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		friendFragment = new MyFriendFragment();
		groupFragment = new MyGroupFragment();
		// Shows the friends fragment directly at start, without going through the radio listener.
		setFragment(friendFragment);
	}

	/**
	 * 切换列表页
	 */
	private void setFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment is currently in the container.
		transaction.replace(R.id.fl_friend_list, fragment);
		transaction.commit();
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}
}
