/*
 * Displays the title and note of one BeanMyMessage passed in the launching intent under "mess". If
 * the extra is missing, initData leaves both text views as the layout defines them instead of
 * failing.
 */
package com.lanrorex.enong.person;

import android.widget.TextView;

import com.jalberel.enong.bean.BeanMyMessage;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

public class MessageDetileActivity extends BaseActivity {

	private TextView title,note;
	private BeanMyMessage mess;
	@Override
	public int setViewid() {
		return R.layout.activity_message_detile;
	}

	@Override
	public void initView() {
		title=(TextView)getView(R.id.tv_mess_del_title);
		note=(TextView)getView(R.id.tv_mess_del_note);
	}

	@Override
	public void initData() {
		mess=(BeanMyMessage)getIntent().getSerializableExtra("mess");
		if(mess!=null){
			title.setText(mess.getTitle());
			note.setText(mess.getNote());
		}
	}

	@Override
	public void requestData() {
		
	}

	@Override
	public void destroyResouce() {
		
	}
}
