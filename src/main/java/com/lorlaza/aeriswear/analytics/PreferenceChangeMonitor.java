/*
 * Detects which settings the user changed and reports each change as an analytics event. The
 * constructor snapshots seven preference values. compareAndSend later rereads the same keys with
 * the same defaults and sends one event for each value that differs from the snapshot. Each
 * event's category is the preference key, its action is the new value as text, and its label is
 * the user id. The snapshot is never refreshed, so every call to compareAndSend compares against
 * the values seen at construction. The object must therefore be created before the user edits
 * settings and compared afterwards.
 */
package com.lorlaza.aeriswear.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;
import com.lorlaza.aeriswear.util.UserIdUtil;

public class PreferenceChangeMonitor {
    private boolean units;
    private String sources;
    private boolean advisoryEnabled;
    private boolean vibrateAdvEnabled;
    private boolean darkBasemapEnabled;
    private boolean cardsEnabled;
    private String updateRate;

    /**
     * Each default here must match the one used in compareAndSend; otherwise a key that was never
     * stored would read differently in the two places and be reported as changed.
     */
    public PreferenceChangeMonitor(Context context){
        SharedPreferences _preferences = AerisPreferenceFragment.getSharedPreference(context);
        units = _preferences.getBoolean(context.getString(R.string.unit_type_key), true);
        sources = _preferences.getString(context.getString(R.string.observation_filter_key), "metar");
        advisoryEnabled = _preferences.getBoolean(context.getString(R.string.adv_enabled_key), true);
        vibrateAdvEnabled = _preferences.getBoolean(context.getString(R.string.adv_ntf_vibrate_key), true);
        darkBasemapEnabled = _preferences.getBoolean(context.getString(R.string.dark_base_map_key), false);
        cardsEnabled = _preferences.getBoolean(context.getString(R.string.update_enabled_key), true);
        updateRate = _preferences.getString(context.getString(R.string.update_rate_key), "30");
    }

    /**
     * Example: if units was true at construction and is now false, one event is sent with the unit
     * key as category and "false" as action. If nothing changed, no event is sent.
     */
    public void compareAndSend(Context ctx){
        SharedPreferences _preferences = AerisPreferenceFragment.getSharedPreference(ctx);
        AnalyticsHelper analytics = AnalyticsHelper.getInstance();
        String userId = UserIdUtil.getUniqueUserID(ctx);

        boolean _units = _preferences.getBoolean(ctx.getString(R.string.unit_type_key), true);
        String _sources = _preferences.getString(ctx.getString(R.string.observation_filter_key), "metar");
        boolean _advisoryEnabled = _preferences.getBoolean(ctx.getString(R.string.adv_enabled_key), true);
        boolean _vibrateAdvEnabled = _preferences.getBoolean(ctx.getString(R.string.adv_ntf_vibrate_key), true);
        boolean _darkBasemapEnabled = _preferences.getBoolean(ctx.getString(R.string.dark_base_map_key), false);
        boolean _cardsEnabled = _preferences.getBoolean(ctx.getString(R.string.update_enabled_key), true);
        String _updateRate = _preferences.getString(ctx.getString(R.string.update_rate_key), "30");

        // Events go out in this fixed order (units, sources, advisory, dark basemap, vibrate,
        // cards, update rate), which is not the order the values are read in.
        if(_units != units){
            analytics.sendEvent(ctx, ctx.getString(R.string.unit_type_key),String.valueOf(_units),userId);
        }
        // String values are compared by content, not reference; a change from "metar" to another
        // source sends the new string as the action.
        if(!_sources.equals(sources)){
            analytics.sendEvent(ctx, ctx.getString(R.string.observation_filter_key),_sources,userId);
        }
        if(_advisoryEnabled != advisoryEnabled){
            analytics.sendEvent(ctx, ctx.getString(R.string.adv_enabled_key),String.valueOf(_advisoryEnabled),userId);
        }
        if(_darkBasemapEnabled != darkBasemapEnabled){
            analytics.sendEvent(ctx, ctx.getString(R.string.dark_base_map_key),String.valueOf(_darkBasemapEnabled),userId);
        }
        if(_vibrateAdvEnabled != vibrateAdvEnabled){
            analytics.sendEvent(ctx, ctx.getString(R.string.adv_ntf_vibrate_key), String.valueOf(_vibrateAdvEnabled), userId);
        }
        if(_cardsEnabled != cardsEnabled){
            analytics.sendEvent(ctx, ctx.getString(R.string.update_enabled_key), String.valueOf(_cardsEnabled), userId);
        }
        // The rate is compared as text, so "30" to "60" sends "60", and a differently written
        // equal number such as "030" would also count as a change.
        if(!_updateRate.equals(updateRate)){
            analytics.sendEvent(ctx, ctx.getString(R.string.update_rate_key),_updateRate, userId);
        }
    }
}
