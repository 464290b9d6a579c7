/*
 * Picks the background category for a weather code and a cloud code. Weather codes are searched
 * before cloud codes, each in enum order, so any weather match beats the cloudiness; if nothing
 * matches, the result is CLEAR.
 */
package com.lorlaza.aeriswear.wear.util;

import android.util.Log;

public class BackgroundDecider {

  public static WeatherCode getType(String weather, String cloudiness) {
    Log.i("BackgroundDecider", weather + "|" + cloudiness);
    for (WeatherCode code : WeatherCode.getWeatherCodes()) {
      for (String s : code.getCodes()) {
        // Because the comparison starts from the stored code, a null weather or cloudiness never
        // matches and simply falls through.
        if (s.equals(weather)) {
          return code;
        }
      }
    }

    for (WeatherCode code : WeatherCode.getCloudCodes()) {
      for (String s : code.getCodes()) {
        if (s.equals(cloudiness)) {
          return code;
        }
      }
    }

    return WeatherCode.CLEAR;
  }

}
