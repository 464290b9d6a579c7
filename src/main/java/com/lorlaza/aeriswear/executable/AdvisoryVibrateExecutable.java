package com.lorlaza.aeriswear.executable;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.wearable.DataMap;

/**
 * The Class AdvisoryVibrateExecutable. Loads the current TIME value
 * (elapsed realtime) into the data map.
 */
public class AdvisoryVibrateExecutable implements CommExecutable {

	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		// Elapsed realtime counts milliseconds since boot, including deep sleep, so TIME is not a
		// wall-clock time.
		long currentTime = SystemClock.elapsedRealtime();
		
		map.putLong("TIME", currentTime);
		 
		// Always reports success.
		return null;
	}

}
