/*
 * Exercises the phone-side ListenerService over the Wearable data layer, as a watch would. A
 * message sent on a request path is answered by a data item on that same path, and the shared
 * Items listener collects those items. The tests cover the weather cache's five-minute window and
 * which map layer each map request returns, by Pro status and by country. They also cover data
 * items from the watch that start phone activities. The service and the listener are made per test
 * instance and released in tearDown.
 */
package com.lorlaza.aeriswear.service;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.AdvisoryActivity;
import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.TestWeather;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenerServiceTest extends WeatherTestBase {
    /**
     * Items registers itself as a data listener when it is built, so tearDown must close it.
     */
    private final NotificationServiceTest.Items items = new NotificationServiceTest.Items();
    /**
     * The service is created in the field initializer, so it is already listening before any test
     * sends a message.
     */
    private final ServiceController<ListenerService> phone = Robolectric.buildService(ListenerService.class).create();

    @After
    public void tearDown() {
        items.close();
        phone.destroy();
    }

    /** Sends a message as the watch does and waits for the reply item on the same path. */
    private DataMap ask(String path) {
        // Dropping the previous item first makes await wait for a fresh reply instead of returning
        // the last answer on that path.
        items.remove(path);
        Wearable.MessageApi.sendMessage(items.client, "phone", path, null);
        return items.await(path);
    }

    @Test
    public void weatherRequestIsAnsweredFromACacheUnderFiveMinutesOld() throws Exception {
        // The first request fills the cache from the default test weather, where the temperature
        // is 72°.
        assertEquals("72°", ask(Constants.REQUEST_PATH).getString("CURRENT_TEMP"));
        // New weather at 50° is written to disk, but the next answer still says 72°, which shows
        // it came from the cache.
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 50, "Rain", "rain.png", "OV", true) + "]", "[]");
        DataMap cached = ask(Constants.REQUEST_PATH);
        assertEquals("72°", cached.getString("CURRENT_TEMP"));
        // The cached answer still carries the daily forecast period, not just the current
        // temperature.
        assertNotNull(cached.getString("PERIOD_DAILY4"));
        // Backdating the timestamp by 301000 ms, one second past five minutes (300000 ms), makes
        // the cache stale, so the next answer reads the 50° data.
        app.getSharedPreferences("aeris_wear_cache", 0).edit()
                .putLong("CACHE_TIMESTAMP", System.currentTimeMillis() - 301000).commit();
        assertEquals("50°", ask(Constants.REQUEST_PATH).getString("CURRENT_TEMP"));
    }

    @Test
    public void mapRequestsAreAnsweredByPlanAndCountry() {
        // a free user: the Pro maps go unanswered
        Wearable.MessageApi.sendMessage(items.client, "phone", Constants.REQUEST_REGIONAL_SATS, null);
        // The radar reply arrives, and the main looper is then drained, so the earlier
        // regional-satellite message has had its turn. Still, no item appears for it, because a
        // free user is not answered.
        assertEquals("radar", items.layer(ask(Constants.REQUEST_RADARMAP), "MAP_IMAGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(items.containsKey(Constants.REQUEST_REGIONAL_SATS));

        PrefManager.setPro(app, true);
        // Each row holds the request path, the data-map key holding the asset, the layer expected
        // in the US (column 2), and the layer expected elsewhere (column 3).
        String[][] requests = {
                {Constants.REQUEST_RADARMAP, "MAP_IMAGE", "radar", "sat-global"},
                {Constants.REQUEST_REGIONAL_RADARMAP, "REGIONAL_MAP_IMAGE", "radar", "radar"},
                {Constants.REQUEST_CONVECTIVEMAP, "REGIONAL_CONVECTIVE_MAP", "convective", "sat-global"},
                {Constants.REQUEST_LOCAL_SATS, "LOCAL_SATS_MAP", "satellite", "sat-global"},
                {Constants.REQUEST_REGIONAL_SATS, "REGIONAL_SATS_MAP", "satellite", "sat-global"},
                {Constants.REQUEST_LOCAL_ADVISORIES, "LOCAL_ADVISORIES_MAP", "alerts", "sat-global"},
                {Constants.REQUEST_REGIONAL_ADVISORIES, "REGIONAL_ADVISORIES_MAP", "alerts", "sat-global"}};
        // country is the column index: 2 sets in-US and 3 clears it. For example, REQUEST_RADARMAP
        // gives radar in the US and sat-global elsewhere.
        for (int country = 2; country <= 3; country++) {
            PrefManager.setInUS(app, country == 2);
            for (String[] r : requests) {
                // The request path is the assertion message, so a failing row names itself.
                assertEquals(r[0], r[country], items.layer(ask(r[0]), r[1]));
            }
        }
    }

    @Test
    public void dataItemsFromTheWatchOpenTheAdvisoryAndTheMainScreen() {
        // An advisory item carrying JSON should start AdvisoryActivity with that same JSON as an
        // extra.
        PutDataMapRequest advisory = PutDataMapRequest.create(Constants.ADVISORY_ACTIVITY);
        advisory.getDataMap().putString(Constants.ADVISORY_JSON, "{\"details\":{}}");
        Wearable.DataApi.putDataItem(items.client, advisory.asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvisoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"details\":{}}", started.getStringExtra(Constants.ADVISORY_JSON));

        // An item on the launch path should open the main screen with FLAG_ACTIVITY_CLEAR_TASK
        // set.
        Wearable.DataApi.putDataItem(items.client, PutDataMapRequest.create(Constants.LAUNCH_PHONE_PATH).asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(AerisBarActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
