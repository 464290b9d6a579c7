/*
 * Collects, in onConnect, the executables for one WearLoadTask on Constants.PATH and runs them
 * together. The fixed part is batch data, the local map and a vibration. After it comes one map
 * executable per preview card in the user's card list. Each card maps to a MapType, with satellite
 * and convective cards switching types by region. Cards not covered by the switch contribute
 * nothing.
 */
package com.lorlaza.aeriswear.service;

import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.executable.BatchExecutable;
import com.lorlaza.aeriswear.executable.CommExecutable;
import com.lorlaza.aeriswear.executable.RadarMapExecutable;
import com.lorlaza.aeriswear.executable.VibrateExecutable;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.maps.MapType;
import com.lorlaza.aeriswear.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationService extends WearLoaderService {

	@Override
	void onConnect() {
		// The region for choosing map types comes from PrefManager, while the card list below is
		// built from LocationUtil.isInUS; the two checks are separate.
		boolean isInUS = PrefManager.isInTheUS(this);
		List<CommExecutable> extras = new ArrayList<>();
		List<WeatherCard> cards = WeatherCard.getListOfCards(this, LocationUtil.isInUS(this));
		for (WeatherCard card : cards) {
            // Null entries are skipped before the switch, since switching on a null enum would
            // throw.
            if (card == null) continue;
            MapType type = null;
            switch (card) {
                case REGIONAL_RADAR : type = MapType.REGIONAL_RADAR;
                    break;

                case LOCAL_ADVISORIES : type = MapType.LOCAL_ADVISORIES;
                    break;

                case REGIONAL_ADVISORIES : type = MapType.REGIONAL_ADVISORIES;
                    break;

                case LOCAL_SATS : if (isInUS) {
                    type = MapType.LOCAL_SAT;
                } else {
                    type = MapType.LOCAL_GLOBAL_SAT;
                }
                    break;

                case REGIONAL_SATS : if (isInUS) {
                    type = MapType.REGIONAL_SAT;
                } else {
                    type = MapType.REGIONAL_GLOBAL_SAT;
                }
                    break;

                // Outside the US, a convective card falls back to regional radar, unlike
                // ListenerService, which uses the local global satellite map.
                case REGIONAL_CONVECTIVE : if (isInUS) {
                    type = MapType.REGIONAL_CONVECTIVE;
                } else {
                    type = MapType.REGIONAL_RADAR;
                }
                    break;
            }
            // Cards that matched no case leave type null and add no executable.
            if (type != null) {
                extras.add(new RadarMapExecutable(type));
            }
        }
        /* This is dependant on the preview maps available in the cards */
		CommExecutable[] executables = new CommExecutable[3 + extras.size()];

		executables[0] = new BatchExecutable();
		if (PrefManager.isInTheUS(this)) {
			executables[1] = new RadarMapExecutable(MapType.LOCAL_RADAR);
		} else {
			executables[1] = new RadarMapExecutable(MapType.LOCAL_GLOBAL_SAT, Constants.MAP_IMAGE);
		}
		executables[2] = new VibrateExecutable();

        for (int i = 3 ; i < executables.length ; i++) {
            // Index i - 3 maps array slots 3 onward back to positions 0 onward in extras.
            executables[i] = extras.get(i - 3);
        }

		WearLoadTask weatherTask = new WearLoadTask(client, this, Constants.PATH);
		weatherTask.execute(executables);
	}
	
	@Override
	String getServiceName() {
		return "Notification";
	}
}
