/*
 * Builds the weather requests for the wear service and turns their answers into a wearable
 * DataMap. getBatchRequest asks for five endpoints in a fixed order. attachBatchToDataMap,
 * cacheResponse and attachFromCached all read the five responses by that same position, so the
 * order of the addEndpoint calls is a contract among them. Fresh responses are cached as JSON
 * before mapping, so attachFromCached can later rebuild the same map through the shared
 * attachToMap and add a cached map image. getAdvisoryRequest builds a separate advisories request
 * from a rounded location.
 */
package com.lorlaza.aeriswear.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;
import com.lorlaza.aeris.communication.Action;
import com.lorlaza.aeris.communication.AerisRequest;
import com.lorlaza.aeris.communication.BatchBuilder;
import com.lorlaza.aeris.communication.Endpoint;
import com.lorlaza.aeris.communication.EndpointType;
import com.lorlaza.aeris.communication.fields.Fields;
import com.lorlaza.aeris.communication.fields.ForecastsFields;
import com.lorlaza.aeris.communication.parameter.FieldsParameter;
import com.lorlaza.aeris.communication.parameter.FilterParameter;
import com.lorlaza.aeris.communication.parameter.LimitParameter;
import com.lorlaza.aeris.communication.parameter.PLimitParameter;
import com.lorlaza.aeris.communication.parameter.ParameterBuilder;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.communication.parameter.RadiusUnit;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeris.model.AerisBatchResponse;
import com.lorlaza.aeris.model.AerisDataJSON;
import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeris.model.Observation;
import com.lorlaza.aeris.model.Place;
import com.lorlaza.aeris.response.ForecastsResponse;
import com.lorlaza.aeris.response.ObservationResponse;
import com.lorlaza.aeris.response.PlacesResponse;
import com.lorlaza.aeris.shared.Constants;
import com.lorlaza.aeris.shared.model.Forecast;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeris.util.WeatherUtil;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.ImageUtils;
import com.lorlaza.aeriswear.util.PrefManager;
import com.lorlaza.aeriswear.util.StringFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class RequestHelper {

    public static final String DEBUG_OUTPUT = "AERIS_DEBUG";
    /**
     * Sent as the filter of the three-hour forecast and then compared with the interval each
     * forecast response reports, so one value serves both roles.
     */
    public static final String THREE_HR = "3hr";
    private static final String TAG = RequestHelper.class.getSimpleName();
    private static final String TIME = "TIME";
    private static final boolean debug = false;

    /**
     * Rounds latitude and longitude half-up to at most two decimals; for example 40.12345,
     * -73.98765 becomes 40.12, -73.99. The Location from LocationUtil is changed in place.
     */
    public static Location getRoundedLocationFromContext(Context context) {
        Location loc = LocationUtil.getLocToUse(context);

        // The English locale keeps the decimal separator a dot; a locale that printed "40,12"
        // would make Double.parseDouble throw NumberFormatException.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        loc.setLatitude(Double.parseDouble(df.format(loc.getLatitude())));
        loc.setLongitude(Double.parseDouble(df.format(loc.getLongitude())));
        return loc;
    }

    /**
     * The responses come back in the order the endpoints are added: observation, day/night
     * forecast, place, three-hour forecast, daily forecast. Callers read them as indexes 0 to 4,
     * so adding, removing or reordering an endpoint shifts every index they read.
     */
    public static AerisRequest getBatchRequest(Context context, boolean withDebug) {
        BatchBuilder builder = new BatchBuilder();
        Location loc = LocationUtil.getLocToUse(context);
        // Uses the unrounded location. As a global parameter it places every endpoint below at the
        // same point.
        PlaceParameter placeParam = new PlaceParameter(loc.getLatitude(), loc.getLongitude());
        builder.addGlobalParameter(placeParam);

        //0. observation closest
        Endpoint obs = new Endpoint(EndpointType.OBSERVATIONS, Action.CLOSEST);
        // Fields that attachToMap reads, such as ob.weatherPrimaryCoded and ob.cloudsCoded, must
        // stay in this list or they arrive unset.
        obs.addParameters(FieldsParameter.initWith("ob.icon", "ob.tempF", "ob.timestamp", "ob.isDay",
                                                   "ob.weatherPrimaryCoded", "ob.weather", "ob.tempC", "ob.weatherShort",
                                                   "ob.cloudsCoded", "ob.weatherCoded", "ob.weatherShort", "ob.windSpeedMPH", "ob.windSpeedKPH",
                                                   "ob.windDir", "ob.sunset", "ob.feelslikeC", "ob.feelslikeF", "ob.sunrise", "ob.dewpointC", "ob.dewpointF", "ob.humidity",
                                                   "ob.pressureIN", "ob.pressureMB"
                                                  ), new FilterParameter(PrefManager.getObservationFilter(context)));
        builder.addEndpoint(obs);
        //1. day/night periods closest, plimit 2, limit 4
        Endpoint dailyPeriods = new Endpoint(EndpointType.FORECASTS, Action.CLOSEST);
        // attachToMap reads periods 0 and 1 of this response for today's high and low.
        dailyPeriods.addParameters(FieldsParameter.initWith(Fields.INTERVAL,
                                   ForecastsFields.IS_DAY,
                                   ForecastsFields.MAX_TEMP_F,
                                   ForecastsFields.ICON,
                                   ForecastsFields.MIN_TEMP_F,
                                   ForecastsFields.MIN_TEMP_C,
                                   ForecastsFields.MAX_TEMP_C,
                                   ForecastsFields.PRECIP_IN,
                                   ForecastsFields.PRECIP_MM,
                                   ForecastsFields.SNOW_CM,
                                   ForecastsFields.SNOW_IN,
                                   ForecastsFields.WIND_SPEED_MAX_KPH,
                                   ForecastsFields.WEATHER_PRIMARY,
                                   ForecastsFields.WIND_SPEED_MAX_MPH,
                                   ForecastsFields.WIND_SPEED_MIN_KPH,
                                   ForecastsFields.WIND_SPEED_MIN_MPH,
                                   ForecastsFields.WIND_DIR),
        new FilterParameter("daynight"),
        new PLimitParameter(2),
        new LimitParameter(4));
        builder.addEndpoint(dailyPeriods);

        //2. place
        Endpoint places = new Endpoint(EndpointType.PLACES, Action.CLOSEST);
        builder.addEndpoint(places);
        //3. forecast3 hr
        Endpoint forecast3hr = new Endpoint(EndpointType.FORECASTS, Action.CLOSEST);
        // Ten three-hour periods are requested, but attachToMap shows only the first four and uses
        // the first one's pop as the current precipitation chance. The interval field lets
        // convertPeriodToSharedPeriod tell these periods from daily ones.
        forecast3hr.addParameters(new FilterParameter(THREE_HR),
                                  new PLimitParameter(10),
                                  FieldsParameter.initWith("periods.tempF",
                                                           "periods.tempC",
                                                           "periods.icon",
                                                           "periods.dateTimeISO",
                                                           "periods.pop",
                                                           "interval"));
        builder.addEndpoint(forecast3hr);
        //4. forecast day

        Endpoint forecastDay = new Endpoint(EndpointType.FORECASTS, Action.CLOSEST);
        forecastDay.addParameters(new FilterParameter("day"),
                                  new LimitParameter(10),
                                  FieldsParameter.initWith("periods.maxTempF",
                                                           "periods.maxTempC",
                                                           "periods.minTempF",
                                                           "periods.minTempC",
                                                           "periods.icon",
                                                           "periods.dateTimeISO",
                                                           "periods.pop",
                                                           "interval",
                                                           "periods.weatherPrimary")
                                 );
        builder.addEndpoint(forecastDay);

        AerisRequest request = builder.build();
        request.withDebugOutput(withDebug);
        return request;
    }

    /**
     * Anything other than exactly five responses is only logged. Parsing the observation first
     * acts as a check: if it throws, nothing is cached or written. The cache is written before the
     * other four responses are parsed. A later failure therefore still leaves the new data cached,
     * and it is logged with the observation's raw JSON, not the exception.
     */
    public static void attachBatchToDataMap(DataMap map, AerisBatchResponse batchResponse, Context context) {
        if (batchResponse.responses != null && batchResponse.responses.size() == 5) {
            ObservationResponse obResponse = new ObservationResponse(batchResponse.responses.get(0).getFirstResponse());
            try {
                // The result is discarded; the call only makes a bad observation throw before
                // cacheResponse stores it.
                obResponse.getObservation();
                cacheResponse(context, batchResponse);
                ForecastsResponse fResponse = new ForecastsResponse(batchResponse.responses.get(1).getFirstResponse());
                PlacesResponse pResponse = new PlacesResponse(batchResponse.responses.get(2).getFirstResponse());
                ForecastsResponse periodsResponse = new ForecastsResponse(batchResponse.responses.get(3).getFirstResponse());
                ForecastsResponse dailyResponse = new ForecastsResponse(batchResponse.responses.get(4).getFirstResponse());

                StringFormatter formatter = new StringFormatter(context);
                attachToMap(map, obResponse, fResponse, pResponse, periodsResponse, dailyResponse, formatter, context);
            } catch (Exception e) {
                Logger.e(TAG, new Gson().toJson(batchResponse.responses.get(0).getFirstResponse()));
            }
        } else {
            Logger.i(TAG, "Improper batch request....");
        }
    }

    /**
     * Keys are written one after another, so an exception partway through leaves the earlier keys
     * in the map. Relies on at least two day/night periods, four three-hour periods and five daily
     * periods being present.
     */
    public static void attachToMap(DataMap map,
            ObservationResponse obResponse,
            ForecastsResponse fResponse,
            PlacesResponse pResponse,
            ForecastsResponse periodsResponse,
            ForecastsResponse dailyResponse,
            StringFormatter formatter,
            Context context) {
        map.putString(Constants.CARDS, WeatherCard.getListAsString(context));

        Observation ob = obResponse.getObservation();
        // A new random value makes each map differ from the previous one even when the weather is
        // unchanged.
        map.putDouble("RANDOM", new Random().nextDouble() * 10000);
        map.putLong(TIME, ob.timestamp);
        map.putString(Constants.ICON, ob.icon);
        map.putString(Constants.WEATHER_SHORT, ob.weatherShort);
        map.putString(Constants.WIND, formatter.getWindSpeed(ob));

        map.putLong(Constants.SUNRISE, ob.sunrise);
        map.putLong(Constants.SUNSET, ob.sunset);
        Place place = pResponse.getPlace();
        map.putString(Constants.LOC, formatter.getCity(place));
        map.putString(Constants.CURRENT_TEMP, formatter.getTemperatureWithDegree(ob.tempF, ob.tempC));
        ForecastPeriod period = fResponse.getPeriod(0);
        // When period 0 is a day period, e.g. this afternoon, the high is today's and the low
        // comes from the following night, period 1. At night period 0 is tonight, so the low comes
        // from it and the high from tomorrow's day, period 1.
        if (period.isDay) {
            map.putString(Constants.HIGH_TEMP, formatter.getTemperature(fResponse.getPeriod(0).maxTempF, fResponse.getPeriod(0).maxTempC));
            map.putString(Constants.LOW_TEMP, formatter.getTemperature(fResponse.getPeriod(1).minTempF, fResponse.getPeriod(1).minTempC));
        } else {
            map.putString(Constants.HIGH_TEMP, formatter.getTemperature(fResponse.getPeriod(1).maxTempF, fResponse.getPeriod(1).maxTempC));
            map.putString(Constants.LOW_TEMP, formatter.getTemperature(fResponse.getPeriod(0).minTempF, fResponse.getPeriod(0).minTempC));
        }

        map.putString(Constants.PRECIP_CHANCE, formatter.getPop(periodsResponse.getPeriod(0).pop));
        // Keeps the third colon-separated segment, e.g. "a:b:c" gives "c". Fewer than two colons
        // throws ArrayIndexOutOfBoundsException, which both callers catch.
        map.putString(Constants.WEATHER_CODED, ob.weatherPrimaryCoded.split(":")[2]);
        map.putString(Constants.CLOUD_CODED, ob.cloudsCoded);
        map.putBoolean(Constants.IS_DAY, ob.isDay);

        // Keys are Constants.PERIOD followed by 0 to 3, and daily ones below use PERIOD_DAILY with
        // 0 to 4. Each value is a JSON Forecast.
        for (int i = 0; i < 4; i++) {
            String periodString = convertPeriodToSharedPeriod(periodsResponse.getPeriod(i), periodsResponse.getInterval(), formatter);
            map.putString(Constants.PERIOD + i, periodString);
        }

        //extended
        for (int i = 0; i < 5; i++) {
            String periodString = convertPeriodToSharedPeriod(dailyResponse.getPeriod(i), dailyResponse.getInterval(), formatter);
            map.putString(Constants.PERIOD_DAILY + i, periodString);
        }
    }

    /**
     * Stores each batch entry's first response as JSON under its own key, using the same indexes
     * as attachBatchToDataMap, then records the time. Fewer than five entries throws
     * IndexOutOfBoundsException.
     */
    public static void cacheResponse(Context context, AerisBatchResponse batchResponse) {
        Gson gson = new Gson();
        CacheManager.setPreference(context, CacheManager.OBSERVATION, gson.toJson(batchResponse.responses.get(0).getFirstResponse()));
        CacheManager.setPreference(context, CacheManager.OBSERVATION_FORECAST, gson.toJson(batchResponse.responses.get(1).getFirstResponse()));
        CacheManager.setPreference(context, CacheManager.PLACES, gson.toJson(batchResponse.responses.get(2).getFirstResponse()));
        CacheManager.setPreference(context, CacheManager.OUTLOOK, gson.toJson(batchResponse.responses.get(3).getFirstResponse()));
        CacheManager.setPreference(context, CacheManager.EXTENDED, gson.toJson(batchResponse.responses.get(4).getFirstResponse()));
        CacheManager.setTimestamp(context);
    }

    /**
     * Any exception is only logged, and keys that attachToMap wrote before the failure stay in the
     * map.
     */
    public static void attachFromCached(Context context, DataMap map) {
        try {
            ObservationResponse obResponse = new ObservationResponse(CacheManager.getPreference(context, CacheManager.OBSERVATION));

            ForecastsResponse fResponse = new ForecastsResponse(CacheManager.getPreference(context, CacheManager.OBSERVATION_FORECAST));
            PlacesResponse pResponse = new PlacesResponse(CacheManager.getPreference(context, CacheManager.PLACES));
            ForecastsResponse periodsResponse = new ForecastsResponse(CacheManager.getPreference(context, CacheManager.OUTLOOK));
            ForecastsResponse dailyResponse = new ForecastsResponse(CacheManager.getPreference(context, CacheManager.EXTENDED));

            StringFormatter formatter = new StringFormatter(context);
            attachToMap(map, obResponse, fResponse, pResponse, periodsResponse, dailyResponse, formatter, context);

            //map
            Asset asset = ImageUtils.createAssetFromBitmap(CacheManager.getBitmap(context).getBitmap());
            map.putAsset(Constants.MAP_IMAGE, asset);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Three-hour periods get a lowercase time and other intervals a weekday from the pattern
     * "EEE". Temp, high and low are formatted whatever the interval, from whatever values the
     * period holds. A null interval throws NullPointerException.
     */
    public static String convertPeriodToSharedPeriod(ForecastPeriod period, String interval, StringFormatter formatter) {
        Forecast forecast = new Forecast();

        if (interval.equals(THREE_HR)) {
            forecast.time = WeatherUtil.getTimeFromISO(period.dateTimeISO, false).toLowerCase();
        } else {
            forecast.date = WeatherUtil.getFormatFromISO(period.dateTimeISO, "EEE");
        }

        forecast.icon = period.icon;
        forecast.temp = formatter.getTemperature(period.tempF, period.tempC);
        forecast.high = formatter.getTemperature(period.maxTempF, period.maxTempC);
        forecast.low = formatter.getTemperature(period.minTempF, period.minTempC);

        // Pop is set only above 25: 30 is shown, while 25 or a null pop leaves the field unset.
        if (period.pop != null && period.pop.intValue() > 25) {
            forecast.pop = formatter.getPop(period.pop);
        }

        return new Gson().toJson(forecast);
    }

    /**
     * In testing mode it searches within testingRadius miles for at most two advisories. The place
     * is the rounded coordinates when the debug location preference is on, otherwise it comes from
     * the context. Without testing it queries the point as a "lat,lon" string, e.g.
     * "40.12,-73.99".
     */
    public static AerisRequest getAdvisoryRequest(Context context, boolean testing, int testingRadius) {
        Location loc = getRoundedLocationFromContext(context);
        AerisRequest request;

        if (testing) {
            ParameterBuilder builder = new ParameterBuilder();
            builder.withRadius(testingRadius, RadiusUnit.MILES);
            builder.withLimit(2);

            if (PrefManager.isDebugLocationEnabled(context)) {
                builder.withPlace(loc.getLatitude(), loc.getLongitude());
            } else {
                builder.withPlace(context);
            }

            request = new AerisRequest(new Endpoint(EndpointType.ADVISORIES), Action.CLOSEST, builder.build());
            Logger.v(TAG, "Starting advisory using radius: " + testingRadius);
        } else {
            request = new AerisRequest(new Endpoint(EndpointType.ADVISORIES), loc.getLatitude() + "," + loc.getLongitude());
        }

        // Always on here, while getBatchRequest takes the flag from its caller.
        request.withDebugOutput(true);
        return request;
    }

}
