/*
 * Displays one forecast entry in the landscape small layout: an icon, a temperature and a time
 * label. It is filled from a Forecast or, through a deprecated overload, from a ForecastPeriod.
 * The constructors inflate the landscape layout and cache its child views, including the tvPop
 * text view, before either setForecast can run.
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
 * This class represents the small-form factor forecast view in landscape orientation
 */
public class SmallForecastViewHorizontal extends LinearLayout {

  private TextView timeTextView;
  private TextView temperatureTextView;
  private TextView popTextView;

  private ImageView iconImageView;

  public SmallForecastViewHorizontal(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The landscape layout must supply tvSmForeTime, tvSmForeTemp, ivSmForeIcon and tvPop, because
    // findViewById returns null for any child it cannot find.
    infl.inflate(R.layout.view_small_forecast_landscape, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTemp);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
    popTextView = (TextView) this.findViewById(R.id.tvPop);
  }

  public SmallForecastViewHorizontal(Context context) {
    super(context);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    infl.inflate(R.layout.view_small_forecast_landscape, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTemp);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
    popTextView = (TextView) this.findViewById(R.id.tvPop);
  }

  /**
   * @deprecated Use setForecast(Forecast forecast)
   * @param forecastPeriod ForecastPeriod to be displayed
   */
  @Deprecated
  public void setForecast(ForecastPeriod forecastPeriod) {
    iconImageView.setImageResource(DrawableUtil.getDrawableByName(forecastPeriod.icon));
    // Follows the same rule as in SmallForecastView: a null tempF shows two dashes instead of
    // failing on toString.
    if (forecastPeriod.tempF == null) {
      temperatureTextView.setText("--");
    } else {
      temperatureTextView.setText(forecastPeriod.tempF.toString());
    }
    timeTextView.setText(WeatherUtil.getTimeFromISO(forecastPeriod.dateTimeISO, false));
  }

  /**
   * This is the preferred overload. forecast.log() runs before any view is touched. The temp text
   * is shown as given, and a null time falls back to the full date string.
   */
  public void setForecast(Forecast forecast) {
    forecast.log();
    iconImageView.setImageResource(DrawableUtil.getDrawableByName(forecast.icon));

    temperatureTextView.setText(forecast.temp);

    if (forecast.time != null) {
      timeTextView.setText(forecast.time);
    } else {
      timeTextView.setText(forecast.date);
    }
  }
}
