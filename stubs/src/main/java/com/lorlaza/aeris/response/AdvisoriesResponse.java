// Stand-in for the weather API client library: reads an advisories entry.
package com.lorlaza.aeris.response;

import com.lorlaza.aeris.model.AdvisoryDetail;
import com.lorlaza.aeris.model.AdvisoryTimestamps;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.Place;

public class AdvisoriesResponse {
    private AerisDataJSON data;

    public AdvisoriesResponse(AerisDataJSON data) {
        this.data = data;
    }

    public AdvisoryDetail getAdvisoryDetail() {
        return data.details;
    }

    public AdvisoryTimestamps getTimestamps() {
        return data.timestamps;
    }

    public Place getPlace() {
        return data.place;
    }
}
