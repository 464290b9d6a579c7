package com.lorlaza.aeriswear.executable;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.lorlaza.aeriswear.maps.MapType;
import com.lorlaza.aeriswear.maps.WearAMP;
import com.lorlaza.aeriswear.service.RequestHelper;
import com.lorlaza.aeriswear.util.ImageUtils;

/**
 * The Class RadarMapExecutable. Attaches the bitmap map of
 * the given type into the data map.
 */
public class RadarMapExecutable implements CommExecutable {

	/** The type. */
	private MapType type;
	
	/** The name to use. */
	private String nameToUse = null;

	/**
	 * Instantiates a new map executable.
	 *
	 * @param t the given MapType
	 */
	public RadarMapExecutable(MapType t) {
		this.type = t;
	}

	/**
	 * Instantiates a new map executable.
	 *
	 * @param t the given MapType
	 * @param assetName the asset name to use instead of the map type's name
	 */
	public RadarMapExecutable(MapType t, String assetName) {
		this.type = t;
		// When set, this name replaces type.getMapName() as the asset key, so two maps of the same
		// type can sit in one DataMap.
		nameToUse = assetName;
	}

	
	/* (non-Javadoc)
	 * @see com.lorlaza.aeriswear.executable.CommExecutable#attachDataToDataMap(com.google.android.gms.wearable.DataMap, android.content.Context)
	 */
	@Override
	public Exception attachDataToDataMap(DataMap map, Context c) {
		
		// A null context skips all work and still reports success with no asset attached.
		if(c != null) {
			
			// The rounded location's coordinates are narrowed to float for the map.
			Location loc = RequestHelper.getRoundedLocationFromContext(c);
			WearAMP wearMap = new WearAMP(c);

			wearMap.setLatitude((float) loc.getLatitude());
			wearMap.setLongitude((float) loc.getLongitude());
			wearMap.setZoom(type.getZoom());

			// Layer by type: advisories use "alerts", global satellite uses "sat-global",
			// satellite uses "satellite", REGIONAL_CONVECTIVE uses "convective", and every other
			// type falls through to "radar". All pass 80 as the second argument.
			if(type == MapType.LOCAL_ADVISORIES || type == MapType.REGIONAL_ADVISORIES) {
				WearAMP.WearAmpLayer waLayer = wearMap.getWearAmpLayer("alerts", 80);
				wearMap.setLayer(waLayer);
			} else if (type == MapType.LOCAL_GLOBAL_SAT || type == MapType.REGIONAL_GLOBAL_SAT) {
				WearAMP.WearAmpLayer waLayer = wearMap.getWearAmpLayer("sat-global", 80);
				wearMap.setLayer(waLayer);
			} else if ( type == MapType.REGIONAL_SAT || type == MapType.LOCAL_SAT) {
				WearAMP.WearAmpLayer waLayer = wearMap.getWearAmpLayer("satellite", 80);
				wearMap.setLayer(waLayer);
			} else {
				if(type == MapType.REGIONAL_CONVECTIVE) {
					WearAMP.WearAmpLayer waLayer = wearMap.getWearAmpLayer("convective", 80);
					wearMap.setLayer(waLayer);
				} else {
					WearAMP.WearAmpLayer waLayer = wearMap.getWearAmpLayer("radar", 80);
					wearMap.setLayer(waLayer);
				}
			}

			// A null bitmap is returned as an exception and the DataMap is left unchanged.
			Bitmap mapBitmap = wearMap.getMapBitmap();
			if(mapBitmap == null) {
				return new Exception("Failed to load map bitmap.");
			} else {
				Asset mapAsset = ImageUtils.createAssetFromBitmap(mapBitmap);
				// The asset key is nameToUse if given, else the map type's name.
				map.putAsset((nameToUse == null) ? type.getMapName() : nameToUse, mapAsset);
			}
		}
		return null;
	}
}
