/*
 * Gathers data from one or more executables into a single DataMap at a given path and publishes it
 * through the Wearable Data API. doInBackground fills the map off the main thread. It returns null
 * when the client is disconnected or building fails. onPostExecute posts a non-null result and
 * then stops the owning service, if one was given.
 */
package com.lorlaza.aeriswear.service;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.executable.CommExecutable;
import com.lorlaza.aeriswear.util.PrefManager;

import java.lang.ref.SoftReference;
import java.util.Random;

public class WearLoadTask extends AsyncTask<CommExecutable, Void, PutDataRequest> {
    private static final String TAG = WearLoadTask.class.getSimpleName();

    /**
     * The context passed to executables and preference lookups; get() returns null once the
     * reference is cleared.
     */
    private SoftReference<Context> contextReference;
    private GoogleApiClient client;
    private Service service;
    private String path;

    public WearLoadTask(GoogleApiClient client, Service service, String path) {
        this.contextReference = new SoftReference<Context>(service);
        this.client = client;
        this.service = service;
        this.path = path;
    }

    /**
     * Without a service, onPostExecute posts the data but stops nothing.
     */
    public WearLoadTask(GoogleApiClient client, String path) {
        this.contextReference = new SoftReference<Context>(client.getContext());
        this.client = client;
        this.path = path;
    }

    @Override
    protected PutDataRequest doInBackground(CommExecutable... params) {
        PutDataRequest request = null;

        try {
            if (client.isConnected()) {
                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);

                // All executables write into the same map, so a later one can overwrite an earlier
                // one's keys. A returned exception is logged and the loop goes on.
                for (CommExecutable executable : params) {
                    Exception ex = executable.attachDataToDataMap(putDataMapRequest.getDataMap(), contextReference.get());

                    if (ex != null) {
                        Logger.e(TAG, ex.getMessage(), ex);
                    }
                }

                Random randomGen = new Random();
                // Varies the map between runs. The product wraps around in int arithmetic and is 0
                // whenever nextInt(100) returns 0.
                putDataMapRequest.getDataMap().putInt("Random", randomGen.nextInt(100) * (randomGen.nextInt()) * 100);
                putDataMapRequest.getDataMap().putBoolean("IS_PRO", PrefManager.isPro(contextReference.get()));
                putDataMapRequest.getDataMap().putString(Constants.WEATHER_CARDS, WeatherCard.getListAsString(contextReference.get()));
                request = putDataMapRequest.asPutDataRequest();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * Posts asynchronously and only logs the returned status. Null pointer and illegal state
     * exceptions from the call are logged, not rethrown.
     */
    public void postToDataAPI(PutDataRequest request) {
        try {
            Wearable.DataApi.putDataItem(client, request)
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            Logger.d(TAG, "putDataItem status: " + dataItemResult.getStatus().toString());
                        }
                    });
        } catch (NullPointerException ex) {
            Log.e(TAG, "postToDataAPI: " + ex.getMessage());
        } catch (IllegalStateException ex) {
            Log.e(TAG, "postToDataAPI: " + ex.getMessage());
        }
    }

    @Override
    protected void onPostExecute(PutDataRequest putDataRequest) {
        super.onPostExecute(putDataRequest);

        // stopSelf follows as soon as the put is queued, without waiting for the result callback.
        if (putDataRequest != null && client != null) {
            postToDataAPI(putDataRequest);
        }

        if (service != null) {
            service.stopSelf();
        }
    }

}
