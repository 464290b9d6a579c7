// Stand-in for the weather API client library: sends one endpoint request and parses the answer.
package com.lorlaza.aeris.communication;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lorlaza.aeris.model.AerisResponse;

/**
 * execute() asks in the background and hands the answer to the callback on the main thread, with
 * the progress listener shown before and hidden after; a cancelled task calls back nothing.
 * executeSyncTask() asks on the calling thread. A request that fails gives a response with error
 * code "UNKNOWN" and the cause in its description.
 */
public class AerisCommunicationTask extends AsyncTask<Void, Void, AerisResponse> {
    private final AerisCallback callback;
    private final AerisRequest request;
    private AerisProgressListener listener;

    public AerisCommunicationTask(Context context, AerisCallback callback, AerisRequest request) {
        this.callback = callback;
        this.request = request;
    }

    public AerisCommunicationTask(Context context, AerisRequest request) {
        this(context, null, request);
    }

    public AerisCommunicationTask withProgress(AerisProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public AerisResponse executeSyncTask() {
        try {
            return new Gson().fromJson(request.fetch(), AerisResponse.class);
        } catch (Exception e) {
            return AerisResponse.failed("UNKNOWN", "Request failed: " + e);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.showProgress();
        }
    }

    @Override
    protected AerisResponse doInBackground(Void... params) {
        return executeSyncTask();
    }

    @Override
    protected void onPostExecute(AerisResponse response) {
        if (listener != null) {
            listener.hideProgress();
        }
        if (callback != null) {
            callback.onResult(request.getEndpointType(), response);
        }
    }
}
