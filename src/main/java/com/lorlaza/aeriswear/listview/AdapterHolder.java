package com.lorlaza.aeriswear.listview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Interface for adapter holder classes. Primarily used in {@link com.lorlaza.aeriswear.listview.ListAdapter}
 * @param <T>
 */
public interface AdapterHolder<T> {
    View inflateView(LayoutInflater inflater);
    /**
     * Implementations fill the views found in inflateView, so that must run first.
     */
    void populateView(T object, int listPosition);
}
