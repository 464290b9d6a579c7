/*
 * A countdown on an AsyncTask worker thread that calls back on the main thread unless it was
 * cancelled. doInBackground polls every 50 ms until waitTime elapses or a stop is requested.
 * onPostExecute then fires onTimeoutCallback only while running is still true.
 */
package com.lorlaza.aeriswear.wear.service;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

public class TimeoutAsync extends AsyncTask<Void, Void, Void> {
    private static final String TAG = TimeoutAsync.class.getSimpleName();
    /**
     * Volatile because onCancelled clears this flag on another thread while the loop reads it.
     */
    private volatile boolean running = true;
    private TimeoutCallback callback;
    private long startTime;
    /**
     * The default timeout is 6000 ms, and the second constructor overrides it. For example, a 6000
     * ms wait polls about 120 times at 50 ms each.
     */
    private long waitTime = 6000;

    public TimeoutAsync(TimeoutCallback callback) {
        this.callback = callback;
    }
    public TimeoutAsync(TimeoutCallback callback, long waitTime) {
        this.callback = callback;
        this.waitTime = waitTime;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            startTime = SystemClock.elapsedRealtime();
            // Measured with elapsedRealtime, so changes to the wall clock do not shorten or
            // stretch the wait.
            while (SystemClock.elapsedRealtime() - startTime < waitTime && running && !isCancelled()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Skips the callback when the task has been flagged as stopped.
        if (running) {
            callback.onTimeoutCallback();
        }
    }

    @Override
    protected void onCancelled() {
        running = false;
        Thread.interrupted();
    }

    public interface TimeoutCallback {
        void onTimeoutCallback();
    }
}
