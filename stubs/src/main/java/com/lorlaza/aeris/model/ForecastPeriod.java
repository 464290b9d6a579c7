// Stand-in for the weather API client library: one period of a forecast (a day, a half-day or 3 hours).
package com.lorlaza.aeris.model;

/**
 * Gson fills the fields from the JSON keys of the same names; a key the answer lacks stays null.
 */
public class ForecastPeriod {
    public long timestamp;
    public String dateTimeISO;
    public Double maxTempF, maxTempC, minTempF, minTempC;
    public Double tempF, tempC;
    public Double pop;
    public Double precipIN, precipMM, snowIN, snowCM;
    public String weather, weatherPrimary, weatherPrimaryCoded;
    public String icon;
    public boolean isDay;
    public Double windSpeedMPH, windSpeedKPH;
    public Double windSpeedMaxMPH, windSpeedMaxKPH, windSpeedMinMPH, windSpeedMinKPH;
    public String windDir;
}
