package com.lorlaza.aeriswear.util;

import android.content.Context;

import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeris.model.Place;
import com.lorlaza.aeris.util.WeatherUtil;

/**
 * Formats weather values as display text in the units chosen in the settings, read once when the
 * formatter is made: imperial (F, mph) when PrefManager.isStandard, otherwise metric (C, km/h).
 */
public class StringFormatter {

    private boolean standard;

    public StringFormatter(Context context) {
        standard = PrefManager.isStandard(context);
    }

    /**
     * The rounded value in the chosen unit without a sign, e.g. "72". A missing value gives null.
     */
    public String getTemperature(Number tempF, Number tempC) {
        Number temp = standard ? tempF : tempC;
        if (temp == null) {
            return null;
        }
        return String.valueOf(Math.round(temp.doubleValue()));
    }

    /**
     * As getTemperature with a degree sign, e.g. "72°".
     */
    public String getTemperatureWithDegree(Number tempF, Number tempC) {
        String temp = getTemperature(tempF, tempC);
        return temp == null ? null : temp + "\u00B0";
    }

    /**
     * Direction and speed, e.g. "NW 12 mph" or "NW 19 km/h".
     */
    public String getWindSpeed(Observation ob) {
        Number speed = standard ? ob.windSpeedMPH : ob.windSpeedKPH;
        String value = speed == null ? "0" : String.valueOf(Math.round(speed.doubleValue()));
        String dir = ob.windDir == null ? "" : ob.windDir + " ";
        return dir + value + (standard ? " mph" : " km/h");
    }

    /**
     * The place's name with capitals, e.g. "Minneapolis". A null place gives "".
     */
    public String getCity(Place place) {
        if (place == null || place.name == null) {
            return "";
        }
        return WeatherUtil.capitalize(place.name);
    }

    /**
     * Chance of precipitation as a percentage, e.g. "30%". A missing value gives null.
     */
    public String getPop(Number pop) {
        if (pop == null) {
            return null;
        }
        return pop.intValue() + "%";
    }
}
