// Stand-in for the Google Play services freeze helpers.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class FreezableUtils {

    public static <T, E extends Freezable<T>> ArrayList<T> freezeIterable(Iterable<E> iterable) {
        ArrayList<T> frozen = new ArrayList<>();
        for (E item : iterable) {
            frozen.add(item.freeze());
        }
        return frozen;
    }
}
