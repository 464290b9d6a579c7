// Stand-in for the weather API client library: the error part of an answer.
package com.lorlaza.aeris.model;

public class AerisError {
    public String code;
    public String description;

    public AerisError() {
    }

    public AerisError(String code, String description) {
        this.code = code;
        this.description = description;
    }
}
