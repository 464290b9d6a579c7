/*
 * Static accessors over two private SharedPreferences files. One holds timestamps under
 * caller-chosen keys for freshness checks. The other holds user settings, pro and debug-location
 * values, first-load and region flags, and a record of advisories already issued. Every write uses
 * commit, so values are on disk when the call returns and later reads in the same process see
 * them. Each getter supplies its own default for an unset key.
 */
package com.lorlaza.aeriswear.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.response.AdvisoriesResponse;
import com.lorlaza.aeriswear.R;

public class PrefManager {
    /**
     * The timestamp file is read and written only by setPreference and the two isPreferenceFresh
     * methods; all other methods use the settings file.
     */
    private final static String PREFERENCES = "aeris_wear_preferences";

    private static final String TIMESTAMP = "_timestamp";
    /**
     * 86,400,000 ms, the window used by the two-argument isPreferenceFresh.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static final String BATT_OPTIMIZE_NOTICE_KEY = "batt_optimize_notice_key";

    private static final String LOC_SERVICES_KEY = "loc_services_key";
    private static final String USE_MY_LOCATION = "use_my_loc_key";
    private static final String FIRST_LOAD_KEY = "FIRST_LOAD";
    private static final String IN_US_KEY = "in_the_us_key";

    /**
     * Stamps the key with the current time and returns commit's success flag.
     */
    public static boolean setPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, System.currentTimeMillis());
        return editor.commit();
    }

    public static boolean isPreferenceFresh(Context context, String key, long timeMillis) {
        long timeStamp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, 0);

        // An unset key reads as 0, so the difference is the full epoch time and the result is
        // false. A key stamped 1,000 ms ago, checked against a 5,000 ms window, gives true.
        long diff = (System.currentTimeMillis() - timeStamp);
        return diff < timeMillis;
    }

    public static boolean isPreferenceFresh(Context context, String key) {
        long timeStamp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, 0);

        long diff = (System.currentTimeMillis() - timeStamp);
        return diff < ONE_DAY;
    }

    public static boolean isStandard(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // The key comes from a string resource, so renaming that resource loses the stored choice.
        return preferences.getBoolean(context.getString(R.string.unit_type_key), true); //default:imperial
    }

    /**
     * Works as a test-and-set. The first call for an advisory records it and returns false; later
     * calls with the same issued time and type return true. The key is the issued timestamp's
     * string form, a hyphen and the advisory type, and a null timestamp or detail throws.
     */
    public static boolean alreadyIssued(AerisDataJSON data, Context context) {

        boolean result = false;

        AdvisoriesResponse resp = new AdvisoriesResponse(data);

        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // add advisory name

        boolean issued = preferences.getBoolean(resp.getTimestamps().issued.toString()+"-"+resp.getAdvisoryDetail().type, false);
        Logger.i("TEST", resp.getTimestamps().issued.toString() + "-"+resp.getAdvisoryDetail().type+"----> "+issued);

        if (issued) {
            result = true;
        } else {
            putAdvisory(resp, context);
        }

        return result;
    }

    public static boolean putAdvisory(AdvisoriesResponse resp, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // add advisory name
        SharedPreferences.Editor editor = preferences.edit();
        // This key format must match the lookup in alreadyIssued, or issued advisories are never
        // recognized.
        editor.putBoolean(resp.getTimestamps().issued.toString() + "-"+resp.getAdvisoryDetail().type, true);
        return editor.commit();
    }

    public static void setDefaultZoom(Context context, int zoom) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.default_zoom_key), zoom);
        editor.commit();
    }

    public static int getDefaultZoom(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Returns zoom 7 when none has been saved.
        return preferences.getInt(context.getString(R.string.default_zoom_key), 7);
    }


    /**
     * These keys are raw strings, unlike the resource-based keys used for the enabled flag and the
     * location name.
     */
    private static final String DEBUG_LOC_LAT = "debug_loc_lat";
    private static final String DEBUG_LOC_LONG = "debug_loc_long";

    public static boolean isDebugLocationEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        return preferences.getBoolean(context.getString(R.string.debug_location_enabled_key), false);
    }

    public static boolean setDebugLocPoints(Context context, float lat, float lon) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Latitude and longitude are written in one commit, so they are saved together.
        return preferences.edit().putFloat(DEBUG_LOC_LAT, lat).putFloat(DEBUG_LOC_LONG, lon).commit();
    }

    public static boolean setDebugLocation(Context context, String location) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        return preferences.edit().putString(context.getString(R.string.debug_location_key), location).commit();
    }

    public static Location getDebugLocPoints(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Values are stored as floats, so coordinates keep about seven significant digits; unset
        // values give 0, 0.
        float lat = preferences.getFloat(DEBUG_LOC_LAT, 0f);
        float lon = preferences.getFloat(DEBUG_LOC_LONG, 0f);
        Location loc = new Location("debug");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return loc;
    }

    public static boolean isPro(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        return preferences.getBoolean(context.getString(R.string.pro_enabled_key), false);

    }

    public static boolean setPro(Context context, boolean isPro) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        return preferences.edit().putBoolean(context.getString(R.string.pro_enabled_key), isPro).commit();
    }

    public static String getDebugLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Falls back to the no-location string resource when nothing is saved.
        return preferences.getString(context.getString(R.string.debug_location_key), context.getString(R.string.no_loc_selected));
    }

    public static void setLocationServicesActive(Context context, boolean active) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(LOC_SERVICES_KEY, active).commit();
    }

    public static boolean isLocationServicesActive(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Defaults to true, so location services count as active until set otherwise.
        return preferences.getBoolean(LOC_SERVICES_KEY, true);
    }

    public static void setUseMyLoc(Context context, boolean useMyLoc) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(USE_MY_LOCATION, useMyLoc).commit();
    }

    public static boolean isUsingMyLoc(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        // Defaults to false until setUseMyLoc stores a value.
        return preferences.getBoolean(USE_MY_LOCATION, false);
    }

    public static String getObservationFilter(Context context) {
        String result = "metar";
        try {
            SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

            // Any exception is swallowed and "metar" is returned, for example a null context, or a
            // non-string value stored under the key (ClassCastException).
            result = preferences.getString(context.getString(R.string.observation_filter_key), "metar");

        } catch (Exception e) {

        }
        return result;
    }

    public static void setFirstLoad(Context context){
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        // Stores false, so isFirstLoad returns true only until this is called.
        preferences.edit().putBoolean(FIRST_LOAD_KEY, false).commit();
    }

    public static boolean isFirstLoad(Context context){
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        return preferences.getBoolean(FIRST_LOAD_KEY, true);

    }

    public static void setInUS(Context context, boolean isInUs){
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        preferences.edit().putBoolean(IN_US_KEY, isInUs).commit();
    }

    public static boolean isInTheUS(Context context){
        SharedPreferences preferences = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);

        // Defaults to true when setInUS has never run.
        return preferences.getBoolean(IN_US_KEY, true);

    }
}
