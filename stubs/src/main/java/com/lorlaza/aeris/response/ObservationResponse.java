// Stand-in for the weather API client library: reads an observations entry.
package com.lorlaza.aeris.response;

import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.Observation;

public class ObservationResponse {
    private AerisDataJSON data;

    public ObservationResponse(AerisDataJSON data) {
        this.data = data;
    }

    /**
     * Throws NullPointerException when there is no entry.
     */
    public Observation getObservation() {
        return data.ob;
    }
}
