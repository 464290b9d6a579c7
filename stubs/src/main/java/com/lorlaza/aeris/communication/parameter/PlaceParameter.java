// Stand-in for the weather API client library: the place a request is for (query "p").
package com.lorlaza.aeris.communication.parameter;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class PlaceParameter extends AerisParameter {

    /**
     * A place name such as "minneapolis,mn", or "lat,lon" text.
     */
    public PlaceParameter(String place) {
        super("p", place);
    }

    public PlaceParameter(double lat, double lon) {
        super("p", lat + "," + lon);
    }

    /**
     * The device's last known location, from GPS, network or passive, the first one known. With
     * none known the request goes without a place.
     */
    public PlaceParameter(Context context) {
        super("p", lastKnown(context));
    }

    private static String lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location loc = manager.getLastKnownLocation(provider);
            if (loc != null) {
                return loc.getLatitude() + "," + loc.getLongitude();
            }
        }
        return null;
    }
}
