/*
 * Searches for people or groups by keyword and lists the results in a pull-to-refresh list, with a
 * button on each row that sends a friend request or joins the group. The MODE field, set by the
 * two tab buttons, picks the search endpoint, how the reply is parsed and what each row's button
 * does. The search button, a tab switch and a pull-down each reset curIndex to 1 and clear the
 * shared friends list before calling requestData, while a pull-up raises curIndex so the next page
 * is appended. The adapter is built on the first successful reply over that same friends list, so
 * later changes only need notifyDataSetChanged. requestHandler holds the latest request so
 * destroyResouce can cancel it.
 */
package com.lanrorex.enong.home.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanFriend;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加朋友
 * 
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	private TextView searchBtn;
	private static final int MODE_FRIEDN = 1;
	private static final int MODE_GROUP = 2;
	/**
	 * MODE is read again when a reply arrives and each time a row is bound, so a tab switch
	 * changes the parsing, the row labels and the button action together.
	 */
	private int MODE = MODE_FRIEDN;
	private Button friendTabButton = null;
	private Button groupTabButton = null;
	private EditText editET;
	/**
	 * 展示的列表
	 */
	private PullToRefreshListView listView = null;
	/**
	 * 当前加载的索引
	 */
	private int curIndex = 1;
	
	/**
	 * The keyword is captured only when the search button is pressed; tab switches and pulls reuse
	 * the last captured keyword, which is empty until the first search.
	 */
	private String msg = "";
	private HttpHandler<String> requestHandler = null;
	private InnerAdapter adapter = null;
	/**
	 * The adapter keeps a reference to this list, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<BeanFriend> friends = new ArrayList<BeanFriend>();
	@Override
	public int setViewid() {
		return R.layout.activity_chat_add_friend_layout;
	}

	@Override
	public void initView() {
		searchBtn=(TextView) getView(R.id.activity_chat_add_friend_search_btn);
		friendTabButton = ((Button) getView(R.id.btn_t1));
		groupTabButton = ((Button) getView(R.id.btn_t2));
		friendTabButton.setOnClickListener(this);
		groupTabButton.setOnClickListener(this);
		listView = (PullToRefreshListView) getView(R.id.plv_search_friend);
		editET = (EditText) getView(R.id.activity_chat_add_friend_editText);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start again from page 1 with an empty list, so results for a new keyword are not
				// appended to the old ones.
				curIndex = 1;
				friends.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				msg = editET.getText().toString();
				requestData();
			}
		});
	}
	@Override
	public void initData() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				friends.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				curIndex = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; onFailure lowers it again, so a failed
				// pull-up retries the same page next time.
				curIndex ++ ;
				requestData();
			}
		});
	}
	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", msg);
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		// The endpoint is chosen from MODE at the moment of the request, so a tab switch followed
		// by requestData searches the new kind.
		String url = MODE == MODE_FRIEDN ? "http://server.example/api/chat/fpsearch" : "http://server.example/api/chat/fgsearch";
		requestHandler = getRequstClient().doPOST(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				try {
					ArrayList<BeanFriend> friend = null;
					// Friend replies are parsed straight into BeanFriend; group replies are mapped
					// by hand (groupid to friendid, groupname to uname, grouplogo to uhead,
					// ownerid to id), so one adapter can render both kinds.
					if (MODE == MODE_FRIEDN ) {
						friend = JsonUtil.getJsonNoSourceList(response.result, BeanFriend.class);
					}else {
						Log.i("info", response.result);
						JSONObject object = new JSONObject(response.result);
						int code = object.getInt("code");
						// A list is built only when code is 10000; any other code leaves friend
						// null, which leads to the not-found toast below.
						if(10000 == code){
							friend = new ArrayList<BeanFriend>();
							JSONArray jArray = object.getJSONArray("data");
							int length = jArray.length();
							for (int i = 0; i <length; i++) {
								JSONObject json = jArray.getJSONObject(i);
								BeanFriend f = new BeanFriend();
								f.setFriendid(json.getString("groupid"));
								f.setUname(json.getString("groupname"));
								f.setUhead(json.getString("grouplogo"));
								f.mobgroupid = (json.getString("mobgroupid"));
								f.id = json.getString("ownerid");
								friend.add(f);
							}
						}
					}
					// The toast shows for a null result or an empty first page; an empty later
					// page adds nothing and shows no toast, e.g. curIndex 3 with an empty array
					// leaves the list unchanged.
					if (friend == null || (friend.isEmpty() && curIndex == 1)) {
						toast("未搜索到关键字内容");
					}else {
						friends.addAll(friend);
					}
					// Created only once, over the shared friends list; later replies just notify
					// it.
					if (adapter == null) {
						adapter = new InnerAdapter(friends,AddFriendActivity.this);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestHandler = null;
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Undo the pull-up increment so curIndex still matches the last loaded page; page
				// 1 stays at 1.
				if (curIndex > 1) curIndex--;
				dismissLoadDialog();
				toast(getResources().getString(R.string.net_error));
				listView.onRefreshComplete();
				requestHandler = null;
			}
		});
	}


	@Override
	public void destroyResouce() {
		// Clears the shown data and cancels only the most recent request, since requestHandler
		// holds just one handle.
		friends.clear();
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}
	/**
	 * Binds each BeanFriend to a select_contact_list_item row and reads the outer MODE at bind
	 * time, so the same rows act as friend or group entries.
	 */
	private class InnerAdapter extends AbsAdapter<BeanFriend>{

		public InnerAdapter(ArrayList<BeanFriend> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.select_contact_list_item;
		}

		@Override
		protected void setDate(View view, final BeanFriend t,
				com.lanrorex.enong.adapter.AbsAdapter<BeanFriend>.ViewHolder viewHolder, int position) {
			TextView btn = (TextView) viewHolder.findView(view, R.id.add_friend_btn);
			// Visibility and the listener are set on every bind, so a row view used for another
			// item acts on its current item t.
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (MODE == MODE_FRIEDN) {
						addFriend(t);
					}else {
						addGroup(t);
					}
				}
			});
			// In group mode the button reads "join group" and is disabled when the group's ownerid
			// equals the logged-in user's id; in friend mode its text is left as the layout sets
			// it.
			if (MODE == MODE_GROUP) {
				btn.setText("加入群组");
				if (t.id.equals(BaseApplication.getApplication().getUserInfo().getUserid())) {
					btn.setEnabled(false);
					btn.setBackgroundColor(Color.rgb(204, 204, 204));
				}else {
					btn.setEnabled(true);
					btn.setBackgroundColor(Color.rgb(91, 232, 215));
				}
			}
			viewHolder.findView(view, R.id.select_image).setVisibility(View.GONE);
			TextView name = (TextView) viewHolder.findView(view, R.id.name);
			name.setText(t.getUname());
			ImageView imageView = (ImageView) viewHolder.findView(view, R.id.avatar);
			// The avatar URL is the server base plus the relative path held in uhead.
			String url = "http://server.example/";
			ImageLoaderUtils.displayPic(url+t.getUhead(),imageView, R.drawable.tt);
		}
		
		private void addFriend(BeanFriend bean) {
			RequestParams params = new RequestParams();
			// Without a login no request is sent; the user is sent to LoginActivity instead.
			if(!BaseApplication.getApplication().isLogin()){
				toast("您当前未登录 ，请先登录");
				startActivity(LoginActivity.class);
			}else{
				params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
				// otherid is the id of the person found by the search.
				params.addBodyParameter("otherid", bean.getFriendid());
				requestHandler = getRequstClient().doPOST("http://server.example/api/chat/fadd", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							Log.i("info", response.result);
							// The reply is handed to JsonUtil.isCodeSuccess with this activity;
							// its boolean result is not used here.
							JsonUtil.isCodeSuccess(response.result,AddFriendActivity.this);
							requestHandler = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						toast("请求添加好友失败");
						dismissLoadDialog();
						requestHandler = null;
					}
				});
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each tab sets MODE, resets to page 1, clears the list, restyles the tabs and searches
		// again with the current keyword.
		switch (v.getId()) {
		case R.id.btn_t1:
			MODE = MODE_FRIEDN;
			curIndex = 1;
			friends.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			chage(friendTabButton,groupTabButton);
			requestData();
			break;
		case R.id.btn_t2 :
			MODE = MODE_GROUP;
			curIndex = 1;
			friends.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			chage(groupTabButton, friendTabButton);
			requestData();
			break;
		}
	}

	/**
	 * Highlights b1 as the active tab and sets b2 to the inactive style.
	 */
	private void chage(Button b1,Button b2){
		b1.setBackgroundColor(Color.rgb(91, 232, 215));
		b1.setTextColor(Color.WHITE);
		b2.setBackgroundColor(Color.WHITE);
		b2.setTextColor(Color.rgb(51, 51, 51));
	}
	
	/**
	 * Posts the current user's id as friendid and the group id, which the group parsing stored in
	 * the friendid field, as groupid; it uses the same endpoint AddNumberActivity uses to add
	 * members.
	 */
	private void addGroup(BeanFriend friend) {
		RequestParams params = new RequestParams();
		if(!BaseApplication.getApplication().isLogin()){
			toast("您当前未登录 ，请先登录");
			startActivity(LoginActivity.class);
		}else{
			params.addBodyParameter("friendid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("groupid", friend.getFriendid());
			requestHandler = getRequstClient().doPOST("http://server.example/api/chat/fgaddmember", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissLoadDialog();
					try {
						JsonUtil.isCodeSuccess(response.result,AddFriendActivity.this);
						requestHandler = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					toast("加入群组失败");
					dismissLoadDialog();
					requestHandler = null;
				}
			});
		}
	}
}
