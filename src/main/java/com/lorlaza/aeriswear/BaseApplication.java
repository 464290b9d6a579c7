/*
 * Sets up process-wide services when the app starts and acts as the single dispatcher for Aeris
 * network requests. onCreate registers the instance on the shared Otto bus, starts analytics,
 * crash reporting, logging and the Aeris engine, schedules repeating service alarms on first
 * launch only, then builds a memory-plus-disk bitmap cache. Screens call launchBatchRequest or
 * launchAerisRequest; one task of each kind is tracked, and a newer launch cancels the older one.
 * The callbacks onBatchResponse and onResult clear that task and repost usable results on the bus.
 * The alarm methods are public static, so other code holding a Context can reschedule the
 * services.
 */
package com.lorlaza.aeriswear;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorlaza.aeris.communication.AerisCallback;
import com.lorlaza.aeris.communication.AerisCommunicationTask;
import com.lorlaza.aeris.communication.AerisEngine;
import com.lorlaza.aeris.communication.AerisProgressListener;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.BatchCallback;
import com.lorlaza.aeris.communication.BatchCommunicationTask;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.logging.LogLevel;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisBatchResponse;
import com.lorlaza.aeris.model.AerisResponse;
import com.lorlaza.aeriswear.analytics.AnalyticsHelper;
import com.lorlaza.aeriswear.location.LocationChoiceChanged;
import com.lorlaza.aeriswear.location.LocationStateManagement;
import com.lorlaza.aeriswear.service.AdvisoryNtfService;
import com.lorlaza.aeriswear.service.LocationUpdater;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.PrefManager;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class BaseApplication extends Application implements BatchCallback, AerisCallback {

    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Request codes passed to PendingIntent.getService. Together with the target intent they
     * identify each PendingIntent, so the same code must be reused to replace or cancel an alarm.
     */
    private static final int REQUEST_NTF_SERVICE = 10;
    private static final int REQUEST_ADV_SERVICE = 11;
    private static final int REQUEST_LOCATION_SERVICE =12;
    /**
     * Offset from now before the first alarm fires, 15 seconds, so no service runs during
     * start-up.
     */
    private static final long DELAY_MS = 15000;
    /**
     * Appended to a storage root to form the disk cache directory.
     */
    private static final String AERIS_CACHE = "/aeris-cache";

    /**
     * The batch task in flight, or null once its callback has run; a new launch cancels whatever
     * is held here.
     */
    private BatchCommunicationTask batchTask;
    private BitmapLruCache mCache;
    /**
     * The single-endpoint task in flight, or null once onResult has run.
     */
    private AerisCommunicationTask task;
    /**
     * Set when a running batch is cancelled, so that the next batch callback can recognise and
     * drop the cancelled task's error.
     */
    private boolean justCanceledBatch = false;
    private boolean justCanceledSolo = false;


    @Override
    public void onCreate() {
        super.onCreate();

        /* Singleton managing the otto bus */
        OttoSingleton.getInstance().register(this);

        LocationStateManagement.init(this);

        // Set up Analytics Trackers
        AnalyticsHelper.getInstance().initAutoTracking(this);


        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();

        Fabric.with(this, crashlytics);

        //Logging
        LogLevel.setLoggingLevel(LogLevel.VERBOSE);

        //setup engine
        AerisEngine.initWithKeys(getString(R.string.client_id),
                getString(R.string.client_secret), this);

        // Defaults apply when the keys are missing: both services enabled and a rate of "30".
        SharedPreferences prefs =
                getSharedPreferences("aeris_preferences", MODE_PRIVATE);
        // The flag is set right away, so later process starts skip this block and leave existing
        // alarms alone.
        if (PrefManager.isFirstLoad(this)) {
            PrefManager.setFirstLoad(this);
            boolean enabled = prefs.getBoolean(getString(R.string.update_enabled_key), true);
            String updateRate = prefs.getString(getString(R.string.update_rate_key), "30");
            // true here will cancel the old service and start a new one
            enableNotificationService(this, enabled, updateRate, false);
            //advisory service
            boolean showAlerts = prefs.getBoolean(getString(R.string.adv_enabled_key), true);
            enableAdvisoryService(this, showAlerts);
        }

        BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);
        // Builder also has several configurations performed here
        File cacheLocation;
        // External storage is used only when mounted; otherwise the cache goes under the private
        // files directory, e.g. getFilesDir() + "/aeris-cache".
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheLocation = new File(Environment.getExternalStorageDirectory() + AERIS_CACHE);
        } else {
            cacheLocation = new File(getFilesDir() + AERIS_CACHE);
        }
        // The result is ignored; mkdirs returns false when the directory already exists.
        cacheLocation.mkdirs();
        builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();
        builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheLocation);
        mCache = builder.build();
    }

    /**
     * Schedules two inexact repeating alarms on the elapsed-realtime clock: one for
     * NotificationService at the chosen rate and one for LocationUpdater at its own rate.
     * updateRate is matched against "15", "30", "60", "3 hour" and "6 hour"; any other value,
     * including null, takes the 30-minute branch. Because FLAG_UPDATE_CURRENT reuses the
     * PendingIntent for each request code, scheduling again replaces the alarm instead of adding a
     * second one.
     */
    static public void enableNotificationService(Context c, boolean enabled, String updateRate,
                                                 boolean isUpdate){
        Intent intent = new Intent(c.getApplicationContext(), NotificationService.class);
        AlarmManager aManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent scheduledIntent = PendingIntent.getService(c, REQUEST_NTF_SERVICE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent locIntent = new Intent(c.getApplicationContext(), LocationUpdater.class);
        PendingIntent locationUpdatePi = PendingIntent.getService(c, REQUEST_LOCATION_SERVICE,
                locIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //canceling both services
        if(isUpdate) {
            aManager.cancel(scheduledIntent);
            aManager.cancel(locationUpdatePi);
        }


            // First trigger is base + until. For example, rate "60" with isUpdate fires first at
            // now + 15,000 + 3,600,000 ms, about 61 minutes 15 seconds later.
            long until = DELAY_MS;
            long base = SystemClock.elapsedRealtime();
            // start service after delay; when updating, skip the first interval
            if (enabled) {
                // Location intervals per branch: "15" gives 15 min, "30" 15 min, "60" 30 min, "3
                // hour" 1 h, "6 hour" 1 h, the fallback 15 min.
                if ("15".equals(updateRate)) {
                    Logger.i(TAG, "Enabled:true|Update rate:15");
                    //fifteen minutes in milliseconds
                    long FIFTEEN_MINUTES = 60 * 15 * 1000;
                    if (isUpdate) {
                        until += FIFTEEN_MINUTES;
                    }
                    // ELAPSED_REALTIME does not wake the device, so alarms that come due while it
                    // sleeps are delivered when it next wakes.
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            FIFTEEN_MINUTES, scheduledIntent);
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            FIFTEEN_MINUTES,
                            locationUpdatePi);
                } else if ("30".equals(updateRate)) {
                    long THIRTY_MINUTES = 60 * 30 * 1000; // 0.5 hour
                    if (isUpdate) {
                        until += THIRTY_MINUTES;
                    }
                    Logger.i(TAG, "Enabled:true|Update rate:30");
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            THIRTY_MINUTES,
                            scheduledIntent);
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            THIRTY_MINUTES / 2,
                            locationUpdatePi);
                } else if ("60".equals(updateRate)) {
                    long HOUR = 60 * 60 * 1000;
                    if (isUpdate) {
                        until += HOUR;
                    }
                    Logger.i(TAG, "Enabled:true|Update rate:60");
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            HOUR, scheduledIntent);
                    long THIRTY_MINUTES = 60 * 30 * 1000;
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            THIRTY_MINUTES,
                            locationUpdatePi);
                } else if ("3 hour".equals(updateRate)) {
                    long HOUR = 60 * 60 * 1000;
                    long THREE_HOUR = HOUR * 3;
                    if (isUpdate) {
                        until += THREE_HOUR;
                    }
                    Logger.i(TAG, "Enabled:true|Update rate:180");
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            THREE_HOUR,
                            scheduledIntent);
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            HOUR,
                            locationUpdatePi);
                } else if ("6 hour".equals(updateRate)) {
                    long HOUR = 60 * 60 * 1000;
                    long SIX_HOUR = HOUR * 6;
                    if (isUpdate) {
                        until += SIX_HOUR;
                    }
                    Logger.i(TAG, "Enabled:true|Update rate:360");
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until, SIX_HOUR,
                            scheduledIntent);
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            HOUR,
                            locationUpdatePi);
                } else {
                    long THIRTY_MINUTES = 60 * 30 * 1000;
                    if (isUpdate) {
                        until += THIRTY_MINUTES;
                    }
                    Logger.i(TAG, "Enabled:true|Update rate:30");
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until, THIRTY_MINUTES,
                            scheduledIntent);
                    aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until,
                            THIRTY_MINUTES / 2,
                            locationUpdatePi);
                }

            }else{
                //when the notification service is disabled, location is still updated every 30 minutes
                long THIRTY_MINUTES = 60 * 30 * 1000;
                if (isUpdate) {
                    until += THIRTY_MINUTES;
                }
                Logger.i(TAG, "Enabled:false");
                // Only the location alarm is set on this path.
                aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, base + until, THIRTY_MINUTES,
                locationUpdatePi);
            }
    }

    /**
     * Always cancels the advisory alarm, then, if enabled, sets it again to repeat every 15
     * minutes (60,000 × 15 = 900,000 ms), starting DELAY_MS from now. With no isUpdate flag, each
     * call restarts the schedule from the short delay.
     */
    static public void enableAdvisoryService(Context c, boolean enabled){
        Intent intent = new Intent(c.getApplicationContext(), AdvisoryNtfService.class);
        AlarmManager aManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(c, REQUEST_ADV_SERVICE, intent, 0);
        aManager.cancel(pi);
        long SIXTY_SECONDS = 1000 * 60;
        long until = DELAY_MS;
        long start = SystemClock.elapsedRealtime();

        // start service after delay
        if (enabled) {
            Logger.i(TAG, "Enabled: Advisory :60min");
            aManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    start + until, SIXTY_SECONDS * 15, pi);
        }
        else{
            Logger.i(TAG, "Enabled: Advisory: false");
        }
    }


    @Override
    public void onBatchResponse(AerisBatchResponse response){
        // The flag is cleared on the first callback after a cancel. If that response carries error
        // code "UNKNOWN", it is treated as the cancelled task's report and dropped without
        // clearing batchTask, so the newer task stays tracked.
        if(justCanceledBatch){
            justCanceledBatch = false;
            if(response != null && response.getError() != null){
                if(response.getError().code.equals("UNKNOWN")){
                    return;
                }
            }
        }
        // A null response still clears the task but posts nothing.
        batchTask = null;
        if(response != null){
            // Subscribers receive the AerisBatchResponse by its type.
            OttoSingleton.getInstance().post(response);
        }
    }

    public BitmapLruCache getBitmapCache(){
        return mCache;
    }

    /**
     * Throws ClassCastException unless the process's application object is a BaseApplication.
     */
    public static BaseApplication getApplication(Context c){
        return (BaseApplication)c.getApplicationContext();
    }



    /**
     * cancel(true) may interrupt the old task's thread. Debug output is always switched on for
     * batch requests.
     */
    public void launchBatchRequest(AerisRequest r, AerisProgressListener listener){
        if(batchTask != null){
            batchTask.cancel(true);
            justCanceledBatch = true;
        }
        r.withDebugOutput(true);
        batchTask = new BatchCommunicationTask(this, this, r);
        batchTask.withProgress(listener);
        batchTask.execute();
    }

    /**
     * Same single-task pattern as launchBatchRequest, without debug output.
     */
    public void launchAerisRequest(AerisRequest r, AerisProgressListener listener){
        if(task != null){
            task.cancel(true);
            justCanceledSolo = true;
        }
        task = new AerisCommunicationTask(this, this, r);
        task.withProgress(listener);
        task.execute();
    }

    @Override
    public void onResult(EndpointType type, AerisResponse response) {
        // Failed, empty or null results are dropped without notice, but the task is still cleared.
        task = null;
        if(response != null && type != null) {
            if (response.isSuccessfulWithResponses()) {
                // Wrapped together with its endpoint type so subscribers can tell which endpoint
                // answered.
                OttoSingleton.getInstance().post(new AerisResponseHolder(response, type));
            }
        }
    }

    /**
     * Returns true only when the services are available. A user-recoverable error first shows the
     * error dialog for requestCode.
     */
    public static boolean checkGooglePlayServicesAvailable(Activity a, int requestCode){
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(a);
        if(GooglePlayServicesUtil.isUserRecoverableError(code)){
            //we may be able to recover from this
            Dialog d = GooglePlayServicesUtil.getErrorDialog(code, a, requestCode);
            d.show();
            return false;
        }
        // Non-recoverable failures reach this point and return false without showing a dialog.
        return code == ConnectionResult.SUCCESS;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPlaceChanged(LocationChoiceChanged event) {

        startService(new Intent(this, NotificationService.class));
        CacheManager.resetTimestamp(this);
    }

}
