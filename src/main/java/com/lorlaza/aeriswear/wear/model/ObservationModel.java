/*
 * Holds one weather observation as seven strings, each read from a Wearable DataMap under a key
 * from the shared Constants.
 */
package com.lorlaza.aeriswear.wear.model;

import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeris.shared.Constants;

public class ObservationModel {
    public String icon;
    public String location;
    public String pop;
    public String temperature;
    public String wind;
    public String high;
    public String low;

    /**
     * DataMap.getString returns null for a missing key, so any field here may be null.
     */
    public ObservationModel(DataMap dataMap) {
        icon = dataMap.getString(Constants.ICON);
        location = dataMap.getString(Constants.LOC);
        pop = dataMap.getString(Constants.PRECIP_CHANCE);
        temperature = dataMap.getString(Constants.CURRENT_TEMP);
        wind = dataMap.getString(Constants.WIND);
        high = dataMap.getString(Constants.HIGH_TEMP);
        low = dataMap.getString(Constants.LOW_TEMP);
    }
}
