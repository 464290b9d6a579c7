// Stand-in for the weather API client library: the part that the one-endpoint and the batch task share.
package com.lorlaza.aeris.communication;

import android.os.AsyncTask;

import com.google.gson.Gson;

/**
 * execute() asks in the background and hands the answer to deliver on the main thread, with the
 * progress listener shown before and hidden after; a cancelled task calls back nothing.
 * executeSyncTask() asks on the calling thread. A request that fails gives a response with error
 * code "UNKNOWN" and the cause in its description.
 */
abstract class ApiTask<T> extends AsyncTask<Void, Void, T> {
    final AerisRequest request;
    private final Class<T> type;
    private AerisProgressListener listener;

    ApiTask(AerisRequest request, Class<T> type) {
        this.request = request;
        this.type = type;
    }

    public ApiTask<T> withProgress(AerisProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public T executeSyncTask() {
        try {
            return new Gson().fromJson(request.fetch(), type);
        } catch (Exception e) {
            return failed("Request failed: " + e);
        }
    }

    abstract T failed(String description);

    abstract void deliver(T response);

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.showProgress();
        }
    }

    @Override
    protected T doInBackground(Void... params) {
        return executeSyncTask();
    }

    @Override
    protected void onPostExecute(T response) {
        if (listener != null) {
            listener.hideProgress();
        }
        deliver(response);
    }
}
