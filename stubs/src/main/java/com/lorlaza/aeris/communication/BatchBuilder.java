// Stand-in for the weather API client library: builds a batch request of several endpoints.
package com.lorlaza.aeris.communication;

import com.lorlaza.aeris.communication.parameter.AerisParameter;

import java.util.ArrayList;
import java.util.List;

public class BatchBuilder {
    private final List<AerisParameter> globalParameters = new ArrayList<AerisParameter>();
    private final List<Endpoint> endpoints = new ArrayList<Endpoint>();

    /**
     * Applies to every endpoint of the batch.
     */
    public BatchBuilder addGlobalParameter(AerisParameter parameter) {
        globalParameters.add(parameter);
        return this;
    }

    /**
     * The answers come back in the order the endpoints are added.
     */
    public BatchBuilder addEndpoint(Endpoint endpoint) {
        endpoints.add(endpoint);
        return this;
    }

    public AerisRequest build() {
        return new AerisRequest(globalParameters, endpoints);
    }
}
