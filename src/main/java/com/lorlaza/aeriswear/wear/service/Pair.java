package com.lorlaza.aeriswear.wear.service;

/**
 * One key and its value, written into a data item by StartPhoneAsync.
 */
public class Pair {
    public String key;
    public String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
