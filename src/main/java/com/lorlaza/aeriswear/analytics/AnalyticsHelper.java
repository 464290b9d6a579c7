/*
 * Sends Google Analytics screen views and events through one lazily created Tracker, held by a
 * process-wide singleton. Every send method first calls getTracker, which builds the tracker from
 * the R.xml.app_tracker configuration on first use and returns the same one afterwards. storeCards
 * reports each weather card as its own event, with the user id as label and the card's list
 * position as value.
 */
package com.lorlaza.aeriswear.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.util.UserIdUtil;

import java.util.List;

public class AnalyticsHelper {
    Tracker tracker;
    private static AnalyticsHelper inst = null;

    /**
     * Creation happens inside a lock on the class, so concurrent first calls still produce a
     * single instance.
     */
    public static AnalyticsHelper getInstance() {
        synchronized (AnalyticsHelper.class) {
            if (inst == null) {
                inst = new AnalyticsHelper();
            }
        }
        return inst;
    }

    public void initAutoTracking(Context context) {
        Tracker tracker = getTracker(context);
        tracker.enableAutoActivityTracking(true);
    }

    public void sendScreenView(Context context, ScreenName screenName) {
       sendScreenView(context, screenName.name());
    }

    public void sendScreenView(Context ctx, String screenName) {
        Tracker tracker = getTracker(ctx);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Synchronized so that only one tracker is created; once it exists, the Context passed on
     * later calls is not used.
     */
    public synchronized Tracker getTracker(Context context) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.app_tracker);
        }

        return tracker;
    }

    public void sendEvent(Context ctx, String categoryId, String action, String label){
        Tracker tracker = getTracker(ctx);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(action)
                .setLabel(label)
                .build());

    }

    /**
     * The user id is looked up once before the loop. Three cards send three events with values 0,
     * 1 and 2, and an empty list sends none.
     */
    public void storeCards(Context context, List<WeatherCard> cardsStored){
        String userId = UserIdUtil.getUniqueUserID(context);
        if (cardsStored.size() != 0) {
            for (int i = 0; i < cardsStored.size(); i++) {
                sendCardEvent(context, cardsStored.get(i), i, userId);
            }
        }
    }

    /**
     * The category is fixed, so all card events group together and differ by card name, user and
     * position.
     */
    public void sendCardEvent(Context ctx, WeatherCard card, int order, String userId){
        Tracker tracker = getTracker(ctx);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("WeatherCard")
                .setAction(card.name())
                .setLabel(userId)
                .setValue(order)
                .build());
    }
}
