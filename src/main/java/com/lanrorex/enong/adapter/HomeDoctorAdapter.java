/*
 * Binds doctor records into list rows that show the name, expertise and skill text, with a head
 * image loaded from the server path in uhead. Tapping the image opens the detail screen with the
 * doctor's id as rid. The chat button compares the logged-in user id with the doctor's id and
 * shows a toast when they match. Otherwise addJl posts a chat-log record and the chat screen opens
 * with the doctor's name and mobid. One HttpUtils instance is made on first use and reused.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.bean.BeanDoctor;
import com.lanrorex.enong.R;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.DoctorDeatailActivity;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * 首页 在线医生adaper
 * 
 */
public class HomeDoctorAdapter extends AbsAdapter<BeanDoctor> {

	public HomeDoctorAdapter(ArrayList<BeanDoctor> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_doctor_item;
	}

	@Override
	protected void setDate(View view, final BeanDoctor t,
			com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder, int position) {
		TextView tv_doctor_name = (TextView) viewHolder.findView(view, R.id.tv_doctor_name);
		TextView tv_doctor_at = (TextView) viewHolder.findView(view, R.id.tv_doctor_at);
		TextView tv_doctor_vs = (TextView) viewHolder.findView(view, R.id.tv_doctor_vs);
		tv_doctor_name.setText(t.rname);
		tv_doctor_at.setText(t.expert);
		tv_doctor_vs.setText(t.eskillsname);
		ImageView civ_doctor_image = (ImageView) viewHolder.findView(view, R.id.civ_doctor_image);
		ImageLoaderUtils.displayPic("http://api.example/" + t.uhead, civ_doctor_image, R.drawable.tt);
		civ_doctor_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DoctorDeatailActivity.class);
				intent.putExtra("rid", t.id);
				mContext.startActivity(intent);
			}
		});

		Button btn_chat = (Button) viewHolder.findView(view, R.id.btn_chat);
		// The bean is stored as the button tag, so the click handler reads the row's doctor from
		// the clicked view.
		btn_chat.setTag(t);
		btn_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BeanDoctor doc = (BeanDoctor) v.getTag();
				// equals is called on the logged-in user id, so getUserInfo and getUserid must not
				// return null when the button is tapped.
				if (BaseApplication.getApplication().getUserInfo().getUserid()
						.equals(doc.id)) {
					Toast.makeText(mContext, "不能咨询自己", Toast.LENGTH_SHORT).show();
				} else {
					// The log request is sent asynchronously and the chat screen opens at once
					// without waiting. Neither callback acts on the outcome.
					addJl(doc);
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("nickname", t.rname);
					intent.putExtra("userId", t.mobid);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Created on the first call to addJl and reused for every later post.
	 */
	private HttpUtils utils;

	/**
	 * Sends the current user id, the token and the doctor's id (as toid) as POST body parameters.
	 */
	public void addJl(BeanDoctor doc) {
		if (utils == null) {
			utils = new HttpUtils();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		params.addBodyParameter("toid", doc.id);
		utils.send(HttpRequest.HttpMethod.POST, "https://api.example/api/crop/addchatlog", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException ex, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> jObj) {

			}
		});

	}
}
