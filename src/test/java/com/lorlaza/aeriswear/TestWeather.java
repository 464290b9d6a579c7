/*
 * Builds JSON text for places, observations, forecasts and advisories and writes it as four files
 * into the folder the tests' server reads. place() and WIND_ADVISORY give bare object members,
 * which entry() and writeDefault() splice into objects. write() then takes apart the observations
 * array it is given, pulling out each entry's place, icon and tempF, and generates that place's
 * forecasts and places records from them. So any observations passed to write() must keep the
 * exact layout entry() produces.
 */
package com.lorlaza.aeriswear;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Writes the weather API stand-in server's data folder for the tests: places with their
 * observation, forecasts (5 days, 2 day/night halves, 4 three-hour periods) and advisories.
 */
public final class TestWeather {

    /**
     * Bare "loc" and "place" members with no enclosing braces, so the same text can open an
     * observation, a forecast, a places record or an advisory object.
     */
    public static final String MINNEAPOLIS = place("minneapolis", "mn", "us", 44.98, -93.27);
    public static final String PARIS = place("paris", "", "fr", 48.85, 2.35);
    /**
     * Also bare members; writeDefault puts them after the Minneapolis members inside one advisory
     * object.
     */
    public static final String WIND_ADVISORY = "\"details\":{\"type\":\"WI.Y\",\"name\":\"WIND ADVISORY\","
            + "\"body\":\"Strong winds expected.\"},\"timestamps\":{\"issued\":1717437600,"
            + "\"issuedISO\":\"2024-06-03T13:00:00-05:00\",\"expires\":1717466400,"
            + "\"expiresISO\":\"2024-06-03T21:00:00-05:00\"}";

    public static String place(String name, String state, String country, double lat, double lon) {
        return String.format(Locale.ENGLISH, "\"loc\":{\"lat\":%s,\"lon\":%s},"
                + "\"place\":{\"name\":\"%s\",\"state\":\"%s\",\"country\":\"%s\"}", lat, lon, name, state, country);
    }

    /** Minneapolis, 72°F and partly cloudy by day, with a wind advisory; Paris, 15°C and clear. */
    public static void writeDefault(File dir) throws IOException {
        // Paris at 59°F gets tempC (59 - 32) * 5 / 9 = 15, the 15° the metric test expects;
        // Minneapolis at 72°F gets 200 / 9 = 22.
        write(dir, "[" + entry(MINNEAPOLIS, 72, "Partly Cloudy", "pcloudy.png", "SC", true) + ","
                        + entry(PARIS, 59, "Clear", "clearn.png", "CL", false) + "]",
                "[{" + MINNEAPOLIS + "," + WIND_ADVISORY + "}]");
    }

    /** An observations entry; the forecasts entries of the same place are derived from it. */
    public static String entry(String place, int tempF, String weather, String icon, String cloudsCoded, boolean isDay) {
        // tempC truncates by integer division, so 50°F gives 90 / 9 = 10. The place members must
        // come first and be followed directly by ,"ob" because write() cuts the place out at that
        // point. The clouds code fills weatherCoded, weatherPrimaryCoded and cloudsCoded alike.
        return String.format(Locale.ENGLISH, "{%s,\"ob\":{\"timestamp\":1717444800,\"tempF\":%d,\"tempC\":%d,"
                + "\"windSpeedMPH\":12,\"windSpeedKPH\":19,\"windDir\":\"NW\",\"weather\":\"%s\","
                + "\"weatherShort\":\"%s\",\"weatherCoded\":\"::%s\",\"weatherPrimaryCoded\":\"::%s\","
                + "\"cloudsCoded\":\"%s\",\"icon\":\"%s\",\"isDay\":%s,\"sunrise\":1717410420,\"sunset\":1717466040}}",
                place, tempF, (tempF - 32) * 5 / 9, weather, weather, cloudsCoded, cloudsCoded, cloudsCoded, icon, isDay);
    }

    /** Writes observations.json (a JSON array), the forecasts and places of its entries, and advisories.json. */
    public static void write(File dir, String observations, String advisories) throws IOException {
        StringBuilder forecasts = new StringBuilder("[");
        StringBuilder places = new StringBuilder("[");
        // Strips the leading "[{" and trailing "}]" and splits between entries on "},{". Inside
        // one entry() object every nested object is followed by a comma and a quote, so that text
        // never occurs there. Observations must be a non-empty array of such objects joined by a
        // bare comma.
        for (String ob : observations.substring(2, observations.length() - 2).split("\\},\\{")) {
            String place = ob.substring(0, ob.indexOf(",\"ob\""));
            String icon = ob.replaceAll(".*\"icon\":\"([^\"]*)\".*", "$1");
            // If the pattern finds no tempF, replaceAll returns the whole entry and parseInt
            // throws, so every entry needs an integer tempF.
            int tempF = Integer.parseInt(ob.replaceAll(".*\"tempF\":(-?\\d+).*", "$1"));
            // Both builders start as "[", so a length above 1 means a record is already in and a
            // comma must precede the next one.
            places.append(places.length() > 1 ? "," : "").append('{').append(place).append('}');
            // Each place gets three forecasts: 5 periods a day apart, 2 halves twelve hours apart
            // and 4 periods three hours apart.
            forecasts.append(forecasts.length() > 1 ? "," : "")
                    .append(forecast(place, "day", 5, 86400, icon, tempF)).append(',')
                    .append(forecast(place, "daynight", 2, 43200, icon, tempF)).append(',')
                    .append(forecast(place, "3hr", 4, 10800, icon, tempF));
        }
        Files.write(new File(dir, "observations.json").toPath(), observations.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "forecasts.json").toPath(), (forecasts + "]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "places.json").toPath(), (places + "]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "advisories.json").toPath(), advisories.getBytes(StandardCharsets.UTF_8));
    }

    /** Periods whose high is tempF + 6 + day index and low tempF - 14, daytime first. */
    private static String forecast(String place, String interval, int count, int step, String icon, int tempF) {
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < count; i++) {
            long time = 1717416000L + (long) i * step;
            // From 72°F this gives highs 78, 79, 80 and a low of 58; from 41°F, highs 47, 48 and a
            // low of 27.
            int high = tempF + 6 + i;
            int low = tempF - 14;
            // The ISO time is the instant moved back five hours with a -05:00 suffix. pop rises
            // 10, 20, 30. isDay is false only for the odd halves of "daynight".
            periods.append(i > 0 ? "," : "").append(String.format(Locale.ENGLISH,
                    "{\"timestamp\":%d,\"dateTimeISO\":\"%s\",\"maxTempF\":%d,\"maxTempC\":%d,\"minTempF\":%d,"
                            + "\"minTempC\":%d,\"tempF\":%d,\"tempC\":%d,\"pop\":%d,\"weather\":\"Day %d\","
                            + "\"weatherPrimary\":\"Day %d\",\"icon\":\"%s\",\"isDay\":%s,\"windSpeedMPH\":10,"
                            + "\"windSpeedKPH\":16,\"windDir\":\"NW\"}",
                    time, java.time.Instant.ofEpochSecond(time - 5 * 3600).toString().replace("Z", "-05:00"),
                    high, (high - 32) * 5 / 9, low, (low - 32) * 5 / 9, tempF, (tempF - 32) * 5 / 9,
                    10 * (i + 1), i + 1, i + 1, icon, !"daynight".equals(interval) || i % 2 == 0));
        }
        return "{" + place + ",\"interval\":\"" + interval + "\",\"periods\":[" + periods + "]}";
    }
}
