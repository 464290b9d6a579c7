/*
 * Process-wide static storage for the latest weather. OngoingNotificationListenerService writes it
 * when data arrives, and other code reads it. Until the first update, the fields hold the
 * placeholders below.
 */
package com.lorlaza.aeriswear.wear.service;

import android.graphics.Bitmap;

import com.lorlaza.aeris.shared.model.Forecast;

import java.util.ArrayList;
import java.util.List;

public class WeatherSingleton {
    public static String icon = "not loaded.";
    public static String temp = "N/A";
    public static String wind = "";
    /**
     * Starts as null, unlike the other text fields, so readers must handle null here.
     */
    public static String precipChance = null;
    public static String location = "N/A";
    public static String high = "";
    public static String low = "";
    /**
     * Null until a map image has been decoded.
     */
    public static Bitmap mapImage;

    /**
     * After an update, each list holds exactly four entries, and any of them may be null.
     */
    public static List<Forecast> forecasts = new ArrayList<>();
    public static List<Forecast> extendedForecast = new ArrayList<>();

}
