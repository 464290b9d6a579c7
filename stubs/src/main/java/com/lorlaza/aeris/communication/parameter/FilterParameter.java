// Stand-in for the weather API client library: the filter of a request (query "filter"), e.g. "day", "daynight", "3hr", "metar".
package com.lorlaza.aeris.communication.parameter;

public class FilterParameter extends AerisParameter {

    public FilterParameter(String filter) {
        super("filter", filter);
    }
}
