/*
 * Checks that the boot broadcast sets the repeating alarms again from the saved preferences. Each
 * call to boot does four things in order: it writes the three settings, clears every alarm, sends
 * ACTION_BOOT_COMPLETED, and drains the main looper. It then reads back which service each alarm
 * starts and that alarm's interval in minutes.
 */
package com.lorlaza.aeriswear.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.WeatherTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends WeatherTestBase {

    /** Boots with the given settings; returns the repeat interval in minutes of each service's alarm. */
    private Map<String, Long> boot(boolean updates, String rate, boolean advisories) {
        // commit writes synchronously, so the settings are stored before the broadcast is sent.
        app.getSharedPreferences("aeris_preferences", 0).edit()
                .putBoolean(app.getString(R.string.update_enabled_key), updates)
                .putString(app.getString(R.string.update_rate_key), rate)
                .putBoolean(app.getString(R.string.adv_enabled_key), advisories).commit();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Clearing first makes the result show only what this boot scheduled, not alarms left by
        // an earlier call in the same test.
        alarms.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver runs on the main looper; without idling, no alarm would be scheduled yet.
        shadowOf(Looper.getMainLooper()).idle();
        // A TreeMap orders entries by class name, so toString gives a fixed string for the
        // comparisons below.
        Map<String, Long> result = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Keys are the target service's short class name; milliseconds divided by 60000 give
            // minutes, e.g. 3600000 ms becomes 60.
            result.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(),
                    alarm.getIntervalMs() / 60000);
        }
        return result;
    }

    @Test
    public void bootSetsTheAlarmsAgainFromTheSavedSettings() {
        // With updates on and a rate of "60", NotificationService repeats every 60 minutes,
        // LocationUpdater every 30, and AdvisoryNtfService every 15.
        assertEquals("{.service.AdvisoryNtfService=15, .service.LocationUpdater=30, .service.NotificationService=60}",
                boot(true, "60", true).toString());
        // "6 hour" becomes 360 minutes; with advisories off there is no AdvisoryNtfService alarm,
        // and LocationUpdater moves to 60.
        assertEquals("{.service.LocationUpdater=60, .service.NotificationService=360}",
                boot(true, "6 hour", false).toString());
        // With updates off there is no NotificationService alarm, whatever the rate.
        assertEquals("{.service.AdvisoryNtfService=15, .service.LocationUpdater=30}", boot(false, "15", true).toString());
    }
}
