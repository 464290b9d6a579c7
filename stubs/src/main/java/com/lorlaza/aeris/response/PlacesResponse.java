// Stand-in for the weather API client library: reads a places entry.
package com.lorlaza.aeris.response;

import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.AerisLocation;
import com.lorlaza.aeris.model.Place;

public class PlacesResponse {
    private AerisDataJSON data;

    public PlacesResponse(AerisDataJSON data) {
        this.data = data;
    }

    public Place getPlace() {
        return data.place;
    }

    public AerisLocation getLocation() {
        return data.loc;
    }
}
