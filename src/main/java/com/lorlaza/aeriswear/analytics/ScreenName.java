/*
 * Enum with no constants, so it supplies no screen names yet.
 */
package com.lorlaza.aeriswear.analytics;

public enum ScreenName {
    ;
}
