/*
 * Displays one forecast entry as an icon, a single temperature and a time label, using the
 * portrait small layout. The view can be filled from either a ForecastPeriod or a Forecast. The
 * two setForecast overloads bind the same three child views, which the constructors cache after
 * inflating the layout.
 */
package com.lorlaza.aeriswear.wear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeris.util.WeatherUtil;
import com.lorlaza.aeriswear.R;

/**
 * This class represents the small-form factor forecast view
 */
public class SmallForecastView extends LinearLayout {

  private TextView timeTextView;
  private TextView temperatureTextView;

  private ImageView iconImageView;

  public SmallForecastView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflation has to come before the findViewById calls, because they search the children it
    // attaches to this view.
    infl.inflate(R.layout.view_small_forecast, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTemp);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
  }

  public SmallForecastView(Context context) {
    super(context);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    infl.inflate(R.layout.view_small_forecast, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTemp);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
  }

  public void setForecast(ForecastPeriod forecastPeriod) {
    iconImageView.setImageResource(DrawableUtil.getDrawableByName(forecastPeriod.icon));
    // A missing Fahrenheit temperature shows as two dashes instead of calling toString on null.
    if (forecastPeriod.tempF == null) {
      temperatureTextView.setText("--");
    } else {
      temperatureTextView.setText(forecastPeriod.tempF.toString());
    }
    timeTextView.setText(WeatherUtil.getTimeFromISO(forecastPeriod.dateTimeISO, false));
  }

  public void setForecast(Forecast forecast) {
    iconImageView.setImageResource(DrawableUtil.getDrawableByName(forecast.icon));

    temperatureTextView.setText(forecast.temp);

    // A null time falls back to the whole date string, unlike DailyForecastView, which keeps only
    // the date's first two characters.
    if (forecast.time != null) {
      timeTextView.setText(forecast.time);
    } else {
      timeTextView.setText(forecast.date);
    }
  }
}
