/*
 * Fills the DataMap from the cache when CacheManager reports it fresh within
 * CACHE_TIME_FRESH_IN_MS. Otherwise it does a full reload by chaining BatchExecutable, a local
 * radar RadarMapExecutable and VibrateExecutable, in that order. The chain stops at the first step
 * that returns an Exception and returns that Exception, so later entries are not attached. An
 * exception thrown anywhere along the way is also caught and returned.
 */
package com.lorlaza.aeriswear.executable;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.maps.MapType;
import com.lorlaza.aeriswear.service.RequestHelper;
import com.lorlaza.aeriswear.util.CacheManager;

/**
 * The Class OldCachedExecutable. Attaches the latest weather
 * update, provided it is recent enough to load from the
 * cache.
 */
public class OldCachedExecutable implements CommExecutable {
	
	/** The Constant TAG. */
	private static final String TAG = "CommExecutable";

	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		try{
			Logger.i(TAG, "Starting cached executable --->");
			if(CacheManager.isWithinTime(c, CacheManager.CACHE_TIME_FRESH_IN_MS)) {
				RequestHelper.attachFromCached(c, map);
				Logger.i(TAG, "Attaching from cached");
			} else {
				Logger.i(TAG, "Reloading data cache is old --->");
				Exception e = new BatchExecutable().attachDataToDataMap(map, c);
				if(e != null) {
					Logger.e(TAG, "Loading batch failed", e);
					return e;
				}
				Logger.i(TAG, "Batch data loaded --->");
				// Runs only after the batch data attached without error. No asset name is passed,
				// so the radar bitmap is stored under the map type's own name.
				e = new RadarMapExecutable(MapType.LOCAL_RADAR).attachDataToDataMap(map, c);
				if(e != null) {
					return e;
				}
				Logger.i(TAG, "Radar map loaded --->");
				e = new VibrateExecutable().attachDataToDataMap(map, c);
				if(e != null) {
					return e;
				}
				Logger.i(TAG, "<--- Reloading data complete");
			}
			return null;
		} catch(Exception e) {
			return e;
		}
	}
}
