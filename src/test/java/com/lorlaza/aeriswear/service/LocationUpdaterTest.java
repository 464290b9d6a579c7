/*
 * Tests LocationUpdater, which caches the device's position and sets the in-US preference from a
 * geocoded country code. It also moves the shared location state from WAITING to AVAILABLE, then
 * stops itself. A Robolectric shadow replaces Geocoder so each test fixes the country through a
 * static field; the shadow also records the calling thread, which shows the lookup runs off the
 * main thread. The singleton LocationStateManagement state is saved before each test and put back
 * after it.
 */
package com.lorlaza.aeriswear.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.location.LocationCacheObj;
import com.lorlaza.aeriswear.location.LocationState;
import com.lorlaza.aeriswear.location.LocationStateManagement;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.util.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUpdaterTest.CountryGeocoder.class)
public class LocationUpdaterTest extends WeatherTestBase {

    /**
     * A geocoder whose every address lies in one country (Robolectric's keeps its answers per
     * instance); it notes the thread that asked, as the real one blocks on the network.
     */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * These fields are static because the service builds its own Geocoder; tests set the
         * country before creating the service.
         */
        static String country;
        static Thread asker;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            asker = Thread.currentThread();
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    private LocationState state;
    private ServiceController<LocationUpdater> updater;

    @Before
    public void waitForLocation() {
        // Kept so tearDown can put the shared singleton back as it found it.
        state = LocationStateManagement.getInstance().getCurrentState();
        // Starting from WAITING lets the tests see the change to AVAILABLE.
        LocationStateManagement.getInstance().setCurrentState(LocationState.WAITING);
    }

    @After
    public void tearDown() {
        LocationStateManagement.getInstance().setCurrentState(state);
        // updater stays null if a test fails before building the service.
        if (updater != null) updater.destroy();
    }

    @Test
    public void theLastDeviceFixIsCachedAndTheWaitingStateBecomesAvailable() {
        // The flag starts false and the geocoder answers "US", so any true value must come from
        // the lookup.
        CountryGeocoder.country = "US";
        PrefManager.setInUS(app, false);
        updater = Robolectric.buildService(LocationUpdater.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        LocationCacheObj cached = LocationUtil.getLastKnownCached(app);
        // The cached coordinates match the device's last known fix that the updater read.
        assertEquals(44.98, cached.latitude, 1e-9);
        assertEquals(-93.27, cached.longitude, 1e-9);
        // The lookup happens on another thread, so the flag is polled rather than read once; the
        // next line confirms the lookup was not on the main thread.
        waitFor(() -> PrefManager.isInTheUS(app));
        assertNotSame(Looper.getMainLooper().getThread(), CountryGeocoder.asker);
        assertEquals(LocationState.AVAILABLE, LocationStateManagement.getInstance().getCurrentState());
        assertTrue(shadowOf(updater.get()).isStoppedBySelf());
    }

    @Test
    public void withoutALastFixItWaitsForTheNextOneAndTheFlagFollowsItsCountry() {
        CountryGeocoder.country = "FR";
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last fix from any provider, the updater has nothing to cache and must keep
        // running until a fix arrives.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setLastKnownLocation(provider, null);
        updater = Robolectric.buildService(LocationUpdater.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LocationUtil.getLastKnownCached(app));
        assertFalse(shadowOf(updater.get()).isStoppedBySelf());

        // The new fix at 48.85, 2.35 is cached, and its "FR" country clears the in-US flag.
        setDeviceLocation(48.85, 2.35);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.35, LocationUtil.getLastKnownCached(app).longitude, 1e-9);
        waitFor(() -> !PrefManager.isInTheUS(app));
        assertEquals(LocationState.AVAILABLE, LocationStateManagement.getInstance().getCurrentState());
        assertTrue(shadowOf(updater.get()).isStoppedBySelf());
    }

    @Test
    public void withLocationServicesOffItStopsAtOnce() {
        // With location switched off, the updater stops itself without caching anything.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        updater = Robolectric.buildService(LocationUpdater.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(updater.get()).isStoppedBySelf());
        assertNull(LocationUtil.getLastKnownCached(app));
    }
}
