/*
 * Shared string constants: one root path, device-name strings, slash-prefixed request and message
 * paths, and upper-case key strings. Every field is a compile-time constant String, so Java
 * inlines each value into the classes that use it, and changing a value means recompiling those
 * classes too. Several key fields hold text that differs from their own name, so code must match
 * on the value and not on the field name.
 */
package com.lorlaza.aeris.shared;

public class Constants {

    /**
     * The other path constants are separate literals and are not built from PATH, so changing PATH
     * leaves them unchanged.
     */
    public static final String PATH = "/hamweatheraeriswear";

    //device names
    public static final String LG_URBANE_DEVICE_NAME = "bass";
    /**
     * Each value is a short lower-case word that is unrelated to its field name, so any comparison
     * must use the value string.
     */
    public static final String MOTO_360_DEVICE_NAME = "minnow";
    public static final String MOTO_360_GEN2_SMALL_DEVICE_NAME = "smelt";
    public static final String MOTO_360_GEN2_BIG_DEVICE_NAME = "carp";
    public static final String LG_R_DEVICE_NAME = "lenok";
    public static final String HUAWEI_DEVICE_NAME = "sturgeon";
    public static final String SONY_SW3_DEVICE_NAME = "tetra";

    /**
     * Every request path is a single segment beginning with "/", and no two of them share a value.
     */
    public static final String REQUEST_PATH = "/requestweather";
    public static final String REQUEST_RADARMAP = "/requestradarmap";
    public static final String REQUEST_REGIONAL_SATS = "/requestregionalsatsmap";
    public static final String REQUEST_REGIONAL_ADVISORIES = "/requestregionaladvisoriesmap";
    public static final String REQUEST_LOCAL_ADVISORIES = "/requestlocaladvisoriesmap";
    public static final String REQUEST_LOCAL_SATS = "/requestlocalsatsmap";
    public static final String REQUEST_CONVECTIVEMAP = "/requestconvectivemap";
    public static final String REQUEST_REGIONAL_RADARMAP = "/requestregionalradarmap";
    public static final String LAUNCH_PHONE_PATH = "/launchaeriswear";

    /**
     * Unlike the other paths, this one has two segments; ADVISORY_VIB_PATH uses an underscore
     * where the others have none.
     */
    public static final String ADVISORY_ACTIVITY = "/start/advisory";
    public static final String ADVISORY_VIB_PATH = "/advisory_vibrate";

    /**
     * Key values do not always equal their field names: LOC holds "LOCATION", MAP_OVERLAY holds
     * "OVERLAY", VIBRATE_ENABLED holds "VIBRATE" and WEATHER_CARDS holds "WEATHER_CARD_LIST".
     */
    public static final String LOC = "LOCATION";
    public static final String CURRENT_TEMP = "CURRENT_TEMP";
    public static final String HIGH_TEMP = "HIGH_TEMP";
    public static final String LOW_TEMP = "LOW_TEMP";
    public static final String IS_DAY = "IS_DAY";
    public static final String WEATHER_CODED = "WEATHER_CODED";
    public static final String WEATHER_SHORT = "WEATHER_SHORT";
    public static final String MAP_OVERLAY = "OVERLAY";
    /**
     * These two are slash paths placed among the upper-case keys, not keys themselves.
     */
    public static final String MAP_PATH = "/mappath";
    public static final String ADVISORY_PATH = "/advisorypath";
    public static final String WIND = "WIND";
    public static final String SUNRISE = "SUNRISE";
    public static final String SUNSET = "SUNSET";
    public static final String ICON = "ICON";
    public static final String PRECIP_CHANCE = "PRECIP_CHANCE";
    public static final String VIBRATE_ENABLED = "VIBRATE";
    public static final String MAP_IMAGE = "MAP_IMAGE";
    public static final String REGIONAL_MAP_IMAGE = "REGIONAL_MAP_IMAGE";
    public static final String LOCAL_SATS_MAP = "LOCAL_SATS_MAP";
    public static final String LOCAL_GLOBAL_MAP = "LOCAL_GLOBAL_MAP";
    public static final String REGIONAL_SATS_MAP = "REGIONAL_SATS_MAP";
    public static final String REGIONAL_GLOBAL_MAP = "REGIONAL_GLOBAL_MAP";
    public static final String LOCAL_ADVISORIES_MAP = "LOCAL_ADVISORIES_MAP";
    public static final String REGIONAL_ADVISORIES_MAP = "REGIONAL_ADVISORIES_MAP";
    public static final String REGIONAL_CONVECTIVE_MAP = "REGIONAL_CONVECTIVE_MAP";
    /**
     * ADVISORY_VIBRATE ("ADVISORY_VIBRATE") and ADVISORY_VIB_PATH ("/advisory_vibrate") differ
     * only in case, the slash and the field name, so they are easy to swap by mistake.
     */
    public static final String ADVISORY_VIBRATE = "ADVISORY_VIBRATE";
    public static final String ADVISORY_MAP = "ADVISORY_MAP";
    public static final String ADVISORY_JSON = "ADVISORY_JSON";
    public static final String CLOUD_CODED = "CLOUD_CODED";
    /**
     * CARDS and WEATHER_CARDS are distinct keys with different values.
     */
    public static final String CARDS = "CARDS";
    public static final String WEATHER_CARDS = "WEATHER_CARD_LIST";

    public static final String IS_PRO = "IS_PRO";

    /**
     * PERIOD and PERIOD_DAILY are separate keys; neither value is a prefix match test, just plain
     * strings.
     */
    public static final String PERIOD = "PERIOD";
    public static final String PERIOD_DAILY = "PERIOD_DAILY";
}
