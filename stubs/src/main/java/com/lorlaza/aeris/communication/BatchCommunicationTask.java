// Stand-in for the weather API client library: sends a batch request and parses the answer.
package com.lorlaza.aeris.communication;

import android.content.Context;

import com.lorlaza.aeris.model.AerisBatchResponse;

/**
 * Works like AerisCommunicationTask (see ApiTask), for a request built by BatchBuilder.
 */
public class BatchCommunicationTask extends ApiTask<AerisBatchResponse> {
    private final BatchCallback callback;

    public BatchCommunicationTask(Context context, BatchCallback callback, AerisRequest request) {
        super(request, AerisBatchResponse.class);
        this.callback = callback;
    }

    public BatchCommunicationTask(Context context, AerisRequest request) {
        this(context, null, request);
    }

    @Override
    AerisBatchResponse failed(String description) {
        return AerisBatchResponse.failed("UNKNOWN", description);
    }

    @Override
    void deliver(AerisBatchResponse response) {
        if (callback != null) {
            callback.onBatchResponse(response);
        }
    }
}
