/*
 * Robolectric tests of screens outside the main flow: the location-services dialog shown only
 * once, the advisory details screen opened from its notification, and the icon test list. Each
 * opened controller is collected so close can shut every screen a test opened. NATIVE graphics
 * mode gives real bitmap pixels, which the icon test compares with sameAs.
 */
package com.lorlaza.aeriswear;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaza.aeriswear.service.AdvisoryNtfService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location services off, advisory details and the test icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest extends WeatherTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * A null intent opens the screen as a plain launch.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void locationServicesOffShowsTheDialogOnce() {
        // With location off, the main screen shows a dialog fragment tagged "LocationService".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        AerisBarActivity first = open(AerisBarActivity.class, null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) first.getFragmentManager().findFragmentByTag("LocationService")).getDialog();
        assertTrue(dialog.isShowing());
        // A second launch finds no such fragment, so the dialog is shown only once.
        assertNull(open(AerisBarActivity.class, null).getFragmentManager().findFragmentByTag("LocationService"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location settings through the application.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void advisoryDetailsFromTheNotificationAndUpGoesToTheMainScreen() {
        // Running the advisory service once posts a notification whose first action carries the
        // intent for the details screen.
        Robolectric.buildIntentService(AdvisoryNtfService.class, new Intent()).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        AdvisoryActivity a = open(AdvisoryActivity.class, shadowOf(n.actions[0].actionIntent).getSavedIntent());
        assertEquals("Wind Advisory", text(a, R.id.tvAdvisoryType));
        assertEquals("Strong winds expected.", text(a, R.id.tvAdvisoryDetail));
        assertEquals("Until 9:00 PM GMT-05:00, Mon Jun 3, 2024", text(a, R.id.tvAdvUntil));
        // Up starts the main screen and finishes this one.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(AerisBarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A null extra and an unparseable one both close the screen with the same toast; reset
        // keeps an old toast from passing the check.
        for (String extra : new String[]{null, "not json"}) {
            ShadowToast.reset();
            AdvisoryActivity bad = open(AdvisoryActivity.class, new Intent(app, AdvisoryActivity.class).putExtra("ADVISORY_JSON", extra));
            assertTrue(bad.isFinishing());
            assertEquals("Something went wrong loading advisory.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void testIconsShowsEachNameOfIconsTxtWithItsDrawable() throws Exception {
        // The \A delimiter reads the whole asset as one token, which is split into one file name
        // per line.
        String[] names = new Scanner(app.getAssets().open("icons.txt")).useDelimiter("\\A").next().split("\n");
        TestImagesActivity a = open(TestImagesActivity.class, null);
        // The list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.iconName)).getText().toString());
            // The id is found by reflection with ".png" removed, so pcloudy.png maps to
            // R.drawable.pcloudy.
            int id = R.drawable.class.getField(names[i].replace(".png", "")).getInt(null);
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iconImage)).getDrawable();
            // The name is the failure message; sameAs compares size, config and pixels.
            assertTrue(names[i], icon.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), id)));
        }
    }
}
