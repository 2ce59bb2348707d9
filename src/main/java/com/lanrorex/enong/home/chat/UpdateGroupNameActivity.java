/*
 * Lets the user type a new group chat name and hands it back to the calling screen as the "data"
 * extra with RESULT_OK. An empty field shows a toast and keeps the screen open.
 */
package com.lanrorex.enong.home.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;

/**
 * 修改群聊名称
 */
public class UpdateGroupNameActivity extends BaseActivity {

	private EditText editText;
	private BackHeaderView headerView;

	/**
	 * 设置布局id
	 */
	@Override
	public int setViewid() {
		return R.layout.activity_update_chat_group_name;
	}

	/**
	 * 初始化页面控件
	 */
	@Override
	public void initView() {
		editText = (EditText) getView(R.id.edittext);
		headerView = (BackHeaderView) getView(R.id.head_id);
		headerView.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty checks only the length, so text made of spaces alone passes
				// and is returned as the new name.
				if(TextUtils.isEmpty(editText.getText().toString())){
					toast("不能为空");
				}else{
					Intent intent = new Intent();
					intent.putExtra("data", editText.getText().toString());
					UpdateGroupNameActivity.this.setResult(Activity.RESULT_OK, intent);
					UpdateGroupNameActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 初始化相关数据
	 */
	@Override
	public void initData() {

	}

	/**
	 * 请求数据
	 */
	@Override
	public void requestData() {

	}

	/**
	 * 销毁相关资源，网络，服务，广播
	 */
	@Override
	public void destroyResouce() {

	}
}
