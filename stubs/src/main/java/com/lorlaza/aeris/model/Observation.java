// Stand-in for the weather API client library: the current conditions of one observation ("ob").
package com.lorlaza.aeris.model;

/**
 * Gson fills the fields from the JSON keys of the same names. Times are epoch seconds.
 */
public class Observation {
    public long timestamp;
    public String dateTimeISO;
    public Double tempF, tempC;
    public Double feelslikeF, feelslikeC;
    public Double dewpointF, dewpointC;
    public Double humidity;
    public Double pressureIN, pressureMB;
    public Double windSpeedMPH, windSpeedKPH;
    public String windDir;
    public String weather, weatherShort;
    public String weatherCoded, weatherPrimaryCoded, cloudsCoded;
    public String icon;
    public boolean isDay;
    public long sunrise, sunset;
}
