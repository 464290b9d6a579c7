// Stand-in for the weather API client library: receives the places found by a PlacesTask.
package com.lorlaza.aeris.communication.loaders;

import com.lorlaza.aeris.model.AerisError;
import com.lorlaza.aeris.response.PlacesResponse;

import java.util.List;

public interface PlacesTaskCallback {
    void onPlacesLoaded(List<PlacesResponse> placesResponses);

    void onPlacesFailed(AerisError aerisError);
}
