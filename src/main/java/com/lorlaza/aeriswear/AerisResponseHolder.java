package com.lorlaza.aeriswear;

import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.model.AerisResponse;

/**
 * A wrapper class to hold Responses from calls to the Aeris API.
 * @see com.lorlaza.aeris.model.AerisResponse
 * @see com.lorlaza.aeris.communication.EndpointType
 */
public class AerisResponseHolder {
    /**
     * Pairs a response with its endpoint type. Neither field is checked for null.
     */
    public AerisResponse response;
    public EndpointType type;

    public AerisResponseHolder(AerisResponse response, EndpointType type) {
        this.type = type;
        this.response = response;
    }
}
