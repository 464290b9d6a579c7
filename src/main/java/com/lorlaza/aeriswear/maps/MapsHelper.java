package com.lorlaza.aeriswear.maps;

import com.google.android.gms.maps.model.LatLng;
import com.lorlaza.aeris.logging.Logger;

public class MapsHelper {

    //Constants for converting and calculating tile coordinates, pixels, and lat/longs
    public static final double originShift = 2 * Math.PI * 6378137 / 2.0; // 20037508.342789244
    public static final double initialResolution = 2 * Math.PI * 6378137 / 256;        // 156543.03392804097 for tileSize 256 pixels
    public static final double tileSize = 256.0;

    /*
     * Converts lat/lng to XY meters in Spherical Mercator
     */
    public static PointD getMetersFromLatLng(double lat, double lon) {
        // Longitude scales linearly, so lon 180 gives mx = originShift (about 20037508.34 m).
        // Latitude 0 gives my = 0. As lat nears 90 the log grows without bound, and at -90 it is
        // log(0).
        double mx = lon * originShift / 180.0;
        double my = Math.log(Math.tan((90 + lat) * Math.PI / 360.0)) / (Math.PI / 180.0);

        my = my * originShift / 180.0;
        Logger.i("MapsHelper", "Mx: " + mx + "|My: " + my);
        return new PointD(mx, my);
    }

    //The resolution (meters per pixel) for a given zoom level (measured at the equator)
    public static double res(float zoom) {
        // Each zoom step halves meters per pixel: zoom 0 is about 156543 m/px, zoom 1 about 78272.
        return initialResolution / Math.pow(2, zoom);
    }

    //Converts given coordinates in meters from zero centered Spherical Mercator, to pixel coordinates in given zoom level
    public static PointD getPixelsFromMeters(PointD meters, float zoom) {
        double res = res(zoom);
        // Adding originShift moves the origin from the map center to a corner, so pixels run from
        // 0 to tileSize * 2^zoom. At zoom 0, x = originShift gives 256. Y grows northward, with no
        // screen flip.
        double px = (meters.x + originShift) / res;
        double py = (meters.y + originShift) / res;
        return new PointD(px, py);
    }

    //Converts pixel coordinate in Spherical Mercator projection to coordinate in meters
    public static PointD getPixelsToMeters(PointD point, float zoom) {
        double res = res(zoom);
        // Exact inverse of getPixelsFromMeters for the same zoom, so a round trip returns the
        // original meters.
        double mx = point.x * res - originShift;
        double my = point.y * res - originShift;
        return new PointD(mx, my);
    }

    //Converts XY point from Spherical Mercator to lat/lng
    public static LatLng getLatLngFromMeters(PointD point) {
        double lat = (point.y / originShift) * 180.0;
        double lon = (point.x / originShift) * 180.0;
        // Inverse of the latitude formula in getMetersFromLatLng: y = 0 gives latitude 0.
        lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0);
        return new LatLng(lat, lon);
    }

    //Based on camera center, zoom level, and pixels (width and height of view), calculates the bounds and returns coordinates of view
    public static LatLng[] getBoundariesFromCenter(double lat, double lon, float zoom, int pixelsWidth, int pixelHeight) {
        // Integer halves drop an odd pixel: a width of 321 offsets by 160 each side.
        int halfWidth = pixelsWidth / 2;
        int halfHeight = pixelHeight / 2;

        // Each corner is the center pixel offset by half the view in x and y at this zoom, then
        // converted back to lat/lng. The array keeps the order the corners are built in.
        PointD center = getPixelsFromMeters(getMetersFromLatLng(lat, lon), zoom);
        PointD northeast = new PointD();
        northeast.x = center.x - halfWidth;
        northeast.y = center.y + halfHeight;

        PointD southeast = new PointD();
        southeast.x = center.x - halfWidth;
        southeast.y = center.y - halfHeight;

        PointD northwest = new PointD();
        northwest.x = center.x + halfWidth;
        northwest.y = center.y + halfHeight;

        PointD southwest = new PointD();
        southwest.x = center.x + halfWidth;
        southwest.y = center.y - halfHeight;

        LatLng[] points = new LatLng[4];
        points[0] = getLatLngFromMeters(getPixelsToMeters(northeast, zoom));
        logLatLng(points[0], "Northeast");

        points[1] = getLatLngFromMeters(getPixelsToMeters(southeast, zoom));
        logLatLng(points[1], "Southeast");

        points[2] = getLatLngFromMeters(getPixelsToMeters(northwest, zoom));
        logLatLng(points[2], "Northwest");

        points[3] = getLatLngFromMeters(getPixelsToMeters(southwest, zoom));
        logLatLng(points[3], "Southwest");

        return points;
    }

    public static void logPointD(PointD point, String name) {
        Logger.i("MapsHelper", name + " x: " + point.x + "|y: " + point.y);
    }

    public static void logLatLng(LatLng point, String name) {
        Logger.i("MapsHelper", name + " Lat: " + point.latitude + "|y: " + point.longitude);
    }
}
