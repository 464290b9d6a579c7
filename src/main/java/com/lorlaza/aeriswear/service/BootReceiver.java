/*
 * Re-applies the two background service settings from stored preferences whenever this broadcast
 * arrives: the periodic notification service with its update rate, and the advisory service. Both
 * are enabled unless stored otherwise, and the rate defaults to "30".
 */
package com.lorlaza.aeriswear.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.R;

public class BootReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    SharedPreferences preferences =
        context.getSharedPreferences("aeris_preferences",
            Context.MODE_PRIVATE);
    boolean enabled =
        preferences.getBoolean(context.getString(R.string.update_enabled_key), true);
    String updateRate =
        preferences.getString(context.getString(R.string.update_rate_key), "30");
    // The rate is passed on as the stored string, not parsed here.
    BaseApplication.enableNotificationService(context, enabled, updateRate, false);
    boolean advEnabled =
        preferences.getBoolean(context.getString(R.string.adv_enabled_key), true);
    BaseApplication.enableAdvisoryService(context, advEnabled);
  }
}
