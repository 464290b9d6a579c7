/*
 * Tests how the application schedules repeating alarms for the location, notification and advisory
 * services. alarms() gathers the scheduled alarms into a name-sorted map of service to interval in
 * minutes and checks that each uses elapsed-realtime time, and that each alarm other than
 * LocationUpdater first fires 15 s from now, one interval later when skip is true. relaunch
 * unregisters the app from the Otto bus before calling onCreate again, so the second start runs
 * from an unregistered application. Alarms are scheduled on a first load only, which the tests
 * show by clearing them, relaunching, and then removing FIRST_LOAD.
 */
package com.lorlaza.aeriswear;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest extends WeatherTestBase {

    /** Alarms as "service=interval in minutes"; checks the first run: in 15 s, plus one interval when skip. */
    private String alarms(boolean skip) {
        // TreeMap keeps names sorted so the string form is stable, as in {LocationUpdater=15,
        // NotificationService=30}.
        Map<String, Long> result = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
            // Removes everything up to the last dot, leaving the simple class name.
            String name = shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
                    .replaceAll(".*\\.", "");
            if (!name.equals("LocationUpdater")) { // it starts with the update
                // Example: with skip and a 30-minute interval the first trigger is now + 15000 +
                // 1800000 ms.
                assertEquals(SystemClock.elapsedRealtime() + 15000 + (skip ? alarm.interval : 0), alarm.triggerAtTime);
            }
            // Milliseconds over 60000 give minutes: 900000 becomes 15.
            result.put(name, alarm.interval / 60000);
        }
        return result.toString();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private void clearAlarms() {
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            // Cancelling by each alarm's PendingIntent empties the schedule, so the next check
            // sees only new alarms.
            alarmManager().cancel(alarm.operation);
        }
    }

    private void relaunch() {
        OttoSingleton.getInstance().unregister(app);
        app.onCreate();
    }

    @Test
    public void firstLaunchSchedulesTheAlarmsFromTheSavedSettingsAndLaterLaunchesDoNot() {
        // These alarms come from the application's own start before the test body runs.
        assertEquals("{AdvisoryNtfService=15, LocationUpdater=15, NotificationService=30}", alarms(false));
        // The bitmap cache keeps a disk copy in the app's folder (no external storage here).
        ((BaseApplication) app).getBitmapCache().put("map", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(new File(app.getFilesDir(), "aeris-cache/map.png").exists());

        clearAlarms();
        // FIRST_LOAD is still set here, so this relaunch schedules nothing.
        relaunch();
        assertEquals("{}", alarms(false));

        // Saved settings read on a first load: hourly updates, no advisory alerts.
        AerisPreferenceFragment.getSharedPreference(app).edit().remove("FIRST_LOAD").putString("update_rate", "60")
                .putBoolean("adv_enabled", false).commit();
        relaunch();
        // Rate 60 gives a 60-minute notification alarm and a 30-minute location alarm; no advisory
        // alarm since advisories are off.
        assertEquals("{LocationUpdater=30, NotificationService=60}", alarms(false));
    }

    @Test
    public void eachUpdateRateSetsItsIntervalsAndDisablingLeavesOnlyTheLocationAlarm() {
        clearAlarms();
        // Each rate string pairs with a notification and a location interval; null gets the same
        // pair as "30".
        String[][] cases = {{"15", "{LocationUpdater=15, NotificationService=15}"},
                {"30", "{LocationUpdater=15, NotificationService=30}"},
                {"60", "{LocationUpdater=30, NotificationService=60}"},
                {"3 hour", "{LocationUpdater=60, NotificationService=180}"},
                {"6 hour", "{LocationUpdater=60, NotificationService=360}"},
                {null, "{LocationUpdater=15, NotificationService=30}"}};
        for (String[] c : cases) {
            // Passing true as the last argument goes with skip, so each first run is one interval
            // after the 15 s delay.
            BaseApplication.enableNotificationService(app, true, c[0], true);
            assertEquals(c[0], c[1], alarms(true));
        }
        // Disabling updates leaves only the location alarm, at 30 minutes.
        BaseApplication.enableNotificationService(app, false, null, true);
        assertEquals("{LocationUpdater=30}", alarms(true));

        // Enabling and then disabling advisories leaves no advisory alarm behind.
        BaseApplication.enableAdvisoryService(app, true);
        BaseApplication.enableAdvisoryService(app, false);
        assertEquals("{LocationUpdater=30}", alarms(true));
    }
}
