/*
 * One test walks the place search from the main screen: an unknown name gives a toast and no list,
 * a found place becomes the location used and the main screen shows it, and choosing the device
 * location switches back. The main activity's controller is kept in a field so close can shut it
 * after the test. search types a name into the field and sends Enter, as from the keyboard.
 */
package com.lorlaza.aeriswear;

import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaza.aeriswear.db.MyPlacesDb;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.util.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest extends WeatherTestBase {

    private ActivityController<AerisBarActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    private static void search(LocationSearchActivity s, String name) {
        EditText field = (EditText) s.findViewById(R.id.etSearch);
        field.setText(name);
        // A single key-down of Enter is enough to start the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void assertLocation(double lat, double lon, Location loc) {
        // Coordinates are compared within 1e-6 degrees to absorb floating point rounding.
        assertEquals(lat, loc.getLatitude(), 1e-6);
        assertEquals(lon, loc.getLongitude(), 1e-6);
    }

    @Test
    public void aFoundPlaceBecomesTheLocationUsedAndTheDeviceChoiceGoesBack() {
        main = Robolectric.buildActivity(AerisBarActivity.class).setup();
        final TextView place = (TextView) main.get().findViewById(R.id.tvWeatherLoc);
        waitFor(() -> place.getText().length() > 0);
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_set_location));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused while the search screen covers it, then resumed later to show the new
        // place.
        main.pause();
        LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();

        search(s, "atlantis");
        // The unknown name gives a toast and leaves the list without an adapter.
        waitFor(() -> "No places found".equals(ShadowToast.getTextOfLatestToast()));
        final ListView list = (ListView) s.findViewById(R.id.lvPlaces);
        assertNull(list.getAdapter());

        search(s, "paris");
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Paris, FR", list.getAdapter().getItem(0));
        // Picking the row finishes the screen, saves the place, makes it the location used, starts
        // NotificationService and marks the cache stale.
        list.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        MyPlacesDb db = new MyPlacesDb(app);
        assertEquals("paris", db.getMyPlace().name);
        db.close();
        assertLocation(48.85, 2.35, LocationUtil.getLocToUse(app));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // False for the fresh window shows the cached weather was invalidated, so the main screen
        // fetches again.
        assertFalse(CacheManager.isWithinTime(app, CacheManager.CACHE_TIME_FRESH_IN_MS));
        main.resume();
        waitFor(() -> "Paris".contentEquals(place.getText()));

        // The cached device fix is read before switching back, for comparison afterwards.
        Location device = LocationUtil.getLastKnownCached(app).getLocation();
        // Opened without an intent, as from the settings screen.
        LocationSearchActivity d = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        d.findViewById(R.id.btnUseDeviceLocation).performClick();
        assertTrue(d.isFinishing());
        assertLocation(device.getLatitude(), device.getLongitude(), LocationUtil.getLocToUse(app));
        // The device fix itself is the Minneapolis position, so the switch back is not a no-op.
        assertLocation(44.98, -93.27, device);
    }
}
