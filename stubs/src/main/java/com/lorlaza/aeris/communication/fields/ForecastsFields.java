// Stand-in for the weather API client library: names of forecast period fields.
package com.lorlaza.aeris.communication.fields;

public class ForecastsFields {
    public static final String DATETIME_ISO = "periods.dateTimeISO";
    public static final String IS_DAY = "periods.isDay";
    public static final String ICON = "periods.icon";
    public static final String WEATHER_PRIMARY = "periods.weatherPrimary";
    public static final String MAX_TEMP_F = "periods.maxTempF";
    public static final String MAX_TEMP_C = "periods.maxTempC";
    public static final String MIN_TEMP_F = "periods.minTempF";
    public static final String MIN_TEMP_C = "periods.minTempC";
    public static final String PRECIP_IN = "periods.precipIN";
    public static final String PRECIP_MM = "periods.precipMM";
    public static final String SNOW_IN = "periods.snowIN";
    public static final String SNOW_CM = "periods.snowCM";
    public static final String WIND_SPEED_MAX_MPH = "periods.windSpeedMaxMPH";
    public static final String WIND_SPEED_MAX_KPH = "periods.windSpeedMaxKPH";
    public static final String WIND_SPEED_MIN_MPH = "periods.windSpeedMinMPH";
    public static final String WIND_SPEED_MIN_KPH = "periods.windSpeedMinKPH";
    public static final String WIND_DIR = "periods.windDir";
}
