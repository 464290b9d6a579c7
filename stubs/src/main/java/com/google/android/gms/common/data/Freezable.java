// Stand-in for the Google Play services freezable data: freeze() gives a copy that stays valid.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
