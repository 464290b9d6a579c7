package com.lorlaza.aeriswear.executable;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeriswear.R;

/**
 * The Class VibrateExecutable. Loads the VIBRATE flag
 * into the data map from the user's vibrate preference.
 */
public class VibrateExecutable implements CommExecutable {
	
	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		// The setting is read from the "aeris_preferences" file under the R.string.ntf_vibrate_key
		// key.
		SharedPreferences prefs = c.getSharedPreferences("aeris_preferences", Context.MODE_PRIVATE);
		// A missing preference defaults to false, so VIBRATE stays off until the user enables it.
		boolean shouldVibrate = prefs.getBoolean(c.getString(R.string.ntf_vibrate_key), false);
		map.putBoolean(Constants.VIBRATE_ENABLED, shouldVibrate);
		// Always reports success.
		return null;
	}
}
