/*
 * Robolectric tests of the main tabbed screen: its three tabs and first weather, the Pro menu item
 * as billing ownership decides, refused and granted permissions, the rating prompt, per-tab
 * refresh, the menu screens, the upgrade dialog and surviving recreation. Every launch adds its
 * controller to a list, so tearDown can close each activity a test opened, including the seven
 * made by the rating test. tearDown also clears Pro ownership, which is static and would otherwise
 * carry into later tests. Refresh tests write new weather data through TestWeather before clicking
 * refresh, so a changed value on screen proves a new fetch happened.
 */
package com.lorlaza.aeriswear;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingTestAccess;
import com.lorlaza.aeris.model.ForecastPeriod;
import com.lorlaza.aeriswear.fragment.ObservationFragment;
import com.lorlaza.aeriswear.util.CacheManager;
import com.lorlaza.aeriswear.util.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AerisBarActivityTest extends WeatherTestBase {

    /**
     * Every controller built in a test, including one built directly for recreation, kept for
     * teardown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private AerisBarActivity launch() {
        // setup runs create, start, resume and visible in one call.
        ActivityController<AerisBarActivity> c = Robolectric.buildActivity(AerisBarActivity.class).setup();
        controllers.add(c);
        return c.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Closes each activity in lifecycle order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
        BillingTestAccess.setProOwned(false);
    }

    /** The options menu as the action bar has the activity fill it. */
    private static Menu menu(AerisBarActivity activity) {
        // A fresh MenuBuilder receives the items the activity adds at this moment, so the Pro item
        // reflects the current ownership check.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void startsWithNowForecastAndMapsTabsTheNowTabShowingTheServersWeatherAndOffersPro() {
        final AerisBarActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Now Forecast Maps", bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText()
                + " " + bar.getTabAt(2).getText());
        assertEquals(0, bar.getSelectedNavigationIndex());
        final TextView temp = (TextView) activity.findViewById(R.id.tvTemp);
        // The weather is filled in after launch, so the test waits for a non-empty temperature
        // before comparing.
        waitFor(() -> temp.getText().length() > 0);
        assertEquals("72°", temp.getText().toString());
        assertEquals("Minneapolis", ((TextView) activity.findViewById(R.id.tvWeatherLoc)).getText().toString());

        // The billing check finds nothing owned.
        assertFalse(PrefManager.isPro(activity));
        assertEquals("Upgrade to Pro", menu(activity).findItem(R.id.action_pro).getTitle().toString());
    }

    @Test
    public void ownedProRemovesTheUpgradeItem() {
        // Set before launch so the startup billing check already sees the product owned.
        BillingTestAccess.setProOwned(true);
        AerisBarActivity activity = launch();
        assertTrue(PrefManager.isPro(activity));
        assertNull(menu(activity).findItem(R.id.action_pro));
    }

    @Test
    public void refusedPermissionsShowTheToastAndCloseAfterFiveSeconds() {
        // With both permissions denied the activity requests them instead of building its tabs,
        // hence no tabs yet.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        AerisBarActivity activity = launch();
        assertEquals(0, activity.getSupportActionBar().getTabCount());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Delivering two denials drives the refusal path that shows the toast and schedules the
        // close.
        activity.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permissions_verbiage), ShadowToast.getTextOfLatestToast());
        // Advancing 4900 ms and then 100 ms more pins the close to 5000 ms after the refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsStartTheTabs() {
        // Only location is denied, so launch stops at the request; granting it before the result
        // arrives lets the activity build its three tabs and its location helper.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AerisBarActivity activity = launch();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertNotNull(activity.getLocationUtil());
    }

    @Test
    public void asksForARatingOnceAfterSevenLaunchesAndFiveDays() {
        launch();
        // Five days pass (the prompt reads the wall clock).
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(5).toMillis()).commit();
        // Launches 2 to 6 bring the count to six, one short of seven, so no dialog has appeared
        // yet; the seventh launch below shows it.
        for (int i = 2; i <= 6; i++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        assertEquals("Rate Aeris Wear", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void refreshAsksTheServerAgainForTheShownTab() throws Exception {
        AerisBarActivity activity = launch();
        final TextView temp = (TextView) activity.findViewById(R.id.tvTemp);
        waitFor(() -> "72°".contentEquals(temp.getText()));
        // New data at 50° replaces what was served, so the Now tab must fetch again rather than
        // keep 72°.
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 50, "Cloudy", "cloudy.png", "OV", true) + "]", "[]");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> "50°".contentEquals(temp.getText()));

        // Switches to tab 1; idling lets the fragment change run before refresh.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 40, "Cloudy", "cloudy.png", "OV", true) + "]", "[]");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The Extended fragment's view is the list whose first forecast period shows the refreshed
        // data.
        final ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("Extended").getView();
        waitFor(() -> list.getAdapter() != null && ((ForecastPeriod) list.getAdapter().getItem(0)).maxTempF == 46);
        // The hidden Now tab still shows 50°, so only the shown tab was asked again.
        assertEquals("50°", temp.getText().toString());
    }

    @Test
    public void settingsAndSetLocationOpenTheirScreens() {
        AerisBarActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Settings is started for a result with SETTINGS_REQUEST, while set location is started
        // plainly.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(AerisBarActivity.SETTINGS_REQUEST, settings.requestCode);
        shadowOf(activity).clickMenuItem(R.id.action_set_location);
        assertEquals(LocationSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeShowsTheReasonsAndThePurchaseEndsUnpaidInTheBillingErrorToast() {
        AerisBarActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_pro);
        // Idling runs the commit of the dialog fragment tagged "Upgrade To Pro" in the framework
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("Upgrade To Pro"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pro", shadowOf(dialog).getTitle().toString());
        assertEquals("\n•Choose and order all the cards on your watch\n\n•Radar, satellite and advisory maps on your watch"
                + "\n\n•Support further development\n", shadowOf(dialog).getMessage().toString());
        // Accepting starts a purchase that ends unpaid, so the error toast appears, Pro stays off
        // and the menu still offers the upgrade.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There was an error completing the In App Purchase. Please try again later.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(PrefManager.isPro(activity));
        assertNotNull(menu(activity).findItem(R.id.action_pro));
    }

    /**
     * Cache timestamp from the "aeris_wear_cache" preferences, 0 if absent; a change means new
     * weather was stored.
     */
    private long cacheTime() {
        return app.getSharedPreferences("aeris_wear_cache", 0).getLong("CACHE_TIMESTAMP", 0);
    }

    @Test
    public void aRecreatedScreenKeepsItsTabAndTheOpenUpgradeDialogAndStillRefreshes() throws Exception {
        // Built here rather than through launch so the controller itself can be recreated; it is
        // still added for teardown.
        ActivityController<AerisBarActivity> c = Robolectric.buildActivity(AerisBarActivity.class).setup();
        controllers.add(c);
        waitFor(() -> "72°".contentEquals(((TextView) c.get().findViewById(R.id.tvTemp)).getText()));
        c.get().getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(c.get()).clickMenuItem(R.id.action_pro);
        // no device fix had come, so the new screen asks for one and the Now tab, hidden and never
        // laid out, gets the weather there
        CacheManager.setUsingDefaultLoc(app, true);
        // Taken before recreate so the wait ends only once the new activity has stored fresh
        // weather.
        long before = cacheTime();
        c.recreate();
        waitFor(() -> cacheTime() != before);
        AerisBarActivity activity = c.get();
        // The selected tab index 1 survives recreation.
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        int shown = 0;
        // Counting fragments that are added and not detached checks that only the selected tab is
        // attached after the restore.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isAdded() && !tab.isDetached()) shown++;
        }
        assertEquals(1, shown);
        // The restored upgrade dialog is still showing and its button still reaches the purchase
        // flow of the new activity.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("Upgrade To Pro")).getDialog();
        assertEquals("Pro", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Support further development"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There was an error completing the In App Purchase. Please try again later.",
                ShadowToast.getTextOfLatestToast());

        // Refresh after recreation still reaches the Extended list of the new activity.
        TestWeather.write(dataDir, "[" + TestWeather.entry(TestWeather.MINNEAPOLIS, 40, "Cloudy", "cloudy.png", "OV", true) + "]", "[]");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        final ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("Extended").getView();
        waitFor(() -> list.getAdapter() != null && ((ForecastPeriod) list.getAdapter().getItem(0)).maxTempF == 46);
    }
}
