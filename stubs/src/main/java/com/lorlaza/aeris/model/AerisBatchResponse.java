// Stand-in for the weather API client library: the answer to a batch request.
package com.lorlaza.aeris.model;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON: {"success": true, "error": null, "responses": [answer, ...]}, one answer per endpoint in
 * the order they were added.
 */
public class AerisBatchResponse {
    public boolean success;
    public AerisError error;
    public List<AerisResponse> responses = new ArrayList<AerisResponse>();

    public static AerisBatchResponse failed(String code, String description) {
        AerisBatchResponse r = new AerisBatchResponse();
        r.error = new AerisError(code, description);
        return r;
    }

    public boolean isSuccessful() {
        return success;
    }

    public AerisError getError() {
        return error;
    }
}
