/*
 * Drives the watch's OngoingNotificationListenerService with data items, either from the phone's
 * NotificationService or put directly. It then inspects the posted notifications through their
 * WearableExtender: display intent, background bitmap and pages. Several tests build the watch
 * activities those intents open and read their views, which show values kept in WeatherSingleton's
 * static fields. tearDown resets those fields so one test's weather does not show in the next. The
 * ongoing notification is looked up by id 1024, the weather warning by 10232, and
 * AerisNotification's by 100.
 */
package com.lorlaza.aeriswear.wear;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.compat.Compatibility;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.TestWeather;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.service.VibrateWearService;
import com.lorlaza.aeriswear.util.ImageUtils;
import com.lorlaza.aeriswear.wear.service.OngoingNotificationListenerService;
import com.lorlaza.aeriswear.wear.service.WeatherSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's ongoing notification from the phone's data items, the detail pages
 * that its pages open, showing the weather the watch stored, and AerisNotification.
 */
@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationListenerServiceTest extends WeatherTestBase {
    private ServiceController<OngoingNotificationListenerService> watch;
    private NotificationManager nm;

    @Before
    public void startWatch() {
        // Robolectric enables change 270551184 (no wearable backgrounds) whatever the target SDK;
        // the app targets SDK 23, for which a device keeps the backgrounds.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.<Long>emptySet(), Collections.singleton(270551184L)));
        // The watch service exists before each test body, so any item the phone sends reaches it.
        watch = Robolectric.buildService(OngoingNotificationListenerService.class).create();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        watch.destroy();
        // Overrides are cleared after the service is destroyed, so they cannot carry into the next
        // test.
        Compatibility.clearOverrides();
        // These are the values the defaults test expects, e.g. "N/A" for the temperature.
        WeatherSingleton.temp = WeatherSingleton.location = "N/A";
        WeatherSingleton.icon = "not loaded.";
        WeatherSingleton.wind = WeatherSingleton.high = WeatherSingleton.low = "";
        WeatherSingleton.precipChance = null;
        WeatherSingleton.mapImage = null;
        WeatherSingleton.forecasts.clear();
        WeatherSingleton.extendedForecast.clear();
    }

    /** The phone's NotificationService sends /hamweatheraeriswear; returns the watch's ongoing notification. */
    private Notification fromPhone() {
        ServiceController<NotificationService> phone = Robolectric.buildService(NotificationService.class).create();
        // The phone service is destroyed only after notification 1024 appears; the shadow manager
        // still holds it afterwards.
        waitFor(() -> shadowOf(nm).getNotification(1024) != null);
        phone.destroy();
        return shadowOf(nm).getNotification(1024);
    }

    private static Notification.WearableExtender ext(Notification n) {
        return new Notification.WearableExtender(n);
    }

    private static String opens(Notification n) {
        PendingIntent display = ext(n).getDisplayIntent();
        // Background-only pages have no display intent, so null marks them.
        return display == null ? null : shadowOf(display).getSavedIntent().getComponent().getClassName();
    }

    private boolean hasBackground(Notification n, int drawable) {
        // sameAs compares pixels, so the background must be exactly the decoded drawable.
        return ext(n).getBackground().sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    private <T extends Activity> T open(Notification page, Class<T> type) {
        // The activity is built from the very intent the page would launch, so its extras arrive
        // as they would on a device.
        return Robolectric.buildActivity(type, shadowOf(ext(page).getDisplayIntent()).getSavedIntent()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneWeatherBecomesAPagedNotificationWhosePagesShowTheStoredWeather() {
        Notification n = fromPhone();
        assertEquals("Partly Cloudy   72°", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AerisActivity.class.getName(), opens(n));
        assertTrue(hasBackground(n, R.drawable.day_partlycloudy));
        java.util.List<Notification> pages = ext(n).getPages();
        // The default cards give two forecast pages, which open the outlook and extended screens.
        // They also give a third, background-only map page with no display intent.
        assertEquals(3, pages.size());
        assertEquals(ForecastsOutlookActivity.class.getName(), opens(pages.get(0)));
        assertEquals(ForecastExtendedActivity.class.getName(), opens(pages.get(1)));
        assertNull(opens(pages.get(2)));
        assertTrue(ext(pages.get(2)).getHintShowBackgroundOnly());
        assertNotNull(ext(pages.get(2)).getBackground());
        // The vibrate preference is not set here, so nothing vibrates.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        Activity now = open(n, AerisActivity.class);
        assertEquals("72°", text(now, R.id.tvTemp));
        assertEquals("Minneapolis", text(now, R.id.tvWeatherLoc));
        assertEquals("78", text(now, R.id.tvHigh));
        assertEquals("58", text(now, R.id.tvLow));
        assertEquals("10%", text(now, R.id.tvPrecipChance));
        Activity outlook = open(pages.get(0), ForecastsOutlookActivity.class);
        assertEquals("1 pm", text(outlook.findViewById(R.id.sfThree), R.id.tvSmForeTime));
        Activity extended = open(pages.get(1), ForecastExtendedActivity.class);
        assertEquals("81", text(extended.findViewById(R.id.sfFour), R.id.tvSmForeTempHigh));
    }

    private void overcastWith(String primaryCode) throws Exception {
        // The test weather's primary coded weather "::OV" is rewritten to the given code, so the
        // background follows that code.
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 50, "Rain", "rain.png", "OV", true)
                .replace("PrimaryCoded\":\"::OV", "PrimaryCoded\":\"::" + primaryCode) + "]", "[]");
    }

    @Test
    public void pagesFollowTheCardListTheBackgroundTheWeatherCodeAndItVibratesWhenAsked() throws Exception {
        overcastWith("R");
        // With OUTLOOK first, the notification itself opens the outlook. Page 0 is the LOCAL_SATS
        // map, which has a background, and page 1 opens NOW.
        WeatherCard.storeListOfCards(app, WeatherCard.convertStringToCards("OUTLOOK,LOCAL_SATS,NOW"));
        app.getSharedPreferences("aeris_preferences", 0).edit()
                .putBoolean(app.getString(R.string.ntf_vibrate_key), true).commit();
        Notification n = fromPhone();
        assertEquals(ForecastsOutlookActivity.class.getName(), opens(n));
        assertTrue(hasBackground(n, R.drawable.day_rain));
        assertNotNull(ext(ext(n).getPages().get(0)).getBackground());
        assertEquals(AerisActivity.class.getName(), opens(ext(n).getPages().get(1)));
        // With vibrate on, the watch vibrates once for 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // a primary code of no background (blowing dust) leaves it to the clouds
        nm.cancelAll();
        overcastWith("BD");
        assertTrue(hasBackground(fromPhone(), R.drawable.day_cloudy));
    }

    @Test
    public void aFirstMapCardWhoseMapFailsIsLeftOut() {
        // The maps URL property points at a local port, so fetching the LOCAL_SATS map fails. That
        // card is dropped, NOW leads, and only OUTLOOK is left as a page.
        System.setProperty("aeris.maps.url", "http://127.0.0.1:1/");
        WeatherCard.storeListOfCards(app, WeatherCard.convertStringToCards("LOCAL_SATS,NOW,OUTLOOK"));
        Notification n = fromPhone();
        assertEquals(AerisActivity.class.getName(), opens(n));
        assertEquals(1, ext(n).getPages().size());
    }

    @Test
    public void mapPathPostsTheWarningShownByTheMapsPageAndAdvisoryVibrateVibratesThePattern() {
        Bitmap map = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // One solid colour lets sameAs confirm that the exact bitmap was carried through.
        map.eraseColor(0xff3366cc);
        PutDataMapRequest put = PutDataMapRequest.create("/mappath");
        put.getDataMap().putAsset("MAP_IMAGE", ImageUtils.createAssetFromBitmap(map));
        Wearable.DataApi.putDataItem(null, put.asPutDataRequest());
        // a weather item without ICON is left out
        Wearable.DataApi.putDataItem(null, PutDataMapRequest.create("/hamweatheraeriswear").asPutDataRequest());
        shadowOf(Looper.getMainLooper()).idle();
        Notification warning = shadowOf(nm).getNotification(10232);
        assertEquals("Weather Warning", warning.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ext(warning).getBackground().sameAs(map));
        assertNull(shadowOf(nm).getNotification(1024));
        assertEquals("N/A", WeatherSingleton.temp);
        // MapsActivity shows the map stored from /mappath, the same bitmap used as the warning's
        // background.
        Activity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertTrue(((android.graphics.drawable.BitmapDrawable) ((ImageView) maps.findViewById(R.id.ivMaps))
                .getDrawable()).getBitmap().sameAs(map));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The phone's VibrateWearService makes the watch play the advisory pattern.
        ServiceController<VibrateWearService> phone = Robolectric.buildService(VibrateWearService.class).create();
        waitFor(() -> shadowOf(vibrator).isVibrating());
        phone.destroy();
        // The pattern alternates off and on: 0 ms wait, 100 on, 100 off, 400 on, 100 off. A repeat
        // of -1 plays it once.
        assertArrayEquals(new long[]{0, 100, 100, 400, 100}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    @Config(qualifiers = "round")
    public void beforeAnyWeatherThePagesKeepTheirDefaults() {
        Activity now = Robolectric.buildActivity(AerisActivity.class).setup().get();
        assertEquals("N/A", text(now, R.id.tvTemp));
        assertEquals(View.INVISIBLE, now.findViewById(R.id.tvPrecipChance).getVisibility());
        // One blank Forecast gives the outlook something to bind, and its temperature shows empty.
        WeatherSingleton.forecasts.add(new com.lorlaza.aeris.shared.model.Forecast());
        Activity outlook = Robolectric.buildActivity(ForecastsOutlookActivity.class).setup().get();
        assertEquals("", text(outlook.findViewById(R.id.sfOne), R.id.tvSmForeTemp));
        Activity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertNull(((ImageView) maps.findViewById(R.id.ivMaps)).getDrawable());
    }

    @Test
    public void aerisNotificationPostsAndCancelsItsNotification() {
        // Even with null arguments, a notification is posted with the launcher icon and opens
        // AerisActivity.
        AerisNotification.setCustomNotification(app, null, null);
        assertEquals(AerisActivity.class.getName(), opens(shadowOf(nm).getNotification(100)));
        assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(100).getSmallIcon().getResId());
        AerisNotification.cancelNotification(app);
        assertNull(shadowOf(nm).getNotification(100));
    }
}
