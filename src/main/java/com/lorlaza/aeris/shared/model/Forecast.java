/*
 * Holds one forecast entry as public string fields; date and time start null, and log does
 * nothing.
 */
package com.lorlaza.aeris.shared.model;

public class Forecast {
    private static final String TAG = Forecast.class.getSimpleName();
    private static final boolean debug = false;

    public String date = null;
    public String time = null;
    public String high;
    public String low;
    public String pop;
    public String icon;
    public String temp;


    public void log() {
    }
}
