/*
 * Base for short-lived services: they connect a Wearable API client on creation and hand over to
 * the subclass's onConnect once connected. They stop themselves if the connection fails, and the
 * client is disconnected in onDestroy.
 */
package com.lorlaza.aeriswear.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public abstract class WearLoaderService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final boolean DEBUG = false;
    private static final String TAG = WearLoaderService.class.getSimpleName();

    protected GoogleApiClient client;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "Wear loader service started:" + getServiceName());

        // The service registers itself for both callbacks, so onConnected and onConnectionFailed
        // below drive what happens next.
        client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (!client.isConnected()) {
            client.connect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        onConnect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onDestroy() {
        // Any exception raised while destroying or disconnecting is swallowed.
        try {
            super.onDestroy();

            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed");

        stopSelf();
    }

    /**
     * Called on each successful connection; subclasses start their work here.
     */
    abstract void onConnect();

    abstract String getServiceName();

}
