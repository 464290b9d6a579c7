// Stand-in for the Google Play services wearable entry point: its APIs are carried inside this
// process by LocalWearable.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = LocalWearable.INSTANCE;
    public static final MessageApi MessageApi = LocalWearable.INSTANCE;
    public static final NodeApi NodeApi = LocalWearable.INSTANCE;
}
