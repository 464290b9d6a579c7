package com.lorlaza.aeriswear.executable;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.service.RequestHelper;
import com.lorlaza.aeriswear.util.CacheManager;

/**
 * The Class BatchCachedExecutable. Attaches the latest update
 * cache into the data map.
 */
public class BatchCachedExecutable implements CommExecutable {
	
	/** The Constant TAG. */
	private static final String TAG = "CommExecutable";

	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		try{
			Logger.i(TAG, "Starting cached executable --->");
			// A cache that passes CacheManager.isWithinTime with CACHE_TIME_FRESH_IN_MS is reused, and
			// no batch request is made.
			if(CacheManager.isWithinTime(c, CacheManager.CACHE_TIME_FRESH_IN_MS)) {
				RequestHelper.attachFromCached(c, map);
				Logger.i(TAG, "Attaching from cached");
			} else {
				Logger.i(TAG, "Reloading data cache is old --->");
				// A stale cache falls back to a fresh batch; its failure is logged and returned,
				// not thrown.
				Exception e = new BatchExecutable().attachDataToDataMap(map, c);
				if(e != null) {
					Logger.e(TAG, "Loading batch failed", e);
					return e;
				}
			}
			return null;
		} catch(Exception e) {
			return e;
		}
	}
}
