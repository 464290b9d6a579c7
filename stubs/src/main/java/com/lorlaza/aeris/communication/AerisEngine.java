// Stand-in for the weather API client library: keeps the API keys that every request sends.
package com.lorlaza.aeris.communication;

import android.content.Context;

public class AerisEngine {
    private static String clientId;
    private static String clientSecret;

    public static void initWithKeys(String id, String secret, Context context) {
        clientId = id;
        clientSecret = secret;
    }

    static String getClientId() {
        return clientId;
    }

    static String getClientSecret() {
        return clientSecret;
    }
}
