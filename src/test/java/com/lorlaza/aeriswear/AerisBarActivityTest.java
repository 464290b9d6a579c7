package com.lorlaza.aeriswear;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AerisBarActivityTest extends WeatherTestBase {

    @Test
    public void startsWithThreeTabsAndTheNowTabShowsTheServersWeather() {
        final AerisBarActivity activity = Robolectric.buildActivity(AerisBarActivity.class).setup().get();
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        final TextView temp = (TextView) activity.findViewById(R.id.tvTemp);
        waitFor(() -> temp.getText().length() > 0);
        assertEquals("72°", temp.getText().toString());
        assertEquals("Minneapolis", ((TextView) activity.findViewById(R.id.tvWeatherLoc)).getText().toString());
    }
}
