/*
 * Displays the map bitmap stored in WeatherSingleton.mapImage once the watch layout stub has
 * inflated and the image view has been looked up.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.ImageView;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.service.WeatherSingleton;

/**
 * Activity for showing weather maps/radar
 */

public class MapsActivity extends Activity {

    private ImageView maps;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_maps);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                maps = (ImageView) stub.findViewById(R.id.ivMaps);

                // With no bitmap stored yet, the image view keeps whatever its layout defines.
                if(WeatherSingleton.mapImage != null)
                {
                    maps.setImageBitmap(WeatherSingleton.mapImage);
                }
            }
        });
    }
}
