/*
 * Turns incoming push messages into system notifications. onReceive asks GoogleCloudMessaging for
 * the intent's message type, and only ordinary messages with non-empty extras reach
 * showNotification. That method builds a notification from the "title" and "message" extras, using
 * the message_empty string when the message is blank. It attaches a pending intent that opens
 * ThreadActivity with all the extras copied in. The notification id comes from the thread id, so
 * messages from different threads stack, while a new message in the same thread replaces the older
 * one.
 */
package cz.privetra.iBoys.Receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.privetra.iBoys.Activities.ThreadActivity;
import cz.privetra.iBoys.R;
import cz.privetra.iBoys.location.UiUtils;

public class GCMReceiver extends BroadcastReceiver
{
	private void showNotification(Context context, Bundle bundle)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String message = bundle.getString("message");
		
		if (UiUtils.isBlank(message))
		{
			message = context.getString(R.string.message_empty);
		}
		
		NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(bundle.getString("title"))
			.setContentText(message)
			.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
			.setAutoCancel(true)
			.setOnlyAlertOnce(true);

		// Set notification intent
		Intent messageIntent = new Intent(context, ThreadActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
			.putExtras(bundle);
		
		// need unique id to differentiate between various threads and avoid overwriting previously displayed notifications
		String threadIdString = bundle.getString("threadId", "0").replaceAll("[\\D]", "");
		// Every non-digit was stripped from threadId just above, so "t-42" becomes "42" and gives
		// id 42, and a missing key defaults to "0". The parsed long is then narrowed to int.
		int id = Long.valueOf(threadIdString).intValue();
		
		// Using the thread id as request code keeps one pending intent per thread.
		// FLAG_CANCEL_CURRENT replaces an older one for that thread, so a tap carries the newest
		// extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		compatBuilder.setContentIntent(pendingIntent);
	
		nm.notify(id, compatBuilder.getNotification());
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty())
		{
			switch (messageType)
			{
			case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
				showNotification(context, extras);
				break;
				
			default:
				// send errors and deleted message notices are ignored
				break;
			}
		}
	}
}
