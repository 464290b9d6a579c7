// Stand-in for the weather API library's map tile layers: only the layers that maps.MapType names.
package com.lorlaza.aeris.tiles;

public enum AerisTile {
    RADAR, ADVISORIES, SAT_INFRARED, SAT_GLOBAL_INFRARED
}
