/*
 * Defines the selectable weather cards, each with a display label, a drawable id and a flag, and
 * keeps the user's chosen cards in SharedPreferences as one comma-separated string of enum
 * constant names. storeListOfCards writes that string; getListOfCards and getListAsString read it,
 * and convertStringToCards turns it back into constants through valueOf. The flagged cards are the
 * set that failsUSOnly tests against.
 */
package com.lorlaza.aeris.shared.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlaza.aeris.shared.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum WeatherCard {
    /**
     * Declaration order is the order values() returns, so it sets the order of every list that
     * getList and getListOfUSOnlyWeatherCard build.
     */
    NOW("Weather Now", R.drawable.screen_now, false),
    OUTLOOK("Outlook", R.drawable.screen_outlook, false),
    EXTENDED_FORECAST("Extended Forecast", R.drawable.screen_extended, false),
    LOCAL_SATS("Local Satellite", R.drawable.atl_sat_z7, false),
    REGIONAL_SATS("Regional Satellite", R.drawable.atl_sat_z4, false),
    LOCAL_RADAR("Local Radar (US, CA, KR, AU)", R.drawable.atl_radar_z7, true),
    REGIONAL_RADAR("Regional Radar (US, CA, KR, AU)", R.drawable.atl_radar_z4, true),
    LOCAL_ADVISORIES("Local Advisories (US, CA)", R.drawable.adv_z7, true),
    REGIONAL_ADVISORIES("Regional Advisories (US, CA)", R.drawable.adv_z4, true),
    REGIONAL_CONVECTIVE("Regional Convective (US)", R.drawable.conv_z3, true),;

    private static final String SCREEN_PREFERENCES = "SCREEN_PREFERENCES";
    private static final String LIST_OF_PREFS_KEY = "LIST_KEY";
    /**
     * Built from name() so it matches what storeListOfCards writes and valueOf parses:
     * "NOW,OUTLOOK,EXTENDED_FORECAST,LOCAL_RADAR".
     */
    private static final String DEFAULTS = NOW.name() + "," + OUTLOOK.name() + "," + EXTENDED_FORECAST.name() + "," + LOCAL_RADAR.name();
    /**
     * Swaps LOCAL_RADAR for LOCAL_SATS, an unflagged card; only getListOfCards uses it, when
     * isInUS is false.
     */
    private static final String NON_US_DEFAULTS = NOW.name() + "," + OUTLOOK.name() + "," + EXTENDED_FORECAST.name() + "," + LOCAL_SATS.name();
    /**
     * For example, OUTLOOK.getScreenFormat(2) gives "Card 2: Outlook".
     */
    private static final String SCREEN_FORMAT = "Card %s: %s";

    /**
     * Display label, distinct from name(), which returns the constant identifier that is stored in
     * preferences.
     */
    private String name;
    private int drawable;
    /**
     * True for the five cards from LOCAL_RADAR through REGIONAL_CONVECTIVE.
     */
    private boolean isUSOnly;

    WeatherCard(String name, int drawable, boolean isUSOnly) {
        this.name = name;
        this.drawable = drawable;
        this.isUSOnly = isUSOnly;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }

    public static List<WeatherCard> getListExcludeMaps() {
        // Excluding these seven leaves NOW, OUTLOOK and EXTENDED_FORECAST.
        return getList(LOCAL_RADAR, REGIONAL_RADAR, LOCAL_ADVISORIES, REGIONAL_ADVISORIES, LOCAL_SATS, REGIONAL_SATS, REGIONAL_CONVECTIVE);
    }

    public static List<WeatherCard> getListOfUSOnlyWeatherCard() {
        List<WeatherCard> screens = new ArrayList<>();
        for (WeatherCard s : WeatherCard.values()) {
            if (s.isUSOnly) {
                screens.add(s);
            }
        }

        return screens;
    }

    /**
     * Gets the full list of Screens, excluding those in the exclude list
     *
     * @return the full list of screens
     */
    public static List<WeatherCard> getList(WeatherCard... excluded) {
        // Each constant is checked against every excluded entry; duplicates in excluded do no
        // harm, and no arguments returns all ten constants in a new list.
        List<WeatherCard> screens = new ArrayList<>();
        for (WeatherCard s : WeatherCard.values()) {
            boolean add = true;
            for (WeatherCard exclude : excluded) {
                if (s == exclude) {
                    add = false;
                    break;
                }
            }

            if (add) {
                screens.add(s);
            }
        }

        return screens;
    }

    /**
     * Gets a formatted String about a specific screen
     *
     * @param screen number in the list of screens
     * @return formatted value about that screen
     */
    public String getScreenFormat(int screen) {
        return String.format(Locale.ENGLISH, SCREEN_FORMAT, String.valueOf(screen), name);
    }

    public static String getListAsString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SCREEN_PREFERENCES, Context.MODE_PRIVATE);
        String temp = prefs.getString(LIST_OF_PREFS_KEY, null);
        // When the key is absent, the US DEFAULTS are written whatever the region, and commit
        // stores them synchronously so the read below returns them; from then on getListOfCards
        // finds the key and never uses NON_US_DEFAULTS.
        if (temp == null) {
            prefs
                    .edit()
                    .putString(LIST_OF_PREFS_KEY, DEFAULTS)
                    .commit();
        }

        return prefs.getString(LIST_OF_PREFS_KEY, null);
    }

    public static List<WeatherCard> convertStringToCards(String cardsAsString) {
        List<WeatherCard> cards = new ArrayList<>();
        // The -1 limit keeps empty tokens, so "" or "NOW," yields an empty token, and valueOf
        // throws IllegalArgumentException for it or for any undeclared name.
        for (String s : cardsAsString.split(",", -1)) {
            WeatherCard card = valueOf(s);
            if (card != null) cards.add(card);
        }

        return cards;
    }

    public static void storeListOfCards(Context context, List<WeatherCard> cards) {
        SharedPreferences prefs = context.getSharedPreferences(SCREEN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        StringBuilder builder = new StringBuilder();
        // An empty list writes nothing and leaves the stored string as it was; [NOW, LOCAL_SATS]
        // is stored as "NOW,LOCAL_SATS", with no trailing comma.
        if (cards.size() != 0) {
            if (cards.size() == 1) {
                builder.append(cards.get(0).name());
            } else {
                for (int i = 0; i < cards.size() - 1; i++) {
                    builder.append(cards.get(i).name()).append(",");
                }
                builder.append(cards.get(cards.size() - 1).name());
            }

            editor.putString(LIST_OF_PREFS_KEY, builder.toString());
            // apply saves asynchronously, unlike the commit in getListAsString.
            editor.apply();
        }
    }

    public static boolean failsUSOnly(WeatherCard newCard) {
        // Rebuilds the flagged list on each call, then tests membership.
        return failsException(newCard, getListOfUSOnlyWeatherCard());
    }

    public static boolean failsException(WeatherCard newCard, List<WeatherCard> exceptionList) {
        // Compares by identity; returns false for an empty list and true once newCard is found.
        boolean result = false;
        for (WeatherCard card : exceptionList) {
            if (newCard == card) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static List<WeatherCard> getListOfCards(Context context, boolean isInUS) {
        SharedPreferences prefs = context.getSharedPreferences(SCREEN_PREFERENCES, Context.MODE_PRIVATE);
        // A stored string always wins over the region; the regional default is used only while the
        // key is absent and is not written back.
        String defaultCards = DEFAULTS;
        if (!isInUS) {
            defaultCards = NON_US_DEFAULTS;
        }
        String temp = prefs.getString(LIST_OF_PREFS_KEY, defaultCards);
        return convertStringToCards(temp);
    }
}
