// Stand-in for the rate prompt library: counts launches and days since the first launch, and once
// both are reached asks the user once to rate the app on its store page.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final String PREFERENCES = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";
    private static final String SHOWN = "shown";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Counts this launch. When at least launchesUntilPrompt launches have been counted and
     * daysUntilPrompt days have passed since the first one, the dialog is shown, and never again.
     */
    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(SHOWN, false)) {
            return;
        }
        long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        boolean due = launches >= launchesUntilPrompt
                && System.currentTimeMillis() - firstLaunch >= daysUntilPrompt * DAY_MS;
        prefs.edit()
                .putLong(LAUNCH_COUNT, launches)
                .putLong(FIRST_LAUNCH, firstLaunch)
                .putBoolean(SHOWN, due)
                .commit();
        if (due) {
            showRateDialog(context);
        }
    }

    private static void showRateDialog(final Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
