/*
 * Handles Wearable data-layer events and messages by starting an activity or a WearLoadTask.
 * Changed data items at the advisory or launch paths open an activity. Request messages start a
 * WearLoadTask that runs one executable, loading either batch data or a map image. Both callbacks
 * share the GoogleApiClient built in onCreate and first call connectToClientIfDisconnected, which
 * waits up to 5 seconds for a connection. Each map request picks its MapType from whether
 * LocationUtil reports a US location, and every map path except REQUEST_RADARMAP also requires
 * PrefManager.isPro.
 */
package com.lorlaza.aeriswear.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.AdvisoryActivity;
import com.lorlaza.aeriswear.AerisBarActivity;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.analytics.AnalyticsHelper;
import com.lorlaza.aeriswear.executable.BatchCachedExecutable;
import com.lorlaza.aeriswear.executable.CommExecutable;
import com.lorlaza.aeriswear.executable.RadarMapExecutable;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.maps.MapType;
import com.lorlaza.aeriswear.util.PrefManager;
import com.lorlaza.aeriswear.util.UserIdUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListenerService extends WearableListenerService {
    private static final String TAG = ListenerService.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Shared by both callbacks and passed to every WearLoadTask; it is assigned only in onCreate.
     */
    GoogleApiClient m_apiClient;

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        try {
            super.onDataChanged(dataEvents);

            // freezeIterable copies each event into a frozen form, so the list stays readable
            // after the buffer is closed on the next line.
            final List<DataEvent> events = FreezableUtils
                    .freezeIterable(dataEvents);
            dataEvents.close();
            // Without a connection the method returns before routing anything, so every frozen
            // event in this batch is dropped.
            if (!connectToClientIfDisconnected()) {
                return;
            }

            for (DataEvent event : events) {
                // Deleted items are ignored; changed items are routed only by the path part of
                // their URI.
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    String path = event.getDataItem().getUri().getPath();
                    if (Constants.ADVISORY_ACTIVITY.equals(path)) {
                        final Intent i = new Intent(this, AdvisoryActivity.class);
                        DataItem item = event.getDataItem();
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                        DataMap dataMap = dataMapItem.getDataMap();
                        // The advisory JSON goes to AdvisoryActivity unparsed; if the key is
                        // absent, getString yields null and the extra is null.
                        String advisoryJson = dataMap
                                .getString(Constants.ADVISORY_JSON);
                        i.putExtra(Constants.ADVISORY_JSON, advisoryJson);
                        // NEW_TASK is required because a service, not an activity, is starting it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    } else if (Constants.LAUNCH_PHONE_PATH.equals(path)) {
                        final Intent i = new Intent(getApplicationContext(), AerisBarActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Combined with NEW_TASK, CLEAR_TASK clears any existing task for the
                        // activity, so AerisBarActivity starts as the fresh root.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        BaseApplication.getApplication(this).startActivity(i);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so one bad event cannot crash the listener
            // service.
            Log.e(TAG, "Exception in onDataChanged: " + e.getMessage());
        }
    }

    /**
     * Returns true when the client is already connected or connects within 5 seconds.
     * blockingConnect blocks the calling thread, which is allowed here because
     * WearableListenerService delivers these callbacks on a background thread.
     */
    private boolean connectToClientIfDisconnected() {
        if (!m_apiClient.isConnected()) {
            final ConnectionResult connectionResult = m_apiClient
                    .blockingConnect(5, TimeUnit.SECONDS);

            if (!connectionResult.isSuccess()) {
                Log.e(TAG, "Service failed to connect to GoogleApiClient.");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        try {
            super.onMessageReceived(messageEvent);
            if (!connectToClientIfDisconnected()) {
                Log.e(TAG, "onMessageReceived: Unable to connect to client");
                return;
            }
            // This is the launch request: it records an analytics event and loads cached batch
            // data, with no pro check.
            if (messageEvent.getPath().equals(Constants.REQUEST_PATH)) {
                AnalyticsHelper.getInstance().sendEvent(this, "WatchApp", "Launching app", UserIdUtil.getUniqueUserID(this));
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_PATH);
                task.execute(new BatchCachedExecutable());
            } else if (messageEvent.getPath().equals(Constants.REQUEST_RADARMAP)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_RADARMAP);
                MapType type;
                if (LocationUtil.isInUS(this)) {
                    type = MapType.LOCAL_RADAR;
                } else {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.MAP_IMAGE));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_REGIONAL_RADARMAP) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_REGIONAL_RADARMAP);
                MapType type = MapType.REGIONAL_RADAR;
                task.execute(new RadarMapExecutable(type, Constants.REGIONAL_MAP_IMAGE));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_CONVECTIVEMAP) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_CONVECTIVEMAP);
                MapType type;
                // Convective maps exist only for the US; elsewhere the local global satellite map
                // is sent under the convective key instead.
                if (LocationUtil.isInUS(this)) {
                    type = MapType.REGIONAL_CONVECTIVE;
                } else {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.REGIONAL_CONVECTIVE_MAP));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_LOCAL_SATS) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_LOCAL_SATS);
                MapType type;
                if (LocationUtil.isInUS(this)) {
                    type = MapType.LOCAL_SAT;
                } else {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.LOCAL_SATS_MAP));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_REGIONAL_SATS) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_REGIONAL_SATS);
                MapType type;
                // This is the only fallback that uses REGIONAL_GLOBAL_SAT; the other non-US
                // branches fall back to LOCAL_GLOBAL_SAT.
                if (LocationUtil.isInUS(this)) {
                    type = MapType.REGIONAL_SAT;
                } else {
                    type = MapType.REGIONAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.REGIONAL_SATS_MAP));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_LOCAL_ADVISORIES) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_LOCAL_ADVISORIES);
                MapType type;
                if (LocationUtil.isInUS(this)) {
                    type = MapType.LOCAL_ADVISORIES;
                } else {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.LOCAL_ADVISORIES_MAP));
            } else if (messageEvent.getPath().equals(Constants.REQUEST_REGIONAL_ADVISORIES) && PrefManager.isPro(this)) {
                WearLoadTask task = new WearLoadTask(m_apiClient, this, Constants.REQUEST_REGIONAL_ADVISORIES);
                // It starts from REGIONAL_ADVISORIES and overrides to LOCAL_GLOBAL_SAT outside the
                // US, which gives the same result as the if/else form above.
                MapType type = MapType.REGIONAL_ADVISORIES;
                if (!LocationUtil.isInUS(this)) {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                task.execute(new RadarMapExecutable(type, Constants.REGIONAL_ADVISORIES_MAP));
            }
        } catch (Exception e) {
            // Unlike onDataChanged, failures here are logged only at debug level.
            Log.d(TAG, "Exception in onMessageReceived: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // The client is built with only the Wearable API and connects asynchronously. If this
            // connect has not finished when an event arrives, the blocking connect in the
            // callbacks waits for it.
            m_apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
            m_apiClient.connect();
        } catch (Exception e) {
            Log.e(TAG, "onCreate() exception: " + e.getMessage());
        }
    }


}
