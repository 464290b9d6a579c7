// Stand-in for the weather API client library: one entry of an answer, as the API sends it.
package com.lorlaza.aeris.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * Holds whichever parts the endpoint sends: loc and place always, ob for observations, interval
 * and periods for forecasts, details and timestamps for advisories.
 */
public class AerisDataJSON {
    public AerisLocation loc;
    public Place place;
    public Observation ob;
    public String interval;
    public List<ForecastPeriod> periods;
    public AdvisoryDetail details;
    public AdvisoryTimestamps timestamps;

    /**
     * Reads an entry back from the JSON that Gson wrote for it.
     */
    public static AerisDataJSON fromJSON(JSONObject json) {
        return new Gson().fromJson(json.toString(), AerisDataJSON.class);
    }
}
