// Stand-in for the weather API client library: sends a batch request and parses the answer.
package com.lorlaza.aeris.communication;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lorlaza.aeris.model.AerisBatchResponse;

/**
 * Works like AerisCommunicationTask, for a request built by BatchBuilder.
 */
public class BatchCommunicationTask extends AsyncTask<Void, Void, AerisBatchResponse> {
    private final BatchCallback callback;
    private final AerisRequest request;
    private AerisProgressListener listener;

    public BatchCommunicationTask(Context context, BatchCallback callback, AerisRequest request) {
        this.callback = callback;
        this.request = request;
    }

    public BatchCommunicationTask(Context context, AerisRequest request) {
        this(context, null, request);
    }

    public BatchCommunicationTask withProgress(AerisProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public AerisBatchResponse executeSyncTask() {
        try {
            return new Gson().fromJson(request.fetch(), AerisBatchResponse.class);
        } catch (Exception e) {
            return AerisBatchResponse.failed("UNKNOWN", "Request failed: " + e);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.showProgress();
        }
    }

    @Override
    protected AerisBatchResponse doInBackground(Void... params) {
        return executeSyncTask();
    }

    @Override
    protected void onPostExecute(AerisBatchResponse response) {
        if (listener != null) {
            listener.hideProgress();
        }
        if (callback != null) {
            callback.onBatchResponse(response);
        }
    }
}
