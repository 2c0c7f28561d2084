/*
 * Handles the GCM callbacks for this app's sender id. When a registration id arrives, it reads the
 * phone and mail stored in the local database and hands all three to ServerUtilities.register.
 * When a message arrives, it posts a notification that opens MainActivity with the message text
 * when tapped.
 */
package com.velroza.ulrasoundindia;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.CommonUtilities;
import com.velroza.gcm.ServerUtilities;

/**
 * Receives GCM's answers: a new registration id goes to the server with the stored phone and
 * email; a message becomes a notification that opens the home screen.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		DatabaseAdapter database = new DatabaseAdapter(context);
		ServerUtilities.register(context, database.getPhone(), database.getMail(), registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		Intent home = new Intent(context, MainActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The flag and the message extra let the home screen tell a notification launch apart from
		// a normal start and show the pushed text.
		home.putExtra("notification", true);
		home.putExtra(CommonUtilities.EXTRA_MESSAGE, message);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, home, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_action_main)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the notification id is always 0, a newer message replaces the earlier
		// notification instead of adding another.
		manager.notify(0, builder.build());
	}
}
