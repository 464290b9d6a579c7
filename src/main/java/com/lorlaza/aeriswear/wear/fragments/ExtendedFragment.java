/*
 * Shows a five-period extended forecast and a location on one page. setData stores the list and
 * the location before the fragment is attached. onCreateView picks a round or rectangular layout,
 * binds five forecast views and the location label, then fills them. oldWay builds the same page
 * through a WatchViewStub, which picks its layout at inflation time and binds the views in its
 * callback. setView is public and can refresh the forecasts once the views are bound.
 */
package com.lorlaza.aeriswear.wear.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.WeatherNowActivity;
import com.lorlaza.aeriswear.wear.util.ShapeWear;
import com.lorlaza.aeriswear.wear.view.DailyForecastView;

import java.util.List;

public class ExtendedFragment extends Fragment {

    private List<Forecast> periods;
    private String location;

    private DailyForecastView forecast1;
    private DailyForecastView forecast2;
    private DailyForecastView forecast3;
    private DailyForecastView forecast4;
    private DailyForecastView forecast5;
    private TextView locationTextView;

    public Fragment setData(List<Forecast> periods, String location) {
        this.periods = periods;
        this.location = location;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires the host activity to be a WeatherNowActivity, otherwise it throws
        // ClassCastException.
        ShapeWear.ScreenShape screenShape = ((WeatherNowActivity)getActivity()).getScreenShape();

        View view;
        // Both round shapes and a device named as the Moto 360 get the moto layout, and every
        // other case gets the rect layout. The round layout is not chosen on this path.
        if(screenShape == ShapeWear.ScreenShape.ROUND || screenShape == ShapeWear.ScreenShape.MOTO_ROUND || Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME))
            view = inflater.inflate(R.layout.fragment_extended_moto, container, false);
        else
            view = inflater.inflate(R.layout.fragment_extended_rect, container, false);


        forecast1 = (DailyForecastView) view.findViewById(R.id.sfOne);
        forecast2 = (DailyForecastView) view.findViewById(R.id.sfTwo);
        forecast3 = (DailyForecastView) view.findViewById(R.id.sfThree);
        forecast4 = (DailyForecastView) view.findViewById(R.id.sfFour);
        forecast5 = (DailyForecastView) view.findViewById(R.id.sfFive);

        locationTextView = (TextView)  view.findViewById(R.id.tvWeatherLoc);

        // The data stored by setData is applied only here. Calling setData after the view exists
        // changes nothing on screen until setView is called.
        if (periods != null)
            setView(periods);
        if (location != null)
            locationTextView.setText(location);
        return view;
    }

    private View oldWay() {
        WatchViewStub stub = new WatchViewStub(getActivity());
        // This is the three-layout overload of setLayouts, so the Moto 360 and the LG R both get
        // the moto layout for either screen shape.
        FragmentHelper.setLayouts(R.layout.fragment_extended_moto, R.layout.fragment_extended_rect, R.layout.fragment_extended_round, stub);

        // The stub is returned before it inflates. The view fields stay null until this callback
        // runs, and the data is filled in only inside it.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                forecast1 = (DailyForecastView) watchViewStub.findViewById(R.id.sfOne);
                forecast2 = (DailyForecastView) watchViewStub.findViewById(R.id.sfTwo);
                forecast3 = (DailyForecastView) watchViewStub.findViewById(R.id.sfThree);
                forecast4 = (DailyForecastView) watchViewStub.findViewById(R.id.sfFour);
                forecast5 = (DailyForecastView) watchViewStub.findViewById(R.id.sfFive);

                locationTextView = (TextView)  watchViewStub.findViewById(R.id.tvWeatherLoc);

                if (periods != null)
                    setView(periods);
                if (location != null)
                    locationTextView.setText(location);
            }

        });

        return stub;
    }

    public void setView(List<Forecast> periods) {
        // Needs at least five periods. With four or fewer, no view is touched and each keeps what
        // it showed before. Entries after the fifth are ignored. The forecast views must already
        // be bound, or setForecast hits a null field.
        if (periods != null && periods.size() > 4) {
            forecast1.setForecast(periods.get(0));
            forecast2.setForecast(periods.get(1));
            forecast3.setForecast(periods.get(2));
            forecast4.setForecast(periods.get(3));
            forecast5.setForecast(periods.get(4));
        }
    }
}
