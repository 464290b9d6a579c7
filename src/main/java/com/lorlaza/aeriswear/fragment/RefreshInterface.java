package com.lorlaza.aeriswear.fragment;

/**
 * This interface is responsible for implementing a method
 * that can be called when the cards data needs refreshed.
 */
public interface RefreshInterface {
    /**
     * Called on a refresh request. ExtForecastFragment then requests new data whatever the cache
     * age.
     */
    public void refreshPressed();
}
