// Stand-in for the weather API client library: sends one endpoint request and parses the answer.
package com.lorlaza.aeris.communication;

import android.content.Context;

import com.lorlaza.aeris.model.AerisResponse;

/**
 * Hands the answer to the callback with the request's endpoint type (see ApiTask).
 */
public class AerisCommunicationTask extends ApiTask<AerisResponse> {
    private final AerisCallback callback;

    public AerisCommunicationTask(Context context, AerisCallback callback, AerisRequest request) {
        super(request, AerisResponse.class);
        this.callback = callback;
    }

    public AerisCommunicationTask(Context context, AerisRequest request) {
        this(context, null, request);
    }

    @Override
    AerisResponse failed(String description) {
        return AerisResponse.failed("UNKNOWN", description);
    }

    @Override
    void deliver(AerisResponse response) {
        if (callback != null) {
            callback.onResult(request.getEndpointType(), response);
        }
    }
}
