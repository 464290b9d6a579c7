/*
 * Holds a saved place's name, coordinates and region, and formats it as a "name, REGION" label.
 * Both getTextDisplay methods use the uppercased state when it is non-empty and fall back to the
 * uppercased country otherwise. The static variant works from a Place and returns an empty string
 * for null.
 */
package com.lorlaza.aeriswear.db;

import com.lorlaza.aeris.model.Place;
import com.lorlaza.aeris.util.WeatherUtil;

public class MyPlace {
    public String name;
    public double latitude, longitude;
    public String state, country;
    public boolean myLoc = false;

    /**
     * Country must be non-null whenever state is null or empty, since it is then uppercased.
     * Example: state "ca" yields "…, CA".
     */
    public String getTextDisplay(String tvPlaceholder) {
        if (state != null && state.length() > 0) {
            return String.format("%s, %s", WeatherUtil.capitalize(name),
                    state.toUpperCase());
        } else {
            return String.format("%s, %s", WeatherUtil.capitalize(name),
                    country.toUpperCase());
        }
    }

    /**
     * A null place gives "", but a non-null place with an empty state still needs a non-null
     * country.
     */
    public static String getTextDisplay(Place place) {
        if (place == null)
            return "";
        if (place.state != null && place.state.length() > 0) {
            return String.format("%s, %s", WeatherUtil.capitalize(place.name),
                    place.state.toUpperCase());
        } else {
            return String.format("%s, %s", WeatherUtil.capitalize(place.name),
                    place.country.toUpperCase());
        }
    }

}
