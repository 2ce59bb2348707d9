/*
 * Handles JPush broadcasts. A registration broadcast only logs the registration ID. A custom
 * message takes its text, title and extra JSON from the intent bundle and posts a system
 * notification. The extra JSON's "actkey" picks the activity the notification opens and "actval"
 * is passed along or triggers a status update. If the extra cannot be parsed, the notification
 * falls back to the message list. Every notification is posted with id 0, so a new one replaces
 * any that is still shown.
 */
package com.lanrorex.enong.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalberel.eong.question.NewQuestionDetileActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatOnlineActivity;
import com.lanrorex.enong.person.MyMessageActivity;
import com.lanrorex.enong.person.QuestionDetailActivity;
import com.lanrorex.enong.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Process-wide flag. getIntent sets it to 1 for the friend-request, booking and system-message
	 * keys, and nothing in this class resets it.
	 */
	public static int tag = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("cn.jpush.android.intent.REGISTRATION")) {
			Log.i("info", JPushInterface.getRegistrationID(context));
		} else if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
			// Only the custom-message action reaches here; every other action is ignored.
			Bundle bundle = intent.getExtras();
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.i("info", String.valueOf(message));
			Log.i("info",
					String.valueOf(bundle.getString(JPushInterface.EXTRA_EXTRA)));
			Log.i("info", String.valueOf(bundle.getString(JPushInterface.EXTRA_TITLE)));
			showAddNotification(context, message,
					bundle.getString(JPushInterface.EXTRA_TITLE),
					bundle.getString(JPushInterface.EXTRA_EXTRA));
		}

	}

	/**
	 * 发送通知
	 * 
	 * @param context
	 * @param message
	 * @param title
	 * @param tag
	 */
	private void showAddNotification(Context context, String message,
			String title, String tag) {
		NotificationManager nm;
		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		try {
			// A null extra becomes "", which JSONObject rejects, so control goes to the catch
			// fallback. A missing "actval" or "actkey" also throws there, because getString fails
			// on absent keys.
			JSONObject obj = new JSONObject(tag == null ? "" : tag);
			String actval = obj.getString("actval");
			String actkey = obj.getString("actkey");
			PendingIntent contentIntent = getIntent(context, actval, actkey);
			builder.setContentIntent(contentIntent);
		} catch (JSONException e) {
			e.printStackTrace();
			// Fallback target when the extra is not usable: the notification opens
			// MyMessageActivity.
			builder.setContentIntent(PendingIntent.getActivity(context, 101, new Intent(context, MyMessageActivity.class), 123));
		}
		builder.setSmallIcon(R.drawable.ic_icon)
				.setContentText(message).setContentTitle(title);
		notification = builder.getNotification();
		// Plain assignment replaces any default flags; auto-cancel removes the notification once
		// it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Enables the default sound, vibration and lights together.
		notification.defaults = Notification.DEFAULT_ALL;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means only the latest pushed message stays in the notification shade.
		nm.notify(0, notification);
	}

	/**
	 * 设置跳转
	 * 
	 * @param context
	 * @param actval
	 * @param actkey
	 * @return
	 */
	private PendingIntent getIntent(Context context, String actval, String actkey) {
		// Builds the tap target from actkey. Every branch yields an intent, and unknown keys go to
		// MyMessageActivity.
		Intent intent = null;
		/**
		 * cropanswer:问题回复 cropappend:问题追问 applyadd:申请加微聊好友
		 * applyresult:申请加微聊好友审查结果 offbooking:微聊预约 message:系统消息
		 */
		if (actkey.equals("cropanswer")) {
			// 问题回复
			intent = new Intent(context, NewQuestionDetileActivity.class);
			// The reply branch passes actval under "qid", while the follow-up branch passes it
			// under "id".
			intent.putExtra("qid", actval);

		} else if (actkey.equals("cropappend")) {
			// 问题追问
			intent = new Intent(context, QuestionDetailActivity.class);
			intent.putExtra("id", actval);

		} else if (actkey.equals("applyadd") || actkey.equals("applyresult")) {
			// 申请加微聊好友
			tag = 1;
			intent = new Intent(context, ChatOnlineActivity.class);
		} else if (actkey.equals("offbooking")) {
			// 微聊预约
			tag = 1;
			intent = new Intent(context, MyMessageActivity.class);
		} else if (actkey.equals("message")) {
			// 系统消息
			if (actval.equals("carstatus"))
			{
				// These status updates run when the notification is built, not when it is tapped.
				// They write to preferences and to the in-memory user info.
				SPUtils.setCarValidated(context);
				BaseApplication.getApplication().getUserInfo().setCarstatus(1);
			}
			else if (actval.equals("expertstatus"))
			{
				SPUtils.saveExpertStatus(context, 1);
				BaseApplication.getApplication().getUserInfo().setExpertstatus(1);
			}
			tag = 1;
			intent = new Intent(context, MyMessageActivity.class);
		} else {
			// Unknown keys open the message list but leave tag unchanged.
			intent = new Intent(context, MyMessageActivity.class);

		}
		// For the same target activity, request code 101 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and overwrites its extras with the latest actval.
		return PendingIntent.getActivity(context, 101,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
