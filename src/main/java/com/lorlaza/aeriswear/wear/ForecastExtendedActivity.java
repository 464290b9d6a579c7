/*
 * Shows four daily forecasts from WeatherSingleton.extendedForecast in four DailyForecastView
 * widgets once the watch layout stub has inflated. The listener looks up the views, then fills
 * them from list positions 0 to 3 in order. If the list is null or has fewer than four entries,
 * none of the views are filled, so they keep what the layout gives them.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.service.WeatherSingleton;
import com.lorlaza.aeriswear.wear.view.DailyForecastView;

/**
 * Activity for extended 4 day forecasts
 */
public class ForecastExtendedActivity extends Activity{

    private DailyForecastView forecast1;
    private DailyForecastView forecast2;
    private DailyForecastView forecast3;
    private DailyForecastView forecast4;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_extended);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                forecast1 = (DailyForecastView) stub.findViewById(R.id.sfOne);
                forecast2 = (DailyForecastView) stub.findViewById(R.id.sfTwo);
                forecast3 = (DailyForecastView) stub.findViewById(R.id.sfThree);
                forecast4 = (DailyForecastView) stub.findViewById(R.id.sfFour);

                // size() > 3 requires at least four entries, since get(3) reads the fourth one;
                // with three entries the whole block is skipped rather than filling three views.
                if(WeatherSingleton.extendedForecast != null && WeatherSingleton.extendedForecast.size() > 3)
                {
                    //set values from singleton properties
                    forecast1.setForecast(WeatherSingleton.extendedForecast.get(0));
                    forecast2.setForecast(WeatherSingleton.extendedForecast.get(1));
                    forecast3.setForecast(WeatherSingleton.extendedForecast.get(2));
                    forecast4.setForecast(WeatherSingleton.extendedForecast.get(3));
                }
            }
        });
    }
}
