// Stand-in for the weather API client library: how many periods each entry holds at most (query "plimit").
package com.lorlaza.aeris.communication.parameter;

public class PLimitParameter extends AerisParameter {

    public PLimitParameter(int limit) {
        super("plimit", String.valueOf(limit));
    }
}
