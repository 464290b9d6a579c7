// Stand-in for the weather API client library: looks up places in the background.
package com.lorlaza.aeris.communication.loaders;

import android.content.Context;

import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisCallback;
import com.lorlaza.aeris.communication.AerisCommunicationTask;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.Endpoint;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.communication.parameter.AerisParameter;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.AerisResponse;
import com.lorlaza.aeris.response.PlacesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The callback hears on the main thread: onPlacesLoaded with the places found (possibly none), or
 * onPlacesFailed with the error of a failed request.
 */
public class PlacesTask {
    private final Context context;
    private final PlacesTaskCallback callback;

    public PlacesTask(Context context, PlacesTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Asks places/closest with the given parameters, e.g. a PlaceParameter with a name.
     */
    public void requestClosest(AerisParameter... params) {
        execute(new AerisRequest(new Endpoint(EndpointType.PLACES), Action.CLOSEST, params));
    }

    /**
     * Sends a places request built by the caller.
     */
    public void execute(AerisRequest request) {
        new AerisCommunicationTask(context, new AerisCallback() {
            @Override
            public void onResult(EndpointType type, AerisResponse response) {
                if (response.isSuccessful()) {
                    List<PlacesResponse> places = new ArrayList<PlacesResponse>();
                    for (AerisDataJSON data : response.getListOfResponse()) {
                        places.add(new PlacesResponse(data));
                    }
                    callback.onPlacesLoaded(places);
                } else {
                    callback.onPlacesFailed(response.getError());
                }
            }
        }, request).execute();
    }
}
