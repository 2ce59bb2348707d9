/*
 * Lists the user's chat groups and opens a group chat when one is tapped. A single adapter is
 * created in initView over data. requestData runs on every onResume, and on success it clears and
 * refills that same list before notifying the adapter. It borrows the friend screen's layout and
 * row layout, hiding the row parts used for applications.
 */
package com.lanrorex.enong.home.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.bean.BeanChatGroup;
import com.jalberel.enong.fragment.BaseFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;

public class MyGroupFragment extends BaseFragment {
	private NoScrollListView friendListView;
	private final int REQUEST_APPLY = 111;
	/**
	 * Created up front and never replaced, so the adapter and click handler always share the list
	 * requestData refills.
	 */
	private ArrayList<BeanChatGroup> data = new ArrayList<BeanChatGroup>();
	private ChatGroupAdapter adapter;
    @Override
	public int setViewId() {
		return R.layout.fragment_my_friend;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
	public void initView(View contentView) {
		friendListView = (NoScrollListView) contentView.findViewById(R.id.fragment_my_friend_friends_listView);
		adapter = new ChatGroupAdapter(data, mActivity);
		friendListView.setAdapter(adapter);
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("chatType", 2);
				// Sends the tapped group's name as nickname, the whole bean as group, and
				// mobgroupid as userId.
				intent.putExtra("nickname", data.get(position).groupname);
				intent.putExtra("group", (Serializable) data.get(position));
				intent.putExtra("userId", data.get(position).mobgroupid);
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
		requestData();
	}

	class ChatGroupAdapter extends AbsAdapter<BeanChatGroup> {
		public ChatGroupAdapter(ArrayList<BeanChatGroup> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.apply_friend_list_item;
		}

		@Override
		protected void setDate(View view, BeanChatGroup info, ViewHolder viewHolder, int position) {
			TextView name = (TextView) viewHolder.findView(view, R.id.apply_friend_list_item_name);
			TextView applyTv = (TextView) viewHolder.findView(view, R.id.apply_friend_list_item_apply);
			ImageView avatar = (ImageView) viewHolder.findView(view, R.id.apply_friend_list_item_avatar);
			ImageView numIm = (ImageView) viewHolder.findView(view, R.id.apply_friend_list_item_apply_num);
			// The row layout is shared with the friend list, so the apply label and badge are
			// hidden on every group row.
			applyTv.setVisibility(View.GONE);
			numIm.setVisibility(View.GONE);
			name.setText(info.groupname);
			ImageLoaderUtils.displayPic("http://app.example/" + info.grouplogo, avatar, R.drawable.tt);
		}
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.getUserInfo(mActivity).getUserid());
		params.addBodyParameter("token", SPUtils.getUserInfo(mActivity).getToken());
		// The request handle is not stored, so destoryResouce has nothing to cancel.
		getClient().doPOST("http://app.example/api/chat/fglist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> reponse) {
				mActivity.dismissLoadDialog();
				try {
					// Parsing happens before clear, so if it throws, the old entries stay on
					// screen.
					ArrayList<BeanChatGroup> list = JsonUtil.getJsonNoSourceList(reponse.result, BeanChatGroup.class);
					data.clear();
					data.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mActivity.dismissLoadDialog();
				Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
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
	}
}
