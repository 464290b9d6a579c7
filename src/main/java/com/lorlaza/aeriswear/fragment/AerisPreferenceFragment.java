/*
 * Builds the settings screen from a preferences resource kept in one named preferences file. Every
 * change and click is routed through onPreferenceChange and onPreferenceClick, which compare the
 * preference key with string resources. The card screens live in the cards list and are shown as
 * generated "screen_N" entries by setupScreensSelector. They are edited through a
 * CardSelectorFragment dialog whose callbacks check pro status, update the list, persist it and
 * rebuild the entries. Pro actions open a ProOnlyFragment, and purchases are cast to the hosting
 * SettingsActivity, so that activity must host this fragment. Flags set during the session decide
 * in onDestroy whether notification data is sent again.
 */
package com.lorlaza.aeriswear.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.lorlaza.aeris.communication.loaders.PlacesTask;
import com.lorlaza.aeris.communication.loaders.PlacesTaskCallback;
import com.lorlaza.aeris.communication.parameter.PlaceParameter;
import com.lorlaza.aeris.model.AerisError;
import com.lorlaza.aeris.response.PlacesResponse;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.BaseApplication;
import com.lorlaza.aeriswear.LocationSearchActivity;
import com.lorlaza.aeriswear.R;
import com.lorlaza.aeriswear.SettingsActivity;
import com.lorlaza.aeriswear.TestImagesActivity;
import com.lorlaza.aeriswear.analytics.AnalyticsHelper;
import com.lorlaza.aeriswear.analytics.PreferenceChangeMonitor;
import com.lorlaza.aeriswear.location.LocationUtil;
import com.lorlaza.aeriswear.service.AdvisoryNtfService;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.util.IntentManager;
import com.lorlaza.aeriswear.util.PrefManager;

import java.util.List;

/**
 * This fragment is responsible for storing preferences and showing related views.
 */
public class AerisPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, CardSelectorFragment.OnCardSelectedListener, PlacesTaskCallback,
        ProOnlyFragment.OnUpgradeSelectedListener {

    /**
     * Key prefix for generated card entries: the card at list index i-1 gets key "screen_" + i,
     * and onPreferenceClick recovers the position by rebuilding the same keys.
     */
    private static final String SCREEN_KEY_PREFIX = "screen_";
    /**
     * onCreate points the preference manager at this file, so getSharedPreference reads the same
     * values the screen writes.
     */
    public final static String PREFERENCES_NAME = "aeris_preferences";
    /**
     * Result code set on the activity when the unit type differs from its start value or a debug
     * place is resolved.
     */
    public final static int UNIT_CHANGED_RESULT = 1;

    /**
     * Ordered cards, one per screen; screen position N is list index N-1. Loaded in onCreate and
     * stored again after every successful edit.
     */
    private List<WeatherCard> cards;
    /**
     * Read from an integer resource; once the list reaches it, setupScreensSelector disables the
     * add entry.
     */
    private int maxCards;

    /**
     * Created in onCreate with the activity; onDestroy calls its compareAndSend.
     */
    private PreferenceChangeMonitor monitor;

    /**
     * Raised by any successful card replace, add or remove; read in onDestroy.
     */
    private boolean cardsChanged = false;
    private boolean unitsChanged = false;
    /**
     * Unit setting captured when the screen opens, so each toggle is judged against that value and
     * not against the previous toggle.
     */
    private boolean unitStartValue;

    /**
     * Get the app's shared preferences in the provided context.
     *
     * @param c Context of app.
     * @return Shared preferences of the app.
     */
    public static SharedPreferences getSharedPreference(Context c) {
        return c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the named file instead of the default one.
        getPreferenceManager().setSharedPreferencesName(PREFERENCES_NAME);
        monitor = new PreferenceChangeMonitor(getActivity());
        addPreferencesFromResource(R.xml.preferences);
        ListPreference stationsList = (ListPreference) findPreference(getString(R.string.observation_filter_key));
        // The title embeds the label of the current entry; onPreferenceChange rebuilds it the same
        // way after a new choice.
        stationsList.setTitle(getString(R.string.observation_filter_title_format, stationsList.getEntry()));
        // Only on Lollipop and later does the unit switch get separate on and off summaries here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SwitchPreference pref = (SwitchPreference)findPreference(getString(R.string.unit_type_key));
            pref.setSummaryOff(R.string.unit_type_textoff);
            pref.setSummaryOn(R.string.unit_type_texton);
        }
        maxCards = getActivity().getResources().getInteger(R.integer.preference_screen_max);
        unitStartValue = PrefManager.isStandard(getActivity());
        cards = WeatherCard.getListOfCards(getActivity(), LocationUtil.isInUS(getActivity()));
        setPro(PrefManager.isPro(getActivity()));
        // Every key listed must exist in the resource, since findPreference's result is used
        // without a null check; the upgrade and add entries get their listener where they are
        // created instead.
        addClickListeners(R.string.faq_key, R.string.privacy_key, R.string.ntf_test_key, R.string.adv_ntf_test_key,
                R.string.contact_us_key, R.string.consume_pro_key, R.string.credits_key, R.string.support_key,
                R.string.set_my_location_key, R.string.pref_launch_image_icons, R.string.terms_key);
        addChangeListeners(R.string.unit_type_key, R.string.update_enabled_key, R.string.update_rate_key,
                R.string.adv_enabled_key, R.string.debug_location_key, R.string.pro_enabled_key,
                R.string.observation_filter_key, R.string.dark_base_map_key);
        String loc = PrefManager.getDebugLocation(getActivity());
        findPreference(getString(R.string.debug_location_key)).setTitle(getString(R.string.debug_location_title, loc));
        // The version summary comes from the package info; any exception leaves the summary unset.
        try {
            findPreference(getString(R.string.version)).setSummary(
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        }catch (Exception e) {}
        // Must follow the load of cards, since the generated entries are built from it.
        setupScreensSelector();
        // Runs on every creation, removing the advisory test entry and the whole "debug" group
        // from the screen.
        removeDebugPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework store newValue; only the debug location branch sets
        // false.
        boolean result = true;
        if (preference.getKey().equals(getString(R.string.update_enabled_key))) {
            Boolean val = (Boolean) newValue;
            ((CheckBoxPreference) preference).setChecked(val);
            if (val) {
                // Re-enabling reads the stored update rate, defaulting to "30" when none is saved,
                // so the service restarts with the current interval.
                String updateRate = getPreferenceManager().getSharedPreferences()
                        .getString(getActivity().getString(R.string.update_rate_key), "30");
                BaseApplication.enableNotificationService(getActivity(), true, updateRate, true);
            }else {
                BaseApplication.enableNotificationService(getActivity(), false, null, true);
            }

        }else if (preference.getKey().equals(getString(R.string.observation_filter_key))) {
            ListPreference stationsList = (ListPreference) findPreference(getString(R.string.observation_filter_key));
            // The value is set before the title is rebuilt so getEntry returns the newly chosen
            // label rather than the old one.
            stationsList.setValue((String)newValue);
            stationsList.setTitle(getString(R.string.observation_filter_title_format, stationsList.getEntry()));
        }else if (preference.getKey().equals(getString(R.string.adv_enabled_key))) {
            Boolean val = (Boolean) newValue;
            ((CheckBoxPreference) preference).setChecked(val);
            if (val) {
                BaseApplication.enableAdvisoryService(getActivity(), true);
            }else {
                BaseApplication.enableAdvisoryService(getActivity(), false);
            }
        }else if (preference.getKey().equals(getString(R.string.update_rate_key))) {
            String updateRate = (String)newValue;
            // Any new rate calls enableNotificationService with true and the new rate.
            BaseApplication.enableNotificationService(getActivity(), true, updateRate, true);
        }else if (preference.getKey().equals(getString(R.string.unit_type_key))) {
            // Example: opened with standard units (true) and toggled to false, the values differ,
            // so the result code is set and the flag raised; toggled back to true, the flag is
            // cleared.
            if (unitStartValue != (Boolean)newValue) {
                getActivity().setResult(UNIT_CHANGED_RESULT);
                unitsChanged = true;
            }else {
                unitsChanged = false;
            }
        }else if (preference.getKey().equals(getString(R.string.debug_location_key))) {
            Toast.makeText(getActivity(), "Obtaining lat, long...", Toast.LENGTH_SHORT).show();
            // Resolves the typed place name asynchronously; onPlacesLoaded or onPlacesFailed
            // receive the answer.
            PlacesTask task = new PlacesTask(getActivity(), this);
            task.requestClosest(new PlaceParameter((String)newValue));
            // The typed text is not stored as is; onPlacesLoaded stores the resolved place name
            // and its coordinates instead.
            result = false;
        }else if (preference.getKey().equals(getString(R.string.pro_enabled_key))) {
            Boolean val = (Boolean) newValue;
            // Adds or removes the upgrade entry at once; the value itself is still stored since
            // result stays true.
            setPro(val);
        }else if (preference.getKey().equals(getString(R.string.dark_base_map_key))) {
            Boolean val = (Boolean) newValue;
            ((CheckBoxPreference) preference).setChecked(val);
        }
        return result;
    }

    /**
     * Registers this fragment as click listener on each preference whose key is the given string
     * resource.
     */
    private void addClickListeners(int...ids) {
        for (int id : ids) {
            findPreference(getString(id)).setOnPreferenceClickListener(this);
        }
    }

    /**
     * Same as addClickListeners, but for value changes handled by onPreferenceChange.
     */
    private void addChangeListeners(int...ids) {
        for (int id : ids) {
            findPreference(getString(id)).setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every path returns false.
        if (preference.getKey().equals(getString(R.string.ntf_test_key))) {
            getActivity().startService(new Intent(getActivity(), NotificationService.class));
        }else if (preference.getKey().equals(getString(R.string.adv_ntf_test_key))) {
            Intent intent = new Intent(getActivity(), AdvisoryNtfService.class);
            intent.putExtra("TESTING_EXTRA", true);
            getActivity().startService(intent);
        }else if (preference.getKey().equals(getString(R.string.upgrade_to_pro_key))) {
            FragmentManager fm = getFragmentManager();
            // The dialog shows the bulleted text from getProReasoning; choosing upgrade calls back
            // onUpgradeSelected.
            new ProOnlyFragment().setListener(this, getProReasoning(getActivity()), "Pro").show(fm, "Upgrade To Pro");
        }else if (preference.getKey().equals(getString(R.string.preference_screen_add_key))) {
            // Any position past the end means append. With 3 cards this passes 8, which is above
            // 3, so the selector opens with no current card and nothing preselected, and
            // onCardSelected then adds to the end.
            showScreenSelector(cards.size()+5);
        }else if (preference.getKey().equals(getString(R.string.privacy_key))) {
            launchIntent("https://www.weatherco.example/apps/wear-app/privacy");
        }else if (preference.getKey().equals(getString(R.string.terms_key))) {
            launchIntent("https://www.weatherco.example/apps/wear-app/terms/");
        }else if (preference.getKey().equals(getString(R.string.faq_key))) {
            launchIntent("https://support.weatherco.example");
        }else if (preference.getKey().equals(getString(R.string.credits_key))) {
            launchIntent("https://www.weatherco.example/apps/wear-app/credits");
        }else if (preference.getKey().equals(getString(R.string.support_key))) {
            launchIntent("https://support.weatherco.example");
        }else if (preference.getKey().equals(getString(R.string.contact_us_key))) {
            IntentManager.launchSupportIntent(getActivity());
        }else if (preference.getKey().equals(getString(R.string.consume_pro_key))) {
            ((SettingsActivity)getActivity()).consumePurchase();
        }else if (preference.getKey().equals(getString(R.string.set_my_location_key))) {
            startActivity(new Intent(getActivity(), LocationSearchActivity.class));
        }else if (preference.getKey().equals(getString(R.string.pref_launch_image_icons))) {
            getActivity().startActivity(new Intent(getActivity(), TestImagesActivity.class));
        }else {
            // Any other key is a generated card entry, matched against "screen_1" up to "screen_N"
            // to recover its 1-based position.
            for (int i = 1; i <= cards.size(); i++) {
                if (preference.getKey().equals(SCREEN_KEY_PREFIX + i)) {
                    showScreenSelector(i);
                    return false;
                }

            }


        }
        return false;
    }

    /**
     * Positions 1 to 3 cannot be changed and only show a toast; higher positions open the card
     * selector.
     */
    private void showScreenSelector(int screenPos) {
        if (screenPos > 3) {
            WeatherCard card = null;
            int selected = -1;
            // A position inside the list edits an existing card, so it gets preselected and the
            // dialog offers removal; a position past the end has no card, and selected stays -1.
            if (screenPos <= cards.size()) {
                card = cards.get(screenPos-1);
            }

            List<WeatherCard> tempCards;
            if (screenPos == 1) {
                //The first screen cannot be a map
                tempCards = WeatherCard.getListExcludeMaps();
            }else {
                tempCards = WeatherCard.getList();
            }
            if (card != null) {
                // indexOf gives -1 when the current card is not in the offered list, which leaves
                // the dialog with no preselection and no remove button.
                selected = tempCards.indexOf(card);
            }
            FragmentManager fm = getFragmentManager();
            new CardSelectorFragment()
                    .setOnScreenSelectedListener(this, screenPos, selected, tempCards)
                    .show(fm, "Select Screen");
        }else {
            Toast.makeText(getActivity(),
                    getString(R.string.cant_change_initial_cards), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Applies a pick from the selector. Non-pro users get an upgrade prompt. Duplicates, and
     * US-only cards outside the US, are refused. Otherwise the list is updated, stored, reported
     * and the entries are rebuilt.
     */
    @Override
    public void onCardSelected(WeatherCard newCard, int screenPos) {
        if (!PrefManager.isPro(getActivity())) {
            String reason;
            // The prompt text differs for replacing an existing card and for adding a new one.
            if (screenPos <= cards.size()) {
                reason = getString(R.string.cant_add_card_pro_reason);
            }else {
                reason = getString(R.string.cant_add_card_pro_reason2);
            }
            FragmentManager fm = getFragmentManager();
            new ProOnlyFragment().setListener(this, reason)
                    .show(fm, "Upgrade To Pro");
        }else if (WeatherCard.failsException(newCard, cards)) {
            Toast.makeText(getActivity(), getString(R.string.cant_add_card_duplicate), Toast.LENGTH_SHORT).show();
        }else if (!LocationUtil.isInUS(getActivity()) && WeatherCard.failsUSOnly(newCard)) {
            Toast.makeText(getActivity(), getString(R.string.cant_add_card_us_only), Toast.LENGTH_SHORT).show();
        }else {
            // screenPos is 1-based: position 4 replaces index 3, while position 8 with 5 cards
            // appends.
            if (screenPos <= cards.size()) {
                cards.set(screenPos-1, newCard);
            }else {
                cards.add(newCard);
            }
            // Stored and reported before the rebuild, so the redrawn entries match what was saved.
            cardsChanged = true;
            WeatherCard.storeListOfCards(getActivity(), cards);
            AnalyticsHelper.getInstance().storeCards(getActivity(), cards);
            setupScreensSelector();
        }
    }

    /**
     * Removal also requires pro, and it is refused when only one card is left, so at least one
     * card remains.
     */
    @Override
    public void onRemoveCardSelected(int screenPos) {
        if (!PrefManager.isPro(getActivity())) {
            FragmentManager fm = getFragmentManager();
            new ProOnlyFragment().setListener(this, getString(R.string.upgrade_for_remove))
                    .show(fm, "Upgrade To Pro");
        }else if (cards.size() == 1) {
            Toast.makeText(getActivity(), getString(R.string.cant_remove_last_card), Toast.LENGTH_SHORT).show();
        }else {
            cardsChanged = true;
            // screenPos is 1-based, so position 5 removes index 4, and later cards shift down one
            // place.
            cards.remove(screenPos - 1);
            WeatherCard.storeListOfCards(getActivity(), cards);
            AnalyticsHelper.getInstance().storeCards(getActivity(), cards);
            setupScreensSelector();
        }
    }

    private void launchIntent(String url) {
        IntentManager.launchViewIntent(url, getActivity());
    }





    /**
     * Rebuilds the screens group from scratch, so keys and titles stay in step with list positions
     * after any replace or removal.
     */
    private void setupScreensSelector() {
        PreferenceScreen ps = (PreferenceScreen)findPreference(getString(R.string.preference_screen_screens));
        ps.removeAll();
        for (int i = 1; i <= cards.size(); i++) {
            Preference pref = new Preference(getActivity());
            pref.setKey(SCREEN_KEY_PREFIX+i);
            pref.setOnPreferenceClickListener(this);
            WeatherCard card = cards.get(i-1);
            // A null card gets no entry, but numbering keeps counting, so later entries still
            // carry keys that match their list index.
            if (card != null) {
                pref.setTitle(card.getScreenFormat(i));
                ps.addPreference(pref);
            }
        }
        Preference pref = new Preference(getActivity());
        pref.setKey(getString(R.string.preference_screen_add_key));
        pref.setOnPreferenceClickListener(this);
        pref.setLayoutResource(R.layout.preference_pro);
        pref.setIcon(R.drawable.ic_content_new);
        // Once the list holds maxCards or more, the add entry is disabled and retitled.
        if (cards.size() >= maxCards) {
            pref.setEnabled(false);
            pref.setTitle(getString(R.string.preference_screen_add_title_withmax));
        }else {
            pref.setTitle(getString(R.string.preference_screen_add_title));
        }
        ps.addPreference(pref);
    }

    @Override
    public void onPlacesLoaded(List<PlacesResponse> placesResponses) {
        // Only the first result is used; an empty list changes nothing.
        if (placesResponses.size() > 0) {
            PlacesResponse response = placesResponses.get(0);
            // Stores the resolved coordinates as floats alongside the place name.
            PrefManager.setDebugLocPoints(getActivity(), (float)response.getLocation().lat,
                    (float)response.getLocation().lon);
            findPreference(getString(R.string.debug_location_key)).setTitle(getString(R.string.debug_location_title,
                    response.getPlace().name));
            PrefManager.setDebugLocation(getActivity(), response.getPlace().name);
            // Sets the same result code as a unit change.
            getActivity().setResult(UNIT_CHANGED_RESULT);
            Toast.makeText(getActivity(), "Stored lat long for debug place...", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPlacesFailed(AerisError aerisError) {
        // Only a toast is shown; the stored debug location is left as it was.
        Toast.makeText(getActivity(), "Failed to get lat/long of place...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpgradeSelected() {
        ((SettingsActivity)getActivity()).startPurchaseForPro();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the notification service only when cards or units changed during this session.
        if (cardsChanged || unitsChanged) {
            //There was a change so send out new notification data
            getActivity().startService(new Intent(getActivity(), NotificationService.class));
        }
        //Wait to send changes and upgrades for analytics
        monitor.compareAndSend(getActivity());
    }

    /**
     * The upgrade entry is added only if absent and removed only if present, so repeated calls
     * from onCreate and from the pro switch never duplicate it.
     */
    public void setPro(boolean val) {
        if (val) {
            if (getPreferenceScreen().findPreference(getString(R.string.upgrade_to_pro_key)) != null) {
                getPreferenceScreen().removePreference(findPreference(getString(R.string.upgrade_to_pro_key)));
            }
            ((PreferenceScreen)findPreference(getString(R.string.preference_screen_screens))).setIcon(R.drawable.null_icon);
        }else {
            if (getPreferenceScreen().findPreference(getString(R.string.upgrade_to_pro_key)) == null) {
                Preference pref = new Preference(getActivity());
                pref.setKey(getString(R.string.upgrade_to_pro_key));
                pref.setIcon(R.drawable.indicator_pro);
                pref.setTitle(R.string.upgrade_to_pro_title);
                pref.setSummary("");
                pref.setOnPreferenceClickListener(this);
                pref.setLayoutResource(R.layout.preference_pro);
                pref.setOrder(0);
                // Built in code rather than the resource, so it can be added and removed as pro
                // status flips.
                getPreferenceScreen().addPreference(pref);

            }
            findPreference(getString(R.string.preference_screen_screens)).setIcon(R.drawable.indicator_pro);
        }
    }

    /**
     * Needs a nested screen keyed "advisory_screen" and a top-level "debug" entry in the resource,
     * since findPreference's results are used directly.
     */
    private void removeDebugPreferences() {
        PreferenceScreen screen = (PreferenceScreen)getPreferenceScreen().findPreference("advisory_screen");
        screen.removePreference(findPreference(getString(R.string.adv_ntf_test_key)));
        getPreferenceScreen().removePreference(findPreference("debug"));
    }

    /**
     * Each of the three reasons is preceded by a newline and a bullet, with a blank line between
     * them and a trailing newline.
     */
    public static String getProReasoning(Context context) {
        return "\n•" + context.getString(R.string.pro_reason_1) + "\n\n•" +
                context.getString(R.string.pro_reason_2) + "\n\n•" +
                context.getString(R.string.pro_reason_3) + "\n";
    }



}
