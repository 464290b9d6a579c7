/*
 * Drives the settings screen through its preferences: the unit change and what it returns to the
 * main screen, alarm rescheduling, the observation source title, the card list rules for free and
 * Pro users, and the links. open and leave track the settings controller, and a null controller
 * tells tearDown the screen is already closed. pref, click and choose reach preferences in the
 * AerisPreferenceFragment held in android.R.id.content, and idle after each action so dialogs and
 * commits run. cards renders the card group as titles marked "|" when enabled or "(off)" when not,
 * and nextService names the next started service or gives null. tearDown also clears Pro
 * ownership, which lives in static state.
 */
package com.lorlaza.aeriswear;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingTestAccess;
import com.lorlaza.aeris.shared.model.WeatherCard;
import com.lorlaza.aeriswear.fragment.AerisPreferenceFragment;
import com.lorlaza.aeriswear.fragment.CardSelectorFragment;
import com.lorlaza.aeriswear.service.NotificationService;
import com.lorlaza.aeriswear.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends WeatherTestBase {

    private ActivityController<AerisBarActivity> main;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    /**
     * The intent is null for a plain launch or the one the main screen sent for a result.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings = controller.get();
    }

    private void leave() {
        controller.pause().stop().destroy();
        // Nulled so tearDown does not close the same screen twice.
        controller = null;
    }

    @After
    public void tearDown() {
        if (controller != null) leave();
        if (main != null) main.pause().stop().destroy();
        BillingTestAccess.setProOwned(false);
    }

    private static void idle() {
        // Runs queued main-thread work such as dialog shows and fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AerisPreferenceFragment fragment() {
        return (AerisPreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment().findPreference(key);
    }

    private void click(String key) {
        pref(key).performClick(fragment().getPreferenceScreen());
        idle();
    }

    /** Opens the list preference and picks the entry at index, as in its dialog. */
    private void choose(String key, int index) {
        click(key);
        // Picks the item in the list preference's own dialog; update_rate index 2 is the rate that
        // gives 60-minute alarms below.
        shadowOf((AlertDialog) ((ListPreference) pref(key)).getDialog()).clickOnItem(index);
        idle();
    }

    private void chooseCard(WeatherCard card) {
        // The card picker is a dialog fragment tagged "Select Screen", opened by clicking a card
        // or the add row.
        CardSelectorFragment selector = (CardSelectorFragment) settings.getFragmentManager().findFragmentByTag("Select Screen");
        ListView list = (ListView) shadowOf((AlertDialog) selector.getDialog()).getView();
        // Clicks the row at the card's position in WeatherCard.getList(), so the picker rows must
        // follow that order.
        shadowOf(list).performItemClick(WeatherCard.getList().indexOf(card));
        idle();
    }

    private String cards() {
        PreferenceGroup group = (PreferenceGroup) pref("preference_screen_screens");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            // Example: "Card 1: Weather Now|" when enabled, "Maximum number of cards reached(off)"
            // when disabled.
            titles.append(group.getPreference(i).getTitle()).append(group.getPreference(i).isEnabled() ? "|" : "(off)");
        }
        return titles.toString();
    }

    private String alarms() {
        Map<String, Long> result = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            result.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
                    .replaceAll(".*\\.", ""), alarm.interval / 60000);
        }
        return result.toString();
    }

    private String nextService() {
        Intent service = shadowOf(app).getNextStartedService();
        // null when no service has started since the list was last read or cleared.
        return service == null ? null : service.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void aUnitChangeMakesTheMainScreenRefreshAndLeavingSendsTheWeatherAgain() {
        main = Robolectric.buildActivity(AerisBarActivity.class).setup();
        final TextView temp = (TextView) main.get().findViewById(R.id.tvTemp);
        waitFor(() -> "72°".contentEquals(temp.getText()));
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        open(request.intent);

        // Clicking the unit toggle turns standard units off and sets UNIT_CHANGED_RESULT as the
        // result.
        click("unit_type");
        assertFalse(PrefManager.isStandard(app));
        assertEquals(AerisPreferenceFragment.UNIT_CHANGED_RESULT, shadowOf(settings).getResultCode());
        // Cleared so only a service started on leaving is seen.
        shadowOf(app).clearStartedServices();
        leave();
        assertEquals("NotificationService", nextService());

        // Delivering the result makes the main screen start NotificationService again and show
        // 72°F as 22°.
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        assertEquals("NotificationService", nextService());
        waitFor(() -> "22°".contentEquals(temp.getText()));
    }

    @Test
    public void theUpdateAndAdvisorySettingsRescheduleTheirAlarmsAndTheSourceTitleFollowsTheChoice() {
        open(null);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Removes the startup alarms so alarms() shows only what the settings schedule.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        choose("update_rate", 2);
        assertEquals("{LocationUpdater=30, NotificationService=60}", alarms());
        // Toggling updates off removes the notification alarm; toggling on brings it back at the
        // chosen rate.
        click("update_enabled");
        assertEquals("{LocationUpdater=30}", alarms());
        click("update_enabled");
        assertEquals("{LocationUpdater=30, NotificationService=60}", alarms());
        // Advisories start enabled, so the first click turns them off with nothing to cancel and
        // the second schedules the 15-minute alarm.
        click("adv_enabled");
        assertEquals("{LocationUpdater=30, NotificationService=60}", alarms());
        click("adv_enabled");
        assertEquals("{AdvisoryNtfService=15, LocationUpdater=30, NotificationService=60}", alarms());

        assertEquals("Observation source: Official stations", pref("observation_filter").getTitle().toString());
        // The title follows the chosen entry, and index 2 stores "pws".
        choose("observation_filter", 2);
        assertEquals("Observation source: Personal stations", pref("observation_filter").getTitle().toString());
        assertEquals("pws", PrefManager.getObservationFilter(app));

        // Alarm and source changes start no service on leaving, unlike unit or card changes.
        shadowOf(app).clearStartedServices();
        leave();
        assertNull(nextService());
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aFreeUserCanChangeNoCardAndIsOfferedTheUpgrade() {
        open(null);
        String start = "Card 1: Weather Now|Card 2: Outlook|Card 3: Extended Forecast|"
                + "Card 4: Local Radar (US, CA, KR, AU)|Add a card|";
        assertEquals(start, cards());
        click("screen_2");
        // A free user gets this toast on card 2.
        assertEquals("The first three cards can't be changed", ShadowToast.getTextOfLatestToast());

        click("screen_4");
        // A free user choosing a card for card 4 is asked to upgrade.
        chooseCard(WeatherCard.LOCAL_SATS);
        assertEquals("Upgrade to Pro to use this card", dialogMessage());
        click("preference_screen_add");
        chooseCard(WeatherCard.LOCAL_SATS);
        assertEquals("Upgrade to Pro to add more cards", dialogMessage());
        // Pressing the neutral button on card 4 asks to remove it, which a free user is also
        // refused.
        click("screen_4");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog upgrade = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade to Pro to remove cards", shadowOf(upgrade).getMessage().toString());
        // None of the refused changes altered the list.
        assertEquals(start, cards());

        // Accepting the upgrade starts a purchase that ends unpaid, shown by the error toast.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("There was an error completing the In App Purchase. Please try again later.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProUserChangesCardsWithinTheRulesAndLeavingSendsThemToTheWatch() {
        BillingTestAccess.setProOwned(true);
        open(null);
        // Pro users see no upgrade preference.
        assertNull(pref("upgrade_to_pro"));
        click("screen_4");
        // A card already in the list is refused.
        chooseCard(WeatherCard.OUTLOOK);
        assertEquals("This card is already in your list", ShadowToast.getTextOfLatestToast());
        // Outside the US a US-only card is refused.
        PrefManager.setInUS(app, false);
        click("screen_4");
        chooseCard(WeatherCard.REGIONAL_RADAR);
        assertEquals("This card is only available in the US", ShadowToast.getTextOfLatestToast());
        click("screen_4");
        // Card 4 becomes Local Satellite; a fifth card is added and then removed with the neutral
        // button on screen_5.
        chooseCard(WeatherCard.LOCAL_SATS);
        click("preference_screen_add");
        chooseCard(WeatherCard.REGIONAL_SATS);
        click("screen_5");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Card 1: Weather Now|Card 2: Outlook|Card 3: Extended Forecast|Card 4: Local Satellite|"
                + "Add a card|", cards());
        PrefManager.setInUS(app, true);
        // Back in the US two more cards fill six slots, and the add row turns into a disabled
        // "Maximum number of cards reached".
        for (WeatherCard card : new WeatherCard[]{WeatherCard.REGIONAL_SATS, WeatherCard.REGIONAL_CONVECTIVE}) {
            click("preference_screen_add");
            chooseCard(card);
        }
        assertEquals("Card 1: Weather Now|Card 2: Outlook|Card 3: Extended Forecast|Card 4: Local Satellite|"
                + "Card 5: Regional Satellite|Card 6: Regional Convective (US)|Maximum number of cards reached(off)", cards());
        // The stored list follows the same order as the screen.
        assertEquals("[NOW, OUTLOOK, EXTENDED_FORECAST, LOCAL_SATS, REGIONAL_SATS, REGIONAL_CONVECTIVE]",
                WeatherCard.getListOfCards(app, true).toString());

        shadowOf(app).clearStartedServices();
        leave();
        // Leaving after card changes starts NotificationService.
        assertEquals("NotificationService", nextService());
    }

    @Test
    public void aCardPickedAfterTheScreenIsRecreatedIsStillAdded() {
        BillingTestAccess.setProOwned(true);
        open(null);
        click("preference_screen_add");
        // The screen is recreated while the picker is open, so the pick must reach the new
        // fragment.
        controller.recreate();
        // recreate replaces the activity, so the field must point at the new one.
        settings = controller.get();
        idle();
        chooseCard(WeatherCard.LOCAL_SATS);
        assertEquals("Card 1: Weather Now|Card 2: Outlook|Card 3: Extended Forecast|"
                + "Card 4: Local Radar (US, CA, KR, AU)|Card 5: Local Satellite|Add a card|", cards());
    }

    @Test
    public void theLastCardCannotBeRemoved() {
        BillingTestAccess.setProOwned(true);
        WeatherCard.storeListOfCards(app, java.util.Collections.singletonList(WeatherCard.NOW));
        open(null);
        // Removing from a one-card list is refused with a toast and the list is unchanged.
        fragment().onRemoveCardSelected(1);
        assertEquals("The last card can't be removed", ShadowToast.getTextOfLatestToast());
        assertEquals("Card 1: Weather Now|Add a card|", cards());
    }

    @Test
    public void linksContactAndSetMyLocationStartTheirScreens() {
        open(null);
        String[][] links = {{"faq", "https://support.weatherco.example"},
                {"privacy", "https://www.weatherco.example/apps/wear-app/privacy"},
                {"terms", "https://www.weatherco.example/apps/wear-app/terms/"},
                {"credits", "https://www.weatherco.example/apps/wear-app/credits"},
                {"support", "https://support.weatherco.example"}};
        for (String[] link : links) {
            // Each link preference opens ACTION_VIEW with the address paired with its key.
            click(link[0]);
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        click("contact_us");
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // contact_us starts ACTION_SEND with the support address as the first recipient.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click("set_my_location");
        assertEquals(LocationSearchActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
