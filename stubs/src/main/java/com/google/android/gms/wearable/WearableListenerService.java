// Stand-in for the Google Play services wearable listener service: while created it receives the
// data items and messages carried by LocalWearable.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalWearable.INSTANCE.services.add(this);
    }

    @Override
    public void onDestroy() {
        LocalWearable.INSTANCE.services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
