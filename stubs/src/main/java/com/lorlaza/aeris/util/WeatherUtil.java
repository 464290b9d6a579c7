// Stand-in for the weather API client library: text helpers for times and names.
package com.lorlaza.aeris.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherUtil {

    /**
     * Formats an ISO time such as "2024-05-01T15:00:00-05:00" with the given SimpleDateFormat
     * pattern, in the time's own offset, so "h:mm a" gives "3:00 PM" wherever the device is.
     * An unreadable time gives "".
     */
    public static String getFormatFromISO(String iso, String format) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(iso);
            String offset = iso.substring(19);
            SimpleDateFormat out = new SimpleDateFormat(format, Locale.getDefault());
            out.setTimeZone(TimeZone.getTimeZone("GMT" + ("Z".equals(offset) ? "" : offset)));
            return out.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The hour of an ISO time, "3 PM", or with minutes "3:00 PM".
     */
    public static String getTimeFromISO(String iso, boolean withMinutes) {
        return getFormatFromISO(iso, withMinutes ? "h:mm a" : "h a");
    }

    /**
     * Upper-cases the first letter: "minneapolis" gives "Minneapolis".
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
