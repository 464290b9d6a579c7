package com.lorlaza.aeriswear.executable;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

/**
 * The Interface CommExecutable.
 */
public interface CommExecutable {
	
	/**
	 * Attach data to data map.
	 *
	 * @param map the DataMap to attach the data
	 * @param c the Context
	 * @return the Exception that occurred, or null on success
	 */
	public Exception attachDataToDataMap(DataMap map, Context c);
}
