/*
 * Maps weather and cloud codes to background image resources and picks the image for the time of
 * day. Each constant holds its codes plus day and night drawables. The four cloud constants also
 * hold sunrise and sunset drawables, which are used only near those events. BackgroundDecider
 * searches getWeatherCodes first and getCloudCodes second, so the isCloud flag decides both the
 * search order and whether the twilight images apply.
 */
package com.lorlaza.aeriswear.wear.util;

import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeriswear.R;

import java.util.ArrayList;
import java.util.List;

public enum WeatherCode {
  CLEAR(true, R.drawable.day_clear, R.drawable.night_cl, R.drawable.sunrise_clear, R.drawable.sunset_clear, "CL"),
  PARTLY(true, R.drawable.day_partlycloudy, R.drawable.night_partlycloudy, R.drawable.sunrise_pcloudy, R.drawable.sunset_pcloudy, "SC", "FW"),
  MOSTLY(true, R.drawable.day_mostlycloudy, R.drawable.night_mostlycloudy, R.drawable.sunrise_mcloudy, R.drawable.sunset_mcloudy, "BK"),
  CLOUDY(true, R.drawable.day_cloudy, R.drawable.night_cloudy, R.drawable.day_cloudy, R.drawable.night_cloudy, "OV"),
  DRIZZLE(R.drawable.day_drizzle, R.drawable.night_drizzle, "L", "BR"),
  FOG(R.drawable.day_fog, R.drawable.night_fog, "F", "H", "IF", "K", "ZF"),
  FREEZING_RAIN(R.drawable.day_freezingrain, R.drawable.night_freezingrain,  "ZR", "ZL", "ZY"),
  RAIN(R.drawable.day_rain, R.drawable.night_rain,  "R", "RW"),
  RAIN_SNOW(R.drawable.day_rainsnow, R.drawable.night_rainsnow, "RS", "WM"),
  SLEET(R.drawable.day_sleet, R.drawable.night_sleet,  "SL", "A", "IC", "IP"),
  SNOW(R.drawable.day_snow, R.drawable.night_snow, "S", "BS", "SI", "SW"),
  STORM(R.drawable.day_storm, R.drawable.night_t, "T")
  ;

  /**
   * Codes that map to this constant; BackgroundDecider matches them by exact string equality.
   */
  private String[] codes;

  private int day;
  private int night;
  private int sunrise;
  private int sunset;

  /**
   * True only for constants built with the five-drawable constructor; it gates the sunrise and
   * sunset images and places the constant in getCloudCodes.
   */
  private boolean isCloud;

  WeatherCode(boolean isCloud, int day, int night, int sunrise, int sunset, String... codes) {
    this.codes = codes;
    this.isCloud = isCloud;
    this.day = day;
    this.night = night;
    this.sunrise = sunrise;
    this.sunset = sunset;
  }

  /**
   * Leaves isCloud false and sunrise and sunset at 0. Those fields are read only for cloud
   * constants, so the zeros are never returned.
   */
  WeatherCode(int day, int night, String... codes) {
    this.codes = codes;
    this.day = day;
    this.night = night;
  }

  WeatherCode(String... codes) {
    this.codes = codes;
    this.isCloud = false;
  }

  /**
   * The times are epoch seconds, compared against the current time in seconds. Sunrise is tested
   * first, so it wins when both events fall inside the window. With now at 10000 and sunrise at
   * 12000 the gap is 2000, which gives the sunrise image.
   */
  public int getDrawable(boolean day, long sunrise, long sunset) {
    long now = System.currentTimeMillis()/1000;

    // Cloud codes use the sunrise/sunset image within 45 minutes of either event
    if (isCloud) {
      if (Math.abs(sunrise - now) <= 2700) {
        return this.sunrise;
      } else if (Math.abs(sunset - now) <= 2700) {
        return this.sunset;
      }
    }

    return day ? this.day : night;
  }

  /**
   * Time of day an image is chosen for. Its name is part of the phone's background cache key.
   */
  public enum State { DAY, NIGHT, SUNRISE, SUNSET }

  /**
   * Same rule as getDrawable(boolean, long, long), measured at the observation's own time
   * (epoch seconds), so the image and its cache key always agree.
   */
  public State getState(Observation ob) {
    if (isCloud) {
      if (Math.abs(ob.sunrise - ob.timestamp) <= 2700) {
        return State.SUNRISE;
      } else if (Math.abs(ob.sunset - ob.timestamp) <= 2700) {
        return State.SUNSET;
      }
    }
    return ob.isDay ? State.DAY : State.NIGHT;
  }

  /**
   * DAY falls to the default branch, so every State maps to a drawable.
   */
  public int getDrawable(Observation ob) {
    switch (getState(ob)) {
      case SUNRISE: return sunrise;
      case SUNSET: return sunset;
      case NIGHT: return night;
      default: return day;
    }
  }

  /**
   * Builds a new list on each call, in declaration order: CLEAR, PARTLY, MOSTLY, CLOUDY.
   */
  public static List<WeatherCode> getCloudCodes() {
    List<WeatherCode> codes = new ArrayList<>();
    for (WeatherCode code : WeatherCode.values()) {
      if (code.isCloud) {
        codes.add(code);
      }
    }
    return codes;
  }

  public static List<WeatherCode> getWeatherCodes() {
    List<WeatherCode> codes = new ArrayList<>();
    for (WeatherCode code : WeatherCode.values()) {
      if (!code.isCloud) {
        codes.add(code);
      }
    }
    return codes;
  }

  public String[] getCodes() {
    return codes;
  }
}
