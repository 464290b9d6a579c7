/*
 * Maps two coded observation strings to a WeatherCode for the background. The third
 * colon-separated field of the primary string is matched first, then the cloud string, and CLEAR
 * is the fallback.
 */
package com.lorlaza.aeriswear.util;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.wear.util.WeatherCode;

public class BackgroundDecider {
    public static WeatherCode getType(String primary, String clouds) {
        Logger.i("BackgroundDecider", String.format("%s|%s", primary, clouds));

        if (primary != null) {
            // The -1 limit keeps trailing empty fields, so "a:b:" gives three parts with an empty
            // third field.
            String[] parts = primary.split(":", -1);
            if (parts.length > 2) {
                String weather = parts[2];
                // The first match in list order wins, so a string listed under two codes resolves
                // to the earlier code.
                for (WeatherCode code : WeatherCode.getWeatherCodes()) {
                    for (String c : code.getCodes()) {
                        if (c.equals(weather)) {
                            return code;
                        }
                    }
                }
            }
        }

        if (clouds != null) {
            for (WeatherCode code : WeatherCode.getCloudCodes()) {
                for (String c : code.getCodes()) {
                    if (c.equals(clouds)) {
                        return code;
                    }
                }
            }
        }

        return WeatherCode.CLEAR;
    }
}
