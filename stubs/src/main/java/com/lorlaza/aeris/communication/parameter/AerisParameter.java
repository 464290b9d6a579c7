// Stand-in for the weather API client library: one query parameter of a request.
package com.lorlaza.aeris.communication.parameter;

public class AerisParameter {
    private final String key;
    private final String value;

    public AerisParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Null leaves the parameter out of the query.
     */
    public String getValue() {
        return value;
    }
}
