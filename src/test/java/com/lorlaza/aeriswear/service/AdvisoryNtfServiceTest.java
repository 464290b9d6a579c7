/*
 * Runs the advisory notification service once per call against the advisories file and checks what
 * it posts. The first run posts one notification with the advisory's name, a picture coloured from
 * the alerts map layers and a phone action that opens the details. It also starts
 * VibrateWearService, which then sends a time on the advisory vibration path. A repeat run with
 * the same advisory posts nothing unless the testing extra is set. Turning vibration off keeps the
 * notification but drops the start, and an empty advisories array gives no notification.
 */
package com.lorlaza.aeriswear.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.AdvisoryActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.TestWeather;
import com.lorlaza.aeriswear.WeatherTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvisoryNtfServiceTest extends WeatherTestBase {
    /**
     * Collects what is sent toward the watch, such as the vibration item; it is closed after each
     * test.
     */
    private final NotificationServiceTest.Items items = new NotificationServiceTest.Items();
    private ServiceController<VibrateWearService> vibrate;

    @After
    public void tearDown() {
        items.close();
        if (vibrate != null) vibrate.destroy();
    }

    /** Runs the service once; returns the notifications posted meanwhile. */
    private List<Notification> run(boolean testing) {
        // Cancelling everything first leaves only this run's notifications in the list the shadow
        // returns.
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // create, handleIntent and destroy do the service's work once, on this thread, before
        // returning.
        Robolectric.buildIntentService(AdvisoryNtfService.class,
                new Intent().putExtra(AdvisoryNtfService.TESTING_EXTRA, testing)).create().handleIntent().destroy();
        return manager.getAllNotifications();
    }

    private boolean askedWatchToVibrate() {
        // Taking the next started service removes it from the queue, so a later check only sees
        // starts made after this one.
        Intent next = shadowOf(app).getNextStartedService();
        return next != null && next.getComponent().getClassName().equals(VibrateWearService.class.getName());
    }

    @Test
    public void notifiesAnAdvisoryOnceWithItsAlertsMapAndDetailsOnThePhone() {
        List<Notification> posted = run(false);
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("WIND ADVISORY", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        int alerts = ("flat,alerts:80,admin".hashCode() & 0xffffff);
        // The picture's pixel at (1, 1), alpha ignored, carries the hash colour of
        // "flat,alerts:80,admin".
        assertEquals(alerts, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getPixel(1, 1) & 0xffffff);
        assertEquals("Get Details On Phone", n.actions[0].title.toString());
        Intent details = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        AdvisoryActivity activity = Robolectric.buildActivity(AdvisoryActivity.class, details).setup().get();
        // The details screen shows the type in title case, while the notification title is the
        // upper-case name from the data.
        assertEquals("Wind Advisory", ((TextView) activity.findViewById(R.id.tvAdvisoryType)).getText().toString());
        assertTrue(askedWatchToVibrate());
        vibrate = Robolectric.buildService(VibrateWearService.class).create();
        assertTrue(items.await(Constants.ADVISORY_VIB_PATH).getLong("TIME") > 0);

        // the same advisory again: nothing; the testing extra notifies the first one found
        assertEquals(0, run(false).size());
        assertFalse(askedWatchToVibrate());
        // The testing extra notifies the first advisory found even though it was already notified.
        assertEquals(1, run(true).size());
        assertTrue(askedWatchToVibrate());
    }

    @Test
    public void noVibrationWhenTurnedOffAndNoNotificationWithoutAdvisories() throws Exception {
        app.getSharedPreferences("aeris_preferences", 0).edit()
                .putBoolean(app.getString(R.string.adv_ntf_vibrate_key), false).commit();
        assertEquals(1, run(false).size());
        assertFalse(askedWatchToVibrate());

        // write() still needs one observations entry; the empty advisories array leaves nothing to
        // notify even with the testing extra.
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 72, "Sunny", "sunny.png", "CL", true) + "]", "[]");
        assertEquals(0, run(true).size());
    }
}
