/*
 * Receives data-layer changes on the watch and turns them into notifications and vibrations.
 * onCreate starts a Wearable GoogleApiClient connection. onDataChanged copies the events, makes
 * sure the client is connected, then routes each changed item by its path: the weather path goes
 * to handleDefaultNtf, the map path to handleMapNtf, and the advisory path to a vibration pattern.
 * handleDefaultNtf stores the observation and forecasts in the static fields of WeatherSingleton,
 * picks a WeatherCode from the coded weather and clouds, and turns the card list into
 * NotificationFactory pages. Asset images come through blocking awaits on the shared client.
 */
package com.lorlaza.aeriswear.wear.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.DrawableUtil;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.wear.WeatherNowActivity;
import com.lorlaza.aeriswear.wear.ntf.NotificationFactory;
import com.lorlaza.aeriswear.wear.util.BackgroundDecider;
import com.lorlaza.aeriswear.wear.util.WeatherCode;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OngoingNotificationListenerService extends WearableListenerService {
    private static final String TAG = OngoingNotificationListenerService.class.getSimpleName();
    /**
     * Notification ids. A new post with the same id replaces the previous one, so there is one
     * ongoing weather card and one severe map card.
     */
    private static final int ONGOING = 1024;
    private static final int SEVERE = 10232;
    private static final int ADVISORY = 232412;
    private static final boolean DEBUG = false;

    /**
     * Shared by every handler. The asset fetches call await on it, so it must be connected before
     * they run.
     */
    GoogleApiClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "On create ongoing...");
        // connect is asynchronous. The connection may not be ready when the first data event
        // arrives, which is why onDataChanged checks it again.
        client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        client.connect();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        try {
            super.onDataChanged(dataEventBuffer);
            // Freezing copies the events, so they stay usable after the buffer is closed on the
            // next line.
            List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);

            dataEventBuffer.close();
            if (!client.isConnected()) {
                Log.e(TAG, "API Client isn't connected");
                // Waits up to 5 seconds for a connection. If it fails, the whole batch of events
                // is dropped without retry.
                ConnectionResult connectionResult = client.blockingConnect(5, TimeUnit.SECONDS);
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Service failed to connect to GoogleApiClient");
                    return;
                }
            }
            for (DataEvent event : events) {
                Log.i(TAG, "Receiving event:" + event.getDataItem().getUri().getPath());
                // Only TYPE_CHANGED is handled. Deleted data items are ignored.
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    Log.e(TAG, "Obtaining Info....");
                    String path = event.getDataItem().getUri().getPath();
                    if (Constants.PATH.equals(path)) {
                        handleDefaultNtf(event);
                    } else if (Constants.MAP_PATH.equals(path)) {
                        handleMapNtf(event);
                    } else if (Constants.ADVISORY_VIB_PATH.equals(path)) {
                        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // Android vibration patterns alternate off and on durations starting with
                        // off. This gives no wait, 100 ms on, 100 ms off, 400 ms on, then a 100 ms
                        // pause.
                        long[] vibrate = new long[]{
                                0,100, 100,
                                400, 100
                        };
                        // A repeat index of -1 plays the pattern once.
                        v.vibrate(vibrate, -1);
                    } else {
                        Log.d(TAG, "Unrecognized path: " + path);
                    }
                }
            }
        } catch (Exception e) {}
    }

    private void handleMapNtf(DataEvent event) {
        try {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
            Asset asset = dataMapItem.getDataMap().getAsset(Constants.MAP_IMAGE);
            // Blocks until the asset's file descriptor resolves, so this relies on the client
            // connected above.
            InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                    client, asset).await().getInputStream();
            // The decoded map is also kept in WeatherSingleton.mapImage, where it stays available
            // after the notification is posted.
            WeatherSingleton.mapImage = BitmapFactory.decodeStream(assetInputStream);
            assetInputStream.close();
            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setContentTitle("Weather Warning")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .extend(new Notification.WearableExtender()
                            .setHintHideIcon(true)
                            .setHintShowBackgroundOnly(true)
                            .setBackground(WeatherSingleton.mapImage));


            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posting under SEVERE replaces any earlier map warning.
            notificationManager.notify(SEVERE, notificationBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, "Map notification failed: " + e.getMessage());
        }
    }


    private void handleDefaultNtf(DataEvent event) {
        try {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
            String icon = dataMapItem.getDataMap().get(Constants.ICON);
            // A null or empty icon drops the whole update, and the stored weather keeps its
            // previous values.
            if (icon != null && icon.length() != 0) {
                WeatherSingleton.icon = icon;
                WeatherSingleton.location = dataMapItem.getDataMap().getString(Constants.LOC);
                WeatherSingleton.precipChance = dataMapItem.getDataMap().getString(Constants.PRECIP_CHANCE);
                WeatherSingleton.temp = dataMapItem.getDataMap().getString(Constants.CURRENT_TEMP);
                WeatherSingleton.wind = dataMapItem.getDataMap().getString(Constants.WIND);
                WeatherSingleton.high = dataMapItem.getDataMap().getString(Constants.HIGH_TEMP);
                WeatherSingleton.low = dataMapItem.getDataMap().getString(Constants.LOW_TEMP);
                // Each list is cleared, then refilled with exactly four entries under the keys
                // PERIOD0 to PERIOD3. Gson returns null for a null JSON string, so a missing
                // period adds a null entry rather than skipping it.
                WeatherSingleton.forecasts.clear();
                for (int i = 0; i < 4; i++) {
                    String periodJson = dataMapItem.getDataMap().getString(Constants.PERIOD + i);
                    WeatherSingleton.forecasts.add(new Gson().fromJson(periodJson, Forecast.class));
                }

                // The same four-slot refill, using the daily-period keys.
                WeatherSingleton.extendedForecast.clear();
                for (int i = 0; i < 4; i++) {
                    String periodJson = dataMapItem.getDataMap().getString(Constants.PERIOD_DAILY + i);
                    WeatherSingleton.extendedForecast.add(new Gson().fromJson(periodJson, Forecast.class));
                }

                String weatherCoded = dataMapItem.getDataMap().getString(Constants.WEATHER_CODED);
                String cloudsCoded = dataMapItem.getDataMap().getString(Constants.CLOUD_CODED);
                String weatherShort = dataMapItem.getDataMap().getString(Constants.WEATHER_SHORT);
                // The resulting code chooses the main card's background drawable inside
                // NotificationFactory.build.
                WeatherCode code = BackgroundDecider.getType(weatherCoded, cloudsCoded);
                boolean isDay = dataMapItem.getDataMap().getBoolean(Constants.IS_DAY);
                long sunrise = dataMapItem.getDataMap().getLong(Constants.SUNRISE);
                long sunset = dataMapItem.getDataMap().getLong(Constants.SUNSET);


                NotificationFactory factory = new NotificationFactory(this, code);

                String cardsAsString = dataMapItem.getDataMap().getString(Constants.CARDS);
                // The cards are turned into pages in list order, so the first recognized card with
                // content becomes the main card.
                List<WeatherCard> cards = WeatherCard.convertStringToCards(cardsAsString);

                for (WeatherCard card : cards) {
                    if (card != null) {
                        switch (card) {
                            case NOW:
                                factory.withDetailNow();
                                break;
                            case EXTENDED_FORECAST:
                                factory.withExtendedForecast();
                                break;
                            case OUTLOOK:
                                factory.withOutlook();
                                break;
                            case LOCAL_RADAR:
                                // The bitmap is null when the asset is missing or its fetch fails,
                                // and then no page is added.
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.MAP_IMAGE));
                                break;
                            case REGIONAL_RADAR:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.REGIONAL_MAP_IMAGE));
                                break;
                            case LOCAL_ADVISORIES:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.LOCAL_ADVISORIES_MAP));
                                break;
                            case REGIONAL_ADVISORIES:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.REGIONAL_ADVISORIES_MAP));
                                break;
                            case LOCAL_SATS:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.LOCAL_SATS_MAP));
                                break;
                            case REGIONAL_SATS:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.REGIONAL_SATS_MAP));
                                break;
                            case REGIONAL_CONVECTIVE:
                                factory.withBitmapPage(getBitmapFromStream(dataMapItem.getDataMap(), Constants.REGIONAL_CONVECTIVE_MAP));
                                break;
                        }
                    }
                }

                if ("wear1".contains("2")) {
                    WeatherSingleton.mapImage = getBitmapFromStream(dataMapItem.getDataMap(), Constants.MAP_IMAGE);
                    sendActionNotification(weatherShort);
                } else {
                    // The notification is posted under ONGOING with a null content intent. If no
                    // card added a page, build throws IndexOutOfBoundsException, and the catch
                    // below logs it.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(ONGOING,
                            factory.build(weatherShort, WeatherSingleton.temp, isDay, sunrise, sunset, null));
                }
                // The default is false, so a map without the flag does not vibrate.
                if (dataMapItem.getDataMap().getBoolean(Constants.VIBRATE_ENABLED, false)) {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(200);
                }
            } else {
                Log.d(TAG, "DataMap icon is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Weather notification failed: " + e.getMessage());
        }
    }

    /**
     * Posts a single NotificationCompat card under id 10 that opens WeatherNowActivity. The title
     * is the stored location, and the text is the weather summary and the temperature on separate
     * lines.
     */
    private void sendActionNotification(String weatherShort) {
        // Maps the stored icon name to a drawable resource, which is decoded as the large icon.
        int resourceId = DrawableUtil.getDrawableByName(WeatherSingleton.icon);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), resourceId);
        Intent displayIntentPage1 = new Intent(getApplicationContext(), WeatherNowActivity.class);
        PendingIntent displayPendingIntentPage1 = PendingIntent.getActivity(getApplicationContext(), 10,
                displayIntentPage1, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification twoPageNotification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(displayPendingIntentPage1)
                .setContentTitle(WeatherSingleton.location)
                .setContentText(weatherShort + "\n" + WeatherSingleton.temp)
                .setLargeIcon(largeIcon)
                .build();
        NotificationManagerCompat nManager = NotificationManagerCompat.from(this);
        nManager.notify(10, twoPageNotification);
    }

    /**
     * Returns null on any failure, such as a missing key or asset, or a failed fetch or decode.
     * Callers treat null as "no image".
     */
    private Bitmap getBitmapFromStream(DataMap dataMap, String key) {
        Bitmap bitmap = null;
        try {
            Asset asset = dataMap.getAsset(key);
            InputStream is = Wearable
                    .DataApi.getFdForAsset(client, asset).await().getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // Closes the stream only after a successful decode. If decoding throws, the stream is
            // left to the catch.
            is.close();
        } catch (Exception e) {}
        return bitmap;
    }
}
