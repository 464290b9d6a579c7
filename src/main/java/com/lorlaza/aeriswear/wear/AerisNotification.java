package com.lorlaza.aeriswear.wear;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.response.ForecastsResponse;
import com.lorlaza.aeris.response.ObservationResponse;
import com.lorlaza.aeriswear.R;

/**
 * A utility for setting and cancelling Aeris Wear notifications.
 */
public class AerisNotification
{
	/**
	 * notify and cancel both use this id. Posting again replaces the card that is already shown,
	 * and cancel removes only the card with this id.
	 */
	private static final int WEATHER_NTF = 100;
	private static RemoteViews remoteViews;
	
	
	/**
	 * Creates a custom Aeris Notification on the watch that opens the main activity on click.
	 * @param context The application context.
	 * @param obResponse The last observation response.
	 * @param fResponse The last forecast response.
	 */
	public static void setCustomNotification(Context context, ObservationResponse obResponse, ForecastsResponse fResponse)
	{
		Logger.i("TEST","ntf tripped...");
		// With request code 0 and flags 0, getActivity hands back any matching PendingIntent that
		// the system already holds instead of making a new one.
		Intent mainActivityIntent = new Intent(context,AerisActivity.class);

        // Bring an existing main Activity to the front instead of starting a new one
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Create a PendingIntent to start the main Activity
        PendingIntent mainActivityPendingIntent =
        PendingIntent.getActivity(context, 0, mainActivityIntent, 0);

		Notification.Builder ntfBuilder = new Notification.Builder(context).setContentInfo("Testing")
				.setSmallIcon(R.drawable.ic_launcher);

		// Create a WearableExtender to add functionality for wearables
		Notification.WearableExtender wearableExtender = new Notification.WearableExtender()
        .setDisplayIntent(mainActivityPendingIntent);

		// Apply the wearable options
		Notification custom = wearableExtender.extend(ntfBuilder)
				.build();
		
		// The wearable extender is applied to the builder before build(), so the built
		// notification carries the display intent.
		NotificationManager notificationManager = (NotificationManager)
	            context.getSystemService(Context.NOTIFICATION_SERVICE);

	    // Issue the notification with the notification manager.
	    notificationManager.notify(WEATHER_NTF, custom);
	}

	/**
	 * Cancels the Aeris Notification set in {@link #setCustomNotification(Context, ObservationResponse, ForecastsResponse)}
	 * @param context The application context.
	 */
	public static void cancelNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager)
	            context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Does nothing if no notification with this id is showing.
		notificationManager.cancel(WEATHER_NTF);
	}

}
