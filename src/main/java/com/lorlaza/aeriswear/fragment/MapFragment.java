package com.lorlaza.aeriswear.fragment;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.maps.StaticMapRequest;
import com.lorlaza.aeriswear.maps.StaticMapTask;
import com.lorlaza.aeriswear.util.PrefManager;

/**
 * This fragment is responsible for showing the map image (the "Maps" tab) of the location in use
 * at the default zoom.
 */
public class MapFragment extends AerisFragment implements RefreshInterface, StaticMapTask.StaticMapTaskCallback {

    private ImageView mapImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mapImageView = (ImageView) rootView.findViewById(R.id.ivMaps);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMap();
    }

    /**
     * StaticMapRequest keeps each map for ten minutes, so this fetches only when that copy is
     * stale.
     */
    private void loadMap() {
        Location loc = LocationUtil.getLocToUse(getActivity());
        showProgress();
        new StaticMapTask(StaticMapRequest.StaticMap.AMP, new LatLng(loc.getLatitude(), loc.getLongitude()),
                PrefManager.getDefaultZoom(getActivity()), getActivity(), this).execute();
    }

    @Override
    public void onCallback(Bitmap response) {
        hideProgress();
        if (response != null) {
            mapImageView.setImageBitmap(response);
        }
    }

    @Override
    public void refreshPressed() {
        loadMap();
    }
}
