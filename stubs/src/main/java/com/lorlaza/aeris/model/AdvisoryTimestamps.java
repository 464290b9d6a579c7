// Stand-in for the weather API client library: when an advisory was issued and when it expires ("timestamps").
package com.lorlaza.aeris.model;

/**
 * issued and expires are epoch seconds; the ISO texts carry the place's offset.
 */
public class AdvisoryTimestamps {
    public Long issued;
    public String issuedISO;
    public Long expires;
    public String expiresISO;
}
