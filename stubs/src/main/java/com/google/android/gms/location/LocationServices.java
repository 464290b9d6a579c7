// Stand-in for the Google Play services location entry point: the fused location API hands on
// to the platform LocationManager of the client's context.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new PlatformLocationApi();

    private static class PlatformLocationApi implements FusedLocationProviderApi {
        private static final String[] PROVIDERS = {
                LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER
        };

        private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            // Takes the first non-null fix in GPS, network, passive order, not a fused best
            // estimate.
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
            return null;
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            // A listener requested again replaces its earlier request.
            removeLocationUpdates(client, listener);
            LocationManager manager = manager(client);
            // Only the first enabled provider is used, ignoring priority and fastest interval;
            // with none enabled nothing registers, yet success is returned.
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    android.location.LocationListener platformListener = new android.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            listener.onLocationChanged(location);
                        }
                    };
                    platformListeners.put(listener, platformListener);
                    // Calls back on the main looper, unlike the real API, which uses the calling
                    // thread's looper.
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
                    break;
                }
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = platformListeners.remove(listener);
            if (platformListener != null) {
                manager(client).removeUpdates(platformListener);
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }
    }
}
