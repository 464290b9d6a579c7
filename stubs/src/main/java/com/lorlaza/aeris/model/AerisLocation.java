// Stand-in for the weather API client library: the coordinates ("loc") an answer is for.
package com.lorlaza.aeris.model;

public class AerisLocation {
    public double lat;
    public double lon;
}
