/*
 * Fetches a map bitmap for one fixed center and zoom. It serves the bitmap from the application's
 * shared LRU cache while PrefManager reports the key fresh within ten minutes. Otherwise it
 * downloads the bitmap through WearAMP and records both the bitmap and the preference under that
 * key. getCacheName builds the key that links the cache entry to its preference. cacheCount reads
 * an int stored per key in "aeris_preferences".
 */
package com.lorlaza.aeriswear.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.util.PrefManager;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class StaticMapRequest {

    private static final String TAG = StaticMapRequest.class.getSimpleName();

    private static final String DEFAULT_FORMAT = "png";
    private static final String DEFAULT_SIZE = "320x320";
    private static final int DEFAULT_INT_SIZE = 320;
    private static final long TEN_MIN = 10 * 60 * 1000; //10 min in milliseconds
    private static final long ONE_HOUR = 60 * 60 * 1000; //1 hour in milliseconds
    private static final long ONE_WEEK = ONE_HOUR * 24 * 7;
    private LatLng center;
    private int zoom;
    // Reference to an existing cache
    private BitmapLruCache cache;
    /**
     * Held weakly so a pending request does not keep the Context alive, and get() is called again
     * at each use.
     */
    private WeakReference<Context> context;

    /**
     * The constant's name becomes the first part of each cache key.
     */
    public enum StaticMap {
        AMP ("http://maps.aerisapi.com");

        private String baseUrl;

        StaticMap(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public StaticMapRequest(LatLng center, int zoom, Context context) {
        this.center = center;
        this.zoom = zoom;
        // Taken from the application object, so separate requests share and reuse each other's
        // entries.
        cache = BaseApplication.getApplication(context).getBitmapCache();
        this.context = new WeakReference<>(context);
    }

    /**
     * Returns the cached bitmap or a newly downloaded one. It returns null when the download
     * yields nothing or fails with a RetrofitError, which is only logged.
     */
    public Bitmap getStaticMap(StaticMap staticMap) {
        String cacheName = getCacheName(center, zoom, staticMap);
        CacheableBitmapDrawable wrapper = cache.get(cacheName);
        Bitmap theBitmap = null;
        // Both checks must pass, so a bitmap that is still cached but older than TEN_MIN is
        // downloaded again.
        if (wrapper != null && PrefManager.isPreferenceFresh(context.get(), cacheName, TEN_MIN)) {
            Logger.i(TAG, "Retrieving cache name (" + cacheName + ")");
            theBitmap = wrapper.getBitmap();
        } else {
            try {
                //get bitmap and store
                WearAMP wearAMP = new WearAMP(context.get());
                // WearAMP takes floats, so the request uses narrowed coordinates while the cache
                // key keeps the full double values.
                wearAMP.setLatitude((float) center.latitude);
                wearAMP.setLongitude((float) center.longitude);
                wearAMP.setZoom(zoom);
                theBitmap = wearAMP.getMapBitmap();

                // Returning before the put leaves no cache entry or preference, so the next call
                // tries the download again.
                if (theBitmap == null) {
                    return null;
                }
                cache.put(cacheName, theBitmap);
                // Marks the key so that calls within the next TEN_MIN take the cached branch.
                PrefManager.setPreference(context.get(), cacheName);
                Logger.i(TAG, "Setting cache name (" + cacheName + ")");
            } catch (RetrofitError error) {
                // theBitmap is still null here, so the caller receives null.
                Logger.e(TAG, error.toString(), error);
            }
        }
        return theBitmap;
    }



    private String convertCenterToString(LatLng center) {
        return center.latitude + "," + center.longitude;
    }

    /**
     * Example: AMP, center (40.5, -74.25) and zoom 7 give "AMP-40.5,-74.25-7".
     */
    private String getCacheName(LatLng center, int zoom, StaticMap staticMap) {
        StringBuilder builder = new StringBuilder(staticMap.toString());
        builder.append("-");
        builder.append(convertCenterToString(center));
        builder.append("-");
        builder.append(zoom);
        return builder.toString();
    }

    /**
     * Returns 0 when the key has never been stored.
     */
    public static int cacheCount(Context context, String cacheName) {
        SharedPreferences prefs = context.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
        return prefs.getInt(cacheName, 0);
    }
}
