/*
 * Builds a batch weather request from the context through RequestHelper, runs it with
 * BatchCommunicationTask and has RequestHelper copy the response into the caller's DataMap.
 * Failures come back as the returned Exception rather than being thrown, and a null context skips
 * all work and returns null.
 */
package com.lorlaza.aeriswear.executable;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.BatchCommunicationTask;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisBatchResponse;
import com.lorlaza.aeriswear.service.RequestHelper;

/**
 * The Class BatchExecutable. Attaches the latest weather batch
 * information into the data map.
 */
public class BatchExecutable implements CommExecutable {

	/** The Constant TAG. */
	private static final String TAG = "CommExecutable";

	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		if(c != null) {
			AerisRequest request = RequestHelper.getBatchRequest(c, true);
			BatchCommunicationTask commTask = new BatchCommunicationTask(c, request);
			try {
				Logger.i(TAG, "Starting batch executable --->");
				// Any exception from running the request or from attaching its response is caught
				// below and handed back to the caller instead of propagating.
				AerisBatchResponse response = commTask.executeSyncTask();
				RequestHelper.attachBatchToDataMap(map, response, c);
				Logger.i(TAG, "<--- Batch Executable attached");
			} catch (Exception e) {
				return e;
			}
		}
		return null;
	}
}
