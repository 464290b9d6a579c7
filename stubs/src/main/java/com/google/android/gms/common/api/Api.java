// Stand-in for a Google Play services API token (Wearable.API, LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
