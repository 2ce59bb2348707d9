/*
 * Shows a chat group's details and lets the current user manage it. A user whose id equals the
 * group's ownerid gets an editable avatar and name, add and remove member buttons, and a dissolve
 * button; everyone else gets only a leave button. Members are reloaded from the server on each
 * resume into a shared list that the grid adapter renders. Name and logo changes are posted to the
 * server. A successful exit or dissolve sets result 1045 and finishes, which closes the calling
 * chat screen too. initData relies on the views already bound in initView.
 */
package com.lanrorex.enong.home.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanChatGroup;
import com.jalberel.enong.bean.BeanChatGroupMember;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.DeleteDialog;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.utils.SelectPicDialog;
import com.lanrorex.enong.widget.CircleImageView;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 聊天群组管理
 * 
 */
public class ChatGroupDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Null when the screen is launched without a "group" extra. In that case no data is shown and
	 * member, exit and update actions do nothing.
	 */
	private BeanChatGroup group;
	private CircleImageView addImage;
	private LinearLayout nameLayout;
	private ImageView addMem;
	private ImageView removeMem;
	private TextView groupName;
	private TextView memberNum;
	private NoScrollGridView gridView;
	private AbsAdapter<BeanChatGroupMember> adapter;
	/**
	 * Backing list owned by the adapter. getGroupMembers replaces its contents in place so that
	 * the adapter sees the change.
	 */
	private ArrayList<BeanChatGroupMember> members = new ArrayList<BeanChatGroupMember>();
	/**
	 * Created once on the first exit click. Its title is fixed at that point from the ownership
	 * check.
	 */
	private DeleteDialog dialog = null;
	private Button btn = null;// 退出群组

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 112 is the rename screen's request code. Its "data" string is written into the name view
		// first, because updateGroupInfo reads the name from that view.
		if (requestCode == 112 && resultCode == RESULT_OK) {
			if (data != null) {
				groupName.setText(data.getStringExtra("data"));
				updateGroupInfo(false);
			}
		} else if (resultCode == RESULT_OK) {
			SelectPicDialog.onActivityResult(this, requestCode, resultCode,
					data);
			addImage.setImageBitmap(SelectPicDialog.bitmap);
			updateGroupInfo(true);
		}
	}

	@Override
	public int setViewid() {
		return R.layout.activity_chat_group_detail;
	}

	@Override
	public void initView() {
		group = (BeanChatGroup) getIntent().getSerializableExtra("group");
		addImage = (CircleImageView) getView(R.id.activity_chat_group_detail_add_avatar);
		addImage.setOnClickListener(this);
		nameLayout = (LinearLayout) getView(R.id.activity_chat_group_detail_name_layout);
		nameLayout.setOnClickListener(this);
		addMem = (ImageView) getView(R.id.activity_chat_group_detail_add_member);
		addMem.setOnClickListener(this);
		removeMem = (ImageView) getView(R.id.activity_chat_group_detail_remove_member);
		removeMem.setOnClickListener(this);
		groupName = (TextView) getView(R.id.activity_chat_group_detail_name_tv);
		memberNum = (TextView) getView(R.id.activity_chat_group_detail_member_num);
		gridView = (NoScrollGridView) getView(R.id.activity_chat_group_detail_member_gridView);
		// 取消GridView中Item选中时默认的背景色
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		btn = (Button) getView(R.id.exit);
		btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (group != null) {
			// Ownership is decided by comparing the stored user id with group.ownerid.
			if (SPUtils.getUserInfo(this).getUserid().equals(group.ownerid)) {
				addImage.setEnabled(true);
				nameLayout.setEnabled(true);
				addMem.setVisibility(View.VISIBLE);
				removeMem.setVisibility(View.VISIBLE);
				btn.setText("解散群组");
			} else {
				addImage.setEnabled(false);
				nameLayout.setEnabled(false);
				// Removes the name row's drawables so non-owners see no edit cue.
				groupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				addMem.setVisibility(View.GONE);
				removeMem.setVisibility(View.GONE);
				btn.setText("退出群组");
			}
			groupName.setText(group.groupname);
			ImageLoaderUtils.displayPic(group.grouplogo, addImage,
					R.drawable.tt);
			ImageLoaderUtils.displayPic(
					group.grouplogo.startsWith("http://") ? group.grouplogo
							: "http://chat-server.example/" + group.grouplogo, addImage,
					R.drawable.tt);
			// Binds each member's avatar and name into one grid cell.
			adapter = new AbsAdapter<BeanChatGroupMember>(members, this) {
				@Override
				protected void setDate(View view, BeanChatGroupMember t,
						ViewHolder viewHolder, int position) {
					CircleImageView avatar = (CircleImageView) viewHolder
							.findView(view, R.id.chat_group_member_avatar);
					TextView name = (TextView) viewHolder.findView(view,
							R.id.chat_group_member_name);
					ImageLoaderUtils.displayPic(t.uhead, avatar,
							R.drawable.tt);
					name.setText(t.uname);
				}

				@Override
				protected int getViewId() {
					return R.layout.chat_group_detail_member;
				}
			};
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void requestData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from the add or remove
		// member screens.
		getGroupMembers();
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		// Receives clicks from the screen's views and from the confirmation dialog's btn_submit.
		switch (v.getId()) {
		case R.id.activity_chat_group_detail_add_avatar:
			SelectPicDialog.showDialog(this);
			break;
		case R.id.activity_chat_group_detail_name_layout:
			Intent intent = new Intent(this, UpdateGroupNameActivity.class);
			startActivityForResult(intent, 112);
			break;
		case R.id.activity_chat_group_detail_add_member:
			// Both member screens need the group id, so they are skipped without a group.
			if (group == null) {
				break;
			}
			Intent intent1 = new Intent(this, AddNumberActivity.class);
			intent1.putExtra("id", group.groupid);
			startActivity(intent1);
			break;
		case R.id.activity_chat_group_detail_remove_member:
			if (group == null) {
				break;
			}
			Intent intent2 = new Intent(this, DeleteGroupNumberActivity.class);
			intent2.putExtra("id", group.groupid);
			startActivity(intent2);
			break;
		case R.id.exit:
			if (group == null) {
				break;
			}
			if (dialog == null) {
				dialog = new DeleteDialog(this);
				if (SPUtils.getUserInfo(this).getUserid()
						.equals(group.ownerid)) {
					dialog.setTitle("确定解散该群组");
				} else {
					dialog.setTitle("确定退出该群组");
				}
				dialog.setOnClickListener(this);
			}
			dialog.show();
			break;
		// The dialog's confirm button. It can only be reached after the dialog exists.
		case R.id.btn_submit:
			dialog.dismiss();
			exitGroup();
			break;
		}
	}

	/**
	 * 获取群组成员
	 */
	private void getGroupMembers() {
		// Posts the groupid and parses the reply into a member list. Clearing and then adding
		// makes the list mirror the server; for example, 3 members show "全部群成员（3）". Parse errors
		// are caught and leave the old list in place.
		if (group != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("groupid", group.groupid);
			getRequstClient().doPOST("http://chat-server.example/api/chat/fgmember", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null
									&& responseInfo.result != null) {
								try {
									ArrayList<BeanChatGroupMember> list = JsonUtil
											.getJsonNoSourceList(
													responseInfo.result,
													BeanChatGroupMember.class);
									members.clear();
									members.addAll(list);
									memberNum.setText("全部群成员（" + members.size()
											+ "）");
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							toast("网络错误");
						}
					});
		}
	}

	/**
	 * 修改群组信息
	 */
	private void updateGroupInfo(boolean isLogo) {
		// Sends the user id, token, group id and the current text of the name view. When isLogo is
		// true it also attaches the picked image file.
		if (group != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", SPUtils.getUserInfo(this)
					.getUserid());
			params.addBodyParameter("token", SPUtils.getUserInfo(this)
					.getToken());
			params.addBodyParameter("groupid", group.groupid);
			params.addBodyParameter("groupname", groupName.getText().toString());
			if (isLogo) {
				params.addBodyParameter("grouplogo", SelectPicDialog.file);
			}
			getRequstClient().doPOST("http://chat-server.example/api/chat/fgup", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null
									&& responseInfo.result != null) {
								try {
									int code = JsonUtil.getJsonCode(
											responseInfo.result,
											ChatGroupDetailActivity.this);
									// 10000 is the success code here. Other codes produce no toast
									// in this method.
									if (code == 10000) {
										toast("修改成功");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							toast("网络错误");
							Log.i("failure", error.getExceptionCode() + "--"
									+ error.getMessage());
						}
					});
		}
	}

	/**
	 * 退出或解散群组
	 */
	private void exitGroup() {
		// Reads group without a null check. The exit click path stops before the dialog when group
		// is null, so this is only reached with a group set.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		params.addBodyParameter("groupid", group.groupid);
		getRequstClient().doPOST("http://chat-server.example/api/chat/fgesc", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog shown here is dismissed on both success and failure.
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							boolean flag = JsonUtil.isCodeSuccess(
									responseInfo.result,
									ChatGroupDetailActivity.this);
							if (flag) {
								// 1045 tells ChatActivity to finish as well.
								setResult(1045);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast(getString(R.string.net_error));
					}
				});
	}
}
