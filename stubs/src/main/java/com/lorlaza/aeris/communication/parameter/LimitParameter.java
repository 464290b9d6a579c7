// Stand-in for the weather API client library: how many entries an answer holds at most (query "limit").
package com.lorlaza.aeris.communication.parameter;

public class LimitParameter extends AerisParameter {

    public LimitParameter(int limit) {
        super("limit", String.valueOf(limit));
    }
}
