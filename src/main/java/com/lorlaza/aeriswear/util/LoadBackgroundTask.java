/*
 * Builds the weather background for an ObservationFragment off the main thread. load stores the
 * four responses and a start time without running anything. into attaches the fragment through a
 * weak reference, shows its progress indicator and executes. doInBackground picks a WeatherCode
 * from the observation and waits for the image view to be laid out. It then takes the bitmap from
 * the application cache, or decodes, scales and crops a drawable to the view and caches it.
 * onPostExecute sets the bitmap, hands the responses to the fragment's display method, hides
 * progress and logs the elapsed time.
 */
package com.lorlaza.aeriswear.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeris.response.ForecastsResponse;
import com.lorlaza.aeris.response.ObservationResponse;
import com.lorlaza.aeris.response.PlacesResponse;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.fragment.ObservationFragment;
import com.lorlaza.aeriswear.wear.util.WeatherCode;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class LoadBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The reference is weak so a running task does not keep a destroyed fragment alive. get() is
     * re-read at each use because it may be cleared at any time.
     */
    private WeakReference<ObservationFragment> fragment;
    private ObservationResponse obResponse;
    ForecastsResponse fResponse, outlook;
    private static final String TAG = LoadBackgroundTask.class.getSimpleName();
    private static final boolean debug = true;
    private static final boolean testImages = false;
    PlacesResponse placesResponse;
    /**
     * Set in doInBackground and used there to pick the drawable and build the cache key.
     */
    private WeatherCode code;

    /**
     * elapsedRealtime is monotonic, so wall-clock changes do not affect the logged duration.
     */
    long start;

    public static LoadBackgroundTask load(ObservationResponse observationResponse, ForecastsResponse response, ForecastsResponse outlook, PlacesResponse placesResponse) {
        LoadBackgroundTask task = new LoadBackgroundTask();
        task.start = SystemClock.elapsedRealtime();
        task.obResponse = observationResponse;
        task.fResponse = response;
        task.outlook = outlook;
        task.placesResponse = placesResponse;
        return task;
    }

    public void into(ObservationFragment observationFragment) {
        fragment = new WeakReference<>(observationFragment);
        observationFragment.showProgress();
        // An AsyncTask runs only once; calling into a second time on the same task throws
        // IllegalStateException.
        execute();

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // If any response is missing, the method ends here and nothing is displayed or logged.
        if (obResponse == null || fResponse == null || outlook == null || placesResponse == null){
            return;
        }
        super.onPostExecute(bitmap);
        // With a null bitmap, display and hideProgress are skipped as well as the image.
        if (fragment.get() != null && bitmap != null) {
            fragment.get().getImageView().setBackground(null);
            fragment.get().getImageView().setImageBitmap(bitmap);

            fragment.get().display(obResponse, fResponse, outlook, placesResponse);

            fragment.get().hideProgress();

        }
        long diff = SystemClock.elapsedRealtime() - start;
        Logger.i(TAG, "Total Time taken = " + diff+" ms");
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Bitmap result = null;
        try {
            Observation ob = obResponse.getObservation();
            if (ob != null) {
                code = BackgroundDecider.getType(ob.weatherPrimaryCoded, ob.cloudsCoded);

                //fragment or its image view is gone
                if (fragment.get() == null || fragment.get().getImageView() == null) {
                    return null;
                }

                // wait until the image view has been laid out, or until the fragment's view is
                // gone or replaced, as it then never will be
                int w = 0, h = 0;
                try {
                    ImageView iv = fragment.get().getImageView();
                    // Polls every 20 ms. It stops once the view has a width, the fragment's view
                    // is gone, or the image view was replaced. If the fragment is collected
                    // meanwhile, get() returns null and the resulting exception goes to the catch
                    // below.
                    while (w == 0 && fragment.get().getView() != null && fragment.get().getImageView() == iv) {
                        Thread.sleep(20);
                        w = iv.getWidth();
                        h = iv.getHeight();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                    return null;
                }


                // The fragment is checked again because it may have been collected during the
                // wait.
                Activity activityRef = fragment.get() != null ? fragment.get().getActivity() : null;
                // w is 0 when the wait ended without a layout, so no bitmap is made and result
                // stays null.
                if (activityRef != null && w != 0) {
                    BitmapLruCache cache = BaseApplication.getApplication(fragment.get().getActivity()).getBitmapCache();
                    String key = getCacheTag(code, ob);
                    CacheableBitmapDrawable d =cache.get(key);

                    if (d != null) {
                        if (debug) {
                            Logger.i(TAG, "Obtaining from cache: " + key);
                        }
                        result = d.getBitmap();

                    } else {

                        Bitmap b = BitmapFactory.decodeResource(fragment.get().getActivity().getResources(), code.getDrawable(ob));
                        // Scales to the view width and keeps the aspect ratio. A 1080x1920
                        // drawable in a 360x400 view gives wRatio 3.0, a 360x640 scaled bitmap,
                        // and a 360x400 crop from its top. If the scaled height is below the view
                        // height, createBitmap throws and the outer catch is reached with result
                        // still null.
                        double wRatio = ((double) b.getWidth()) / ((double) w);

                        int bitW = w;
                        int bitH = (int) (((double) b.getHeight()) / wRatio);
                        // With filter false, the bitmap is scaled without bilinear filtering.
                        Bitmap resized = Bitmap.createScaledBitmap(b, bitW, bitH, false);
                        result = Bitmap.createBitmap(resized, 0, 0, w, h);
                        // The cropped bitmap is cached, so later tasks with the same key skip
                        // decoding.
                        cache.put(key, result);
                        if (debug) {
                            Logger.i(TAG, "Putting in cache: " + key);
                            Logger.i(TAG, "ImageView: width=" + w + "& height=" + h);
                            Logger.i(TAG, "wRation: " + wRatio);
                            Logger.i(TAG, "Bitmap: width=" + b.getWidth() + "& height=" + b.getHeight());
                            Logger.i(TAG, "Resized: width=" + resized.getWidth() + "& height=" + resized.getHeight());
                        }
                    }

                }
            }

            return result;
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
        return result;
    }

    public String getCacheTag(WeatherCode code, Observation ob) {
        // The key is the code name and the state name joined by a hyphen, giving one entry per
        // code and state pair.
        return code.name() + "-" + code.getState(ob).name();
    }


    private static int test_int = -1;

    private static int getTestBitmap(){
        int[] ids = new int[] {
                R.drawable.day_clear ,
                R.drawable.day_cloudy,
                R.drawable.day_drizzle,
                R.drawable.day_fog,
                R.drawable.day_freezingrain,
                R.drawable.day_mcloudy,
                R.drawable.day_pcloudy,
                R.drawable.day_rain,
                R.drawable.day_rainsnow,
                R.drawable.day_sleet,
                R.drawable.day_snow,
                R.drawable.day_tstorm,

                R.drawable.night_clear ,
                R.drawable.night_cloudy,
                R.drawable.night_drizzle,
                R.drawable.night_fog,
                R.drawable.night_freezingrain,
                R.drawable.night_mcloudy,
                R.drawable.night_pcloudy,
                R.drawable.night_rain,
                R.drawable.night_rainsnow,
                R.drawable.night_sleet,
                R.drawable.night_snow,
                R.drawable.night_tstorm,

                R.drawable.sunrise_clear,
                R.drawable.sunrise_mcloudy,
                R.drawable.sunrise_pcloudy,

                R.drawable.sunset_clear,
                R.drawable.sunset_mcloudy,
                R.drawable.sunset_pcloudy
        };

        // An index past the last id wraps back to the first.
        if (test_int > ids.length -1){
            test_int = 0;
        }

        return ids[test_int];
    }
}
