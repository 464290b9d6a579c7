/*
 * Wraps the Play services fused location client to fetch one device location, cache it as JSON in
 * SharedPreferences and announce the result on the Otto bus, and offers static helpers that choose
 * which location to use and whether it lies in the US. getSingleLocation stores a request and a
 * broadcast flag, then either requests updates at once or connects. onConnected then uses the last
 * known location or requests updates, and onLocationChanged takes the first fix and removes the
 * updates. Every fix goes through updateLocation, which writes the cache, geocodes the US flag off
 * the calling thread and moves LocationStateManagement from WAITING to AVAILABLE.
 */
package com.lorlaza.aeriswear.location;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.OttoSingleton;
import com.lorlaza.aeriswear.db.MyPlace;
import com.lorlaza.aeriswear.db.MyPlacesDb;
import com.lorlaza.aeriswear.fragment.LocationServiceFragment;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.PrefManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class LocationUtil implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = "LocationServices";

    /**
     * Preference file and key under which setLocationCache writes, and getLastKnownCached reads,
     * the single cached location JSON.
     */
    private static final String PREFERENCES = "location_pref";
    private static final String LOCATION_CACHE = "location_cache_key";

    /*
     * Constants for location update parameters
     */
    // Milliseconds per second
    private static final int MILLISECONDS_PER_SECOND = 1000;

    // The update interval
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;

    // A fast interval ceiling
    private static final int FASTEST_INTERVAL_IN_SECONDS = 1;

    // Update interval in milliseconds
    private static final long UPDATE_INTERVAL =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    // Fastest update interval in milliseconds
    private static final long FASTEST_INTERVAL =
            MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

    private static final boolean DEBUG = false;

    // Define an object that holds accuracy and frequency parameters
    private LocationRequest locationRequest;

    /**
     * Built in the constructor with this object as both the connection and failure listener; it is
     * not connected until connect or getSingleLocation runs.
     */
    private GoogleApiClient client;

    /**
     * The weak reference does not keep the context alive, so get() can return null once the
     * context has been collected.
     */
    private WeakReference<Context> weakContext;

    /**
     * Set by getSingleLocation to mark a pending request; it decides whether LOC_FOUND is posted
     * and whether onConnected asks for updates, and it is cleared once a location has been
     * delivered.
     */
    private boolean broadcastNewLoc = false;

    public LocationUtil(Context context) {
        // Build the Google API client
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        this.weakContext = new WeakReference<>(context);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void connect() {
        client.connect();
    }

    /**
     * Disconnects only while connected or connecting, and swallows any exception, so calling it
     * during teardown does not throw.
     */
    public void disconnect() {
        try {
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new request on every call; getSingleLocation keeps it in locationRequest so
     * onConnected can reuse it after a reconnect.
     */
    public static LocationRequest getLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Use balanced power accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Set the update interval to 5 seconds
        locationRequest.setInterval(UPDATE_INTERVAL);
        // Set the fastest update interval to 1 second
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        return locationRequest;
    }

    /**
     * From KitKat on, location mode is read with OFF as the fallback, so a missing setting counts
     * as inactive. On older versions services count as active when the allowed-providers string is
     * neither null nor empty.
     */
    public static boolean isLocationServicesActive(Context context) {
        boolean locStatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(LocationUtil.TAG, "LocationMode settings not found");
                e.printStackTrace();
            }
            locStatus = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            locStatus = !TextUtils.isEmpty(locationProviders);
        }
        return locStatus;
    }

    /**
     * Records each result in preferences. The LocationServiceFragment dialog appears only when
     * services are off now, were recorded as on last time and shouldShowDialog is set; the tag
     * lookup stops a second copy from stacking. Example: recorded on, now off, so the dialog shows
     * and the record becomes off; the next call while still off finds the record off and shows
     * nothing.
     */
    public static boolean isLocationServicesActive(Activity activity, boolean shouldShowDialog) {
        boolean locStatus = isLocationServicesActive(activity);
        if (!locStatus) {
            boolean wasActive = PrefManager.isLocationServicesActive(activity);
            if (shouldShowDialog && wasActive) {
                FragmentManager fm = activity.getFragmentManager();
                Fragment frag = fm.findFragmentByTag("LocationService");
                if (frag == null) {
                    LocationServiceFragment dialogFragment = new LocationServiceFragment();
                    dialogFragment.show(activity.getFragmentManager(), "LocationService");
                }
            }
            PrefManager.setLocationServicesActive(activity, false);
            return false;
        } else {
            PrefManager.setLocationServicesActive(activity, true);
            return true;
        }
    }

    /**
     * Precedence: debug points when debug location is enabled; else the saved place when the
     * my-location preference is set; else the cached fix; else the saved place or the fixed
     * default. The using-default flag is set true only when the cache is empty. Any exception
     * returns the fixed default and leaves that flag unchanged.
     */
    public static Location getLocToUse(Context context) {
        Location retLocation;
        try {
            if (PrefManager.isDebugLocationEnabled(context)) {
                retLocation = PrefManager.getDebugLocPoints(context);
            } else {
                MyPlacesDb db = new MyPlacesDb(context);
                MyPlace place = db.getMyPlace();
                db.close();

                if (PrefManager.isUsingMyLoc(context)) {
                    retLocation = getDefaultLocation(place);
                    CacheManager.setUsingDefaultLoc(context, false);
                } else {

                    // These should already be in the cache
                    LocationCacheObj obj = getLastKnownCached(context);

                    if (obj == null) {
                        CacheManager.setUsingDefaultLoc(context, true);
                        Logger.e(LocationUtil.TAG, "Loc was null.");
                        retLocation = getDefaultLocation(place);
                    } else {
                        retLocation = obj.getLocation();
                        CacheManager.setUsingDefaultLoc(context, false);
                    }
                }
            }
        } catch (Exception e) {
            retLocation = getDefaultLocation(null);
        }

        return retLocation;
    }

    /**
     * Uses the saved place's coordinates with provider "MyPlace"; with a null place it returns
     * fixed built-in coordinates with provider "default".
     */
    public static Location getDefaultLocation(MyPlace place) {
        Location loc;
        if (place != null) {
            loc = new Location("MyPlace");
            loc.setLatitude(place.latitude);
            loc.setLongitude(place.longitude);
        } else {
            loc = new Location("default");
            loc.setLatitude(44.983334);
            loc.setLongitude(-93.26666999999998);
        }
        return loc;
    }

    /**
     * locationRequest and broadcastNewLoc are set before connecting so onConnected can use them.
     * When not connected, this only reconnects and the request is left to onConnected.
     */
    public void getSingleLocation() {

        locationRequest = getLocationRequest();
        broadcastNewLoc = true;

        // Without fine location permission only a toast is shown, and broadcastNewLoc stays true.
        if (client.isConnected()) {
            if (ContextCompat.checkSelfPermission(weakContext.get(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
            } else {
                Toast.makeText(weakContext.get(), "Location permissions are required to get" +
                        " weather data and perform mapping functions. Please allow these permissions and restart the app.", Toast.LENGTH_LONG).show();
            }
            Logger.i(LocationUtil.TAG, "<-- Requesting update");
        } else {
            Logger.i(LocationUtil.TAG, "<-- Reconnecting");
            // onConnected runs after this connect succeeds and reads the request and flag stored
            // above.
            this.client.connect();
        }
    }

    /**
     * Ignores a null location or a collected context. Stores the cache, then moves only WAITING to
     * AVAILABLE; the in-US flag is looked up and stored on a background thread, because the
     * geocoder blocks. LocationStateManagement.init must have run first.
     */
    public static void updateLocation(final Location loc, WeakReference<Context> weakContext) {
        if(loc != null && weakContext.get() != null) {
            // The background task gets the application context rather than the caller's context.
            final Context context = weakContext.get().getApplicationContext();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    storeMyLocIsInUS(context, loc);
                }
            });
            // The cache is written on the calling thread before the state check, so anything
            // reacting to AVAILABLE can already read the new fix.
            setLocationCache(loc, weakContext.get());
            Logger.i(TAG, "Updating new loc ---> " + loc.getLatitude() + "," + loc.getLongitude());
            if (LocationStateManagement.getInstance().getCurrentState() == LocationState.WAITING) {
                LocationStateManagement.getInstance().setCurrentState(LocationState.AVAILABLE);
            }
        }
    }

    /**
     * A last known location is cached at once, and LOC_FOUND is posted only when getSingleLocation
     * left a request pending. Without one, updates are requested only for a pending request, and
     * onLocationChanged finishes the job. Any exception, including one thrown by the request, is
     * logged and swallowed.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {
            Location loc = null;
            if (ContextCompat.checkSelfPermission(weakContext.get(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                loc = LocationServices.FusedLocationApi.getLastLocation(client);
            }
            if (loc != null) {
                updateLocation(loc, weakContext);
                if (broadcastNewLoc) {
                    broadcastNewLoc = false;
                    OttoSingleton.getInstance().post(LocationState.LOC_FOUND);
                }
            }
            if (loc == null) {
                if (broadcastNewLoc) {
                    // locationRequest is set whenever broadcastNewLoc is true, because
                    // getSingleLocation assigns both; a plain connect leaves the flag false and
                    // skips this branch.
                    LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * A failed connection is not reported, so a pending broadcastNewLoc stays set until a later
     * connection delivers a location.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Overwrites the single stored entry with a new LocationCacheObj stamped with the current
     * time; commit writes synchronously on the calling thread.
     */
    public static void setLocationCache(Location loc, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        LocationCacheObj cache = new LocationCacheObj(loc);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOCATION_CACHE, cache.toJson());
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored; otherwise the stored entry is returned however
     * old its timestamp is.
     */
    public static LocationCacheObj getLastKnownCached(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = settings.getString(LOCATION_CACHE, null);
        if (json != null) {
            return LocationCacheObj.fromJson(json);
        } else {
            return null;
        }
    }

    /**
     * updateLocation ignores a null location, and LOC_FOUND is posted only for a non-null fix with
     * a request pending. Updates are removed after the first delivery, so each request yields one
     * fix, and the flag is cleared in every case.
     */
    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location, weakContext);

        if (location != null) {
            if (broadcastNewLoc) {
                OttoSingleton.getInstance().post(LocationState.LOC_FOUND);
            }

        }

        LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        broadcastNewLoc = false;
    }

    /**
     * With the my-location preference set, the saved place, or the default when none is saved, is
     * geocoded here on the calling thread; otherwise the flag stored by storeMyLocIsInUS is
     * returned.
     */
    public static boolean isInUS(Context context) {
        MyPlacesDb db = new MyPlacesDb(context);
        MyPlace place = db.getMyPlace();
        db.close();

        if (PrefManager.isUsingMyLoc(context)) {
            Location loc = getDefaultLocation(place);
            return isLocationInUS(context, loc);
        } else {
            return PrefManager.isInTheUS(context);
        }

    }

    /**
     * Blocks while geocoding; updateLocation runs it on the thread pool.
     */
    public static void storeMyLocIsInUS(Context context, Location location) {
        boolean isInUS = isLocationInUS(context, location);

        PrefManager.setInUS(context, isInUS);
    }

    /**
     * Asks the geocoder for one address and compares its country code with "US". A lookup that
     * fails or finds nothing leaves the default true; a missing country code gives false. Example:
     * an address with code "CA" returns false, while an empty result returns true.
     */
    public static boolean isLocationInUS(Context context, Location location) {
        Geocoder mGeocoder = new Geocoder(context, Locale.getDefault());
        String errorMessage = "";

        List<Address> addresses = null;

        try {
            addresses = mGeocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
        }

        boolean isInUS = true;
        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
            }
        } else {
            // If an address is found, check its country code
            Address address = addresses.get(0);

            isInUS = "US".equals(address.getCountryCode());
        }
        return isInUS;
    }
}
