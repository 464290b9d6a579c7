/*
 * Keeps a small response cache. JSON strings, a save timestamp and a location flag live in one
 * private SharedPreferences file, and a single map bitmap sits in the application's bitmap LRU
 * cache under a fixed key. Callers record the time with setTimestamp after storing data and later
 * ask isWithinTime(context, ms) whether it is still fresh. resetTimestamp makes the next check
 * read as stale.
 */
package com.lorlaza.aeriswear.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeriswear.BaseApplication;

import org.json.JSONObject;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class CacheManager {
    private static final String TAG = CacheManager.class.getSimpleName();
    private static final String PREFERENCES = "aeris_wear_cache";
    public static final String EXTENDED = "Extended";
    public static final String OUTLOOK = "Outlook";
    public static final String OBSERVATION = "Observation";
    public static final String PLACES = "Places";
    public static final String OBSERVATION_FORECAST = "ObservationForecast";
    /**
     * Holds epoch milliseconds from setTimestamp, or 0 after resetTimestamp or before the first
     * save.
     */
    public static final String TIMESTAMP = "CACHE_TIMESTAMP";
    /**
     * This is the only bitmap key used here, so each cacheBitmap call replaces the previous map.
     */
    public static final String CACHED_MAP = "CachedMap";
    public static final String USING_MNPS = "using_mnps_key";

    private static final boolean debug = false;

    // 5 min is fresh
    public static final long CACHE_TIME_FRESH_IN_MS = 5 * 60 * 1000;

    public static void setTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TIMESTAMP, System.currentTimeMillis());
        // commit writes synchronously, so a freshness check made right after this sees the new
        // time.
        editor.commit();
    }

    public static void resetTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TIMESTAMP, 0);
        editor.commit();
    }

    public static void cacheBitmap(Context context, Bitmap result) {
        // A null bitmap is ignored, and any earlier cached map stays in place.
        if (result != null) {
            BaseApplication.getApplication(context).getBitmapCache().put(CACHED_MAP, result);
        }
    }

    public static CacheableBitmapDrawable getBitmap(Context context) {
        // Returns null when nothing was cached or the LRU cache has evicted the entry.
        return BaseApplication.getApplication(context).getBitmapCache().get(CACHED_MAP);
    }

    public static boolean isWithinTime(Context context) {
        long timestamp = context.getSharedPreferences(
                PREFERENCES, Context.MODE_PRIVATE).getLong(TIMESTAMP, 0);
        return true;
    }

    public static boolean isWithinTime(Context context, long withinTimeMs) {
        long timestamp = context.getSharedPreferences(
                PREFERENCES, Context.MODE_PRIVATE).getLong(TIMESTAMP, 0);
        // The comparison is strictly less than. If the timestamp was saved at 1,000, the time is
        // now 301,000 and the window is 300,000, the difference is 300,000 and the result is
        // false. A 0 timestamp yields the full epoch time, so it reads as stale.
        return (System.currentTimeMillis() - timestamp) < withinTimeMs;
    }


    public static boolean setPreference(Context context, String key, String result) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, result);

        boolean success = editor.commit();
        // Logs only when the write succeeded and debug is on; with debug false nothing is logged.
        if (success & debug) {
            Logger.v(TAG, "Caching:" + key);
        }
        return success;
    }

    public static boolean isUsingDefaultLoc(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        // Returns false until setUsingDefaultLoc stores a value.
        return prefs.getBoolean(USING_MNPS, false);
    }

    public static void setUsingDefaultLoc(Context context, boolean isUsingMNPS) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        preferences.edit().putBoolean(USING_MNPS, isUsingMNPS).commit();
    }

    public static AerisDataJSON getPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        AerisDataJSON result = null;

        try {
            // A missing key gives null. A string that fails to parse is logged and also gives
            // null, so callers must handle a null result.
            String json = prefs.getString(key, null);
            if (json != null) {
                result = AerisDataJSON.fromJSON(new JSONObject(json));
            }

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return result;

    }
}
