/*
 * Displays one day's forecast: an icon, a high and a low temperature, and a time label. Each
 * constructor inflates the layout into this view and then caches the child views, so setForecast
 * can fill them without looking them up again.
 */
package com.lorlaza.aeriswear.wear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeriswear.R;

/**
 * This class represents the small-form factor daily forecast view.
 */
public class DailyForecastView extends LinearLayout {

  private TextView timeTextView;
  private TextView temperatureTextView;
  private TextView lowTemperatureTextView;

  private ImageView iconImageView;

  public DailyForecastView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching the layout to this view is what lets this.findViewById below find its children, so
    // the lookups must come after inflation.
    infl.inflate(R.layout.view_daily_forecast, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTempHigh);
    lowTemperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTempLow);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
  }

  public DailyForecastView(Context context) {
    super(context);
    LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    infl.inflate(R.layout.view_daily_forecast, this, true);

    timeTextView = (TextView) this.findViewById(R.id.tvSmForeTime);
    temperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTempHigh);
    lowTemperatureTextView = (TextView) this.findViewById(R.id.tvSmForeTempLow);
    iconImageView = (ImageView) this.findViewById(R.id.ivSmForeIcon);
  }

  public void setForecast(Forecast forecast) {
    // The icon field is a drawable name, which DrawableUtil turns into the resource id the
    // ImageView needs.
    iconImageView.setImageResource(DrawableUtil.getDrawableByName(forecast.icon));

    temperatureTextView.setText(forecast.high);
    lowTemperatureTextView.setText(forecast.low);

    // Without a time, the label falls back to the first two characters of date, so a date of
    // Monday shows Mo. A date shorter than two characters throws.
    if (forecast.time != null) {
      timeTextView.setText(forecast.time);
    } else {
      timeTextView.setText(forecast.date.substring(0,2));
    }
  }
}
