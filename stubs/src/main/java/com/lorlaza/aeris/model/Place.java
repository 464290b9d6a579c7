// Stand-in for the weather API client library: the place an answer is for.
package com.lorlaza.aeris.model;

public class Place {
    public String name;
    public String state;
    public String country;
}
