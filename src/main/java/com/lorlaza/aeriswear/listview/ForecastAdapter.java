/*
 * Fills one list row per forecast period. It supplies ListAdapter with a holder factory:
 * ListAdapter inflates a row through a new holder, keeps that holder in the view's tag, and calls
 * populateView on it whenever the row is reused. The StringFormatter reads the unit setting once,
 * in the constructor. A unit change therefore shows only in a new adapter.
 */
package com.lorlaza.aeriswear.listview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeris.util.WeatherUtil;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.util.StringFormatter;

import java.util.List;

/**
 * One row per daily period: weekday, icon, weather, high and low.
 */
public class ForecastAdapter extends ListAdapter<ForecastPeriod> {

    private StringFormatter formatter;

    public ForecastAdapter(List<ForecastPeriod> periods, Activity activity) {
        // A pressed background of 0 means the selected row gets no background.
        super(periods, activity, 0);
        formatter = new StringFormatter(activity);
    }

    @Override
    public AdapterHolder<ForecastPeriod> getHolder() {
        // Each call returns a new holder whose fields point into the one row view it inflated.
        return new AdapterHolder<ForecastPeriod>() {
            private TextView dayTextView;
            private ImageView iconImageView;
            private TextView weatherTextView;
            private TextView highTextView;
            private TextView lowTextView;

            @Override
            public View inflateView(LayoutInflater inflater) {
                View v = inflater.inflate(R.layout.listview_forecast, null, false);
                dayTextView = (TextView) v.findViewById(R.id.tvDay);
                iconImageView = (ImageView) v.findViewById(R.id.ivIcon);
                weatherTextView = (TextView) v.findViewById(R.id.tvWeather);
                highTextView = (TextView) v.findViewById(R.id.tvHigh);
                lowTextView = (TextView) v.findViewById(R.id.tvLow);
                return v;
            }

            @Override
            public void populateView(ForecastPeriod period, int position) {
                dayTextView.setText(WeatherUtil.getFormatFromISO(period.dateTimeISO, "EEEE"));
                // An icon name with no matching drawable gives 0.
                iconImageView.setImageResource(DrawableUtil.getDrawableByName(period.icon));
                weatherTextView.setText(period.weatherPrimary);
                // A missing value for the chosen unit gives null text.
                highTextView.setText(formatter.getTemperatureWithDegree(period.maxTempF, period.maxTempC));
                lowTextView.setText(formatter.getTemperatureWithDegree(period.minTempF, period.minTempC));
            }
        };
    }
}
