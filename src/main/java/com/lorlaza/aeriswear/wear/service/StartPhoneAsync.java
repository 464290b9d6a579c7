/*
 * Sends key/value strings from the watch to the phone as one data item, then stops the owning
 * service. doInBackground fills a PutDataMapRequest at the given path with every pair and waits
 * for putDataItem to finish. onPostExecute then calls stopSelf, so the service ends after the send
 * whether it succeeded, failed or was skipped.
 */
package com.lorlaza.aeriswear.wear.service;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.logging.Logger;

import java.lang.ref.WeakReference;

public class StartPhoneAsync extends AsyncTask<Pair, Void, Void> {
    private GoogleApiClient client;
    private String path;
    private Service service;
    private WeakReference<Context> contextWeakReference;

    public StartPhoneAsync(GoogleApiClient client, Service service, String path) {
        contextWeakReference = new WeakReference<Context>(service);
        this.client = client;
        this.service = service;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Pair... params) {
        try {
            // If the client is not connected, nothing is sent. The service is still stopped in
            // onPostExecute.
            if (client.isConnected()) {
                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
                for (Pair pair : params) {
                    // If a key repeats, the later pair overwrites the earlier value in the
                    // DataMap.
                    putDataMapRequest.getDataMap().putString(pair.key, pair.value);
                }
                // The Data API only reports changes when an item's content differs. Putting the
                // elapsed time makes each request distinct, so identical pairs still reach the
                // phone.
                putDataMapRequest.getDataMap().putLong("TIME", SystemClock.elapsedRealtime());
                DataApi.DataItemResult result =
                        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest()).await();
                // Logs only whether the put succeeded. Failures are not retried.
                Logger.i("TEST", "Message was: " + result.getStatus().isSuccess());
            }
        } catch (Exception e) {
            Logger.e("StartPhoneAsync", e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after the background work finishes. This is the only place the
        // service is stopped.
        service.stopSelf();
    }
}
