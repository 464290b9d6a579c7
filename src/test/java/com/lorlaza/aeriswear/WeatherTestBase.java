package com.lorlaza.aeriswear;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.WeatherApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the tests: the weather API stand-in server on 127.0.0.1 (both URL
 * settings point at it) serving this test's data, the app's permissions granted, and a GPS fix
 * in Minneapolis, as the device would give.
 */
public abstract class WeatherTestBase {

    protected static WeatherApiServer server;
    protected static File dataDir;
    protected Application app;

    @Before
    public void setUpServerAndDevice() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("weather-data").toFile();
            server = WeatherApiServer.start(dataDir);
        }
        System.setProperty("aeris.api.url", server.baseUrl());
        System.setProperty("aeris.maps.url", server.baseUrl());
        TestWeather.writeDefault(dataDir);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        setDeviceLocation(44.98, -93.27);
    }

    protected void setDeviceLocation(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds, the background HTTP calls finishing meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
