/*
 * Shows a four-period outlook and a location on one page. The adapter passes the forecast periods
 * and the observation model's location through setData before attaching. onCreateView chooses the
 * moto layout for round screens or the Moto 360 and the rect layout otherwise, binds four
 * horizontal forecast views and the location label, then fills what is present. oldWay builds the
 * same page through a WatchViewStub, whose layout is chosen by FragmentHelper and whose views are
 * bound only after inflation. setView is public and can refresh the four periods later, once the
 * views are bound.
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
import com.lorlaza.aeriswear.wear.view.SmallForecastViewHorizontal;

import java.util.List;

public class OutlookFragment extends Fragment {
    private List<Forecast> periods;
    private String location;

    private SmallForecastViewHorizontal forecast1;
    private SmallForecastViewHorizontal forecast2;
    private SmallForecastViewHorizontal forecast3;
    private SmallForecastViewHorizontal forecast4;
    private TextView locationTextView;

    /**
     * Both values are only stored here. Either one may be null, and onCreateView then leaves that
     * part of the layout as inflated.
     */
    public Fragment setData(List<Forecast> periods, String loc) {
        this.periods = periods;
        this.location = loc;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast ties this page to WeatherNowActivity, and any other host throws
        // ClassCastException.
        ShapeWear.ScreenShape screenShape = ((WeatherNowActivity)getActivity()).getScreenShape();

        View view;
        // The same test as in the other pages, so the outlook matches the observation and extended
        // pages on a given watch.
        if(screenShape == ShapeWear.ScreenShape.ROUND || screenShape == ShapeWear.ScreenShape.MOTO_ROUND || Build.DEVICE.equals(Constants.MOTO_360_DEVICE_NAME))
            view = inflater.inflate(R.layout.fragment_outlook_moto, container, false);
        else
            view = inflater.inflate(R.layout.fragment_outlook_rect, container, false);

        forecast1 = (SmallForecastViewHorizontal) view.findViewById(R.id.sfOne);
        forecast2 = (SmallForecastViewHorizontal) view.findViewById(R.id.sfTwo);
        forecast3 = (SmallForecastViewHorizontal) view.findViewById(R.id.sfThree);
        forecast4 = (SmallForecastViewHorizontal) view.findViewById(R.id.sfFour);
        locationTextView = (TextView) view.findViewById(R.id.tvWeatherLoc);
        // The list and the location are checked separately, so the location can show even when no
        // periods were given.
        if (periods != null)
            setView(periods);
        if (location != null)
            locationTextView.setText(location);
        return view;
    }

    private View oldWay() {
        WatchViewStub stub = new WatchViewStub(getActivity());
        // With the three-layout overload, the Moto 360 and the LG R both inflate the moto outlook
        // for either shape, and other watches get rect or round by screen shape.
        FragmentHelper.setLayouts(R.layout.fragment_outlook_moto, R.layout.fragment_outlook_rect, R.layout.fragment_outlook_round, stub);
        // The stub inflates asynchronously, so the fields are bound and filled only inside this
        // callback, after the stub has been returned.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                forecast1 = (SmallForecastViewHorizontal) watchViewStub.findViewById(R.id.sfOne);
                forecast2 = (SmallForecastViewHorizontal) watchViewStub.findViewById(R.id.sfTwo);
                forecast3 = (SmallForecastViewHorizontal) watchViewStub.findViewById(R.id.sfThree);
                forecast4 = (SmallForecastViewHorizontal) watchViewStub.findViewById(R.id.sfFour);
                locationTextView = (TextView) watchViewStub.findViewById(R.id.tvWeatherLoc);
                if (periods != null)
                    setView(periods);
                if (location != null)
                    locationTextView.setText(location);
            }
        });
        return stub;
    }

    public void setView(List<Forecast> periods) {
        // Needs at least four periods. With fewer, no view is updated. With more, only the first
        // four are shown, in list order.
        if (periods != null && periods.size() > 3) {
            forecast1.setForecast(periods.get(0));
            forecast2.setForecast(periods.get(1));
            forecast3.setForecast(periods.get(2));
            forecast4.setForecast(periods.get(3));

        }
    }
}
