/*
 * Shows pending friend applications and current friends from one server reply. requestData posts
 * the stored user id and token, parses the reply into data, and binds a new ChatFriendAdapter to
 * each list; the item clicks read back from data by position. Reloads happen on every onResume, on
 * pull-down, and when a launched screen returns RESULT_OK under REQUEST_APPLY or result 102 under
 * request 101. handler tracks the request in flight for destoryResouce.
 */
package com.lanrorex.enong.home.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.BeanApplyFriend;
import com.jalberel.enong.bean.BeanFriendAndApply;
import com.jalberel.enong.fragment.BaseFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class MyFriendFragment extends BaseFragment {
	private NoScrollListView applyListView;
	private NoScrollListView friendListView;
	/**
	 * Request code for AcceptApplyActivity; onActivityResult reloads when it comes back with
	 * RESULT_OK.
	 */
	private final int REQUEST_APPLY = 111;
	/**
	 * Null until the first successful load. Each list's click handler indexes the same list its
	 * adapter was built from, so positions match.
	 */
	private BeanFriendAndApply data;
	private PullToRefreshScrollView scrollView = null;
	private HttpHandler<String> handler = null;
	@Override
	public int setViewId() {
		return R.layout.fragment_my_friend;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_APPLY && resultCode == Activity.RESULT_OK)
			requestData();
			else if(requestCode == 101 && resultCode == 102){
				requestData();
			}
	}

	@Override
	public void initView(View contentView) {
		applyListView = (NoScrollListView) contentView.findViewById(R.id.fragment_my_friend_apply_listView);
		friendListView = (NoScrollListView) contentView.findViewById(R.id.fragment_my_friend_friends_listView);
		scrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.slv_friend);
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		
		applyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, AcceptApplyActivity.class);
				// Passes the tapped application entry; the result returns under REQUEST_APPLY and
				// triggers a reload.
				intent.putExtra("data",data.applylist.get(position));
				MyFriendFragment.this.startActivityForResult(intent, REQUEST_APPLY);
				
			}
		});
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ChatActivity.class);
				// Friend rows open ChatActivity with chatType 1, against 2 for group rows in
				// MyGroupFragment. userId is the friendid after StrUtil.getMobId converts it.
				intent.putExtra("chatType", 1);
				intent.putExtra("nickname", data.friendlist.get(position).uname);
				intent.putExtra("userId",StrUtil.getMobId(data.friendlist.get(position).friendid));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here keeps both lists current each time the fragment becomes visible again.
		requestData();
	}

	/**
	 * Shared by both lists. When applyid is null, the apply label and badge are hidden, so such
	 * rows show only the name and avatar.
	 */
	class ChatFriendAdapter extends AbsAdapter<BeanApplyFriend> {
		public ChatFriendAdapter(ArrayList<BeanApplyFriend> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.apply_friend_list_item;
		}

		@Override
		protected void setDate(View view, BeanApplyFriend info,
				ViewHolder viewHolder, int position) {
			TextView name = (TextView) viewHolder.findView(view, R.id.apply_friend_list_item_name);
			TextView applyTv = (TextView) viewHolder.findView(view, R.id.apply_friend_list_item_apply);
			ImageView avatar = (ImageView) viewHolder.findView(view, R.id.apply_friend_list_item_avatar);
			ImageView numIm = (ImageView) viewHolder.findView(view, R.id.apply_friend_list_item_apply_num);
			if(info.applyid==null){
				applyTv.setVisibility(View.GONE);
				numIm.setVisibility(View.GONE);
			}
			else{
				applyTv.setVisibility(View.VISIBLE);
				numIm.setVisibility(View.VISIBLE);
			}
				name.setText(info.uname);
			ImageLoaderUtils.displayPic("http://app.example/" + info.uhead, avatar,
					R.drawable.tt);
		}
	}
	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.getUserInfo(mActivity)
				.getUserid());
		params.addBodyParameter("token", SPUtils.getUserInfo(mActivity)
				.getToken());
		handler  = getClient().doPOST("http://app.example/api/chat/flist", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> reponse) {
						mActivity.dismissLoadDialog();
						try {
							// Cleared first so that a later destoryResouce will not cancel a
							// completed request.
							handler  = null;
							data = JsonUtil.getJsonNoSource(
									reponse.result, BeanFriendAndApply.class);
							// Fresh adapters on every load keep them pointing at the lists now
							// held in data, which the click handlers read.
							applyListView.setAdapter(new ChatFriendAdapter(
									data.applylist, mActivity));
							friendListView.setAdapter(new ChatFriendAdapter(
									data.friendlist, mActivity));
							// Ends the pull-down indicator once both lists are bound.
							scrollView.onRefreshComplete();
							Log.i("info", data.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						mActivity.dismissLoadDialog();
						handler  = null;
						// A failed request also ends the pull indicator, so the user can pull
						// again.
						scrollView.onRefreshComplete();
						Toast.makeText(
								mActivity,
								getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}
				});
	}

	@Override
	public void destoryResouce() {
		// Cancels only a request still pending; handler is cleared either way.
		if(handler!=null){
			handler.cancel();
		}
		handler = null;
	}
}
