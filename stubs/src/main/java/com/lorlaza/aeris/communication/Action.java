// Stand-in for the weather API client library: the action part of an endpoint path.
package com.lorlaza.aeris.communication;

public enum Action {
    CLOSEST("closest");

    private final String code;

    Action(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
