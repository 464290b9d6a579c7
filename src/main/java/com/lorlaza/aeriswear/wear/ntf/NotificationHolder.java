/*
 * Describes one notification page. Each constructor sets either an activity class or a bitmap.
 * buildNtf renders the holder as a standalone page notification, while buildExtender renders it as
 * the main card's extender. An activity page shows that activity at a content height of 170
 * through NotificationHelper. A bitmap page shows only the bitmap as its background.
 */
package com.lorlaza.aeriswear.wear.ntf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.lorlaza.aeriswear.R;

public class NotificationHolder {
    private Class clazz;
    private Bitmap bitmap;

    public NotificationHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public NotificationHolder(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Returns null when both fields are null. That happens when the holder was built with a null
     * bitmap.
     */
    public Notification buildNtf(Context context) {
        Notification n = null;
        if (clazz != null) {
            PendingIntent notificationPendingIntent = NotificationHelper.getPendingIntent(context, clazz);
            // Pages get no background image. Only the main card, built in buildExtender, receives
            // the drawable.
            Notification.WearableExtender e = NotificationHelper.getExtender(context, notificationPendingIntent, 170);
            n = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .extend(e)
                    .build();
        } else if (bitmap != null) {
            Notification.WearableExtender e = new Notification.WearableExtender()
                    .setBackground(bitmap)
                    .setHintShowBackgroundOnly(true);
            n = new Notification.Builder(context)
                    .extend(e)
                    .build();
        }
        return n;
    }

    /**
     * This method checks the bitmap before the class, the reverse of buildNtf. Each constructor
     * sets only one field, so the result is the same either way. It returns null if neither is
     * set.
     */
    public Notification.WearableExtender buildExtender(Context context, int drawable) {
        Notification.WearableExtender e = null;
        if (bitmap != null) {
            e = new Notification.WearableExtender()
                    .setBackground(bitmap)
                    .setHintShowBackgroundOnly(true);
        } else if(clazz != null) {
            PendingIntent notificationPendingIntent = NotificationHelper.getPendingIntent(context, clazz);
            // Uses the same 170 content height as the pages. The drawable goes to
            // NotificationHelper as the background resource.
            e = NotificationHelper.getExtender(context, notificationPendingIntent, 170, drawable);
        }
        return e;
    }
}
