/*
 * Defines the map presets, each pairing a zoom level, a tile layer and a map name constant. Local
 * presets use zoom 7, the convective one uses 3 and the other regional ones use 4. Callers read
 * these through the getters, and getOpacity adds a per-preset overlay opacity.
 */
package com.lorlaza.aeriswear.maps;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.tiles.AerisTile;

public enum MapType {
    LOCAL_RADAR (7, AerisTile.RADAR, Constants.MAP_IMAGE),
    REGIONAL_RADAR (4, AerisTile.RADAR, Constants.REGIONAL_MAP_IMAGE),
    LOCAL_ADVISORIES (7, AerisTile.ADVISORIES, Constants.LOCAL_ADVISORIES_MAP),
    REGIONAL_ADVISORIES (4, AerisTile.ADVISORIES, Constants.REGIONAL_ADVISORIES_MAP),
    LOCAL_SAT (7, AerisTile.SAT_INFRARED, Constants.LOCAL_SATS_MAP),
    REGIONAL_SAT (4, AerisTile.SAT_INFRARED, Constants.REGIONAL_SATS_MAP),
    LOCAL_GLOBAL_SAT (7, AerisTile.SAT_GLOBAL_INFRARED, Constants.LOCAL_SATS_MAP),
    REGIONAL_GLOBAL_SAT (4, AerisTile.SAT_GLOBAL_INFRARED, Constants.REGIONAL_SATS_MAP),
    /**
     * Uses the same global infrared tile as REGIONAL_GLOBAL_SAT and differs only by its wider zoom
     * 3 and its own map name.
     */
    REGIONAL_CONVECTIVE (3, AerisTile.SAT_GLOBAL_INFRARED, Constants.REGIONAL_CONVECTIVE_MAP),
    ;

    /**
     * Applies to the radar and advisories presets, since only they fall to the default branch.
     */
    private static final int DEFAULT_OPACITY = 180;

    private int zoom;
    private AerisTile tile;
    private String mapName;

    MapType(int zoom, AerisTile tile, String mapName) {
        this.zoom = zoom;
        this.tile = tile;
        this.mapName = mapName;
    }

    public int getZoom() {
        return zoom;
    }

    public String getMapName() {
        return mapName;
    }

    public AerisTile getTile() {
        return tile;
    }

    /**
     * Satellite and convective presets get 150 and the rest get 180, so satellite layers draw more
     * transparently.
     */
    public int getOpacity() {
        int opacity;
        switch (this) {
            case LOCAL_SAT:
            case REGIONAL_SAT:
            case LOCAL_GLOBAL_SAT:
            case REGIONAL_GLOBAL_SAT:
            case REGIONAL_CONVECTIVE:
                opacity = 150;
                break;
            default:
                opacity = DEFAULT_OPACITY;
        }
        return opacity;
    }
}
