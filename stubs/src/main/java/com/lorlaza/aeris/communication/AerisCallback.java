// Stand-in for the weather API client library: receives the answer of an AerisCommunicationTask.
package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.model.AerisResponse;

public interface AerisCallback {
    void onResult(EndpointType type, AerisResponse response);
}
