/*
 * Shows a list of daily forecast periods, first from the cached response and then from a network
 * request. The request is made when the cache is stale or refresh is pressed. startForecastTask
 * builds a closest-forecast request and hands it, with this fragment, to the application. The
 * @Subscribe onResult methods take AerisResponseHolder and ForecastsResponse events, and both end
 * in setForecast. Only successful forecast responses are written to the cache.
 */
package com.lorlaza.aeriswear.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.Endpoint;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.communication.fields.Fields;
import com.lorlaza.aeris.communication.fields.ForecastsFields;
import com.lorlaza.aeris.communication.parameter.FieldsParameter;
import com.lorlaza.aeris.communication.parameter.FilterParameter;
import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.AerisResponse;
import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeris.response.ForecastsResponse;
import com.lorlaza.aeriswear.AerisResponseHolder;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.listview.ForecastAdapter;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.PrefManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * This fragment is responsible for showing the
 * extended forecast screen and holding the view.
 */
public class ExtForecastFragment extends AerisFragment implements RefreshInterface {





    /**
     * The inflated root is itself the list, so setForecast needs onCreateView to have run first.
     */
    ListView listView;

    ForecastAdapter adapter;
    /**
     * Periods from the latest response given to setForecast.
     */
    private List<ForecastPeriod> periods;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_extforecast, container, false);
        listView = (ListView) rootView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen shows cached data before any new
        // request.
        loadFromCache();
    }

    private void loadFromCache() {
        AerisDataJSON data = CacheManager.getPreference(getActivity(),
                CacheManager.EXTENDED);
        // With no cache the list stays empty until a request succeeds.
        if (data != null) {
            ForecastsResponse response = new ForecastsResponse(data);
            setForecast(response);
        }
        //No need to call for a new forecast if it is too soon since last request
        if (!CacheManager.isWithinTime(getActivity(), CacheManager.CACHE_TIME_FRESH_IN_MS)) {
            startForecastTask();
        }
    }

    private void startForecastTask() {
        PlaceParameter placeParam;
        if (PrefManager.isDebugLocationEnabled(getActivity())) {
            PrefManager.getDebugLocPoints(getActivity());
            // With a debug location enabled, the request uses the stored place name instead of the
            // location in use.
            placeParam = new PlaceParameter(PrefManager.getDebugLocation(getActivity()));
        }else {
            // Uses the latitude and longitude of the location LocationUtil picks.
            Location loc = LocationUtil.getLocToUse(getActivity());
            placeParam = new PlaceParameter(loc.getLatitude(), loc.getLongitude());
        }
        // The "day" filter with a limit of 10 asks for at most ten daily periods, each with only
        // the listed fields.
        AerisRequest request = new AerisRequest(
                new Endpoint(EndpointType.FORECASTS),
                Action.CLOSEST,
                placeParam,
                FieldsParameter.initWith(Fields.INTERVAL, ForecastsFields.WEATHER_PRIMARY,
                        ForecastsFields.MAX_TEMP_F, ForecastsFields.MAX_TEMP_C,
                        ForecastsFields.ICON, ForecastsFields.MIN_TEMP_C,
                        ForecastsFields.DATETIME_ISO, ForecastsFields.MIN_TEMP_F),
                new FilterParameter("day"),
                new LimitParameter(10));
        request.withDebugOutput(true);
        BaseApplication.getApplication(getActivity()).launchAerisRequest(request, this);
    }

    @Subscribe
    public void onResult(AerisResponseHolder holder) {
        // Events for other endpoint types are ignored, as are null, failed or empty responses,
        // leaving the current list on screen.
        if (holder.type == EndpointType.FORECASTS) {
            AerisResponse response = holder.response;
            if (response != null && response.isSuccessfulWithResponses()) {
                //Store last request to load on resume next
                CacheManager.setPreference(getActivity(), CacheManager.EXTENDED,
                        new Gson().toJson(response.getFirstResponse()));
                // Renders the same first response that was just written to the cache.
                ForecastsResponse fResponse = new ForecastsResponse(response.getFirstResponse());
                setForecast(fResponse);
            }
        }
    }

    @Subscribe
    public void onResult(ForecastsResponse response) {
        setForecast(response);
    }


    private void setForecast(ForecastsResponse fResponse) {
        // Each call sets a new adapter over the new periods, whichever branch runs.
        periods = fResponse.getPeriods();
        if (adapter == null) {
            adapter = new ForecastAdapter(periods, getActivity());
            listView.setAdapter(adapter);
        }else {
            adapter = new ForecastAdapter(periods, getActivity());
            listView.setAdapter(adapter);
        }

    }



    @Override
    public void refreshPressed() {
        // Refresh always sends a request, skipping the cache freshness check used on resume.
        startForecastTask();
    }
}
