// Stand-in for the crash reporting SDK's entry point: takes the kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
