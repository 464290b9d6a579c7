/*
 * Holds the app's current LocationState for the whole process: it computes a starting state from
 * preferences, the cached location and the system location setting, and posts each change of state
 * on the Otto bus. init must run before getInstance returns a non-null object; the context is held
 * only weakly.
 */
package com.lorlaza.aeriswear.location;

import android.content.Context;

import com.lorlaza.aeriswear.OttoSingleton;
import com.lorlaza.aeriswear.util.PrefManager;

import java.lang.ref.WeakReference;

public class LocationStateManagement {

    private static LocationStateManagement inst;

    private WeakReference<Context> weakContext;

    private LocationState currentState;

    /**
     * The class lock makes concurrent first calls build a single instance; later calls return that
     * instance and ignore their context argument.
     */
    public static LocationStateManagement init(Context context) {
        synchronized (LocationStateManagement.class) {
            if(inst == null) {
                inst = new LocationStateManagement(context);
            }
        }
        return inst;
    }

    public static LocationStateManagement getInstance() {
        return inst;
    }

    private LocationStateManagement(Context context) {
        this.weakContext = new WeakReference<>(context);
        currentState = getLocationState();
    }

    /**
     * Precedence: USER_LOCATION when the my-location preference is set, else AVAILABLE if any
     * location is cached, else WAITING if location services are on, else NO_SERVICES.
     */
    private LocationState getLocationState() {
        if(PrefManager.isUsingMyLoc(weakContext.get())) {
            return LocationState.USER_LOCATION;
        } else {
            LocationCacheObj locationCacheObj = LocationUtil.getLastKnownCached(weakContext.get());
            if (locationCacheObj != null) {
                return LocationState.AVAILABLE;
            } else if (LocationUtil.isLocationServicesActive(weakContext.get())) {
                return LocationState.WAITING;
            } else {
                return LocationState.NO_SERVICES;
            }
        }
    }
    /**
     * Posts only when the state actually changes, so setting AVAILABLE twice in a row fires one
     * event; the field is updated either way.
     */
    public void setCurrentState(LocationState state) {
        if (currentState != state) {
            OttoSingleton.getInstance().post(state);
        }
        currentState = state;
    }

    public LocationState getCurrentState(){
        return currentState;
    }
}
