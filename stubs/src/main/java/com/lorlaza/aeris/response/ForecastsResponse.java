// Stand-in for the weather API client library: reads a forecasts entry.
package com.lorlaza.aeris.response;

import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.ForecastPeriod;

import java.util.List;

public class ForecastsResponse {
    private AerisDataJSON data;

    public ForecastsResponse(AerisDataJSON data) {
        this.data = data;
    }

    public List<ForecastPeriod> getPeriods() {
        return data.periods;
    }

    public ForecastPeriod getPeriod(int index) {
        return data.periods.get(index);
    }

    /**
     * "day", "daynight" or "3hr", as the filter asked.
     */
    public String getInterval() {
        return data.interval;
    }
}
