/*
 * Obtains one device location, hands it to LocationUtil.updateLocation and then stops itself.
 * onCreate connects a GoogleApiClient for LocationServices unless location services are inactive.
 * onConnected uses the last known fix when there is one and otherwise requests updates.
 * onLocationChanged takes the first update, unregisters, disconnects and stops. A connection
 * failure stops the service without any update.
 */
package com.lorlaza.aeriswear.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.lorlaza.aeriswear.location.LocationUtil;

import java.lang.ref.WeakReference;

public class LocationUpdater extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient client;

    @Override
    public void onCreate() {
        super.onCreate();

        if (!LocationUtil.isLocationServicesActive(this)) {
            // If this stop path runs, client stays null and no connection callbacks occur.
            stopSelf();
        } else {
            client = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            client.connect();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, so binding is refused.
        return null;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Location loc = null;
        try {
            // Without fine location permission, loc stays null and the code goes on to request
            // updates. An exception from that request, or any other exception here, lands in the
            // catch that shows the permission toast.
            if (ContextCompat.checkSelfPermission(LocationUpdater.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                loc = LocationServices.FusedLocationApi
                        .getLastLocation(client);
            }
            if (loc != null) {
                LocationUtil.updateLocation(loc, new WeakReference<Context>(this));
                // A cached fix is enough, so the client is released at once and no update request
                // is made.
                client.disconnect();
                stopSelf();
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        client, LocationUtil.getLocationRequest(), this);
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Location permissions are required to get weather data and perform mapping functions. Please allow these permissions and restart the app.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            LocationUtil.updateLocation(location, new WeakReference<Context>(LocationUpdater.this));
        }
        // Only the first update is used. Updates are removed and the client disconnected right
        // away, guarded so that a client which has already lost its connection is not called.
        if (client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client,
                    this);
            client.disconnect();
        }
        stopSelf();
    }

}
