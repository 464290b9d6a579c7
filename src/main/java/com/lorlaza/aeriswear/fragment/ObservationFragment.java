package com.lorlaza.aeriswear.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaza.aeris.model.AerisBatchResponse;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeris.response.ForecastsResponse;
import com.lorlaza.aeris.response.ObservationResponse;
import com.lorlaza.aeris.response.PlacesResponse;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.location.LocationState;
import com.lorlaza.aeriswear.service.RequestHelper;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.LoadBackgroundTask;
import com.lorlaza.aeriswear.util.ResponseChecker;
import com.lorlaza.aeriswear.util.StringFormatter;
import com.squareup.otto.Subscribe;

/**
 * This fragment is responsible for showing the current conditions (the "Now" tab) over a
 * background picked by the weather code.
 */
public class ObservationFragment extends AerisFragment implements RefreshInterface {

    private ImageView backgroundImageView;
    private TextView tempTextView;
    private TextView placeTextView;
    private TextView weatherTextView;
    private TextView highTextView;
    private TextView lowTextView;
    private TextView windTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_observation, container, false);
        backgroundImageView = (ImageView) rootView.findViewById(R.id.ivBackground);
        tempTextView = (TextView) rootView.findViewById(R.id.tvTemp);
        placeTextView = (TextView) rootView.findViewById(R.id.tvWeatherLoc);
        weatherTextView = (TextView) rootView.findViewById(R.id.tvWeather);
        highTextView = (TextView) rootView.findViewById(R.id.tvHigh);
        lowTextView = (TextView) rootView.findViewById(R.id.tvLow);
        windTextView = (TextView) rootView.findViewById(R.id.tvWindSpeed);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFromCache();
    }

    /**
     * Shows the last stored batch, and asks for a new one when it is older than five minutes.
     */
    private void loadFromCache() {
        AerisDataJSON ob = CacheManager.getPreference(getActivity(), CacheManager.OBSERVATION);
        AerisDataJSON forecast = CacheManager.getPreference(getActivity(), CacheManager.OBSERVATION_FORECAST);
        AerisDataJSON outlook = CacheManager.getPreference(getActivity(), CacheManager.OUTLOOK);
        AerisDataJSON place = CacheManager.getPreference(getActivity(), CacheManager.PLACES);
        if (ob != null && forecast != null && outlook != null && place != null) {
            LoadBackgroundTask.load(new ObservationResponse(ob), new ForecastsResponse(forecast),
                    new ForecastsResponse(outlook), new PlacesResponse(place)).into(this);
        }
        if (!CacheManager.isWithinTime(getActivity(), CacheManager.CACHE_TIME_FRESH_IN_MS)) {
            startBatchTask();
        }
    }

    private void startBatchTask() {
        BaseApplication.getApplication(getActivity())
                .launchBatchRequest(RequestHelper.getBatchRequest(getActivity(), true), this);
    }

    /**
     * A complete batch is cached (which also stamps the cache time) and then shown. Response
     * indexes follow RequestHelper.getBatchRequest.
     */
    @Subscribe
    public void onBatchResponse(AerisBatchResponse response) {
        if (ResponseChecker.checkResponse(response)) {
            RequestHelper.cacheResponse(getActivity(), response);
            LoadBackgroundTask.load(new ObservationResponse(response.responses.get(0).getFirstResponse()),
                    new ForecastsResponse(response.responses.get(1).getFirstResponse()),
                    new ForecastsResponse(response.responses.get(3).getFirstResponse()),
                    new PlacesResponse(response.responses.get(2).getFirstResponse())).into(this);
        }
    }

    /**
     * The device's location has come (location services turned on, or a new location found):
     * asks again for the weather there.
     */
    @Subscribe
    public void onLocationState(LocationState state) {
        if (state == LocationState.AVAILABLE || state == LocationState.LOC_FOUND) {
            startBatchTask();
        }
    }

    public ImageView getImageView() {
        return backgroundImageView;
    }

    /**
     * Fills the text over the background. The high and low come from the day/night periods the
     * same way as for the watch: by day period 0 gives the high and period 1 the low, at night the
     * other way round.
     */
    public void display(ObservationResponse obResponse, ForecastsResponse fResponse,
                        ForecastsResponse outlook, PlacesResponse placesResponse) {
        StringFormatter formatter = new StringFormatter(tempTextView.getContext());
        Observation ob = obResponse.getObservation();
        tempTextView.setText(formatter.getTemperatureWithDegree(ob.tempF, ob.tempC));
        placeTextView.setText(formatter.getCity(placesResponse.getPlace()));
        weatherTextView.setText(ob.weatherShort);
        windTextView.setText(formatter.getWindSpeed(ob));
        ForecastPeriod high = fResponse.getPeriod(fResponse.getPeriod(0).isDay ? 0 : 1);
        ForecastPeriod low = fResponse.getPeriod(fResponse.getPeriod(0).isDay ? 1 : 0);
        highTextView.setText(highTextView.getContext().getString(R.string.observation_high,
                formatter.getTemperatureWithDegree(high.maxTempF, high.maxTempC)));
        lowTextView.setText(lowTextView.getContext().getString(R.string.observation_low,
                formatter.getTemperatureWithDegree(low.minTempF, low.minTempC)));
    }

    @Override
    public void refreshPressed() {
        startBatchTask();
    }
}
