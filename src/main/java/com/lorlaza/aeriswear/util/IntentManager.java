/*
 * Starts external activities: a view intent for a URI, and a support e-mail prefilled with device
 * details. Both are started through one helper that turns a missing handler into a toast instead
 * of a crash.
 */
package com.lorlaza.aeriswear.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class IntentManager {
    public static void launchViewIntent(String uri, Context activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        // Only view intents get the new-task flags; the support intent is started without them.
        addFlagsToIntent(i);
        startIntentProtected(i, activity);
    }

    public static void launchSupportIntent(Context activity) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String[] aEmailList = {"support@mail.example"};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        String subject = String.format("Support - Aeris Wear version: %s", "2.1.0");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // The body carries the device name from getDeviceName and the OS release.
        String bodyText = String.format("Hi,\n  \n\nPhone Model: %s\nAndroid OS version: %s\n ", getDeviceName(), Build.VERSION.RELEASE);
        // The message/rfc822 type limits the chooser to apps that handle e-mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        startIntentProtected(emailIntent, activity);
    }

    private static void addFlagsToIntent(Intent i) {
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MULTIPLE_TASK together with NEW_TASK starts the target in a new task even when one
        // already exists.
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    private static void startIntentProtected(Intent intent, Context activity) {
        try {
            // When no app handles the intent, ActivityNotFoundException is caught and shown as a
            // short toast; other exceptions propagate.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Could not find app to launch", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Maker "foo" with model "foo X1" gives "Foo X1", because the model already starts with
        // the maker. Maker "foo" with model "X1" gives "Foo X1" by prefixing the capitalized
        // maker.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input gives an empty string, and only the first character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
