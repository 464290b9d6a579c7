/*
 * Checks the activity's second tab. Its list keeps showing the five daily periods of the first
 * response after the server's data changes. After a saved place is put in use, a refresh fetches
 * that place's forecast. The first load uses the default 72°F data, and the rewrite to 50°F would
 * reveal any early request. Paris at 41°F then gives highs from 47° and a low of 27°.
 */
package com.lorlaza.aeriswear.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.TestWeather;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.db.MyPlace;
import com.lorlaza.aeriswear.db.MyPlacesDb;
import com.lorlaza.aeriswear.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtForecastFragmentTest extends WeatherTestBase {

    private ActivityController<AerisBarActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Day, weather, high and low of each row. */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // A null adapter yields an empty string, so waitFor can poll before the list is filled;
        // each row view is built fresh with no view to reuse.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.tvDay, R.id.tvWeather, R.id.tvHigh, R.id.tvLow}) {
                s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tvLow ? "\n" : " ");
            }
        }
        return s.toString();
    }

    @Test
    public void forecastTabListsTheDaysFromTheCacheAndRefreshAsksAgainForThePlaceInUse() throws Exception {
        controller = Robolectric.buildActivity(AerisBarActivity.class).setup();
        AerisBarActivity a = controller.get();
        final TextView temp = (TextView) a.findViewById(R.id.tvTemp);
        // Waiting for the Now tab's temperature makes sure the first response, with the default
        // data, has arrived before the files change.
        waitFor(() -> temp.getText().length() > 0);
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 50, "Rain", "rain.png", "R", true) + ","
                + TestWeather.entry(TestWeather.PARIS, 41, "Clear", "clearn.png", "CL", false) + "]", "[]");

        ActionBar bar = a.getSupportActionBar();
        bar.selectTab(bar.getTabAt(1));
        // Idling the main looper lets the tab switch commit the fragment before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag("Extended").getView();
        // These come from 72°F: highs 72 + 6 + i and a low of 72 - 14 = 58, so the 50°F data
        // written above was not fetched.
        assertEquals("Monday Day 1 78° 58°\nTuesday Day 2 79° 58°\nWednesday Day 3 80° 58°\n"
                + "Thursday Day 4 81° 58°\nFriday Day 5 82° 58°\n", rows(list));
        ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivIcon);
        // The row icon must match the bundled pcloudy drawable picked for "pcloudy.png" in the
        // first response.
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.pcloudy)));

        // Paris becomes my location: the refresh asks for its forecast
        MyPlace paris = new MyPlace();
        // The name and coordinates match the PARIS fragment written above.
        paris.name = "paris";
        paris.latitude = 48.85;
        paris.longitude = 2.35;
        MyPlacesDb db = new MyPlacesDb(app);
        db.saveMyPlace(paris);
        db.close();
        PrefManager.setUseMyLoc(app, true);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // 41°F gives 41 + 6 = 47 and 41 - 14 = 27, then 48 for the second day.
        waitFor(() -> rows(list).startsWith("Monday Day 1 47° 27°\nTuesday Day 2 48°"));
        // Five rows, the period count of the "day" forecast.
        assertEquals(5, list.getAdapter().getCount());
    }
}
