// Stand-in for the weather API client library: the answer to one endpoint request.
package com.lorlaza.aeris.model;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON: {"success": true, "error": null, "response": [entry, ...]}.
 */
public class AerisResponse {
    public boolean success;
    public AerisError error;
    public List<AerisDataJSON> response = new ArrayList<AerisDataJSON>();

    /**
     * An answer that never came: success false with the given error.
     */
    public static AerisResponse failed(String code, String description) {
        AerisResponse r = new AerisResponse();
        r.error = new AerisError(code, description);
        return r;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isSuccessfulWithResponses() {
        return success && response != null && response.size() > 0;
    }

    public AerisError getError() {
        return error;
    }

    /**
     * Null when the answer holds no entry.
     */
    public AerisDataJSON getFirstResponse() {
        return getNumberOfResponses() > 0 ? response.get(0) : null;
    }

    public List<AerisDataJSON> getListOfResponse() {
        return response;
    }

    public int getNumberOfResponses() {
        return response == null ? 0 : response.size();
    }
}
