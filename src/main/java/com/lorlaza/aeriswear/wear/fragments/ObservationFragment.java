/*
 * Shows the current conditions on one page: temperature, icon, location, low, high, wind and
 * chance of precipitation. setData stores the model before the fragment is attached. onCreateView
 * picks the round or rectangular layout from the activity's screen shape or the device name, binds
 * the views, and fills them through setView when a model is present.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.WeatherNowActivity;
import com.lorlaza.aeriswear.wear.model.ObservationModel;
import com.lorlaza.aeriswear.wear.util.ShapeWear;

public class ObservationFragment extends Fragment {

    private WatchViewStub stub;
    private ObservationModel model;
    private TextView tempTextView;
    private ImageView iconImageView;
    private TextView locTextView;
    private TextView lowTextView;
    private TextView highTextView;
    private TextView windTextView;
    private TextView popTextView;


    /**
     * Returns this, so the adapter can build and fill the page in one expression.
     */
    public Fragment setData(ObservationModel model) {
        this.model = model;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host activity must be a WeatherNowActivity, because its getScreenShape is what
        // chooses the layout.
        ShapeWear.ScreenShape screenShape = ((WeatherNowActivity)getActivity()).getScreenShape();

        View view;
        if(screenShape == ShapeWear.ScreenShape.ROUND || screenShape == ShapeWear.ScreenShape.MOTO_ROUND || Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME))
            view = inflater.inflate(R.layout.fragment_observation_moto, container, false);
        else
            view = inflater.inflate(R.layout.fragment_observation_rect, container, false);

        tempTextView = (TextView) view.findViewById(R.id.tvTemp);
        iconImageView = (ImageView) view.findViewById(R.id.ivIcon);
        locTextView = (TextView) view.findViewById(R.id.tvWeatherLoc);
        lowTextView = (TextView) view.findViewById(R.id.tvLow);
        highTextView = (TextView) view.findViewById(R.id.tvHigh);
        windTextView = (TextView) view.findViewById(R.id.tvWindSpeed);
        popTextView = (TextView) view.findViewById(R.id.tvPrecipChance);
        Log.i("WeatherNowActivity", "Settings Observation Fragment");
        // Without a model the inflated views keep the defaults from their layout.
        if (model != null) {
            Log.i("WeatherNowActivity", "Model != null");
            setView(model);
        }
        return view;
    }

    /**
     * All views must be bound before this is called. The model's text fields go straight to
     * setText, and the icon name is turned into a drawable resource by DrawableUtil.
     */
    public void setView(ObservationModel model) {
        tempTextView.setText(model.temperature);
        locTextView.setText(model.location);
        iconImageView.setImageResource(DrawableUtil.getDrawableByName(model.icon));
        lowTextView.setText(model.low);
        highTextView.setText(model.high);
        windTextView.setText(model.wind);
        // A null chance of precipitation hides its view with INVISIBLE, which keeps the view's
        // space in the layout so the other fields do not move.
        if (model.pop == null)
            popTextView.setVisibility(View.INVISIBLE);
        else
            popTextView.setText(model.pop);
    }
}
