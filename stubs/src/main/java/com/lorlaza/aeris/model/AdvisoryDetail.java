// Stand-in for the weather API client library: what an advisory says ("details").
package com.lorlaza.aeris.model;

public class AdvisoryDetail {
    public String type;
    public String name;
    public String body;
}
