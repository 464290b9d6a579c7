/*
 * Runs on the IntentService worker thread to check for weather advisories near the device and post
 * at most one notification per run. It fetches advisories synchronously, renders a map of the
 * rounded current location with an alerts layer, and builds a big-picture notification for the
 * first advisory not yet issued, or simply the first one in testing mode. The notification's
 * action opens AdvisoryActivity with the advisory serialized to JSON. When a notification was
 * posted and vibration is enabled, VibrateWearService is started.
 */
package com.lorlaza.aeriswear.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.lorlaza.aeris.communication.AerisCommunicationTask;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AdvisoryDetail;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.AerisResponse;
import com.lorlaza.aeris.response.AdvisoriesResponse;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.util.WeatherUtil;
import com.lorlaza.aeris.util.WordsCapitalizer;
import com.lorlaza.aeriswear.AdvisoryActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.maps.WearAMP;
import com.lorlaza.aeriswear.util.PrefManager;

public class AdvisoryNtfService extends IntentService {

  private static final String TAG = AdvisoryNtfService.class.getSimpleName();

  /**
   * Boolean intent extra; when true, the first advisory is always notified and the issued check is
   * skipped.
   */
  public static final String TESTING_EXTRA = "TESTING_EXTRA";
  /**
   * Passed to RequestHelper together with the testing flag; how it shapes the request is decided
   * there.
   */
  private static final int TESTING_RADIUS = 10000;


  public AdvisoryNtfService() {
    super("AdvisoryIntentService");
  }

  @Override protected void onHandleIntent(Intent intent) {
    boolean isTesting = false;
    // A null intent runs in normal, non-testing mode.
    if (intent != null) isTesting = intent.getBooleanExtra(TESTING_EXTRA, false);
    AerisRequest request =
        RequestHelper.getAdvisoryRequest(this, isTesting, TESTING_RADIUS);
    request.withDebugOutput(true);

    AerisCommunicationTask task =
        new AerisCommunicationTask(this, request);
    try {
      // Blocking call, which is acceptable here because onHandleIntent runs on a worker thread.
      AerisResponse resp = task.executeSyncTask();
      if (resp != null) {
        if (resp.isSuccessfulWithResponses()) {
          Logger.v(TAG, "Found " + resp.getNumberOfResponses() + " advisories");
          final int WORKING_ACTIVITY_ZOOM = 7;
          // Any exception from here on ends the run through the catch below without posting a
          // notification.
          Location loc = RequestHelper.getRoundedLocationFromContext(this);
          WearAMP amp = new WearAMP(this);

          amp.setLatitude((float) loc.getLatitude());
          amp.setLongitude((float) loc.getLongitude());
          amp.setZoom(WORKING_ACTIVITY_ZOOM);

          // Opacity 80 is below 100, so the map URL lists this layer as alerts:80 between the base
          // and admin layers.
          WearAMP.WearAmpLayer waLayerAlerts = amp.getWearAmpLayer("alerts", 80);
          amp.setLayer(waLayerAlerts);

          Bitmap mapBitmap = amp.getMapBitmap();
          // Without a map image no notification is made at all.
          if (mapBitmap != null) {
            SharedPreferences preferences =
                getSharedPreferences("aeris_preferences",
                    Context.MODE_PRIVATE);
            // Read from the same named preferences file BootReceiver uses; vibration defaults to
            // on.
            boolean vibrationEnabled =
                preferences.getBoolean(getString(R.string.adv_ntf_vibrate_key), true);

            boolean madeNotification = false;
            //Builds a notification for the first advisory not yet issued (or the first one when testing).
            for (AerisDataJSON dataJSON : resp.getListOfResponse()) {
              if (isTesting) {
                createAdvisoryNtf(dataJSON, mapBitmap);
                madeNotification = true;
                break;
              } else {
                // Only one advisory is posted per run; later unissued ones wait for following
                // runs.
                if (!PrefManager.alreadyIssued(dataJSON, this)) {
                  createAdvisoryNtf(dataJSON, mapBitmap);
                  madeNotification = true;
                  break;
                }
              }
            }

            if (vibrationEnabled && madeNotification) {
              startService(new Intent(this, VibrateWearService.class));
            }
          }
        }
      }
    } catch (Exception ex) {
      Logger.e(TAG, ex.getMessage(), ex);
    }
  }

  private void createAdvisoryNtf(AerisDataJSON dataJSON, Bitmap largeMap) {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
    AdvisoriesResponse advisory = new AdvisoriesResponse(dataJSON);
    AdvisoryDetail detail = advisory.getAdvisoryDetail();
    // Formats the ISO times as hour and minute with AM/PM, e.g. 3:05 PM.
    String issuedTime = WeatherUtil
        .getFormatFromISO(advisory.getTimestamps().issuedISO, "h:mm a");
    String expiresTime = WeatherUtil
        .getFormatFromISO(advisory.getTimestamps().expiresISO, "h:mm a");

    NotificationCompat.BigPictureStyle bigPictureStyle =
        new NotificationCompat.BigPictureStyle();
    bigPictureStyle.bigPicture(largeMap);

    // The issued timestamp truncated to int is both the notification id and the PendingIntent
    // request code, so a later notification with the same issued value replaces the earlier one.
    int notificationId = advisory.getTimestamps().issued.intValue();
    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this)
            .setStyle(bigPictureStyle)
            .setContentTitle(detail.name)
            .setContentText(WordsCapitalizer.capitalizeEveryWord(advisory.getPlace().name)
                                + "\nIssued: " + issuedTime + "\nExpires: " + expiresTime)
            .setLargeIcon(largeMap)
            .setSmallIcon(R.drawable.ic_launcher)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(
                new NotificationCompat.Action(R.drawable.common_full_open_on_phone,
                    "Get Details On Phone", getPendingIntent(dataJSON, notificationId)));

    notificationManager.notify(notificationId, notificationBuilder.build());
  }

  private PendingIntent getPendingIntent(AerisDataJSON dataJSON, int notificationId) {
    // Create an intent that opens the advisory details activity
    Intent notificationIntent = new Intent(this, AdvisoryActivity.class);
    // The advisory travels as a Gson JSON string under Constants.ADVISORY_JSON.
    notificationIntent.putExtra(Constants.ADVISORY_JSON, new Gson().toJson(dataJSON));
    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
    // activity gets this advisory's JSON.
    return PendingIntent.getActivity(this, notificationId, notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
