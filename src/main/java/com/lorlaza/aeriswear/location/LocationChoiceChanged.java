package com.lorlaza.aeriswear.location;

import com.lorlaza.aeriswear.db.MyPlace;

/**
 * When the location choice has changed by button or location from user.
 */
public class LocationChoiceChanged {
    /**
     * Event payload with the chosen place and whether the device location is to be used.
     */
    public MyPlace place;
    public boolean useMyLocation;

    public LocationChoiceChanged(MyPlace place, boolean useMyLocation) {
        this.place = place;
        this.useMyLocation = useMyLocation;
    }
}
