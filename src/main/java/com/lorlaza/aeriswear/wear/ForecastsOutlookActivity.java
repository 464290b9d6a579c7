/*
 * Shows the next three forecast periods from WeatherSingleton.forecasts in three
 * SmallForecastViewHorizontal widgets once the watch layout stub has inflated. The listener looks
 * up the views and fills them from list positions 0 to 2. A null list or one with fewer than three
 * entries leaves all three views unfilled.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.service.WeatherSingleton;
import com.lorlaza.aeriswear.wear.view.SmallForecastViewHorizontal;

/**
 * Activity for the forecast outlook (next three forecast periods)
 */

public class ForecastsOutlookActivity extends Activity {

    private SmallForecastViewHorizontal forecast1;
    private SmallForecastViewHorizontal forecast2;
    private SmallForecastViewHorizontal forecast3;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_forecast);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                forecast1 = (SmallForecastViewHorizontal) stub.findViewById(R.id.sfOne);
                forecast2 = (SmallForecastViewHorizontal) stub.findViewById(R.id.sfTwo);
                forecast3 = (SmallForecastViewHorizontal) stub.findViewById(R.id.sfThree);

                // size() > 2 requires at least three entries, because get(2) reads the third; with
                // two entries nothing is set.
                if(WeatherSingleton.forecasts != null && WeatherSingleton.forecasts.size() > 2)
                {
                    //set values from singleton properties
                    forecast1.setForecast(WeatherSingleton.forecasts.get(0));
                    forecast2.setForecast(WeatherSingleton.forecasts.get(1));
                    forecast3.setForecast(WeatherSingleton.forecasts.get(2));
                }
            }
        });
    }
}
