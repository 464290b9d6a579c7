package com.lorlaza.aeriswear.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class UserIdUtil {

    private static final String USER_ID_KEY = "unique_user_id";

    /**
     * A random UUID made on the first call and kept in the default preferences, so it stays the
     * same for the life of the install.
     */
    public static String getUniqueUserID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(USER_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(USER_ID_KEY, id).commit();
        }
        return id;
    }
}
