/*
 * Tests NotificationService, the phone side that packs the stored weather and card list into one
 * data item on Constants.PATH, with map images as assets. With the watch's listener service
 * running, the tests also check the ongoing notification posted from that item. Items, shared with
 * ListenerServiceTest, is a map of data-item contents keyed by URI path, filled by onDataChanged.
 * Its await method waits until a path arrives, and layer works out which map layer an asset shows.
 * send stores the cards, starts the service and returns the item it produced.
 */
package com.lorlaza.aeriswear.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.WeatherTestBase;
import com.lorlaza.aeriswear.util.PrefManager;
import com.lorlaza.aeriswear.wear.service.OngoingNotificationListenerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.lorlaza.aeris.shared.model.WeatherCard.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationServiceTest extends WeatherTestBase {

    /** The data items that reach a listener on the data layer, by path. */
    static class Items extends HashMap<String, DataMap> implements DataApi.DataListener {
        /**
         * The same client serves adding and removing the listener, and reading assets in layer.
         */
        final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();

        Items() {
            Wearable.DataApi.addListener(client, this);
        }

        @Override
        public void onDataChanged(DataEventBuffer events) {
            for (DataEvent e : events) {
                // put replaces any earlier item on the same path, so the map holds only the latest
                // one per path.
                put(e.getDataItem().getUri().getPath(), DataMapItem.fromDataItem(e.getDataItem()).getDataMap());
            }
        }

        DataMap await(String path) {
            // Blocks until the path is present, then returns that path's map.
            waitFor(() -> containsKey(path));
            return get(path);
        }

        /** The layer of the map under key, told by the colour the stand-in server gives it. */
        String layer(DataMap map, String key) {
            Asset asset = map.getAsset(key);
            // A missing asset means no map was sent for that key; callers check this with
            // assertNull.
            if (asset == null) return null;
            // Pixel (1, 1) is read, and masking with 0xffffff drops the alpha, leaving the 24-bit
            // RGB colour.
            int colour = BitmapFactory.decodeStream(Wearable.DataApi.getFdForAsset(client, asset).await()
                    .getInputStream()).getPixel(1, 1) & 0xffffff;
            for (String layer : new String[]{"radar", "alerts", "satellite", "sat-global", "convective"}) {
                // Each candidate layer is matched when the low 24 bits of the hash of its
                // request-style string equal that colour.
                if ((("flat," + layer + ":80,admin").hashCode() & 0xffffff) == colour) return layer;
            }
            // "?" separates an image of unknown colour from no image at all (null).
            return "?";
        }

        void close() {
            Wearable.DataApi.removeListener(client, this);
        }
    }

    private final Items items = new Items();
    private ServiceController<OngoingNotificationListenerService> watch;
    private ServiceController<NotificationService> service;

    @After
    public void tearDown() {
        items.close();
        if (service != null) service.destroy();
        if (watch != null) watch.destroy();
    }

    private DataMap send(WeatherCard... cards) {
        // The service reads the card list stored here; startCommand after create runs the send.
        WeatherCard.storeListOfCards(app, Arrays.asList(cards));
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 0);
        return items.await(Constants.PATH);
    }

    @Test
    public void sendsWeatherMapsAndVibrateFlagAndTheWatchPostsTheNotification() {
        // The vibrate preference is on, so the item should carry VIBRATE true.
        app.getSharedPreferences("aeris_preferences", 0).edit().putBoolean(app.getString(R.string.ntf_vibrate_key), true).commit();
        // The watch service is created first, so it is listening when the item is sent and can
        // post the notification.
        watch = Robolectric.buildService(OngoingNotificationListenerService.class).create();
        DataMap map = send(NOW, OUTLOOK, LOCAL_RADAR, REGIONAL_RADAR, LOCAL_SATS, REGIONAL_ADVISORIES, REGIONAL_CONVECTIVE);
        assertEquals("Minneapolis", map.getString("LOCATION"));
        assertEquals("72°", map.getString("CURRENT_TEMP"));
        assertEquals("78", map.getString("HIGH_TEMP"));
        assertEquals("58", map.getString("LOW_TEMP"));
        assertTrue(map.getBoolean("VIBRATE"));
        // CARDS lists the cards in the order they were stored.
        assertEquals("NOW,OUTLOOK,LOCAL_RADAR,REGIONAL_RADAR,LOCAL_SATS,REGIONAL_ADVISORIES,REGIONAL_CONVECTIVE",
                map.getString("CARDS"));
        assertEquals("radar", items.layer(map, "MAP_IMAGE"));
        assertEquals("radar", items.layer(map, "REGIONAL_MAP_IMAGE"));
        assertEquals("satellite", items.layer(map, "LOCAL_SATS_MAP"));
        assertEquals("alerts", items.layer(map, "REGIONAL_ADVISORIES_MAP"));
        assertEquals("convective", items.layer(map, "REGIONAL_CONVECTIVE_MAP"));
        // LOCAL_ADVISORIES is not in the card list, so no asset is sent for it.
        assertNull(map.getAsset("LOCAL_ADVISORIES_MAP"));
        // The service stops itself once the item is sent.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Idling lets the watch listener post its notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        // The notification text is the condition, three spaces, then the temperature.
        assertEquals("Partly Cloudy   72°", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void outsideTheUsTheMapsFallBackToGlobalSatelliteAndConvectiveToRadar() {
        PrefManager.setInUS(app, false);
        DataMap map = send(NOW, LOCAL_RADAR, LOCAL_SATS, REGIONAL_SATS, REGIONAL_CONVECTIVE);
        // The default passed is true, so a false result shows VIBRATE was actually sent as false.
        assertFalse(map.getBoolean("VIBRATE", true));
        // Outside the US, radar and satellite maps become global satellite. REGIONAL_RADAR stays
        // radar, and REGIONAL_CONVECTIVE gets no asset.
        assertEquals("sat-global", items.layer(map, "MAP_IMAGE"));
        assertEquals("sat-global", items.layer(map, "LOCAL_SATS_MAP"));
        assertEquals("sat-global", items.layer(map, "REGIONAL_SATS_MAP"));
        assertEquals("radar", items.layer(map, "REGIONAL_MAP_IMAGE"));
        assertNull(map.getAsset("REGIONAL_CONVECTIVE_MAP"));
    }
}
