/*
 * Snapshot of a location's latitude, longitude and provider, stamped with its creation time, that
 * round-trips through JSON with Gson. Both constructors take the timestamp from the system clock,
 * not from the Location. getLocation rebuilds a Location carrying only the provider and
 * coordinates, so the timestamp stays with this object.
 */
package com.lorlaza.aeriswear.location;

import android.location.Location;

import com.google.gson.Gson;

/**
 * Caches the user's current location.
 */
public class LocationCacheObj {

    public LocationCacheObj(double latitude, double longitude, String provider) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.provider = provider;
        this.timestamp = System.currentTimeMillis();
    }

    // millis since epoch in GMT
    public long timestamp;

    // User's latitude
    public double latitude;

    // User's longitude
    public double longitude;

    // Provider that returned the data.
    public String provider;

    public LocationCacheObj(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        provider = location.getProvider();
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Gson fills the public fields by name, so a stored timestamp comes back as written rather
     * than being reset to the current time.
     */
    public static LocationCacheObj fromJson(String json) {
        Gson g = new Gson();
        return g.fromJson(json, LocationCacheObj.class);
    }

    public String toJson() {
        Gson g = new Gson();
        return g.toJson(this);
    }

    public Location getLocation() {
        Location loc = new Location(provider);
        loc.setLongitude(longitude);
        loc.setLatitude(latitude);
        return loc;
    }
}
