package com.lorlaza.aeriswear.wear.model;

import com.google.android.gms.wearable.DataMap;

public class ObservationModel {
    public String icon;
    public String location;
    public String pop;
    public String temperature;
    public String wind;
    public String high;
    public String low;

    /**
     * Reads the same DataMap keys as the listener service; a key absent from the map leaves its
     * field null.
     */
    public ObservationModel(DataMap dataMap) {
        icon = dataMap.getString("ICON");
        location = dataMap.getString("LOCATION");
        pop = dataMap.getString("PRECIP_CHANCE");
        temperature = dataMap.getString("CURRENT_TEMP");
        wind = dataMap.getString("WIND");
        high = dataMap.getString("HIGH_TEMP");
        low = dataMap.getString("LOW_TEMP");
    }
}
