// Stand-in for the weather API client library: receives the answer of a BatchCommunicationTask.
package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.model.AerisBatchResponse;

public interface BatchCallback {
    void onBatchResponse(AerisBatchResponse response);
}
