// Stand-in for EaseUI: posts a notification for a new chat message, as its info provider describes it.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;

public class EaseNotifier {
	private final Context context;
	private EaseNotificationInfoProvider provider;

	public EaseNotifier(Context context) {
		this.context = context;
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		this.provider = provider;
	}

	/**
	 * Unlike the EaseUI notifier, this one plays no tone and does not vibrate. Each call posts a
	 * notification, and it needs a provider set first.
	 */
	public void onNewMsg(EMMessage message) {
		int icon = provider.getSmallIcon(message);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(provider.getTitle(message))
				.setContentText(provider.getDisplayedText(message))
				.setContentIntent(PendingIntent.getActivity(context, 0, provider.getLaunchIntent(message), PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(message.getUserName().hashCode(), notification);
	}

	public interface EaseNotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}
}
