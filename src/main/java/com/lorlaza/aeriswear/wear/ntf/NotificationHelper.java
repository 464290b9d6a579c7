/*
 * Static helpers that make activity-backed Wear pages. They build a WearableExtender that shows an
 * activity inside the card, and a PendingIntent that opens that activity.
 */
package com.lorlaza.aeriswear.wear.ntf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NotificationHelper {
    /**
     * Passes 0 as the background, which the overload below treats as "no background image".
     */
    public static Notification.WearableExtender getExtender(Context context, PendingIntent displayIntent, int contentHeight) {
        return getExtender(context, displayIntent, contentHeight, 0);
    }

    public static Notification.WearableExtender getExtender(Context context, PendingIntent displayIntent,
                                                            int contentHeight, int backgroundImage) {
        Notification.WearableExtender extender = new Notification.WearableExtender()
                .setCustomContentHeight(contentHeight)
                .setDisplayIntent(displayIntent);
        // Android never assigns resource id 0, so 0 is a usable "none" marker here. Any other
        // value is decoded from resources on every call.
        if (backgroundImage != 0) {
            Bitmap background = BitmapFactory.decodeResource(context.getResources(), backgroundImage);
            extender.setBackground(background);
        }
        return extender;
    }

    public static PendingIntent getPendingIntent(Context context, Class clz) {
        Intent notificationIntent = new Intent(context, clz);
        // Every call uses request code 0. Intents for the same class therefore match, and
        // FLAG_UPDATE_CURRENT reuses and updates one PendingIntent. Different classes produce
        // distinct PendingIntents.
        return PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
