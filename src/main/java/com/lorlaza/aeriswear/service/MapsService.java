/*
 * Builds a static map image near the current location, publishes it to the Wearable data layer and
 * then stops. onConnected starts a StaticMapTask, whose onCallback stores the map bitmap. When
 * onTileLoad receives a non-null bitmap, it puts the stored bitmap as an asset under
 * Constants.MAP_IMAGE at Constants.MAP_PATH and stops in the put's result callback. A null bitmap
 * in either callback stops the service, and onDestroy disconnects the client if it is still
 * connected.
 */
package com.lorlaza.aeriswear.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.lorlaza.aeris.location.LocationHelper;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.maps.StaticMapRequest;
import com.lorlaza.aeriswear.maps.StaticMapTask;
import com.lorlaza.aeriswear.maps.TileLoaderTask;
import com.lorlaza.aeriswear.util.ImageUtils;

public class MapsService extends Service implements 
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
	StaticMapTask.StaticMapTaskCallback, TileLoaderTask.TileLoaderTaskCallback {
	
	public static final String TAG = NotificationService.class.getSimpleName();

    private static final int DEFAULT_ZOOM = 9;
	
	GoogleApiClient client;
	private Location loc;
	/**
	 * Written by onCallback and read by onTileLoad, so onTileLoad publishes whatever map
	 * onCallback stored last; if onCallback has not stored one, the field is null.
	 */
	private Bitmap m_mapBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
	    client = new GoogleApiClient.Builder(this)
	            .addApi(Wearable.API)
	            .addConnectionCallbacks(this)
	            .addOnConnectionFailedListener(this)
	            .build();
		if (!client.isConnected()) {
			client.connect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
        if (client.isConnected()) {
            StaticMapTask task = null;
            // temp is a random offset in [0, 0.01) degrees added to both latitude and longitude.
            // For example, 0.004 moves a latitude of 33.710347 to 33.714347.
            double temp = Math.random() *.01;
            loc = new LocationHelper(this).getCurrentLocation();
            // When LocationHelper has no current location, fixed coordinates are used so a map is
            // still requested.
            if (loc == null) {
                loc = new Location("temp");
                loc.setLatitude(33.710347);
                loc.setLongitude(-84.396973);
            }
            // Requests an AMP static map at zoom 9, with this service passed as both the context
            // and the result callback.
            task = new StaticMapTask(StaticMapRequest.StaticMap.AMP,
                    new LatLng(loc.getLatitude() + temp, loc.getLongitude() + temp), 9, this, this);
            task.execute();
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy...");
		if (client.isConnected()) {
			client.disconnect();
		}
		super.onDestroy();
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}

	@Override
	public void onCallback(final Bitmap bitmap) {
        Logger.i("TEST", "Bitmap callback");
        // A null map leaves nothing to publish, so the service stops here.
        if (bitmap != null) {
            m_mapBitmap = bitmap;
        } else {
            stopSelf();
        }
    }

	@Override
	public void onTileLoad(Bitmap bitmap) {
        // The tile bitmap only decides whether to publish; the asset itself is built from
        // m_mapBitmap.
        if (bitmap != null) {
            Logger.i("TEST", "Tile load callback");
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(Constants.MAP_PATH);
            // Stores a value from 0 to 999 under RANDOM. The Data API reports a change only when
            // an item's contents differ, so this usually makes repeated puts of the same image
            // differ.
            int temp = (int) (Math.random() * 1000);
            putDataMapRequest.getDataMap().putString("RANDOM", String.valueOf(temp));
            Asset asset = ImageUtils.createAssetFromBitmap(m_mapBitmap);
            putDataMapRequest.getDataMap().putAsset(Constants.MAP_IMAGE, asset);
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(client, request)
                    .setResultCallback(
                            new ResultCallback<DataApi.DataItemResult>() {
                                @Override
                                public void onResult(DataApi.DataItemResult dataItemResult) {
                                    Logger.i("TEST", "Result set.");
                                    // The toast appears once the put completes, whether or not it
                                    // succeeded, since the result is not inspected.
                                    Toast.makeText(MapsService.this, "Sent Message", Toast.LENGTH_LONG).show();
                                    // Stopped only now, so onDestroy does not disconnect the client
                                    // while the put is pending.
                                    stopSelf();
                                }
                            }
                    );
        } else {
            stopSelf();
        }
    }
}
