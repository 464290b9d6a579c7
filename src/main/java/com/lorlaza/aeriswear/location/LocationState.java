package com.lorlaza.aeriswear.location;

/**
 * Posted on the Otto bus by LocationStateManagement on change; LOC_FOUND is posted by
 * LocationUtil.
 */
public enum LocationState {
    // Location services have been turned on
    AVAILABLE,

    // User has requested the app use their mylocation
    USER_LOCATION,

    // Location services are disabled
    NO_SERVICES,

    // Waiting for user to turn on location services
    WAITING,

    // App has requested a new location.
    LOC_FOUND
}
