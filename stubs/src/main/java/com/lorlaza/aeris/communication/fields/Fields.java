// Stand-in for the weather API client library: names of fields common to the endpoints.
package com.lorlaza.aeris.communication.fields;

public class Fields {
    public static final String INTERVAL = "interval";
}
