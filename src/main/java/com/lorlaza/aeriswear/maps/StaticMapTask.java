/*
 * Runs a StaticMapRequest off the main thread and hands the bitmap, or null on failure, to a
 * callback in onPostExecute. getMapBitmap performs the same lookup synchronously for callers
 * already off the main thread.
 */
package com.lorlaza.aeriswear.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class StaticMapTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = StaticMapTask.class.getSimpleName();

    private Context context;
    private StaticMapRequest.StaticMap map;
    private StaticMapTaskCallback callback;
    private int zoom;
    private LatLng center;

    public interface StaticMapTaskCallback {
        public void onCallback(Bitmap response);
    }

    public StaticMapTask(StaticMapRequest.StaticMap map, LatLng center, int zoom, Context context, StaticMapTaskCallback callback) {
        this.map = map;
        this.zoom = zoom;
        this.callback = callback;
        this.center = center;
        this.context = context;
    }

    /**
     * Any exception is logged by its message and turned into a null result.
     */
    protected Bitmap doInBackground(Void... params) {
        Bitmap image = null;

        try {
            image = getMapBitmap(center, zoom, map, context);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return image;
    }

    /**
     * Builds a new request on every call. Cached bitmaps still carry over because the cache
     * belongs to the application.
     */
    public static Bitmap getMapBitmap(LatLng coord, int zoom, StaticMapRequest.StaticMap map, Context context) {
        StaticMapRequest staticMapRequest = new StaticMapRequest(coord, zoom, context);
        return staticMapRequest.getStaticMap(map);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Called even when result is null, so the callback must handle a missing bitmap.
        callback.onCallback(result);
    }
}
