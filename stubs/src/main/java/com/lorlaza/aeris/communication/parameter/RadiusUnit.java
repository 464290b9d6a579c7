// Stand-in for the weather API client library: the unit of a search radius.
package com.lorlaza.aeris.communication.parameter;

public enum RadiusUnit {
    MILES("mi");

    private final String code;

    RadiusUnit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
