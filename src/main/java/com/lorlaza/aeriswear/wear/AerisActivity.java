/*
 * Shows the current weather on the watch by copying static fields of WeatherSingleton into the
 * views once the watch layout stub has inflated. onCreate sets the stub layout and registers a
 * listener, and that listener looks up the views and fills in temperature, precipitation chance,
 * location, icon, high and low. The values are read only at inflation, so later changes to
 * WeatherSingleton appear only when the activity is created again.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.service.WeatherSingleton;

/**
 * Activity for the current weather stats
 */

public class AerisActivity extends Activity {

    private TextView tempTextView;
    private ImageView iconImageView;
    private TextView precipTextView;
    private TextView locTextView;
    private TextView highTextView;
    private TextView lowTextView;
    private TextView windTextView;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_aeris);

        // The stub inflates its real layout later, so view lookups must happen inside the
        // listener; looking them up earlier would return null.
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);

        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
		     @Override
		     public void onLayoutInflated(WatchViewStub stub) {
		    	 tempTextView = (TextView) stub.findViewById(R.id.tvTemp);
		    	 iconImageView = (ImageView) stub.findViewById(R.id.ivIcon);
		    	 precipTextView = (TextView) stub.findViewById(R.id.tvPrecipChance);
		    	 locTextView = (TextView) stub.findViewById(R.id.tvWeatherLoc);
		    	 highTextView = (TextView) stub.findViewById(R.id.tvHigh);
		    	 lowTextView = (TextView) stub.findViewById(R.id.tvLow);
		    	 
		    	 //set values from singleton properties
		    	 tempTextView.setText(WeatherSingleton.temp);
		    	 // A null precipitation chance hides the view with INVISIBLE, which keeps its
		    	 // space in the layout instead of collapsing it.
		    	 if(WeatherSingleton.precipChance == null)
		    		 precipTextView.setVisibility(View.INVISIBLE);
		    	 else
		    		 precipTextView.setText(WeatherSingleton.precipChance);
		    	 locTextView.setText(WeatherSingleton.location);
		    	 // The icon name is turned into an int resource id by DrawableUtil before being
		    	 // set on the image view.
		    	 iconImageView.setImageResource(DrawableUtil.getDrawableByName(WeatherSingleton.icon));
		    	 highTextView.setText(WeatherSingleton.high);
		    	 lowTextView.setText(WeatherSingleton.low);
		     }
		});
	}
}
