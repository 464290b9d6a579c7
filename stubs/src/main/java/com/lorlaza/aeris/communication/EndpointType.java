// Stand-in for the weather API client library: the API endpoints the app asks.
package com.lorlaza.aeris.communication;

public enum EndpointType {
    OBSERVATIONS("observations"),
    FORECASTS("forecasts"),
    PLACES("places"),
    ADVISORIES("advisories");

    private final String code;

    EndpointType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
