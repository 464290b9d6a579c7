/*
 * Builds one Wear notification out of an ordered list of pages. The with... methods each add a
 * NotificationHolder for an activity page or a bitmap page, and return the factory so calls can be
 * chained. The order of those calls decides the layout. build turns the first holder into the main
 * card's WearableExtender, using the WeatherCode drawable as its background, and adds each later
 * holder as a separate page notification.
 */
package com.lorlaza.aeriswear.wear.ntf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.AerisActivity;
import com.lorlaza.aeriswear.wear.ForecastExtendedActivity;
import com.lorlaza.aeriswear.wear.ForecastsOutlookActivity;
import com.lorlaza.aeriswear.wear.util.WeatherCode;

import java.util.ArrayList;
import java.util.List;

public class NotificationFactory {
    private Context context;
    private List<NotificationHolder> notifications;
    private boolean first;
    /**
     * Chooses the main card's background drawable. build passes it isDay, sunrise and sunset.
     */
    private WeatherCode code;

    public NotificationFactory(Context context, WeatherCode code) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.code = code;
    }

    public NotificationFactory withDetailNow() {
        notifications.add(new NotificationHolder(AerisActivity.class));
        return this;
    }

    public NotificationFactory withExtendedForecast() {
        notifications.add(new NotificationHolder(ForecastExtendedActivity.class));
        return this;
    }

    public NotificationFactory withOutlook() {
        notifications.add(new NotificationHolder(ForecastsOutlookActivity.class));
        return this;
    }

    /**
     * A null bitmap (a missing or failed map) adds no page.
     */
    public NotificationFactory withBitmapPage(Bitmap bitmap) {
        if (bitmap != null) notifications.add(new NotificationHolder(bitmap));
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException when no page was added, because the holder list is empty.
     */
    public Notification build(String weatherShort, String temp, boolean isDay, long sunrise, long sunset, PendingIntent intent) {
        // The first holder becomes the main card; the rest are added as pages
        NotificationHolder main = notifications.get(0);
        // For a bitmap holder, buildExtender ignores this drawable and shows the bitmap instead.
        // For an activity holder, the drawable becomes the card background.
        Notification.WearableExtender e = main.buildExtender(context, code.getDrawable(isDay, sunrise, sunset));

        // Starts at index 1 because index 0 is already the main card. With the holders [Now,
        // Outlook, map], the result is a main card plus two pages.
        for (int i = 1; i < notifications.size(); i++) {
            Notification pageNotification = notifications.get(i).buildNtf(context);
            e.addPage(pageNotification);
        }
        // The content text joins the two strings with three spaces. For example, "Sunny" and "72"
        // give "Sunny   72". A null intent leaves the notification with no tap action.
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(weatherShort + "   " + temp)
                .setContentIntent(intent)
                .extend(e);
        return notificationBuilder.build();

    }
}
