/*
 * Loads one weather overlay tile as a Bitmap off the main thread and passes it to a callback.
 * doInBackground calls the static getTileBitmap, which fetches a JSON time-code listing for the
 * tile, builds a 320x320-pixel visible region around the given location and zoom, builds an
 * overlay URL for the first listed time, and downloads that image with Picasso. onPostExecute then
 * hands the bitmap, or null if any step failed, to the callback on the main thread.
 */
package com.lorlaza.aeriswear.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.tiles.AerisTile;
import com.lorlaza.aeris.tiles.BuildAnimationOverlayUrl;
import com.lorlaza.aeris.tiles.BuildTileTimeURL;
import com.lorlaza.aeris.tiles.TimeCodeResponse;
import com.lorlaza.aeris.util.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class TileLoaderTask extends AsyncTask<Void, Void, Bitmap> {

  private static final String TAG = TileLoaderTask.class.getSimpleName();
  /**
   * Held weakly so the task does not keep the Context alive; get() can return null by the time
   * doInBackground runs, and that null is passed straight to getTileBitmap.
   */
  private WeakReference<Context> weakContext;
  private Location loc;
  private float zoom;
  private TileLoaderTaskCallback callback;
  private AerisTile tile;


  public TileLoaderTask(Context context, AerisTile tile, Location loc, float zoom, TileLoaderTaskCallback callback) {
    this.weakContext = new WeakReference<>(context);
    this.loc = loc;
    this.zoom = zoom;
    this.callback = callback;
    this.tile = tile;
  }

  @Override protected Bitmap doInBackground(Void... params) {
    Bitmap result = null;
    try {
      result = getTileBitmap(weakContext.get(), loc, zoom, tile);
    } catch (Exception ex) {
      // Any exception is logged and swallowed, so the callback receives null.
      Log.e(TAG, ex.getMessage());
    }
    return result;
  }

  /**
   * Returns null when the time-code JSON is missing, loc is null, the response lists no files, or
   * the URL or download fails. It blocks on network calls, so callers must run it off the main
   * thread.
   */
  public static Bitmap getTileBitmap(Context context, Location loc, float zoom, AerisTile tile) {
    Bitmap result = null;
    try {
      BuildTileTimeURL tileUrl = new BuildTileTimeURL(tile);
      JSONObject json = NetworkUtils.getJSON(new URL(tileUrl.build()));
      if (json != null) {
        TimeCodeResponse resp = TimeCodeResponse.convertFromString(json.toString());
        if (loc != null) {
          final int TILE_SIZE = 320;

          // Corner points of a TILE_SIZE by TILE_SIZE pixel view centred on loc at this zoom; the
          // loop folds them into their enclosing bounds.
          LatLng[] locs = MapsHelper.getBoundariesFromCenter(loc.getLatitude(), loc.getLongitude(), zoom, TILE_SIZE, TILE_SIZE);
          LatLngBounds.Builder builder = new LatLngBounds.Builder();
          for (LatLng i : locs) {
            builder.include(i);
          }
          // VisibleRegion takes nearLeft, nearRight, farLeft, farRight, so this maps locs[1],
          // locs[3], locs[0], locs[2] to those corners; the order must match the corner order
          // getBoundariesFromCenter returns.
          VisibleRegion region = new VisibleRegion(locs[1], locs[3], locs[0], locs[2],
              builder.build());
          // Only the first listed file's time is used for the overlay.
          if (resp != null && resp.files != null && resp.files.size() > 0) {
            BuildAnimationOverlayUrl bld =
                new BuildAnimationOverlayUrl(context, tile, resp.files.get(0).time, region,
                    TILE_SIZE, TILE_SIZE);
            String url = bld.build();
            Logger.i(TAG, url);
            try {
              // Picasso's get() downloads synchronously on the calling thread.
              result = Picasso.with(context).load(Uri.parse(url)).get();
            } catch (IOException e) {
              Logger.e(TAG, e.toString(), e);
            }
          }
        }
      }
    } catch (MalformedURLException e) {
      Logger.e(TAG, e.toString(), e);
    }
    return result;
  }

  @Override protected void onPostExecute(Bitmap bitmap) {
    super.onPostExecute(bitmap);
    // Runs on the main thread; callback must be non-null and gets null when loading failed.
    callback.onTileLoad(bitmap);
  }

  public interface TileLoaderTaskCallback {
    void onTileLoad(Bitmap tileBitmap);
  }
}
