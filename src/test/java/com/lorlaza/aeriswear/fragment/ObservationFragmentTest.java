/*
 * Checks the first tab against the server's data: its text and background on the first load, and
 * the five-minute cache rule across relaunches. It also covers metric display on the device's
 * first fix in Paris, waiting when no fix exists, and the mapping from weather codes, cloud codes
 * and sun times to background drawables. Every launched activity is kept in opened and torn down
 * after the test. The shared location state is put back when a test changed it.
 */
package com.lorlaza.aeriswear.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.TestWeather;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.location.LocationState;
import com.lorlaza.aeriswear.location.LocationStateManagement;
import com.lorlaza.aeriswear.util.BackgroundDecider;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.wear.util.WeatherCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObservationFragmentTest extends WeatherTestBase {

    private final List<ActivityController<AerisBarActivity>> opened = new ArrayList<>();
    /**
     * LocationStateManagement is one shared instance, so a state set here would carry into later
     * tests; only the metric test saves and changes it.
     */
    private LocationState stateBefore;

    @After
    public void close() {
        for (ActivityController<AerisBarActivity> c : opened) {
            c.pause().stop().destroy();
        }
        if (stateBefore != null) {
            LocationStateManagement.getInstance().setCurrentState(stateBefore);
        }
    }

    private AerisBarActivity launch() {
        ActivityController<AerisBarActivity> c = Robolectric.buildActivity(AerisBarActivity.class).setup();
        opened.add(c);
        final AerisBarActivity a = c.get();
        // The six fields joined by "|" are five characters when empty and 16 with only
        // "Minneapolis", so passing 20 means the weather data is shown.
        waitFor(() -> shown(a).length() > 20);
        return a;
    }

    /** Place, temperature, weather, high, low and wind as the Now tab shows them. */
    private static String shown(AerisBarActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tvWeatherLoc, R.id.tvTemp, R.id.tvWeather, R.id.tvHigh, R.id.tvLow, R.id.tvWindSpeed}) {
            s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    private int background(AerisBarActivity a) {
        // The top-left pixel of the background image; colour() reads the same pixel of a bundled
        // drawable, which tells which drawable is shown.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivBackground)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int colour(int drawable) {
        return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void nowTabShowsTheServersConditionsAndAsksAgainOnlyAfterFiveMinutes() throws Exception {
        AerisBarActivity a = launch();
        // 72°F, a high of 72 + 6 = 78, a low of 72 - 14 = 58, and the entry's fixed 12 mph NW
        // wind.
        assertEquals("Minneapolis|72°|Partly Cloudy|High 78°|Low 58°|NW 12 mph", shown(a));
        assertEquals(colour(R.drawable.day_partlycloudy), background(a));

        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 50, "Rain", "rain.png", "R", true) + "]", "[]");
        // within five minutes: the cache, no request (the device's fix came in after the first
        // start, so the next one has no new place to ask about)
        CacheManager.setUsingDefaultLoc(app, false);
        AerisBarActivity b = launch();
        // Running the looper for 1.5 s gives any request time to come back, so the unchanged 72°
        // shows the cache was used.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Minneapolis|72°|Partly Cloudy|High 78°|Low 58°|NW 12 mph", shown(b));

        // six minutes later: asks again
        app.getSharedPreferences("aeris_wear_cache", 0).edit()
                .putLong("CACHE_TIMESTAMP", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        // With CACHE_TIMESTAMP six minutes back, the cache is older than five minutes, and this
        // launch fetches the 50°F data: high 56, low 36.
        AerisBarActivity c = launch();
        waitFor(() -> shown(c).contains("50°"));
        assertEquals("Minneapolis|50°|Rain|High 56°|Low 36°|NW 12 mph", shown(c));
        // The rain clouds code by day selects the day rain background.
        assertEquals(colour(R.drawable.day_rain), background(c));
    }

    @Test
    public void onTheDevicesFirstFixTheNowTabShowsItsPlaceInMetricUnits() {
        // False for the unit setting selects metric display.
        app.getSharedPreferences("aeris_preferences", 0).edit().putBoolean(app.getString(R.string.unit_type_key), false).commit();
        stateBefore = LocationStateManagement.getInstance().getCurrentState();
        // The WAITING state makes the app treat the next fix as its first.
        LocationStateManagement.getInstance().setCurrentState(LocationState.WAITING);
        setDeviceLocation(48.85, 2.35);
        AerisBarActivity a = launch();
        waitFor(() -> shown(a).startsWith("Paris"));
        // Paris is 59°F: 15°C, a high of 65°F = 18°C and a low of 45°F = 7°C by integer division,
        // with the entry's 19 km/h wind.
        assertEquals("Paris|15°|Clear|High 18°|Low 7°|NW 19 km/h", shown(a));
        assertEquals(colour(R.drawable.night_cl), background(a));
    }

    @Test
    public void withNoFixYetTheNowTabWaitsForTheDevicesFirstOne() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known location on any provider, the app has no fix when it starts.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setLastKnownLocation(provider, null);
        CacheManager.setUsingDefaultLoc(app, true); // the last start had no fix either
        AerisBarActivity a = launch();
        // Until a fix arrives, the place field shows Minneapolis.
        assertEquals("Minneapolis", shown(a).split("\\|")[0]);
        setDeviceLocation(48.85, 2.35);
        waitFor(() -> shown(a).startsWith("Paris"));
    }

    /**
     * Builds an observation at a fixed time. A positive sinceSunrise puts sunrise before that
     * time. A negative toSunset puts sunset before it too, so sunset has passed.
     */
    private static Observation ob(boolean day, long sinceSunrise, long toSunset) {
        Observation ob = new Observation();
        ob.timestamp = 1717444800L;
        ob.isDay = day;
        ob.sunrise = ob.timestamp - sinceSunrise;
        ob.sunset = ob.timestamp + toSunset;
        return ob;
    }

    @Test
    public void theWeatherCodeAndTimeOfDayPickTheBackground() {
        // "::R" gives RAIN even with overcast clouds, while "::" and null leave the clouds code to
        // decide. "R" with the clouds code "XX" ends at CLEAR.
        assertEquals(WeatherCode.RAIN, BackgroundDecider.getType("::R", "OV"));
        assertEquals(WeatherCode.DRIZZLE, BackgroundDecider.getType("Z:L:BR", "SC"));
        assertEquals(WeatherCode.CLOUDY, BackgroundDecider.getType("::", "OV"));
        assertEquals(WeatherCode.PARTLY, BackgroundDecider.getType(null, "FW"));
        assertEquals(WeatherCode.CLEAR, BackgroundDecider.getType("R", "XX"));

        // 2700 seconds after sunrise still gives the sunrise picture, while 2701 gives the daytime
        // one; at night, 2700 seconds after sunset gives the sunset picture.
        assertEquals(R.drawable.sunrise_pcloudy, WeatherCode.PARTLY.getDrawable(ob(true, 2700, 2000)));
        assertEquals(R.drawable.sunset_pcloudy, WeatherCode.PARTLY.getDrawable(ob(false, 40000, -2700)));
        assertEquals(R.drawable.day_partlycloudy, WeatherCode.PARTLY.getDrawable(ob(true, 2701, 9000)));
        assertEquals(R.drawable.night_mostlycloudy, WeatherCode.MOSTLY.getDrawable(ob(false, -9000, -9000)));
        // Rain 60 seconds after sunrise and storms 60 seconds after sunset still get the plain day
        // and night pictures.
        assertEquals(R.drawable.day_rain, WeatherCode.RAIN.getDrawable(ob(true, 60, 9000)));
        assertEquals(R.drawable.night_t, WeatherCode.STORM.getDrawable(ob(false, 40000, -60)));
    }
}
